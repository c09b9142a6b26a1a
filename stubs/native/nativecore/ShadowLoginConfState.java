package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.LoginConfState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of LoginConfState (see NativeCore): signs in to the platform server
 * with the user name and password of the login cache. Fails with 101 (can't connect) when the
 * manual server isn't the running platform server, 4101 for an unknown account, 4102 for a wrong
 * password.
 */
@Implements(value = LoginConfState.class, isInAndroidSdk = false)
public class ShadowLoginConfState {

    static final int CONNECT_FAILED = 101;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginConfState.LoginConfStateCallback callback;

    @Implementation
    protected void setCallback(LoginConfState.LoginConfStateCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void loginServer() {
        NativeCore core = NativeCore.get();
        LoginParam login = core.loginCache();
        int code = core.platformUrl() == null ? CONNECT_FAILED : core.checkLogin(login.strLastUserName, login.strUserPassword);
        LoginConfState.LoginConfStateCallback target = callback;
        if (target == null) {
            return;
        }
        handler.post(() -> {
            if (code == 0) {
                target.onLoginConfStateSucceeded();
            } else {
                target.onLoginConfStateFailed(code);
            }
        });
    }

    @Implementation
    protected void cancelLogin() {
        handler.removeCallbacksAndMessages(null);
    }

    @Implementation
    protected void release() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }
}
