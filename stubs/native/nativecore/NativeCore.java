package nativecore;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.GetClientProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's native meeting core (libframecore and the other libraries that
 * MeetingCore.init loads), which can't be had here. The Robolectric shadows of the binding classes
 * share this one state object; ShadowMeetingCore's resetter replaces it after each test.
 */
public final class NativeCore {

    private static NativeCore current = new NativeCore();

    public static NativeCore get() {
        return current;
    }

    static void reset() {
        current = new NativeCore();
    }

    /** The id/key pair the core is built with; a test sets it. */
    public String[] idAndKey = {"", ""};

    /** What ConfDataContainer.init was given: lib path, config XML text, app path, log path. */
    public String[] initArgs;

    // The store: what saveLoginParamFromCache persisted, and the stored network and client config.
    LoginParam savedLogin;
    public NetworkParam savedNetwork;
    public ClientConfig clientConfig;
    public String deviceId;

    /** The meeting room the client is in. */
    public final NativeRoom room = new NativeRoom();

    // The caches of ConfDataContainer.
    LoginParam loginCache;
    NetworkParam networkCache;
    RoomInfo currentRoom;

    // ConfigChannel: values set from the config center, and locally set values.
    final Map<String, String> config = new HashMap<>();
    final Map<String, String> localConfig = new HashMap<>();
    final Map<Integer, GetClientProperty> propertyInterfaces = new HashMap<>();
    private int nextHandle = 1;

    LoginParam readLoginParam() {
        return savedLogin == null ? new LoginParam() : copy(savedLogin);
    }

    NetworkParam readNetworkParam() {
        return savedNetwork == null ? new NetworkParam() : copy(savedNetwork);
    }

    /** The stored client config, or one with the version that the config XML given to init holds. */
    ClientConfig readClientConfig() {
        if (clientConfig != null) {
            return clientConfig;
        }
        ClientConfig defaults = new ClientConfig();
        defaults.config = new RoomConfig();
        if (initArgs != null && initArgs[1] != null) {
            Matcher version = Pattern.compile("<Version>(.*?)</Version>").matcher(initArgs[1]);
            if (version.find()) {
                defaults.strClientVersion = version.group(1);
            }
        }
        return defaults;
    }

    LoginParam loginCache() {
        if (loginCache == null) {
            loginCache = readLoginParam();
        }
        return copy(loginCache);
    }

    NetworkParam networkCache() {
        if (networkCache == null) {
            networkCache = readNetworkParam();
        }
        return copy(networkCache);
    }

    int addPropertyInterface(GetClientProperty property) {
        int handle = nextHandle++;
        propertyInterfaces.put(handle, property);
        return handle;
    }

    /** A copy of a parameter object's public fields, as the core hands out its own copies. */
    static <T> T copy(T source) {
        try {
            @SuppressWarnings("unchecked")
            T copy = (T) source.getClass().getDeclaredConstructor().newInstance();
            for (Field field : source.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(copy, field.get(source));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
