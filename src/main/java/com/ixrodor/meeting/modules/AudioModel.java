/*
 * Keeps the local audio settings (parameters, optional policy, mute flag) and turns speech
 * requests into userAudioState calls on the conference state after a role check. Rights come from
 * canControlOthers: a manager or main speaker may act on anyone, other users only on themselves.
 * Audio state changes come in through onUserAudioStateChanged and, like the reason given to
 * closeAudio, are passed to listeners through runOnUiThread. setAudioParam and
 * notifyAudioDeviceChanged push parameters to ConfDataContainer, and the policy is always applied
 * after the base parameters.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.Terminal;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.AudioParamPolicy;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speech requests (apply, grant, close) and the local microphone. Speech requests go to the room
 * as userAudioState with state 1 (apply), 2 (speak) or 0 (close). Methods that return int give 0 on
 * success, -2 when the local user may not act on another user, and -5 for a missing user.
 */
public class AudioModel extends ModelBase implements IAudioModel {
    private static final String TAG = "AudioModel";

    /**
     * Copy-on-write, because the posted notifications iterate it while listeners may be added or
     * removed on other threads.
     */
    private final CopyOnWriteArrayList<AudioModelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at the platform default, and setAudioParam ignores null, so getAudioParam never
     * returns null.
     */
    private AudioParam audioParam = AudioParam.getDefault(Terminal.getPlatform());
    /**
     * Null until set. Once set, its parameters are applied after audioParam whenever the audio
     * device changes.
     */
    private AudioParamPolicy audioParamPolicy;
    /**
     * Only a record of the last setMute call; isDisableLocalMic reads it and never asks the native
     * side.
     */
    private boolean mute;
    /**
     * Zero until closeAudio first runs, and release does not reset it.
     */
    private int lastCloseReason;

    @Override
    public void release() {
        // Only listeners are dropped; parameters, policy, mute flag and close reason all survive
        // release.
        listeners.clear();
    }

    @Override
    public AudioParam getAudioParam() {
        return audioParam;
    }

    @Override
    public void setAudioParam(AudioParam param) {
        // A null param is ignored, so the stored and the native parameters stay as they were.
        if (param == null) {
            return;
        }
        audioParam = param;
        ConfDataContainer.getInstance().applyAudioParam(param);
    }

    /**
     * The policy parameters leave every int at AudioParam.NULL_INT except vad, aec and the two
     * volumes, so only those are changed natively.
     */
    @Override
    public void setAudioParamPolicy(AudioParamPolicy policy) {
        // Stored even when null; a null policy only stops notifyAudioDeviceChanged from applying
        // it again and undoes nothing already applied natively.
        audioParamPolicy = policy;
        if (policy != null) {
            ConfDataContainer.getInstance().applyAudioParam(AudioParam.setAudioParamPolicy());
        }
    }

    @Override
    public void setMute(boolean mute) {
        // The flag is stored whatever the native call does with it.
        this.mute = mute;
        ConfDataContainer.getInstance().setAudioMute(mute);
    }

    @Override
    public boolean isDisableLocalMic() {
        return mute;
    }

    /**
     * Writes operateType into the target's speakerState (1 is muted) and sends the user info. Muting
     * yourself needs no right; muting anyone else needs the manager or main-speaker role.
     */
    @Override
    public int speakerMute(long targetUserId, byte operateType) {
        // -5 covers both a missing local user and a target the user model does not know.
        BaseUser localUser = getLocalUser();
        BaseUser target = getUserModelInner().getUser(targetUserId);
        if (localUser == null || target == null) {
            return -5;
        }
        // Example: a plain attendee muting themselves passes because the target is the local user;
        // muting anyone else returns -2 unless they are manager or main speaker.
        if (!target.isLocalUser() && !canControlOthers(localUser)) {
            Log.w(TAG, "local User may not mute the speaker of others");
            return -2;
        }
        // speakerState is written on the object getRoomUserInfo returns, and that whole object is
        // sent with userUpdateInfo, so its other fields go along as they are.
        RoomUserInfo roomUserInfo = target.getRoomUserInfo();
        roomUserInfo.speakerState = operateType;
        getConfState().userUpdateInfo(roomUserInfo);
        return 0;
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser targetUser, boolean isAgree) {
        // Refusing an application is the same call as closing the user's audio, so it needs the
        // rights of closeRemoteAudio, while agreeing needs those of openRemoteAudio.
        return isAgree ? openRemoteAudio(targetUser) : closeRemoteAudio(targetUser);
    }

