/*
 * Public meeting-control entry point that forwards each call to a MeetingControlCoreImpl, several
 * of them under different names. setUserChatEnable maps to enableChat, setAllMute to setAllMuted,
 * setRoomChatEnable to enableRoomChat, and setVoiceIncentiveEnable to enableVoiceIncentive.
 * Listener, layout and room-info calls keep their names, and results come back unchanged from the
 * meeting or layout model.
 */
package com.drabefen.base.sdk.meeting;

import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MeetingManager extends BaseManager {

    /**
     * Built when the manager is constructed, and the core captures the MeetingModule instance at
     * that moment.
     */
    private IMeetingCoreInterface iMeetingCoreInterface = new MeetingControlCoreImpl();

    /**
     * 添加接口监听
     * @param meetingModelListener 回调接口
     */
    public void addEventListener(MeetingModelListener meetingModelListener) {
        // Does nothing when the meeting model is not yet registered. A listener added too early is
        // dropped without error and has to be added again later.
        iMeetingCoreInterface.addEventListener(meetingModelListener);
    }

    /**
     * 移除接口监听
     * @param meetingModelListener 回调接口
     */
    public void removeEventListener(MeetingModelListener meetingModelListener) {
        iMeetingCoreInterface.removeEventListener(meetingModelListener);

    }

    /**
     * 启动会议室
     */
    public void startMeetingRoom() {
        // Unlike the room, chat, kick, exit and energy calls below, this does not go through the
        // meeting model; it calls setup on the module instead.
        iMeetingCoreInterface.startMeetingRoom();
    }

    /**
     * 关闭会议室
     * @param reasonCode 关闭原因
     * @param reason 关闭原因
     */
    public void closeMeeting(int reasonCode, String reason) {
        iMeetingCoreInterface.closeMeeting(reasonCode, reason);
    }

    /**
     * 允许/禁止userId发言
     * @param userId 用户id
     * @param bCanSpeak 能否发言
     * @return 错误码
     */
    public int setUserChatEnable(long userId, boolean bCanSpeak) {
        // Returns the meeting model's int error code unchanged. The same holds for the mute,
        // private-chat, kick and voice incentive setters.
        return iMeetingCoreInterface.enableChat(userId, bCanSpeak);
    }

    /**
     * 允许或禁止所有人聊天(全员禁言)
     * @param bAllMuted 能否所有人发言
     */
    public int setAllMute(boolean bAllMuted) {
        return iMeetingCoreInterface.setAllMuted(bAllMuted);
    }

    /**
     * 是否允许/禁止私聊(全员禁止私聊)
     * @param bAllowPrivateChat 是否允许私聊
     */
    public int setRoomChatEnable(boolean bAllowPrivateChat) {
        return iMeetingCoreInterface.enableRoomChat(bAllowPrivateChat);
    }

    /**
     * 退出会议室
     */
    public void exitMeeting() {
        iMeetingCoreInterface.exitMeeting();

    }

    /**
     * 踢人
     * @param userId 用户id
     * @return 错误码
     */
    public int kickUser(long userId) {
        return iMeetingCoreInterface.kickUser(userId);
    }

    /**
     * 设置激励状态
     * @param bEnable 开闭此功能
     * @return 错误码
     */
    public int setVoiceIncentiveEnable(boolean bEnable) {
        return iMeetingCoreInterface.enableVoiceIncentive(bEnable);
    }

    /**
     * 得到房间信息
     * @return   房间信息实体
     */
    public RoomInfo getRoomInfo() {
        return iMeetingCoreInterface.getRoomInfo();
    }

    public void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle) {
        iMeetingCoreInterface.setMeetingLayoutType(layoutType, splitStyle);
    }

    public void broadcastLayout() {
        iMeetingCoreInterface.broadcastLayout();
    }

    public void removeLayoutListener(LayoutModelListener listener) {
        iMeetingCoreInterface.removeLayoutListener(listener);
    }

    public void addLayoutListener(LayoutModelListener listener) {
        iMeetingCoreInterface.addLayoutListener(listener);
    }

    /**
     * 更新音频能量状态
     */
    public void updateAudioEnergyState(boolean bOpen) {
        // Both branches forward true or false, which is identical to passing bOpen straight
        // through.
        if (bOpen) {
            iMeetingCoreInterface.updateAudioEnergyState(true);
        } else {
            iMeetingCoreInterface.updateAudioEnergyState(false);
        }
    }
}
