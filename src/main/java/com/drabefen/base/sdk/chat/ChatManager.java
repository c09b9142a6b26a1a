/*
 * Public chat entry point that hands every call unchanged to a ChatCoreImpl, which in turn reaches
 * the module's chat model. Callers receive the model's return values as they are, such as the int
 * code from sendChatMessage.
 */
package com.drabefen.base.sdk.chat;

import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.List;

public class ChatManager extends BaseManager {

    /**
     * Held through the interface type. The instance created here keeps no state of its own, so
     * separate managers all reach the chat model through the same MeetingModule.getInstance()
     * lookup.
     */
    private IChatCoreInterface iChatCoreInterface = new ChatCoreImpl();

    public void addEventListener(ChatModelListener chatModelListener) {
        iChatCoreInterface.addEventListener(chatModelListener);
    }

    public void removeEventListener(ChatModelListener chatModelListener) {
        iChatCoreInterface.removeEventListener(chatModelListener);
    }

    public int sendChatMessage(long toUserID, String msg) {
        return iChatCoreInterface.sendChatMessage(toUserID, msg);
    }

    public List<ChatMsgInfo> getCacheChatMsg() {
        return iChatCoreInterface.getCacheChatMsg();
    }

    public int getMsgCount() {
        return iChatCoreInterface.getMsgCount();
    }

    public List<ChatMsgInfo> getUnReadMsg() {
        return iChatCoreInterface.getUnReadMsg();
    }

    public int getUnReadMsgCount() {
        return iChatCoreInterface.getUnReadMsgCount();
    }

    public boolean hasPubChatPermission() {
        return iChatCoreInterface.hasPubChatPermission();
    }

    public boolean hasPrivateChatPermission() {
        return iChatCoreInterface.hasPrivateChatPermission();
    }
}
