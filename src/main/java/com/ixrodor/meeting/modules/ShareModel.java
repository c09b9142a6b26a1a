/*
 * Keeps the meeting's list of shared tabs, decides which tab is active, and sends each open,
 * switch and close to the sub-model that owns that kind of tab. The kinds are whiteboards,
 * received and local screen shares, media shares, votes and plugged-in device shares. Remote room
 * events arrive through the update*, onVote* and onShareTab* methods, and local requests through
 * closeShareTab, the start/stop methods and the open methods. Both paths end in addShareTab,
 * activeShareBean and remove, which change the bean list and the active bean while holding this
 * object's lock. Every change is reported to registered ShareModelListeners through runOnUiThread,
 * and tab switches are broadcast to the layout model as DataBlock arrays. initRelatedModel must
 * run before any call that broadcasts.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.AvShareBean;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.AVShareDevEventListener;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.StopAvShareTask;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts both as the public share interface and as the listener for the plugged-in device share
 * singleton, so device show and hide events arrive here alongside room events.
 */
public class ShareModel extends ModelBase implements IShareModelInner, AVShareDevEventListener {
    private static final String TAG = "IShareModel";

    /**
     * Used as the media tab title only when the global config returns a null media share title.
     */
    public static final String MEDIA_TITLE = "Media Share";
    /**
     * Used as the fallback title for received screen shares and as the fixed title for every
     * device share tab.
     */
    public static final String VNC_TITLE = "Vnc Share";

    /**
     * The ordered tab list; list index is the tab position sent to the layout model. Copy-on-write
     * iteration works on a snapshot, so loops that close tabs while iterating do not fail when
     * beans are removed underneath them. Mutations also run under this object's lock.
     */
    private final CopyOnWriteArrayList<BaseShareBean> beans = new CopyOnWriteArrayList<>();
    /**
     * Guarded by synchronizing on the list itself. Every notify method iterates it under that same
     * lock inside the posted runnable.
     */
    private final ArrayList<ShareModelListener> listeners = new ArrayList<>();

    /**
     * Stays null until initRelatedModel runs. switchShareTab, the layout-type change after VNC
     * receiving starts and syncAvShareData all dereference it.
     */
    private IMeetingLayoutModelInner layoutModelInner;

    // 允许开的白板窗口数量
    private int whiteBoardMaxNum = 5;
    // 当前被激活的共享对象
    private BaseShareBean activeBean;

    /**
     * Each of these sub-models is created with this model and gets the same initRelatedModel, init
     * and release calls forwarded to it in turn.
     */
    private final WhiteBoardModel whiteBoardModel = new WhiteBoardModel();
    private final MediaShareModel mediaShareModel = new MediaShareModel();
    private final ScreenShareModel screenShareModel = new ScreenShareModel();
    private final VncShareModel vncShareModel = new VncShareModel();
    private final DocManager docManager = new DocManager();

    /**
     * Holds the shared singleton rather than a private instance. The constructor registers this
     * model as its event listener, and release hands this model back through releaseInner.
     */
    private final AVShareDevModel avShareDevModel;

    /**
     * The pending delayed stop posted by onAVShareDevHide. It is held so that a show event
     * arriving within the delay can cancel it.
     */
    private StopAvShareTask stopAvShareTask;

    public ShareModel() {
        super();

        Log.e("Debug","创建投屏avShareDevModel");
        avShareDevModel = AVShareDevModel.getInstance();
        avShareDevModel.addAVShareDevEventListener(this);
    }

    @Override
    public void initRelatedModel() {
        // Must run before any tab switch, because switchShareTab broadcasts through this layout
        // model.
        layoutModelInner = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");

        whiteBoardModel.initRelatedModel();
        mediaShareModel.initRelatedModel();
        screenShareModel.initRelatedModel();
        vncShareModel.initRelatedModel();
        docManager.initRelatedModel();
    }

    @Override
    public void init() {
        whiteBoardModel.init();
        mediaShareModel.init();
        screenShareModel.init();
        vncShareModel.init();
        docManager.init();
    }

    @Override
    public void release() {
        // Closes the local user's tabs first, while the sub-models are still alive, because
        // closeShare routes each close through them.
        closeShareTabByUser(getLocalUser().getUserId());

        whiteBoardModel.release();
        mediaShareModel.release();
        vncShareModel.release();
        screenShareModel.release();
        docManager.release();
        // Releases the singleton device model only after the sub-models, since the tab closes
        // above may call stopAvShare on it.
        avShareDevModel.releaseInner(this);

        // Clearing listeners before beans means the removal notifications queued above may find no
        // listeners when they run.
        listeners.clear();
        beans.clear();
    }

    //******************************  以下为接口方法  ******************************//

    /**
     * 设置白板文件存储路径
     */
    @Override
    public void setWhiteBoardFolderPath(String whiteBoardFolderPath) {
        // Static call, so the folder path is held at class level by WhiteBoardModel rather than by
        // this instance.
        WhiteBoardModel.setWhiteBoardFolderPath(whiteBoardFolderPath);
    }

