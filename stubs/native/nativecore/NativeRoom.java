package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the meeting room that the native core keeps (see NativeCore): the room's user table,
 * the role rights and the room's switches. MeetingRoomConfState's requests change this table, and
 * the matching event is posted to the registered notify on the main looper, as the core posts its
 * events to the client's thread. A test or the example seats the local user and adds the others.
 */
public final class NativeRoom {

    /** The room's event receiver, set by MeetingRoomConfState.initAction; null once the room is left. */
    MeetingRoomConfStateNotify notify;

    public final Map<Long, RoomUserInfo> users = new LinkedHashMap<>();
    public long localUserId;
    /** The password that reqChairRight must give to become manager. */
    public String chairPassword = "";

    // What the room last received, for the client to read back.
    public RoomWndState wndState;
    public final List<ChatMsgInfo> sentChats = new ArrayList<>();
    /** The named rights that setRolePermission took away from each role. */
    public final Map<String, Set<String>> roleRemoved = new HashMap<>();
    public boolean locked;
    public int recordState;
    public boolean roomChat = true;
    /** The roll-call answers the room passed on, and the layout told to each user, by that user. */
    public final List<RollCallAnswer> rollCallAnswers = new ArrayList<>();
    public final Map<Long, RoomWndState> toldWndStates = new HashMap<>();

    /** A roll-call answer: the answering user, the roll call's type and the result. */
    public static final class RollCallAnswer {
        public final long userId, type;
        public final String result;

        RollCallAnswer(long userId, long type, String result) {
            this.userId = userId;
            this.type = type;
            this.result = result;
        }
    }

    /** What the room answers a request for a right the user does not hold. */
    public static final int NO_RIGHT = 4103;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long nextRightIndex = 1;

    /** Seats the local user in the room that ConfDataContainer holds as current. */
    public void enter(RoomInfo room, RoomUserInfo localUser) {
        NativeCore.get().currentRoom = room;
        localUserId = localUser.dwUserID;
        users.put(localUser.dwUserID, localUser);
    }

    /** Registers the room's event receiver and tells it of the users already present, as a room tells a newcomer. */
    void register(MeetingRoomConfStateNotify receiver) {
        notify = receiver;
        List<RoomUserInfo> present = new ArrayList<>(users.values());
        present.removeIf(user -> user.dwUserID == localUserId);
        if (!present.isEmpty()) {
            RoomUserInfo[] entered = copies(present.toArray(new RoomUserInfo[0]));
            post(n -> n.onUserEnter(entered));
        }
    }

    /** Another user joins: the client hears onUserEnter. */
    public void join(RoomUserInfo... joined) {
        for (RoomUserInfo user : joined) {
            users.put(user.dwUserID, user);
        }
        post(n -> n.onUserEnter(copies(joined)));
    }

    /** Another user leaves. */
    public void leave(long userId) {
        users.remove(userId);
        post(n -> n.onUserLeave(userId));
    }

    /** Posts any other room event, as the core would. */
    public void post(Consumer<MeetingRoomConfStateNotify> event) {
        MeetingRoomConfStateNotify target = notify;
        if (target != null) {
            handler.post(() -> event.accept(target));
        }
    }

    RoomUserInfo copyOf(long userId) {
        RoomUserInfo user = users.get(userId);
        return user == null ? null : copy(user);
    }

    private RoomUserInfo[] copies(RoomUserInfo[] list) {
        RoomUserInfo[] result = new RoomUserInfo[list.length];
        for (int i = 0; i < list.length; i++) {
            result[i] = copy(list[i]);
        }
        return result;
    }

    /** A copy that shares no audio or video channel with the table. */
    private static RoomUserInfo copy(RoomUserInfo user) {
        RoomUserInfo copy = NativeCore.copy(user);
        copy.audioChannel = NativeCore.copy(user.audioChannel);
        copy.vclmgr = new VideoChannelManager();
        for (VideoChannel channel : user.vclmgr.lsChannel) {
            copy.vclmgr.lsChannel.add(NativeCore.copy(channel));
        }
        return copy;
    }

