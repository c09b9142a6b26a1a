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
     * The chat model is looked up on every call and never cached. There is no null check, so every
     * method below assumes a ChatModel is registered under this key.
     */
    private ChatModel getiChatModel() {
        return (ChatModel) MeetingModule.getInstance().queryInterface("CHAT_MODEL");
    }

    @Override
    public void addEventListener(ChatModelListener chatModelListener) {
        getiChatModel().addListener(chatModelListener);
    }

    @Override
    public void removeEventListener(ChatModelListener chatModelListener) {
        getiChatModel().removeListener(chatModelListener);
    }

    /**
     * Returns the model's error code unchanged.
     */
    @Override
    public int sendChatMessage(long toUserID, String msg) {
        return getiChatModel().sendChatMessage(toUserID, msg);
    }

    @Override
    public List<ChatMsgInfo> getCacheChatMsg() {
        return getiChatModel().getCacheChatMsg();
    }

    @Override
    public int getMsgCount() {
        return getiChatModel().getMsgCount();
    }

    @Override
    public List<ChatMsgInfo> getUnReadMsg() {
        return getiChatModel().getUnReadMsg();
    }

    @Override
    public int getUnReadMsgCount() {
        return getiChatModel().getUnReadMsgCount();
    }

    @Override
    public boolean hasPubChatPermission() {
        return getiChatModel().hasPubChatPermission();
    }

    @Override
    public boolean hasPrivateChatPermission() {
        return getiChatModel().hasPrivateChatPermission();
    }
}
