package nativecore;

import android.graphics.SurfaceTexture;

import com.drabefen.nativeapi.interfaces.VideoDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native video device (see NativeMedia): the texture it reads the camera from,
 * and the frames the client writes to it.
 */
@Implements(value = VideoDevice.class, isInAndroidSdk = false)
public class ShadowVideoDevice {

    @Implementation
    protected SurfaceTexture initPbo() {
        NativeMedia media = NativeCore.get().media;
        media.pbo = new SurfaceTexture(1);
        return media.pbo;
    }

    @Implementation
    protected void unInitPbo() {
        NativeCore.get().media.pbo = null;
    }

    @Implementation
    protected void writeVideoFrame(double timestamp, byte[] frame, int dataSize, int bitsPerPixel, int width,
                                   int height, int widthStep, int origin, int isUpSideDown, int roll) {
        NativeCore.get().media.writeFrame(frame, dataSize);
    }
}
