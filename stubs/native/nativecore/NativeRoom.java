package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long nextRightIndex = 1;

    /** Seats the local user in the room that ConfDataContainer holds as current. */
    public void enter(RoomInfo room, RoomUserInfo localUser) {
        NativeCore.get().currentRoom = room;
        localUserId = localUser.dwUserID;
        users.put(localUser.dwUserID, localUser);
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
        return user == null ? null : NativeCore.copy(user);
    }

    private RoomUserInfo[] copies(RoomUserInfo[] list) {
        RoomUserInfo[] result = new RoomUserInfo[list.length];
        for (int i = 0; i < list.length; i++) {
            result[i] = NativeCore.copy(list[i]);
        }
        return result;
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
     * Grants every request and release but those of the app-share right (NativeShare); a query
     * answers 0. The operate and type are echoed.
     */
    void sendCmd(RolePermissionEngine.ObserverWrapper observer) {
        long operate = field(observer, "operate");
        long requestType = field(observer, "requestType");
        long rightIndex = field(observer, "rightIndex");
        long userId = field(observer, "userId");
        if (operate == 1 && requestType == 6) {
            rightIndex = nextRightIndex++;
        }
        long index = rightIndex;
        int result = requestType == 4 ? NativeCore.get().share.shareRight(observer, userId, operate) : 0;
        handler.post(() -> observer.onResult(result, userId, operate, requestType, index));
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
