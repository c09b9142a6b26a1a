package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * 聊天模块的回调，在主线程上调用
 */
public interface ChatModelListener {

    /**
     * 收到一条聊天消息
     */
    default void onReceiveChatMsg(ChatMsgInfo msg) {
    }

    /**
     * 聊天权限改变
     */
    default void onChatPermissionChanged(boolean pubChat, boolean privateChat) {
    }
}
