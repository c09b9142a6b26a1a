/*
 * Owns one meeting's models in an ordered map and routes native room events to them. setup tears
 * down any previous meeting, creates a new MeetingRoomConfState and the eight models, runs every
 * model's initRelatedModel before any init, and only then hands RoomNotify to the conf state.
 * destroy runs the models' destroy in reverse creation order and drops the conf state. RoomNotify
 * looks up models by key on each event, and most events both update a model and tell listeners
 * through the meeting model's notifier. A room close schedules destroy on the main thread, guarded
 * by conf state identity.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.internal.ICameraModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.modules.AudioModel;
import com.ixrodor.meeting.modules.CameraModel;
import com.ixrodor.meeting.modules.ChatModel;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.ixrodor.meeting.modules.MeetingModel;
import com.ixrodor.meeting.modules.MeetingModelNotifier;
import com.ixrodor.meeting.modules.ShareModel;
import com.ixrodor.meeting.modules.UserModel;
import com.ixrodor.meeting.modules.VideoModel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会中业务模块的管理器：进入会议室时创建各个模块，把会议室的事件交给对应的模块，离会或会议室关闭时销毁模块。
 * 进程内只有一个，跨会议保持不变。
 */
public class MeetingModule {
    private static final String TAG = "MeetingModule";

    private static final MeetingModule INSTANCE = new MeetingModule();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order is the creation order that setup relies on and destroy reverses. The
     * synchronized wrapper covers single gets and puts, while iteration goes through snapshot
     * under the map's lock.
     */
    private final Map<String, ModelBase> models = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * One instance serves every meeting; setup hands it to each new conf state.
     */
    private final RoomNotify roomNotify = new RoomNotify();
    private Context context;
    /**
     * A new object for each setup and null after destroy; the room-close handler compares it by
     * identity to tell whether the meeting it saw is still the current one.
     */
    private MeetingRoomConfState confState;
    /**
     * Created lazily and never cleared by destroy, so one MediaManager and its render map outlive
     * single meetings.
     */
    private IMediaManager mediaManager;

    private MeetingModule() {
    }

