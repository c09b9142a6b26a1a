/*
 * Turns video requests into userVideoState calls per channel after a role check, and keeps the
 * local copy of the layout's video part: the displayed order and the full-screen block. The order
 * changes from three sides: the received layout (updateVideoPosition, updateVideoFullState), user
 * state changes (onUserVideoStateChanged) and local actions (changeVideoToFirst, setAudioEnergy,
 * setVideoFullScreen). Local changes are copied under the lock and handed to layoutModel only
 * after it is released. initRelatedModel must run first, since layoutModel is used without a null
 * check.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataBlock;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video broadcast requests (apply, broadcast, close per channel), the order of the displayed videos
 * and the full-screen video. Requests go to the room as userVideoState with state 1 (apply), 2
 * (broadcast) or 0 (close). Methods that return int give 0 on success, -2 when the local user may
 * not act on another user, and -5 for a missing user or channel.
 * <p>
 * A displayed video is a DataBlock of type DATA_TYPE_VIDEO whose dataID is the user id and whose
 * userData is the channel (media) id; pos is its index in the order.
 */
public class VideoModel extends ModelBase implements IVideoModelInner {
    private static final String TAG = "VideoModel";

    /**
     * Copy-on-write, so notifications posted to the UI thread can iterate while listeners are
     * added or removed.
     */
    private final CopyOnWriteArrayList<VideoModelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Displayed videos, first shown first. Guarded by this object's lock, as state changes and
     * audio energy arrive on native threads.
     */
    private final List<DataBlock> videoBlocks = new ArrayList<>();
    /**
     * The video shown full screen, null when none.
     */
    private DataBlock fullBlock;
    /**
     * Only a flag: starting and closing preview flip it and report whether they did; no camera
     * call is made here.
     */
    private boolean enabledPreview;
    /**
     * Set in initRelatedModel; every order and full-screen broadcast goes through it.
     */
    private IMeetingLayoutModelInner layoutModel;

    @Override
    public void initRelatedModel() {
        layoutModel = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");
    }

    @Override
    public synchronized void release() {
        // Everything is reset, so a later meeting starts with no videos, no full screen and
        // preview off.
        listeners.clear();
        videoBlocks.clear();
        fullBlock = null;
        enabledPreview = false;
    }

    @Override
    public void addListener(VideoModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VideoModelListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Applies with the local user's default camera channel.
     */
    @Override
    public int applyOpenVideo() {
        return sendLocalVideoState((byte) 1);
    }

    @Override
    public int abandonApply() {
        // Withdrawing sends 0 on the default channel, the same state that closes a broadcast.
        return sendLocalVideoState((byte) 0);
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser baseUser, boolean agree) {
        // Refusing closes every waiting or open channel of the user through closeRemoteVideo, not
        // just the default one.
        return agree ? openRemoteVideo(baseUser) : closeRemoteVideo(baseUser);
    }

    /**
     * A waiting or open channel is closed. A closed one is broadcast, except that a local user
     * without the right to grant applies instead.
     */
    @Override
    public int switchVideoState(BaseUser baseUser, VideoChannel videoChannel) {
        BaseUser localUser = getLocalUser();
        if (localUser == null || baseUser == null || videoChannel == null) {
            return -5;
        }
        byte state;
        // Any state but closed, waiting as well as open, leads to state 0.
        if (videoChannel.state != VideoChannel.VIDEO_STATE_CLOSE) {
            if (!baseUser.isLocalUser() && !canControlOthers(localUser)) {
                return -2;
            }
            state = 0;
        } else if (canControlOthers(localUser)) {
            state = 2;
        } else if (baseUser.isLocalUser()) {
            state = 1;
        } else {
            return -2;
        }
        // The request names the channel passed in, not the user's default channel.
        getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, state);
        return 0;
    }

    @Override
    public int switchVideoState(BaseUser baseUser) {
        if (baseUser == null) {
            return -5;
        }
        // A user without a default channel passes null and gets -5 from the two-argument form.
        return switchVideoState(baseUser, baseUser.getDefaultVideoChannel());
    }

    /**
     * Broadcasts the user's default channel. Needs the manager or main-speaker role.
     */
    @Override
    public int openRemoteVideo(BaseUser baseUser) {
        BaseUser localUser = getLocalUser();
        if (localUser == null || baseUser == null) {
            return -5;
        }
        // No exemption for the local user here; switchVideoState is the path on which a plain user
        // applies instead.
        if (!canControlOthers(localUser)) {
            Log.w(TAG, "local User may not broadcast the video of others");
            return -2;
        }
        VideoChannel channel = baseUser.getDefaultVideoChannel();
        if (channel == null) {
            return -5;
        }
        getConfState().userVideoState(baseUser.getUserId(), channel.id, (byte) 2);
        return 0;
    }

