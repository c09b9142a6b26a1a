/*
 * Fronts the native whiteboard engine. setNotify registers the MultiWhiteBroadNotify that receives
 * its events, and openLocalFile and openServerFile create a board and return its wbId. The page,
 * activation, rotation, upload and object methods all take that wbId.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * 白板引擎，由 native 实现；白板事件通过 MultiWhiteBroadNotify 回调
 */
public class WBCore {

    public native void setNotify(MultiWhiteBroadNotify notify);

    public native void setWBFolder(String folder);

    public native void setParentGuid(String guid);

    public native void destroy();

    public native void setAccessMode(int mode);

    /**
     * @return 白板 ID，大于 0 为成功
     */
    public native long openLocalFile(long userId, long rightIndex, String fileName, WbData.Size size, int dataSize);

    /**
     * Follows the same wbId convention as openLocalFile, but takes a WbFileListItem instead of a
     * local name and size.
     */
    public native long openServerFile(long userId, long rightIndex, WbFileListItem fileItem);

    public native void uploadDocument(long wbId, boolean upload);

    public native void setCurPage(long wbId, int page);

    public native void setActive(long wbId, boolean active);

    public native void close(long wbId);

    public native void setRotateAngle(long wbId, int angle);

    /**
     * @return 绘制对象的 ID
     */
    public native long addObject(long wbId, int page, WBGraphics.WBGraphicsObj object);

    public native void modifyObject(long wbId, int page, WBGraphics.WBGraphicsObj object);

    public native void delObject(long wbId, int page, long objectId);
}
