package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.interfaces.EntranceCallback;
import com.drabefen.nativeapi.interfaces.EntranceConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import platform.MeetingPlatform;

/**
 * Stand-in for the native side of EntranceConfig (see NativeCore): the entrance of the manual server
 * that setServer left in the login caches is the platform server when that runs on this machine at
 * that port; it answers with the platform's type, its version and its address. Any other server
 * can't be reached (666, the config centre's timeout).
 */
@Implements(value = EntranceConfig.class, isInAndroidSdk = false)
public class ShadowEntranceConfig {

    static final int UNREACHABLE = 666;

    private Handler handler;

    @Implementation
    protected void requestEntranceConfig(Looper looper, int timeout, EntranceCallback callback) {
        release();
        NativeCore core = NativeCore.get();
        MeetingPlatform platform = core.platform;
        String url = core.platformUrl();
        handler = new Handler(looper);
        handler.post(() -> {
            if (url == null) {
                callback.onEntranceRequestFailed(UNREACHABLE);
            } else {
                callback.onEntranceRequestRep(platform.platformType, platform.serverVersion, url);
            }
        });
    }

    @Implementation
    protected void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
