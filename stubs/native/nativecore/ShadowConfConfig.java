/*
 * Answers ConfConfig's reads from NativeCore and its media settings, returning a copy of any
 * configured video parameters, or null when none is set.
 */
package nativecore;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of ConfConfig (see NativeCore): the stored settings, or defaults.
 */
@Implements(value = ConfConfig.class, isInAndroidSdk = false)
public class ShadowConfConfig {

    @Implementation
    protected LoginParam readLoginParam() {
        return NativeCore.get().readLoginParam();
    }

    @Implementation
    protected NetworkParam readNetworkParam() {
        return NativeCore.get().readNetworkParam();
    }

    @Implementation
    protected ClientConfig readClientConfig() {
        return NativeCore.get().readClientConfig();
    }

    @Implementation
    protected VideoParam readVideoParam(byte channel) {
        VideoParam configured = NativeCore.get().media.configuredVideo;
        return configured == null ? null : NativeCore.copy(configured);
    }

    @Implementation
    protected void setDeviceId(String deviceId) {
        NativeCore.get().deviceId = deviceId;
    }
}
