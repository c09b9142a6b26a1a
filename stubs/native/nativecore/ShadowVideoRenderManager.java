package nativecore;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native render scheduler behind VideoRenderManager (see NativeMedia): it hands
 * out render handles for local views (per stream type) and for the room's users' videos, and keeps
 * each render's view, display mode, pause and visibility. A handle of the wrong kind is ignored.
 */
@Implements(value = VideoRenderManager.class, isInAndroidSdk = false)
public class ShadowVideoRenderManager {

    private static NativeMedia media() {
        return NativeCore.get().media;
    }

    @Implementation
    protected long addLocalRender(byte channelId, SurfaceView surfaceView, VideoRenderNotify notify) {
        return media().addRender(0, channelId, surfaceView);
    }

    @Implementation
    protected void removeLocalRender(byte channelId, long handle) {
        if (media().render(handle, true, channelId) != null) {
            media().renders.remove(handle);
        }
    }

    @Implementation
    protected void setLocalRenderDisplayMode(byte channelId, long handle, int mode) {
        NativeMedia.Render render = media().render(handle, true, channelId);
        if (render != null) {
            render.displayMode = mode;
        }
    }

    /** The channel handle is the user's id; a user not in the room gets no render (0). */
    @Implementation
    protected long addRemoteRender(long channelHandle, byte videoType, SurfaceView surfaceView, VideoRenderNotify notify) {
        if (!NativeCore.get().room.users.containsKey(channelHandle)) {
            return 0;
        }
        return media().addRender(channelHandle, videoType, surfaceView);
    }

    @Implementation
    protected void removeRemoteRender(long handle) {
        if (media().render(handle, false, (byte) 0) != null) {
            media().renders.remove(handle);
        }
    }

    @Implementation
    protected void setRemoteRenderDisplayMode(long handle, int mode) {
        NativeMedia.Render render = media().render(handle, false, (byte) 0);
        if (render != null) {
            render.displayMode = mode;
        }
    }

    @Implementation
    protected void setRemoteRenderWnd(long handle, SurfaceView surfaceView, VideoRenderNotify notify) {
        NativeMedia.Render render = media().render(handle, false, (byte) 0);
        if (render != null) {
            render.view = surfaceView;
        }
    }

    @Implementation
    protected void show(long handle, boolean isShow) {
        NativeMedia.Render render = media().render(handle, false, (byte) 0);
        if (render != null) {
            render.shown = isShow;
        }
    }

    @Implementation
    protected void pauseRender(long handle, boolean isPause) {
        NativeMedia.Render render = media().render(handle, false, (byte) 0);
        if (render != null) {
            render.paused = isPause;
        }
    }
}
