/*
 * Extends the public meeting interface with internal calls, including access to the asynchronous
 * notifier and a callback for a change of main speaker.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.modules.MeetingModelNotifier;

/**
 * <code>IMeetingModelInner</code>功能描述: 仅供MeetingModelImpl内部使用的接口
 * <p/>
 */
public interface IMeetingModelInner extends IMeetingModel {
    /**
     * 获取异步会议回调通知器
     */
    MeetingModelNotifier getMeetingModelNotifier();

    void requestBroadcastRight();

    void startOrStopVoiceStimulation(boolean start);

    /**
     * Receives the new main speaker as a BaseUser.
     */
    void onMainSpeakerChanged(BaseUser mainSpeakerUser);
}
