/*
 * Receives whiteboard engine events: connection and login, boards being added, initialised,
 * activated and closed, page and view changes, document transfer and conversion progress, and
 * drawing objects being added, modified or removed. Most events carry the wbId of the board they
 * apply to, and file events also carry the fileGuid of the transfer. A listener therefore keeps
 * its state per board and per file.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * 白板引擎的回调
 */
public interface MultiWhiteBroadNotify {

    void onConnectFail();

    void onLoginRep(int reason);

    void onLogout(boolean logout);

    void onGetDocRep();

    void onCloseAllWB();

    void onAddWB(long wbId, long userID, long index, String fileName, int pageCount);

    void onInitWB(long wbId, WbData.PWBData pwbData);

    void onWBReady(long wbId);

    void onActiveWB(long wbId);

    void onCloseWB(long wbId);

    void onSetTotalPage(long wbId, int totalPage);

    void onSetCurPage(long wbId, int curPage);

    void onWillRecvFile(long wbId, String fileGuid);

    void onRecvFileProgress(long wbId, String fileGuid, int countProcess);

    /**
     * Carries one page's picture graphic, identified by pageNum, within the file identified by
     * fileGuid.
     */
    void onRecvSubFileComplete(long wbId, String fileGuid, long pageNum, WBGraphics.WBPictureGraphics pwbPictureData);

    void onRecvFileComplete(long wbId, String fileGuid);

    void onStopRecvFile(long wbId, String fileGuid);

    void onCanSendFile(long wbId, String fileGuid);

    void onSendFileProgress(long wbId, String fileGuid, int sendProgress);

    void onSendFileComplete(long wbId, String fileGuid);

    void onWBFileConvertProgress(long dwID, int progress);

    void onWBFileConvertComplete(long dwID);

    void onSetScrollPosition(long wbId, long xPos, long yPos);

    void onSetWBBkColor(long wbId, int color, long transparent);

    void onSetCurZoom(long wbId, int zoom);

    void onSetRotateAngle(long wbId, int rotate);

    void onMessage(long wbId, long eventID, String message);

    void onAction(long toUserId, String buffer);

    void onSetIndicator(long wbId, long xPos, long yPos);

    void onAddWBObject(long wbId, int type, WBGraphics.WBGraphicsObj object);

    void onModifyWBObject(long wbId, int type, WBGraphics.WBGraphicsObj object);

    /**
     * Removal gives only objectID, so a listener must have kept the object from onAddWBObject to
     * know more than its id.
     */
    void onRemoveWBObject(long wbId, int type, long objectID);
}
