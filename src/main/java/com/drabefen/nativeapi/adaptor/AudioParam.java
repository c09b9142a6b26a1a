/*
 * Holds one set of audio capture and playback settings: device choices, volumes and processing
 * switches such as echo cancellation, noise suppression, gain control, voice activity detection
 * and error correction. getDefault builds a full preset that varies by platform.
 * setAudioParamPolicy instead marks most int fields with NULL_INT and then sets only vad, aec,
 * both volumes and capVolumeAutoAdjust. copyLocalValue moves the device names and the two private
 * fields over from another instance.
 */
package com.drabefen.nativeapi.adaptor;

/*
 语音相关参数
 */
public class AudioParam {
    /**
     * Marker that setNullInt writes into int fields; -1 lies outside the zero-or-higher values
     * that getDefault assigns.
     */
    public final static int NULL_INT = -1;

    public String lastCapDevName; //上次使用的采集设备
    public String lastPlayDevName; //上次使用的播放设备
    public int capDevIndex; //当前采集设备索引
    public int playDevIndex; //当前播放设备索引
    public int capInput; //采集设置
    public int capVolume; //采集音量
    public int playVolume; //播放音量
    public boolean capVolumeAutoAdjust; //采集音量自动调节
    public int encoderID; //推荐编码Id
    public int aec; // Acoustic Echo Cancellation 回声抵消
    public int ans; // Auto Noise Suppression 自动噪声抑制
    public int agc; // Automatic Gain Control 自动增益控制
    public int vad; // Voice Activity Detection 语音活动检测，主要用来端点检测、节省带宽
    public int fec; // Forward Error Correction 编码容错技术
    public boolean autoAdjust;
    private int loopbackRef; //语音回路参考
    private int enable3A;    //启用3A处理
    public int audioEngine;  //语音引擎

    public static AudioParam getDefault(Platform platform) {
        AudioParam param = new AudioParam();
        param.capDevIndex = 0;
        param.playDevIndex = 0;
        param.capInput = 0;
        param.capVolume = 100;
        param.playVolume = 50;
        param.capVolumeAutoAdjust = false;

        param.encoderID = 5;
        param.aec = 1;
        param.ans = 1;
        param.agc = 1;
        param.vad = 0;
        param.fec = 0;
        param.autoAdjust = true;
        param.audioEngine = 0;
        // ANDROID sets loopbackRef and enable3A to 0 and D1 sets both to 1; every other platform,
        // A3 included, leaves them at the int default of 0.
        if (platform == Platform.ANDROID) {
            param.loopbackRef = 0;
            param.enable3A = 0;
        } else if (platform == Platform.D1) {
            param.loopbackRef = 1;
            param.enable3A = 1;
        } else if (platform == Platform.A3) {

        }
        return param;
    }

    /**
     * Sets eleven int fields to -1; capInput, loopbackRef and enable3A keep their values, and the
     * boolean and String fields are not touched.
     */
    public void setNullInt() {
        this.encoderID = NULL_INT;
        this.agc = NULL_INT;
        this.ans = NULL_INT;
        this.aec = NULL_INT;
        this.vad = NULL_INT;
        this.fec = NULL_INT;
        this.audioEngine = NULL_INT;
        this.capDevIndex = NULL_INT;
        this.playDevIndex = NULL_INT;
        this.capVolume = NULL_INT;
        this.playVolume = NULL_INT;
    }

    /**
     * Example result: vad 0, aec 1, capVolume and playVolume 100, capVolumeAutoAdjust false, while
     * encoderID, ans, agc, fec, audioEngine and both device indexes stay -1, capInput stays 0 and
     * autoAdjust keeps its default false.
     */
    public static AudioParam setAudioParamPolicy() {
        AudioParam param = new AudioParam();
        param.setNullInt();

        param.vad = 0;
        param.capVolumeAutoAdjust = false;
        param.capVolume = 100;
        param.playVolume = 100;
        param.aec = 1;

        return param;
    }

    public void setEnable3A(int enable3A) {
        this.enable3A = enable3A;
    }

    /**
     * Copies just the device names, loopbackRef and enable3A; this instance keeps its own volumes,
     * indexes and processing switches.
     */
    public void copyLocalValue(AudioParam audioParam) {
        this.lastCapDevName = audioParam.lastCapDevName;
        this.lastPlayDevName = audioParam.lastPlayDevName;
        this.loopbackRef = audioParam.loopbackRef;
        this.enable3A = audioParam.enable3A;
    }
}
