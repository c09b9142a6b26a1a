package nativecore;

import com.drabefen.nativeapi.interfaces.MeetingCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of MeetingCore (see NativeCore).
 */
@Implements(value = MeetingCore.class, isInAndroidSdk = false)
public class ShadowMeetingCore {

    @Implementation
    protected String[] getIdAndKey() {
        return NativeCore.get().idAndKey.clone();
    }
}