    /**
     * 开始接收或关闭媒体共享
     */
    @Override
    public void updateMediaShareState(BaseUser user) {
        // Ignores null users, terminals without media support, and the local user's own media
        // share, because receiving one's own share is not supported.
        if (user == null || !TerminalFunction.checkMedia() || user.isLocalUser()) {
            return;
        }
        // The media share tab is looked up under the fixed id 1 and cast to MediaShareBean, so at
        // most one media share tab is tracked at a time.
        MediaShareBean mediaShareBean = (MediaShareBean) getShareBean(1L);
        byte state = user.getRoomUserInfo().mediaShareState;
        // State 0 closes the tab through the remote path only when the tab belongs to this user. A
        // stop from a user whose share was already replaced is ignored.
        if (state == 0) {
            if (mediaShareBean != null && mediaShareBean.getUserId() == user.getUserId()) {
                Log.i(TAG, "Stop receiving media share");
                // 自己暂不能接收自己的
                onShareTabClosed(1L);
            }
        } else {
            // 前一个共享者的投影
            if (mediaShareBean != null) {
                // A new sharer replaces the old one. If closing the old tab fails, for example
                // with -2 because the local user lacks CLOSE_OTHERS_MEDIASHARE, the method returns
                // and the new share is not received.
                if (mediaShareBean.getUserId() != user.getUserId()) {
                    // 允许多个投影切换
                    int ret = closeShareTab(mediaShareBean.getId());
                    if (ret != 0) return;

                    mediaShareBean = addMediaShareBean(user, true);
                } else {
                    // Same sharer again: the ids and status are refreshed in place and no new tab
                    // is created.
                    mediaShareBean.setUserId(user.getUserId());
                    mediaShareBean.setAudioId(user.getRoomUserInfo().audioShareID);
                    mediaShareBean.setVideoId(user.getRoomUserInfo().videoShareID);
                    mediaShareBean.setShareStatus(user.getRoomUserInfo().mediaShareState);
                }
            } else {
                // No tab exists yet, so one is created; addMediaShareBean also makes it the active
                // tab.
                mediaShareBean = addMediaShareBean(user, true);
            }

            // 开始接收
            if (state == 1) {
                // For state 1, if audio or video is already flowing only the status code 14 is
                // pushed to listeners; otherwise receiving is started, so a paused share can still
                // be joined.
                Log.i(TAG, "Pause receiving media share");
                // 暂停共享
                if (mediaShareBean.isAudioActive() || mediaShareBean.isVideoActive()) {
                    mediaShareBean.setState(14);
                    notifyMediaShareReceivingStatusChanged(mediaShareBean, 14);
                } else {
                    mediaShareModel.startReceiveMediaShare(mediaShareBean);
                }

                // This check runs after the branch above, so when video is disallowed, listeners
                // see status 15 last even if 14 was sent just before.
                if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                    // 不允许接收视频
                    mediaShareBean.setState(15);
                    notifyMediaShareReceivingStatusChanged(mediaShareBean, 15);
                }
            } else if (state == 2) {
                Log.i(TAG, "start media share");
                mediaShareModel.startReceiveMediaShare(mediaShareBean);
            }
        }
    }

    /**
     * 开始接收或关闭云桌面(共享)
     */
    @Override
    public void updateVncShareState(BaseUser user) {
        // The user model comes from the module singleton. When it cannot be found the update is
        // dropped entirely.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (user == null || userModel == null) {
            return;
        }
        // Received screen shares live under the fixed id 2 and plugged-in device shares under id
        // 3.
        VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
        byte state = user.getRoomUserInfo().vncState;
        if (state == 0) {
            // With no screen share tab, a state 0 from the same user closes that user's device
            // share tab at id 3 instead.
            if (vncShareBean == null) {
                AvShareBean avShareBean = (AvShareBean) getShareBean(3L);
                if (avShareBean != null && avShareBean.getUserId() == user.getUserId()) {
                    onShareTabClosed(3L);
                }
            } else if (vncShareBean.getUserId() == user.getUserId()) {
                Log.i(TAG, "Stop receiving media share");
                // 自己暂不能接收自己的
                onShareTabClosed(2L);
            }

        } else {
            BaseUser localUser = userModel.getLocalUser();
            boolean receiving = avShareDevModel.isReceiving();
            Log.d("Debug", "显示远端投屏:isReceivingAvShare->" + receiving);
            // When the local user is the sharer and the device model is receiving, the display
            // already belongs to the plugged-in device share, so no screen share tab is created.
            if (localUser != null && user.getUserId() == localUser.getUserId() && receiving) {
                //当前为插拔投屏共享
                return;
            }
            // 前一个共享者的云桌面
            if (vncShareBean != null) {
                // Switching to a different sharer follows the same rule as media: if closing the
                // old tab fails, for example with -2 for a missing CLOSE_OTHERS_APPSHARE
                // permission, nothing more happens.
                if (vncShareBean.getUserId() != user.getUserId()) {
                    // 允许多个云桌面切换
                    int ret = closeShareTab(vncShareBean.getId());
                    if (ret != 0) return;

                    vncShareBean = addVncShareBean(user, true);
                } else {
                    // Same sharer: only the user id, audio id and share status are refreshed; the
                    // video side is not touched here.
                    vncShareBean.setUserId(user.getUserId());
                    vncShareBean.setAudioId(user.getRoomUserInfo().vncAudioId);
                    vncShareBean.setShareStatus(user.getRoomUserInfo().vncState);
                }
            } else {
                vncShareBean = addVncShareBean(user, true);
            }

            // 开始接收
            if (state == 1) {
                // State 1 uses status codes 14 and 15 with the same order and meaning as in
                // updateMediaShareState.
                Log.i(TAG, "Pause receiving media share");
                // 暂停共享
                if (vncShareBean.isAudioActive() || vncShareBean.isVideoActive()) {
                    vncShareBean.setState(14);
                    notifyVncShareReceivingStatusChanged(vncShareBean, 14);
                } else {
                    vncShareModel.startReceiveVncShare(vncShareBean);
                }

                if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                    // 不允许接收视频
                    vncShareBean.setState(15);
                    notifyVncShareReceivingStatusChanged(vncShareBean, 15);
                }
            } else if (state == 2) {
                Log.i(TAG, "start vnc share");
                // 开启接收
                IUserModelInner userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
                BaseUser vncVirtualUser = userModelInner.getVncVirtualUser();
                if (vncVirtualUser != null && vncVirtualUser.getUserId() == vncShareBean.getUserId()) {
                    // When the sharer is the VNC virtual user, the layout switch is posted 500 ms
                    // later, after the receiving started below has begun.
                    getProxy().postRunnableDelayed(() -> layoutModelInner.setMeetingLayoutType(LayoutType.CULTIVATE_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P), 500);
                }
                vncShareModel.startReceiveVncShare(vncShareBean);
            }
        }

    }

    @Override
    public void updateVncShareAudioState(BaseUser user) {
        // Audio changes are only applied to the current remote screen share tab, and only when it
        // belongs to this user.
        if (user == null || user.isLocalUser()) {
            return;
        }

        VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
        if (vncShareBean == null || vncShareBean.getUserId() != user.getUserId()) {
            return;
        }

        byte vncAudioId = user.getRoomUserInfo().vncAudioId;
        // An audio id of -1 or 0 stops audio receiving. Any other value is stored on the bean
        // before receiving starts, so the model reads the new id.
        if (vncAudioId == -1 || vncAudioId == 0) {
            vncShareModel.stopReceiveAudio(vncShareBean);
        } else {
            vncShareBean.setAudioId(vncAudioId);
            vncShareModel.startReceiveAudio(vncShareBean);
        }
    }

    /**
     * 收到投票开始消息
     *
     * @param voteInfo 投票信息
     */
    @Override
    public void onVoteStarted(long userId, VoteInfo voteInfo) {
        // A repeated start for an existing vote id updates that bean in place instead of adding a
        // second tab. Ids are shared across tab types, so while a non-vote tab holds the id it is
        // left untouched and the vote gets no tab. The start time is reset on every start.
        BaseShareBean shared = getShareBean(voteInfo.getVoteId());
        if (shared != null && shared.getType() != RoomWndState.DataType.DATA_TYPE_VOTE) {
            return;
        }
        VoteShareBean bean = (VoteShareBean) shared;
        if (bean == null) {
            bean = new VoteShareBean();
            bean.setId(voteInfo.getVoteId());
            bean.setUserId(userId);
            bean.setTitle(voteInfo.getVoteName());
            bean.setVoteInfo(voteInfo);
            Log.d("Debug","!!!!onVoteStarted");
            addShareTab(bean);
        } else {
            bean.setId(voteInfo.getVoteId());
            bean.setUserId(userId);
            bean.setTitle(voteInfo.getVoteName());
            bean.setVoteInfo(voteInfo);
        }
        // The start time is set on whichever VoteInfo the bean now holds, which is the incoming
        // one in both branches.
        bean.getVoteInfo().setStartTime(System.currentTimeMillis());
        // Status 20 is set after the bean is added, so listeners that react to the add
        // notification may still see the earlier state.
        bean.setState(20);

        // switchShareTab returns false when this vote tab is already active. In that case no
        // activation or broadcast happens, so listeners get an explicit vote change instead.
        if (!switchShareTab(bean)) {
            notifyVoteChanged(bean);
        }
    }

    @Override
    public void onVoteStopped(long userId, long voteId) {
        BaseShareBean bean = getShareBean(voteId);
        // Stop events for unknown ids or for ids held by a non-vote tab are ignored.
        if (bean == null || bean.getType() != RoomWndState.DataType.DATA_TYPE_VOTE) {
            return;
        }

        VoteShareBean voteShareBean = (VoteShareBean) bean;
        // Both the give-up and voted flags are cleared when the vote stops. The tab stays open
        // with status 21 until a close event arrives.
        voteShareBean.getVoteInfo().setGiveUp(false);
        voteShareBean.getVoteInfo().setVote(false);

        voteShareBean.setState(21);
        notifyVoteChanged(voteShareBean);
    }

    @Override
    public void onVoteClosed(long userId) {
        // Matching votes are collected first and then closed. The remote close path removes each
        // tab locally and sends no closeVote, unlike closeShareTab.
        List<BaseShareBean> voteList = new LinkedList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getUserId() == userId && bean.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
                voteList.add(bean);
            }
        }
        for (BaseShareBean bean : voteList) {
            onShareTabClosed(bean.getId());
        }
    }

    @Override
    public void onVoteClosed(long userId, long voteId) {
        BaseShareBean bean = getShareBean(voteId);
        if (bean == null || bean.getType() != RoomWndState.DataType.DATA_TYPE_VOTE) {
            return;
        }
        // Goes through the remote close path, so the vote is removed locally without sending
        // closeVote back.
        onShareTabClosed(voteId);
    }

    @Override
    public void setWhiteboardNumLimit(int limit) {
        // Stores the limit only. No bound check is applied here, so zero or negative values are
        // kept as given.
        whiteBoardMaxNum = limit;
    }

    @Override
    public synchronized List<BaseShareBean> getShareBeans() {
        // Returns the live list itself, so callers see later adds and removes and must not change
        // it.
        return beans;
    }

    /**
     * 根据共享信息的 id 找到共享信息
     */
    @Override
    public synchronized BaseShareBean getShareBean(long id) {
        // Ids are shared across tab types, so this returns the first bean with the id whatever its
        // kind; callers check the type or cast it.
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 根据类型查找它的数量
     */
    @Override
    public synchronized int getDataTypeCount(RoomWndState.DataType type) {
        int count = 0;
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int getActiveIndex() {
        // Scans the isActive flags rather than activeBean, so the index matches what
        // getShareDataBlock lays out. Returns -1 when no tab is flagged active.
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isActive()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized BaseShareBean getActiveShareBean() {
        // The cached active bean takes precedence; the scan is only a fallback for the case where
        // the cache is empty but a flag is still set.
        if (activeBean != null) {
            return activeBean;
        }

        for (BaseShareBean shareBean : beans) {
            if (shareBean.isActive()) {
                return shareBean;
            }
        }
        return null;
    }

    @Override
    public synchronized RoomWndState.DataType getActiveShareType() {
        if (activeBean != null) {
            return activeBean.getType();
        }

        RoomWndState.DataType type = null;
        // Without a cached active bean, the last flagged tab wins; with none flagged the result is
        // DATA_TYPE_NONE rather than null.
        for (BaseShareBean shareBean : beans) {
            if (shareBean.isActive()) {
                type = shareBean.getType();
            }
        }
        return type == null ? RoomWndState.DataType.DATA_TYPE_NONE : type;
    }

    @Override
    public void switchShareTab(long shareId) {
        // An unknown id becomes null in the overload below, which returns false, so nothing
        // happens.
        switchShareTab(getShareBean(shareId));
    }

    @Override
    public boolean switchShareTab(BaseShareBean bean) {
        if (bean == null) {
            return false;
        }

        // Returns false when the bean is already active, so a repeated switch does not broadcast
        // again.
        if (!activeShareBean(bean)) {
            return false;
        }

        // Whiteboards also need the whiteboard model to load the board; the false flag is passed
        // through as is.
        if (bean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
            whiteBoardModel.activeWb((WhiteBoard) bean, false);
        }
        // 添加了切换数据后
        if (bean.getType() != RoomWndState.DataType.DATA_TYPE_AVSHARE) {
            layoutModelInner.broadcastShareTab(getShareDataBlock(), getActiveIndex());
        }

        return true;
    }

    /**
     * Sends the current tab blocks through the layout model's compatibility call instead of the
     * normal broadcast; syncAvShareData chooses it on the platform that needs it.
     */
    public void compatibilityCX300ShareTabChange() {
        // CX300 做下兼容
        layoutModelInner.compatibilityCX300ShareTab(getShareDataBlock());
    }

    @Override
    public synchronized long getFirstShareIdByType(RoomWndState.DataType type) {
        // Returns the id of the earliest tab of this type in list order, or -1 when there is none.
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean bean = beans.get(i);
            if (bean.getType() == type) {
                return bean.getId();
            }
        }
        return -1;
    }

    @Override
    public void onShareTabSwitched(long shareId) {
        // Remote switch events only activate the tab locally; they are not broadcast back, which
        // avoids echoing the switch to the room.
        BaseShareBean bean = getShareBean(shareId);
        // 本地不存在时，Vnc 共享回退到投屏共享
        if (bean == null) {
            // Only id 2 has a fallback: if no screen share tab exists, the device share tab at id
            // 3 is activated instead, so a remote switch to the screen share still shows local
            // device content.
            if (shareId != 2L) {
                return;
            }
            bean = getShareBean(3L);
            if (bean == null) {
                return;
            }
        }
        activeShareBean(bean);
    }

    @Override
    public int closeShareTab(long shareId) {
        return closeShareTab(getShareBean(shareId));
    }

    /**
     * Return codes: -5 when the bean is null, -2 when the permission check below fails, otherwise
     * the result of closeShare. The tab is removed from the list only on 0.
     */
    synchronized int closeShareTab(BaseShareBean bean) {
        if (bean == null) {
            return -5;
        }

        BaseUser localUser = getLocalUser();
        long localUserId = localUser.getUserId();
        // Closing one's own tab needs no permission. For another user's tab, whiteboard, app share
        // and media share each need their own CLOSE_OTHERS permission, and votes need main
        // speaker, manager or chair. Other types, such as device shares, pass without a check.
        if (bean.getUserId() != localUserId) {
            RolePermissionEngine permissionSdk = RolePermissionEngine.getInstance();
            if (bean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
                if (!permissionSdk.hasPermissions(localUserId, new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD}))
                    return -2;
            } else if (bean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                if (!permissionSdk.hasPermissions(localUserId, new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE}))
                    return -2;
            } else if (bean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                if (!permissionSdk.hasPermissions(localUserId, new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE}))
                    return -2;
            } else if (bean.getType() == RoomWndState.DataType.DATA_TYPE_VOTE) {
                if (!localUser.isMainSpeakerDone() && !localUser.isManager() && !localUser.isChair())
                    return -2;
            }
        }

        // Closing happens before removal, so if a sub-model reports failure the tab stays listed
        // and active.
        int result = closeShare(bean);
        if (result == 0) {
            remove(bean.getId());
        }
        return result;
    }

    @Override
    public synchronized void closeShareTab(RoomWndState.DataType type) {
        // Collecting matches first separates the scan from the removals done by closeShareTab.
        // Tabs whose close fails remain in the list.
        List<BaseShareBean> usefulList = new LinkedList<>();
        for (BaseShareBean sb : beans) {
            if (sb.getType() == type) {
                usefulList.add(sb);
            }
        }
        for (BaseShareBean bean : usefulList) {
            closeShareTab(bean);
        }
    }

    /**
     * 关闭与该用户相关的共享
     */
    @Override
    public synchronized void closeShareTabByUser(long userId) {
        // Used by release with the local user's id; tabs of other types and users are left alone.
        List<BaseShareBean> usefulList = new LinkedList<>();
        for (BaseShareBean sb : beans) {
            if (sb.getUserId() == userId) {
                usefulList.add(sb);
            }
        }
        Log.e("Debug","closeShareTabByUser->" + usefulList.size());
        for (BaseShareBean bean : usefulList) {
            closeShareTab(bean);
        }
    }

    @Override
    public synchronized void closeAllShareTab() {
        // The loop walks a snapshot of the list, so beans removed by closeShareTab do not disturb
        // the iteration.
        for (BaseShareBean bean : beans) {
            closeShareTab(bean);
        }
    }

    /**
     * 设置 Vnc 共享显示的画面
     */
    @Override
    public void setVncSurface(SurfaceView surfaceView) {
        // Passes the view to the screen share receiving model; changeVncSurface below instead sets
        // the view directly on the VncViewMP singleton.
        vncShareModel.setSurface(surfaceView);
    }

    @Override
    public void changeVncSurface(SurfaceView surfaceView) {
        VncViewMP.getInstance().setView(surfaceView);
    }

    /**
     * 设置媒体共享显示的画面
     */
    @Override
    public void setMediaSurface(SurfaceView surfaceView) {
        mediaShareModel.setSurface(surfaceView);
    }

    /**
     * 获取白板文件夹的路径
     */
    @Override
    public String getWhiteBoardFolderPath() {
        return WhiteBoardModel.getWhiteBoardFolderPath();
    }

    /**
     * 打开空白类型白板
     */
    @Override
    public void openEmptyWb(String wbTitle, WbCreateListener listener) {
        whiteBoardModel.openEmptyWb(wbTitle, listener);
    }

    /**
     * 打开服务端白板
     */
    @Override
    public void openServerWb(WbFileListItem fileData, WbCreateListener listener) {
        whiteBoardModel.openServerWb(fileData, listener);
    }

    @Override
    public void openLocalWb(String path, WbCreateListener listener) {
        whiteBoardModel.openLocalWb(path, listener);
    }

    /**
     * 设置录屏参数
     */
    @Override
    public void setScreenShareOptions(ScreenShareOptions options) {
        screenShareModel.setScreenShareOptions(options);
    }

    /**
     * 添加录屏监听对象
     */
    @Override
    public void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        screenShareModel.addScreenSharingCreateListener(listener);
    }

    @Override
    public void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        screenShareModel.removeScreenSharingCreateListener(listener);
    }

    /**
     * 开始录屏
     */
    @Override
    public int startScreenSharing(int resultCode, Intent intent, Notification notification) {
        // Return codes: -3 while a screen share is already running, -2 without CREATE_APPSHARE
        // permission, and 0 once the start request is handed to the screen share model.
        if (screenShareModel.isSharing()) {
            return -3;
        }

        BaseUser localUser = getLocalUser();
        boolean appPermission = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.CREATE_APPSHARE});
        if (!appPermission) {
            return -2;
        }

        Context context = getProxy().getContext();
        // The screen share model receives the context, the projection intent, its result code and
        // the notification; 135 is passed through unchanged.
        screenShareModel.startAppShare(context, intent, resultCode, notification, 135);
        return 0;
    }

    /**
     * 停止录屏
     */
    @Override
    public int stopScreenSharing() {
        // Only a local screen share at id 2 can be stopped here. A missing tab, or one that is
        // received from another user, gives -5.
        VncShareBean bean = (VncShareBean) getShareBean(2L);
        if (bean == null || bean.isReceive()) {
            return -5;
        }
        return closeShareTab(2L);
    }

    /**
     * 是否正在录屏
     */
    @Override
    public boolean isScreenSharing() {
        return screenShareModel.isSharing();
    }

    /**
     * 发送投票结果
     */
    @Override
    public int sendVotingResults(long shareId, boolean isGiveUp, VoteItemResult[] itemResults) {
        // Returns -5 for an unknown id or one of a non-vote tab. Giving up may send null or empty
        // results. A real vote needs at least one item. The local vote flags are set before the
        // result is sent.
        BaseShareBean shared = getShareBean(shareId);
        // instanceof also rejects a null bean, so a missing id and a non-vote tab both end in the
        // -5 below.
        VoteShareBean bean = shared instanceof VoteShareBean ? (VoteShareBean) shared : null;
        if (bean == null) {
            return -5;
        }

        BaseUser localUser = getLocalUser();
        if (isGiveUp) {
            // The flags are set before voteResult is called, so local state shows the choice even
            // if sending fails later.
            bean.getVoteInfo().setGiveUp(true);
            bean.getVoteInfo().setVote(false);
            getConfState().voteResult(localUser.getUserId(), bean.getUserId(), bean.getId(), true, itemResults);
        } else {
            if (itemResults == null || itemResults.length == 0) {
                return -5;
            }
            bean.getVoteInfo().setGiveUp(false);
            bean.getVoteInfo().setVote(true);
            getConfState().voteResult(localUser.getUserId(), bean.getUserId(), bean.getId(), false, itemResults);
        }
        return 0;
    }

    /**
     * 获取文档管理器
     * 转型为泛型
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends IShareDocManager> T getShareDocManager() {
        // Unchecked cast: a caller that asks for a T other than the DocManager's own type fails
        // with ClassCastException at its assignment, not here.
        return (T) docManager;
    }

    /**
     * 获取白板操作类
     * 转型为泛型
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends IWhiteBoardOperation> T getWhiteBoardOperation() {
        return (T) whiteBoardModel.getWhiteBoardOperation();
    }

    /**
     * 添加共享改变的监听器
     */
    @Override
    public void addListener(ShareModelListener listener) {
        if (listener == null) {
            return;
        }
        // Adds under the same lock the notify runnables use while iterating. Duplicates are not
        // filtered, so adding a listener twice makes it receive every event twice.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ShareModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 设置是否接收视频
     */
    @Override
    public synchronized void setReceiveVideo(boolean receive) {
        // 接收视频配置开启时，重新接收
        if (receive) {
            // Every app share and media share tab gets status 13 and a restart of video receiving.
            // Local screen share tabs are also APPSHARE and are cast to VncShareBean here too.
            for (BaseShareBean bean : beans) {
                if (bean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                    bean.setState(13);
                    notifyVncShareReceivingStatusChanged((VncShareBean) bean, 13);
                    Log.e("Debug","如果有接收视频则重新接收");
                    vncShareModel.startReceiveVideo((VncShareBean) bean);
                } else if (bean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                    bean.setState(13);
                    notifyMediaShareReceivingStatusChanged((MediaShareBean) bean, 13);
                    mediaShareModel.startReceiveVideo((MediaShareBean) bean);
                }
            }
        } else {
            // Turning video off sets status 15 and stops video on the same tabs. Votes,
            // whiteboards and device shares are not affected.
            for (BaseShareBean bean : beans) {
                // 接收视频配置关闭时，停止接收
                if (bean.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                    bean.setState(15);
                    notifyVncShareReceivingStatusChanged((VncShareBean) bean, 15);
                    vncShareModel.stopReceiveVideo((VncShareBean) bean);
                } else if (bean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                    bean.setState(15);
                    notifyMediaShareReceivingStatusChanged((MediaShareBean) bean, 15);
                    mediaShareModel.stopReceiveVideo((MediaShareBean) bean);
                }
            }
        }
    }

    /**
     * 获取共享数据组，RoomWndState 参数用
     */
    @Override
    public synchronized RoomWndState.DataBlock[] getShareDataBlock() {
        // Maps list position to DataBlock. Example: tabs [whiteboard id 7, media share from user
        // 42] give {dataID 7, pos 0} and {dataID 42, pos 1}, because app, device and media shares
        // are keyed by the sharer's user id. pos is cast to byte, so positions above 127 wrap.
        int size = beans.size();
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[size];
        for (int i = 0; i < size; i++) {
            BaseShareBean bean = beans.get(i);
            if (bean != null) {
                dataBlocks[i] = new RoomWndState.DataBlock();
                RoomWndState.DataType type = bean.getType();
                if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE
                        || type == RoomWndState.DataType.DATA_TYPE_AVSHARE
                        || type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                    dataBlocks[i].dataID = bean.getUserId();
                } else {
                    dataBlocks[i].dataID = bean.getId();
                }
                dataBlocks[i].pos = (byte) i;
                dataBlocks[i].dataType = type.getValue();
            }
        }
        return dataBlocks;
    }

    @Override
    public void onSessionStateChanged(SessionState sessionState) {
        // After a reconnect, the VNC receiver is reset with whatever bean sits at id 2, which is
        // null when there is no screen share tab.
        if (sessionState == SessionState.RECONNECTED) {
            VncShareBean bean = (VncShareBean) getShareBean(2L);
            vncShareModel.resetVnc(bean);
        }
    }

    boolean activeShareBean(long id) {
        return activeShareBean(getShareBean(id));
    }

    /**
     * 修改共享对象的激活状态
     */
    synchronized boolean activeShareBean(BaseShareBean shareBean) {
        // Returns false for null or when the bean with this id is already active; true means the
        // active tab actually changed.
        if (shareBean == null) {
            return false;
        }

        if (activeBean != null && activeBean.getId() == shareBean.getId()) {
            return false;
        }

        // 不显示旧 Tab
        if (activeBean != null) {
            // The old tab is unflagged first. Only a whiteboard releases its content on
            // deactivation, with release(false); other types keep their streams so that switching
            // back is cheap.
            activeBean.setActive(false);

            // 投影不释放
            RoomWndState.DataType type = activeBean.getType();
            if (type == RoomWndState.DataType.DATA_TYPE_WB) {
                activeBean.release(false);
            } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE
                    || type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                //只显示最新的页面
            } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
                // 投票页面自己收回
            }
        }

        // 显示新的共享页面
        shareBean.setActive(true);
        activeBean = shareBean;
        // Code 20003 tells listeners about an activation; addShareTab uses 20001 and the remove
        // methods use 20002.
        notifyMessage(20003, shareBean);
        return true;
    }

    synchronized void addScreenShareTab(VncShareBean bean) {
        // Same skip rule as in updateVncShareState: a local sharer whose device share is being
        // received gets no screen share tab.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        long userId = bean.getUserId();
        if (localUser != null && localUser.getUserId() == userId && avShareDevModel.isReceiving()) {
            //当前为插拔投屏共享
            return;
        }

        addShareTab(bean);
        // addShareTab ignores a duplicate id, but the switch still runs, so an existing tab with
        // this id is activated and broadcast.
        switchShareTab(bean);
    }

    /**
     * 添加共享对象并处理切换
     */
    synchronized void addShareTab(BaseShareBean bean) {
        if (bean == null) {
            return;
        }
        // Ids are unique across all tab types; a second bean with an existing id is dropped
        // without notice.
        if (getShareBean(bean.getId()) != null) {
            return;
        }

        Log.i(TAG, "addShareTab bean.id = " + bean.getId());
        beans.add(bean);

        notifyMessage(20001, bean);
    }

    /**
     * 将共享相关的对象从列表中删除，并更新
     */
    private synchronized BaseShareBean remove(long id) {
        // Returns the removed bean, or null when the list is empty or the id is not found, so
        // callers can tell whether anything was removed.
        if (beans.isEmpty()) {
            return null;
        }

        BaseShareBean shareBean = null;
        BaseShareBean removedBean = null;
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean bean = beans.get(i);
            if (bean.getId() == id) {
                removedBean = bean;
                if (removedBean.isActive()) {
                    activeBean = null;
                    removedBean.setActive(false);
                    // Picks the neighbour before the list shrinks. Example: removing the active
                    // tab at index 0 of [A, B, C] picks B; removing it at index 2 picks index 1,
                    // B. A lone tab finds no neighbour, because index 1 is not below size 1.
                    int next;
                    if (i == 0) {
                        next = 1;
                    } else {
                        next = i - 1;
                    }
                    if (next < beans.size()) {
                        shareBean = beans.get(next);
                    }
                }
                // The bean is removed from the list, released with release(true) and reported with
                // 20002, in that order, before the next active tab is chosen.
                beans.remove(i);
                removedBean.release(true);
                notifyMessage(20002, removedBean);
                break;
            }
        }

        // With nothing left to show, listeners get onNoSharing; otherwise the chosen neighbour
        // becomes active and triggers its own 20003.
        if (activeBean == null) {
            if (shareBean == null) {
                onNoSharing();
            } else {
                activeShareBean(shareBean);
            }
        }
        return removedBean;
    }

    private synchronized List<BaseShareBean> removeByType(RoomWndState.DataType type) {
        List<BaseShareBean> removedList = new LinkedList<>();
        Iterator<BaseShareBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            BaseShareBean shareBean = iterator.next();
            // Each match is released and reported as it is found. Iteration continues on the
            // original snapshot, so every match is visited.
            if (shareBean.getType() == type) {
                shareBean.release(true);
                // CopyOnWriteArrayList 的迭代器不支持 remove
                beans.remove(shareBean);
                notifyMessage(20002, shareBean);
                removedList.add(shareBean);
            }
        }

        // 激活的共享被删除时，设置一个共享激活才能继续显示
        if (activeBean != null && activeBean.getType() == type) {
            activeBean = null;
            if (beans.isEmpty()) {
                onNoSharing();
            } else {
                BaseShareBean shareBean = beans.get(0);
                activeShareBean(shareBean);
            }
        }
        return removedList;
    }

    private synchronized List<BaseShareBean> removeByUser(long userId) {
        List<BaseShareBean> removedList = new LinkedList<>();
        Iterator<BaseShareBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            BaseShareBean shareBean = iterator.next();
            // Same flow as removeByType, keyed by sharer instead of type.
            if (shareBean.getUserId() == userId) {
                shareBean.release(true);
                // CopyOnWriteArrayList 的迭代器不支持 remove
                beans.remove(shareBean);
                notifyMessage(20002, shareBean);
                removedList.add(shareBean);
            }
        }
        // 激活的共享被删除时，设置一个共享激活才能继续显示
        if (activeBean != null && activeBean.getUserId() == userId) {
            activeBean = null;
            if (beans.isEmpty()) {
                onNoSharing();
            } else {
                BaseShareBean shareBean = beans.get(0);
                activeShareBean(shareBean);
            }
        }
        return removedList;
    }

    /**
     * 添加共享对象到列表中并为其设置标题
     */
    private MediaShareBean addMediaShareBean(BaseUser user, boolean receive) {
        MediaShareBean bean = new MediaShareBean(receive);
        // The title comes from the global config, falling back to the fixed media title when it is
        // null.
        String title = getProxy().getGlobalConfig().getMediaShareTitle();
        if (title == null) {
            title = MEDIA_TITLE;
        }
        bean.setTitle(title);
        bean.setUserId(user.getUserId());
        bean.setAudioId(user.getRoomUserInfo().audioShareID);
        bean.setVideoId(user.getRoomUserInfo().videoShareID);
        bean.setShareStatus(user.getRoomUserInfo().mediaShareState);

        Log.d("Debug","addMediaShareBean");
        // The new tab is both added and made active, but not broadcast; broadcasting happens only
        // through switchShareTab.
        addShareTab(bean);
        activeShareBean(bean);
        return bean;
    }

    private VncShareBean addVncShareBean(BaseUser user, boolean receive) {
        VncShareBean bean = new VncShareBean(receive);
        // Same flow as addMediaShareBean, with no video id stored here.
        String title = getProxy().getGlobalConfig().getVncShareTitle();
        if (title == null) {
            title = VNC_TITLE;
        }
        bean.setTitle(title);
        bean.setUserId(user.getUserId());
        bean.setAudioId(user.getRoomUserInfo().vncAudioId);
        bean.setShareStatus(user.getRoomUserInfo().vncState);
        addShareTab(bean);
        activeShareBean(bean);
        return bean;
    }

    private AvShareBean addAvShareBean(AvShareBean bean) {
        // Device shares always take the fixed screen share title; no config lookup is made.
        bean.setTitle(VNC_TITLE);
        addShareTab(bean);
        activeShareBean(bean);
        return bean;
    }

    private AvShareBean createAvShareBean(int deviceId) {
        AvShareBean avShareBean = new AvShareBean();
        // Without a user model the bean is left with no user, audio or status values; only the
        // device id is set in every case.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (userModel != null) {
            BaseUser localUser = userModel.getLocalUser();
            avShareBean.setUserId(localUser.getUserId());
            avShareBean.setAudioId(localUser.getRoomUserInfo().vncAudioId);
            avShareBean.setShareStatus(localUser.getRoomUserInfo().vncState);
        }
        avShareBean.setDeviceId(deviceId);
        return avShareBean;
    }

    private int closeShare(BaseShareBean bean) {
        // The share right is released before closing, whatever the owner, because closeOrRemove is
        // true on this local path.
        releaseShareRight(bean, true);

        RoomWndState.DataType type = bean.getType();
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            return whiteBoardModel.closeWb((WhiteBoard) bean, false);
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShareBean = (VncShareBean) bean;
            // A received screen share is closed through the receiving model; a local one stops the
            // screen capture instead.
            if (vncShareBean.isReceive()) {
                return vncShareModel.closeVncShare(vncShareBean);
            } else {
                return screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            return mediaShareModel.closeMediaShare((MediaShareBean) bean);
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // Votes and device shares report 0 whatever happens, so they are always removed
            // afterwards.
            getConfState().closeVote(bean.getUserId(), bean.getId());
        } else if (type == RoomWndState.DataType.DATA_TYPE_AVSHARE) {
            avShareDevModel.stopAvShare();
        }

        return 0;
    }

    /**
     * 收到了共享关闭的协议，将共享关闭
     */
    void onShareTabClosed(long shareId) {
        // The remote path removes first and then releases. A null result means the tab was already
        // gone, so nothing else is stopped.
        BaseShareBean shareBean = remove(shareId);
        if (shareBean == null) {
            return;
        }

        // Passing false releases the share right only when the local user owns the tab.
        releaseShareRight(shareBean, false);

        RoomWndState.DataType type = shareBean.getType();
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            // Passes true where closeShare passes false, marking this close as one that came from
            // the room.
            whiteBoardModel.closeWb((WhiteBoard) shareBean, true);
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShareBean = (VncShareBean) shareBean;
            if (vncShareBean.isReceive()) {
                vncShareModel.stopVncShare(vncShareBean);
            } else {
                screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            mediaShareModel.stopMediaShare((MediaShareBean) shareBean);
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // 投票页面自己收回
        } else if (type == RoomWndState.DataType.DATA_TYPE_AVSHARE) {
            avShareDevModel.stopAvShare();
        }
    }

    /**
     * 收到了共享关闭的协议，将共享关闭
     */
    void onShareTabClosed(RoomWndState.DataType type) {
        // Unlike the id-based overload, every app share here is stopped as a received share, and
        // device share tabs get no stop call.
        List<BaseShareBean> removedList = removeByType(type);
        for (BaseShareBean shareBean : removedList) {
            releaseShareRight(shareBean, false);

            RoomWndState.DataType dataType = shareBean.getType();
            if (dataType == RoomWndState.DataType.DATA_TYPE_WB) {
                whiteBoardModel.closeWb((WhiteBoard) shareBean, true);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
                vncShareModel.stopVncShare((VncShareBean) shareBean);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                mediaShareModel.stopMediaShare((MediaShareBean) shareBean);
            } else if (dataType == RoomWndState.DataType.DATA_TYPE_VOTE) {
                //投票页面自己收回
            }
        }
    }

    /**
     * 释放共享资源，只将共享权统一管理
     */
    private void releaseShareRight(BaseShareBean shareBean, boolean closeOrRemove) {
        BaseUser localUser = getLocalUser();
        long userId = localUser.getUserId();
        // 不是本地用户共享与关闭时，无需处理共享权
        if (shareBean.getUserId() != userId && !closeOrRemove) {
            return;
        }

        RoomWndState.DataType type = shareBean.getType();
        // Request type 6 is used for whiteboards, 4 for app and device shares, and 5 for media
        // shares; votes hold no right here.
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            releaseShareRight(shareBean.getUserId(), (byte) 6, shareBean.getRightIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE
                || type == RoomWndState.DataType.DATA_TYPE_AVSHARE) {
            releaseShareRight(shareBean.getUserId(), (byte) 4, shareBean.getRightIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            releaseShareRight(shareBean.getUserId(), (byte) 5, shareBean.getRightIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            //投票页面自己收回
        }
    }

    void releaseShareRight(long userId, byte requestType, int rightIndex) {
        // A user id of 0 is replaced with the local user's id.
        if (userId == 0) {
            userId = getLocalUser().getUserId();
        }

        RolePermissionEngine permissionSdk = RolePermissionEngine.getInstance();

        RolePermissionEngine.ObserverWrapper wrapper = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long resultUserId, long operate, long resultRequestType, long resultRightIndex) {
                // The command is first sent with operate 4. A result of 0 for that operate means
                // nothing is held and the exchange ends. Any other result resends the same wrapper
                // with operate 0, whose result is only logged.
                if (operate == 4L) {
                    if (result == 0) {
                        Log.i(TAG, "No need to share right");
                    } else {
                        setOperate((byte) 0);
                        RolePermissionEngine.getInstance().sendCmd(this);
                    }
                } else if (operate == 0L) {
                    if (result == 0) {
                        Log.i(TAG, "release share right success");
                    } else {
                        Log.i(TAG, "release share right failed");
                    }
                }
            }
        };
        // Only the request type, right index and user id vary; the operate value starts at 4 for
        // every call.
        wrapper.setOperate((byte) 4);
        wrapper.setRequestType(requestType);
        wrapper.setRightIndex(rightIndex);
        wrapper.setUserId(userId);
        permissionSdk.sendCmd(wrapper);
    }

    private void notifyMessage(int message, BaseShareBean bean) {
        // An empty list skips posting a runnable at all. Listeners added after that check miss
        // this event.
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    // Each listener gets the same code and bean in registration order, all within
                    // one posted runnable.
                    listeners.get(i).onShareTabChanged(message, bean);
                }
            }
        });
    }

    private void onNoSharing() {
        // Tells listeners that the last tab has gone; remove and removeByType/removeByUser call
        // this when no tab is left to activate.
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onNoSharing();
                }
            }
        });
    }

    /**
     * These notify methods share one pattern: skip when no listener is registered, otherwise post
     * one runnable that calls each listener while holding the listener lock.
     */
    void notifyMediaShareReceivingStatusChanged(MediaShareBean bean, int msg) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onMediaShareReceivingStatusChanged(bean, msg);
                }
            }
        });
    }

    void notifyVncShareReceivingStatusChanged(VncShareBean bean, int msg) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onVncReceivingStateChanged(bean, msg);
                }
            }
        });
    }

    void notifyAvShareLocalRenderStateChanged(AvShareBean bean, int msg) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onAvShareLocalRenderStateChanged(bean, msg);
                }
            }
        });
    }

    void notifyWhiteBoardChanged(WhiteBoard wb) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onWhiteBoardChanged(wb);
                }
            }
        });
    }

    /**
     * 通知白板数据更新
     */
    void notifyWhiteBoardChanged(WhiteBoard bean, boolean isInvalidate) {
        if (listeners.isEmpty()) {
            return;
        }
        // With isInvalidate set, each listener is asked to redraw right after it receives the
        // board.
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onWhiteBoardChanged(bean);
                    if (isInvalidate) {
                        listener.againInvalidate();
                    }
                }
            }
        });
    }

    void notifyWhiteBoardStatusChanged(WhiteBoard wb, int msg) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    listener.onWhiteBoardStateChanged(wb, msg);
                }
            }
        });
    }

    void notifyVoteChanged(VoteShareBean bean) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener listener : listeners) {
                    // Listeners always receive 0 as the first argument.
                    listener.onVoteChanged(0, bean);
                }
            }
        });
    }

    WhiteBoard getWhiteBoardByGuid(String guid) {
        // Returns the first whiteboard whose document file guid equals the given one. Boards
        // without data or a document are skipped; null means no match.
        for (BaseShareBean bean : beans) {
            if (RoomWndState.DataType.DATA_TYPE_WB != bean.getType()) {
                continue;
            }
            WhiteBoard wb = (WhiteBoard) bean;
            if (wb.getPwbData() != null && wb.getPwbData().document != null
                    && wb.getPwbData().document.fileGuid.equals(guid)) {
                return wb;
            }
        }

        return null;
    }

    @Override
    public void changeMediaSurface(SurfaceView surfaceView){

    }

    /**
     * 设置本地投屏预览画面
     */
    @Override
    public void startAvShareLocalRender(SurfaceView surfaceView) {
        // The render id is only logged and not kept; removeLocalRender and stopAvShareLocalRender
        // take no id.
        long startId = avShareDevModel.startLocalRender(surfaceView);
        Log.d("Debug","投屏本地渲染Id->" + startId);
    }

    /**
     * 移除本地投屏画面
     */
    @Override
    public void removeLocalRender() {
        avShareDevModel.removeLocalRender();
        Log.d("Debug","移除本地渲染" );
    }

    /**
     * 停止本地预览投屏画面
     */
    @Override
    public boolean stopAvShareLocalRender() {
        return avShareDevModel.stopLocalRender();
    }

    @Override
    public void handleAVShareSurfaceChanged() {
        avShareDevModel.handleSurfaceChanged();
    }

    /**
     * 恢复本地投屏设备状态
     */
    private void recoverAvHardwareSwitchState() {
        avShareDevModel.recoverAvHardwareSwitchState();
    }

    /**
     * 全量会议数据同步
     */
    @Override
    public int syncAvShareData() {
        // -1 means there is no device model. Otherwise the sync result is returned after any
        // rebroadcast below.
        if (avShareDevModel == null) {
            return -1;
        }
        int result = avShareDevModel.syncAvShareData(confState);
        // Tabs are rebroadcast only when the device model holds a screen share bean. The platform
        // check chooses the compatibility call over the normal broadcast.
        if (avShareDevModel.getVncShareBean() != null) {
            //CX300做下兼容
            if (TerminalFunction.isCxPlatform()) {
                compatibilityCX300ShareTabChange();
            } else {
                layoutModelInner.broadcastShareTab(getShareDataBlock(), getActiveIndex());
            }
        }
        return result;
    }

    @Override
    public boolean isAvSharing() {
        if (avShareDevModel == null)
            return false;
        return avShareDevModel.isSharing();
    }

    @Override
    public void onAVShareDevOnline(int deviceCode, int deviceType) {
        Log.d("Debug","设备上线:" + deviceCode);
    }

    @Override
    public void onAVShareDevOffline(int deviceCode, int deviceType) {
        Log.d("Debug","设备离线:" + deviceCode);
    }

    @Override
    public void onAVShareDevShow(int deviceCode, int deviceType) {
        // A hide followed by a show within 200 ms cancels the pending stop, so a brief reconnect
        // of the device does not end the share.
        if(stopAvShareTask != null){
            Log.e("Debug","移除任务stopAvShareTask->" + stopAvShareTask);
            try {
                getProxy().removeCallbacks(stopAvShareTask);
                stopAvShareTask = null;
            } catch (Exception e) {
                Log.e("Debug","移除stopAvShareTask任务异常");
            }
        }

        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (userModel == null) {
            Log.d("AVShare", "onAVShareDevShow() userModel == nullptr");
            return;
        }

        // The bean is built before permission is known; it becomes a tab only if the permission
        // answer is 0.
        AvShareBean avShareBean = createAvShareBean(deviceCode);

        RolePermissionEngine.ObserverWrapper wrapper = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long resultUserId, long operate, long resultRequestType, long resultRightIndex) {
                Log.d("Debug", "openServerWb , result = " + result);
                // Result 0 adds and activates the device share tab. Results 4103, 8478 and 8486
                // restore the hardware switch state and notify listeners, with -2 for 4103 and the
                // result itself for the other two. Any other result is ignored.
                switch (result) {
                    case 0:
                        addAvShareBean(avShareBean);
                        break;
                    case 4103:
                        recoverAvHardwareSwitchState();
                        notifyAvShareLocalRenderStateChanged(avShareBean, -2);
                        break;
                    case 8478:
                        recoverAvHardwareSwitchState();
                        notifyAvShareLocalRenderStateChanged(avShareBean, 8478);
                        break;
                    case 8486:
                        recoverAvHardwareSwitchState();
                        notifyAvShareLocalRenderStateChanged(avShareBean, 8486);
                        break;
                    default:
                        break;
                }
            }
        };
        //查看权限是否允许
        wrapper.setOperate((byte) 1);
        // Operate 1 asks for the right with request type 4, the same type used when app and device
        // share rights are released.
        wrapper.setRequestType((byte) 4);
        wrapper.setRightIndex(0);
        wrapper.setUserId(userModel.getLocalUser().getUserId());

        RolePermissionEngine.getInstance().sendCmd(wrapper);
    }

    @Override
    public void onAVShareDevHide(int deviceCode, int deviceType) {
        if (getProxy() != null) {
            // The stop is delayed by 200 ms and kept in stopAvShareTask, so a show event arriving
            // in time can remove it. Without a proxy nothing is scheduled.
            stopAvShareTask = new StopAvShareTask(avShareDevModel);
            stopAvShareTask.setDeviceId(deviceCode);
            getProxy().postRunnableDelayed(stopAvShareTask, 200);
        }
    }
}