    /** Changes a user in the table and tells the client, as a change made by controlUserId. */
    void update(long controlUserId, long userId, int mask, Consumer<RoomUserInfo> change) {
        RoomUserInfo user = users.get(userId);
        if (user == null) {
            return;
        }
        change.accept(user);
        post(n -> n.onUserUpdate(controlUserId, userId, mask));
    }

    void closed(int reason) {
        post(n -> n.onRoomClosed(reason));
        notify = null;
    }

    // ---- rights ----

    private static final Set<RolePermission> ATTENDER = EnumSet.of(RolePermission.APPLY_PRESENTER,
            RolePermission.APPSHARE, RolePermission.CREATE_APPSHARE, RolePermission.CHAT,
            RolePermission.OPERATE_PUBLIC_CHAT, RolePermission.OPERATE_PRIVATE_CHAT, RolePermission.WHITEBOARD,
            RolePermission.MARK_WHITEBOARD, RolePermission.WHITEBOARD_TURN_PAGE, RolePermission.SAVE_WHITEBOARD);
    private static final Set<RolePermission> LISTENER = EnumSet.of(RolePermission.CHAT,
            RolePermission.OPERATE_PUBLIC_CHAT, RolePermission.OPERATE_PRIVATE_CHAT);

    /**
     * Whether the room refuses a user's request to broadcast (2) their own audio: while setRolePermission
     * has removed BroadcastOwnAudio from their role (mentee: attender, audit: listener).
     */
    boolean refusesOwnAudio(long userId, int state) {
        RoomUserInfo user = users.get(userId);
        String role = user == null ? "" : user.userRight == RoomUserInfo.USERRIGHT_ATTENDER ? "mentee"
                : user.userRight == RoomUserInfo.USERRIGHT_LISTENER ? "audit" : "";
        return state == 2 && roleRemoved.getOrDefault(role, Set.of()).contains("BroadcastOwnAudio");
    }

    /** A chair or a manager holds every right, an attender the attender's, a listener the listener's. */
    boolean hasPermissions(long userId, RolePermission... permissions) {
        RoomUserInfo user = users.get(userId == 0 ? localUserId : userId);
        if (user == null) {
            return false;
        }
        if (user.userRight == RoomUserInfo.USERRIGHT_CHAIR || user.managerState == 2) {
            return true;
        }
        Set<RolePermission> held = user.userRight == RoomUserInfo.USERRIGHT_LISTENER ? LISTENER : ATTENDER;
        return held.containsAll(Arrays.asList(permissions));
    }

    /**
     * Grants every request and release, but a whiteboard (request type 6) only to a user who holds
     * the whiteboard right, with a new right index, and the app-share right (type 4) as NativeShare
     * decides; a refused request answers NO_RIGHT. A query
     * answers 0. The operate and type are echoed.
     */
    void sendCmd(RolePermissionEngine.ObserverWrapper observer) {
        long operate = field(observer, "operate");
        long requestType = field(observer, "requestType");
        long rightIndex = field(observer, "rightIndex");
        long userId = field(observer, "userId");
        int result = 0;
        if (operate == 1 && requestType == 6) {
            if (hasPermissions(userId, RolePermission.WHITEBOARD)) {
                rightIndex = nextRightIndex++;
            } else {
                result = NO_RIGHT;
            }
        }
        long index = rightIndex;
        if (requestType == 4) {
            result = NativeCore.get().share.shareRight(observer, userId, operate);
        }
        int answer = result;
        handler.post(() -> observer.onResult(answer, userId, operate, requestType, index));
    }

    private static long field(Object observer, String name) {
        try {
            Field field = RolePermissionEngine.ObserverWrapper.class.getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(observer)).longValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
