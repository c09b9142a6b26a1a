/*
 * Keeps the meeting's user roster: a concurrent map from user id to BaseUser objects built from
 * RoomUserInfo records, plus the cached local user, the current main speaker, the VNC virtual user
 * and a running count of visible users. Joins, leaves and updates go through putUserToMap,
 * addUserWithNotify or updateUser and then updateUserAndNotify. That method adjusts the visible
 * count, re-evaluates the main speaker and dispatches to registered listeners, filtered by each
 * listener's update-type mask, either on the calling thread or through runOnUiThread. Role
 * requests (host, manager, nickname) check the local user's permissions in RolePermissionEngine,
 * return -2 when a permission is missing and otherwise send a state change through getConfState().
 * The listener list is guarded by its own lock, and userList is one scratch list that several
 * getters overwrite.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.UserFactory;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class UserModel extends ModelBase implements IUserModelInner {
    private static final String TAG = "UserModel";

    /**
     * Keyed by RoomUserInfo.dwUserID. It is the only store that getUser, getUserCount,
     * getAllUsers, getVisibleUsers and haveBroadcaster read, so a user missing here is invisible
     * to all of them.
     */
    private final ConcurrentHashMap<Long, BaseUser> users = new ConcurrentHashMap<>(4096);
    //由用户组成的集合
    private final ArrayList<BaseUser> userList = new ArrayList<>();
    /**
     * Guarded by synchronizing on the list itself for add, remove, clear and iteration; the
     * isEmpty and contains checks run outside the lock.
     */
    private final ArrayList<UserModelListenerImpl> listeners = new ArrayList<>();
    /**
     * Incremented in addUserWithNotify and decremented in removeUser for virtual users only.
     * getVisibleUsers skips its filtering pass while this is zero.
     */
    private int virtualUserCount;
    /**
     * Set only when a virtual user with terminal type VIRTUAL_SHARESCREEN is added, and cleared
     * when that same id is removed.
     */
    private final AtomicReference<BaseUser> vncVirtualUser = new AtomicReference<>();

    /**
     * Set and cleared only by updateMainSpeakAfterUpdateUsers, so it changes only when a user
     * passes through updateUserAndNotify.
     */
    private BaseUser mainSpeakerUser = null;
    /**
     * Cached fallback returned by getLocalUser when UserManager reports no local user.
     */
    private BaseUser localBaseUser = null;
    //可见用户总数目，数据时让类型和具体返回的用户集合一致
    private int totalVisibleUserCount = 0;

    @Override
    public void init() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null && localUser.strUserName != null) {
            Log.i(TAG, "localUser.strNickName = " + localUser.strNickName);
            // Goes straight to putUserToMap rather than addUser, so the virtual-user bookkeeping
            // in addUserWithNotify is skipped for the local user.
            localBaseUser = putUserToMap(localUser);

            // Mask 1 with isNeedUpdateVideo false raises totalVisibleUserCount by one and sends
            // the 32768 count notification, but no onUserChanged call.
            updateUserAndNotify(false, localBaseUser, 1);
        } else {
            Log.i(TAG, "localUser = null");
        }
    }

    @Override
    public void release() {
        // Clears the map, the scratch list, the listeners and the two cached users; the counters
        // and vncVirtualUser are left as they are.
        users.clear();
        userList.clear();
        synchronized (listeners) {
            listeners.clear();
        }

        mainSpeakerUser = null;
        localBaseUser = null;
    }

    @Override
    public BaseUser getLocalUser() {
        // Re-reads UserManager on every call. If the local user is not yet in the map, addUser
        // inserts it and notifies listeners as a new user. If UserManager returns null, the
        // previous cached value is returned, which may be null.
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (null != localUser) {
            BaseUser baseUser = getUser(localUser.dwUserID);
            localBaseUser = baseUser != null ? baseUser : addUser(localUser);
        }
        return localBaseUser;
    }

    @Override
    public BaseUser getHost() {
        return mainSpeakerUser;
    }

    @Override
    public boolean hasHost() {
        return null != mainSpeakerUser;
    }

    @Override
    public BaseUser getUser(long userId) {
        // Returns null for an unknown id, unlike the updateUser overloads, which return
        // BaseUser.EMPTY_USER.
        return users.get(userId);
    }

    @Override
    public BaseUser getVncVirtualUser() {
        return vncVirtualUser.get();
    }

    @Override
    public int getUserCount() {
        return users.size();
    }

    @Override
    public List<BaseUser> getAllUsers() {
        // Refills the shared userList, so a list returned earlier is overwritten by the next
        // getAllUsers or getVisibleUsers call.
        userList.clear();
        userList.addAll(users.values());
        return userList;
    }

    @Override
    public int getVisibleUserCount() {
        return totalVisibleUserCount;
    }

    @Override
    public List<VideoInfo> getVisibleUserVideoInfoList() {
        List<VideoInfo> videoInfoList = new ArrayList<>();
        // Each visible user contributes one or more entries from buildVideoInfo, in the order of
        // the map's values.
        List<BaseUser> visibleUsers = getVisibleUsers();
        int visibleUsersCnt = visibleUsers.size();
        List<VideoInfo> userVideoInfoList;
        for (int index = 0; index < visibleUsersCnt; index++) {
            BaseUser baseUser = visibleUsers.get(index);
            userVideoInfoList = buildVideoInfo(baseUser);
            if (userVideoInfoList.size() > 0) {
                videoInfoList.addAll(userVideoInfoList);
            }
        }

        return videoInfoList;
    }

    /**
     * Builds the render entries for one user. If the video device is not connected, it yields one
     * entry with media id -1 and receive false. Otherwise it yields one entry per channel in
     * VIDEO_STATE_OPEN, or, if none is open, a single entry for the first channel. For example,
     * channels id 0 closed, 1 open and 2 open give two receiving entries with ids 1 and 2, while
     * all-closed channels give one non-receiving entry for id 0. A connected user must have at
     * least one channel in the list.
     */
    private List<VideoInfo> buildVideoInfo(BaseUser baseUser) {
        List<VideoInfo> videoInfoList = new ArrayList<>();

        if (!baseUser.isVideoDeviceConnected()) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setUser(baseUser);
            videoInfo.setMediaId((byte) -1);
            videoInfo.setReceiveVideo(false);
            videoInfoList.add(videoInfo);
            return videoInfoList;
        }

        List<VideoChannel> roomUserChannelList = baseUser.getRoomUserInfo().vclmgr.getChannelList();
        VideoInfo videoInfo;
        // 寻找可渲染多流 (state 2: receiving and playing)
        for (VideoChannel videoChannel : roomUserChannelList) {
            if (videoChannel.state == VideoChannel.VIDEO_STATE_OPEN) {
                videoInfo = new VideoInfo();
                videoInfo.setUser(baseUser);
                videoInfo.setMediaId(videoChannel.id);
                videoInfo.setReceiveVideo(true);
                videoInfoList.add(videoInfo);
            }
        }

        if (videoInfoList.size() == 0) {
            VideoChannel videoChannel = roomUserChannelList.get(0);

            videoInfo = new VideoInfo();
            videoInfo.setUser(baseUser);
            videoInfo.setMediaId(videoChannel.id);
            // Reaching this point means no channel was open, so this expression is false for the
            // first channel.
            videoInfo.setReceiveVideo(videoChannel.state == VideoChannel.VIDEO_STATE_OPEN);
            videoInfoList.add(videoInfo);
        }

        return videoInfoList;
    }

    @Override
    public List<BaseUser> getVisibleUsers() {

        Collection<BaseUser> values = users.values();

        userList.clear();
        userList.addAll(values);
        // Virtual users stay in the map but are removed from the returned copy; the count check
        // avoids walking the list when none exist.
        if (virtualUserCount > 0) {
            for (Iterator<BaseUser> iterator = userList.iterator(); iterator.hasNext(); ) {
                BaseUser baseUser = iterator.next();
                if (baseUser.isVirtualUser()) {
                    iterator.remove();
                }
            }
        }
        return userList;
    }

    @Override
    public int applyToBeHost() {
        final int ret = 0;
        BaseUser localUser = getLocalUser();
        // Applying for host needs APPLY_PRESENTER. Across this file, userDataState is sent with 1
        // to apply, 2 to grant and 0 to abandon or deprive.
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.APPLY_PRESENTER)) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }
        //apply to be the host
        getConfState().userDataState(localUser.getUserId(), (byte) 1);

        // ret is fixed at 0, so success is reported once the request is sent, not when the host
        // change is confirmed.
        return ret;
    }

    @Override
    public int applyToBeManager(String userID) {
        // No permission check is made, and 0 is returned regardless of the outcome; the outcome
        // comes back later through onApplyManagerResult.
        getConfState().reqChairRight((byte) 1, userID);
        return 0;
    }

    @Override
    public void onApplyManagerResult(long requestUserID, int result) {
        BaseUser baseUser;
        // An id of 0 or less, or one UserManager does not know, sends listeners a null user
        // together with the result.
        if (requestUserID > 0) {
            RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(requestUserID);
            baseUser = roomUserInfo == null ? null : users.get(roomUserInfo.dwUserID);
        } else {
            baseUser = null;
        }
        // Type 262144 is routed to onApplyManagerDefeated in both dispatchers, carrying result as
        // the response.
        notifyUserChangedByType(262144, baseUser, null, 0, result);
    }

    @Override
    public void initMeetingRoomChatPermission(RolePermission role, boolean isOwn) {
        // Writes the byte flag directly on the local user's RoomUserInfo without notifying
        // listeners; roles other than the two chat roles are ignored.
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        RoomUserInfo localUserRoomInfo = localUser.getRoomUserInfo();
        if (role == RolePermission.OPERATE_PRIVATE_CHAT) {
            localUserRoomInfo.hasRoomPrivateChatPermission = (byte) (isOwn ? 1 : 0);
            Log.d("Debug", "对象—>" + localUserRoomInfo + "初始化会议室私聊权限:" + (isOwn ? 1 : 0));
        } else if (role == RolePermission.OPERATE_PUBLIC_CHAT) {
            localUserRoomInfo.hasRoomPubChatPermission = (byte) (isOwn ? 1 : 0);
            Log.d("Debug", "初始化会议室公聊权限聊权限:" + (isOwn ? 1 : 0));
        }
    }

    @Override
    public int abandonHostApply() {
        // Same request as abandonTheHost, state 0, so withdrawing an application and stepping down
        // as host look alike to the conference.
        return abandonTheHost();
    }

    @Override
    public int abandonTheHost() {
        final int ret = 0;
        BaseUser localUser = getLocalUser();

        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.APPLY_PRESENTER)) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }
        byte state = 0;
        getConfState().userDataState(localUser.getUserId(), state);

        return ret;
    }

    @Override
    public int abandonTheManager() {
        BaseUser localUser = getLocalUser();
        // Manager state 0 is sent for the local user with no permission check; granting to another
        // user sends 2.
        getConfState().managerState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int grantTheManagerForRemoteUser(BaseUser newManager) {
        BaseUser localUser = getLocalUser();
        // Only a current manager may hand the manager role to another user; otherwise -2 is
        // returned and nothing is sent.
        if (!localUser.isManager()) {
            Log.w(TAG, "local User is not a manager to grant the manager to others");
            return -2;
        }
        getConfState().managerState(newManager.getUserId(), (byte) 2);
        return 0;
    }

    @Override
    public int grantTheHostForRemoteUser(BaseUser newHost) {
        final int ret = 0;
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.CONFIG_OTHERS_PRESENTER)) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }

        getConfState().userDataState(newHost.getUserId(), (byte) 2);
        return ret;
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser applyUser, boolean isAgree) {
        int ret = 0;
        if (isAgree) {
            // Both branches need CONFIG_OTHERS_PRESENTER, so without it the result is -2 whether
            // the application is agreed to or refused.
            ret = grantTheHostForRemoteUser(applyUser);
        } else {
            ret = depriveTheHostFromRemoteUser(applyUser);
        }

        return ret;
    }

    @Override
    public int depriveTheHostFromRemoteUser(BaseUser noLongerHost) {
        final int ret = 0;
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.CONFIG_OTHERS_PRESENTER)) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }

        getConfState().userDataState(noLongerHost.getUserId(), (byte) 0);
        return ret;
    }

    @Override
    public int modifyUserNickname(long targetUserId, String newNickName) {
        int ret = 0;
        BaseUser localUser = getLocalUser();
        // Renaming yourself needs no permission; renaming anyone else needs MODIFY_USER_INFO.
        if ( targetUserId != localUser.getUserId()) {
            //如果修改的不是自己的昵称,就需要modify用户信息权限
            if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.MODIFY_USER_INFO)) {
                Log.w(TAG, "local User does not have MODIFY_USER_INFO permission to operate others");
                return -2;
            }
        }
        BaseUser baseUser = getUser(targetUserId);
        // An unknown target is skipped silently and 0 is still returned. The new nickname is
        // written into the cached RoomUserInfo before that record is sent through userUpdateInfo.
        if (baseUser != null) {
            RoomUserInfo roomUserInfo = baseUser.getRoomUserInfo();
            roomUserInfo.strNickName = newNickName;
            getConfState().userUpdateInfo(roomUserInfo);
        }

        return ret;
    }

    @Override
    public void addListener(UserModelListenerImpl listener) {
        // A listener already present is not added twice, so each listener receives at most one
        // call per notification.
        if (listener == null || listeners.contains(listener)) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(UserModelListenerImpl listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public BaseUser addUser(RoomUserInfo roomUserInfo) {
        return addUserWithNotify(roomUserInfo, true);
    }

    @Override
    public BaseUser[] addUsers(RoomUserInfo[] roomUserInfos) {
        // Null or empty input returns null rather than an empty array.
        if (null == roomUserInfos || roomUserInfos.length == 0) {
            return null;
        }

        BaseUser[] userArray = new BaseUser[roomUserInfos.length];
        int pos = 0;
        for (RoomUserInfo roomUserInfo : roomUserInfos) {
            // The per-user onUserChanged is suppressed here, but each non-virtual user still
            // raises the visible count and triggers its own 32768 notification.
            userArray[pos++] = addUserWithNotify(roomUserInfo, false);
        }

        // One type-2 batch notification follows, carrying every added user, virtual ones included.
        notifyUserChangedByType(2, null, userArray, 0, -1);

        return userArray;
    }

    @Override
    public BaseUser removeUser(long userId) {
        BaseUser baseUser = users.remove(userId);
        if (baseUser != null) {
            if (baseUser.isVirtualUser()){
                virtualUserCount--;
            }

            BaseUser virtualUser = vncVirtualUser.get();
            if (virtualUser != null && virtualUser.getUserId() == baseUser.getUserId()) {
                // VNC虚拟用户
                vncVirtualUser.set(null);
            }
            Log.i(TAG, "remove user, name = "+baseUser.getNickName());
            // Mask 4 lowers the visible count by one for non-virtual users only, mirroring the add
            // path, where virtual users are never counted. onUserChanged with mask 4 is sent for
            // virtual users too.
            updateUserAndNotify(true, baseUser, 4);
        }
        return baseUser;
    }

    @Override
    public BaseUser updateUser(long userId, int mask) {
        // Returns BaseUser.EMPTY_USER when UserManager does not know the id, so callers get a
        // non-null result.
        RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
        if (null == roomUserInfo) {
            return BaseUser.EMPTY_USER;
        }
        return updateUser(roomUserInfo, mask);
    }

    @Override
    public BaseUser updateUser(long controlUserId, long userId, int mask) {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
        if (null == roomUserInfo) {
            return BaseUser.EMPTY_USER;
        }
        // 32: video state changed
        if (mask == 32) {
            roomUserInfo.videoStateController = controlUserId;
        } else {
            roomUserInfo.audioStateController = controlUserId;
        }

        return updateUser(roomUserInfo, mask);
    }

    @Override
    public BaseUser updateUser(RoomUserInfo roomUserInfo, int mask) {
        // A known user is refreshed in place and listeners get the caller's mask. An unknown user
        // that UserManager knows is added instead, so listeners see mask 1: updateUser(info, 32)
        // for an unseen id becomes an add notification.
        BaseUser baseUser = users.get(roomUserInfo.dwUserID);

        if (null != baseUser) {
            baseUser.updateRoomInfo(roomUserInfo);
            updateUserAndNotify(true, baseUser, mask);
            Log.i(TAG, "updateUserInfo, user = "+baseUser.getNickName());
        } else {
            Log.w(TAG, "the user is not in user map, user = "+ roomUserInfo.strNickName
                    + "USER.ID = " + roomUserInfo.dwUserID + "USER.RIGHT = " + roomUserInfo.userRight);

            //若为新用户则在更新用户时会议时添加新用户
            RoomUserInfo user = UserManager.getInstance().getUser(roomUserInfo.dwUserID);
            if (null == user) {
                baseUser = BaseUser.EMPTY_USER;
            } else {
                baseUser = addUser(roomUserInfo);
            }
        }
        return baseUser;
    }

    /**
     * Copies the four chat-permission bytes from the user's current RoomUserInfo onto the incoming
     * record, so an incoming record keeps the flags already held.
     */
    private void chatPermissionRecover(RoomUserInfo roomUserInfo, BaseUser user) {
        RoomUserInfo tempLocalUserRoomInfo = user.getRoomUserInfo();
        roomUserInfo.hasRoomPrivateChatPermission = tempLocalUserRoomInfo.hasRoomPrivateChatPermission;
        roomUserInfo.hasRoomPubChatPermission = tempLocalUserRoomInfo.hasRoomPubChatPermission;
        roomUserInfo.hasUserPrivateChatPermission = tempLocalUserRoomInfo.hasUserPrivateChatPermission;
        roomUserInfo.hasUserPubChatPermission = tempLocalUserRoomInfo.hasUserPubChatPermission;

    }

    @Override
    public boolean haveBroadcaster() {
        // Linear scan over all users, virtual ones included; the first broadcaster found ends it.
        Collection<BaseUser> users = this.users.values();
        for (BaseUser user : users) {
            if (user.isBroadcaster()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateUserAndNotify(boolean isNeedUpdateVideo, BaseUser baseUser, int mask) {
        if (baseUser == null) {
            return;
        }

        // 计算不含虚拟用户的总用户数
        calcTotalUsersAndNotify(baseUser, mask);
        // 更新活跃用户
        updateMainSpeakAfterUpdateUsers(baseUser);

        // The visible count and main speaker are updated whatever this flag says; the flag only
        // controls the onUserChanged-style notification.
        if (isNeedUpdateVideo) {
            notifyUserChangedByType(mask, baseUser, null, 0, -1);
        }
    }


    private BaseUser putUserToMap(RoomUserInfo roomUserInfo) {
        // A second put for the same id replaces the map entry with a new object, while references
        // already held elsewhere, such as mainSpeakerUser or localBaseUser, still point at the old
        // one.
        BaseUser baseUser = UserFactory.createUser(roomUserInfo);
        users.put(roomUserInfo.dwUserID, baseUser);

        return baseUser;
    }

    private BaseUser addUserWithNotify(RoomUserInfo roomUserInfo, boolean isNeedUpdateVideo) {
        //更新人数也需要更新本地的对象
        BaseUser baseUser = putUserToMap(roomUserInfo);

        // Virtual users bypass updateUserAndNotify: they change neither the visible count nor the
        // main speaker and produce no listener call. Adding the same virtual id twice raises
        // virtualUserCount twice.
        if (baseUser.isVirtualUser()) {
            virtualUserCount++;

            // VNC虚拟用户 (terminal type 16)
            if (baseUser.getRoomUserInfo().terminalType == RoomUserInfo.VIRTUAL_SHARESCREEN) {
                vncVirtualUser.set(baseUser);
            }
        } else {
            Log.i(TAG, "addUser, user = "+baseUser.getNickName());
            updateUserAndNotify(isNeedUpdateVideo, baseUser, 1);
        }

        return baseUser;
    }


    private void calcTotalUsersAndNotify(BaseUser baseUser, int mask) {
        // 本地用户都没有, 即未上会议
        if (getLocalUser() == null || null == baseUser || baseUser.isVirtualUser()) {
            return;
        }
        // Returns early for every mask except 1, 2 and 4, so the default branch below never
        // changes the count.
        if (judgeCalcTotalUserByUpdateType(mask)) {
            return;
        }
        // 1: add user, 2: batch users changed, 4: remove user
        int newUserCount = 0;
        switch (mask) {
            case 1:
            case 2:
                newUserCount = 1;
                break;
            case 4:
                newUserCount = -1;
                break;
            default:
                break;
        }

        Log.i(TAG, "calcTotalUsersAndNotify : VisibleUserCount = "+newUserCount);
        if (newUserCount != 0) {
            // For example, with a count of 5, mask 4 gives -1, so the count becomes 4 and
            // listeners subscribed to 32768 receive onUserCountChanged(4).
            totalVisibleUserCount += newUserCount;
            notifyUserChangedByType(32768, null, null, totalVisibleUserCount, -1);
        }
    }

    private void updateMainSpeakAfterUpdateUsers(BaseUser baseUser) {
        // The user being updated becomes the main speaker when it reports isMainSpeakerDone. The
        // main speaker is cleared only when that same object stops reporting it, so an update of
        // another user leaves it in place.
        if (baseUser.isMainSpeakerDone()) {
            mainSpeakerUser = baseUser;
            Log.i(TAG, "main speaker = "+mainSpeakerUser.getNickName());
        } else if (mainSpeakerUser != null && mainSpeakerUser == baseUser) {
            mainSpeakerUser = null;
            Log.i(TAG, "do not have main speaker");
        }
    }

    private void notifyUserChangedByType(int updateType, BaseUser baseUser, BaseUser[] baseUserArray, int totalUserCount, int reponse){
        if (listeners.isEmpty()) {
            return;
        }
        synchronized (listeners) {
            for (UserModelListenerImpl listener : listeners) {
                // A listener is called only if its mask contains every bit of updateType; for
                // example, a mask of 32769 accepts types 1 and 32768 but not 4. Thread modes other
                // than POSTING and MAIN receive nothing.
                if ((listener.getUpdateTypeMask() & updateType) != updateType) {
                    continue;
                } else if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.POSTING) {
                    notifyOnPostingThread(listener, updateType, baseUser, baseUserArray, totalUserCount, reponse);
                } else if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.MAIN) {
                    notifyOnMainThread(listener, updateType, baseUser, baseUserArray, totalUserCount, reponse);
                }
            }
        }
    }

    // 32768: user count changed, 2: batch users changed, 262144: apply manager result
    private void notifyOnPostingThread(UserModelListenerImpl listener, int updateType, BaseUser baseUser,
                                       BaseUser[] baseUserArray, int totalUserCount, int reponse) {
        // Types 32768, 2 and 262144 each have their own callback; every other type, including 1, 4
        // and 32, goes to onUserChanged.
        if (updateType == 32768) {
            listener.onUserCountChanged(totalUserCount);
        } else if (updateType == 2) {
            listener.onBatchUserChanged(updateType, baseUserArray);
        } else if (updateType == 262144) {
            listener.onApplyManagerDefeated(updateType, reponse);
        } else {
            listener.onUserChanged(updateType, baseUser);
        }
    }

    private void notifyOnMainThread(UserModelListenerImpl listener, int updateType, BaseUser baseUser,
                                    BaseUser[] baseUserArray, int totalUserCount, int reponse) {
        if (updateType == 32768) {
            // The arguments are captured when the lambda is created, but the callback runs later
            // through runOnUiThread, after the listeners lock has been released.
            runOnUiThread(() -> listener.onUserCountChanged(totalUserCount));
        } else if (updateType == 2) {
            runOnUiThread(() -> listener.onBatchUserChanged(updateType, baseUserArray));
        } else if (updateType == 262144) {
            runOnUiThread(() -> listener.onApplyManagerDefeated(updateType, reponse));
        } else {
            runOnUiThread(() -> listener.onUserChanged(updateType, baseUser));
        }
    }

    private boolean judgeCalcTotalUserByUpdateType(int mask) {
         // Returns true when the mask is not an add, batch or remove type, meaning the visible
         // count must not change.
         return (mask != 1) &&
                (mask != 2) &&
                (mask != 4);
    }
}
