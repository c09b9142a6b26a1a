package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * <code>ILayoutModel</code>功能描述: 会议布局相关操作接口
 * <p/>
 */
public interface ILayoutModel {

    /**
     * 添加监听器
     *
     * @param listenerImpl
     */
    void addListener(LayoutModelListener listenerImpl);

    /**
     * 移除监听器
     *
     * @param listenerImpl
     */
    void removeListener(LayoutModelListener listenerImpl);

    /**
     * 设置布局类型
     *
     * @param layoutType
     */
    void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle);

    /**
     * 取消全屏排版
     */
    boolean cancelFullScreen();

    /**
     * 设置LayoutInfo 监听
     */
    void setLayoutModelListener(LayoutModelListener layoutModelListener);

    /**
     * 布局服务端广播
     */
    void broadcastLayout();

}