    @Override
    public int abandonApply() {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return -5;
        }
        // No role check: withdrawing your own application, like closing your own audio, needs no
        // right.
        getConfState().userAudioState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int applyOpenAudio() {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return -5;
        }
        // No role check, as anyone may apply for themselves.
        getConfState().userAudioState(localUser.getUserId(), (byte) 1);
        return 0;
    }

    /**
     * Granting speech needs the manager or main-speaker role, for yourself as for anyone else.
     */
    @Override
    public int openRemoteAudio(BaseUser targetUser) {
        BaseUser localUser = getLocalUser();
        if (localUser == null || targetUser == null) {
            return -5;
        }
        // No exemption for the local user here, which is why switchAudioState sends a local user
        // without the right to applyOpenAudio instead.
        if (!canControlOthers(localUser)) {
            Log.w(TAG, "local User may not grant speech");
            return -2;
        }
        getConfState().userAudioState(targetUser.getUserId(), (byte) 2);
        return 0;
    }

    /**
     * Closes the local user's audio and tells listeners the reason, which getLastCloseReason then
     * returns.
     */
    @Override
    public int closeAudio(int reasonCode) {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return -5;
        }
        // Stored before the state is sent and before listeners are posted, so a listener calling
        // getLastCloseReason sees this reason.
        lastCloseReason = reasonCode;
        getConfState().userAudioState(localUser.getUserId(), (byte) 0);
        // reasonCode is captured by the lambda, so a later closeAudio cannot change what these
        // listeners receive.
        runOnUiThread(() -> {
            for (AudioModelListener listener : listeners) {
                listener.onAudioClosed(reasonCode);
            }
        });
        return 0;
    }

    /**
     * Closing your own audio needs no right; closing anyone else's needs the manager or
     * main-speaker role.
     */
    @Override
    public int closeRemoteAudio(BaseUser targetUser) {
        BaseUser localUser = getLocalUser();
        if (localUser == null || targetUser == null) {
            return -5;
        }
        if (!targetUser.isLocalUser() && !canControlOthers(localUser)) {
            Log.w(TAG, "local User may not close the audio of others");
            return -2;
        }
        getConfState().userAudioState(targetUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int getLastCloseReason() {
        return lastCloseReason;
    }

    /**
     * A speaking or applying user is closed. An idle user is granted speech, except that a local
     * user without the right to grant applies instead.
     */
    @Override
    public int switchAudioState(BaseUser user) {
        if (user == null) {
            return -5;
        }
        // Any state other than none, applying as well as speaking, leads to closing, so the same
        // call withdraws or rejects a pending application.
        if (!user.isSpeechNone()) {
            return closeRemoteAudio(user);
        }
        BaseUser localUser = getLocalUser();
        // Example: a plain attendee clicking themselves while idle applies (state 1); a manager
        // clicking themselves is granted at once (state 2). With no local user the call falls
        // through to openRemoteAudio, which gives -5.
        if (user.isLocalUser() && localUser != null && !canControlOthers(localUser)) {
            return applyOpenAudio();
        }
        return openRemoteAudio(user);
    }

    /**
     * Applies the stored parameters again, so the new device gets the current volumes.
     */
    @Override
    public void notifyAudioDeviceChanged() {
        ConfDataContainer.getInstance().applyAudioParam(audioParam);
        // The policy goes second, so its vad, aec and volume values are the last ones applied to
        // the new device.
        if (audioParamPolicy != null) {
            ConfDataContainer.getInstance().applyAudioParam(AudioParam.setAudioParamPolicy());
        }
    }

    @Override
    public void addListener(AudioModelListener listenerImpl) {
        // A listener already present is not added again, so each is told once per event.
        if (listenerImpl != null && !listeners.contains(listenerImpl)) {
            listeners.add(listenerImpl);
        }
    }

    @Override
    public void removeListener(AudioModelListener listenerImpl) {
        if (listenerImpl != null) {
            listeners.remove(listenerImpl);
        }
    }

    @Override
    public void userSpeakerState(int state) {
        // With no local user the call does nothing and reports nothing.
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        // Goes through speakerMute with the local user as target, so no role is needed; state is
        // cut to a byte, so 256 is sent as 0.
        speakerMute(localUser.getUserId(), (byte) state);
    }

    /**
     * 用户的音频状态改变，在主线程通知监听者
     */
    public void onUserAudioStateChanged(BaseUser user) {
        // Null users are dropped before posting, so listeners never get null.
        if (user == null) {
            return;
        }
        runOnUiThread(() -> {
            for (AudioModelListener listener : listeners) {
                listener.onAudioStateChanged(user);
            }
        });
    }

    /**
     * There is no audio item in RolePermission, so control over others' audio follows the roles
     * that may mute everyone (see MeetingModel.setAllMuted).
     */
    private boolean canControlOthers(BaseUser localUser) {
        return localUser.isManager() || localUser.isMainSpeakerDone();
    }
}
