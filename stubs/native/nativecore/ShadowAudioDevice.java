package nativecore;

import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native audio device (see NativeMedia): it keeps the raw capture sinks, each
 * under the sink id it was added with, which the call returns.
 */
@Implements(value = AudioDevice.class, isInAndroidSdk = false)
public class ShadowAudioDevice {

    @Implementation
    protected int addRawCapDataSink(int sinkId, AudioDeviceNotify notify) {
        return NativeCore.get().media.addSink(sinkId, notify);
    }

    @Implementation
    protected void removeRawCapDataSink(int sinkId) {
        NativeCore.get().media.captureSinks.remove(sinkId);
    }
}