    public static MeetingModule getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化会议资源：保存应用的 Context
     */
    public void initRoomResource(Context context) {
        // Keeps the application context when there is one, so this singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 启动会议室：先创建会议状态，再创建各个模块，关联后初始化，最后接收会议室的事件
     */
    public synchronized void setup() {
        // Calling setup twice tears down the old models first; because the method is synchronized
        // on this module, it cannot interleave with destroy or with the posted room-close check.
        if (!models.isEmpty()) {
            destroy();
        }
        confState = new MeetingRoomConfState();
        models.put("USER_MODEL", new UserModel());
        models.put("VIDEO_MODEL", new VideoModel());
        models.put("AUDIO_MODEL", new AudioModel());
        models.put("CHAT_MODEL", new ChatModel());
        models.put("CAMERA_MODEL", new CameraModel());
        models.put("MEETING_MODEL", new MeetingModel());
        models.put("LAYOUT_MODEL", new MeetingLayoutModel());
        models.put("SHARE_MODEL", new ShareModel());
        // Every model's initRelatedModel runs before any model's init, and the map is already
        // full, so queryInterface finds all eight keys during both passes.
        for (ModelBase model : snapshot()) {
            model.initRelatedModel();
        }
        for (ModelBase model : snapshot()) {
            model.init();
        }
        // Handed the notify object last, after all models are initialized.
        confState.initAction(roomNotify);
    }

    /**
     * 销毁各个模块，共享模块最先、用户模块最后释放
     */
    public synchronized void destroy() {
        List<ModelBase> list = snapshot();
        // Reversing the creation order puts SHARE_MODEL first, then LAYOUT_MODEL, then
        // MEETING_MODEL, and so on down to USER_MODEL last.
        Collections.reverse(list);
        for (ModelBase model : list) {
            model.destroy();
        }
        // After this, queryInterface returns null for every key and getConfState returns null
        // until the next setup.
        models.clear();
        confState = null;
    }

    public MeetingRoomConfState getConfState() {
        return confState;
    }

    /**
     * @return 对应的模块，没有时为 null
     */
    public Object queryInterface(String key) {
        // Callers cast the result to the type they expect; an unknown key or a destroyed meeting
        // gives null.
        return models.get(key);
    }

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public synchronized IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = new MediaManager();
        }
        return mediaManager;
    }

    public GlobalConfig getGlobalConfig() {
        return GlobalConfig.getInstance();
    }

    public MeetingInfo getMeetingInfo() {
        // Null when no meeting is set up, because the layout model is gone.
        IMeetingLayoutModelInner layoutModel = (IMeetingLayoutModelInner) queryInterface("LAYOUT_MODEL");
        return layoutModel == null ? null : layoutModel.getMeetingInfo();
    }

    public void postRunnable(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Iterating a synchronizedMap view requires holding its lock; copying under that lock lets the
     * model calls run on the copy without holding it.
     */
    private List<ModelBase> snapshot() {
        synchronized (models) {
            return new ArrayList<>(models.values());
        }
    }

    private MeetingModelNotifier notifier() {
        IMeetingModelInner meetingModel = (IMeetingModelInner) queryInterface("MEETING_MODEL");
        // Null once the models are destroyed; onRoomClosed checks for this.
        return meetingModel == null ? null : meetingModel.getMeetingModelNotifier();
    }

    /**
     * 把会议室的事件交给各个模块
     */
    private class RoomNotify implements MeetingRoomConfStateNotify {

        @Override
        public void onUserEnter(RoomUserInfo[] users) {
            IUserModelInner userModel = (IUserModelInner) queryInterface("USER_MODEL");
            if (userModel == null || users == null) {
                return;
            }
            // A single user goes to addUser, and an empty or longer array goes to addUsers; the
            // notifier then gets the same array.
            if (users.length == 1) {
                userModel.addUser(users[0]);
            } else {
                userModel.addUsers(users);
            }
            notifier().notifyUserEnter(users);
        }

        @Override
        public void onUserLeave(long userId) {
            IUserModelInner userModel = (IUserModelInner) queryInterface("USER_MODEL");
            // Listeners are told only when removeUser yields a user; a null result, or a missing
            // user model, ends the handling here.
            BaseUser user = userModel == null ? null : userModel.removeUser(userId);
            if (user != null) {
                notifier().notifyUserLeave(user);
            }
        }

        @Override
        public void onUserUpdate(long controlUserId, long userId, int mask) {
            IUserModelInner userModel = (IUserModelInner) queryInterface("USER_MODEL");
            if (userModel == null) {
                return;
            }
            BaseUser user;
            // One mask can carry several USER_UPDATE_* bits, and each is handled in turn below. An
            // audio or video bit selects the update that also takes controlUserId. For example, a
            // mask with the audio and VNC bits updates through that overload, then updates the
            // share model's VNC state, then the audio model.
            if ((mask & (USER_UPDATE_AUDIO | USER_UPDATE_VIDEO)) != 0) {
                user = userModel.updateUser(controlUserId, userId, mask);
            } else {
                user = userModel.updateUser(userId, mask);
            }
            // The meeting model is updated before listeners are notified, so they see the new main
            // speaker.
            if ((mask & USER_UPDATE_DATA) != 0) {
                ((IMeetingModelInner) queryInterface("MEETING_MODEL")).onMainSpeakerChanged(user);
                notifier().notifyMainSpeakerChanged(user);
            }
            IShareModelInner shareModel = (IShareModelInner) queryInterface("SHARE_MODEL");
            if ((mask & USER_UPDATE_VNC) != 0) {
                shareModel.updateVncShareState(user);
            }
            if ((mask & USER_UPDATE_VNC_AUDIO) != 0) {
                shareModel.updateVncShareAudioState(user);
            }
            if ((mask & USER_UPDATE_MEDIA_SHARE) != 0) {
                shareModel.updateMediaShareState(user);
            }
            if ((mask & USER_UPDATE_AUDIO) != 0) {
                ((AudioModel) queryInterface("AUDIO_MODEL")).onUserAudioStateChanged(user);
            }
            if ((mask & USER_UPDATE_VIDEO) != 0) {
                ((VideoModel) queryInterface("VIDEO_MODEL")).onUserVideoStateChanged(user);
            }
            // Chat permission is recomputed only when the updated user is the local one.
            if ((mask & USER_UPDATE_CHAT) != 0 && user.isLocalUser()) {
                ((ChatModel) queryInterface("CHAT_MODEL")).onChatPermissionChanged();
            }
        }

        @Override
        public void onApplyManagerResult(long userId, int result) {
            ((IUserModelInner) queryInterface("USER_MODEL")).onApplyManagerResult(userId, result);
        }

        /**
         * The user model stores the new permission before the chat model reacts to it.
         */
        @Override
        public void onRoomChatPermission(RolePermission permission, boolean enable) {
            ((IUserModelInner) queryInterface("USER_MODEL")).initMeetingRoomChatPermission(permission, enable);
            ((ChatModel) queryInterface("CHAT_MODEL")).onChatPermissionChanged();
        }

        @Override
        public void onWndState(RoomWndState wndState, boolean isFullState) {
            ((IMeetingLayoutModelInner) queryInterface("LAYOUT_MODEL")).updateLayoutType(wndState, isFullState);
        }

        @Override
        public void onRequestWndState(long fromUserId) {
            ((IMeetingLayoutModelInner) queryInterface("LAYOUT_MODEL")).tellLayoutInfoToUser(fromUserId);
        }

        @Override
        public void onShareTabSwitched(long shareId) {
            ((IShareModelInner) queryInterface("SHARE_MODEL")).onShareTabSwitched(shareId);
        }

        /**
         * The share model records the vote before listeners are told about it.
         */
        @Override
        public void onVoteStarted(long userId, VoteInfo voteInfo) {
            ((IShareModelInner) queryInterface("SHARE_MODEL")).onVoteStarted(userId, voteInfo);
            notifier().notifyStartVote(voteInfo.getVoteId(), voteInfo);
        }

        @Override
        public void onVoteStopped(long userId, long voteId) {
            ((ShareModel) queryInterface("SHARE_MODEL")).onVoteStopped(userId, voteId);
            notifier().notifyStopVote(userId, voteId);
        }

        @Override
        public void onVoteClosed(long userId, long voteId) {
            ((ShareModel) queryInterface("SHARE_MODEL")).onVoteClosed(userId, voteId);
            notifier().notifyCloseVote(userId, voteId);
        }

        @Override
        public void onBrdVoteResult(long voteId, VoteInfo voteInfo) {
            notifier().notifyBrdVoteResult(voteId, voteInfo);
        }

        @Override
        public void onVoteResult(long userId, long voteId, boolean anonymous, VoteItemResult[] results) {
            notifier().notifyVoteResult(userId, voteId, anonymous, results);
        }

        @Override
        public void onRoomClosed(int reason) {
            Log.i(TAG, "room closed, reason = " + reason);
            MeetingModelNotifier notifier = notifier();
            if (notifier != null) {
                notifier.notifyMeetingRoomClosed(reason);
            }
            // Posted after the notification, so listeners hear of the close before the models go;
            // a meeting set up in between keeps its models.
            MeetingRoomConfState closed = confState;
            postRunnable(() -> {
                // Takes the same monitor as setup and destroy, so no setup can run between the
                // identity check and the destroy.
                synchronized (MeetingModule.this) {
                    if (confState == closed) {
                        destroy();
                    }
                }
            });
        }

        @Override
        public void onUserKicked(long granterId) {
            notifier().notifyUserKicked(granterId);
        }

        @Override
        public void onRoomRename(String roomName) {
            notifier().notifyMeetingRename(roomName);
        }

        @Override
        public void onRoomLock(boolean lock) {
            notifier().notifyRoomLockStateChanged(lock);
        }

        @Override
        public void onCloudRecordState(byte state) {
            notifier().notifyCloudRecordStateChanged(state);
        }

        @Override
        public void onMeetingChar(int type, int align, String content, int rollTime, int fontColor, int fontSize) {
            notifier().notifyMeetingChar(type, align, content, rollTime, fontColor, fontSize);
        }

        @Override
        public void onMeetingCharClose() {
            notifier().notifyMeetingCharClose();
        }

        @Override
        public void onVoiceMotivation(boolean enable) {
            notifier().notifyVoiceIncentiveStateChanged(enable);
            // The meeting model starts tracking only for a local main speaker.
            ((IMeetingModelInner) queryInterface("MEETING_MODEL")).updateAudioEnergyState(enable);
        }

        @Override
        public void onStartQuickRollCall(long userId, String content, long rollCallType) {
            notifier().notifyStartQuickRollCall(userId, content, rollCallType);
        }

        @Override
        public void onStopQuickRollCall(long rollCallId, String content) {
            notifier().notifyStopQuickRollCall(rollCallId, content);
        }

        @Override
        public void onSystemMsg(int type, String data) {
            notifier().notifyReceiveSystemMsg(type, data);
        }

        /**
         * state is used as an index into SessionState.values(), so it must be a valid ordinal of
         * that enum.
         */
        @Override
        public void onSessionState(int state) {
            ((IShareModelInner) queryInterface("SHARE_MODEL")).onSessionStateChanged(SessionState.values()[state]);
        }

        @Override
        public void onVideoParam(VideoParam videoParam) {
            ((ICameraModelInner) queryInterface("CAMERA_MODEL")).onReceiveVideoParam(videoParam);
        }

        /**
         * Chat messages go only to the chat model, with no notifier call after it.
         */
        @Override
        public void onChatMsg(ChatMsgInfo msg) {
            ((ChatModel) queryInterface("CHAT_MODEL")).onReceiveChatMsg(msg);
        }
    }
}
