/*
 * Runs the meeting and user managers, as SdkManager.queryManager returns them, through whole
 * meetings against the NativeRoom of a freshly reset NativeCore. Each test begins in setUp, which
 * calls start as chair. start enters room 1001 with local user 1, initialises the SDK and audio,
 * starts the meeting room, attaches both listeners and lets user 2 join. Room notifications and
 * room.post calls reach the listeners only once the main Looper is idled, so tests idle before
 * they assert. Both listeners write to one events list, which lets a single toString check the
 * order of callbacks. To test another role, a test exits the meeting, idles and calls start again.
 */
package com.drabefen.base.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.base.sdk.permission.PermissionManager;
import com.drabefen.base.sdk.user.UserManager;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import nativecore.NativeRoom;

/**
 * The meeting jobs through the managers, as SdkManager.initManager makes them, against the
 * stand-in room.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingManagersTest {

    /**
     * Tests post notifications through this room and read back what the managers wrote into it:
     * users, wndState, rollCallAnswers and toldWndStates.
     */
    private NativeRoom room;
    private MeetingManager meeting;
    private UserManager users;
    /**
     * Shared by both listeners and emptied at the end of start, so each test compares only the
     * callbacks its own actions caused, in the order they arrived.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each meeting callback into a short string. In the expected text, the posted
     * onVoteStopped(2, 77) appears as "vote 77 stopped by 2", so the notification's second
     * argument arrives as voteId and its first as closer.
     */
    private final MeetingModelListener meetingListener = new MeetingModelListener() {
        @Override
        public void onMeetingRoomClosed(int reasonCode) {
            events.add("closed " + reasonCode);
        }

        @Override
        public void onUserKicked(long reason) {
            events.add("kicked " + reason);
        }

        @Override
        public void onMeetingRename(String name) {
            events.add("renamed " + name);
        }

        @Override
        public void onRoomLockStateChanged(boolean locked) {
            events.add("locked " + locked);
        }

        @Override
        public void onCloudRecordStateChanged(boolean isRecording) {
            events.add("recording " + isRecording);
        }

        @Override
        public void onReceiveMeetingSubtitles(MeetingRoomSubtitle subtitle) {
            events.add("subtitle " + subtitle.getContent());
        }

        @Override
        public void onStartQuickRollCall(long masterId, String masterName, long id) {
            events.add("roll call " + masterName);
        }

        @Override
        public void onReceiveSystemMsg(int code, String message) {
            events.add("system " + message);
        }

        @Override
        public void onVoiceIncentiveStateChanged(boolean open) {
            events.add("voice incentive " + open);
        }

        @Override
        public void onStopVote(long voteId, long closer) {
            events.add("vote " + voteId + " stopped by " + closer);
        }
    };

    /**
     * The callbacks are recorded only after idle() in every test, so their delivery goes through
     * the main Looper. updateType is printed raw: the tests expect 1 when a user joins and 4 when
     * a user leaves or is kicked.
     */
    private final UserModelListenerImpl userListener =
            new UserModelListenerImpl(0xFFFFFFFF, UserModelListenerImpl.ThreadMode.MAIN) {
                @Override
                public void onUserChanged(int updateType, BaseUser user) {
                    events.add("user " + updateType + " " + user.getUserId());
                }

                @Override
                public void onUserCountChanged(int count) {
                    events.add("count " + count);
                }

                @Override
                public void onApplyManagerDefeated(int updateType, int result) {
                    events.add("manager " + result);
                }
            };

    /**
     * Both name fields get the same value. The right is narrowed to a byte, so it must fit in a
     * byte to survive the cast unchanged.
     */
    private static RoomUserInfo user(long id, String name, int right) {
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = id;
        user.strUserName = name;
        user.strNickName = name;
        user.userRight = (byte) right;
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        return user;
    }

    /**
     * Runs every task queued on the main Looper, including posted room notifications and the
     * listener callbacks they trigger.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Starts the meeting room as the page does, with the local user 1 in the given role. */
    private void start(int localRight) {
        // room.users is keyed by user id, so when start runs a second time in a test, re-entering
        // and re-joining user 2 replace the earlier entries instead of adding to them; the user
        // count stays 2.
        room = NativeCore.get().room;
        RoomInfo info = new RoomInfo();
        info.dwRoomID = 1001;
        info.strRoomName = "Weekly";
        // The room must already hold its info and the local user before startMeetingRoom, because
        // starting the meeting builds the models and the user list from the room.
        room.enter(info, user(1, "me", localRight));
        SdkManager sdk = SdkManager.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
        AudioManager audio = sdk.queryManager("audio");
        // Audio resources are initialised before the meeting starts, matching the order the page
        // uses.
        audio.initAudioRes(RuntimeEnvironment.getApplication());
        meeting = sdk.queryManager("meeting");
        users = sdk.queryManager("user");
        meeting.startMeetingRoom();
        // Listeners are attached after the meeting starts and before user 2 joins. The join events
        // that result are delivered by idle() and then cleared, so they never reach a test's
        // assertions.
        meeting.addEventListener(meetingListener);
        users.addEventListener(userListener);
        room.join(user(2, "bob", RoomUserInfo.USERRIGHT_ATTENDER));
        idle();
        events.clear();
    }

    @Before
    public void setUp() {
        NativeCore.reset();
        start(RoomUserInfo.USERRIGHT_CHAIR);
    }

    @Test
    public void startMeetingRoomBuildsModelsAndListsUsers() {
        MeetingModule module = MeetingModule.getInstance();
        for (String key : new String[]{"USER_MODEL", "VIDEO_MODEL", "AUDIO_MODEL", "CHAT_MODEL",
                "CAMERA_MODEL", "MEETING_MODEL", "LAYOUT_MODEL", "SHARE_MODEL"}) {
            assertNotNull(key, module.queryInterface(key));
        }
        assertEquals(1001, meeting.getRoomInfo().dwRoomID);
        assertEquals(1001, module.getMeetingInfo().roomId);
        assertEquals(1, users.getLocalUser().getUserId());
        assertEquals(2, users.getAllUsers().size());
        assertEquals(2, users.getOnlineUserCount());
        assertEquals("bob", users.getUserInfo(2).getNickName());
        assertFalse(users.hasHost());
    }

    @Test
    public void roomInfoKeepsItsInviteCodeAndLanguageInAParcel() {
        RoomInfo info = meeting.getRoomInfo();
        info.displayInviteCode = "880 001";
        info.enableMultiLanguage = 1;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RoomInfo copy = RoomInfo.CREATOR.createFromParcel(parcel);
        assertEquals("880 001", copy.displayInviteCode);
        assertEquals(1, copy.enableMultiLanguage);
    }

    @Test
    public void leavingClosesTheRoomAndDropsTheModelsForTheNextMeeting() {
        meeting.exitMeeting();
        idle();
        assertEquals("[closed 0]", events.toString());
        assertNull(MeetingModule.getInstance().queryInterface("USER_MODEL"));

        start(RoomUserInfo.USERRIGHT_ATTENDER);
        assertEquals(2, users.getAllUsers().size());
        assertFalse(users.getLocalUser().isChair());
    }

    @Test
    public void aMeetingStartedRightAfterACloseKeepsItsModels() {
        meeting.exitMeeting();
        shadowOf(Looper.getMainLooper()).runOneTask();
        meeting.startMeetingRoom();
        idle();
        assertNotNull(MeetingModule.getInstance().queryInterface("USER_MODEL"));
    }

    @Test
    public void closingForAllNeedsNoModelAfterwards() {
        meeting.closeMeeting(5, "over");
        idle();
        assertEquals("[closed 5]", events.toString());
        assertNull(MeetingModule.getInstance().getMeetingInfo());
    }

    @Test
    public void chairKicksAUserAndAnAttenderMayNot() {
        assertEquals(0, meeting.kickUser(2));
        idle();
        assertEquals("[count 1, user 4 2]", events.toString());
        assertEquals(1, users.getAllUsers().size());

        meeting.exitMeeting();
        idle();
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        assertEquals(-2, meeting.kickUser(2));
    }

    @Test
    public void chatSwitchesForAUserAndTheRoom() {
        assertEquals(0, meeting.setUserChatEnable(2, false));
        assertEquals(0, meeting.setRoomChatEnable(false));
        idle();
        assertEquals(0, users.getUserInfo(2).getRoomUserInfo().isEnableChat);
        assertEquals(0, users.getLocalUser().getRoomUserInfo().hasRoomPubChatPermission);
        assertEquals(0, users.getLocalUser().getRoomUserInfo().hasRoomPrivateChatPermission);
    }

    @Test
    public void muteAllSilencesSpeakersAndTakesTheRightAway() {
        room.users.get(2L).audioChannel.state = 2;
        assertEquals(0, meeting.setAllMute(true));
        idle();
        assertEquals(0, users.getUserInfo(2).getRoomUserInfo().audioChannel.state);
        NativeCore.get().media.speak(2, 2);
        idle();
        assertEquals(0, users.getUserInfo(2).getRoomUserInfo().audioChannel.state);

        assertEquals(0, meeting.setAllMute(false));
        NativeCore.get().media.speak(2, 2);
        idle();
        assertEquals(2, users.getUserInfo(2).getRoomUserInfo().audioChannel.state);
    }

    @Test
    public void voiceIncentiveIsAnnounced() {
        assertEquals(0, meeting.setVoiceIncentiveEnable(true));
        idle();
        assertEquals("[voice incentive true]", events.toString());
        assertEquals(1, meeting.getRoomInfo().isEnableVoiceMotivation);
    }

    @Test
    public void layoutIsSetReportedAndBroadcastByTheBroadcaster() {
        List<MeetingInfo> reported = new ArrayList<>();
        meeting.addLayoutListener(new LayoutModelListener() {
            @Override
            public void onLayoutChanged(MeetingInfo info) {
                reported.add(info);
            }
        });
        ((IMeetingModelInner) MeetingModule.getInstance().queryInterface("MEETING_MODEL")).requestBroadcastRight();
        idle();

        meeting.setMeetingLayoutType(LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        idle();
        assertEquals(LayoutType.STANDARD_LAYOUT, reported.get(0).layoutType);
        assertEquals(RoomWndState.SplitStyle.SPLIT_STYLE_4, reported.get(0).splitStyle);
        assertEquals(RoomWndState.LAYOUT_STANDARD, room.wndState.layoutMode);
        assertEquals(4, room.wndState.splitArea.userData);

        room.post(n -> n.onWndState(room.wndState, false));
        idle();
        assertEquals(2, reported.size());
        assertEquals(LayoutType.STANDARD_LAYOUT, reported.get(1).layoutType);
    }

    @Test
    public void rollCallAnswersAndLayoutsToldToAUserReachTheRoom() {
        ((IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL")).ackQuickRollCall(1, 3, "here");
        room.post(n -> n.onRequestWndState(2));
        idle();
        NativeRoom.RollCallAnswer answer = room.rollCallAnswers.get(0);
        assertEquals("1 3 here", answer.userId + " " + answer.type + " " + answer.result);
        assertEquals(LayoutType.VIDEO_LAYOUT.getValue(), room.toldWndStates.get(2L).layoutMode);
    }

    @Test
    public void hostIsAppliedForGrantedAndGivenUp() {
        BaseUser bob = users.getUserInfo(2);
        assertEquals(0, users.agreeApplyHost(bob, true));
        idle();
        assertSame(users.getUserInfo(2), users.getCurrentHost());

        assertEquals(0, users.depriveTheHostForRemoteUser(bob));
        idle();
        assertFalse(users.hasHost());

        assertEquals(0, users.applyToBeHost(true));
        idle();
        assertTrue(users.getLocalUser().isMainSpeakerWait());
        assertEquals(0, users.grantTheHostForRemoteUser(users.getLocalUser()));
        idle();
        assertTrue(users.getLocalUser().isMainSpeakerDone());
        assertEquals(0, users.abandonTheHost());
        idle();
        assertFalse(users.hasHost());
    }

    @Test
    public void eventsForAUserTheRoomNoLongerHoldsPass() {
        room.post(n -> n.onApplyManagerResult(9, 1));
        room.post(n -> n.onUserUpdate(1, 9, MeetingRoomConfStateNotify.USER_UPDATE_AUDIO));
        room.post(n -> n.onUserUpdate(9, 9, MeetingRoomConfStateNotify.USER_UPDATE_INFO));
        idle();
        assertEquals("[manager 1]", events.toString());
    }

    @Test
    public void managerNeedsThePassword() {
        meeting.exitMeeting();
        idle();
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        room.chairPassword = "1234";
        assertEquals(-2, users.grantTheManagerForRemoteUser(users.getUserInfo(2)));

        users.applyToBeManager("0000");
        idle();
        assertEquals("[manager 1]", events.toString());
        assertFalse(users.getLocalUser().isManager());

        users.applyToBeManager("1234");
        idle();
        assertTrue(users.getLocalUser().isManager());
        assertEquals(0, users.grantTheManagerForRemoteUser(users.getUserInfo(2)));
        idle();
        assertTrue(users.getUserInfo(2).isManager());
        users.abandonTheManager();
        idle();
        assertFalse(users.getLocalUser().isManager());
    }

    @Test
    public void renamingOthersNeedsTheRight() {
        assertEquals(0, users.modifyUserNickname(2, "Robert"));
        idle();
        assertEquals("Robert", users.getUserInfo(2).getNickName());

        meeting.exitMeeting();
        idle();
        start(RoomUserInfo.USERRIGHT_ATTENDER);
        assertEquals(-2, users.modifyUserNickname(2, "Rob"));
        assertEquals(0, users.modifyUserNickname(1, "Me"));
    }

    @Test
    public void aNewcomerSeesTheUsersAlreadyPresent() {
        meeting.exitMeeting();
        idle();
        room.users.put(3L, user(3, "carol", RoomUserInfo.USERRIGHT_LISTENER));
        meeting.startMeetingRoom();
        idle();
        assertEquals(3, users.getAllUsers().size());
    }

    @Test
    public void userListenersHearJoinsAndLeaves() {
        room.join(user(3, "carol", RoomUserInfo.USERRIGHT_LISTENER));
        idle();
        room.leave(3);
        idle();
        assertEquals("[count 3, user 1 3, count 2, user 4 3]", events.toString());
    }

    @Test
    public void permissionsFollowTheRole() {
        PermissionManager permissions = SdkManager.getInstance().queryManager("permission");
        assertTrue(permissions.checkUserPermission(1, false, RolePermission.KICK_USER));
        assertTrue(permissions.checkUserPermission(2, false, RolePermission.APPLY_PRESENTER));
        assertFalse(permissions.checkUserPermission(2, false, RolePermission.KICK_USER, RolePermission.CHAT));
    }

    @Test
    public void meetingListenersHearTheRoomsEvents() {
        room.post(n -> n.onRoomRename("Daily"));
        room.post(n -> n.onRoomLock(true));
        room.post(n -> n.onCloudRecordState((byte) 2));
        room.post(n -> n.onMeetingChar(0, 1, "hello", 5, 0, 12));
        room.post(n -> n.onStartQuickRollCall(1, "me", 3));
        room.post(n -> n.onSystemMsg(1, "notice"));
        room.post(n -> n.onVoteStopped(2, 77));
        room.post(n -> n.onUserKicked(9));
        idle();
        assertEquals("[renamed Daily, locked true, recording true, subtitle hello, roll call me, "
                + "system notice, vote 77 stopped by 2, kicked 9]", events.toString());
    }
}
