package com.drabefen.base.sdk.meeting;

import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * Meeting control contract. Methods returning int pass back the model's error code unchanged.
 */
public interface IMeetingCoreInterface {
    /**
     * 添加接口监听
     *
     * @param meetingModelListener 回调接口
     */
    void addEventListener(MeetingModelListener meetingModelListener);

    /**
     * 移除接口监听
     *
     * @param meetingModelListener 回调接口
     */
    void removeEventListener(MeetingModelListener meetingModelListener);

    /**
     * 启动会议室
     */
    void startMeetingRoom();

    /**
     * 关闭会议室
     *
     * @param reasonCode 关闭原因
     * @param reason     关闭原因
     */
    void closeMeeting(int reasonCode, String reason);

    /**
     * 允许/禁止userId发言
     *
     * @param userId    用户id
     * @param bCanSpeak 能否发言
     * @return 错误码
     */
    int enableChat(long userId, boolean bCanSpeak);

    /**
     * 允许或禁止所有人聊天
     *
     * @param bAllMuted 能否所有人发言
     */
    int setAllMuted(boolean bAllMuted);

    /**
     * 是否允许/禁止私聊
     *
     * @param bAllowPrivateChat 是否允许私聊
     */
    int enableRoomChat(boolean bAllowPrivateChat);

    /**
     * 退出会议室
     */
    void exitMeeting();

    /**
     * 踢人
     *
     * @param userId 用户id
     * @return 错误码
     */
    int kickUser(long userId);

    /**
     * 设置激励状态
     *
     * @param bEnable 开闭此功能
     * @return 错误码
     */
    int enableVoiceIncentive(boolean bEnable);

    /**
     * 得到房间信息
     *
     * @return 房间信息实体
     */
    RoomInfo getRoomInfo();


    /**
     * Layout listeners and the two layout calls below are served by the layout model, not the
     * meeting model.
     */
    void removeLayoutListener(LayoutModelListener listener);


    void addLayoutListener(LayoutModelListener listener);


    /**
     * Layout type and split style are always set together in one call.
     */
    void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle);


    /**
     * Passed straight to the layout model's broadcastLayout.
     */
    void broadcastLayout();

    /**
     * 更新音频能量状态
     */
    void updateAudioEnergyState(boolean bOpen);
}
