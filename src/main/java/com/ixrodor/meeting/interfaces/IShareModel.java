/*
 * Declares the share module: share tabs of several data types (BaseShareBean), one of them active,
 * with ways to switch and close them, the surfaces shared content is drawn on, whiteboard opening,
 * screen sharing and voting. Results that arrive later come back through the listener passed in:
 * WbCreateListener for a whiteboard, ScreenSharingCreateListener for screen sharing,
 * ShareModelListener for everything else.
 */
package com.ixrodor.meeting.interfaces;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

/**
 * 共享模块：白板、程序共享、视频共享、媒体共享和投票的共享标签
 */
public interface IShareModel {

    void setWhiteboardNumLimit(int limit);

    List<BaseShareBean> getShareBeans();

    /**
     * Looks a tab up by the same long share id that switchShareTab and closeShareTab take.
     */
    BaseShareBean getShareBean(long id);

    int getDataTypeCount(RoomWndState.DataType type);

    int getActiveIndex();

    BaseShareBean getActiveShareBean();

    RoomWndState.DataType getActiveShareType();

    void switchShareTab(long shareId);

    /**
     * Unlike the id form, this overload reports through its boolean whether the switch took place.
     */
    boolean switchShareTab(BaseShareBean bean);

    int closeShareTab(long shareId);

    void closeShareTab(RoomWndState.DataType type);

    void closeShareTabByUser(long userId);

    void closeAllShareTab();

    void setVncSurface(SurfaceView surfaceView);

    void changeVncSurface(SurfaceView surfaceView);

    void setMediaSurface(SurfaceView surfaceView);

    void changeMediaSurface(SurfaceView surfaceView);

    String getWhiteBoardFolderPath();

    void openEmptyWb(String wbTitle, WbCreateListener listener);

    void openServerWb(WbFileListItem fileData, WbCreateListener listener);

    void openLocalWb(String path, WbCreateListener listener);

    void setScreenShareOptions(ScreenShareOptions options);

    void addScreenSharingCreateListener(ScreenSharingCreateListener listener);

    void removeScreenSharingCreateListener(ScreenSharingCreateListener listener);

    int startScreenSharing(int resultCode, Intent intent, Notification notification);

    int stopScreenSharing();

    boolean isScreenSharing();

    /**
     * isGiveUp and itemResults together form one answer to the vote in tab shareId.
     */
    int sendVotingResults(long shareId, boolean isGiveUp, VoteItemResult[] itemResults);

    <T extends IShareDocManager> T getShareDocManager();

    <T extends IWhiteBoardOperation> T getWhiteBoardOperation();

    void addListener(ShareModelListener listener);

    void removeListener(ShareModelListener listener);

    void setReceiveVideo(boolean receive);
}
