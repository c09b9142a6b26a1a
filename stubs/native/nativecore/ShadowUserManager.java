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

    @Implementation
    protected long getLocalUserID() {
        return NativeCore.get().room.localUserId;
    }
}
