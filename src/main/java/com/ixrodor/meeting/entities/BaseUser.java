/*
 * Wraps one native RoomUserInfo record and answers questions about a meeting participant from its
 * fields: rights, speaker and data-sharing states, audio and video channel states, and names.
 * Almost every query reads the current userInfo live. updateRoomInfo swaps in a new record while
 * carrying over video receive state. The broadcaster flag and sound energy are held on this object
 * instead of in the record, and only the broadcaster accessors are synchronized. EMPTY_USER is a
 * shared placeholder with listener rights for places that need a non-null user.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础用户信息
 */
public class BaseUser {
    public static final int MICROPHONE = 1;
    public static final int CAMERA = 2;

    /**
     * 房间用户信息
     */
    protected RoomUserInfo userInfo;
    /**
     * EMPTY_USER shares one RoomUserInfo, so writes through its setters affect every place that
     * uses it.
     */
    public static final BaseUser EMPTY_USER;

    private int soundEnergy; // 音频能量

    static {
        RoomUserInfo info = new RoomUserInfo();
        info.userRight = RoomUserInfo.USERRIGHT_LISTENER;
        EMPTY_USER = new BaseUser(info);
    }

    public RoomUserInfo getRoomUserInfo() {
        return userInfo;
    }

    /**
     * Package-private, so instances are created only inside this package, and userInfo is expected
     * to be non-null for most queries.
     */
    BaseUser(RoomUserInfo user) {
        userInfo = user;
    }

    public void updateRoomInfo(RoomUserInfo info) {
        // The old manager is captured before userInfo is replaced, so its receive state can be
        // copied into the new record's manager. Swapping these two steps would lose that state.
        VideoChannelManager manager = userInfo.vclmgr;
        userInfo = info;
        userInfo.vclmgr.updateRecvVideoState(manager);
    }

    /**
     * 设置是否是广播者
     *
     * @param isBroadcaster 是否是广播者
     */
    public synchronized void setBroadcaster(boolean isBroadcaster) {
        broadcaster = isBroadcaster;
    }

    /**
     * 设置当前主讲人状态
     *
     * @param state 主讲人状态
     */
    public void setMainSpeakerState(byte state) {
        userInfo.dataState = state;
    }

    public synchronized boolean isBroadcaster() {
        return broadcaster;
    }

    private boolean broadcaster;

    /**
     * 用户是否为讲者
     *
     * @return true 用户为讲者
     */
    public boolean isDataSharer() {
        return userInfo.dataSharer == 2;
    }

    /**
     * 是否管理员用户，超级管理员也属于管理员
     */
    public boolean isManager() {
        // True for a manager state of 2 or for the chair right, so a chair counts as a manager
        // even when its manager state differs.
        return userInfo.managerState == 2 || userInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR;
    }

    /**
     * 主讲人是否占用中
     */
    public boolean isMainSpeakerDone() {
        return userInfo.dataState == RoomUserInfo.STATE_DONE;
    }

    /**
     * 主讲人是否等待中
     */
    public boolean isMainSpeakerWait() {
        return userInfo.dataState == RoomUserInfo.STATE_WAITING;
    }

    /**
     * 主讲人是否未使用
     */
    public boolean isMainSpeakerNone() {
        return userInfo.dataState == RoomUserInfo.STATE_NONE;
    }

    /**
     * 当前用户是否是主管理员
     */
    public boolean isChair() {
        return userInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR;
    }

