/*
 * Implements IWhiteBoardInterface on top of the MeetingModule singleton: each method looks up the
 * share model under the "SHARE_MODEL" key and forwards the call to it. Tab, listener and
 * share-bean calls go to the share model itself, while touch, rights, save and rotate calls go to
 * the IWhiteBoardOperation that the share model returns. Nothing is cached besides the module, so
 * each call works on whatever share model and operation object the module yields at that moment.
 */
package com.drabefen.base.sdk.whiteboard;

import android.view.MotionEvent;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

public class WhiteBoardImpl implements IWhiteBoardInterface {
    /**
     * Captured once in the constructor; getShareModel queries it again on every call.
     */
    private MeetingModule meetingModule;

    public WhiteBoardImpl() {
        meetingModule = MeetingModule.getInstance();
    }

    /**
     * The cast expects an IShareModel under this key; any other type throws ClassCastException
     * here, and a null result makes the chained call in each caller throw NullPointerException.
     */
    private IShareModel getShareModel() {
        return (IShareModel) meetingModule.queryInterface("SHARE_MODEL");
    }

    @Override
    public void openEmptyWb(String name, WbCreateListener createListener) {
        getShareModel().openEmptyWb(name, createListener);
    }

    @Override
    public void openLocalWb(String filePath, WbCreateListener createListener) {
        getShareModel().openLocalWb(filePath,createListener);
    }

    @Override
    public void openServerWb(WbFileListItem wbFileListItem, WbCreateListener createListener) {
        getShareModel().openServerWb(wbFileListItem, createListener);
    }

    @Override
    public int closeShareTab(long wbId) {
        return getShareModel().closeShareTab(wbId);
    }

    @Override
    public void closeAllShareTab() {
        getShareModel().closeAllShareTab();
    }

    @Override
    public void switchShareTab(long wbId) {
        getShareModel().switchShareTab(wbId);
    }

    /**
     * There is no cast here: T is inferred from the caller's target type, so binding it to a type
     * the real object does not have fails with ClassCastException at the caller's assignment.
     */
    @Override
    public <T extends IWhiteBoardOperation> T getWhiteBoardOperation() {
        return getShareModel().getWhiteBoardOperation();
    }

    @Override
    public void onTouch(WhiteBoard board, MotionEvent event, int pointerIndex, int coordinateType, int maxPointCount) {
        // The operation object is fetched again for each event, so a touch goes to the board
        // operation that is current when it arrives.
        getShareModel().getWhiteBoardOperation().onTouch(board, event, pointerIndex, coordinateType, maxPointCount);
    }

    @Override
    public boolean hasMarkWbRights(WhiteBoard board) {
        return getShareModel().getWhiteBoardOperation().hasMarkWbRights(board);
    }

    @Override
    public int saveWb(WhiteBoard board) {
        return getShareModel().getWhiteBoardOperation().saveWb(board);
    }

    @Override
    public void rotateByAngle(WhiteBoard board, int angle) {
        getShareModel().getWhiteBoardOperation().rotateByAngle(board, angle);
    }

    @Override
    public List<BaseShareBean> getShareBeans() {
        return getShareModel().getShareBeans();
    }

    @Override
    public BaseShareBean getActiveShareBean() {
        return getShareModel().getActiveShareBean();
    }

    @Override
    public void addListener(ShareModelListener shareModelListener) {
        getShareModel().addListener(shareModelListener);
    }

    @Override
    public void removeListener(ShareModelListener shareModelListener) {
        getShareModel().removeListener(shareModelListener);
    }
}
