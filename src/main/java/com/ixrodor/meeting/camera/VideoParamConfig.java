/*
 * Builds the local camera encoding parameters for the boss video stream, starting from the
 * parameters the server delivers through ConfConfig. getBossVideoParam chooses one of two builders
 * with a TerminalFunction switch. Each builder starts from the server values, with the Android
 * path letting a per-user, per-room cache override them. Each builder then limits the size to what
 * the camera supports and fixes the encoder ID. calcBitRate derives a standard bitrate from the
 * final size and frame rate, and correctBitrate pulls the requested bitrate into a band around
 * that standard. checkVideoSize is a separate helper that picks the smallest-area size among
 * three.
 */
package com.ixrodor.meeting.camera;

import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 视频参数配置
 */
public final class VideoParamConfig {

    private static final String TAG = "CameraModel";

    private static final int adjustWidth = 640;
    private static final int adjustHeight = 480;

    /**
     * Both builders take the camera's maximum width and height and return a mutable VideoParam
     * that the caller owns.
     */
    public static VideoParam getBossVideoParam(int width, int height) {
        if (TerminalFunction.isBossVideoParamCx()) {
            return buildCxBossVideoParam(width, height);
        } else {
            return buildAndroidBossVideoParam(width, height);
        }
    }

    /**
     * 检测视图大小是否合适
     *
     * @param defaultSize 默认的大小
     * @param candidate1  传入的大小1
     * @param candidate2  传入的大小2
     * @return 最终返回的大小
     */
    public static Size checkVideoSize(Size defaultSize, Size candidate1, Size candidate2) {
        // Sizes are compared by area, not by shape. A candidate replaces the default only if its
        // area is strictly smaller. Example: default 640x480 (307200), candidate1 1280x720,
        // candidate2 320x240 (76800) gives candidate2. If both candidates are larger, the default
        // is returned. On a tie between the candidates, candidate1 is checked.
        int area1 = candidate1.getWidth() * candidate1.getHeight();
        int area2 = candidate2.getWidth() * candidate2.getHeight();
        int defaultArea = defaultSize.getWidth() * defaultSize.getHeight();
        if (area2 < area1) {
            return area2 < defaultArea ? candidate2 : defaultSize;
        } else {
            return area1 < defaultArea ? candidate1 : defaultSize;
        }
    }

    /**
     * 计算码率
     *
     * @param width  分辨率宽
     * @param height 分辨率高
     * @param fps    帧率
     */
    public static int calcBitRate(int width, int height, int fps) {
        // 以320x240为基准，面积每扩大3倍码率翻倍
        return (int) (Math.pow(2, Math.log((double) (width * height) / 76800) / Math.log(3)) * 10000 * fps);
    }

    /**
     * 服务器端码率被过度改低或者过度改高时进行纠正
     *
     * @param bitrate     当前码率
     * @param maxBitrate  标准码率
     * @return 修正后的码率
     */
    public static int correctBitrate(int bitrate, int maxBitrate) {
        // The bitrate is held between half and 1.3 times the standard. With a standard of 300000,
        // a request of 500000 becomes 390000, 100000 becomes 150000, and 200000 is kept. The lower
        // bound uses integer division.
        if (bitrate > maxBitrate * 1.3) {
            return (int) (maxBitrate * 1.3);
        } else {
            return Math.max(bitrate, maxBitrate / 2);
        }
    }

