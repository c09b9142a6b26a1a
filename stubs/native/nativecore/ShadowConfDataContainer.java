package nativecore;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of ConfDataContainer (see NativeCore): the login and network
 * caches hand out and take copies, and saveLoginParamFromCache persists the login cache. The media
 * calls apply their parameters to NativeMedia and read the voice energies there.
 */
@Implements(value = ConfDataContainer.class, isInAndroidSdk = false)
public class ShadowConfDataContainer {

    @Implementation
    protected boolean init(String libPath, String configXml, String appPath, String logPath) {
        NativeCore.get().initArgs = new String[]{libPath, configXml, appPath, logPath};
        return true;
    }

    @Implementation
    protected LoginParam getLoginInfoFromCache() {
        return NativeCore.get().loginCache();
    }

    @Implementation
    protected void setLoginInfoToCache(LoginParam loginParam) {
        NativeCore.get().loginCache = NativeCore.copy(loginParam);
    }

    @Implementation
    protected void saveLoginParamFromCache() {
        NativeCore core = NativeCore.get();
        core.savedLogin = core.loginCache();
    }

    @Implementation
    protected NetworkParam getLoginNetworkParamFromCache() {
        return NativeCore.get().networkCache();
    }

    @Implementation
    protected void setLoginNetworkParamToCache(NetworkParam networkParam) {
        NativeCore.get().networkCache = NativeCore.copy(networkParam);
    }

    @Implementation
    protected RoomInfo getCurrentRoomInfo() {
        return NativeCore.get().currentRoom;
    }

    @Implementation
    protected boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        NativeCore.get().currentRoom = roomInfo;
        return true;
    }

    @Implementation
    protected boolean setCurrentRoomInfoByRoomID(long roomId, String roomPassword) {
        RoomInfo room = new RoomInfo();
        room.dwRoomID = roomId;
        NativeCore.get().currentRoom = room;
        return true;
    }

    @Implementation
    protected boolean applyVideoParam(VideoParam videoParam) {
        NativeCore.get().media.appliedVideo = NativeCore.copy(videoParam);
        return true;
    }

    @Implementation
    protected void applyAudioParam(AudioParam audioParam) {
        NativeCore.get().media.audioParam = NativeCore.copy(audioParam);
    }

    @Implementation
    protected void setAudioMute(boolean mute) {
        NativeCore.get().media.micMuted = mute;
    }

    @Implementation
    protected int getLocalAudioEnergy() {
        NativeCore core = NativeCore.get();
        return core.media.energy(core.room.localUserId);
    }

    @Implementation
    protected int getSourceAudioEnergy(long stmId) {
        return NativeCore.get().media.energy(stmId);
    }
}
