package nativecore;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of ConfigChannel (see NativeCore): a key/value store for the
 * config center's values, and one for local values (their conditions are not evaluated).
 */
@Implements(value = ConfigChannel.class, isInAndroidSdk = false)
public class ShadowConfigChannel {

    @Implementation
    protected String get(String key) {
        return NativeCore.get().config.get(key);
    }

    @Implementation
    protected boolean set(String key, String value) {
        NativeCore.get().config.put(key, value);
        return true;
    }

    @Implementation
    protected boolean remove(String key) {
        return NativeCore.get().config.remove(key) != null;
    }

    @Implementation
    protected int size() {
        return NativeCore.get().config.size();
    }

    @Implementation
    protected boolean clear() {
        NativeCore.get().config.clear();
        return true;
    }

    @Implementation
    protected String localGet(String key) {
        return NativeCore.get().localConfig.get(key);
    }

    @Implementation
    protected boolean localSet(String key, LocalConfig.Condition[] conditions, String value) {
        NativeCore.get().localConfig.put(key, value);
        return true;
    }

    @Implementation
    protected int setPropInquiryInterface(GetClientProperty property) {
        return NativeCore.get().addPropertyInterface(property);
    }

    @Implementation
    protected void removePropInquiryInterface(int handle) {
        NativeCore.get().propertyInterfaces.remove(handle);
    }
}