    /**
     * Closes every waiting or open channel of the user. Closing your own needs no right.
     */
    @Override
    public int closeRemoteVideo(BaseUser baseUser) {
        BaseUser localUser = getLocalUser();
        if (localUser == null || baseUser == null) {
            return -5;
        }
        if (!baseUser.isLocalUser() && !canControlOthers(localUser)) {
            Log.w(TAG, "local User may not close the video of others");
            return -2;
        }
        // A user without a video manager has nothing to close, which counts as success.
        if (baseUser.getVideoManager() == null) {
            return 0;
        }
        for (VideoChannel channel : baseUser.getVideoManager().getChannelList()) {
            // Closed channels get no message, so a user with every channel closed causes no
            // traffic and still returns 0.
            if (channel != null && channel.state != VideoChannel.VIDEO_STATE_CLOSE) {
                getConfState().userVideoState(baseUser.getUserId(), channel.id, (byte) 0);
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean isEnabledPreview() {
        return enabledPreview;
    }

    /**
     * @return true if preview was off and is now on
     */
    @Override
    public synchronized boolean startPreviewLocalVideo() {
        // A second start returns false and changes nothing.
        if (enabledPreview) {
            return false;
        }
        enabledPreview = true;
        return true;
    }

    /**
     * @return true if preview was on and is now off
     */
    @Override
    public synchronized boolean closePreviewLocalVideo() {
        if (!enabledPreview) {
            return false;
        }
        enabledPreview = false;
        return true;
    }

    /**
     * Moves the video to the front (adding it if it is not displayed) and tells the layout.
     */
    @Override
    public void changeVideoToFirst(VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getVideoUser() == null) {
            return;
        }
        DataBlock[] order;
        // The new order is copied under the lock and broadcast outside it, so the layout call
        // never runs while this model's lock is held.
        synchronized (this) {
            // Example: [A:1, B:1, C:2] with C:2 gives [C:2, A:1, B:1]; a video not in the list is
            // added at the front, so the list grows by one.
            moveToFirst(videoInfo.getUserId(), videoInfo.getMediaId());
            order = getVideosDataBlock();
        }
        layoutModel.broadcastVideoOrder(order);
    }

    @Override
    public void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        if (videoInfo == null || videoInfo.getVideoUser() == null) {
            return;
        }
        DataBlock block = null;
        synchronized (this) {
            if (fullScreen) {
                // A fresh block, not the one in the order list, so later reordering does not touch
                // the full-screen block.
                block = newBlock(videoInfo.getUserId(), videoInfo.getMediaId());
                fullBlock = block;
            } else {
                fullBlock = null;
            }
        }
        // The VideoInfo flag and the layout's fullType are set after the lock is released.
        videoInfo.setFullScreen(fullScreen);
        layoutModel.getWritableMeetingInfo().fullType =
                fullScreen ? FullType.VIDEO_FULL_SCREEN : FullType.NOT_FULL_SCREEN;
        // A null block makes the layout clear its full-screen id and user data.
        layoutModel.broadcastSingleFullState(block);
    }

    @Override
    public synchronized boolean hasFullScreenVideo() {
        return fullBlock != null;
    }

    /**
     * Sets the receive flag of channel videoId for every remote user.
     */
    @Override
    public void setReceiveVideo(int videoId, boolean receive) {
        // Loops over a new list, so users joining or leaving meanwhile do not disturb the loop.
        for (BaseUser user : new ArrayList<>(getUserModelInner().getAllUsers())) {
            if (user.isLocalUser() || user.getVideoManager() == null) {
                continue;
            }
            // videoId is cut to a byte, so 300 looks up channel 44; only that channel of each user
            // is changed.
            VideoChannel channel = user.getVideoManager().getChannel((byte) videoId);
            if (channel != null) {
                // Only the local flag is written; nothing is sent to the room here.
                channel.recvVideo = (byte) (receive ? 1 : 0);
            }
        }
    }

    /**
     * The loudest user (voice motivation) goes to the front when one of their videos is displayed
     * and is not first already.
     */
    @Override
    public void setAudioEnergy(long userId) {
        DataBlock[] order;
        synchronized (this) {
            // 0 means already first and -1 means none of the user's videos is shown; both leave
            // the order and the layout untouched. Example: [A, B, C] with energy for C gives [C,
            // A, B].
            int index = indexOfUser(userId);
            if (index <= 0) {
                return;
            }
            // Only the user's first block moves; their other channels keep their places.
            videoBlocks.add(0, videoBlocks.remove(index));
            order = getVideosDataBlock();
        }
        layoutModel.broadcastVideoOrder(order);
    }

    /**
     * @return copies of the displayed videos, pos set to their index; empty when none
     */
    @Override
    public synchronized DataBlock[] getVideosDataBlock() {
        DataBlock[] blocks = new DataBlock[videoBlocks.size()];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new DataBlock();
            blocks[i].copy(videoBlocks.get(i));
            blocks[i].pos = (byte) i;
        }
        return blocks;
    }

