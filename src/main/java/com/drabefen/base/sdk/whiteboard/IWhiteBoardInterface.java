/*
 * Declares the whiteboard-sharing operations: opening an empty, local-file or server-listed board
 * with a creation callback, closing or switching share tabs by board id, forwarding touches,
 * checking marking rights, saving and rotating a given board, reading the open and active share
 * beans, and registering listeners.
 */
package com.drabefen.base.sdk.whiteboard;

import android.view.MotionEvent;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

public interface IWhiteBoardInterface {

    /**
     * All three open methods return void, so the created board or failure is reported through
     * createListener rather than a return value.
     */
    void openEmptyWb(String name, WbCreateListener createListener);

    void openLocalWb(String filePath, WbCreateListener createListener);

    void openServerWb(WbFileListItem wbFileListItem, WbCreateListener createListener);

    int closeShareTab(long wbId);

    void closeAllShareTab();

    void switchShareTab(long wbId);

    <T extends IWhiteBoardOperation> T getWhiteBoardOperation();

    void onTouch(WhiteBoard board, MotionEvent event, int pointerIndex, int coordinateType, int maxPointCount);

    boolean hasMarkWbRights(WhiteBoard board);

    int saveWb(WhiteBoard board);

    void rotateByAngle(WhiteBoard board, int angle);

    List<BaseShareBean> getShareBeans();

    BaseShareBean getActiveShareBean();

    void addListener(ShareModelListener shareModelListener);

    void removeListener(ShareModelListener shareModelListener);
}
