/*
 * Exercises SdkManager's own calls and the RoomListManager queries against the MeetingPlatform of
 * a freshly reset NativeCore. setUp gives the platform the same client id and secret that initSdk
 * receives, seeds one account and three rooms, and initialises both SdkManager and
 * SdkMeetingEntrance. Tests that use the network first call setServerAndLogin, which starts the
 * platform on the local host, points the SDK at it and logs in as alice. Answers arrive outside
 * the test thread, so results is polled with OpenApiTest.waitFor and each answer is removed as
 * soon as it is checked.
 */
package com.drabefen.base.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.drabefen.base.sdk.error.SdkErrorException;
import com.drabefen.base.sdk.roomlist.IRoomListResultInterface;
import com.drabefen.base.sdk.roomlist.RoomListManager;
import com.drabefen.base.sdk.util.SdkAppUtils;
import com.drabefen.log.Logger;
import com.drabefen.sdk.OpenApiTest;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.PageResponse;
import com.drabefen.sdk.repository.bean.CloudRoomInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingDto;
import com.drabefen.sdk.repository.bean.InstantMeetingInfo;
import com.drabefen.sdk.repository.bean.ScheduleMeetingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativecore.NativeCore;
import platform.MeetingPlatform;

/**
 * SdkManager's own calls and the room lists of RoomListManager, reached through queryManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private Application app;
    private SdkManager sdk;
    private MeetingPlatform platform;
    /**
     * Holds one entry per answer: a response object on success, or a String on failure. Tests wait
     * for it to be non-empty, or for a count when several queries are in flight.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NativeCore.reset();
        platform = NativeCore.get().platform;
        platform.clientId = "app-key";
        platform.clientSecret = "app-secret";
        // The name and password here are the ones setServerAndLogin uses to log in.
        platform.addAccount("alice", "secret", 501, "Alice", 7);
        platform.addRoom(880001, "Alice's room", "", "alice");
        // Only this room has a password and no owner; its name is the one the "board" search
        // finds. Lab is the room the "lab" keyword finds.
        platform.addRoom(880002, "Board room", "1234", null);
        platform.addRoom(880003, "Lab", "", null);
        sdk = SdkManager.getInstance();
        sdk.initSdk(app, "app-key", "app-secret");
        // initSdk registers the key pair once per process; each test's application is handed on.
        SdkMeetingEntrance.getInstance().init(app, "app-key", "app-secret", "YOUR_UMS_KEY", 23, "2");
    }

    /**
     * The server must be confirmed before login, because login is sent to it. Each remove(0)
     * leaves results empty again for the next wait.
     */
    private void setServerAndLogin() {
        sdk.setServer("127.0.0.1", platform.start(), new SetServerCallback() {
            @Override
            public void onSuccess() {
                results.add("server ok");
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                results.add("server failed");
            }
        });
        OpenApiTest.waitFor(() -> !results.isEmpty());
        assertEquals("server ok", results.remove(0));
        // Only onSuccess and onFailed record anything; the intermediate step callbacks are
        // ignored.
        SdkMeetingEntrance.getInstance().login("password", "alice", "secret", new LoginStateCallback() {
            @Override
            public void onBlockFailed(ProcessStep step, int errorCode, String desc) {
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
                results.add("login ok");
            }

            @Override
            public void onFailed() {
                results.add("login failed");
            }
        });
        OpenApiTest.waitFor(() -> !results.isEmpty());
        assertEquals("login ok", results.remove(0));
    }

    /**
     * A failure is stored as "failed <code>", a String, so the cast in awaitResult fails at the
     * caller's assignment instead of passing a wrong type on silently.
     */
    private <T> IRoomListResultInterface<T> collect() {
        return new IRoomListResultInterface<T>() {
            @Override
            public void succeed(T response) {
                results.add(response);
            }

            @Override
            public void failed(int errorCode, String msg) {
                results.add("failed " + errorCode);
            }
        };
    }

    /**
     * The cast is unchecked, so a failure String only throws ClassCastException where the caller
     * assigns the result to its response type.
     */
    @SuppressWarnings("unchecked")
    private <T> T awaitResult() {
        OpenApiTest.waitFor(() -> !results.isEmpty());
        return (T) results.remove(0);
    }

    @Test
    public void initSdkBuildsTheManagers() {
        for (String type : new String[]{"audio", "chat", "login", "meeting", "share", "user", "video",
                "permission", "whiteboard", "frontmeeting"}) {
            assertNotNull(type, sdk.queryManager(type));
        }
        assertEquals("3.36.8.6", sdk.getSdkVersion());
    }

    @Test
    public void aFailedInitReachesTheCaller() throws Exception {
        Field isInit = SdkManager.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        assertThrows(NullPointerException.class, () -> sdk.initSdk(null, "app-key", "app-secret"));
    }

    @Test
    public void clientIdAndReleaseChangeTheSession() {
        setServerAndLogin();
        sdk.setClientIdInfo("other-key", "other-secret");
        assertEquals("other-key", PlatformConfig.getInstance().getOauthId());
        PlatformConfig.getInstance().setLoginStatus(true);
        sdk.releaseSdk();
        assertFalse(PlatformConfig.getInstance().isLoginStatus());
    }

    @Test
    public void initLoggerNeedsStorageAndWritesTheLogFile() throws Exception {
        assertThrows(SdkErrorException.class, () -> sdk.initLogger(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.initLogger(app);
        Logger.info("SdkManagerTest", "written to the log file");
        File log = new File(SdkAppUtils.getDeviceLogDir(), "android_sdk_log_cur.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("written to the log file"));
    }

    @Test
    public void scheduleListPagesTheRooms() {
        setServerAndLogin();
        RoomListManager rooms = sdk.queryManager("frontmeeting");
        rooms.getMeetingScheduleList("", 1, 2, 0, collect());
        BaseResponse<PageResponse<ScheduleMeetingInfo>> page = awaitResult();
        assertEquals(2, page.getResult().getItems().size());
        rooms.getMeetingScheduleList("lab", 1, 2, 0, collect());
        page = awaitResult();
        assertEquals("Lab", page.getResult().getItems().get(0).getRoomName());
        // A meeting without a planned start time starts at 0.
        assertEquals(0, new ScheduleMeetingInfo().getStartTime());
    }

    @Test
    public void instantMeetingIsCreatedAndListed() {
        setServerAndLogin();
        RoomListManager rooms = sdk.queryManager("frontmeeting");
        rooms.createInstantMeeting("Stand-up", Arrays.asList(502L), 1, 0, "", "", collect());
        BaseResponse<InstantMeetingInfo> created = awaitResult();
        long roomId = Long.parseLong(created.getResult().getInviteCode());
        assertEquals("Stand-up", platform.rooms.get(roomId).roomName);

        rooms.getInstantMeetings(1, collect());
        BaseResponse<InstantMeetingDto> list = awaitResult();
        assertEquals(created.getResult().getInviteCode(), list.getResult().getItems().get(0).getInviteCode());
    }

    @Test
    public void repositorySendsTheInviteesAndMembersToRemove() {
        setServerAndLogin();
        NetRepository repository = new NetRepository();
        repository.createMeeting("Review", 0, Arrays.asList(502L), 0).blockingFirst();
        assertEquals(Arrays.asList(502L), platform.instantMeetings.get(0).userList);
        assertNotNull(repository.deleteUser(1, Arrays.asList(502L)));
    }

    @Test
    public void cloudRoomsAreFoundByName() {
        setServerAndLogin();
        RoomListManager rooms = sdk.queryManager("frontmeeting");
        rooms.getOrQueryCloudMeetingRoom("board", 1, 10, collect());
        BaseResponse<List<CloudRoomInfo>> found = awaitResult();
        assertEquals(1, found.getResult().size());
        assertEquals("Board room", found.getResult().get(0).getRoomName());
    }

    @Test
    public void queriesInFlightTogetherAllAnswer() {
        setServerAndLogin();
        RoomListManager rooms = sdk.queryManager("frontmeeting");
        rooms.getMeetingScheduleList("", 1, 2, 0, collect());
        rooms.getInstantMeetings(1, collect());
        rooms.getOrQueryCloudMeetingRoom("board", 1, 10, collect());
        OpenApiTest.waitFor(() -> results.size() == 3);
        for (Object result : results) {
            assertTrue(result instanceof BaseResponse);
        }
    }
}
