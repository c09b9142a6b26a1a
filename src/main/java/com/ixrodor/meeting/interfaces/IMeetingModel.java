package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * 功能描述: 会议相关操作的接口。注册监听等操作请采用{@link #addMeetingModelListener(MeetingModelListener)}接口进行。
 */
public interface IMeetingModel {

    /**
     * 结束并退出会议。
     */
    void exitMeeting();

    /**
     * 设置全员禁言
     *
     * @param isMuted
     * @return 操作结果
     */
    int setAllMuted(boolean isMuted);

    /**
     * 移除用户
     *
     * @param userId
     * @return 操作结果
     */
    int kickUser(long userId);

    /**
     * 应答快速点名
     *
     * @param roomId
     * @param userId
     * @param memo
     */
    void ackQuickRollCall(long roomId, long userId, String memo);

    /**
     * 使能声音跟踪
     *
     * @param enable
     */
    int enableVoiceTrack(boolean enable);

    /**
     * 使能声音激励
     *
     * @param enable
     */
    int enableVoiceIncentive(boolean enable);

    /**
     * 声音激励监听
     *
     * @param enable
     */
    void updateAudioEnergyState(boolean enable);

    /**
     * 会场聊天使能状态
     *
     * @param enable
     * @return 操作结果
     */
    int enableRoomChat(boolean enable);

    /**
     * 启用聊天
     *
     * @param userId
     * @param enable
     * @return 操作结果
     */
    int enableChat(long userId, boolean enable);

    /**
     * 云录播
     *
     * @param clound
     * @return 操作结果
     */
    int cloudRecord(boolean clound);

    /**
     * 会场锁定或激活
     *
     * @param lock {@code true},锁定； {@code false},不锁定；
     * @return 操作结果
     */
    int roomLock(boolean lock);

    /**
     * 关闭会议。
     */
    void closeMeeting(int closeCode, String reason);

    /**
     * Gets room info.
     *
     * @return the room info
     */
    RoomInfo getRoomInfo();

    /**
     * 添加会议模块监听者
     *
     * @param meetingModelListener
     */
    void addMeetingModelListener(MeetingModelListener meetingModelListener);

    /**
     * 移除会议模块监听者
     *
     * @param meetingModelListener
     */
    void removeMeetingModelListener(MeetingModelListener meetingModelListener);

    /**
     * 开启/关闭会中字幕
     *
     * @return 操作结果
     */
    int enableMeetingSubtitles(boolean enable);

    /**
     * 关闭会议字幕
     *
     * @return 操作结果
     */
    int closeMeetingSubtitles();

    /**
     * 写入会议字幕
     */
    void writeMeetingSubtitles(MeetingRoomSubtitle subtitle);

}
