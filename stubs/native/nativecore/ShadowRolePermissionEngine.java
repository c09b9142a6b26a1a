package nativecore;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native rights engine (see NativeRoom): rights follow the user's role.
 */
@Implements(value = RolePermissionEngine.class, isInAndroidSdk = false)
public class ShadowRolePermissionEngine {

    @Implementation
    protected boolean hasPermissions(long userId, RolePermission... permissions) {
        return NativeCore.get().room.hasPermissions(userId, permissions);
    }

    @Implementation
    protected boolean hasPermissions(long userId, boolean doubleCheckIfNotHostSelf, RolePermission... permissions) {
        return NativeCore.get().room.hasPermissions(userId, permissions);
    }

    @Implementation
    protected void sendCmd(RolePermissionEngine.ObserverWrapper observer) {
        NativeCore.get().room.sendCmd(observer);
    }
}
