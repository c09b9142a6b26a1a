/*
 * Nested plain types for a whiteboard. PWBData wraps one document, a document holds its pages in
 * pageVector, and each page has a size, a background picture and its drawing objects from
 * WBGraphics. pageCount and pageVector are separate fields, and nothing here keeps them equal.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 白板数据：文档、页面及尺寸
 */
public class WbData {

    /**
     * 尺寸
     */
    public static class Size {
        public int cx;                  // 宽
        public int cy;                  // 高
    }

    /**
     * 白板数据
     */
    public static class PWBData {
        public WBDocData document;      // 白板文档
    }

    /**
     * 白板文档
     */
    public static class WBDocData {
        public String fileName;         // 文件名，电子白板为 null
        public String filextName;       // 文件扩展名，电子白板为 null
        public String fileGuid;         // 文件GUID
        public int docType;             // 文档类型
        public int pageCount;           // 页数
        public WBPageData[] pageVector; // 页面列表
    }

    /**
     * 白板页面
     */
    public static class WBPageData {
        public int pageIndex;           // 页码，从 1 开始
        public Size pageSize;           // 页面尺寸
        public WBGraphics.WBPictureGraphics bgGraphics;      // 背景图
        public WBGraphics.WBGraphicsObj[] graphicsobjList;   // 页面上的绘图对象
    }
}
