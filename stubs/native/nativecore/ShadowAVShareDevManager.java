package nativecore;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.AVShareDevManager;
import com.drabefen.nativeapi.interfaces.AVShareDevManagerNotify;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native manager of the wireless share devices (see NativeShare): their events,
 * the local renders of their shares and their share switches.
 */
@Implements(value = AVShareDevManager.class, isInAndroidSdk = false)
public class ShadowAVShareDevManager {

    private static NativeShare share() {
        return NativeCore.get().share;
    }

    @Implementation
    protected long setNotify(AVShareDevManagerNotify notify) {
        return share().setDeviceNotify(notify);
    }

    @Implementation
    protected long addLocalRender(int devIndex, SurfaceView surfaceView, VideoRenderNotify notify) {
        return share().addLocalRender(devIndex, notify);
    }

    @Implementation
    protected boolean removeLocalRender(int devIndex) {
        return share().renders.remove(devIndex) != null;
    }

    @Implementation
    protected boolean onSurfaceviewChanged(int devIndex) {
        return share().renders.containsKey(devIndex);
    }

    @Implementation
    protected boolean isReceiving(int devIndex) {
        return share().showing.contains(devIndex);
    }

    /** The device stops showing its share. */
    @Implementation
    protected boolean turnOffSharing(int devIndex) {
        return share().showing.remove(devIndex);
    }
}
