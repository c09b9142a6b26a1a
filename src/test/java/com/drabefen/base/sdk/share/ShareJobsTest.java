/*
 * Exercises screen sharing, viewing another user's screen, the wireless share device, votes and
 * media share through ScreenShareManager, ShareModel, MeetingManager and AVShareDevModel, with
 * NativeCore's room and share objects playing the other side. Every test starts from a reset
 * NativeCore in which local user 1 sits in a room with user 2. All three listeners append strings
 * to one shared events list, so most assertions compare the exact order of callbacks. Callbacks
 * are posted to the main looper, so each action must be followed by idle() before its effects can
 * be checked. VncSendService is created up front and registered for binding, which lets
 * startScreenSharing connect to an instance the tests can inspect.
 */
package com.drabefen.base.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.IInterface;
import android.util.Size;
import android.view.SurfaceView;

import com.drabefen.base.sdk.SdkManager;
import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.AvShareBean;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.listeners.AVShareDevEventListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.modules.AVShareDevModel;
import com.ixrodor.meeting.modules.ShareModel;
import com.ixrodor.meeting.modules.VncSendService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nativecore.NativeCore;
import nativecore.NativeRoom;
import nativecore.NativeShare;

/**
 * Screen sharing, viewing a shared screen, the wireless share device, votes and media share, from
 * ScreenShareManager or the room's event down to the stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private Application app;
    private NativeRoom room;
    private NativeShare share;
    private ScreenShareManager screen;
    private ShareModel shareModel;
    private VncSendService service;
    /**
     * One instance is kept so a test can assertSame that the service was put in the foreground
     * with exactly this notification.
     */
    private final Notification notification = new Notification();
    /**
     * Shared by every listener below and filled in dispatch order; start() clears it, so each test
     * sees only what happens after setup.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records success as "shared" and failure as "failed" plus the status code and the extras
     * formatted by Arrays.toString, so status 3 with no extras becomes "failed 3[]".
     */
    private final ScreenSharingCreateListener screenListener = new ScreenSharingCreateListener() {
        @Override
        public void onShareScreenSuccessfully() {
            events.add("shared");
        }

        @Override
        public void onShareScreenFailed(int statusCode, Object... extra) {
            events.add("failed " + statusCode + Arrays.toString(extra));
        }
    };

    /**
     * Tab changes are recorded as "tab", the change state and the bean id, so a change state of
     * 20001 on bean 2 becomes "tab 20001 2".
     */
    private final ShareModelListener tabListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int changeState, BaseShareBean bean) {
            events.add("tab " + changeState + " " + bean.getId());
        }

        @Override
        public void onNoSharing() {
            events.add("no sharing");
        }

        @Override
        public void onVncReceivingStateChanged(BaseShareBean bean, int state) {
            events.add("vnc " + state);
        }

        @Override
        public void onAvShareLocalRenderStateChanged(BaseShareBean bean, int state) {
            events.add("render " + state);
        }

        @Override
        public void onVoteChanged(int state, BaseShareBean bean) {
            // Records the bean's own state, not the state argument, so "vote 21" is the state the
            // bean holds after the stop.
            events.add("vote " + bean.getState());
        }
    };

    /**
     * Vote callbacks from the meeting side, each recording the vote id and either the vote name or
     * the closing user.
     */
    private final MeetingModelListener meetingListener = new MeetingModelListener() {
        @Override
        public void onReceiveVote(long voteId, VoteInfo voteInfo) {
            events.add("started " + voteId + " " + voteInfo.getVoteName());
        }

        @Override
        public void onStopVote(long voteId, long closer) {
            events.add("stopped " + voteId + " by " + closer);
        }

        @Override
        public void onCloseVote(long voteId, long closer) {
            events.add("closed " + voteId + " by " + closer);
        }
    };

    /**
     * Builds an Android mobile user whose user and nick names are both "user" plus the id; the
     * right is narrowed to a byte, so only values that fit a byte keep their meaning.
     */
    private static RoomUserInfo user(long id, int right) {
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = id;
        user.strUserName = "user" + id;
        user.strNickName = "user" + id;
        user.userRight = (byte) right;
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        return user;
    }

    private static void idle() {
        // Runs only the tasks that are already due on the main looper; delayed tasks wait for the
        // timed overload below.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long millis) {
        // Also moves the clock forward, so tasks posted with a delay of up to millis run; the
        // device tests use 100 and 200 here.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Seats the local user 1 in the given role with bob (2), and starts the meeting room. */
    private void start(int localRight) {
        app = RuntimeEnvironment.getApplication();
        room = NativeCore.get().room;
        share = NativeCore.get().share;
        RoomInfo info = new RoomInfo();
        info.dwRoomID = 1001;
        // The local user is seated before the SDK starts the meeting room, so the room begins with
        // user 1 in the given role.
        room.enter(info, user(1, localRight));
        SdkManager sdk = SdkManager.getInstance();
        sdk.initSdk(app, "app-key", "app-secret");
        ((AudioManager) sdk.queryManager("audio")).initAudioRes(app);
        MeetingManager meeting = sdk.queryManager("meeting");
        meeting.startMeetingRoom();
        meeting.addEventListener(meetingListener);
        screen = sdk.queryManager("share");
        screen.addEventListener(screenListener);
        shareModel = (ShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        // Every listener is added before user 2 joins, and the events the join causes are flushed
        // and then cleared, so no test sees them.
        shareModel.addListener(tabListener);
        room.join(user(2, RoomUserInfo.USERRIGHT_ATTENDER));
        idle();
        events.clear();
    }

    @Before
    public void setUp() {
        // Clears all native room and share state so one test's users, shares and votes cannot
        // reach the next.
        NativeCore.reset();
        start(RoomUserInfo.USERRIGHT_CHAIR);
        // The service is built by Robolectric and its binder is registered for its component, so
        // any bindService call for VncSendService connects to this instance, whose fields and
        // foreground notification the tests then read.
        service = Robolectric.setupService(VncSendService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VncSendService.class), service.onBind(new Intent()));
    }

    /** The screen-capture consent's result, as the system hands it back: a projection token. */
    private static Intent consent() {
        // The token is the binder that travels in the result intent.
        Binder token = new Binder();
        // A dynamic proxy implements IMediaProjection: boolean methods return true, int methods
        // return 0, asBinder returns the token and every other method returns null.
        IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : method.getName().equals("asBinder") ? token : null;
                });
        // Attaching the proxy lets a lookup of the local interface on the token return the proxy
        // itself, so the projection is served in-process without a system service.
        token.attachInterface(projection, IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
    }

    private int shareScreen() {
        // Passes a granted consent and the shared notification, then runs posted work so the
        // asynchronous outcome is already in events when this returns the direct result.
        int result = screen.startScreenSharing(Activity.RESULT_OK, consent(), notification);
        idle();
        return result;
    }

    private void wifi() {
        // Marks the active network as Wi-Fi; the viewing tests need this because video to a
        // surface waits for a Wi-Fi network.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** A frame of the captured screen reaching the service. */
    private void frame() {
        // A 320 by 470 RGBA reader that holds at most one image.
        ImageReader reader = ImageReader.newInstance(320, 470, PixelFormat.RGBA_8888, 1);
        // Locking and posting an untouched canvas queues one image, so onImageAvailable has a
        // frame to acquire.
        Canvas canvas = reader.getSurface().lockCanvas(null);
        reader.getSurface().unlockCanvasAndPost(canvas);
        service.onImageAvailable(reader);
        reader.close();
    }

    // ---- sharing the local screen ----

    @Test
    public void sharingTheScreenTakesTheRightStartsTheHostAndStops() {
        assertEquals(0, shareScreen());
        // Only the first three entries are compared, since later callbacks may follow them.
        assertEquals("[shared, tab 20001 2, tab 20003 2]", events.subList(0, 3).toString());
        assertTrue(screen.isScreenSharing());
        // The share right is held by user 1, the local user, and the host runs at 320 by 470 under
        // the default qualifiers.
        assertEquals(1, share.rightHolder);
        assertEquals(new Size(320, 470), share.host);
        assertEquals(2, room.users.get(1L).vncState);
        assertEquals("Shared desktop", shareModel.getShareBean(2L).getTitle());
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        // The capture reader is read from the service now, because after the stop it can only be
        // reached through this reference.
        ImageReader reader = ReflectionHelpers.getField(service, "imageReader");

        events.clear();
        assertEquals(0, screen.stopScreenSharing());
        idle();
        // acquireLatestImage throws IllegalStateException on a closed reader, so this checks that
        // stopping closed the capture reader.
        assertThrows(IllegalStateException.class, reader::acquireLatestImage);
        assertEquals("[tab 20002 2, no sharing]", events.toString());
        assertFalse(screen.isScreenSharing());
        assertNull(share.host);
        assertEquals(0, share.rightHolder);
        assertEquals(0, room.users.get(1L).vncState);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void qualityOptionsSizeTheCaptureAndTitleTheTab() {
        shareScreen();
        assertEquals(new Size(720, 1280), share.host);
        screen.stopScreenSharing();
        idle();

        ScreenShareOptions options = new ScreenShareOptions();
        options.title = "Deck";
        options.sharpness = 2;
        screen.setScreenShareQualityBias(options);
        // Passing null afterwards does not undo the earlier options: the next share still uses
        // sharpness 2 and the title "Deck".
        screen.setScreenShareQualityBias(null);
        shareScreen();
        assertEquals(new Size(1080, 1920), share.host);
        assertEquals("Deck", shareModel.getShareBean(2L).getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesReachTheHostOnlyWhileSharing() {
        shareScreen();
        frame();
        frame();
        assertEquals(2, share.frames);
        screen.stopScreenSharing();
        // Once sharing has stopped a further frame is not passed on, so the count stays at 2.
        frame();
        assertEquals(2, share.frames);
    }

    @Test
    public void failuresReachTheListenersThatStayAdded() {
        List<String> removed = new ArrayList<>();
        ScreenSharingCreateListener gone = new ScreenSharingCreateListener() {
            @Override
            public void onShareScreenSuccessfully() {
                removed.add("shared");
            }

            @Override
            public void onShareScreenFailed(int statusCode, Object... extra) {
                removed.add("failed");
            }
        };
        // Added and removed at once; the removed list must stay empty through every failure below.
        screen.addEventListener(gone);
        screen.removeEventListener(gone);

        // User 2 takes the right first, so the next start returns 0 at once and its failure
        // arrives later as status 1 with RIGHT_HELD and the holder's id 2.
        share.userShares(2, 2);
        idle();
        events.clear();
        assertEquals(0, shareScreen());
        share.userShares(2, 0);
        idle();
        // A cancelled consent with no notification is expected to fail as "failed 3[]".
        screen.startScreenSharing(Activity.RESULT_CANCELED, new Intent(), null);
        idle();
        assertEquals(0, share.rightHolder);
        // After the two failed attempts exactly one service connection is expected to have been
        // unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // From here bindService for the service fails, so the third attempt is expected to fail as
        // "failed 2[]".
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, VncSendService.class));
        shareScreen();
        // Tab events are interleaved with the failures, so only the "failed" entries are kept and
        // compared in order.
        assertEquals("[failed 1[" + NativeShare.RIGHT_HELD + ", 2], failed 3[], failed 2[]]",
                events.stream().filter(e -> e.startsWith("failed")).toList().toString());
        assertEquals("[]", removed.toString());
        assertFalse(screen.isScreenSharing());
        assertNull(share.host);
        assertEquals(0, share.rightHolder);
    }

    @Test
    public void startAndStopNeedTheirState() {
        // Stopping when nothing is being shared returns -5.
        assertEquals(-5, screen.stopScreenSharing());
        shareScreen();
        // A second start while already sharing returns -3, even with a null notification.
        assertEquals(-3, screen.startScreenSharing(Activity.RESULT_OK, consent(), null));
        screen.stopScreenSharing();
        idle();

        share.userShares(2, 2);
        idle();
        // While user 2 shares, the local user still has nothing to stop, so the result is again
        // -5.
        assertEquals(-5, screen.stopScreenSharing());

        NativeCore.reset();
        start(RoomUserInfo.USERRIGHT_LISTENER);
        // In a room re-entered with the listener right, a start is refused with -2.
        assertEquals(-2, screen.startScreenSharing(Activity.RESULT_OK, consent(), null));
    }

    // ---- viewing another user's screen ----

    @Test
    public void anotherUsersShareIsShownOnTheSurfaceUntilItStops() {
        // Wi-Fi and a surface are set before user 2 shares, so viewing begins at once and the bean
        // moves through 11 to 13.
        wifi();
        SurfaceView surface = new SurfaceView(app);
        screen.setVncSurface(surface);
        share.userShares(2, 2);
        idle();
        assertEquals("[tab 20001 2, tab 20003 2, vnc 11, vnc 13]", events.toString());
        VncShareBean bean = (VncShareBean) shareModel.getShareBean(2L);
        assertTrue(bean.isReceive());
        assertEquals(2, bean.getUserId());
        // viewed holds the id of the user being viewed, 2, and the view is drawn on the surface
        // given first.
        assertEquals(2, share.viewed);
        assertSame(surface, share.view);
        SurfaceView next = new SurfaceView(app);
        // A new surface moves the running view onto it, without any further tab or vnc event being
        // asserted.
        screen.setVncSurface(next);
        idle();
        assertSame(next, share.view);

        events.clear();
        share.userShares(2, 0);
        idle();
        assertEquals("[tab 20002 2, no sharing]", events.toString());
        // When the sharer stops, the tab closes and the view is ended, which leaves viewId at 0.
        assertEquals(0, share.viewId);
    }

    @Test
    public void viewerCodesMoveTheTabState() {
        wifi();
        screen.setVncSurface(new SurfaceView(app));
        share.userShares(2, 2);
        idle();
        int firstView = share.viewId;
        events.clear();

        // Viewer codes 5 and 4 add just one "vnc 13" and leave the state unchanged.
        share.viewerNotify(5);
        share.viewerNotify(4);
        idle();
        assertEquals("[vnc 13]", events.toString());

        // events is not cleared here, so the expected list still begins with the earlier "vnc 13";
        // code 6 restarts the view through 11 back to 13 under a larger viewId.
        share.viewerNotify(6);
        idle();
        assertEquals("[vnc 13, vnc 11, vnc 13]", events.toString());
        assertTrue(share.viewId > firstView);
        assertEquals(13, shareModel.getShareBean(2L).getState());
    }

    @Test
    public void videoWaitsForASurfaceAndAWifiNetwork() {
        // With neither a surface nor Wi-Fi, the share is expected to reach state 15.
        share.userShares(2, 2);
        idle();
        assertEquals("[tab 20001 2, tab 20003 2, vnc 15]", events.toString());

        share.userShares(2, 0);
        idle();
        wifi();
        share.userShares(2, 2);
        idle();
        // With Wi-Fi but no surface the bean waits in state 12 and no view is opened, so viewId
        // stays 0.
        assertEquals(12, shareModel.getShareBean(2L).getState());
        assertEquals(0, share.viewId);
        // Setting a surface later is enough to start the view, which brings the state to 13 and
        // the viewed user to 2.
        screen.setVncSurface(new SurfaceView(app));
        idle();
        assertEquals(13, shareModel.getShareBean(2L).getState());
        assertEquals(2, share.viewed);
    }

    @Test
    public void remoteViewThroughTheManagerLogsInOnlyToASharer() {
        List<Integer> codes = new ArrayList<>();
        share.userShares(2, 2);
        idle();
        // The callback's code is collected; the call for user 2, who is sharing, and the call for
        // user 1, who is not, together give 1 then 2.
        screen.startRemoteScreenShareView(2, new SurfaceView(app), (code, pos, data) -> codes.add(code));
        idle();
        screen.stopRemoteScreenShareView();
        // Stopping the remote view clears viewId at once, with no looper run needed.
        assertEquals(0, share.viewId);

        screen.startRemoteScreenShareView(1, new SurfaceView(app), (code, pos, data) -> codes.add(code));
        idle();
        assertEquals("[1, 2]", codes.toString());
    }

    // ---- the wireless share device ----

    @Test
    public void aShownDeviceOpensTab3AndAHiddenOneClosesIt() {
        // Device 7 with event 4101 and parameter 2 opens tab 3 for that device, owned by the local
        // user 1, who takes the share right.
        share.deviceEvent(7, 4101, 2);
        idle();
        assertEquals("[tab 20001 3, tab 20003 3]", events.toString());
        AvShareBean bean = (AvShareBean) shareModel.getShareBean(3L);
        assertEquals(7, bean.getDeviceId());
        assertEquals(1, bean.getUserId());
        assertEquals(1, share.rightHolder);

        events.clear();
        share.deviceEvent(7, 4102, 2);
        // Closing the tab after 4102 is delayed, so the clock is moved 200 ms forward before the
        // tab close and "no sharing" appear.
        idle(200);
        assertEquals("[tab 20002 3, no sharing]", events.toString());
        assertEquals(0, share.rightHolder);
    }

    @Test
    public void deviceEventsReachTheListenersByKind() {
        List<String> heard = new ArrayList<>();
        AVShareDevEventListener listener = new AVShareDevEventListener() {
            @Override
            public void onAvShareDevAttach(int deviceId, int param) {
                heard.add("attach " + deviceId);
            }

            @Override
            public void onAVShareDevDetach(int deviceId, int param) {
                heard.add("detach " + deviceId);
            }

            @Override
            public void onAVShareDevOnline(int deviceId, int param) {
                heard.add("online " + deviceId);
            }

            @Override
            public void onAVShareDevOffline(int deviceId, int param) {
                heard.add("offline " + deviceId);
            }

            @Override
            public void onAVShareDevShow(int deviceId, int param) {
                heard.add("show " + deviceId);
            }

            @Override
            public void onAVShareDevHide(int deviceId, int param) {
                heard.add("hide " + deviceId);
            }
        };
        AVShareDevModel.getInstance().addAVShareDevEventListener(listener);
        // Events 4097 to 4102 are each sent for device 5 with parameter 1 and for device 6 with
        // parameter 2; in the expected list both devices report the first four kinds, but only
        // device 6 reports show and hide.
        for (int event = 4097; event <= 4102; event++) {
            share.deviceEvent(5, event, 1);
            share.deviceEvent(6, event, 2);
        }
        // Moving 200 ms forward lets any delayed device callbacks run before the listener is
        // removed.
        idle(200);
        AVShareDevModel.getInstance().removeAVShareDevEventListener(listener);
        assertEquals("[attach 5, attach 6, detach 5, detach 6, online 5, online 6, offline 5, offline 6, "
                + "show 6, hide 6]", heard.toString());
    }

    @Test
    public void localRenderReportsItsFirstFrameUntilRemoved() {
        share.deviceEvent(7, 4101, 2);
        idle();
        events.clear();
        shareModel.startAvShareLocalRender(new SurfaceView(app));
        idle();
        // The local render reports 13 once its first frame has been drawn.
        assertEquals("[render 13]", events.toString());
        // Renders are keyed by device id, so device 7's entry is removed synchronously by
        // removeLocalRender with no looper run.
        assertTrue(share.renders.containsKey(7));
        shareModel.removeLocalRender();
        assertFalse(share.renders.containsKey(7));
    }

    @Test
    public void aSyncedDeviceShareIsTurnedOffWhenItsTabCloses() {
        share.deviceEvent(7, 4101, 2);
        idle();
        // Syncing makes the local user an AV sharer whose host runs at 1920 by 1080 without
        // opening a screen tab 2.
        assertEquals(0, shareModel.syncAvShareData());
        idle();
        assertTrue(shareModel.isAvSharing());
        assertEquals(new Size(1920, 1080), share.host);
        assertNull(shareModel.getShareBean(2L));

        // Closing tab 3 stops the host and resets the local vncState at once, while the device
        // itself is turned off only after the 200 ms delay.
        assertEquals(0, shareModel.closeShareTab(3L));
        assertFalse(shareModel.isAvSharing());
        assertNull(share.host);
        assertEquals(0, room.users.get(1L).vncState);
        assertTrue(share.showing.contains(7));
        idle(200);
        assertFalse(share.showing.contains(7));
    }

    @Test
    public void aShowSoonAfterAHideKeepsTheTab() {
        // A hide is followed by a show 100 ms later; after a further 200 ms tab 3 is still the
        // active tab.
        share.deviceEvent(7, 4101, 2);
        idle();
        share.deviceEvent(7, 4102, 2);
        idle(100);
        share.deviceEvent(7, 4101, 2);
        idle(200);
        assertEquals(3, shareModel.getActiveShareBean().getId());
    }

    @Test
    public void aDeviceRefusedTheRightIsTurnedOff() {
        // User 2's screen share holds the right, so a device shown afterwards reports render -2,
        // gets no tab 3 and is not left showing.
        share.userShares(2, 2);
        idle();
        events.clear();
        share.deviceEvent(7, 4101, 2);
        idle();
        assertEquals("[render -2]", events.toString());
        assertNull(shareModel.getShareBean(3L));
        assertFalse(share.showing.contains(7));
    }

    // ---- votes ----

    @Test
    public void anotherUsersVoteOpensStopsAndClosesItsTab() {
        // User 2 opens vote 77 named "Lunch"; the tab opens first, the meeting listener hears the
        // start afterwards, and the bean is left in state 20.
        share.startVote(2, 77, "Lunch");
        idle();
        assertEquals("[tab 20001 77, tab 20003 77, started 77 Lunch]", events.toString());
        assertEquals(20, shareModel.getShareBean(77L).getState());

        events.clear();
        // The stop is raised as a room notification; only the bean state changes, to 21, before
        // the meeting listener hears it.
        room.post(n -> n.onVoteStopped(2, 77));
        idle();
        assertEquals("[vote 21, stopped 77 by 2]", events.toString());

        events.clear();
        // Closing removes the tab and ends all sharing before the meeting listener hears the
        // close.
        room.post(n -> n.onVoteClosed(2, 77));
        idle();
        assertEquals("[tab 20002 77, no sharing, closed 77 by 2]", events.toString());
    }

    @Test
    public void aVoteWithTheIdOfTheSharedScreenLeavesItsTab() {
        share.userShares(2, 2);
        idle();
        events.clear();
        // Vote id 2 is the same as the shared screen's tab id, so only the meeting listener hears
        // it, results for it are refused with -5 and tab 2 stays a screen share.
        share.startVote(2, 2, "Lunch");
        idle();
        assertEquals("[started 2 Lunch]", events.toString());
        assertEquals(-5, shareModel.sendVotingResults(2, true, null));
        assertTrue(shareModel.getShareBean(2L) instanceof VncShareBean);
    }

    @Test
    public void resultsAreSentAndTheVoteTabIsClosed() {
        share.startVote(2, 77, "Lunch");
        idle();
        VoteItemResult[] results = {new VoteItemResult()};
        assertEquals(0, shareModel.sendVotingResults(77, false, results));
        NativeShare.Ballot ballot = share.ballots.get(0);
        // The ballot records voter 1, owner 2, vote 77 and no give-up, and keeps the very results
        // array that was sent.
        assertEquals("1 2 77 false", ballot.voter + " " + ballot.owner + " " + ballot.voteId + " " + ballot.giveUp);
        assertSame(results, ballot.results);

        events.clear();
        // Closing the tab as chair closes the vote; the close is expected to be reported with
        // closer 2.
        assertEquals(0, shareModel.closeShareTab(77));
        idle();
        assertEquals("[tab 20002 77, no sharing, closed 77 by 2]", events.toString());
    }

    @Test
    public void votingNeedsAKnownVoteAndItemsUnlessGivingUp() {
        // A second start with the same id replaces the first vote's tab instead of adding one, so
        // there is one bean, with the newer title.
        share.startVote(2, 77, "Lunch");
        share.startVote(2, 77, "Lunch again");
        idle();
        assertEquals(1, shareModel.getShareBeans().size());
        assertEquals("Lunch again", shareModel.getShareBean(77L).getTitle());
        // An unknown vote id and an empty item array without giving up are both refused with -5,
        // while giving up with null results is accepted and recorded.
        assertEquals(-5, shareModel.sendVotingResults(78, true, null));
        assertEquals(-5, shareModel.sendVotingResults(77, false, new VoteItemResult[0]));
        assertEquals(0, shareModel.sendVotingResults(77, true, null));
        assertEquals(1, share.ballots.size());
        assertTrue(share.ballots.get(0).giveUp);
    }

    @Test
    public void onlyTheHostAManagerOrTheChairClosesAnothersVote() {
        NativeCore.reset();
        // The room is re-entered with the local user as an attender, who may not close user 2's
        // vote.
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        share.startVote(2, 77, "Lunch");
        idle();
        events.clear();
        // The refusal returns -2 with no event, and tab 77 stays open.
        assertEquals(-2, shareModel.closeShareTab(77));
        idle();
        assertEquals("[]", events.toString());
        assertEquals(77, shareModel.getShareBean(77L).getId());
    }

    // ---- media share ----

    @Test
    public void aMediaShareEventChangesNothing() {
        // User 2's record is changed in place before the media-share update is posted, so the
        // handler reads these values.
        RoomUserInfo bob = room.users.get(2L);
        bob.mediaShareState = 2;
        bob.audioShareID = 1;
        bob.videoShareID = 1;
        room.post(n -> n.onUserUpdate(2, 2, MeetingRoomConfStateNotify.USER_UPDATE_MEDIA_SHARE));
        idle();
        assertEquals("[]", events.toString());
        // A media-share update is expected to raise no event and to open no share tab.
        assertTrue(shareModel.getShareBeans().isEmpty());
    }
}
