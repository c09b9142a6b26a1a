/*
 * Holds a user's video channels and answers lookups by channel ID with linear scans, so each query
 * costs one pass over lsChannel. The list is public and mutable, and getChannelList shares it, so
 * changes made through any reference are seen by all holders. updateRecvVideoState carries receive
 * flags over from a previous instance into a newly delivered one.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * 用户的视频通道集合。通道按通道ID（VideoChannel.id）查找；通道ID通常就是设备序号 0..n-1，
 * 所以按序号遍历 0..getChannelCount()-1 也能取到全部通道。
 */
public class VideoChannelManager {
    /**
     * 视频通道列表，由底层填充。可能含 null，各方法都会跳过。
     */
    public ArrayList<VideoChannel> lsChannel = new ArrayList<>();

    /**
     * 通道数量
     */
    public int getChannelCount() {
        return lsChannel.size();
    }

    /**
     * 按通道ID取通道
     *
     * @return 没有该ID的通道时为 null
     */
    public VideoChannel getChannel(byte id) {
        // Returns the first match, so if two entries share an ID the later one is never found.
        for (VideoChannel channel : lsChannel) {
            if (channel != null && channel.id == id) {
                return channel;
            }
        }
        return null;
    }

    /**
     * 通道列表本身（不是副本）
     */
    public ArrayList<VideoChannel> getChannelList() {
        return lsChannel;
    }

    /**
     * 按通道ID取视频状态（VideoChannel.VIDEO_STATE_*）
     *
     * @return 没有该ID的通道时为 VIDEO_STATE_CLOSE（0），与关闭的通道相同
     */
    public byte getChannelState(byte id) {
        VideoChannel channel = getChannel(id);
        if (channel == null) {
            return VideoChannel.VIDEO_STATE_CLOSE;
        }
        return channel.state;
    }

    /**
     * 是否有通道处于开启状态（VIDEO_STATE_OPEN）
     */
    public boolean hasStateDone() {
        for (VideoChannel channel : lsChannel) {
            // One open channel is enough; an empty list, or one holding only null or closed
            // channels, gives false.
            if (channel != null && channel.state == VideoChannel.VIDEO_STATE_OPEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户信息更新时接过旧通道的接收状态：本对象中每个通道取旧对象中同ID通道的 recvVideo。
     * 旧对象中没有的通道保持原值。old 为 null 或就是本对象时什么也不做。
     */
    public void updateRecvVideoState(VideoChannelManager old) {
        if (old == null || old == this) {
            return;
        }
        // Example: old has channels 1 and 2, and this object has 0 and 1; channel 1 takes old's
        // recvVideo, and channel 0 keeps its own.
        for (VideoChannel channel : lsChannel) {
            if (channel == null) {
                continue;
            }
            VideoChannel oldChannel = old.getChannel(channel.id);
            if (oldChannel != null) {
                channel.recvVideo = oldChannel.recvVideo;
            }
        }
    }
}
