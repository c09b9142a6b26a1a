/*
 * Shadow that sends VncViewMP calls to the shared NativeShare; as host it only stores the size and
 * counts setData calls, dropping the bytes, and ignores videoMode.
 */
package nativecore;

import android.util.Size;
import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native VNC component behind VncViewMP (see NativeShare): the viewer of a remote
 * share and the host that sends the local screen.
 */
@Implements(value = VncViewMP.class, isInAndroidSdk = false)
public class ShadowVncViewMP {

    private static NativeShare share() {
        return NativeCore.get().share;
    }

    @Implementation
    protected int startVncViewMP(long userId, SurfaceView view, VncViewMPNotify notify) {
        return share().startViewer(userId, view, notify);
    }

    @Implementation
    protected void stopVncViewMP() {
        share().closeViewer();
    }

    @Implementation
    protected void destroy(int objId) {
        if (objId == share().viewId) {
            share().closeViewer();
        }
    }

    @Implementation
    protected void setView(SurfaceView view) {
        share().view = view;
    }

    @Implementation
    protected void startVncHost(int width, int height) {
        share().host = new Size(width, height);
        share().frames = 0;
    }

    @Implementation
    protected void startVncHostPlatform(int width, int height, int videoMode) {
        startVncHost(width, height);
    }

    @Implementation
    protected void setData(byte[] data) {
        if (share().host != null) {
            share().frames++;
        }
    }

    @Implementation
    protected void stopVncHost() {
        share().host = null;
    }
}
