/*
 * Runs one document open at a time and keeps it race-free against cancellation. The field board is
 * the only shared state; start, cancel, isRunning and open all read or write it under the
 * converter's monitor. start records the board and posts open. Open checks that the same board is
 * still recorded before and after the blocking engine call, and cancel clears the record and
 * removes a posted task that has not run yet. init must run before start, because start and open
 * use the models it looks up.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;

/**
 * Turns a local office or PDF document into a whiteboard.
 * <p>
 * WhiteBoardModel has already added the temporary board (id WhiteBoardModel.TEMPORARY_ID, holding
 * the user and share-right index just granted) and shown it. start opens the document in the
 * whiteboard engine with openLocalFile, as a picture is opened but without a size: the engine
 * recognises the document by its file and converts it, reporting ON_FILE_CONVERT_PROGRESS and
 * ON_FILE_CONVERT_COMPLETE under the board id it returned. The temporary board then becomes the
 * real one by taking that id, so the tab, the object the listener was given and the messages
 * that follow (convert progress 17/18, init 3, pages, upload 14) all meet the same board.
 * <p>
 * The open runs on the whiteboard work thread. Every engine message is posted to that thread
 * too, so none of the new board's messages is handled before the board carries its id.
 * <p>
 * A conversion counts as running from start until the board has its real id or is dropped;
 * after that TEMPORARY_ID is free for the next document.
 * <p>
 * It opens through WhiteBoardModel's WBCore and must not call setNotify or destroy, which belong
 * to WhiteBoardModel.
 */
class WhiteBoardConverter extends ModelBase {

    private static final String TAG = "WhiteBoardConverter";

    private final WhiteBoardModel whiteBoardModel;
    /**
     * These three are looked up in init and stay null until then.
     */
    private ShareModel shareModel;
    private IMeetingModelInner meetingModelInner;
    private IMeetingLayoutModelInner layoutModelInner;

    /**
     * 正在转换的临时白板，没有转换时为 null
     */
    private WhiteBoard board;
    /**
     * Kept so cancel can remove the posted task before it starts; it is always cleared together
     * with board.
     */
    private Runnable openTask;

    WhiteBoardConverter(WhiteBoardModel whiteBoardModel) {
        this.whiteBoardModel = whiteBoardModel;
    }

    @Override
    public void init() {
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        meetingModelInner = (IMeetingModelInner) getProxy().queryInterface("MEETING_MODEL");
        layoutModelInner = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");
    }

    @Override
    public void release() {
        cancel();
    }

    /**
     * True from an accepted start until open hands over the id, fails, or cancel clears the board.
     */
    synchronized boolean isRunning() {
        return board != null;
    }

    /**
     * 开始转换文档
     *
     * @param tempBoard 文档的临时白板
     * @param path      文档路径
     */
    void start(WhiteBoard tempBoard, String path) {
        // The null check, the record and the post happen under one lock. Two concurrent starts
        // therefore cannot both pass the check, and a cancel cannot slip in between recording the
        // board and remembering its task.
        synchronized (this) {
            if (board != null) {
                Log.w(TAG, "start : a document is already being converted");
                return;
            }
            board = tempBoard;
            // The task captures its own board, so open compares by identity: a task left over from
            // a cancelled conversion finds a different or null board and returns.
            Runnable task = () -> open(tempBoard, path);
            openTask = task;
            whiteBoardModel.workHandler.post(task);
        }
        // 转换中
        tempBoard.setProgress(0);
        tempBoard.setState(4);
        shareModel.notifyWhiteBoardStatusChanged(tempBoard, 4);
    }

    /**
     * 取消转换：还没有打开的文档不再打开。Called by WhiteBoardModel.closeWb for the temporary
     * board, after ShareModel has released its share right.
     */
    synchronized void cancel() {
        if (board == null) {
            return;
        }
        Log.i(TAG, "cancel");
        // removeCallbacks only stops a task that has not started yet; a task already running sees
        // the cleared board at its next check.
        whiteBoardModel.workHandler.removeCallbacks(openTask);
        board = null;
        openTask = null;
    }

    /**
     * Runs on the work thread. A cancel that comes while the engine opens the file drops the
     * board: the file just opened is closed again. ShareModel is called only outside this
     * converter's lock, because ShareModel calls cancel while holding its own lock.
     */
    private void open(WhiteBoard tempBoard, String path) {
        synchronized (this) {
            if (board != tempBoard) {
                // 已取消
                return;
            }
        }
        whiteBoardModel.wbCore.setAccessMode(0xFFFF);
        // The blocking engine call runs without the lock, so cancel never waits for the open to
        // finish.
        long wbId = whiteBoardModel.wbCore.openLocalFile(tempBoard.getUserId(), tempBoard.getRightIndex(), path, null, 0);
        Log.i(TAG, "open : path = " + path + ", dwWbId = " + wbId);
        synchronized (this) {
            if (board != tempBoard) {
                Log.i(TAG, "open : cancelled while opening");
                // A non-positive id means nothing was opened, so there is nothing to close.
                if (wbId > 0) {
                    whiteBoardModel.wbCore.close(wbId);
                }
                return;
            }
            if (wbId > 0) {
                // On failure the board keeps its temporary id, which is the id the close path
                // below works with.
                tempBoard.setId(wbId);
            }
            // Both outcomes end the conversion here, before ShareModel is called, so isRunning is
            // already false by then.
            board = null;
            openTask = null;
        }

        if (wbId <= 0) {
            // 打开失败，关闭临时白板并归还共享权
            tempBoard.setState(7);
            shareModel.notifyWhiteBoardStatusChanged(tempBoard, 7);
            shareModel.closeShareTab(tempBoard);
            return;
        }

        // 临时白板成为真正的白板：激活并重新广播共享标签，使其带上真正的白板 id
        if (tempBoard.isActive()) {
            // Only a board that is currently active is activated again, this time under its real
            // id.
            whiteBoardModel.activeWb(tempBoard, false);
        }
        layoutModelInner.broadcastShareTab(shareModel.getShareDataBlock(), shareModel.getActiveIndex());
        meetingModelInner.requestBroadcastRight();
    }
}
