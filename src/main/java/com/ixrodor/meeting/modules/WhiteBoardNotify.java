/*
 * Receives whiteboard callbacks from the native layer and turns most of them into Android Messages
 * sent to the Handler given at construction, so the callbacks are handled on that Handler's thread
 * instead of the calling one. Each forwarded message carries one of the ON_* codes in what. Small
 * integers such as pages, progress, zoom, rotation and colour go in arg1 and arg2. Whiteboard ids,
 * file GUIDs and object ids go in the message Bundle under the WB_* keys, and native payload
 * objects go in obj. Callbacks with nothing to forward, such as login, logout, scroll, indicator
 * and send-progress events, only write a log line. Every forwarded message comes from
 * obtainMessage, which clears any Bundle left on the pooled message.
 */
package com.ixrodor.meeting.modules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

/**
 * 处理接收到的白板相关事件.
 */

class WhiteBoardNotify implements MultiWhiteBroadNotify {

    private static final String TAG = "MultiWhiteBoardNotify";

    /** 关闭所有白板 */
    static final int ON_CLOSE_ALL_WB = 1;

    /** 添加白板 */
    static final int ON_ADD_WB = 2;

    /** 初始化白板 */
    static final int ON_INIT_WB = 3;

    /** 激活某个白板成为当前白板 */
    static final int ON_ACTIVE_WB = 4;

    /** 关闭某个白板 */
    static final int ON_CLOSE_WB = 5;

    /** 设置当前总页数 */
    static final int ON_SET_TOTAL_PAGE = 6;

    /** 设置当前页 */
    static final int ON_SET_CUR_PAGE = 7;

    /** 准备接收文件 */
    static final int ON_WILL_RECV_FILE = 8;

    /** 接收文档类高清图片数据事件 */
    static final int ON_RECV_FILE_PROGRESS = 9;

    /** 接收文档类高清图片页码事件 */
    static final int ON_RECV_SUB_FILE_COMPLETE = 10;

    /** 接收文件完成事件 */
    static final int ON_RECV_FILE_COMPLETE = 11;

    /** 接收上传文件出错事件 */
    static final int ON_RECV_FILE_FAILED = 12;

    /** 添加绘制对象 */
    static final int ON_ADD_WB_OBJECT = 13;

    /** 可以发送文件 */
    static final int ON_CAN_SEND_FILE = 14;

    /** 发送本地文件进度事件 */
    static final int ON_SEND_FILE_PROGRESS = 15;

    /** 发送文件完成 */
    static final int ON_SEND_FILE_COMPLETE = 16;

    /** 文档转换进度 */
    static final int ON_FILE_CONVERT_PROGRESS = 17;

    /** 文档转换完成事件 */
    static final int ON_FILE_CONVERT_COMPLETE = 18;

    /** 设置背景色 */
    static final int ON_SET_WB_COLOR = 19;

    /** 设置缩放 */
    static final int ON_ZOOM_WB = 21;

    /**
     * 设置旋转
     */
    static final int ON_ROTATE_WB = 22;

    /**
     * 修改绘制对象
     */
    static final int ON_MODIFY_WB_OBJECT = 23;

    /**
     * 删除绘制对象
     */
    static final int ON_REMOVE_WB_OBJECT = 24;

    /** 停止接收文件 */
    static final int ON_RECV_FILE_STOP = 25;

    /**
     * The Bundle keys are read back by the Handler's consumer, which must use the getter that
     * matches how each key is put: WB_ID, WB_USER_ID and WB_OBJ_ID hold longs, WB_RIGHT_INDEX and
     * WB_PAGE_COUNT hold ints, and WB_NAME and WB_GUID hold strings.
     */
    static final String WB_GUID = "WB_GUID";

    static final String WB_ID = "WB_ID";

    static final String WB_USER_ID = "WB_USER_ID";

    static final String WB_RIGHT_INDEX = "WB_RIGHT_INDEX";

    static final String WB_NAME = "WB_NAME";

    static final String WB_PAGE_COUNT = "WB_PAGE_COUNT";

    static final String WB_OBJ_ID = "WB_OBJ_ID";

    /**
     * Every forwarding callback obtains its Message from this Handler, so its Looper decides which
     * thread processes whiteboard events.
     */
    private final Handler handler;

