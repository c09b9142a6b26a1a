package nativecore;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.GetClientProperty;

import platform.MeetingPlatform;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's native meeting core (libframecore and the other libraries that
 * MeetingCore.init loads), which can't be had here. The Robolectric shadows of the binding classes
 * share this one state object; each test starts with reset(), which replaces it.
 */
public final class NativeCore {

    private static NativeCore current = new NativeCore();

    public static NativeCore get() {
        return current;
    }

    /** Starts from a new, empty core (and stops the platform server of the old one). */
    public static void reset() {
        NativeCore previous = current;
        previous.platform.shutdown();
        current = new NativeCore();
        // The SDK's singletons register with the core once per process, so their registrations outlive a test.
        current.online.keepRegistrations(previous.online);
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

    /** The meeting platform the native faces talk to (stubs/server). */
    public final MeetingPlatform platform = new MeetingPlatform();

    /** The meeting room the client is in. */
    public final NativeRoom room = new NativeRoom();

    /** The media devices, renders and voice energies of the client in the room. */
    public final NativeMedia media = new NativeMedia();

    /** The online (PaaS) service the client is logged in to. */
    public final NativeOnline online = new NativeOnline();

    /** The whiteboard engine. */
    public final NativeWhiteBoard whiteboard = new NativeWhiteBoard();

    /** The room's share services: the app-share right, VNC, the wireless share devices, votes. */
    public final NativeShare share = new NativeShare();

    /** The id StartupRoomConfState.verifyUser gave the visitor, or 0. */
    public long guestUserId;
    private long nextGuestId = 1_000_001;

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

    /** The stored client config, or a video room's one with the version that the config XML given to init holds. */
    ClientConfig readClientConfig() {
        if (clientConfig != null) {
            return clientConfig;
        }
        ClientConfig defaults = new ClientConfig();
        defaults.config = new RoomConfig();
        defaults.config.isEnableVideo = 1;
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

    /**
     * "http://host:port" of the manual server that setServer left in the login caches, when that is
     * the running platform server on this machine; null when the core could not reach it.
     */
    String platformUrl() {
        String address = loginCache().strLastServerAddr;
        String host = address == null ? "" : address.trim();
        int port = networkCache().dwServerPort;
        boolean local = host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost");
        // The platform server runs while platform.server is set; its start() is idempotent and gives its port.
        if (!local || platform.server == null || platform.server.start() != port) {
            return null;
        }
        return "http://" + host + ":" + port;
    }

    /**
     * The account a login name stands for: an account's user name, or the user id under which an
     * activated device's account signs in.
     */
    MeetingPlatform.Account accountNamed(String name) {
        if (name == null) {
            return null;
        }
        MeetingPlatform.Account account = platform.accounts.get(name);
        return account != null ? account : platform.accounts.get(deviceAccount(name));
    }

    /** 0 when the name and password sign in to an account, else 4101 (no such account) or 4102 (wrong password). */
    int checkLogin(String name, String password) {
        MeetingPlatform.Account account = accountNamed(name);
        if (account == null) {
            return 4101;
        }
        if (account.password.equals(password)) {
            return 0;
        }
        // A device signs in with MD5(serial number + user id), as TerminalLoginTask computes it.
        for (Map.Entry<String, String> device : platform.devices.entrySet()) {
            if (account.userName.equals(device.getValue()) && md5(device.getKey() + account.userId).equalsIgnoreCase(password)) {
                return 0;
            }
        }
        return 4102;
    }

    /** The user the client is logged in as: the account of the login cache's token or user name, or the verified visitor. */
    long loginUserId() {
        LoginParam login = loginCache();
        MeetingPlatform.Account account = accountNamed(login.token == null ? null : platform.tokens.get(login.token));
        if (account == null && guestUserId == 0) {
            account = accountNamed(login.strLastUserName);
        }
        return account != null ? account.userId : guestUserId;
    }

    /** An id for a visitor that no account or room user has. */
    long freshUserId() {
        while (platform.accountById(nextGuestId) != null || room.users.containsKey(nextGuestId)) {
            nextGuestId++;
        }
        return nextGuestId++;
    }

    private String deviceAccount(String userId) {
        for (String accountName : platform.devices.values()) {
            MeetingPlatform.Account account = accountName == null ? null : platform.accounts.get(accountName);
            if (account != null && String.valueOf(account.userId).equals(userId)) {
                return accountName;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
