/*
 * Implements IAudioCoreInterface by forwarding each call to the AudioModel that MeetingModule
 * returns for the "AUDIO_MODEL" key, plus MeetingModule's own room-resource setup. The model is
 * looked up again on every call rather than cached. Where a method checks that lookup for null, it
 * returns -1, false or nothing instead of calling the model.
 */
package com.drabefen.base.sdk.audio;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.ixrodor.meeting.modules.AudioModel;
import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * 音频处理接口实现类
 */
public class AudioCoreOpImpl implements IAudioCoreInterface {

    private AudioModel getAudioModel() {
        // The cast is not checked at compile time, so whatever MeetingModule registers under this
        // key must be an AudioModel.
        return (AudioModel) MeetingModule.getInstance().queryInterface("AUDIO_MODEL");
    }

    @Override
    public void initAudioRes(Context context) {
        // Room resources are set up on MeetingModule itself, so this works even when no audio
        // model is registered yet.
        MeetingModule.getInstance().initRoomResource(context);
    }

    @Override
    public void abandonApply() {
        if(getAudioModel() == null) {
            return;
        }
        getAudioModel().abandonApply();
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser userInfo, boolean onOff) {
        return getAudioModel().agreeOrDisAgreeApply(userInfo, onOff);
    }

    @Override
    public MeetingModule getMeetingModule() {
        return MeetingModule.getInstance();
    }

    @Override
    public int applyOpenAudio() {
        if(getAudioModel() == null) {
            // -1 is this class's own result when no audio model is available, produced without
            // reaching the model.
            return -1;
        }
        return getAudioModel().applyOpenAudio();
    }

    @Override
    public int closeAudio(int mode) {
        if(getAudioModel() == null) {
            return -1;
        }
        return getAudioModel().closeAudio(mode);
    }

    @Override
    public int closeRemoteAudio(BaseUser userInfo) {
        if(getAudioModel() == null) {
            return -1;
        }

        return getAudioModel().closeRemoteAudio(userInfo);
    }

    @Override
    public int switchAudioState(BaseUser userInfo) {
        if(getAudioModel() == null) {
            return -1;
        }

        return getAudioModel().switchAudioState(userInfo);
    }

    @Override
    public void addEventListener(AudioModelListener audioModelListener) {
        if(getAudioModel() == null){
            return;
        }
        getAudioModel().addListener(audioModelListener);
    }

    @Override
    public void removeEventListener(AudioModelListener audioModelListener) {
        if(getAudioModel() == null){
            return;
        }
        getAudioModel().removeListener(audioModelListener);
    }

    @Override
    public boolean isMicrophoneEnable() {
        if(getAudioModel() == null) {
            return false;
        }
        // The model stores the inverse flag: a disabled local mic reports false here, and with no
        // model the result is also false.
        return !getAudioModel().isDisableLocalMic();
    }

    @Override
    public void setMicrophoneEnable(boolean enable) {
        // Enabling maps to setMute(false) and disabling to setMute(true).
        getAudioModel().setMute(!enable);
    }

    @Override
    public int setAppMute(long targetUserId, byte forbidden) {
        // The target id and forbidden byte pass unchanged to the model's speakerMute.
        return getAudioModel().speakerMute(targetUserId, forbidden);
    }

    @Override
    public void setAudioParam(AudioParam audioParam) {
        getAudioModel().setAudioParam(audioParam);
    }

    @Override
    public AudioParam getAudioParam() {
        return getAudioModel().getAudioParam();
    }
}