    /**
     * The handler must be non-null, because each forwarding callback dereferences it through
     * obtainMessage.
     */
    WhiteBoardNotify(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onConnectFail() {
        Log.i(TAG, "onConnectFail");
    }

    @Override
    public void onLoginRep(int reason) {
        Log.i(TAG, "onLoginRep");
    }

    @Override
    public void onLogout(boolean logout) {
        Log.i(TAG, "onLogout : " + logout);
    }

    @Override
    public void onGetDocRep() {
        Log.i(TAG, "onGetDocRep");
    }

    @Override
    public void onCloseAllWB() {
        Log.i(TAG, "onCloseAllWB");
        // Closing all whiteboards needs no id, so the event code alone is the whole message, with
        // obj null and nothing added to the Bundle.
        obtainMessage(ON_CLOSE_ALL_WB, null).sendToTarget();
    }

    @Override
    public void onAddWB(long wbId, long userID, long index, String fileName, int pageCount) {
        Log.i(TAG, "onAddWB");
        Message message = obtainMessage(ON_ADD_WB, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putLong(WB_USER_ID, userID);
        // The index arrives as a long but is stored with putInt, so the consumer has to read
        // WB_RIGHT_INDEX with getInt.
        bundle.putInt(WB_RIGHT_INDEX, (int) index);
        bundle.putString(WB_NAME, fileName);
        bundle.putInt(WB_PAGE_COUNT, pageCount);
        message.sendToTarget();
    }

    @Override
    public void onInitWB(long wbId, WbData.PWBData pwbData) {
        Log.i(TAG, "onInitWB");
        // The initial whiteboard data travels as obj, and only the whiteboard id goes into the
        // Bundle.
        Message message = obtainMessage(ON_INIT_WB, pwbData);
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onWBReady(long wbId) {
        Log.i(TAG, "打开白板完成:" + wbId);
    }

    @Override
    public void onActiveWB(long wbId) {
        Log.i(TAG, "onActiveWB");
        Message message = obtainMessage(ON_ACTIVE_WB, null);
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onCloseWB(long wbId) {
        Log.i(TAG, "onCloseWB");
        Message message = obtainMessage(ON_CLOSE_WB, null);
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onSetTotalPage(long wbId, int totalPage) {
        Log.i(TAG, "onSetTotalPage");
        Message message = obtainMessage(ON_SET_TOTAL_PAGE, null);
        message.getData().putLong(WB_ID, wbId);
        // The page count goes in arg1 rather than the Bundle, so the consumer reads it from the
        // message directly, together with WB_ID.
        message.arg1 = totalPage;
        message.sendToTarget();
    }

    @Override
    public void onSetCurPage(long wbId, int curPage) {
        Log.i(TAG, "onSetCurPage");
        Message message = obtainMessage(ON_SET_CUR_PAGE, null);
        message.getData().putLong(WB_ID, wbId);
        // The current page is passed through unchanged, unlike the sub-file page below, which is
        // shifted to start at one.
        message.arg1 = curPage;
        message.sendToTarget();
    }

    @Override
    public void onWillRecvFile(long wbId, String fileGuid) {
        Log.i(TAG, "onWillRecvFile");
        Message message = obtainMessage(ON_WILL_RECV_FILE, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        message.sendToTarget();
    }

    @Override
    public void onRecvFileProgress(long wbId, String fileGuid, int countProcess) {
        Log.i(TAG, "onRecvFileProgress ："
                + "fileGuid = " + fileGuid + " wbId " + wbId + ", progress = " + countProcess);
        Message message = obtainMessage(ON_RECV_FILE_PROGRESS, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        // The progress value is forwarded as received in arg1. The file is identified by both
        // WB_ID and WB_GUID, so several concurrent transfers can be told apart.
        message.arg1 = countProcess;
        message.sendToTarget();
    }

    @Override
    public void onRecvSubFileComplete(long wbId, String fileGuid, long pageNum, WBGraphics.WBPictureGraphics pwbPictureData) {
        Log.i(TAG, "onRecvSubFileComplete");
        Message message = obtainMessage(ON_RECV_SUB_FILE_COMPLETE, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        // The native page number is shifted by one before the cast to int, so page 0 arrives as
        // arg1 = 1 and page 4 as arg1 = 5. The picture data for that page rides in obj.
        message.arg1 = (int) (pageNum + 1L);
        message.obj = pwbPictureData;
        message.sendToTarget();
    }

    @Override
    public void onRecvFileComplete(long wbId, String fileGuid) {
        Log.i(TAG, "onRecvFileComplete  wbId" + wbId + "  fileGuid" + fileGuid);
        Message message = obtainMessage(ON_RECV_FILE_COMPLETE, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        message.sendToTarget();
    }

    @Override
    public void onStopRecvFile(long wbId, String fileGuid) {
        Log.i(TAG, "onStopRecvFile");
        // The receive-stopped event uses the same layout as the completed event (WB_ID plus
        // WB_GUID) and differs only in its what code.
        Message message = obtainMessage(ON_RECV_FILE_STOP, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        message.sendToTarget();
    }

    @Override
    public void onCanSendFile(long wbId, String fileGuid) {
        Log.i(TAG, "onCanSendFile");
        Message message = obtainMessage(ON_CAN_SEND_FILE, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putString(WB_GUID, fileGuid);
        message.sendToTarget();
    }

    @Override
    public void onSendFileProgress(long wbId, String fileGuid, int sendProgress) {
        Log.i(TAG, "onSendFileProgress : fileGuid = " + fileGuid + ",progress = " + sendProgress);
    }

    @Override
    public void onSendFileComplete(long wbId, String fileGuid) {
        Log.i(TAG, "onSendFileComplete : fileGuid = " + fileGuid);
    }

    @Override
    public void onWBFileConvertProgress(long dwID, int progress) {
        Log.i(TAG, "onWBFileConvertProgress : dwID = " + dwID + ",progress = " + progress);
        Message message = obtainMessage(ON_FILE_CONVERT_PROGRESS, null);
        // The conversion id is stored under the same WB_ID key as the other whiteboard ids, with
        // progress in arg1.
        message.getData().putLong(WB_ID, dwID);
        message.arg1 = progress;
        message.sendToTarget();
    }

    @Override
    public void onWBFileConvertComplete(long dwID) {
        Log.i(TAG, "onWBFileConvertComplete : dwID = " + dwID);
        Message message = obtainMessage(ON_FILE_CONVERT_COMPLETE, null);
        message.getData().putLong(WB_ID, dwID);
        message.sendToTarget();
    }

    @Override
    public void onSetScrollPosition(long wbId, long xPos, long yPos) {
        Log.i(TAG, "onSetScrollPosition");
    }

    @Override
    public void onSetWBBkColor(long wbId, int color, long transparent) {
        Log.i(TAG, "onSetWBBkColor");
        Message message = obtainMessage(ON_SET_WB_COLOR, null);
        // The colour goes in arg1 and the transparency value is narrowed into arg2, so both reach
        // the consumer without touching the Bundle.
        message.arg1 = color;
        message.arg2 = (int) transparent;
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onSetCurZoom(long wbId, int zoom) {
        Log.i(TAG, "onSetCurZoom");
        Message message = obtainMessage(ON_ZOOM_WB, null);
        message.getData().putLong(WB_ID, wbId);
        // The zoom value is passed as received in arg1, and rotation below uses the same layout
        // under ON_ROTATE_WB.
        message.arg1 = zoom;
        message.sendToTarget();
    }

    @Override
    public void onSetRotateAngle(long wbId, int rotate) {
        Log.i(TAG, "onSetRotateAngle");
        Message message = obtainMessage(ON_ROTATE_WB, null);
        message.getData().putLong(WB_ID, wbId);
        message.arg1 = rotate;
        message.sendToTarget();
    }

    @Override
    public void onMessage(long wbId, long eventID, String message) {
        Log.i(TAG, "onMessage");
    }

    @Override
    public void onAction(long toUserId, String buffer) {
        Log.i(TAG, "onAction");
    }

    @Override
    public void onSetIndicator(long wbId, long xPos, long yPos) {
        Log.i(TAG, "onSetIndicator"
                + "   wbId"
                + wbId
                + "  pointx"
                + xPos
                + "  pointy"
                + yPos);
    }

    @Override
    public void onAddWBObject(long wbId, int type, WBGraphics.WBGraphicsObj object) {
        Log.i(TAG, "onAddWBObject");
        // The graphics object is passed in obj.
        Message message = obtainMessage(ON_ADD_WB_OBJECT, object);
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onModifyWBObject(long wbId, int type, WBGraphics.WBGraphicsObj object) {
        Log.i(TAG, "onModifyWBObject");
        // A modify uses the same layout as an add (object in obj, whiteboard id in the Bundle),
        // and the type argument is not included in either message.
        Message message = obtainMessage(ON_MODIFY_WB_OBJECT, object);
        message.getData().putLong(WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onRemoveWBObject(long wbId, int type, long objectID) {
        Log.i(TAG, "onRemoveWBObject");
        // A removal carries no object, only WB_OBJ_ID, so the consumer has to look up the drawing
        // object by that id within the whiteboard named by WB_ID.
        Message message = obtainMessage(ON_REMOVE_WB_OBJECT, null);
        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);
        bundle.putLong(WB_OBJ_ID, objectID);
        message.sendToTarget();
    }

    /**
     * Builds a message bound to the handler with the event code and optional payload set. Callers
     * then add Bundle entries through getData and finally call sendToTarget.
     */
    private Message obtainMessage(int what, Object object) {
        Log.i(TAG, "obtainMessage");
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = object;
        // 重置message中数据包，避免捆绑的数据被重复读取
        Bundle bundle = message.peekData();
        if (bundle != null) {
            bundle.clear();
        }
        return message;
    }
}
