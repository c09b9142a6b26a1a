/*
 * Static helpers that classify a shared file by its extension, turn a document GUID into a name
 * usable as a directory, and decode an image at reduced size. Decoding is done in two passes on
 * the same Options object. decodeBounds reads only the dimensions, a power-of-two sample is then
 * chosen from either a pixel budget or the screen's sides, and decodeSampled decodes for real. A
 * missing path, an unreadable image or an out-of-memory failure ends as null, never as an
 * exception.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixrodor.meeting.MeetingModule;

import java.util.Locale;

/**
 * 文件共享（白板背景图、文档）相关的辅助方法
 */
public final class FileShareUtils {
    private static final String TAG = "FileShareUtils";

    /**
     * 可作为白板背景直接解码的图片格式
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};

    /**
     * 需要转换后才能共享的文档格式
     */
    private static final String[] DOCUMENT_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    /**
     * 按内存计算缩放比时，解码后的像素数上限（约两个 1080p 画面）
     */
    private static final int MAX_MEMORY_PIXELS = 2 * 1920 * 1080;

    /**
     * The class holds only static methods; this also stops instantiation through reflection.
     */
    private FileShareUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断文件类型是否支持共享，按扩展名判断，不区分大小写
     *
     * @param name 文件名
     * @return 0 不支持，1 图片，2 文档
     */
    public static int isSupportFileType(String name) {
        // An empty extension matches neither list, so null, a name without a dot or a name ending
        // in a dot gives 0. Example: "Report.PDF" yields "pdf", which is in DOCUMENT_TYPES, so the
        // result is 2.
        String extension = getExtension(name);
        if (contains(IMAGE_TYPES, extension)) {
            return 1;
        }
        if (contains(DOCUMENT_TYPES, extension)) {
            return 2;
        }
        return 0;
    }

    /**
     * 是否为支持的图片格式，按扩展名判断，不区分大小写
     */
    public static boolean isSupportImageType(String name) {
        return contains(IMAGE_TYPES, getExtension(name));
    }

    /**
     * 把文档的 GUID 转成可用作目录名的字符串：去掉花括号，字母、数字、'-'、'_' 之外的字符换成 '_'。
     * 例如 "{1A2B-3C/4D}" 得到 "1A2B-3C_4D"，null 得到空串。
     */
    public static String changeFileGuidForPath(String guid) {
        if (guid == null) {
            return "";
        }

        // Each input character produces at most one output character, so the GUID length is enough
        // capacity.
        StringBuilder builder = new StringBuilder(guid.length());
        for (int i = 0; i < guid.length(); i++) {
            char c = guid.charAt(i);
            // Braces are removed outright rather than replaced with '_'.
            if (c == '{' || c == '}') {
                continue;
            }
            // Only ASCII letters and digits count here, so non-ASCII letters also become '_'.
            boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_';
            builder.append(safe ? c : '_');
        }
        return builder.toString();
    }

    /**
     * 按内存计算解码缩放比：2 的幂，使缩放后的像素数不超过 MAX_MEMORY_PIXELS
     *
     * @param width  原始宽
     * @param height 原始高
     * @return 缩放比，至少为 1
     */
    public static int calculateSampleForMemory(int width, int height) {
        int sample = 1;
        // Zero or negative dimensions leave the sample at 1.
        if (width <= 0 || height <= 0) {
            return sample;
        }

        // The long cast keeps the product from overflowing int. Example: for 4000x3000 the limit
        // is 4,147,200. Sample 1 gives 12,000,000, which is over, and sample 2 gives 2000*1500 =
        // 3,000,000, so the result is 2.
        while ((long) (width / sample) * (height / sample) > MAX_MEMORY_PIXELS) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 按屏幕尺寸计算解码缩放比：2 的幂，使缩放后的长边、短边分别不超过屏幕的长边、短边
     *
     * @param width  原始宽
     * @param height 原始高
     * @return 缩放比，至少为 1
     */
    public static int calculateSampleForScreen(int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }

        // Comparing long side with long side makes the result independent of orientation.
        int screenLong = Math.max(ScreenUtils.WIDTH, ScreenUtils.HEIGHT);
        int screenShort = Math.min(ScreenUtils.WIDTH, ScreenUtils.HEIGHT);
        // With no context, or with real sizes that are not positive, the ScreenUtils defaults stay
        // in use.
        Context context = MeetingModule.getInstance().getContext();
        if (context != null) {
            int realLong = ScreenUtils.getScreenRealLongSideLength(context);
            int realShort = ScreenUtils.getScreenRealShortSideLength(context);
            // 取不到屏幕尺寸时保留默认值
            if (realLong > 0 && realShort > 0) {
                screenLong = realLong;
                screenShort = realShort;
            }
        }

        int imageLong = Math.max(width, height);
        int imageShort = Math.min(width, height);
        // Example: a 4000x3000 image on a 1920x1080 screen. Sample 1 gives 4000 > 1920 and sample
        // 2 gives 2000 > 1920; sample 4 gives 1000 and 750, both within the screen, so the result
        // is 4.
        while (imageLong / sample > screenLong || imageShort / sample > screenShort) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 按内存限制解码图片
     *
     * @return 解码结果，文件不存在或无法解码时为 null
     */
    public static Bitmap decodeSampledBitmapFromFileForMemory(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        if (options == null) {
            return null;
        }
        return decodeSampled(path, options, calculateSampleForMemory(options.outWidth, options.outHeight));
    }

    /**
     * 按屏幕尺寸解码图片
     *
     * @return 解码结果，文件不存在或无法解码时为 null
     */
    public static Bitmap decodeSampledBitmapFromFileForRect(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        if (options == null) {
            return null;
        }
        return decodeSampled(path, options, calculateSampleForScreen(options.outWidth, options.outHeight));
    }

    /**
     * 只读取图片尺寸，不是有效图片时返回 null
     */
    private static BitmapFactory.Options decodeBounds(String path) {
        if (path == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; a missing or non-image file leaves them non-positive.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    private static Bitmap decodeSampled(String path, BitmapFactory.Options options, int sampleSize) {
        // The bounds flag has to be turned off, or the second decodeFile would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "decode " + path + " out of memory, inSampleSize:" + sampleSize);
            return null;
        }
    }

    private static String getExtension(String name) {
        if (name == null) {
            return "";
        }

        int index = name.lastIndexOf('.');
        // An index of 0 is allowed, so ".pdf" yields "pdf"; for "a.tar.gz" only the last part,
        // "gz", is returned.
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        // Locale.ROOT keeps the lowercasing the same on every device locale; the type arrays are
        // all lower case to match.
        return name.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean contains(String[] types, String extension) {
        for (String type : types) {
            // The extension passed in is never null, because getExtension returns "" instead.
            if (type.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
