package nativecore;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native user table (see NativeRoom): each call hands out a fresh copy.
 */
@Implements(value = UserManager.class, isInAndroidSdk = false)
public class ShadowUserManager {

    @Implementation
    protected RoomUserInfo getLocalUser() {
        NativeRoom room = NativeCore.get().room;
        return room.copyOf(room.localUserId);
    }

    @Implementation
    protected RoomUserInfo getUser(long userId) {
        return NativeCore.get().room.copyOf(userId);
    }

    /** The seated local user, or while none is seated the user the client is logged in as. */
    @Implementation
    protected long getLocalUserID() {
        NativeCore core = NativeCore.get();
        return core.room.localUserId != 0 ? core.room.localUserId : core.loginUserId();
    }
}
