package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.MeetingInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 *  视频布局的观察者
 */
public interface LayoutModelListener {

    /**
     * 视频布局切换
     *
     * @param info 当前的视频布局
     */
    default void onLayoutChanged(MeetingInfo info) {
    }

    /**
     * 视频布局切换
     *
     * @param roomWndState 底层视频布局
     */
    default void onLayoutChanged(RoomWndState roomWndState) {
    }

    /**
     * 初始化当前视频布局
     *
     * @param roomWndState 当前视频布局类型
     */
    default void initLayoutType(RoomWndState roomWndState) {
    }

}
