/*
 * Sends workflow log messages to the shared Logger under one tag.
 */
package com.drabefen.sdk.kit.workflow;

import com.drabefen.log.Logger;

/**
 * @类描述: 日志
 */
public class LogUtils {

    public static void log(String msg) {
        Logger.info("WorkFlow", msg);
    }
}
