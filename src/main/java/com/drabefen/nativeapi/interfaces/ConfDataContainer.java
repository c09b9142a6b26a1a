/*
 * Eager singleton with native methods for the conference data store. init takes the library,
 * config, app and log paths, and the other methods get and set cached login and network params,
 * the current room, file lists, audio and video params, energy levels, media share and sound
 * localization. MeetingCore.init calls init on it as its last step.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class ConfDataContainer {
    private static ConfDataContainer s_Container = new ConfDataContainer();

    private ConfDataContainer() {
    }

    public static ConfDataContainer getInstance() {
        return s_Container;
    }

    /**
     * MeetingCore.init ignores the boolean this returns.
     */
    public native boolean init(String libPath, String configXml, String appPath, String logPath);

    public native int testProxy(NetworkParam networkParam);

    public native boolean setProxy(NetworkParam networkParam);

    /**
     * Reads the network params back from the cache; setLoginNetworkParamToCache below writes them.
     */
    public native NetworkParam getLoginNetworkParamFromCache();

    public native void setLoginNetworkParamToCache(NetworkParam networkParam);

    public native LoginParam getLoginInfoFromCache();

    public native void setLoginInfoToCache(LoginParam loginParam);

    public native void saveLoginParamFromCache();

    public native RoomInfo getCurrentRoomInfo();

    public native boolean setCurrentRoomInfo(RoomInfo roomInfo);

    /**
     * Selects the room by numeric id plus password, instead of passing a whole RoomInfo as
     * setCurrentRoomInfo does.
     */
    public native boolean setCurrentRoomInfoByRoomID(long lRoomID, String strRoomPassword);

    public native int getRoomFileListSize();

    public native WbFileListItem[] getRoomFileList();

    public native VideoParam getVideoState(long utUserID);

    public native RoomConfig getRoomConfig();

    public native boolean applyVideoParam(VideoParam videoParam);

    public native void applyAudioParam(AudioParam audioParam);

    public native void setAudioMute(boolean bMuteAll);

    public native int getLocalAudioEnergy();

    /**
     * Takes a stream id, the same long type that startRecvUserAudio and stopRecvUserAudio use.
     */
    public native int getSourceAudioEnergy(long stmId);

    public native boolean setAudioPlayState(boolean bPause);

    public native void release();

    public native void exitMeetingRoom();

    /**
     *  停止 媒体分享
     * @param sourceID 需要停止的sourceId
     */
    public native void stopMediaShare(long sourceID);

    public native boolean startAudioCapture();

    /**
     * 外网分享，需要初始化dongle组件
     */
    public native boolean initUSBDongleShareComponent();

    public native void nativeCrash();

    public native float startSoundLocalization(AngleCallback angleCallback);

    public native void stopSoundLocalization();

    public native void setSoundLocalizationState(int state);

    public native void startRecvUserAudio(long stmID);

    public native void stopRecvUserAudio(long stmID);
}
