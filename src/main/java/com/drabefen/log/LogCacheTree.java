/*
 * A Tree that buffers formatted lines ("time level/tag: message") in memory. Once the buffer
 * reaches maxLogMemoryCacheSize characters, it appends them to a file in logFileDir. After each
 * flush the file's size is checked, and a file over maxLogFileLength replaces the single backup
 * file. log is synchronized, so the buffer, the shared date formatter and the rotation steps of
 * one instance never interleave between threads.
 */
package com.drabefen.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @类描述: 输出到日志文件。当前文件超过 maxLogFileLength 后改名为备份文件（替换旧备份），再写新文件。
 */
public class LogCacheTree extends Logger.Tree {

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        /**
         * 内存中缓存的字符数，达到后写入文件；0 表示每行直接写入
         */
        public int maxLogMemoryCacheSize;
    }

    /**
     * Indexed by Android priority: Log.INFO (4) picks 'I', and any priority above 7 is clamped to
     * the last letter.
     */
    private static final String LEVELS = "??VDIWEA";

    private final LogCacheConfig config;
    private final StringBuilder cache = new StringBuilder();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int priority, LogCacheConfig config) {
        super(priority);
        this.config = config;
    }

    @Override
    protected synchronized void log(int priority, String tag, String message) {
        cache.append(timeFormat.format(new Date())).append(' ')
                .append(LEVELS.charAt(Math.min(priority, LEVELS.length() - 1))).append('/')
                .append(tag).append(": ").append(message).append('\n');
        // Lines accumulate until the buffer reaches the limit; with a limit of 0 this never
        // returns early, so every line is written at once.
        if (cache.length() < config.maxLogMemoryCacheSize) {
            return;
        }
        File dir = new File(config.logFileDir);
        File current = new File(dir, config.curWriteFile);
        // Called on every flush, so a directory removed in the meantime is created again.
        dir.mkdirs();
        try (Writer writer = new FileWriter(current, true)) {
            writer.write(cache.toString());
        } catch (IOException e) {
            // On a write error the buffer is not cleared, so its text is tried again, together
            // with newer lines, at the next flush.
            return;
        }
        cache.setLength(0);
        // Size is checked only after a write, so the file can pass the limit by up to one flush.
        // Example: with a limit of 1000 and 300 characters per flush, the fourth flush brings the
        // file to 1200, it is moved to the backup, and the fifth flush creates a new file.
        if (current.length() > config.maxLogFileLength) {
            File backup = new File(dir, config.backupFile);
            // The old backup is deleted first because the outcome of File.renameTo onto an
            // existing file depends on the platform.
            backup.delete();
            current.renameTo(backup);
        }
    }
}
