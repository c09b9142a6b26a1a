/*
 * Gives callers a manager-level entry point for whiteboard sharing by passing every public call
 * straight to an IWhiteBoardInterface that the constructor builds as a WhiteBoardImpl. It adds no
 * state, checks or conversion of its own, so results, callbacks and exceptions are those of the
 * delegate. Some methods are renamed on the way: createEmptyWhiteBoard goes to openEmptyWb,
 * closeWhiteBoard to closeShareTab, and stopShareWhiteBoard to closeAllShareTab.
 */
package com.drabefen.base.sdk.whiteboard;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

public class WBShareManager extends BaseManager {
    /**
     * Set once in the constructor; every public method below goes through it.
     */
    private IWhiteBoardInterface iWhiteBoardInterface;

    public WBShareManager() {
        iWhiteBoardInterface = new WhiteBoardImpl();
    }

    public void createEmptyWhiteBoard(String pageName, WbCreateListener createListener) {
        iWhiteBoardInterface.openEmptyWb(pageName, createListener);
    }

    /**
     * The int result of closeShareTab is handed back unchanged.
     */
    public int closeWhiteBoard(long wbId) {
        return iWhiteBoardInterface.closeShareTab(wbId);

    }

    /**
     * Closes all share tabs at once, not just the active one.
     */
    public void stopShareWhiteBoard() {
        iWhiteBoardInterface.closeAllShareTab();
    }

    /**
     * Declaring the return type as IWhiteBoardOperation lets the generic getWhiteBoardOperation
     * infer T without a cast here.
     */
    public IWhiteBoardOperation getCurrentWhiteBoardOperation(){
        return iWhiteBoardInterface.getWhiteBoardOperation();
    }

    public boolean hasMarkWbRights(WhiteBoard board) {
        return iWhiteBoardInterface.hasMarkWbRights(board);
    }

    public int saveWb(WhiteBoard activeWhiteBoard) {
        return iWhiteBoardInterface.saveWb(activeWhiteBoard);
    }

    public void rotateByAngle(WhiteBoard activeWhiteBoard, int angle) {
        iWhiteBoardInterface.rotateByAngle(activeWhiteBoard, angle);
    }

    public List<BaseShareBean> getShareBeans(){
        return iWhiteBoardInterface.getShareBeans();
    }

    public BaseShareBean getActiveShareBean(){
        return iWhiteBoardInterface.getActiveShareBean();
    }

    public void switchShareTab(long wbId) {
        iWhiteBoardInterface.switchShareTab(wbId);
    }

    public void addWhiteBoardListener(ShareModelListener shareModelListener){
        iWhiteBoardInterface.addListener(shareModelListener);
    }

    public void removeWhiteBoardListener(ShareModelListener shareModelListener){
        iWhiteBoardInterface.removeListener(shareModelListener);
    }

    public void openLocalWb(String filePath,WbCreateListener createListener){
        iWhiteBoardInterface.openLocalWb(filePath,createListener);
    }

    public void openServerWb(WbFileListItem fileInfo, WbCreateListener createListener) {
        iWhiteBoardInterface.openServerWb(fileInfo, createListener);
    }
}
