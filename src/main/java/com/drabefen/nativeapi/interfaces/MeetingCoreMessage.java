/*
 * A Handler bound to the looper given to initMessageLooper. getInstance returns null until that
 * call, and a second call replaces the instance. init then registers the current instance with the
 * native layer.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * native 消息的分发：native 的回调在 MeetingCore 创建的 "native_thread" 线程上处理
 */
public class MeetingCoreMessage extends Handler {

    private static MeetingCoreMessage instance;

    private MeetingCoreMessage(Looper looper) {
        super(looper);
    }

    public static void initMessageLooper(Looper looper) {
        instance = new MeetingCoreMessage(looper);
    }

    public static MeetingCoreMessage getInstance() {
        return instance;
    }

    /**
     * 向 native 注册本消息分发对象
     */
    public native void init();
}
