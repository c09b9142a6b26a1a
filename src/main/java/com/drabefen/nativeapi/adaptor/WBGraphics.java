/*
 * Describes whiteboard drawing objects as a class tree. WBGraphicsObj carries the ID and type,
 * WBPointGraphics adds points, and WBLineGraphics adds stroke color, width and style. Pencil,
 * highlighter and arrow add nothing to WBLineGraphics; the three closed shapes add fill fields;
 * picture and text extend WBPointGraphics directly and so have no stroke. The enums give the int
 * codes stored in objType, lineStyle and fillMode.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

/**
 * 白板绘图对象。颜色为底层格式 0x00BBGGRR。
 */
public class WBGraphics {

    /**
     * 绘图对象类型
     */
    public enum WBObjectType {
        /**
         * The explicit values equal the ordinals 0 to 9 today, but objType stores getValue(), so
         * map by value rather than by ordinal if a constant is ever inserted.
         */
        WB_OBJECT_TYPE_PENCIL(0),       // 画笔
        WB_OBJECT_TYPE_MASKPENCIL(1),   // 荧光笔
        WB_OBJECT_TYPE_BEELINE(2),      // 直线
        WB_OBJECT_TYPE_ARROW(3),        // 箭头
        WB_OBJECT_TYPE_RECT(4),         // 矩形
        WB_OBJECT_TYPE_ELLIPSE(5),      // 椭圆
        WB_OBJECT_TYPE_ROUNDRECT(6),    // 圆角矩形
        WB_OBJECT_TYPE_PIC(7),          // 图片
        WB_OBJECT_TYPE_LINE(8),         // 线条
        WB_OBJECT_TYPE_TEXT(9);         // 文字

        private final int value;

        WBObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 线型
     */
    public enum WBLineStyle {
        /**
         * Stored in WBLineGraphics.lineStyle as getValue(); a dashed line is 1.
         */
        WB_LINESTYLE_SOLID(0),          // 实线
        WB_LINESTYLE_DASH(1),           // 虚线
        WB_LINESTYLE_DOT(2),            // 点线
        WB_LINESTYLE_DASHDOT(3),        // 点划线
        WB_LINESTYLE_DASHDOTDOT(4);     // 双点划线

        private final int value;

        WBLineStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 填充方式
     */
    public enum WBFillMode {
        /**
         * FRAMEBRUSH (2) combines the other two modes: outline plus fill.
         */
        WB_FILLMODE_FRAME(0),           // 仅边框
        WB_FILLMODE_BRUSH(1),           // 仅填充
        WB_FILLMODE_FRAMEBRUSH(2);      // 边框加填充

        private final int value;

        WBFillMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 绘图对象基类
     */
    public static class WBGraphicsObj {
        public long id;                 // 对象ID，由底层分配
        public int objType;             // 对象类型，见 WBObjectType
    }

    /**
     * 由点构成的绘图对象
     */
    public static class WBPointGraphics extends WBGraphicsObj {
        /**
         * Coordinates as android.graphics.Point; this class fixes no number of points.
         */
        public Point[] point;           // 点坐标
    }

    /**
     * 线条
     */
    public static class WBLineGraphics extends WBPointGraphics {
        /**
         * Held as a long in 0x00BBGGRR order, so pure red is 0x000000FF and pure blue is
         * 0x00FF0000. To use it as an Android ARGB color, swap the red and blue bytes and add an
         * opaque alpha.
         */
        public long pointColor;         // 线条颜色
        public int pointWidth;          // 线宽
        public int lineStyle;           // 线型，见 WBLineStyle
    }

    /**
     * 画笔
     */
    public static class WBPencilGraphics extends WBLineGraphics {
    }

    /**
     * 荧光笔
     */
    public static class WBMaskPencilGraphics extends WBLineGraphics {
    }

    /**
     * 箭头
     */
    public static class WBArrowGraphics extends WBLineGraphics {
    }

    /**
     * 矩形
     */
    public static class WBRectGraphics extends WBLineGraphics {
        /**
         * Rectangle, ellipse and rounded rectangle each declare these three fill fields themselves
         * rather than sharing a parent, so code reading fills must handle each class separately.
         */
        public int fillMode;            // 填充方式，见 WBFillMode
        public int brushStyle;          // 画刷样式
        public long brushColor;         // 填充颜色
    }

    /**
     * 椭圆
     */
    public static class WBEllipseGraphics extends WBLineGraphics {
        public int fillMode;            // 填充方式，见 WBFillMode
        public int brushStyle;          // 画刷样式
        public long brushColor;         // 填充颜色
    }

    /**
     * 圆角矩形
     */
    public static class WBRoundRectGraphics extends WBLineGraphics {
        public int fillMode;            // 填充方式，见 WBFillMode
        public int brushStyle;          // 画刷样式
        public long brushColor;         // 填充颜色
    }

    /**
     * 图片
     */
    public static class WBPictureGraphics extends WBPointGraphics {
        /**
         * A picture has no stroke fields because it extends WBPointGraphics directly; fileGuid
         * identifies the image file.
         */
        public String fileName;         // 图片文件名
        public String fileGuid;         // 图片文件GUID
        public int fillMode;            // 填充方式，见 WBFillMode
        public int brushStyle;          // 画刷样式
    }

    /**
     * 文字
     */
    public static class WBTextGraphics extends WBPointGraphics {
        /**
         * Uses the same 0x00BBGGRR order as the other colors in this class.
         */
        public long textColor;          // 文字颜色
        public LogFont textFont;        // 字体
        public String text;             // 文字内容
        public int fillMode;            // 填充方式，见 WBFillMode
        public int brushStyle;          // 画刷样式
    }
}
