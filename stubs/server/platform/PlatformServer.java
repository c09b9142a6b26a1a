// Stand-in for the meeting platform's REST API (config center, sign-in, user, room and meeting
// calls), which can't be had here. It is not a rebuild of that API: it answers the calls the SDK's
// jobs make, in the shapes of the SDK's beans, and computes every answer from the request and the
// store (MeetingPlatform).
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class PlatformServer {

    /** The API keys the SDK looks up, and the path each has on this server. */
    private static final String[][] API_PATHS = {
            {"OAUTH_GET_TOKEN", "/oauth/token"},
            {"CONFIG_QUERY_LOCALFEATURES", "/config/local-features"},
            {"PRIVATE_CONFIG_LOCALFEATURES", "/config/private/local-features"},
            {"CONFIG_QUERY_NETFEATURES", "/config/net-features"},
            {"PRIVATE_CONFIG_NETFEATURES", "/config/private/net-features"},
            {"ANALYSIS_CHECK_UPDATE", "/analysis/check-update"},
            {"PRIVATE_CONFIG_CHECKUPDATE", "/config/private/check-update"},
            {"INTERFACE_QUERY_USERINFO", "/api/user/info"},
            {"INTERFACE_EDIT_USERINFO", "/api/users/"},
            {"INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO", "/api/paas/auth"},
            {"INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO", "/open/paas/auth"},
            {"INTERFACE_QUERY_MEETINGROOMINFO_NEW", "/open/rooms/info"},
            {"INTERFACE_MOBLIE_AVAILABLE", "/api/mobile/available"},
            {"INTERFACE_QUERY_MOBILECODE", "/api/mobile/code"},
            {"INTERFACE_MEETING_FUNCTION", "/api/functions"},
            {"INTERFACE_MEETING_SCHEDULE_PAGE", "/api/schedules/page"},
            {"INTERFACE_QUERY_ALLMEETINGROOM", "/api/rooms/cloud"},
            {"INTERFACE_QUERY_ALLMANAGERMEEINGROOM", "/api/rooms/managed"},
            {"INTERFACE_QUERY_COMPANY_DEPARTMENTS", "/api/departments"},
            {"INTERFACE_QUERY_COMPANY_USERS", "/api/employees"},
            {"INTERFACE_QUERY_DEPARTMENTS_USERS", "/api/departments"},
            {"INTERFACE_GROUPS", "/api/groups"},
            {"INTERFACE_INSTANT_MEETING", "/api/instant-meetings"},
            {"INTERFACE_ADD_INSTANT_MEETING_USER", "/api/instant-meetings"},
            {"INTERFACE_TERMINAL_ACTIVATE", "/open/terminal/activate"},
            {"INTERFACE_TERMINAL_UPLOAD", "/api/terminal/info"},
            {"FSP_ACCESS", "/fsp/access"},
    };

    /** The H5 pages (MEETING_H5_PAGE), by the "page" attr the SDK reads. */
    private static final String[][] H5_PAGES = {
            {"register", "/h5/register"},
            {"meetingDetail", "/h5/meeting-detail"},
            {"createMeeting", "/h5/create-meeting"},
    };

    /**
     * This value is only reported as expires_in. Here an access token stays valid until it is
     * removed from MeetingPlatform.tokens, whereas an OAuth server stops accepting an access token
     * once its stated lifetime has run out.
     */
    private static final long TOKEN_LIFETIME = 7200;

    /** MockWebServer logs every request at INFO; kept here so the quieter level sticks. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MOCK_LOG.setLevel(Level.WARNING);
    }

    private final MeetingPlatform platform;
    private final Gson gson = new Gson();
    private MockWebServer server;

    public PlatformServer(MeetingPlatform platform) {
        this.platform = platform;
    }

    public synchronized int start() {
        if (server != null) {
            return server.getPort();
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (platform) {
                    try {
                        return handle(request);
                    } catch (RuntimeException e) {
                        return json(400, error("bad_request", String.valueOf(e.getMessage())));
                    }
                }
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server.getPort();
    }

    public synchronized void shutdown() {
        if (server == null) {
            return;
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
        server = null;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    // ---- routing ----

    private MockResponse handle(RecordedRequest request) {
        String method = request.getMethod();
        String path = request.getRequestUrl().encodedPath();
        switch (path) {
            case "/conf/v2/servers/addresses":
            case "/fmapi/servers/addresses":
                return only(method, "POST", () -> addresses(request));
            case "/oauth/token":
                return only(method, "POST", () -> token(request));
            case "/config/local-features":
            case "/config/private/local-features":
                return only(method, "POST", () -> localFeatures(request));
            case "/config/net-features":
            case "/config/private/net-features":
                return only(method, "POST", this::netFeatures);
            case "/api/user/info":
                return only(method, "GET", () -> userInfo(request));
            case "/api/paas/auth":
                return only(method, "GET", () -> paasAuth(request));
            case "/open/paas/auth":
                return only(method, "GET", () -> anonymousPaasAuth(request));
            case "/open/rooms/info":
                return only(method, "POST", () -> roomInfo(request));
            case "/open/terminal/activate":
                return only(method, "POST", () -> activate(request));
            case "/api/terminal/info":
                return only(method, "PUT", () -> terminalUpload(request));
            case "/api/functions":
                return only(method, "GET", () -> functions(request));
            case "/api/rooms/managed":
                return only(method, "POST", () -> managedRooms(request));
            case "/api/rooms/cloud":
                return only(method, "POST", () -> cloudRooms(request));
            case "/api/schedules/page":
                return only(method, "POST", () -> schedulePage(request));
            case "/api/instant-meetings":
                if ("POST".equals(method)) {
                    return createInstantMeeting(request);
                }
                return only(method, "GET", () -> instantMeetings(request));
            default:
                List<String> segments = request.getRequestUrl().pathSegments();
                if (segments.size() == 3 && "api".equals(segments.get(0)) && "users".equals(segments.get(1))
                        && !segments.get(2).isEmpty()) {
                    return only(method, "PUT", () -> editUser(request, segments.get(2)));
                }
                return json(404, error("not_found", path));
        }
    }

    private interface Handler {
        MockResponse run();
    }

    private MockResponse only(String method, String expected, Handler handler) {
        return expected.equals(method) ? handler.run() : json(405, error("method_not_allowed", method));
    }

    // ---- config center ----

    private MockResponse addresses(RecordedRequest request) {
        MockResponse denied = checkBasic(request);
        if (denied != null) {
            return denied;
        }
        JsonArray list = new JsonArray();
        for (String[] api : API_PATHS) {
            JsonArray addresses = new JsonArray();
            addresses.add(address(url(api[1]), new JsonObject()));
            list.add(serverAddress(api[0], addresses));
        }
        JsonArray pages = new JsonArray();
        for (String[] page : H5_PAGES) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("terminal", "PC");
            attrs.addProperty("page", page[0]);
            pages.add(address(url(page[1]), attrs));
        }
        list.add(serverAddress("MEETING_H5_PAGE", pages));
        return codeOk(list);
    }

    private static JsonObject address(String url, JsonObject attrs) {
        JsonObject address = new JsonObject();
        address.addProperty("url", url);
        address.add("attrs", attrs);
        return address;
    }

    private static JsonObject serverAddress(String type, JsonArray addresses) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.add("addresses", addresses);
        return entry;
    }

    private MockResponse localFeatures(RecordedRequest request) {
        JsonObject body = jsonBody(request);
        int version = body.has("featureVersion") ? body.get("featureVersion").getAsInt() : 0;
        JsonObject result = new JsonObject();
        result.addProperty("featureVersion", platform.featureVersion);
        boolean latest = version == platform.featureVersion;
        result.addProperty("isLatest", latest);
        if (!latest) {
            JsonObject features = new JsonObject();
            for (Map.Entry<String, String> feature : platform.localFeatures.entrySet()) {
                JsonObject conditionAndValue = new JsonObject();
                conditionAndValue.add("conditions", new JsonObject());
                conditionAndValue.addProperty("value", feature.getValue());
                JsonArray values = new JsonArray();
                values.add(conditionAndValue);
                features.add(feature.getKey(), values);
            }
            result.add("features", features);
        }
        return codeOk(result);
    }

    private MockResponse netFeatures() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> feature : platform.netFeatures.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("code", feature.getKey());
            item.addProperty("value", feature.getValue());
            list.add(item);
        }
        return codeOk(list);
    }

    // ---- sign-in ----

    private MockResponse token(RecordedRequest request) {
        MockResponse denied = checkBasic(request);
        if (denied != null) {
            return denied;
        }
        Map<String, String> form = form(request);
        String grantType = form.get("grant_type");
        String username = form.get("username");
        String password = form.get("password");
        String refreshToken = form.get("refresh_token");
        MeetingPlatform.Account account;
        if ("refresh_token".equals(grantType) || ("terminal".equals(grantType) && username == null && refreshToken != null)) {
            String userName = refreshToken == null ? null : platform.refreshTokens.remove(refreshToken);
            account = userName == null ? null : platform.accounts.get(userName);
            if (account == null) {
                return json(400, error("invalid_grant", "unknown refresh token"));
            }
        } else if ("password".equals(grantType)) {
            account = username == null ? null : platform.accounts.get(username);
            if (account == null || !account.password.equals(password)) {
                return json(400, error("invalid_grant", "bad user name or password"));
            }
        } else if ("terminal".equals(grantType)) {
            account = terminalAccount(username, password);
            if (account == null) {
                return json(400, error("invalid_grant", "bad terminal credentials"));
            }
        } else {
            return json(400, error("unsupported_grant_type", String.valueOf(grantType)));
        }
        String accessToken = UUID.randomUUID().toString();
        String newRefreshToken = UUID.randomUUID().toString();
        platform.tokens.put(accessToken, account.userName);
        platform.refreshTokens.put(newRefreshToken, account.userName);
        JsonObject info = new JsonObject();
        info.addProperty("access_token", accessToken);
        info.addProperty("token_type", "bearer");
        info.addProperty("expires_in", TOKEN_LIFETIME);
        info.addProperty("refresh_token", newRefreshToken);
        info.addProperty("scope", "all");
        return json(200, info);
    }

    /** The account of an activated device, if the password is MD5(serialNumber + userId) for one of its devices. */
    private MeetingPlatform.Account terminalAccount(String userId, String password) {
        if (userId == null || password == null) {
            return null;
        }
        for (Map.Entry<String, String> device : platform.devices.entrySet()) {
            MeetingPlatform.Account account = device.getValue() == null ? null : platform.accounts.get(device.getValue());
            if (account != null && String.valueOf(account.userId).equals(userId)
                    && md5(device.getKey() + userId).equalsIgnoreCase(password)) {
                return account;
            }
        }
        return null;
    }

    private MockResponse activate(RecordedRequest request) {
        MockResponse denied = checkBasic(request);
        if (denied != null) {
            return denied;
        }
        JsonObject body = jsonBody(request);
        String serial = string(body, "serialNumber");
        String signType = string(body, "signType");
        String timestamp = string(body, "timestamp");
        String sign = string(body, "sign");
        String expected = md5("serialNumber=" + serial + "&signType=" + signType + "&timestamp=" + timestamp + "activate");
        if (serial == null || timestamp == null || !"MD5".equals(signType) || !expected.equalsIgnoreCase(sign)) {
            return resCode(40001, "invalid sign");
        }
        if (!platform.devices.containsKey(serial)) {
            return resCode(40004, "device not registered: " + serial);
        }
        MeetingPlatform.Account account = platform.devices.get(serial) == null ? null
                : platform.accounts.get(platform.devices.get(serial));
        if (account == null) {
            long userId = 1000;
            for (MeetingPlatform.Account other : platform.accounts.values()) {
                userId = Math.max(userId, other.userId + 1);
            }
            String id = String.valueOf(userId);
            account = platform.addAccount(id, md5(serial + id), userId, serial, 1);
            platform.devices.put(serial, account.userName);
        }
        int terminalNumber = new ArrayList<>(platform.devices.keySet()).indexOf(serial) + 1;
        JsonObject result = new JsonObject();
        result.addProperty("userId", String.valueOf(account.userId));
        result.addProperty("terminalNumber", String.format(Locale.ROOT, "%06d", terminalNumber));
        return resultOk("result", result);
    }

    // ---- user ----

    private MockResponse userInfo(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        return resultOk("userInfo", userJson(account));
    }

    private static JsonObject userJson(MeetingPlatform.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(account.userId));
        user.addProperty("companyId", account.companyId);
        user.addProperty("displayName", account.displayName);
        user.addProperty("userName", account.userName);
        return user;
    }

    private MockResponse editUser(RecordedRequest request, String userName) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        if (!account.userName.equals(userName)) {
            return resCode(40300, "may not edit user " + userName);
        }
        String nickName = form(request).get("nickName");
        if (nickName == null || nickName.trim().isEmpty()) {
            return resCode(40002, "nickName is required");
        }
        account.displayName = nickName;
        return resultOk("userInfo", userJson(account));
    }

    private MockResponse terminalUpload(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        JsonObject body = jsonBody(request);
        account.softwareVersion = string(body, "softwareVersion");
        account.firmwareVersion = string(body, "firmwareVersion");
        return resultOk(null, null);
    }

    private MockResponse functions(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        return resultOk("result", gson.toJsonTree(account.rights));
    }

    private MockResponse paasAuth(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        return resultOk("result", paasInfo(account.userId));
    }

    private MockResponse anonymousPaasAuth(RecordedRequest request) {
        MockResponse denied = checkBasic(request);
        if (denied != null) {
            return denied;
        }
        String userId = request.getRequestUrl().queryParameter("userId");
        long id;
        try {
            id = Long.parseLong(userId);
        } catch (NumberFormatException | NullPointerException e) {
            return resCode(40002, "bad userId: " + userId);
        }
        return resultOk("result", paasInfo(id));
    }

    private JsonObject paasInfo(long userId) {
        JsonObject info = new JsonObject();
        info.addProperty("appId", platform.clientId == null ? "meeting-platform" : platform.clientId);
        info.addProperty("token", platform.paasToken(userId));
        info.add("exclusionGroup", new JsonObject());
        return info;
    }

    // ---- rooms and meetings ----

    private MockResponse roomInfo(RecordedRequest request) {
        MockResponse denied = checkBasic(request);
        if (denied != null) {
            return denied;
        }
        String roomId = form(request).get("roomId");
        MeetingPlatform.Room room = null;
        try {
            room = platform.rooms.get(Long.parseLong(roomId));
        } catch (NumberFormatException | NullPointerException ignored) {
            // not a room number
        }
        if (room == null) {
            return resCode(20401, "room does not exist: " + roomId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("roomId", String.valueOf(room.roomId));
        info.addProperty("roomName", room.roomName);
        info.addProperty("companyId", room.companyId);
        return resultOk("roomInfo", info);
    }

    private MockResponse managedRooms(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        JsonArray list = new JsonArray();
        for (MeetingPlatform.Room room : platform.rooms.values()) {
            if (account.userName.equals(room.manager)) {
                JsonObject info = new JsonObject();
                info.addProperty("curUserCount", "0");
                info.addProperty("inviteCode", String.valueOf(room.roomId));
                info.addProperty("maxUserCount", String.valueOf(room.maxUserCount));
                info.addProperty("roomId", String.valueOf(room.roomId));
                info.addProperty("roomName", room.roomName);
                info.addProperty("userId", String.valueOf(account.userId));
                list.add(info);
            }
        }
        JsonObject response = ok();
        response.add("roomList", list);
        response.addProperty("totalCount", list.size());
        return json(200, response);
    }

    private MockResponse cloudRooms(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        String name = form(request).get("roomName");
        JsonArray list = new JsonArray();
        for (MeetingPlatform.Room room : platform.rooms.values()) {
            if (matches(room, name)) {
                JsonObject info = new JsonObject();
                info.addProperty("roomId", String.valueOf(room.roomId));
                info.addProperty("roomName", room.roomName);
                list.add(info);
            }
        }
        return resultOk("result", list);
    }

    private MockResponse schedulePage(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        JsonObject body = jsonBody(request);
        int currentPage = body.has("currentPage") ? Math.max(1, body.get("currentPage").getAsInt()) : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        if (pageSize <= 0) {
            pageSize = 10;
        }
        String name = string(body, "roomName");
        List<MeetingPlatform.Room> found = new ArrayList<>();
        for (MeetingPlatform.Room room : platform.rooms.values()) {
            if (matches(room, name)) {
                found.add(room);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < found.size() && i < currentPage * pageSize; i++) {
            MeetingPlatform.Room room = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("roomId", room.roomId);
            item.addProperty("inviteCode", String.valueOf(room.roomId));
            item.addProperty("roomName", room.roomName);
            item.addProperty("hopeStartTime", room.hopeStartTime == null ? "" : room.hopeStartTime);
            item.addProperty("hopeEndTime", room.hopeEndTime == null ? "" : room.hopeEndTime);
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", currentPage);
        page.addProperty("pageSize", pageSize);
        page.addProperty("item", items.size());
        page.addProperty("totalRowsAmount", found.size());
        page.add("items", items);
        return resultOk("result", page);
    }

    private static boolean matches(MeetingPlatform.Room room, String name) {
        return name == null || name.isEmpty()
                || room.roomName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
    }

    private MockResponse createInstantMeeting(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        JsonObject body = jsonBody(request);
        String meetingName = string(body, "meetingName");
        if (meetingName == null || meetingName.trim().isEmpty()) {
            return resCode(40002, "meetingName is required");
        }
        int meetingType = body.has("meetingType") ? body.get("meetingType").getAsInt() : 0;
        int maxUserCount = body.has("maxUserCount") ? body.get("maxUserCount").getAsInt() : 0;
        String password = string(body, "password");
        List<Long> userList = new ArrayList<>();
        if (body.has("userList") && body.get("userList").isJsonArray()) {
            for (JsonElement user : body.getAsJsonArray("userList")) {
                userList.add(user.getAsLong());
            }
        }
        long roomId = 10000000;
        for (long existing : platform.rooms.keySet()) {
            roomId = Math.max(roomId, existing + 1);
        }
        MeetingPlatform.Room room = new MeetingPlatform.Room(roomId, meetingName, password == null ? "" : password,
                null, account.companyId, maxUserCount > 0 ? maxUserCount : 100);
        platform.rooms.put(roomId, room);
        platform.instantMeetings.add(new MeetingPlatform.InstantMeeting(roomId, meetingType, account.userName,
                userList, string(body, "chairPassword")));
        return resultOk("result", instantInfo(room));
    }

    private MockResponse instantMeetings(RecordedRequest request) {
        MeetingPlatform.Account account = bearer(request);
        if (account == null) {
            return unauthorized(request);
        }
        String type = request.getRequestUrl().queryParameter("meetingType");
        JsonArray items = new JsonArray();
        for (MeetingPlatform.InstantMeeting meeting : platform.instantMeetings) {
            MeetingPlatform.Room room = platform.rooms.get(meeting.roomId);
            if (room != null && (account.userName.equals(meeting.creator) || meeting.userList.contains(account.userId))) {
                items.add(instantInfo(room));
            }
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("meetingType", type == null ? 0 : Integer.parseInt(type));
        dto.add("items", items);
        return resultOk("result", dto);
    }

    private static JsonObject instantInfo(MeetingPlatform.Room room) {
        JsonObject info = new JsonObject();
        info.addProperty("inviteCode", String.valueOf(room.roomId));
        info.addProperty("meetingName", room.roomName);
        return info;
    }

    // ---- authentication ----

    /** Null when the request carries the platform's client credentials (HTTP Basic), else the 401 answer. */
    private MockResponse checkBasic(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return json(401, error("invalid_client", "Basic authentication required"));
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return json(401, error("invalid_client", "bad Basic credentials"));
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return json(401, error("invalid_client", "bad Basic credentials"));
        }
        String id = decoded.substring(0, colon);
        String secret = decoded.substring(colon + 1);
        String clientIdHeader = request.getHeader("Client-Id");
        // With clientId or clientSecret left null, this accepts any client id or any secret,
        // unlike an OAuth server, which authenticates every client before it answers.
        if (platform.clientId != null && (!platform.clientId.equals(id)
                || (clientIdHeader != null && !platform.clientId.equals(clientIdHeader)))) {
            return json(401, error("invalid_client", "unknown client " + id));
        }
        // PlatformConfig pads the secret with '0' up to 36 characters before sending it.
        if (platform.clientSecret != null && !platform.clientSecret.equals(secret)
                && !padSecret(platform.clientSecret).equals(secret)) {
            return json(401, error("invalid_client", "bad client secret"));
        }
        return null;
    }

    private static String padSecret(String secret) {
        StringBuilder padded = new StringBuilder(secret);
        while (padded.length() < 36) {
            padded.append('0');
        }
        return padded.toString();
    }

    /** The account whose access token the request carries (Bearer), or null. */
    private MeetingPlatform.Account bearer(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        String userName = platform.tokens.get(auth.substring(7).trim());
        return userName == null ? null : platform.accounts.get(userName);
    }

    /**
     * 401 when no bearer token is sent (or its account is gone); 403 when the token was never issued
     * or has been withdrawn from the store, which is what makes the SDK refresh its token.
     */
    private MockResponse unauthorized(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && !platform.tokens.containsKey(auth.substring(7).trim())) {
            return json(403, error("invalid_token", "access token not issued or expired"));
        }
        return json(401, error("unauthorized", "Bearer token required"));
    }

    // ---- bodies ----

    private static JsonObject jsonBody(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        String text = request.getBody().readUtf8();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // ---- answers ----

    private static JsonObject ok() {
        JsonObject response = new JsonObject();
        response.addProperty("resCode", 1);
        response.addProperty("resMessage", "success");
        return response;
    }

    /** resCode 1 with the payload under the given BaseResponse field. */
    private MockResponse resultOk(String field, JsonElement payload) {
        JsonObject response = ok();
        if (field != null) {
            response.add(field, payload);
        }
        return json(200, response);
    }

    /** code 0 (the config center's success) with the payload as result. */
    private MockResponse codeOk(JsonElement result) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("message", "success");
        response.add("result", result);
        return json(200, response);
    }

    private MockResponse resCode(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("resCode", code);
        response.addProperty("resMessage", message);
        return json(200, response);
    }

    private static JsonObject error(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return body;
    }

    private MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(gson.toJson(body));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
