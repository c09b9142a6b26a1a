/*
 * Static logging entry point. Until init runs, messages go to standard output, unsplit and
 * unfiltered. After init, each message is cut into pieces of at most maxLineLength characters, and
 * each piece goes to every Tree whose priority is at or below the message's.
 */
package com.drabefen.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @类描述: 日志入口。init 之前日志打印到标准输出，init 之后交给各个 Tree。
 */
public final class Logger {

    /**
     * 日志输出目标：只输出优先级不低于 priority 的日志
     */
    public abstract static class Tree {

        protected final int priority;

        protected Tree(int priority) {
            this.priority = priority;
        }

        protected abstract void log(int priority, String tag, String message);
    }

    private static volatile Tree[] trees = new Tree[0];
    private static volatile int maxLineLength = Integer.MAX_VALUE;

    private Logger() {
    }

    /**
     * @param maxLineLength 每行日志的最大长度，更长的日志拆成多行
     * @param trees         日志输出目标
     */
    public static void init(int maxLineLength, Tree... trees) {
        Logger.maxLineLength = maxLineLength;
        // Cloned so that later changes to the caller's array do not alter the set of trees in use.
        Logger.trees = trees.clone();
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // The stack trace is appended after a newline and split like any other text, so a long
        // trace may be cut in mid-line.
        log(Log.INFO, tag, msg + '\n' + trace);
    }

    private static void log(int priority, String tag, String msg) {
        // Takes local copies so the whole message is logged with one set of trees and one line
        // length, even if init runs meanwhile.
        Tree[] planted = trees;
        if (planted.length == 0) {
            System.out.println(tag + ": " + msg);
            return;
        }
        int max = maxLineLength;
        // The start == 0 test makes an empty message still log one empty line. Example: length 10
        // with max 4 gives pieces 0-4, 4-8 and 8-10.
        for (int start = 0; start == 0 || start < msg.length(); start += max) {
            String line = msg.substring(start, Math.min(msg.length(), start + max));
            for (Tree tree : planted) {
                if (priority >= tree.priority) {
                    tree.log(priority, tag, line);
                }
            }
        }
    }
}