    /**
     * Takes the video order of a received layout: its video blocks, sorted by pos.
     */
    @Override
    public synchronized void updateVideoPosition(DataBlock[] dataBlocks) {
        // A null array keeps the current order, while an array without video blocks empties it.
        if (dataBlocks == null) {
            return;
        }
        videoBlocks.clear();
        for (DataBlock dataBlock : dataBlocks) {
            if (dataBlock != null && dataBlock.dataType == DataType.DATA_TYPE_VIDEO.getValue()) {
                DataBlock block = new DataBlock();
                block.copy(dataBlock);
                videoBlocks.add(block);
            }
        }
        // A null comparator sorts by DataBlock's own ordering; non-video blocks were left out
        // first, so only videos are ordered.
        videoBlocks.sort(null);
    }

    /**
     * A block with user id 0 means no video is full screen.
     */
    @Override
    public synchronized void updateVideoFullState(DataBlock dataBlock) {
        if (dataBlock == null || dataBlock.dataID == 0) {
            fullBlock = null;
            return;
        }
        fullBlock = new DataBlock();
        fullBlock.copy(dataBlock);
    }

    /**
     * 用户的视频状态改变：open channels join the end of the displayed videos and others leave
     * them; a changed order, and the end of a full-screen video, are handed to the layout.
     * Listeners are told on the main thread.
     */
    public void onUserVideoStateChanged(BaseUser user) {
        if (user == null) {
            return;
        }
        DataBlock[] order = null;
        boolean fullClosed;
        synchronized (this) {
            // Comparing before and after updateBlocks makes fullClosed true only when this change
            // ended a full-screen video, not when there was none.
            boolean full = fullBlock != null;
            if (updateBlocks(user)) {
                order = getVideosDataBlock();
            }
            fullClosed = full && fullBlock == null;
        }
        // Both layout calls run outside the lock, the order before the full-screen clear.
        if (order != null) {
            layoutModel.broadcastVideoOrder(order);
        }
        if (fullClosed) {
            layoutModel.getWritableMeetingInfo().fullType = FullType.NOT_FULL_SCREEN;
            layoutModel.broadcastSingleFullState(null);
        }
        runOnUiThread(() -> {
            for (VideoModelListener listener : listeners) {
                listener.onVideoStateChanged(user);
            }
        });
    }

    /**
     * @return whether the displayed videos changed
     */
    private boolean updateBlocks(BaseUser user) {
        long userId = user.getUserId();
        boolean changed = false;
        // Blocks of this user whose channel is no longer open leave.
        for (Iterator<DataBlock> iterator = videoBlocks.iterator(); iterator.hasNext(); ) {
            DataBlock block = iterator.next();
            // userData holds the channel id, as newBlock stores it; e.g. the block for user 5,
            // channel 2 leaves once isVideoChannelDone(2) is false.
            if (block.dataID == userId && !user.isVideoChannelDone((byte) block.userData)) {
                iterator.remove();
                changed = true;
            }
        }
        // The full-screen block is cleared by the same rule, but that alone does not count as a
        // change of order.
        if (fullBlock != null && fullBlock.dataID == userId
                && !user.isVideoChannelDone((byte) fullBlock.userData)) {
            fullBlock = null;
        }
        // Without a video manager only removals can happen, and no channel is added.
        if (user.getVideoManager() == null) {
            return changed;
        }
        for (VideoChannel channel : user.getVideoManager().getChannelList()) {
            // Only open channels not yet shown are added, each once and at the end, so the
            // existing order is kept.
            if (channel != null && channel.state == VideoChannel.VIDEO_STATE_OPEN
                    && indexOf(userId, channel.id) < 0) {
                videoBlocks.add(newBlock(userId, channel.id));
                changed = true;
            }
        }
        return changed;
    }

    private void moveToFirst(long userId, byte mediaId) {
        int index = indexOf(userId, mediaId);
        DataBlock block = index < 0 ? newBlock(userId, mediaId) : videoBlocks.remove(index);
        videoBlocks.add(0, block);
    }

    private int indexOf(long userId, byte mediaId) {
        for (int i = 0; i < videoBlocks.size(); i++) {
            DataBlock block = videoBlocks.get(i);
            if (block.dataID == userId && block.userData == mediaId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the user only, so it finds the first of that user's blocks.
     */
    private int indexOfUser(long userId) {
        for (int i = 0; i < videoBlocks.size(); i++) {
            if (videoBlocks.get(i).dataID == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * pos stays at its default; getVideosDataBlock sets it when the order is sent.
     */
    private static DataBlock newBlock(long userId, byte mediaId) {
        DataBlock block = new DataBlock();
        block.dataType = DataType.DATA_TYPE_VIDEO.getValue();
        block.dataID = userId;
        block.userData = mediaId;
        return block;
    }

    private int sendLocalVideoState(byte state) {
        BaseUser localUser = getLocalUser();
        // A missing local user and a local user without a default channel both give -5.
        VideoChannel channel = localUser == null ? null : localUser.getDefaultVideoChannel();
        if (channel == null) {
            return -5;
        }
        getConfState().userVideoState(localUser.getUserId(), channel.id, state);
        return 0;
    }

    /**
     * There is no video item in RolePermission, so control over others' video follows the roles
     * that may mute everyone (see MeetingModel.setAllMuted).
     */
    private boolean canControlOthers(BaseUser localUser) {
        return localUser.isManager() || localUser.isMainSpeakerDone();
    }
}
