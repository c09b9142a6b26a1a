/*
 * Audio feature manager that SdkManager stores under the "audio" key. Most calls delegate to an
 * AudioCoreOpImpl built in the constructor. Raw-capture sinks, device setup and energy readings go
 * straight to the AudioDevice and ConfDataContainer singletons. The class registers itself as an
 * AudioDeviceNotify sink and relays each captured buffer to the one RawCapDataSinkCallback last
 * passed to addAudioCaptureCallback.
 */
package com.drabefen.base.sdk.audio;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class AudioManager extends BaseManager implements AudioDeviceNotify {

    /**
     * Assigned only in the constructor and fixed for the object's life.
     */
    private IAudioCoreInterface iAudioCoreInterface;

    /**
     * Holds the id from the latest addAudioCaptureCallback; each new registration overwrites it.
     */
    private int objId ;

    /**
     * Only one callback is kept; onRawCapDataSink delivers to whichever one was stored last.
     */
    private RawCapDataSinkCallback rawCapDataSinkCallback;

    public AudioManager() {
        iAudioCoreInterface = new AudioCoreOpImpl();
    }

    /**
     * 添加原始音频数据的回调接口
     *
     * @param rawCapDataSinkCallback 回调接口
     * @return 回调类对象的唯一标识
     */
    public int addAudioCaptureCallback(RawCapDataSinkCallback rawCapDataSinkCallback) {
        // The callback is stored before this object is registered as a sink, so a buffer delivered
        // as soon as registration completes finds it set.
        this.rawCapDataSinkCallback = rawCapDataSinkCallback;
        // Registers this manager, not the caller's callback, with the audio device. A second call
        // registers again and replaces both the stored callback and objId.
        this.objId = AudioDevice.getInstance().addRawCapDataSink(0, this);
        return objId;
    }

    /**
     * 设置音频的采集参数
     *
     * @param audioParam 音频参数
     */
    public void setAudioParam(AudioParam audioParam) {
        iAudioCoreInterface.setAudioParam(audioParam);
    }

    /**
     * 申请或放弃广播权限
     *
     * @param onOff  开启或关闭广播权限,true表示开启,false表示关闭
     * @return       详情待查
     */
    public int applyBroadcastAudio(boolean onOff) {
        // true asks for broadcast rights and returns the core's code, which is -1 when no audio
        // model exists. false gives them up and always returns 0, since abandonApply reports no
        // result.
        if(onOff){
            //申请广播
            return iAudioCoreInterface.applyOpenAudio();
        }else{
            //放弃广播
            iAudioCoreInterface.abandonApply();
            return 0;
        }
    }

    /**
     * 同意或拒绝开启广播麦克风的请求
     *
     * @param userInfo   请求者的信息
     * @param onOff      同意或拒绝,true同意,false拒绝
     * @return           详情待查
     */
    public int agreeApplyAuido(BaseUser userInfo, boolean onOff) {
        return iAudioCoreInterface.agreeOrDisAgreeApply(userInfo, onOff);
    }

    /**
     * 对目标用户的音频广播权限,开启或关闭
     *
     * @param userInfo   目标用户
     * @return           详情待查
     */
    public int broadcastAudio(BaseUser userInfo) {
        return iAudioCoreInterface.switchAudioState(userInfo);
    }

    /**
     * 获取麦克风的状态
     *
     * @return       麦克风的状态
     */
    public boolean isMicrophoneEnable() {
        return iAudioCoreInterface.isMicrophoneEnable();
    }

    /**
     * 开启或关闭麦克风
     *
     * @param onOff  开启或关闭
     */
    public void setMicrophoneEnable(boolean onOff) {
        iAudioCoreInterface.setMicrophoneEnable(onOff);
    }

    /**
     * 获取音频相关的MeetingModule对象,方便对音频进行操作
     *
     * @return       MeetingModule对象
     */
    @Override
    public MeetingModule getMeetingModule() {
        return iAudioCoreInterface.getMeetingModule();
    }

    /**
     * 关闭音频
     *
     * @param mode       模式
     * @return           详情待查
     */
    public int closeAudio(int mode) {
        return iAudioCoreInterface.closeAudio(mode);
    }

    /**
     * 添加音频模块的事件监听
     *
     * @param audioModelListener  监听类对象
     */
    public void addEventListener(AudioModelListener audioModelListener) {
        iAudioCoreInterface.addEventListener(audioModelListener);
    }

    /**
     * 移除音频模块的事件监听
     *
     * @param audioModelListener  监听类对象
     */
    public void removeEventListener(AudioModelListener audioModelListener) {
        iAudioCoreInterface.removeEventListener(audioModelListener);
    }

    /**
     * 初始化音频资源目录信息
     *
     * @param context
     */
    public void initAudioRes(Context context) {
        iAudioCoreInterface.initAudioRes(context);
    }

    /**
     * 音频广播用户的静音,取消静音操作
     *
     * @param targetUserId 目标用户id
     * @param forbidden    是否静音
     * @return
     */
    public int setAppMute(long targetUserId, byte forbidden) {
        return iAudioCoreInterface.setAppMute(targetUserId, forbidden);
    }

    @Override
    public void onRawCapDataSink(byte[] data, int size, int sinkId) {
        // Copying the field to a local makes the null check and the call use the same reference,
        // even if the callback is replaced while this runs.
        RawCapDataSinkCallback callback = this.rawCapDataSinkCallback;
        if(callback == null){
            return;
        }
        callback.onRawCapDataSink(data, size, sinkId);
    }

    /**
     * 移除原始音频数据的回调接口
     *
     * @param objId 回调类对象的唯一标识
     */
    public void removeAudioCaptureCallback(int objId) {
        // Pass the id that addAudioCaptureCallback returned for the registration to remove.
        AudioDevice.getInstance().removeRawCapDataSink(objId);
    }

    /**
     * 初始化音频
     *
     * @param userInfo    用户信息
     */
    public void initAudioDevice(RoomUserInfo userInfo) {
        AudioDevice.getInstance().initAudioDevice(userInfo);
    }

    /**
     * 获取音频参数
     *
     * @return           音频参数值
     */
    public AudioParam getAudioParam() {
        return iAudioCoreInterface.getAudioParam();
    }

    /**
     * 获取麦克风或音频广播的音量大小
     *
     * @param targetUserId 用户id    0表示本地麦克风,其他表示广播的音量
     * @return             音量值
     */
    public int getMicrophoneEnergy(long targetUserId) {
        // Zero selects the local microphone: getMicrophoneEnergy(0) reads getLocalAudioEnergy,
        // while getMicrophoneEnergy(1001) reads the broadcast energy of user 1001.
        if (targetUserId == 0) {
            return ConfDataContainer.getInstance().getLocalAudioEnergy();
        } else {
            return ConfDataContainer.getInstance().getSourceAudioEnergy(targetUserId);
        }
    }
}
