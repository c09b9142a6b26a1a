package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;

/**
 * 视频模块的回调，在主线程上调用
 */
public interface VideoModelListener {

    /**
     * 用户的视频状态（申请、广播、关闭）改变
     */
    default void onVideoStateChanged(BaseUser user) {
    }
}
