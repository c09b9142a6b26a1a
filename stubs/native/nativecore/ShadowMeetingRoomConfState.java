package nativecore;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashSet;

import static com.drabefen.nativeapi.adaptor.RolePermission.OPERATE_PRIVATE_CHAT;
import static com.drabefen.nativeapi.adaptor.RolePermission.OPERATE_PUBLIC_CHAT;
import static com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify.*;

/**
 * Stand-in for the native side of MeetingRoomConfState (see NativeRoom): each request changes the
 * room's table and posts the event that the room sends back.
 */
@Implements(value = MeetingRoomConfState.class, isInAndroidSdk = false)
public class ShadowMeetingRoomConfState {

    private static NativeRoom room() {
        return NativeCore.get().room;
    }

    @Implementation
    protected void initAction(MeetingRoomConfStateNotify notify) {
        room().register(notify);
    }

    @Implementation
    protected void userDataState(long userId, byte state) {
        NativeRoom room = room();
        if (state == 2) {
            // One main speaker: the one before gives way.
            for (RoomUserInfo user : room.users.values()) {
                if (user.dataState == 2 && user.dwUserID != userId) {
                    room.update(room.localUserId, user.dwUserID, USER_UPDATE_DATA, u -> u.dataState = 0);
                }
            }
        }
        room.update(room.localUserId, userId, USER_UPDATE_DATA, u -> u.dataState = state);
    }

    @Implementation
    protected void reqChairRight(byte state, String password) {
        NativeRoom room = room();
        if (room.chairPassword.equals(password)) {
            room.update(room.localUserId, room.localUserId, USER_UPDATE_MANAGER, u -> u.managerState = 2);
            room.post(n -> n.onApplyManagerResult(room.localUserId, 0));
        } else {
            room.post(n -> n.onApplyManagerResult(room.localUserId, 1));
        }
    }

    @Implementation
    protected void managerState(long userId, byte state) {
        room().update(userId, userId, USER_UPDATE_MANAGER, u -> u.managerState = state);
    }

    @Implementation
    protected void userUpdateInfo(RoomUserInfo info) {
        String nickName = info.strNickName;
        byte speakerState = info.speakerState;
        room().update(room().localUserId, info.dwUserID, USER_UPDATE_INFO, u -> {
            u.strNickName = nickName;
            u.speakerState = speakerState;
        });
    }

    @Implementation
    protected void closeRoom(int reason, String source) {
        room().closed(reason);
    }

    @Implementation
    protected void exitMainMeetingRoom() {
        room().closed(0);
    }

    @Implementation
    protected void kickUser(long selfId, long targetId) {
        room().leave(targetId);
    }

    @Implementation
    protected void roomLock(byte lock) {
        room().locked = lock == 1;
        room().post(n -> n.onRoomLock(lock == 1));
    }

    @Implementation
    protected void writeServerRecordStatus(int state) {
        room().recordState = state;
        room().post(n -> n.onCloudRecordState((byte) state));
    }

    @Implementation
    protected void writeCloseMeetingChar() {
        room().post(MeetingRoomConfStateNotify::onMeetingCharClose);
    }

    @Implementation
    protected void writeMeetingChar(long[] userList, int type, int align, int duration, String content,
                                    int rollTime, int textColor, int textSize) {
        room().post(n -> n.onMeetingChar(type, align, content, rollTime, textColor, textSize));
    }

    @Implementation
    protected void roomEnableVoiceMotivation(boolean enable) {
        RoomInfo current = NativeCore.get().currentRoom;
        current.isEnableVoiceMotivation = (byte) (enable ? 1 : 0);
        room().post(n -> n.onVoiceMotivation(enable));
    }

    @Implementation
    protected void roomEnableChat(byte enable) {
        room().roomChat = enable == 1;
        for (RoomUserInfo user : room().users.values()) {
            user.hasRoomPubChatPermission = enable;
            user.hasRoomPrivateChatPermission = enable;
        }
        room().post(n -> n.onRoomChatPermission(OPERATE_PUBLIC_CHAT, enable == 1));
        room().post(n -> n.onRoomChatPermission(OPERATE_PRIVATE_CHAT, enable == 1));
    }

    @Implementation
    protected void userEnableChat(long userId, byte enable) {
        room().update(room().localUserId, userId, USER_UPDATE_CHAT, u -> {
            u.isEnableChat = enable;
            u.hasUserPubChatPermission = enable;
            u.hasUserPrivateChatPermission = enable;
        });
    }

    @Implementation
    protected void muteAll() {
        NativeRoom room = room();
        for (RoomUserInfo user : room.users.values()) {
            if (user.dwUserID != room.localUserId && user.audioChannel.state != 0) {
                room.update(room.localUserId, user.dwUserID, USER_UPDATE_AUDIO, u -> u.audioChannel.state = 0);
            }
        }
    }

    @Implementation
    protected void setRolePermission(String[] roleNames, String[] addPermissions, String[] removePermissions) {
        for (String role : roleNames) {
            HashSet<String> removed = new HashSet<>(room().roleRemoved.getOrDefault(role, new HashSet<>()));
            removed.removeAll(Arrays.asList(addPermissions));
            removed.addAll(Arrays.asList(removePermissions));
            room().roleRemoved.put(role, removed);
        }
    }

    @Implementation
    protected void wndState(RoomWndState wndState, boolean broadcast) {
        room().wndState = wndState;
    }

    @Implementation
    protected void tellWndState(long fromUserId, long toUserId, RoomWndState wndState) {
        room().toldWndStates.put(toUserId, wndState);
    }

    @Implementation
    protected void ackQuickRollCall(long userId, long rollCallType, String result) {
        room().rollCallAnswers.add(new NativeRoom.RollCallAnswer(userId, rollCallType, result));
    }

    @Implementation
    protected void userVNCState(long userId, byte state) {
        room().update(userId, userId, USER_UPDATE_VNC, u -> u.vncState = state);
    }

    @Implementation
    protected void userAudioState(long userId, byte state) {
        if (userId == room().localUserId && room().refusesOwnAudio(userId, state)) {
            return;
        }
        room().update(room().localUserId, userId, USER_UPDATE_AUDIO, u -> u.audioChannel.state = state);
    }

    @Implementation
    protected void userVideoState(long userId, byte videoId, byte state) {
        room().update(room().localUserId, userId, USER_UPDATE_VIDEO, u -> {
            for (VideoChannel channel : u.vclmgr.lsChannel) {
                if (channel.id == videoId) {
                    channel.state = state;
                }
            }
        });
    }

    @Implementation
    protected void sendChatMsg(long toUserId, String msg) {
        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = room().localUserId;
        info.dstUserId = toUserId;
        info.message = msg;
        info.time = System.currentTimeMillis();
        room().sentChats.add(info);
    }

    @Implementation
    protected void voteResult(long userId, long ownerId, long voteId, boolean giveUp, VoteItemResult[] results) {
        NativeCore.get().share.ballots.add(new NativeShare.Ballot(userId, ownerId, voteId, giveUp, results));
    }

    @Implementation
    protected void closeVote(long userId, long voteId) {
        room().post(n -> n.onVoteClosed(userId, voteId));
    }
}
