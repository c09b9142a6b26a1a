package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.List;

/**
 * 当前会议的观察者
 */
public interface MeetingModelListener {

    /**
     * 收到系统消息
     * @param code 系统消息code
     * @param message 系统消息内容
     */
    default void onReceiveSystemMsg(int code, String message){

    }

    /**
     * 用户进入房间
     * @param userIds 用户ids
     */
    default void onUserEnter(List<Long> userIds){

    }

    /**
     * 用户离开房间
     *
     * @param user 用户信息
     */
    default void onUserLeave(BaseUser user){

    }

    /**
     * 主讲人改变
     *
     * @param user 用户信息
     */
    default void onMainSpeakerChanged(BaseUser user){

    }

    /**
     * 语音激励状态改变
     *
     * @param open 开关全体的状态
     */
    default void onVoiceIncentiveStateChanged(boolean open){

    }

    /**
     * 会议重命名
     * @param name 会议室名称
     */
    default void onMeetingRename(String name){

    }

    /**
     * 会议房间关闭
     *
     * @param reasonCode 关闭原因
     */
    default void onMeetingRoomClosed(int reasonCode){

    }

    /**
     * 开始快速点名
     */
    default void onStartQuickRollCall(long masterId, String masterName, long id) {
    }

    /**
     * 关闭快速点名
     */
    default void onStopQuickRollCall(long masterId, String masterName) {
    }

    /**
     * 被踢出会议
     *
     * @param reason  原因
     */
    default void onUserKicked(long reason){

    }

    /**
     * 锁定会议状态改变
     *
     * @param locked 是否锁定
     */
    default void onRoomLockStateChanged(boolean locked){

    }

    /**
     * 收到投票
     *
     * @param voteId   投票Id
     * @param voteInfo 投票内容
     */
    default void onReceiveVote(long voteId, VoteInfo voteInfo){

    }

    /**
     * 广播投票
     *
     * @param voteId   投票Id
     * @param voteInfo 投票信息
     */
    default void onBroadcastVoteResult(long voteId, VoteInfo voteInfo){

    }

    /**
     * 停止投票
     *
     * @param voteId 投票Id
     * @param closer 关闭者
     */
    default void onStopVote(long voteId, long closer){

    }

    /**
     * 关闭投票
     *
     * @param voteId 投票Id
     * @param closer 关闭者
     */
    default void onCloseVote(long voteId, long closer){

    }

    /**
     * 收到投票结果
     *
     * @param voteId    投票Id
     * @param voter     投票者
     * @param anonymous 是否匿名投票
     * @param results   投票结果
     */
    default void onReceiveVoteResult(long voteId, long voter, boolean anonymous, VoteItemResult[] results){

    }

    /**
     * 字幕内容更新
     *
     * @param subtitle 字幕信息
     */
    default void onReceiveMeetingSubtitles(MeetingRoomSubtitle subtitle){

    }

    /**
     * 字幕组件关闭
     */
    default void onMeetingSubtitlesClose(){

    }

    /**
     * 云端录制状态变更
     *
     * @param isRecording 云端录制是否开启
     */
    default void onCloudRecordStateChanged(boolean isRecording){

    }

}
