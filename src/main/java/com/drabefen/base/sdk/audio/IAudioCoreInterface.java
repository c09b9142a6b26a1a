package com.drabefen.base.sdk.audio;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * 音频模块功能接口
 */
public interface IAudioCoreInterface {

    /**
     * 初始化音频模块资源目录
     *
     * @param context      上下文
     */
    void initAudioRes(Context context);

    /**
     * 放弃广播权限
     */
    void abandonApply();

    /**
     * 同意或者拒绝申请广播音频权限
     *
     * @param target      目标用户信息
     * @param onOff       同意或拒绝，true 同意，false 拒绝
     * @return            详情待查
     */
    int agreeOrDisAgreeApply(BaseUser target, boolean onOff);

    /**
     * 获得音频部分的meetingModule对象
     *
     * @return            MeetingModule对象
     */
    MeetingModule getMeetingModule();

    /**
     *  申请广播权限
     *
     * @return            详情待查
     */
    int applyOpenAudio();

    /**
     * 关闭音频
     *
     * @param mode       模式,详情待查
     * @return           详情待查
     */
    int closeAudio(int mode);

    /**
     * 关闭远程用户的语音
     *
     * @param target      目标用户信息
     * @return            详情待查
     */
    int closeRemoteAudio(BaseUser target);

    /**
     * 允许/停止某人广播麦克风
     *
     * @param target      目标用户信息
     * @return            详情待查
     */
    int switchAudioState(BaseUser target);

    /**
     * 添加音频事件监听
     *
     * @param audioModelListener    音频事件监听器
     */
    void addEventListener(AudioModelListener audioModelListener);

    /**
     *移除语音模块的事件监听
     *
     * @param audioModelListener    音频事件监听器
     */
    void removeEventListener(AudioModelListener audioModelListener);

    /**
     * 获取当前用户麦克风状态
     *
     * @return            麦克风状态
     */
    boolean isMicrophoneEnable();

    /**
     * 设置当前用户麦克风状态
     *
     * @param enable      麦克风状态
     */
    void setMicrophoneEnable(boolean enable);

    /**
     * 设置音频广播用户的静音,取消静音操作
     *
     * @param targetUserId  目标用户id
     * @param forbidden     是否静音
     * @return              详情待查
     */
    int setAppMute(long targetUserId, byte forbidden);

    /**
     * 设置音频采样信息
     *
     * @param audioParam    音频采样参数信息
     */
    void setAudioParam(AudioParam audioParam);

    /**
     * 获取音频采样信息
     *
     * @return              音频采样参数信息
     */
    AudioParam getAudioParam();
}
