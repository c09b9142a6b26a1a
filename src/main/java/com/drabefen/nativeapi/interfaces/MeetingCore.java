/*
 * Starts the native meeting stack. init records the platform, loads the native libraries for
 * Android or D1, calls initJNI, and starts a HandlerThread whose looper is given to
 * MeetingCoreMessage. It then initialises ConfDataContainer with the paths. The TV and A3
 * platforms load no libraries in this method.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.HandlerThread;

public class MeetingCore {
    // 平台定义
    public static final int PLATFORM_ANDROID = 1;
    public static final int PLATFORM_TV = 2;
    public static final int PLATFORM_D1 = 3;
    public static final int PLATFORM_A3 = 4;

    private int platform;
    public static MeetingCore instance = new MeetingCore();

    public static MeetingCore getInstance() {
        return instance;
    }

    public static native void initJNI();

    public static native void releaseJNIObject(Object key);

    public native String[] getIdAndKey();

    public int getPlatform() {
        return platform;
    }

    public void init(String libPath, String configXml, String appPath, String logPath,
                     final int platform) {
        this.platform = platform;

        // 加载存在差别的库文件
        if (platform == PLATFORM_ANDROID) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("audio_processing");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("wmultiwhiteboard");
        } else if (platform == PLATFORM_D1) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("wmultiwhiteboard");
        }

        // initJNI is itself native, so it links only if a loaded library provides it; otherwise
        // the JVM throws UnsatisfiedLinkError.
        initJNI();

        // Each call to init starts a new thread, and nothing here quits it, so its looper keeps
        // running.
        HandlerThread thread = new HandlerThread("native_thread");
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, which is
        // why start must be called first.
        MeetingCoreMessage.initMessageLooper(thread.getLooper());
        MeetingCoreMessage.getInstance().init();

        ConfDataContainer.getInstance().init(libPath, configXml, appPath, logPath);
    }
}
