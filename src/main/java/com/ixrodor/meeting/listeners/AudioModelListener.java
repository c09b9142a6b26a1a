package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;

/**
 * 音频模块的回调，在主线程上调用
 */
public interface AudioModelListener {

    /**
     * 用户的音频状态（申请、广播、关闭）改变
     */
    default void onAudioStateChanged(BaseUser user) {
    }

    /**
     * 本地音频被关闭
     *
     * @param reasonCode 原因，参见 IAudioModel.REASON_HOWLING
     */
    default void onAudioClosed(int reasonCode) {
    }
}
