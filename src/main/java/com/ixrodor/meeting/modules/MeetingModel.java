/*
 * Carries out meeting-level operations by checking a right and then forwarding a command to the
 * conference state returned by getConfState(). Rights come either from RolePermissionEngine or
 * from the local user's manager and main-speaker flags. The gated int methods return -2 when the
 * right is missing and 0 when it is held. Listeners live in a copy-on-write list that is shared
 * with the MeetingModelNotifier built in the constructor, and that notifier is what delivers
 * events to them. initRelatedModel must run before setAllMuted or requestBroadcastRight, because
 * both read the user model it fills. When the local user becomes main speaker, the layout is
 * rebroadcast and audio-energy detection starts; each positive energy sample is then forwarded to
 * the video model.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.AudioEnergy;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingModel extends ModelBase implements IMeetingModelInner {
    private static final String TAG = "MeetingModel";
    /**
     * The notifier holds this same list instance, so adding or removing a listener here changes
     * who it notifies. Copy-on-write lets a notification loop walk a snapshot while listeners are
     * added or removed.
     */
    private final CopyOnWriteArrayList<MeetingModelListener> listeners =
            new CopyOnWriteArrayList<>();
    /**
     * Stays null until initRelatedModel runs.
     */
    private IUserModelInner userModelInner;
    private MeetingModelNotifier meetingModelNotifier;

    public MeetingModel() {
        // Passes the list itself rather than a copy, so the notifier always sees the current
        // registrations.
        meetingModelNotifier = new MeetingModelNotifier(listeners);
    }

    @Override
    public void initRelatedModel() {
        // Must run before setAllMuted and requestBroadcastRight, which dereference this field
        // without a null check.
        userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
    }

    @Override
    public void release() {
        // The notifier shares this list, so once it is cleared, no listener gets further events
        // until it registers again.
        listeners.clear();
    }

    @Override
    public void addMeetingModelListener(MeetingModelListener listener) {
        if (listener == null) {
            return;
        }

        // A duplicate is ignored, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeMeetingModelListener(MeetingModelListener listener) {
        if (listener == null) {
            return;
        }

        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    @Override
    public RoomInfo getRoomInfo() {
        // Reads the room straight from the shared data container on every call; nothing is cached
        // here.
        return ConfDataContainer.getInstance().getCurrentRoomInfo();
    }

    @Override
    public void closeMeeting(int reason, String source) {
        getConfState().closeRoom(reason, source);
    }

    @Override
    public void exitMeeting() {
        getConfState().exitMainMeetingRoom();
    }

    @Override
    public int kickUser(long objectID) {
        // The check passes 0L as the user id, as most checks in this class do.
        // enableVoiceIncentive passes the local user's id instead.
        boolean bCanKick = RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.KICK_USER});

        if (!bCanKick) {
            // -2 means the right is missing, and no command is sent.
            return -2;
        }

        IUserModel model = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser user = model.getLocalUser();
        // Sends the local user's id as the one kicking, together with the target objectID.
        getConfState().kickUser(user.getUserId(), objectID);
        return 0;
    }

    @Override
    public int roomLock(boolean bRoomLock) {
        boolean bHasLockPermission = RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.LOCK_MEETING});

        if (!bHasLockPermission) {
            return -2;
        }

        // true is encoded as byte 1 (locked) and false as byte 0.
        getConfState().roomLock(bRoomLock ? (byte) 1 : (byte) 0);

        return 0;
    }

    @Override
    public int cloudRecord(boolean startRecord) {
        IUserModel model = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser user = model.getLocalUser();
        // Either the manager role or main-speaker status is enough; RolePermissionEngine is not
        // consulted here.
        boolean canOperateCloudRecord = user.isManager() || user.isMainSpeakerDone();

        if (!canOperateCloudRecord) {
            return -2;
        }

        // 2: server recording, 0: stopped
        int nRecordState = 0;
        if (startRecord) {
            nRecordState = 2;
        }

        // notifyCloudRecordStateChanged reads the value 2 back as recording, so the two sides must
        // use the same codes.
        getConfState().writeServerRecordStatus(nRecordState);

        return 0;
    }

    @Override
    public int enableVoiceTrack(boolean enabled) {
        return -1;
    }

    @Override
    public int closeMeetingSubtitles() {
        boolean bCanControlMeetingSubtitles = RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES});

        if (!bCanControlMeetingSubtitles) {
            return -2;
        }

        // Closes the subtitles for the whole room and takes no arguments.
        getConfState().writeCloseMeetingChar();

        return 0;
    }

    @Override
    public void writeMeetingSubtitles(MeetingRoomSubtitle subtitle) {
        // Copies each field of the subtitle into the conference-state call, so subtitle must not
        // be null.
        getConfState().writeMeetingChar(subtitle.getUserList(),
                subtitle.getType(),
                subtitle.getAlign(),
                subtitle.getDuration(),
                subtitle.getContent(),
                subtitle.getRollTime(),
                subtitle.getTextColor(),
                subtitle.getTextSize());
    }

    @Override
    public void ackQuickRollCall(long userId, long rollCallType, String result) {
        // Passes the roll-call reply through unchanged.
        getConfState().ackQuickRollCall(userId, rollCallType, result);
    }

    @Override
    public int enableMeetingSubtitles(boolean enable) {
        boolean bCanControlMeetingSubtitles = RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES});

        if (!bCanControlMeetingSubtitles) {
            return -2;
        }

        return 0;
    }

    @Override
    public int enableVoiceIncentive(boolean enable) {
        IUserModel model = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // The local user's id is read first, because this is the one right that is looked up for
        // that id rather than for 0L.
        long localUserId = model.getLocalUser().getUserId();

        boolean canConfigVoiceIncentive = RolePermissionEngine
                .getInstance().hasPermissions(localUserId,
                        new RolePermission[]{RolePermission.OPERATE_VOICE_MOTIVATION});

        if (!canConfigVoiceIncentive) {
            return -2;
        }

        getConfState().roomEnableVoiceMotivation(enable);
        return 0;
    }

    @Override
    public int enableRoomChat(boolean enable) {
        boolean canRoomChat = RolePermissionEngine.getInstance().hasPermissions(0L,
                new RolePermission[]{RolePermission.CHAT});
        if (!canRoomChat) {
            return -2;
        }

        // Byte 1 turns chat on for the whole room and byte 0 turns it off.
        getConfState().roomEnableChat(enable ? (byte) 1 : (byte) 0);
        return 0;
    }

    @Override
    public int enableChat(long userId, boolean enable) {
        boolean bConfigOthersUserChatPermission = RolePermissionEngine.getInstance()
                .hasPermissions(0L, new RolePermission[]{RolePermission.CONFIG_OTHERS_PUBLIC_CHAT});

        if (!bConfigOthersUserChatPermission) {
            return -2;
        }

        // Switches chat for the single user userId, using the same byte encoding as
        // enableRoomChat.
        getConfState().userEnableChat(userId, enable ? (byte) 1 : (byte) 0);
        return 0;
    }

    @Override
    public int setAllMuted(boolean mute) {
        BaseUser currentUser = userModelInner.getLocalUser();
        // With no local user known yet, the call is refused with the same -2 as a missing right.
        if (currentUser == null) {
            return -2;
        }

        boolean canDo = currentUser.isMainSpeakerDone() || currentUser.isManager();
        if (!canDo) {
            return -2;
        }

        // Only these two roles have their broadcast-audio right changed; every other role keeps
        // its rights.
        String[] roleNames = new String[]{"mentee", "audit"};
        String[] addPerDetails = new String[]{};
        String[] removePerDetails = new String[]{};
        // Muting calls muteAll and then removes "BroadcastOwnAudio" from those roles. Unmuting
        // only grants the right back; no counterpart to muteAll is called.
        if (mute) {
            getConfState().muteAll();
            addPerDetails = new String[]{};
            removePerDetails = new String[]{"BroadcastOwnAudio"};
        } else {
            addPerDetails = new String[]{"BroadcastOwnAudio"};
            removePerDetails = new String[]{};
        }
        getConfState().setRolePermission(roleNames, addPerDetails, removePerDetails);
        return 0;
    }


    @Override
    public void onMainSpeakerChanged(BaseUser mainSpeaker) {
        // Delegates to the synchronized method, so overlapping main-speaker events are handled one
        // at a time.
        onMainSpeakChange(mainSpeaker);
    }

    /**
     * 主讲人改变
     *
     * @param mainSpeaker
     */
    synchronized void onMainSpeakChange(BaseUser mainSpeaker) {
        // Only changes that concern the local user are acted on; events about other users are
        // dropped here.
        if (mainSpeaker == null || !mainSpeaker.isLocalUser()) {
            return;
        }

        if (mainSpeaker.isMainSpeakerDone()) {
            // 变成主讲人后启动语音激励检测
            ILayoutModel iLayoutModel = (ILayoutModel) getProxy().queryInterface("LAYOUT_MODEL");
            // The layout is rebroadcast each time the local user becomes main speaker, before the
            // energy state is touched.
            iLayoutModel.broadcastLayout();

            // When checkVoiceExcitationNoControl returns true, audio energy is left alone in both
            // branches.
            if (!TerminalFunction.checkVoiceExcitationNoControl()) {
                // Detection starts only when the room's isEnableVoiceMotivation equals 1. Any
                // other value passes false, which stops detection if it is running.
                updateAudioEnergyState(ConfDataContainer.getInstance().getCurrentRoomInfo().
                        isEnableVoiceMotivation == 1);
            }
        } else {
            // 不再是主讲人后停止语音激励检测
            if (!TerminalFunction.checkVoiceExcitationNoControl()) {
                updateAudioEnergyState(false);
            }
        }
    }

    @Override
    public void updateAudioEnergyState(boolean isStart) {
        AudioEnergy audioEnergy = AudioEnergy.getInstance();
        // Acts only on a change of state: start when not running, stop when running. A repeated
        // call with the same value does nothing.
        if (isStart && !audioEnergy.isStart()) {
            // A start request is refused unless the local user is main speaker, even when the
            // caller asks for it.
            if (!getLocalUser().isMainSpeakerDone()) {
                return;
            }

            // Looked up once and captured by the callback below.
            IVideoModelInner videoModelInner = (IVideoModelInner) MeetingModule.getInstance()
                    .queryInterface("VIDEO_MODEL");
            audioEnergy.startAudioEnergy((userId, energy) -> {
                Log.d("Debug", "语音激励(Voice Motivation) ："
                        + "用户ID(userId) ：" + userId
                        + ", 能量值(energy) : " + energy);

                // Samples with a non-positive user id or energy are ignored; for example, userId
                // 12 with energy 0 is dropped.
                if (userId <= 0 || energy <= 0) {
                    return;
                }

                // Only the user id is passed on; the energy value serves just the filter and the
                // log.
                videoModelInner.setAudioEnergy(userId);
            });

        } else if (!isStart && audioEnergy.isStart()) {
            audioEnergy.stopAudioEnergy();
        }
    }

    @Override
    public void startOrStopVoiceStimulation(boolean value) {

    }

    @Override
    public void requestBroadcastRight() {
        Log.e("Debug", "广播布局相关操作2");
        BaseUser user = userModelInner.getLocalUser();
        // A local user who is already broadcaster sends no request.
        if (user.isBroadcaster()) {
            return;
        }
        // Handles the replies to the request below (operate 4, type 1). On a reply of operate 4
        // and type 1, it re-sends itself with operate 1 and type 1. On a reply of operate 1 and
        // type 1, it marks the replied user as broadcaster.
        RolePermissionEngine.ObserverWrapper observer =
                new RolePermissionEngine.ObserverWrapper() {
                    @Override
                    public void onResult(int error, long userId, long operate,
                                         long requestType, long rightIndex) {
                        if (error != 0) {
                            return;
                        }

                        if (operate == 4 && requestType == 1) {
                            // The same observer object is changed and sent again, so the userId
                            // and rightIndex set for the first request are reused.
                            setOperate((byte) 1);
                            setRequestType((byte) 1);
                            RolePermissionEngine.getInstance().sendCmd(this);
                        } else if (operate == 1 && requestType == 1) {
                            // The replied user may be any user; an id that the user model does not
                            // know is ignored.
                            BaseUser user = userModelInner.getUser(userId);
                            if (user == null) {
                                return;
                            }

                            user.setBroadcaster(true);
                            // The layout is rebroadcast only when the new broadcaster is the local
                            // user.
                            if (user.isLocalUser()) {
                                ILayoutModel iLayoutModel = (ILayoutModel)
                                        getProxy().queryInterface("LAYOUT_MODEL");
                                iLayoutModel.broadcastLayout();
                            }
                        }
                    }
                };

        // The first request uses operate 4, type 1 and right index 0 for the local user; the
        // observer above handles the replies.
        observer.setOperate((byte) 4);
        observer.setRequestType((byte) 1);
        observer.setRightIndex(0);
        observer.setUserId(user.getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    @Override
    public MeetingModelNotifier getMeetingModelNotifier() {
        return meetingModelNotifier;
    }
}
