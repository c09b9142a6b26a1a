/*
 * Tests VideoManager's broadcast rights, window-state ordering, render handles and the Camera1
 * path, reusing enter, idle and user from MediaManagersTest. setUp registers cameras 0 and 1 with
 * ShadowCamera and then starts the meeting as chair. start enters the room and fetches room, media
 * and the managers afresh. It then attaches the video and camera listeners, clears events and sets
 * the room's configured video to 1280x720 at 15 fps. Both listeners write to one list, so their
 * combined order can be checked. Room notifications and many manager effects appear only after
 * idle.
 */
package com.drabefen.base.sdk;

import static com.drabefen.base.sdk.MediaManagersTest.enter;
import static com.drabefen.base.sdk.MediaManagersTest.idle;
import static com.drabefen.base.sdk.MediaManagersTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.util.Size;
import android.view.SurfaceView;

import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.base.sdk.user.UserManager;
import com.drabefen.base.sdk.video.VideoManager;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.Terminal;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.VideoModelListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nativecore.NativeCore;
import nativecore.NativeMedia;
import nativecore.NativeRoom;

/**
 * Video broadcasting, rendering and the camera in a meeting through VideoManager, against the
 * stand-in room and media (NativeRoom, NativeMedia) and the device cameras Robolectric serves: a back
 * camera 0 and a front camera 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NativeRoom room;
    private NativeMedia media;
    private UserManager users;
    private VideoManager video;
    private final List<String> events = new ArrayList<>();

    private final VideoModelListener videoListener = new VideoModelListener() {
        @Override
        public void onVideoStateChanged(BaseUser user) {
            // Records the user id and the state of channel 0. The tests show state 1 as waiting
            // (isVideoWait), 2 as broadcasting (isVideoDone) and 0 as off.
            events.add("video " + user.getUserId() + " " + user.getVideoChannelState((byte) 0));
        }
    };

    private final CameraModelListener cameraListener = cameraListener(events);

    /**
     * A static factory, so that a second listener can write to its own list, as the
     * remote-parameter test needs.
     */
    private static CameraModelListener cameraListener(List<String> events) {
        return new CameraModelListener() {
            @Override
            public void onCameraOpened() {
                events.add("opened");
            }

            @Override
            public void onStartPreview() {
                events.add("preview");
            }

            @Override
            public void onCameraParamChanged() {
                events.add("param changed");
            }

            @Override
            public void onCameraError(int errorCode) {
                events.add("error " + errorCode);
            }

            @Override
            public void onVideoEnableStateChanged(boolean enable) {
                events.add("enabled " + enable);
            }
        };
    }

    /**
     * enter runs first; room and media are read only afterwards. The configured video is set after
     * events are cleared, and the tests expect applied widths of 640 or 320, so the configured
     * 1280 is not applied as it stands.
     */
    private void start(RoomUserInfo localUser, long roomId) {
        enter(localUser, roomId);
        room = NativeCore.get().room;
        media = NativeCore.get().media;
        users = SdkManager.getInstance().queryManager("user");
        video = SdkManager.getInstance().queryManager("video");
        video.addEventListener(videoListener);
        video.addCameraModelListener(cameraListener);
        events.clear();
        media.configuredVideo.width = 1280;
        media.configuredVideo.heigth = 720;
        media.configuredVideo.frameRate = 15;
        media.configuredVideo.bitrate = 600_000;
    }

    private void start(int localRight) {
        start(user(1, "me", localRight), 1001);
    }

    private static Camera.CameraInfo camera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Before
    public void setUp() {
        // Camera info must be registered before start, so that switchCamera can find the back
        // camera (orientation 90) and the front camera (orientation 270).
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        start(RoomUserInfo.USERRIGHT_CHAIR);
    }

    private BaseUser bob() {
        return users.getUserInfo(2);
    }

    private BaseUser me() {
        return users.getLocalUser();
    }

    /**
     * Tests that read the order or the full-screen block from room.wndState take the broadcast
     * right first.
     */
    private void becomeBroadcaster() {
        ((IMeetingModelInner) MeetingModule.getInstance().queryInterface("MEETING_MODEL")).requestBroadcastRight();
        idle();
    }

    /**
     * Reads the dataID of each split-area block, which the tests compare with user ids in display
     * order.
     */
    private long[] videoOrder() {
        RoomWndState.DataBlock[] blocks = room.wndState.splitArea.dataBlockList;
        long[] order = new long[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            order[i] = blocks[i].dataID;
        }
        return order;
    }

    private VideoInfo videoOf(BaseUser user) {
        VideoInfo info = new VideoInfo();
        info.setVideoUser(user);
        return info;
    }

    @Test
    public void videoIsAskedForGrantedSwitchedAndGivenUp() {
        media.broadcast(2, 0, 1);
        idle();
        assertEquals(0, video.agreeApplyVideo(bob(), true));
        idle();
        assertTrue(bob().isVideoDone());
        assertEquals(0, video.agreeApplyVideo(bob(), false));
        idle();
        assertEquals(0, video.applyBroadcastVideo(true));
        idle();
        assertEquals(0, video.applyBroadcastVideo(false));
        idle();
        assertEquals(0, video.broadcastVideo(me(), me().getDefaultVideoChannel()));
        idle();
        assertEquals("[video 2 1, video 2 2, video 2 0, video 1 1, video 1 0, video 1 2]", events.toString());
        assertEquals(VideoChannel.VIDEO_STATE_OPEN, room.users.get(1L).vclmgr.getChannelState((byte) 0));
    }

    @Test
    public void oneChannelOfAUserIsSwitchedAlone() {
        RoomUserInfo carol = user(3, "carol", RoomUserInfo.USERRIGHT_ATTENDER);
        VideoChannel second = new VideoChannel();
        second.id = 1;
        carol.vclmgr.lsChannel.add(second);
        room.join(carol);
        idle();
        BaseUser user = users.getUserInfo(3);
        assertEquals(0, video.broadcastVideo(user, user.getVideoManager().getChannel((byte) 1)));
        idle();
        assertTrue(users.getUserInfo(3).isVideoChannelDone((byte) 1));
        assertFalse(users.getUserInfo(3).isVideoChannelDone((byte) 0));
    }

    @Test
    public void videosAreOrderedAndShownFullScreenUntilClosed() {
        becomeBroadcaster();
        room.join(user(3, "carol", RoomUserInfo.USERRIGHT_ATTENDER));
        idle();
        video.agreeApplyVideo(bob(), true);
        idle();
        video.agreeApplyVideo(users.getUserInfo(3), true);
        idle();
        assertArrayEquals(new long[]{2, 3}, videoOrder());

        video.changeVideoToFirst(videoOf(users.getUserInfo(3)));
        assertArrayEquals(new long[]{3, 2}, videoOrder());
        List<FullType> heard = new ArrayList<>();
        SdkManager.getInstance().<MeetingManager>queryManager("meeting").addLayoutListener(new LayoutModelListener() {
            @Override
            public void onLayoutChanged(MeetingInfo info) {
                heard.add(info.fullType);
            }
        });
        video.setVideoFullScreen(videoOf(bob()), true);
        assertTrue(video.hasFullScreenVideo());
        assertEquals(2, room.wndState.fullDataBlock.dataID);
        room.post(n -> n.onWndState(room.wndState, false));
        idle();
        assertEquals("[VIDEO_FULL_SCREEN]", heard.toString());

        media.broadcast(2, 0, 0);
        idle();
        assertArrayEquals(new long[]{3}, videoOrder());
        assertFalse(video.hasFullScreenVideo());
        assertEquals(0, room.wndState.fullDataBlock.dataID);
        assertEquals(0, room.wndState.fullArea.idSet.length);
    }

    @Test
    public void aLayoutWithoutShareTabsIsTakenAndBroadcastOn() {
        becomeBroadcaster();
        video.agreeApplyVideo(bob(), true);
        idle();
        room.wndState.tabArea.dataBlockList = null;
        room.wndState.tabArea.userData = 0;
        room.post(n -> n.onWndState(room.wndState, true));
        idle();

        video.setVideoFullScreen(videoOf(bob()), true);
        assertEquals(2, room.wndState.fullDataBlock.dataID);
    }

    @Test
    public void receivingAChannelIsSwitchedForOthersAndKeptAcrossUpdates() {
        video.setReceiveVideo(0, true);
        media.broadcast(2, 0, 1);
        idle();
        assertEquals(1, bob().getVideoManager().getChannel((byte) 0).recvVideo);
        assertEquals(0, me().getVideoManager().getChannel((byte) 0).recvVideo);
        video.setReceiveVideo(0, false);
        assertEquals(0, bob().getVideoManager().getChannel((byte) 0).recvVideo);
    }

    @Test
    public void anAttenderMayNotBroadcastOrCloseOthersVideo() {
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        assertEquals(-2, video.agreeApplyVideo(bob(), true));
        assertEquals(-2, video.broadcastVideo(bob()));
        media.broadcast(2, 0, 1);
        idle();
        assertEquals(-2, video.agreeApplyVideo(bob(), false));
        assertTrue(bob().isVideoWait());
    }

    @Test
    public void theLoudestBroadcasterComesFirstWhileTheHostTracksVoiceEnergy() {
        becomeBroadcaster();
        room.join(user(3, "carol", RoomUserInfo.USERRIGHT_ATTENDER));
        idle();
        video.agreeApplyVideo(bob(), true);
        video.agreeApplyVideo(users.getUserInfo(3), true);
        users.grantTheHostForRemoteUser(me());
        SdkManager.getInstance().<MeetingManager>queryManager("meeting").setVoiceIncentiveEnable(true);
        idle();
        media.energies.put(1L, 30);
        media.energies.put(2L, 10);
        media.energies.put(3L, 70);
        media.reportLoudest();
        assertArrayEquals(new long[]{3, 2}, videoOrder());
    }

    // ---- rendering ----

    @Test
    public void localAndRemoteViewsAreRenderedPausedAndReceived() {
        SurfaceView view = new SurfaceView(app);
        SurfaceView other = new SurfaceView(app);
        assertTrue(video.startPreviewLocalVideo());
        long local = video.startLocalVideoView((byte) 0, view, null);
        video.setLocalRenderDisplayMode((byte) 0, local, 2);
        assertTrue(video.isDisplayingLocalVideo());
        assertEquals(2, media.renders.get(local).displayMode);

        long remote = video.startRemoteVideoView(2, (byte) 0, view, null);
        NativeMedia.Render render = media.renders.get(remote);
        assertEquals(2, render.userId);
        video.setRemoteRenderDisplayMode(remote, 1);
        video.setRemoteRenderWnd(remote, other, null);
        video.pauseRemoteVideoView(remote, (byte) 0, true);
        video.stopReceiveVideo(remote, (byte) 0);
        assertTrue(render.paused);
        assertFalse(render.shown);
        assertSame(other, render.view);
        assertEquals(1, render.displayMode);
        video.pauseRender(remote, false);
        video.startReceiveVideo(2, (byte) 0, 0);
        assertFalse(render.paused);
        assertTrue(render.shown);

        video.stopRemoteVideoView(remote);
        video.stopLocalVideoView((byte) 0, local);
        assertTrue(video.closePreviewLocalVideo());
        assertTrue(media.renders.isEmpty());
        assertFalse(video.isDisplayingLocalVideo());
    }

    @Test
    public void staleHandlesAreIgnoredAndAUsersLatestRemoteViewIsReceived() {
        SurfaceView view = new SurfaceView(app);
        long first = video.startLocalVideoView((byte) 0, view, null);
        long second = video.startLocalVideoView((byte) 0, view, null);
        video.stopLocalVideoView((byte) 0, first);
        video.stopLocalVideoView((byte) 1, second);
        assertEquals(Set.of(second), media.renders.keySet());

        assertEquals(0, video.startRemoteVideoView(9, (byte) 0, view, null));
        long older = video.startRemoteVideoView(2, (byte) 0, view, null);
        long latest = video.startRemoteVideoView(2, (byte) 0, view, null);
        video.stopReceiveVideo(older, (byte) 0);
        video.stopReceiveVideo(latest, (byte) 0);
        video.startReceiveVideo(2, (byte) 0, 0);
        assertFalse(media.renders.get(older).shown);
        assertTrue(media.renders.get(latest).shown);
        video.stopRemoteVideoView(latest);
        video.startReceiveVideo(2, (byte) 0, 0);
        assertFalse(media.renders.get(older).shown);
    }

    // ---- camera ----

    @Test
    public void cameraIsOpenedSwitchedPreviewedAndReleased() {
        // The back camera, at device orientation 0, gives 90. The front camera with
        // setOrientation(90) gives 0, which matches (270 + 90) mod 360. releaseCamera clears pbo,
        // and each open and preview is heard only after idle.
        video.switchCamera(app, "0", 0);
        video.startPreview();
        assertNotNull(media.pbo);
        assertEquals(640, media.appliedVideo.width);
        assertEquals(90, media.appliedVideo.rotationAngle);

        video.switchCamera(app, "1", 0);
        video.setOrientation(90);
        video.startPreview();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, media.appliedVideo.rotationAngle);
        video.stopPreview();
        video.releaseCamera();
        assertNull(media.pbo);
        idle();
        assertEquals("[opened, preview, opened, preview]", events.toString());
    }

    /** The device camera that Camera1 opened, as Robolectric serves it. */
    private static ShadowCamera deviceCamera() {
        // CAMERA_MODEL keeps its Camera1 object in the field camera, and that object keeps the
        // android Camera in a field of the same name. Their shadow lets the test fire preview
        // frames by hand.
        Object camera1 = ReflectionHelpers.getField(MeetingModule.getInstance().queryInterface("CAMERA_MODEL"), "camera");
        return Shadows.shadowOf((Camera) ReflectionHelpers.getField(camera1, "camera"));
    }

    @Test
    public void framesAreWrittenToTheVideoDeviceWhileTheCameraIsEnabled() {
        // A phone hands the camera's texture to the video device; an X6 writes each preview frame.
        Terminal.init(Platform.X6);
        try {
            start(RoomUserInfo.USERRIGHT_CHAIR);
            video.switchCamera(app, "0", 0);
            video.startPreview();
            ShadowCamera camera = deviceCamera();
            // Of the four frames, 2 arrives while the camera is disabled and 4 after the preview
            // stops; neither is written. Only frames 1 and 3 reach media.frames.
            camera.invokePreviewCallback(new byte[]{1});
            video.setCameraEnable(false);
            camera.invokePreviewCallback(new byte[]{2});
            assertFalse(video.isCameraEnable());
            assertEquals(0, media.appliedVideo.rotationAngle);
            video.setCameraEnable(true);
            camera.invokePreviewCallback(new byte[]{3});
            video.stopPreview();
            camera.invokePreviewCallback(new byte[]{4});
        } finally {
            Terminal.init(Platform.ANDROID);
        }
        // Each written frame is 640 * 480 * 3 / 2 = 460800 bytes long, even though each callback
        // handed in a single byte.
        assertEquals(2, media.frames.size());
        assertEquals(3, media.frames.get(1)[0]);
        assertEquals(640 * 480 * 3 / 2, media.frames.get(1).length);
        idle();
        assertEquals("[opened, preview, enabled false, enabled true]", events.toString());
    }

    @Test
    public void optionsFlipsBeautyAndOrientationAreApplied() {
        // The option caps the size at 320x240 and must be set before switchCamera. Flips and
        // beauty level go out with applyParam. The key-frame interval is twice the frame rate in
        // both tests: 15 gives 30 here, and 10 gives 20 later.
        video.setCameraOption(CameraOption.builder().maxSupportSize(new Size(320, 240)).build());
        video.switchCamera(app, "0", 0);
        video.setCameraFlip(true);
        video.setCameraVerFlip(false);
        video.setBeautyLevel(3);
        video.applyParam();
        VideoParam applied = media.appliedVideo;
        assertTrue(applied.horFlip);
        assertFalse(applied.verFlip);
        assertEquals(3, applied.beautyLevel);
        assertEquals(30, applied.keyFrameInterval);

        // The back camera at orientation 90 with a device orientation of 270 gives 180, that is
        // (90 - 270 + 360) mod 360.
        video.setOrientation(270);
        video.startPreview();
        assertEquals(320, media.appliedVideo.width);
        assertEquals(180, media.appliedVideo.rotationAngle);
    }

    @Test
    public void aRoomWithoutVideoParametersStillOpensTheCamera() {
        // With no configured parameters, the camera still opens and previews, and both events are
        // heard.
        media.configuredVideo = null;
        video.switchCamera(app, "0", 0);
        video.startPreview();
        idle();
        assertEquals("[opened, preview]", events.toString());
    }

    @Test
    public void aRemoteParameterChangeRestartsThePreviewAndIsKeptForTheUserAndRoom() {
        // Room 1002 here separates the kept parameters from other rooms. The remote 320x240 at 10
        // fps restarts the preview before the change is announced, and every camera listener hears
        // the same events.
        start(user(1, "me", RoomUserInfo.USERRIGHT_CHAIR), 1002);
        List<String> second = new ArrayList<>();
        video.addCameraModelListener(cameraListener(second));
        video.switchCamera(app, "0", 0);
        video.startPreview();
        VideoParam remote = new VideoParam();
        remote.width = 320;
        remote.heigth = 240;
        remote.frameRate = 10;
        room.post(n -> n.onVideoParam(remote));
        idle();
        assertEquals("[opened, preview, preview, param changed]", events.toString());
        assertEquals(events, second);
        assertEquals(320, media.appliedVideo.width);
        assertEquals(20, media.appliedVideo.keyFrameInterval);

        // A new meeting applies the kept 320 only for the same user in the same room. A different
        // room, or another user in this one, gets 640.
        assertEquals(320, widthAfterEntering(1, 1002));
        assertEquals(640, widthAfterEntering(1, 1003));
        assertEquals(640, widthAfterEntering(5, 1002));
    }

    /** The width the camera applies in a new meeting of the user in the room. */
    private int widthAfterEntering(long userId, long roomId) {
        // start enters again, and applyParam sends the parameters without a preview.
        start(user(userId, "me", RoomUserInfo.USERRIGHT_CHAIR), roomId);
        video.switchCamera(app, "0", 0);
        video.applyParam();
        return media.appliedVideo.width;
    }

    @Test
    public void aCameraThatCannotPreviewReportsTheError() {
        // With no camera info registered, opening fails. Errors 1 and then 20 are reported, no
        // parameters are applied and pbo stays null.
        ShadowCamera.clearCameraInfo();
        video.switchCamera(app, "0", 0);
        video.startPreview();
        idle();
        assertEquals("[error 1, error 20]", events.toString());
        assertNull(media.appliedVideo);
        assertNull(media.pbo);
    }
}
