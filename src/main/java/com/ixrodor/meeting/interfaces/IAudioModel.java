package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.AudioParamPolicy;

/**
 * <code>IAudioModel</code>功能描述: {@link com.ixrodor.meeting.interfaces.IAudioModel} 订阅接口并未提供，
 * 订阅请参见：{@link com.ixrodor.meeting.listeners.AudioModelListener}
 * <p/>
 */
public interface IAudioModel {

    // 应该被关闭的原因 - 啸叫
    int REASON_HOWLING = 1;

    /**
     * 获取音频相关参数
     *
     * @return 音频参数
     */
    AudioParam getAudioParam();

    /**
     * 设置音频参数
     *
     * @param param
     */
    void setAudioParam(AudioParam param);

    /**
     * 设置音频质量
     *
     * @param policy
     */
    void setAudioParamPolicy(AudioParamPolicy policy);

    /**
     * 是否静音
     *
     * @param mute {@code true}静音，{@code false}非静音
     */
    void setMute(boolean mute);

    /**
     * 是否禁用本地麦克风
     *
     * @return {@code true} 禁用，{@code false} 非禁用
     */
    boolean isDisableLocalMic();

    /**
     * 主持人操作申请用户扬声器的通用函数
     *
     * @param targetUserId 用户ID
     * @param operateType  操作类型。具体参见相关audioclient api 底层文档
     * @return
     */
    int speakerMute(long targetUserId, byte operateType);

    /**
     * 主持人或者自己授权他人能否说话
     *
     * @param targetUser 用户
     * @param isAgree    是否同意
     * @return
     */
    int agreeOrDisAgreeApply(BaseUser targetUser, boolean isAgree);

    /**
     * 放弃申请说话
     *
     * @return
     */
    int abandonApply();

    /**
     * 申请开启音频
     *
     * @return
     */
    int applyOpenAudio();

    /**
     * 主持人允许远端用户开启音频
     *
     * @param targetUser 目标用户
     * @return
     */
    int openRemoteAudio(BaseUser targetUser);

    /**
     * 关闭音频功能
     *
     * @return
     */
    int closeAudio(int reasonCode);

    /**
     * 关闭远端用户音频
     *
     * @param targetUser
     * @return
     */
    int closeRemoteAudio(BaseUser targetUser);

    /**
     * 获取上一次关闭音频的原因，外部可以根据该不同原因做对应优化处理
     *
     * @return
     */
    int getLastCloseReason();

    /**
     * 切换说话状态
     *
     * @param localUser
     * @return
     */
    int switchAudioState(BaseUser localUser);

    /**
     * 当音频设备状态改变后，设置麦克风或扬声器的音量
     */
    void notifyAudioDeviceChanged();

    /**
     * 添加一个监听对象
     *
     * @param listenerImpl
     */
    void addListener(AudioModelListener listenerImpl);

    /**
     * 移除指定监听的对象
     *
     * @param listenerImpl
     */
    void removeListener(AudioModelListener listenerImpl);

    /**
     * 当主讲人禁用了自己麦克风后，自己观众申请开启麦克风后会调用这个接口去禁用自己麦克风
     *
     * @param state
     */
    void userSpeakerState(int state);
}
