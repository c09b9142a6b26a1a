/*
 * Exercises SdkMeetingEntrance the way an app would. setUp registers accounts, rooms and devices
 * with a MeetingPlatform on a local port, initialises the SDK and points it at that server; each
 * test then calls public methods and waits for the callback strings appended to events. Answers
 * arrive on other threads, so waitFor polls while draining the main looper, and the list is
 * synchronized. Some tests drive LoginTask, PteCloudLogin or PaasOnlineManager directly, with
 * MockWebServer supplying a chosen HTTP answer.
 */
package com.drabefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.InviteStateCallback;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.callback.OnlineStateCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.callback.TerminalLoginStateCallback;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.PteCloudLogin;
import com.drabefen.sdk.flow.tasks.LoginTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.open.UserModel;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.RoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.ixrodor.meeting.MeetingModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import nativecore.NativeCore;
import nativecore.NativeOnline;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import platform.MeetingPlatform;

/**
 * The SDK's public calls through SdkMeetingEntrance, against the meeting platform's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {

    private MeetingPlatform platform;
    private SdkMeetingEntrance entrance;
    private int port;
    /**
     * Callbacks append from network threads while the test thread reads, so the list is
     * synchronized; the strings keep arrival order.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Polls every 5 ms for up to 10 seconds, idling the main looper each time so that callbacks
     * posted there run; if the condition never holds, the test fails with timed out.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void waitForEvent(String event) {
        waitFor(() -> events.contains(event));
    }

    private final SetServerCallback serverCallback = new SetServerCallback() {
        @Override
        public void onSuccess() {
            events.add("server ok");
        }

        @Override
        public void onFailed(int errorCode, String desc) {
            events.add("server failed " + errorCode + " " + desc);
        }
    };

    private final LoginStateCallback loginCallback = new LoginStateCallback() {
        @Override
        public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
            events.add("blocked " + step + " " + errorCode);
        }

        @Override
        public void onState(ProcessStep step) {
        }

        @Override
        public void onStart(Procedure procedure) {
        }

        @Override
        public void onConflict(boolean needCompleteInfo) {
        }

        @Override
        public void onSuccess() {
            events.add("login ok");
        }

        @Override
        public void onFailed() {
            events.add("login failed");
        }
    };

    /**
     * Join callback that records blocks, room info and results; queued passwords are handed out in
     * order, one per password request.
     */
    private class JoinCallback implements JoinMeetingCallback {
        final List<String> passwords = new ArrayList<>();

        @Override
        public void onState(int step, String desc) {
        }

        @Override
        public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
            events.add("blocked " + step + " " + errorCode);
        }

        @Override
        public void onGetRoomInfo(PreRoomInfo roomInfo) {
            events.add("room " + roomInfo.getRoomName());
        }

        @Override
        public void onStart(Procedure procedure) {
        }

        @Override
        public void onInputPassword(boolean isReinput, InputPassword inputPassword) {
            events.add("password asked " + isReinput);
            // Each request takes the next queued password; a request with none left throws
            // IndexOutOfBoundsException.
            inputPassword.inputPassword(true, passwords.remove(0));
        }

        @Override
        public void onSuccess() {
            events.add("join ok");
        }

        @Override
        public void onFailed() {
            events.add("join failed");
        }
    }

    @Before
    public void setUp() {
        NativeCore.reset();
        platform = NativeCore.get().platform;
        platform.clientId = "app-key";
        platform.clientSecret = "app-secret";
        // Alice (501) and Bob (502) both have the password secret; only Alice is given the
        // cloudRecord function, which the rights test depends on.
        platform.addAccount("alice", "secret", 501, "Alice", 7, "cloudRecord");
        platform.addAccount("bob", "secret", 502, "Bob", 7);
        // Room 880001 has no password and belongs to alice; 880002 needs 1234 and has no owner.
        platform.addRoom(880001, "Alice's room", "", "alice");
        platform.addRoom(880002, "Board room", "1234", null);
        // start returns the local port the SDK is pointed at, and setUp waits for the server
        // callback, so each test begins with a configured server and an empty event list.
        port = platform.start();
        Application app = RuntimeEnvironment.getApplication();
        entrance = SdkMeetingEntrance.getInstance();
        entrance.init(app, "app-key", "app-secret", "ums", 23, "2");
        entrance.setServer("127.0.0.1", port, serverCallback);
        waitForEvent("server ok");
        events.clear();
    }

    private void login(String user, String password) {
        // Returns after either result, so the caller checks which of the two arrived.
        entrance.login("password", user, password, loginCallback);
        waitFor(() -> events.contains("login ok") || events.contains("login failed"));
    }

    @Test
    public void initHandsTheAppVersionToTheCore() {
        // initArgs holds what the SDK passed to the core at init; its second entry is
        // configuration text carrying the app version.
        String config = NativeCore.get().initArgs[1];
        assertTrue(config, config.contains("<Version>1.0.0</Version>"));
        assertEquals("public", entrance.serverType());
    }

    @Test
    public void setServerChecksHostAndPortAndReachesTheServer() {
        // Three bad servers in order: a host with an empty label, a port above 65535, and an
        // address where nothing listens. The first two are refused with 1, and the third fails
        // with -1 and the description configCenter.
        entrance.setServer("meeting..test", port, serverCallback);
        entrance.setServer("127.0.0.1", 70000, serverCallback);
        entrance.setServer("127.0.0.2", port, serverCallback);
        waitFor(() -> events.size() == 3);
        assertEquals("server failed 1 服务器格式错误", events.get(0));
        assertEquals("server failed 1 端口超出范围错误", events.get(1));
        assertEquals("server failed -1 configCenter", events.get(2));

        events.clear();
        entrance.setServer("", 0, serverCallback);
        waitForEvent("server ok");
    }

    @Test
    public void accountLoginNeedsTheRightPassword() {
        // A wrong password fails and leaves the SDK logged out; the right one logs in and stores
        // the account's display name.
        login("alice", "wrong");
        assertTrue(events.toString(), events.contains("login failed"));
        assertFalse(PlatformConfig.getInstance().isLoginStatus());

        events.clear();
        login("alice", "secret");
        assertEquals("[login ok]", events.toString());
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
        assertEquals("Alice", PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());

        entrance.logout();
        assertFalse(PlatformConfig.getInstance().isLoginStatus());
    }

    @Test
    public void anEmptyTokenAnswerFailsTheLogin() throws Exception {
        // The token endpoint answers with the JSON literal null, and registering it as
        // OAUTH_GET_TOKEN makes LoginTask call it instead of the platform.
        MockWebServer empty = new MockWebServer();
        empty.enqueue(new MockResponse().setBody("null"));
        ServerManager.getInstance().updateAddress(Collections.singletonMap("OAUTH_GET_TOKEN", empty.url("/oauth/token").toString()));
        // A procedure with the login task alone shows exactly that task's block report, followed
        // by the procedure's failure.
        Procedure procedure = new Procedure();
        procedure.addTask(new LoginTask(new FlowListener() {
            @Override
            public void onProgress(ProcessStep step) {
            }

            @Override
            public void onBlockFailed(ProcessStep step, int error, String errorMsg) {
                events.add("blocked " + step + " " + error);
            }
        }, new MeetingProFlowResultListener(RuntimeEnvironment.getApplication()), "password", "alice", "secret"));
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                events.add("login ok");
            }

            @Override
            public void onFailed(Task task) {
                events.add("login failed");
            }
        });
        waitFor(() -> events.size() == 2);
        assertEquals("[blocked LOGIN -1, login failed]", events.toString());
        empty.shutdown();
    }

    @Test
    public void aLoginResultArrivingAfterReleaseIsDropped() {
        PteCloudLogin login = new PteCloudLogin().setLoginCallback(new PteCloudLogin.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                events.add("login ok");
            }

            @Override
            public void onLoginFailed(int code) {
                events.add("login failed " + code);
            }

            @Override
            public void onNeedUpdate(boolean appForceUpdate, String upgradeUrl, String[] argParams) {
            }
        });
        // The success is handed on through the main looper; release comes first, so idling the
        // looper delivers nothing.
        login.onLoginConfStateSucceeded();
        login.release();
        ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void privateServerLoginAlsoSignsInToTheCore() {
        // The server is set again so that the SDK picks up the private platform type.
        platform.platformType = "private";
        entrance.setServer("127.0.0.1", port, serverCallback);
        waitForEvent("server ok");
        assertEquals("private", entrance.serverType());
        events.clear();
        login("alice", "secret");
        assertEquals("[login ok]", events.toString());
        // Besides the platform login, the core is signed in too: the cached login info names alice
        // and the local user id is 501.
        assertEquals("alice", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastUserName);
        assertEquals(501, UserManager.getInstance().getLocalUserID());
    }

    @Test
    public void terminalLoginActivatesAnUnknownDeviceFirst() {
        // SN-42 exists on the platform without a bound account, so the terminal login activates it
        // once and then succeeds on the public platform.
        platform.addDevice("SN-42");
        List<ActiveDeviceModel> activated = new ArrayList<>();
        entrance.login("terminal", "SN-42", "2.1", "fw-7", new TerminalLoginStateCallback() {
            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
                events.add("blocked " + step + " " + errorCode);
            }

            @Override
            public void onState(ProcessStep step) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onActiveSuccess(ActiveDeviceModel deviceModel) {
                activated.add(deviceModel);
            }

            @Override
            public void onSuccess(String platformType, String version, String address) {
                events.add("terminal ok " + platformType);
            }
        });
        waitForEvent("terminal ok public");
        assertEquals(1, activated.size());
        // The activated device's user id keys the platform's accounts, and that account records
        // the software version 2.1 sent at login.
        MeetingPlatform.Account account = platform.accounts.get(activated.get(0).getUserId());
        assertEquals("2.1", account.softwareVersion);
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
    }

    @Test
    public void updateUserInfoRenamesTheLoggedInUser() {
        UpdateDeviceNameCallback callback = new UpdateDeviceNameCallback() {
            @Override
            public void onSuccess() {
                events.add("renamed");
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("rename failed " + code);
            }
        };
        // Called before login, the rename reports neither success nor failure, as the exact event
        // list shows.
        entrance.updateUserInfo("Nobody", callback);
        login("alice", "secret");
        entrance.updateUserInfo("Ally", callback);
        waitForEvent("renamed");
        assertEquals("[login ok, renamed]", events.toString());
        assertEquals("Ally", platform.accounts.get("alice").displayName);
        assertEquals("Ally", PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
    }

    @Test
    public void accountUserJoinsAndSitsInTheChair() {
        login("alice", "secret");
        events.clear();
        // Alice owns room 880001, so after joining she is the room's chair; the entrance hands
        // back the shared MeetingModule instance.
        entrance.joinMeeting(new JoinMeetingParam(880001, "Alice", ""), new JoinCallback());
        waitForEvent("join ok");
        assertEquals(501, UserManager.getInstance().getLocalUserID());
        assertTrue(NativeCore.get().room.users.get(501L).isChair());
        assertSame(MeetingModule.getInstance(), entrance.getMeetingModule());
    }

    @Test
    public void guestJoinsARoomWithItsPassword() {
        JoinCallback callback = new JoinCallback();
        // The first password, 0000, is wrong, so the room asks again with isReinput true and
        // receives 1234.
        callback.passwords.addAll(Arrays.asList("0000", "1234"));
        entrance.joinMeeting(new JoinMeetingParam(880002, "Guest", "", "", true), callback);
        waitForEvent("join ok");
        assertEquals("[room Board room, password asked false, password asked true, join ok]", events.toString());
        long guestId = UserManager.getInstance().getLocalUserID();
        // A guest who joins by password gets the attender right.
        assertEquals(RoomUserInfo.USERRIGHT_ATTENDER, NativeCore.get().room.users.get(guestId).userRight);
    }

    @Test
    public void joiningAnUnknownRoomFails() {
        // Room 123456 does not exist, so the room-info step blocks with 20401 before the join
        // fails.
        entrance.joinMeeting(new JoinMeetingParam(123456, "Guest", "", "", true), new JoinCallback());
        waitForEvent("join failed");
        assertTrue(events.toString(), events.contains("blocked GET_ROOM_INFO 20401"));
    }

    @Test
    public void fiveArgumentJoinLogsTheTerminalInFirst() {
        platform.addDevice("SN-7");
        // Binding SN-7 to bob lets the five-argument join log that terminal in as bob, 502, before
        // joining.
        platform.devices.put("SN-7", "bob");
        JoinMeetingParam param = new JoinMeetingParam(880001, "Bob", "");
        entrance.joinMeeting(param, "terminal", "502", "SN-7", new JoinCallback());
        waitForEvent("join ok");
        assertEquals(502, UserManager.getInstance().getLocalUserID());
    }

    @Test
    public void callsInviteAndAnswer() {
        login("alice", "secret");
        List<Long> invited = new ArrayList<>();
        // Calling bob yields an invite code, and the online core records the same code together
        // with bob's id.
        entrance.makeCall("Quick sync", Arrays.asList(502L), new OnlineCallCallback() {
            @Override
            public void onSuccess(int ret, long inviteCode) {
                invited.add(inviteCode);
                events.add("called " + ret);
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("call failed " + code);
            }
        });
        waitFor(() -> !invited.isEmpty());
        NativeOnline online = NativeCore.get().online;
        assertEquals(invited.get(0).longValue(), online.sent.get(0).data.getInviteCode());
        assertEquals(502L, online.sent.get(0).userIds[0]);

        // hangup sends an abandon and rejectCall a reject; the online core records both in order.
        entrance.hangup(online.sent.get(0).handle, Arrays.asList(502L));
        entrance.rejectCall(77, 502);
        assertEquals("abandon", online.replies.get(0).kind);
        assertEquals("reject", online.replies.get(1).kind);

        InviteData data = new InviteData();
        data.setInviteCode(880001);
        // An answer without invite data sends nothing. With data it sends an accept and joins room
        // 880001, so there are three replies in all.
        entrance.answerCall(880001, 502, null, null, null, null, new JoinCallback());
        entrance.answerCall(880001, 502, data, null, null, null, new JoinCallback());
        waitForEvent("join ok");
        assertEquals("accept", online.replies.get(2).kind);
        assertEquals(3, online.replies.size());
    }

    @Test
    public void onlineAndInviteCallbacksReachTheApp() {
        // With this feature on, login also brings up the online service, which then reports
        // online.
        platform.netFeatures.put("fsp.login.enable", "true");
        entrance.addOnlineStateCallBack(new OnlineStateCallback() {
            @Override
            public void onOnline() {
                events.add("online");
            }

            @Override
            public void onOffline(int code) {
                events.add("offline " + code);
            }

            @Override
            public void onReconnectStart() {
            }
        });
        entrance.addInviteStateCallback(new InviteStateCallback() {
            @Override
            public void onInviteIncome(long roomId, long userId, InviteData data) {
                events.add("invited by " + userId);
            }
        });
        login("alice", "secret");
        waitForEvent("online");
        // An invite from 502 pushed by the online core reaches the registered invite callback.
        NativeCore.get().online.incomingInvite(9, 502, new InviteData());
        waitForEvent("invited by 502");

        // The queried ids reach the online core unchanged.
        entrance.queryUserState(new long[]{502});
        assertEquals(502L, NativeCore.get().online.queries.get(0)[0]);
    }

    @Test
    public void onlineHttpPostSendsItsParam() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("done"));
        server.start();
        // true selects a POST. The text is sent form-encoded as param=state%3D1, and the callback
        // gets the status code and the body.
        PaasOnlineManager.getInstance().doHttpRequest(true, server.url("/online").toString(), "state=1",
                (code, body, length) -> events.add(code + " " + body));
        assertEquals("param=state%3D1", server.takeRequest().getBody().readUtf8());
        assertEquals("[200 done]", events.toString());
        server.shutdown();
    }

    @Test
    public void rightsComeFromTheUsersFunctions() {
        login("alice", "secret");
        // Rights follow the account's functions: alice has cloudRecord but not liveStream. Each
        // answer arrives asynchronously, and the counts include the earlier login ok.
        entrance.hasRight("cloudRecord", has -> events.add("has " + has));
        waitFor(() -> events.size() == 2);
        entrance.hasRight("liveStream", has -> events.add("has " + has));
        waitFor(() -> events.size() == 3);
        assertEquals("[login ok, has true, has false]", events.toString());
    }

    @Test
    public void withoutAUserIdTheUserAndItsRightsAnswerEmpty() {
        // Before any login the user id is 0, and with an empty current user hasRight answers false
        // at once, without waiting.
        assertEquals(0, UserModel.getInstance().getUserId());
        PlatformConfig.getInstance().setCurrentUserInfo(new CurrentUserInfo());
        entrance.hasRight("cloudRecord", has -> events.add("has " + has));
        assertEquals("[has false]", events.toString());
    }

    @Test
    public void myRoomIsTheFirstRoomTheUserManages() {
        login("alice", "secret");
        // The callback receives the room alice owns, Alice's room.
        entrance.getRoomInfo(new MyRoomCallback() {
            @Override
            public void onState(ProcessStep step) {
            }

            @Override
            public void onSuccess(RoomInfo data) {
                events.add("my room " + data.getRoomName());
            }

            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String str) {
                events.add("blocked " + step + " " + errorCode);
            }
        }, "", "", "");
        waitForEvent("my room Alice's room");
    }
}
