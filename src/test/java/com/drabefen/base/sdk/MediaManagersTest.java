/*
 * Drives AudioManager, VideoManager and ChatManager through SdkManager against NativeCore's room
 * and media. Every listener callback is recorded as a string in events, so tests can assert both
 * which notifications arrived and in what order. setUp enters as chair; tests that need an
 * attender call start again, which resets NativeCore and enters anew. Callbacks arrive only after
 * idle() runs the main looper's queued work, so each step that should notify is followed by idle
 * before asserting.
 */
package com.drabefen.base.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.chat.ChatManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.base.sdk.user.UserManager;
import com.drabefen.base.sdk.video.VideoManager;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.ixrodor.meeting.listeners.VideoModelListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import nativecore.NativeMedia;
import nativecore.NativeRoom;

/**
 * Audio and chat in a meeting through the managers, against the stand-in room and media (NativeRoom,
 * NativeMedia): the local user 1 with bob (2), an attender, both with a microphone and a camera
 * channel 0. VideoManagersTest enters its meetings the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaManagersTest {

    private NativeRoom room;
    private NativeMedia media;
    private UserManager users;
    private AudioManager audio;
    private VideoManager video;
    private ChatManager chat;
    /**
     * Cleared at the end of start, so notifications from entering the room and bob's join are
     * never asserted.
     */
    private final List<String> events = new ArrayList<>();

    private final AudioModelListener audioListener = new AudioModelListener() {
        @Override
        public void onAudioStateChanged(BaseUser user) {
            // Records the user id and the raw audio channel state number, so assertions compare
            // exact state sequences.
            events.add("audio " + user.getUserId() + " " + user.getRoomUserInfo().audioChannel.state);
        }

        @Override
        public void onAudioClosed(int reasonCode) {
            events.add("audio closed " + reasonCode);
        }
    };

    private final VideoModelListener videoListener = new VideoModelListener() {
        @Override
        public void onVideoStateChanged(BaseUser user) {
            // Reads channel 0, which exists because user() always adds one camera channel.
            events.add("video " + user.getUserId() + " " + user.getVideoChannelState((byte) 0));
        }
    };

    private final ChatModelListener chatListener = new ChatModelListener() {
        @Override
        public void onReceiveChatMsg(ChatMsgInfo msg) {
            events.add("chat " + msg.srcNickName + ": " + msg.message);
        }

        @Override
        public void onChatPermissionChanged(boolean pubChat, boolean privateChat) {
            events.add("chat rights " + pubChat + " " + privateChat);
        }
    };

    /**
     * Every user built here has a microphone and a camera channel 0; the audio and video tests
     * rely on both.
     */
    static RoomUserInfo user(long id, String name, int right) {
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = id;
        user.strUserName = name;
        user.strNickName = name;
        user.userRight = (byte) right;
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        user.audioChannel.hasAudio = 1;
        VideoChannel camera = new VideoChannel();
        camera.hasVideo = 1;
        user.vclmgr.lsChannel.add(camera);
        return user;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the meeting room as the page does: the local user seated in the given room, then bob
     * joins.
     */
    static void enter(RoomUserInfo localUser, long roomId) {
        // Resetting NativeCore first means nothing carries over from an earlier test or an earlier
        // enter in the same test.
        NativeCore.reset();
        RoomInfo info = new RoomInfo();
        info.dwRoomID = roomId;
        NativeCore.get().room.enter(info, localUser);
        SdkManager sdk = SdkManager.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
        sdk.<AudioManager>queryManager("audio").initAudioRes(RuntimeEnvironment.getApplication());
        sdk.<MeetingManager>queryManager("meeting").startMeetingRoom();
        // bob joins after startMeetingRoom, so his arrival reaches the running meeting.
        NativeCore.get().room.join(user(2, "bob", RoomUserInfo.USERRIGHT_ATTENDER));
        idle();
    }

    private void start(int localRight) {
        enter(user(1, "me", localRight), 1001);
        room = NativeCore.get().room;
        media = NativeCore.get().media;
        SdkManager sdk = SdkManager.getInstance();
        audio = sdk.queryManager("audio");
        users = sdk.queryManager("user");
        video = sdk.queryManager("video");
        chat = sdk.queryManager("chat");
        audio.addEventListener(audioListener);
        video.addEventListener(videoListener);
        chat.addEventListener(chatListener);
        // Cleared after the listeners are added, so each test sees only the events its own steps
        // cause.
        events.clear();
    }

    @Before
    public void setUp() {
        start(RoomUserInfo.USERRIGHT_CHAIR);
    }

    private BaseUser bob() {
        return users.getUserInfo(2);
    }

    private BaseUser me() {
        return users.getLocalUser();
    }

    // ---- audio ----

    @Test
    public void speechIsAskedForGrantedSwitchedAndGivenUp() {
        // Five steps produce exactly five events in order: bob's request, the grant,
        // broadcastAudio switching bob, then the local user's apply and withdrawal.
        media.speak(2, 1);
        idle();
        assertEquals(0, audio.agreeApplyAuido(bob(), true));
        idle();
        assertTrue(bob().isSpeechDone());
        assertEquals(0, audio.broadcastAudio(bob()));
        idle();
        assertEquals(0, audio.applyBroadcastAudio(true));
        idle();
        assertEquals(0, audio.applyBroadcastAudio(false));
        idle();
        assertEquals("[audio 2 1, audio 2 2, audio 2 0, audio 1 1, audio 1 0]", events.toString());
        // Checks the room's copy as well, to show bob's final state reached the room and not only
        // the local model.
        assertEquals(0, room.users.get(2L).audioChannel.state);
    }

    @Test
    public void microphoneIsMutedAndAudioClosedWithItsReason() {
        // Disabling the microphone sets media.micMuted; isMicrophoneEnable reports the inverse.
        audio.setMicrophoneEnable(false);
        assertTrue(media.micMuted);
        assertFalse(audio.isMicrophoneEnable());
        audio.setMicrophoneEnable(true);
        assertFalse(media.micMuted);
        assertTrue(audio.isMicrophoneEnable());

        // As chair, switching on one's own audio goes straight to done with no waiting state,
        // unlike the attender case below.
        audio.broadcastAudio(me());
        idle();
        assertTrue(me().isSpeechDone());
        assertEquals(0, audio.closeAudio(IAudioModel.REASON_HOWLING));
        idle();
        assertTrue(me().isSpeechNone());
        assertEquals(IAudioModel.REASON_HOWLING,
                ((IAudioModel) audio.getMeetingModule().queryInterface("AUDIO_MODEL")).getLastCloseReason());
        // onAudioClosed with the reason arrives before the local user's state-change event.
        assertEquals("[audio 1 2, audio closed 1, audio 1 0]", events.toString());
    }

    @Test
    public void speakerPlaybackIsMutedAndAudioParametersApplied() {
        assertEquals(0, audio.setAppMute(2, (byte) 1));
        idle();
        assertTrue(bob().isAudioOutMute());
        assertEquals(1, room.users.get(2L).speakerState);

        AudioParam param = new AudioParam();
        param.capVolume = 80;
        param.aec = 1;
        audio.setAudioParam(param);
        // The manager keeps the very object passed in, while media receives its values.
        assertSame(param, audio.getAudioParam());
        assertEquals(80, media.audioParam.capVolume);
        assertEquals(1, media.audioParam.aec);
    }

    @Test
    public void rawCaptureReachesTheCallbackUntilRemoved() {
        List<String> buffers = new ArrayList<>();
        // addAudioCaptureCallback returns the id used for removal. Only the first capture arrives,
        // giving first byte 7 and size 3; the capture after removal is not delivered.
        int id = audio.addAudioCaptureCallback((data, size, sink) -> buffers.add(data[0] + "/" + size));
        media.capture(new byte[]{7, 8, 9});
        audio.removeAudioCaptureCallback(id);
        media.capture(new byte[]{1});
        assertEquals("[7/3]", buffers.toString());
    }

    @Test
    public void microphoneEnergiesAreReadForTheLocalUserAndASpeaker() {
        media.energies.put(1L, 30);
        media.energies.put(2L, 70);
        // Index 0 reads the local user's energy (user 1); any other index is taken as a user id.
        assertEquals(30, audio.getMicrophoneEnergy(0));
        assertEquals(70, audio.getMicrophoneEnergy(2));
    }

    @Test
    public void othersAudioNeedsTheManagerOrTheHost() {
        // Entering again as attender: acting on bob's audio returns -2, while muting one's own
        // playback still returns 0.
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        media.speak(2, 1);
        idle();
        assertEquals(-2, audio.agreeApplyAuido(bob(), true));
        assertEquals(-2, audio.agreeApplyAuido(bob(), false));
        assertEquals(-2, audio.broadcastAudio(bob()));
        assertEquals(-2, audio.setAppMute(2, (byte) 1));
        assertEquals(0, audio.setAppMute(1, (byte) 1));
        idle();
        assertTrue(bob().isSpeechWait());
        assertTrue(me().isAudioOutMute());

        // The room makes the local user the host.
        room.users.get(1L).dataState = RoomUserInfo.STATE_DONE;
        room.post(n -> n.onUserUpdate(2, 1, MeetingRoomConfStateNotify.USER_UPDATE_DATA));
        idle();
        assertEquals(0, audio.agreeApplyAuido(bob(), true));
    }

    @Test
    public void switchingWhileARequestIsPendingWithdrawsIt() {
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        // As attender, the first switch only asks and leaves a waiting state; a second switch
        // while waiting withdraws the request for both audio and video.
        audio.broadcastAudio(me());
        video.broadcastVideo(me());
        idle();
        assertTrue(me().isSpeechWait());
        assertTrue(me().isVideoWait());
        audio.broadcastAudio(me());
        video.broadcastVideo(me());
        idle();
        assertTrue(me().isSpeechNone());
        assertTrue(me().isVideoNone());
        assertEquals("[audio 1 1, video 1 1, audio 1 0, video 1 0]", events.toString());
    }

    // ---- chat ----

    @Test
    public void messagesAreSentReceivedCachedAndCounted() {
        // Destination 0 sends to everyone; 2 sends privately to bob.
        assertEquals(0, chat.sendChatMessage(0, "hello all"));
        assertEquals(0, chat.sendChatMessage(2, "hi bob"));
        media.say(2, 0, "hi all");
        media.say(2, 1, "psst");
        idle();
        assertEquals("[chat bob: hi all, chat bob: psst]", events.toString());
        assertEquals(2, room.sentChats.get(1).dstUserId);
        // The count includes both sent and both received messages, but only the two received ones
        // are unread. Reading them clears the unread count, so the second call returns an empty
        // list.
        assertEquals(4, chat.getMsgCount());
        assertEquals("hello all", chat.getCacheChatMsg().get(0).message);
        assertEquals(2, chat.getUnReadMsgCount());
        assertEquals(2, chat.getUnReadMsg().size());
        assertEquals(0, chat.getUnReadMsgCount());
        assertTrue(chat.getUnReadMsg().isEmpty());
    }

    @Test
    public void chatFollowsTheUsersAndTheRoomsSwitches() {
        MeetingManager meeting = SdkManager.getInstance().queryManager("meeting");
        // A blank message is rejected with -5 before any permission check.
        assertEquals(-5, chat.sendChatMessage(0, " "));
        meeting.setUserChatEnable(2, false);
        meeting.setUserChatEnable(1, false);
        idle();
        // With bob's chat disabled, media.say reports that his message was not delivered. With the
        // local user's chat disabled, sending returns -2.
        assertFalse(media.say(2, 0, "hi"));
        assertEquals(-2, chat.sendChatMessage(2, "hello"));

        meeting.setUserChatEnable(1, true);
        idle();
        meeting.setRoomChatEnable(false);
        idle();
        // The audio switch comes last, so its event shows the permission events were all delivered
        // before it.
        audio.broadcastAudio(me());
        idle();
        assertFalse(chat.hasPubChatPermission());
        assertFalse(chat.hasPrivateChatPermission());
        assertEquals(-2, chat.sendChatMessage(0, "hello"));
        assertTrue(room.sentChats.isEmpty());
        assertEquals("[chat rights false false, chat rights true true, chat rights false true, "
                + "chat rights false false, audio 1 2]", events.toString());
    }
}
