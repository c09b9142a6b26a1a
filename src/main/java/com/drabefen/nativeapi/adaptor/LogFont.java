/*
 * Font description for whiteboard text. The size is the absolute value of lfHeight (-16 gives 16),
 * and a weight of 700 or more means bold.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 白板文字的字体
 */
public class LogFont {
    public int lfHeight;                // 字高，取绝对值作为字号
    public int lfWeight;                // 字重，700 及以上为粗体
    public byte lfItalic;               // 斜体，非 0 为斜体
    public byte lfUnderline;            // 下划线，非 0 为有下划线
    public byte lfStrikeOut;            // 删除线，非 0 为有删除线
}
