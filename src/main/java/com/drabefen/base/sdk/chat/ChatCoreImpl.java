/*
 * Forwards chat operations to the ChatModel that MeetingModule returns for the "CHAT_MODEL" key:
 * listener registration, sending, cached and unread message queries, and permission checks. No
 * state is held here. Each method fetches the model anew and returns its result unchanged, so
 * error codes and lists come straight from the model.
 */
package com.drabefen.base.sdk.chat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.ixrodor.meeting.modules.ChatModel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.List;

/**
 * 聊天模块实现类
 */
public class ChatCoreImpl implements IChatCoreInterface {

    /**
     * The model is looked up on every call rather than cached, and there is no null check. The
     * chat model therefore has to be registered under this key before any method here is used, or
     * the call fails with a NullPointerException.
     */
    private ChatModel getChatModel() {
        return (ChatModel) MeetingModule.getInstance().queryInterface("CHAT_MODEL");
    }

    @Override
    public void addEventListener(ChatModelListener chatModelListener) {
        getChatModel().addListener(chatModelListener);
    }

    @Override
    public void removeEventListener(ChatModelListener chatModelListener) {
        getChatModel().removeListener(chatModelListener);
    }

    @Override
    public int sendChatMessage(long toUserID, String msg) {
        return getChatModel().sendChatMessage(toUserID, msg);
    }

    @Override
    public List<ChatMsgInfo> getCacheChatMsg() {
        return getChatModel().getCacheChatMsg();
    }

    @Override
    public int getMsgCount() {
        return getChatModel().getMsgCount();
    }

    @Override
    public List<ChatMsgInfo> getUnReadMsg() {
        return getChatModel().getUnReadMsg();
    }

    @Override
    public int getUnReadMsgCount() {
        return getChatModel().getUnReadMsgCount();
    }

    @Override
    public boolean hasPubChatPermission() {
        return getChatModel().hasPubChatPermission();
    }

    @Override
    public boolean hasPrivateChatPermission() {
        return getChatModel().hasPrivateChatPermission();
    }
}