    /**
     * 判断用户视频状态是否占用中
     */
    public boolean hasVideoStateDone() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.hasStateDone();
    }

    /**
     * 视频设备是否连接
     */
    public boolean isVideoDeviceConnected() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.getChannelCount() > 0;
    }

    /**
     * 音频设备是否连接
     */
    public boolean isAudioDeviceConnected() {
        return userInfo.audioChannel.hasAudio == 1;
    }

    /**
     * 是否是本地用户
     */
    public final boolean isLocalUser() {
        // Compares against the ID that UserManager currently reports as local, so the answer
        // follows that value rather than being cached.
        return UserManager.getInstance().getLocalUserID() == userInfo.dwUserID;
    }

    /**
     * 获取用户id
     */
    public long getUserId() {
        return userInfo.dwUserID;
    }

    /**
     * 获取用户名
     */
    public String getNickName() {
        // Order of preference: the nickname, then the user name, then an empty string. The result
        // is never null.
        if (userInfo != null) {
            //  为空时 使用用户名
            if (userInfo.strNickName == null) {
                if (userInfo.strUserName == null) {
                    return "";
                } else {
                    return userInfo.strUserName;
                }
            } else {
                return userInfo.strNickName;
            }
        } else {
            return "";
        }
    }

    /**
     * 是否是虚拟用户
     */
    public boolean isVirtualUser() {
        // Only the last decimal digit of terminalType is tested. For example, 16 and 26 both
        // count, and 61 does not.
        return userInfo.terminalType % 10 == 6;
    }

    /**
     * 发言者是否使用
     */
    public boolean isSpeechDone() {
        return userInfo.audioChannel.state == RoomUserInfo.STATE_DONE;
    }

    /**
     * 发言者等待中
     */
    public boolean isSpeechWait() {
        return userInfo.audioChannel.state == RoomUserInfo.STATE_WAITING;
    }

    /**
     * 发言者空闲
     */
    public boolean isSpeechNone() {
        return userInfo.audioChannel.state == RoomUserInfo.STATE_NONE;
    }

    /**
     * 视频设备是否占用中
     */
    public boolean isVideoDone() {
        return userInfo.vclmgr != null
                && userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == VideoChannel.VIDEO_STATE_OPEN;
    }

    /**
     * 视频设备是否等待中
     */
    public boolean isVideoWait() {
        return userInfo.vclmgr != null
                && userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == VideoChannel.VIDEO_STATE_WAIT;
    }

    /**
     * 视频设备是否空闲
     */
    public boolean isVideoNone() {
        // A missing channel manager counts as idle, while isVideoDone and isVideoWait return false
        // in that case.
        return userInfo.vclmgr == null
                || userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == VideoChannel.VIDEO_STATE_CLOSE;
    }

    /**
     * 获取用户使用视频的情况
     * @return 用户当前连接状态
     */
    public boolean hasOpenVideoChannel(BaseUser user) {
        //获取视频管理器
        VideoChannelManager manager = user.getRoomUserInfo().vclmgr;
        if (manager == null) {
            return false;
        }
        //获取通道列表
        ArrayList<VideoChannel> videoList = manager.getChannelList();
        if (videoList == null || videoList.isEmpty()) {
            return false;
        }
        //视频连接数量
        int connectCount = 0;
        //遍历通道列表
        for (VideoChannel channel : videoList) {
            if (channel.state == VideoChannel.VIDEO_STATE_OPEN) {
                connectCount++;
            }
        }
        //返回结果
        return connectCount > 0;
    }

    /**
     * 音频是否输出静音
     */
    public boolean isAudioOutMute() {
        return userInfo.speakerState == 1;
    }

    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return userInfo.recordState == 1;
    }

    /**
     * 是否占用墨迹
     */
    public boolean isWbMarkDone() {
        return userInfo.wbMarkState == RoomUserInfo.STATE_DONE;
    }

    // 是否允许聊天，1：允许，0:不允许
    public boolean isChatEnable() {
        return userInfo.isEnableChat == RoomUserInfo.STATE_ENABLE;
    }

    // 根据channelId判断用户视频状态是否占用中
    public boolean isVideoChannelDone(byte channelId) {
        return userInfo.vclmgr != null
                && userInfo.vclmgr.getChannelState(channelId) == VideoChannel.VIDEO_STATE_OPEN;
    }

    // 根据channelId判断用户视频状态
    public byte getVideoChannelState(byte channelId) {
        // Returns 0 when there is no channel manager, so callers can't tell that case apart from a
        // channel whose state value is 0.
        if (userInfo.vclmgr == null) {
            return 0;
        }

        return userInfo.vclmgr.getChannelState(channelId);
    }

    public long getAudioSourceId() {
        return userInfo.audioChannel.dwSourceID;
    }

    public int getTerminalType() {
        return userInfo.terminalType;
    }

    public boolean isInviteEnable() {
        return userInfo.enableOnlineInvitation == 1;
    }

    public boolean isBuyServer(long serverFlag) {
        // Every bit of serverFlag must be present. For example, a flag of 0b0110 against a value
        // of 0b0100 gives false.
        return (userInfo.dwBuyServer & serverFlag) == serverFlag;
    }

    public void setMediaShareState(byte state) {
        userInfo.mediaShareState = state;
    }

    public void setVncShareState(byte state) {
        userInfo.vncState = state;
    }

    public int getSoundEnergy() {
        return soundEnergy;
    }

    public void setSoundEnergy(int energy) {
        soundEnergy = energy;
    }

    public VideoChannelManager getVideoManager() {
        return userInfo.vclmgr;
    }

    /**
     * 获取默认的视频通道
     *
     * @return 若为空则获取失败，否则获取成功
     */
    public VideoChannel getDefaultVideoChannel() {

        VideoChannelManager manager = userInfo.vclmgr;
        if (manager == null) {
            return null;
        }

        List<VideoChannel> list = manager.getChannelList();

        if (list.size() <= 0) {
            return null;
        }
        // When the default device index is outside the list, the first channel is used instead.
        if (userInfo.defVideoDevId < list.size()) {
            return list.get(userInfo.defVideoDevId);
        }
        return list.get(0);
    }
}
