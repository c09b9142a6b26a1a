/*
 * Receives room events from the native side: users entering, leaving and changing state,
 * permission and layout changes, votes, room lifecycle, roll calls, session state and chat. The
 * USER_UPDATE_* constants are bit flags combined into the mask of onUserUpdate. That callback
 * carries only ids, so the listener reads the user's new state from UserManager.getUser.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

/**
 * 会议室内的事件，由 native 在 MeetingRoomConfState.initAction 注册后回调
 */
public interface MeetingRoomConfStateNotify {

    /**
     * 用户信息更新的掩码（onUserUpdate），可组合
     */
    int USER_UPDATE_INFO = 8;
    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested with &. For
     * example, a mask of 48 is AUDIO plus VIDEO, and 48 & USER_UPDATE_DATA is 0.
     */
    int USER_UPDATE_AUDIO = 16;
    int USER_UPDATE_VIDEO = 32;
    int USER_UPDATE_DATA = 64;
    int USER_UPDATE_VNC = 128;
    int USER_UPDATE_VNC_AUDIO = 256;
    int USER_UPDATE_MEDIA_SHARE = 512;
    int USER_UPDATE_MANAGER = 1024;
    /**
     * USER_UPDATE_CHAT is the highest flag. All nine flags together give 4088, and none of them
     * uses the values below 8.
     */
    int USER_UPDATE_CHAT = 2048;

    /**
     * 进入会议室时已在会的用户，或新加入的用户
     */
    void onUserEnter(RoomUserInfo[] users);

    void onUserLeave(long userId);

    /**
     * 用户的状态改变，新的信息从 UserManager.getUser 读取
     *
     * @param controlUserId 改变音视频状态的用户，自己改变时与 userId 相同
     * @param mask          USER_UPDATE_*
     */
    void onUserUpdate(long controlUserId, long userId, int mask);

    void onApplyManagerResult(long userId, int result);

    /**
     * 会议室的聊天权限（OPERATE_PUBLIC_CHAT / OPERATE_PRIVATE_CHAT）
     */
    void onRoomChatPermission(RolePermission permission, boolean enable);

    void onWndState(RoomWndState wndState, boolean isFullState);

    /**
     * 用户请求本地的布局
     */
    void onRequestWndState(long fromUserId);

    void onShareTabSwitched(long shareId);

    void onVoteStarted(long userId, VoteInfo voteInfo);

    void onVoteStopped(long userId, long voteId);

    void onVoteClosed(long userId, long voteId);

    void onBrdVoteResult(long voteId, VoteInfo voteInfo);

    void onVoteResult(long userId, long voteId, boolean anonymous, VoteItemResult[] results);

    void onRoomClosed(int reason);

    void onUserKicked(long granterId);

    void onRoomRename(String roomName);

    void onRoomLock(boolean lock);

    /**
     * @param state 2 录制中
     */
    void onCloudRecordState(byte state);

    void onMeetingChar(int type, int align, String content, int rollTime, int fontColor, int fontSize);

    void onMeetingCharClose();

    void onVoiceMotivation(boolean enable);

    void onStartQuickRollCall(long userId, String content, long rollCallType);

    void onStopQuickRollCall(long rollCallId, String content);

    void onSystemMsg(int type, String data);

    /**
     * @param state 0 已连接，1 断开，2 重连成功
     */
    void onSessionState(int state);

    /**
     * 其他用户修改了本地的视频参数
     */
    void onVideoParam(VideoParam videoParam);

    /**
     * Each chat message arrives as one ChatMsgInfo, apart from the permission changes reported
     * through onRoomChatPermission.
     */
    void onChatMsg(ChatMsgInfo msg);
}
