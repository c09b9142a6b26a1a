/*
 * Holds the SDK's shared constants: feature key strings, error codes such as the one SdkAppUtils
 * puts into its exception, and the storage root for SDK files. The string and int literals are
 * compile-time constants, so Java copies them into each calling class, and a change only takes
 * effect once those classes are rebuilt. SD_DIR and FSMEETING_DIR are computed once, when the
 * class is first initialized.
 */
package com.drabefen.base.sdk.util;

import android.os.Environment;

import com.drabefen.sdk.DevicePlatform;

import java.io.File;

public class ManagerFlag {

    /**
     * 当前sdk的版本
     */
    public static final String SDK_VERSION_CODE = "3.36.8.6";

    public static final String SDK_LOGIN = "login";

    /**
     * 用户信息
     */
    public static final String SDK_USER = "user";

    /**
     * 用户权限
     */
    public static final String SDK_PERMISSION = "permission";

    /**
     * 麦入、麦下等音频功能
     */
    public static final String SDK_AUDIO = "audio";

    /**
     * 会议中的聊天室功能
     */
    public static final String SDK_CHAT = "chat";

    /**
     * 能否查看白板，白板的翻页，白板的绘制等
     */
    public static final String SDK_WHITEBOARD = "whiteboard";

    /**
     * 能否接收和发送摄像头视频，以及发送和观看共享屏幕
     */
    public static final String SDK_VIDEO = "video";

    /**
     * 能否共享屏幕
     */
    public static final String SDK_SCREEN_SHARE = "share";

    /**
     * 能否创建会议，加入会议等
     */
    public static final String SDK_MEETING = "meeting";

    /**
     * 能否创建前置会议
     */
    public static final String SDK_FRONT_MEETING = "frontmeeting";

    public static final int ERR_SUCCESS = 0;

    public static final int ERR_INIT_FAILED = -1000001;

    /**
     * SdkAppUtils.checkPermissions throws with this code when it gets a null context or a null or
     * empty permission.
     */
    public static final int ERR_KEY_NULL = -1000002;

    public static final int ERR_KEY_NO_PERMISSION = -1000003;


    /**
     * SD卡路径
     */
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getPath();

    /**
     * SD卡下对应的FS目录路径
     */
    public static final String FSMEETING_DIR = SD_DIR + File.separator + DevicePlatform.getPlatformName();

}
