package nativecore;

import com.drabefen.nativeapi.interfaces.AudioEnergy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native voice energy tracking (see NativeMedia): while started, the callback
 * receives the users' energies.
 */
@Implements(value = AudioEnergy.class, isInAndroidSdk = false)
public class ShadowAudioEnergy {

    @Implementation
    protected boolean isStart() {
        return NativeCore.get().media.energyCallback != null;
    }

    @Implementation
    protected void startAudioEnergy(AudioEnergy.AudioEnergyCallback callback) {
        NativeCore.get().media.energyCallback = callback;
    }

    @Implementation
    protected void stopAudioEnergy() {
        NativeCore.get().media.energyCallback = null;
    }
}
