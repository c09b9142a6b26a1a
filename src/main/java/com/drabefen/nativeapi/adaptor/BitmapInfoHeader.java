package com.drabefen.nativeapi.adaptor;

/**
 * 位图信息头，随视频帧数据返回
 */
public class BitmapInfoHeader {
}
