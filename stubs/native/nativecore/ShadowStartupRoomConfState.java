package nativecore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Consumer;

import platform.MeetingPlatform;

/**
 * Stand-in for the native side of StartupRoomConfState (see NativeCore): enters the room of the
 * login cache (or the current room) on the platform, as the account the cache names, or as a
 * visitor. Steps 1-4 are reported (4: entered), then the local user is seated in NativeRoom and the
 * result is 0. An unknown room ends with 8469, an account that can't sign in with 4101/4102. A room
 * password that the cache doesn't hold asks for one (true once a given password was wrong).
 * verifyUser gives the visitor an id and reports step 11.
 */
@Implements(value = StartupRoomConfState.class, isInAndroidSdk = false)
public class ShadowStartupRoomConfState {

    static final int ROOM_NOT_FOUND = 8469;
    static final int VISITOR_VERIFIED = 11;

    // The notify belongs to StartupRoomManager, a singleton that sets it once per process.
    private StartupRoomConfStateNotify notify;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    protected void initAction(StartupRoomConfStateNotify notify) {
        this.notify = notify;
    }

    @Implementation
    protected void startupMeetingRoom() {
        startup();
    }

    @Implementation
    protected void startupMeetingRoomWhenUserSelectedRoom() {
        startup();
    }

    /** confirm: go on with the password now in the login cache; false gives up. */
    @Implementation
    protected void startupMeetingRoomWhenInputRoomPassWord(boolean confirm) {
        if (confirm) {
            startup();
        } else {
            cancelStartup();
        }
    }

    @Implementation
    protected void verifyUser() {
        handler.removeCallbacksAndMessages(null);
        NativeCore core = NativeCore.get();
        step(n -> n.onState(1));
        if (core.platform.rooms.get(core.loginCache().dwLoginRoomID) == null) {
            step(n -> n.onActionResult(ROOM_NOT_FOUND));
            return;
        }
        if (core.guestUserId == 0) {
            core.guestUserId = core.freshUserId();
        }
        step(n -> n.onState(VISITOR_VERIFIED));
    }

    @Implementation
    protected void cancelStartup() {
        handler.removeCallbacksAndMessages(null);
        step(StartupRoomConfStateNotify::onUserCancel);
    }

    /** Leaves the room the startup entered. */
    @Implementation
    protected void exitStartupMeetingRoom() {
        handler.removeCallbacksAndMessages(null);
        NativeRoom room = NativeCore.get().room;
        room.users.remove(room.localUserId);
        room.localUserId = 0;
    }

    private void startup() {
        handler.removeCallbacksAndMessages(null);
        NativeCore core = NativeCore.get();
        LoginParam login = core.loginCache();
        long roomId = core.currentRoom != null && core.currentRoom.dwRoomID != 0 ? core.currentRoom.dwRoomID : login.dwLoginRoomID;
        MeetingPlatform.Room room = core.platform.rooms.get(roomId);

        // A registered user signs in with the token the platform issued, or with name and password.
        MeetingPlatform.Account account = null;
        int code = room == null ? ROOM_NOT_FOUND : 0;
        if (code == 0 && login.userLoginType == 1 && !login.isLoginWithUnRegister) {
            account = core.accountNamed(login.token == null ? null : core.platform.tokens.get(login.token));
            if (account == null) {
                code = core.checkLogin(login.strLastUserName, login.strUserPassword);
                account = core.accountNamed(login.strLastUserName);
            }
        }
        step(n -> n.onState(1));
        if (code != 0) {
            int result = code;
            step(n -> n.onActionResult(result));
            return;
        }
        step(n -> n.onState(2));
        if (!room.password.isEmpty() && !room.password.equals(login.strRoomPassword)) {
            boolean wrongGiven = !TextUtils.isEmpty(login.strRoomPassword);
            step(n -> n.inputRoomPassword(wrongGiven));
            return;
        }

        RoomInfo info = core.currentRoom == null ? new RoomInfo() : NativeCore.copy(core.currentRoom);
        info.dwRoomID = room.roomId;
        info.strRoomName = room.roomName;
        info.dwMaxUserCount = room.maxUserCount;
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = account != null ? account.userId : core.guestUserId != 0 ? core.guestUserId : core.freshUserId();
        user.strUserName = account != null ? account.userName : login.strLastNickName;
        user.strNickName = !TextUtils.isEmpty(login.strLastNickName) ? login.strLastNickName
                : account != null ? account.displayName : "";
        user.userRight = (byte) (account != null && account.userName.equals(room.manager)
                ? RoomUserInfo.USERRIGHT_CHAIR : RoomUserInfo.USERRIGHT_ATTENDER);
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        info.dwRoomUserID = user.dwUserID;

        step(n -> n.onState(3));
        step(n -> n.onState(4));
        step(n -> {
            core.room.enter(info, user);
            n.onActionResult(0);
        });
    }

    private void step(Consumer<StartupRoomConfStateNotify> event) {
        StartupRoomConfStateNotify target = notify;
        if (target != null) {
            handler.post(() -> event.accept(target));
        }
    }
}