    /**
     * 构建大班视频参数
     *
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     * @return 视频参数
     */
    private static VideoParam buildCxBossVideoParam(int maxWidth, int maxHeight) {
        // 获取Servers传过来的视频参数
        VideoParam bossParams = ConfConfig.getInstance().readVideoParam((byte) 0);
        // When the server gives nothing, a fresh VideoParam with its own defaults is used, and no
        // range checks run on it.
        if (bossParams == null) {
            bossParams = new VideoParam();
            Log.e(TAG, "get boss VideoParam = null");
        } else {
            Log.i(TAG, "print boss VideoParam:");
            printVideoParam(bossParams);
            // A beauty level outside 0..5 or a rotation outside 0..270 is reset to 0. The second
            // print shows the values after this reset.
            if (bossParams.beautyLevel < 0 || bossParams.beautyLevel > 5) {
                bossParams.beautyLevel = 0;
            }
            if (bossParams.rotationAngle < 0 || bossParams.rotationAngle > 270) {
                bossParams.rotationAngle = 0;
            }
            Log.i(TAG, "print boss VideoParam again:");
            printVideoParam(bossParams);
        }

        // 和本地摄像机参数比较，取小的
        bossParams.width = Math.min(bossParams.width, maxWidth);
        bossParams.heigth = Math.min(bossParams.heigth, maxHeight);
        // A frame rate below 1 would make calcBitRate return 0 and zero the correction band, so it
        // defaults to 30 here.
        if (bossParams.frameRate < 1) {
            bossParams.frameRate = 30;
        }
        int standardBitrate = calcBitRate(bossParams.width, bossParams.heigth, bossParams.frameRate);
        Log.d(TAG, "StandardBitrate:" + standardBitrate);
        bossParams.bitrate = correctBitrate(bossParams.bitrate, standardBitrate);
        bossParams.encoderID = 3;
        return bossParams;
    }

    /**
     * 分辨率  最大宽 * 最大 高
     */
    private static VideoParam buildAndroidBossVideoParam(int maxWidth, int maxHeight) {
        // 获取Servers传过来的参数
        VideoParam params = ConfConfig.getInstance().readVideoParam((byte) 0);
        if (params == null) {
            params = new VideoParam();
        }

        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser localUser = userModel == null ? null : userModel.getLocalUser();

        // 读取缓存的视频参数
        long localUserID = localUser == null ? -1 : localUser.getUserId();
        VideoParam backParam = VideoParamCache.getInstance().readVideoParam(localUserID, MeetingModule.getInstance()
                .getMeetingInfo().roomId);
        // Only server values are clamped to the camera maximum. Cached width and height are used
        // as stored.
        if (backParam == null) {
            Log.d(TAG, "RemoteBitrate:" + params.bitrate);
            // 和本地摄像机参数比较，取小的
            params.width = Math.min(params.width, maxWidth);
            params.heigth = Math.min(params.heigth, maxHeight);
        } else {
            // 使用缓存的参数
            params.frameRate = backParam.frameRate;
            params.bitrate = backParam.bitrate;
            params.encoderID = backParam.encoderID;
            params.width = backParam.width;
            params.heigth = backParam.heigth;
            params.denoise = backParam.denoise;
            params.showSysTime = backParam.showSysTime;
            params.encoderMode = backParam.encoderMode;
            // The default of 15 fps is applied only to cached values. A server frame rate below 1
            // passes on unchanged to calcBitRate.
            if (params.frameRate < 1) {       // 帧率无效时使用默认值
                params.frameRate = 15;
            }
        }

        MeetingModule module = MeetingModule.getInstance();
        if (module != null && module.getMeetingInfo() != null) {
            module.getMeetingInfo().isCultivate();
        }

        // The bitrate is corrected after the cache or clamp step, so it is checked against the
        // final size and frame rate.
        int standardBitrate = calcBitRate(params.width, params.heigth, params.frameRate);
        Log.d(TAG, "StandardBitrate:" + standardBitrate);
        params.bitrate = correctBitrate(params.bitrate, standardBitrate);

        // 固定编码器ID
        params.encoderID = 3;
        // 垂直翻转
        params.verFlip = true;
        return params;
    }

    /**
     * 打印摄像机数据
     */
    private static void printVideoParam(VideoParam param) {
        // Writes every field at info level, so a parameter set can be compared before and after
        // sanitizing.
        Log.i(TAG, "width=" + param.width + ",height="
                + param.heigth + ",videoCsp=" + param.videoCsp
                + ",bitrate=" + param.bitrate + ",frameRate="
                + param.frameRate + ",horFlip=" + param.horFlip
                + ",verFlip=" + param.verFlip + ",beautyLevel="
                + param.beautyLevel + ",rotationAngle=" + param.rotationAngle
                + ",encoderID=" + param.encoderID + ",encoderMode="
                + param.encoderMode + ",keyFrameInterval="
                + param.keyFrameInterval + ",vbrQuality=" + param.vbrQuality
                + ",capDevIndex=" + param.capDevIndex);
    }
}
