/*
 * Sends the local user's chat through the conference state after a three-part permission check,
 * and keeps every message of the meeting, sent or received, in one list in arrival order. Sent
 * messages enter the cache already read; received ones come in through onReceiveChatMsg unread and
 * are passed to listeners through runOnUiThread. A message is unread when someone else sent it,
 * publicly or to the local user, and getUnReadMsg has not returned it yet; that method is the only
 * one that marks received messages read. onChatPermissionChanged recomputes both permissions and
 * hands them on as two booleans.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Public (to user 0) and private chat of the local user, and the cache of this meeting's messages,
 * both sent and received.
 */
public class ChatModel extends ModelBase {
    private static final String TAG = "ChatModel";

    private final CopyOnWriteArrayList<ChatModelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * In arrival order. All access holds the list's own monitor, as messages arrive on the native
     * thread.
     */
    private final List<ChatMsgInfo> messages = new ArrayList<>();

    @Override
    public void release() {
        listeners.clear();
        // Clearing under the list's lock keeps release from racing a message arriving on the
        // native thread.
        synchronized (messages) {
            messages.clear();
        }
    }

    public void addListener(ChatModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatModelListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * @param toUserId 0 为公聊
     * @return 0 sent, -2 without the chat permission, -5 for empty text or no local user
     */
    public int sendChatMessage(long toUserId, String msg) {
        BaseUser localUser = getLocalUser();
        // Whitespace-only text is refused like null, so "  " gives -5; the text sent and cached is
        // msg as given, untrimmed.
        if (msg == null || msg.trim().isEmpty() || localUser == null) {
            return -5;
        }
        // User 0 means public chat; any other id is a private message and needs the private chat
        // permission.
        boolean permitted = toUserId == 0 ? hasPubChatPermission() : hasPrivateChatPermission();
        if (!permitted) {
            Log.w(TAG, "local User does not have the chat permission, toUserId = " + toUserId);
            return -2;
        }
        // The cache entry is made only after sending a permitted, non-empty message, and its time
        // is the local clock.
        getConfState().sendChatMsg(toUserId, msg);

        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = localUser.getUserId();
        info.dstUserId = toUserId;
        info.srcNickName = localUser.getNickName();
        info.message = msg;
        info.time = System.currentTimeMillis();
        // Starts read, and isUnread skips own messages by sender id anyway, so sent messages never
        // count as unread.
        info.read = true;
        synchronized (messages) {
            messages.add(info);
        }
        return 0;
    }

    /**
     * @return a copy of the cache, oldest first
     */
    public List<ChatMsgInfo> getCacheChatMsg() {
        synchronized (messages) {
            // A new list, so callers may iterate while messages arrive; the ChatMsgInfo objects in
            // it are the cached ones, so changing them changes the cache.
            return new ArrayList<>(messages);
        }
    }

    public int getMsgCount() {
        synchronized (messages) {
            return messages.size();
        }
    }

    /**
     * Messages from others, public or to the local user, not read yet. They count as read once
     * returned here.
     */
    public List<ChatMsgInfo> getUnReadMsg() {
        List<ChatMsgInfo> unread = new ArrayList<>();
        // Read before the lock; with no local user it is 0, so only public messages from non-zero
        // senders count.
        long localUserId = localUserId();
        synchronized (messages) {
            for (ChatMsgInfo msg : messages) {
                if (isUnread(msg, localUserId)) {
                    // Marked read as they are returned, so a second call gives an empty list
                    // unless new messages came in.
                    msg.read = true;
                    unread.add(msg);
                }
            }
        }
        return unread;
    }

    /**
     * Same rule as getUnReadMsg but marks nothing, so repeated calls give the same number.
     */
    public int getUnReadMsgCount() {
        int count = 0;
        long localUserId = localUserId();
        synchronized (messages) {
            for (ChatMsgInfo msg : messages) {
                if (isUnread(msg, localUserId)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Needs the room's and the user's public chat switch, plus the OPERATE_PUBLIC_CHAT right.
     */
    public boolean hasPubChatPermission() {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return false;
        }
        RoomUserInfo info = localUser.getRoomUserInfo();
        // All three must hold, and the switches are checked first, so the permission engine is
        // only asked when both allow; e.g. room switch enabled but user switch disabled gives
        // false whatever the role.
        return isAllowed(info.hasRoomPubChatPermission)
                && isAllowed(info.hasUserPubChatPermission)
                && RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                RolePermission.OPERATE_PUBLIC_CHAT);
    }

    /**
     * Needs the room's and the user's private chat switch, plus the OPERATE_PRIVATE_CHAT right.
     */
    public boolean hasPrivateChatPermission() {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return false;
        }
        RoomUserInfo info = localUser.getRoomUserInfo();
        return isAllowed(info.hasRoomPrivateChatPermission)
                && isAllowed(info.hasUserPrivateChatPermission)
                && RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                RolePermission.OPERATE_PRIVATE_CHAT);
    }

    /**
     * 收到聊天消息：缓存后在主线程通知监听者
     */
    public void onReceiveChatMsg(ChatMsgInfo msg) {
        // A null message is neither cached nor passed on.
        if (msg == null) {
            return;
        }
        synchronized (messages) {
            // Cached before the listeners are posted, so a listener calling getCacheChatMsg or
            // getUnReadMsgCount already finds it.
            messages.add(msg);
        }
        runOnUiThread(() -> {
            for (ChatModelListener listener : listeners) {
                listener.onReceiveChatMsg(msg);
            }
        });
    }

    /**
     * 聊天权限改变：在主线程把当前的公聊、私聊权限告诉监听者
     */
    public void onChatPermissionChanged() {
        // Both are read on the calling thread before posting, so listeners get the values at the
        // time of the change.
        boolean pubChat = hasPubChatPermission();
        boolean privateChat = hasPrivateChatPermission();
        runOnUiThread(() -> {
            for (ChatModelListener listener : listeners) {
                listener.onChatPermissionChanged(pubChat, privateChat);
            }
        });
    }

    /**
     * A switch not set yet (STATE_INITIALIZE) counts as allowed.
     */
    private static boolean isAllowed(byte state) {
        // Any other value, such as a disabled switch, counts as not allowed.
        return state == RoomUserInfo.STATE_ENABLE || state == RoomUserInfo.STATE_INITIALIZE;
    }

    private static boolean isUnread(ChatMsgInfo msg, long localUserId) {
        // Example with local id 7: 3→0 and 3→7 count if unread, 3→9 does not, and 7→0 never does.
        return !msg.read && msg.srcUserId != localUserId
                && (msg.dstUserId == 0 || msg.dstUserId == localUserId);
    }

    private long localUserId() {
        BaseUser localUser = getLocalUser();
        // 0 stands in for a missing local user, the same id that dstUserId uses for public chat.
        return localUser == null ? 0 : localUser.getUserId();
    }
}
