package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid (an AAR that Maven can't put on a class path): a Scheduler that posts
 * its work to the main Looper.
 */
public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        // This builds a new Scheduler on every call, whereas RxAndroid returns one shared
        // main-thread Scheduler.
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
