package platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the meeting platform (its REST API, its sign-in and its meeting servers), which
 * can't be had here. This is its store: the accounts, the devices that may be activated, the rooms
 * and the platform's settings, which a test or the example sets up. PlatformServer answers the REST
 * calls from it and the native shadows (stubs/native) answer the native calls from it, so both
 * faces see the same accounts and rooms. nativecore.NativeCore holds the current one and resets
 * it (and shuts its server down) after each test.
 */
public final class MeetingPlatform {

    public static final class Account {
        public final String userName;
        public final String password;
        public final long userId;
        public String displayName;
        public final int companyId;
        /** The meeting functions the user may use (INTERFACE_MEETING_FUNCTION). */
        public final List<String> rights;
        /** What the terminal last uploaded (INTERFACE_TERMINAL_UPLOAD), or null. */
        public String softwareVersion;
        public String firmwareVersion;

        Account(String userName, String password, long userId, String displayName, int companyId, String[] rights) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
            this.displayName = displayName;
            this.companyId = companyId;
            this.rights = new ArrayList<>(Arrays.asList(rights));
        }
    }

    public static final class Room {
        /** The room number, which is also its invite code. */
        public final long roomId;
        public final String roomName;
        /** Empty when the room needs no password. */
        public final String password;
        /** The account that manages the room, or null. */
        public final String manager;
        public final int companyId;
        public final int maxUserCount;
        /** When the meeting is planned ("yyyy-MM-dd HH:mm:ss"), for the schedule list; null if not planned. */
        public String hopeStartTime;
        public String hopeEndTime;

        Room(long roomId, String roomName, String password, String manager, int companyId, int maxUserCount) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.password = password;
            this.manager = manager;
            this.companyId = companyId;
            this.maxUserCount = maxUserCount;
        }
    }

    /** "public" or another platform type (a private deployment). */
    public String platformType = "public";
    public String serverVersion = "5.0.0";
    /** The OAuth client that the SDK must present (Basic auth); null accepts any. */
    public String clientId;
    public String clientSecret;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Serial numbers of the devices that may be activated, and the account each became. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** The platform's settings that net features hand out (e.g. fsp.login.enable). */
    public final Map<String, String> netFeatures = new LinkedHashMap<>();
    /** Access and refresh tokens issued, to the user name they stand for. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    /** An instant meeting created over REST: its room, who created it and whom it invites. */
    public static final class InstantMeeting {
        public final long roomId;
        public final int meetingType;
        public final String creator;
        public final List<Long> userList;
        public final String chairPassword;

        InstantMeeting(long roomId, int meetingType, String creator, List<Long> userList, String chairPassword) {
            this.roomId = roomId;
            this.meetingType = meetingType;
            this.creator = creator;
            this.userList = userList;
            this.chairPassword = chairPassword;
        }
    }

    public final List<InstantMeeting> instantMeetings = new ArrayList<>();

    /** The version of the local features (CONFIG_QUERY_LOCALFEATURES) and the features, name to value. */
    public int featureVersion = 1;
    public final Map<String, String> localFeatures = new LinkedHashMap<>();

    public PlatformServer server;

    public Account addAccount(String userName, String password, long userId, String displayName, int companyId,
                              String... rights) {
        Account account = new Account(userName, password, userId, displayName, companyId, rights);
        accounts.put(userName, account);
        return account;
    }

    public Room addRoom(long roomId, String roomName, String password, String manager) {
        Room room = new Room(roomId, roomName, password == null ? "" : password, manager, 1, 100);
        rooms.put(roomId, room);
        return room;
    }

    public void addDevice(String serialNumber) {
        devices.put(serialNumber, null);
    }

    public Account accountById(long userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    /** The PaaS token the platform hands out for a user (the PaaS auth info calls). */
    public String paasToken(long userId) {
        return PlatformServer.md5("paas:" + userId + ":" + clientId);
    }

    /** Starts the REST server on a free local port and returns the port. */
    public int start() {
        if (server == null) {
            server = new PlatformServer(this);
        }
        return server.start();
    }

    public void shutdown() {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }
}
