package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the toast helper of an AAR library that Maven can't put on a class path: shows a
 * real short Toast with the application's context, on the main thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(ActivityThread.currentApplication().getString(resId));
    }

    /**
     * A null text reaches Toast.makeText unchanged, whereas the library's ToastUtils shows its own
     * placeholder text for null.
     */
    private static void show(CharSequence text) {
        Application app = ActivityThread.currentApplication();
        Runnable toast = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
