package nativecore;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.AudioEnergy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify.USER_UPDATE_AUDIO;
import static com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify.USER_UPDATE_VIDEO;

/**
 * Stand-in for the media side of the native core (see NativeCore): the audio device's raw capture
 * sinks, the users' voice energies, the applied audio and video parameters, the video device's
 * capture texture and the frames written to it, and the render table of VideoRenderManager. It also
 * plays the other users of NativeRoom, whose own clients ask to speak, broadcast and chat.
 */
public final class NativeMedia {

    /** One render of VideoRenderManager: a local one (userId 0) per stream type, or a user's remote one. */
    public static final class Render {
        public final long userId;
        public final byte streamType;
        public SurfaceView view;
        public int displayMode;
        public boolean paused;
        public boolean shown = true;

        Render(long userId, byte streamType, SurfaceView view) {
            this.userId = userId;
            this.streamType = streamType;
            this.view = view;
        }
    }

    /** Render handles are unique in the process, as VideoRenderManager keeps handles across meetings. */
    private static long nextHandle = 1;

    final Map<Integer, AudioDeviceNotify> captureSinks = new HashMap<>();
    AudioEnergy.AudioEnergyCallback energyCallback;

    /** The voice energy of each user (by user id, which the core also uses as the audio stream id). */
    public final Map<Long, Integer> energies = new LinkedHashMap<>();
    public AudioParam audioParam;
    public boolean micMuted;

    /**
     * What ConfConfig.readVideoParam serves for channel 0: the room's configured video parameters,
     * or none when null.
     */
    public VideoParam configuredVideo = new VideoParam();
    /** The video parameters ConfDataContainer.applyVideoParam last applied to the capture. */
    public VideoParam appliedVideo;
    /** The texture VideoDevice.initPbo gave the camera, null once unInitPbo dropped it. */
    public SurfaceTexture pbo;
    /** The frames written to the video device, oldest first. */
    public final List<byte[]> frames = new ArrayList<>();

    public final Map<Long, Render> renders = new LinkedHashMap<>();

    /** The microphone captures a buffer: each raw capture sink receives it with its sink id. */
    public void capture(byte[] data) {
        for (Map.Entry<Integer, AudioDeviceNotify> sink : new ArrayList<>(captureSinks.entrySet())) {
            sink.getValue().onRawCapDataSink(data, data.length, sink.getKey());
        }
    }

    /** While voice energy is tracked, the core reports the loudest user with that user's energy. */
    public void reportLoudest() {
        AudioEnergy.AudioEnergyCallback callback = energyCallback;
        Map.Entry<Long, Integer> loudest = null;
        for (Map.Entry<Long, Integer> energy : energies.entrySet()) {
            if (loudest == null || energy.getValue() > loudest.getValue()) {
                loudest = energy;
            }
        }
        if (callback != null && loudest != null) {
            callback.onAudioEnergy(loudest.getKey(), loudest.getValue());
        }
    }

    /** Another user's client sets its own audio state: 1 asks to speak, 2 speaks (if the room lets it), 0 gives up. */
    public void speak(long userId, int state) {
        if (NativeCore.get().room.refusesOwnAudio(userId, state)) {
            return;
        }
        NativeCore.get().room.update(userId, userId, USER_UPDATE_AUDIO, u -> u.audioChannel.state = (byte) state);
    }

    /** Another user's client sets the state of one of its video channels: 1 asks to broadcast, 0 stops. */
    public void broadcast(long userId, int channelId, int state) {
        NativeCore.get().room.update(userId, userId, USER_UPDATE_VIDEO, u -> {
            for (VideoChannel channel : u.vclmgr.lsChannel) {
                if (channel.id == channelId) {
                    channel.state = (byte) state;
                }
            }
        });
    }

    /**
     * Another user sends a chat message (to 0 for everyone). The room takes it when the room's chat
     * and the sender's own switch for that kind allow it, and hands it to the client when it is public
     * or addressed to the local user.
     */
    public boolean say(long fromUserId, long toUserId, String text) {
        NativeRoom room = NativeCore.get().room;
        RoomUserInfo sender = room.users.get(fromUserId);
        byte allowed = sender == null ? 0 : toUserId == 0 ? sender.hasUserPubChatPermission : sender.hasUserPrivateChatPermission;
        if (!room.roomChat || allowed == RoomUserInfo.STATE_DIS_ENABLE) {
            return false;
        }
        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = fromUserId;
        info.dstUserId = toUserId;
        info.srcNickName = sender.strNickName;
        info.message = text;
        info.time = System.currentTimeMillis();
        room.sentChats.add(info);
        if (toUserId == 0 || toUserId == room.localUserId) {
            room.post(n -> n.onChatMsg(NativeCore.copy(info)));
        }
        return true;
    }

    int addSink(int sinkId, AudioDeviceNotify notify) {
        captureSinks.put(sinkId, notify);
        return sinkId;
    }

    int energy(long userId) {
        return energies.getOrDefault(userId, 0);
    }

    void writeFrame(byte[] frame, int size) {
        frames.add(Arrays.copyOf(frame, size));
    }

    long addRender(long userId, byte streamType, SurfaceView view) {
        long handle = nextHandle++;
        renders.put(handle, new Render(userId, streamType, view));
        return handle;
    }

    /** The render of a handle when it is a remote render (local is false) or the stream's local one. */
    Render render(long handle, boolean local, byte streamType) {
        Render render = renders.get(handle);
        boolean matches = render != null && (local ? render.userId == 0 && render.streamType == streamType : render.userId != 0);
        return matches ? render : null;
    }
}
