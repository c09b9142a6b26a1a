/*
 * A Tree that forwards each line to logcat with the same priority; Logger has already filtered by
 * priority.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * @类描述: 输出到 logcat
 */
public class LogcatTree extends Logger.Tree {

    public LogcatTree(int priority) {
        super(priority);
    }

    @Override
    protected void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
