/*
 * Per-room command channel; every method goes to native code. initAction registers the event
 * listener. The rest send user media and presenter states, chat, window state, chair and manager
 * requests, recording, room-wide switches, votes and role permissions for the room. States travel
 * as bytes or ints, with their meanings given per method where stated.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

/**
 * 会议室内的控制通道，由 native 实现，每个会议室一个
 */
public class MeetingRoomConfState {

    /**
     * 注册会议室事件的回调，会议室的事件从此开始送达
     */
    public native void initAction(MeetingRoomConfStateNotify notify);

    /**
     * @param state 1 申请发言，2 发言，0 关闭音频
     */
    public native void userAudioState(long userId, byte state);

    /**
     * @param state 1 申请视频，2 广播视频，0 关闭视频
     */
    public native void userVideoState(long userId, byte videoId, byte state);

    /**
     * @param toUserId 0 为公聊
     */
    public native void sendChatMsg(long toUserId, String msg);

    public native void userVNCState(long userId, byte state);

    public native void wndState(RoomWndState wndState, boolean broadcast);

    public native void tellWndState(long fromUserId, long toUserId, RoomWndState wndState);

    /**
     * @param state 1 申请主讲，2 授予主讲，0 放弃主讲
     */
    public native void userDataState(long userId, byte state);

    public native void reqChairRight(byte state, String password);

    public native void managerState(long userId, byte state);

    public native void userUpdateInfo(RoomUserInfo userInfo);

    public native void closeRoom(int reason, String source);

    public native void exitMainMeetingRoom();

    /**
     * Takes both the caller's own ID and the target's ID.
     */
    public native void kickUser(long selfId, long targetId);

    public native void roomLock(byte lock);

    /**
     * @param state 2 录制，0 停止
     */
    public native void writeServerRecordStatus(int state);

    public native void writeCloseMeetingChar();

    /**
     * Takes the target user list plus layout, timing and style values as plain ints.
     */
    public native void writeMeetingChar(long[] userList, int type, int align, int duration, String content,
                                        int rollTime, int textColor, int textSize);

    public native void ackQuickRollCall(long userId, long rollCallType, String result);

    public native void roomEnableVoiceMotivation(boolean enable);

    /**
     * The enable flag is a byte here and in userEnableChat, but a boolean in
     * roomEnableVoiceMotivation.
     */
    public native void roomEnableChat(byte enable);

    public native void userEnableChat(long userId, byte enable);

    public native void muteAll();

    /**
     * One call can both add and remove permissions for the named roles, each given as a string
     * array.
     */
    public native void setRolePermission(String[] roleNames, String[] addPermissions, String[] removePermissions);

    /**
     * Carries the voter, the vote's owner and the vote ID, together with either a give-up flag or
     * the chosen item results.
     */
    public native void voteResult(long userId, long ownerId, long voteId, boolean giveUp, VoteItemResult[] results);

    public native void closeVote(long userId, long voteId);
}
