/*
 * Stores one serialized video-parameter object per user and room pair in a private
 * SharedPreferences file. The store is opened only by init. The save and read methods take a local
 * copy of the volatile preferences reference and give up quietly while it is null. Gson turns the
 * object into a string on save and back into an object on read.
 */
package com.ixrodor.meeting.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.VideoParam;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 按用户和会议室缓存远端设置过的本地视频参数，以 JSON 保存在应用的 SharedPreferences 中，
 * 键为 "videoParam_用户ID_会议室ID"。init 之前写入被丢弃，读取返回 null。
 */
public final class VideoParamCache {
    private static final String TAG = "VideoParamCache";

    private static final String SP_NAME = "video_param_cache";
    private static final String KEY_PREFIX = "videoParam_";

    private final Gson gson = new Gson();
    /**
     * Written once under the init lock and read without a lock; volatile makes that single write
     * visible to other threads.
     */
    private volatile SharedPreferences sp;

    private VideoParamCache() {
    }

    public static VideoParamCache getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The holder class is initialized on first getInstance call, which creates the instance lazily
     * and once, relying on JVM class initialization.
     */
    private static class Singleton {
        private static final VideoParamCache INSTANCE = new VideoParamCache();
    }

    /**
     * 只需调用一次，再次调用无效果。context 为 null 时忽略。
     */
    public synchronized void init(Context context) {
        if (sp != null || context == null) {
            return;
        }

        // Uses the application context when it exists and otherwise the given context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存或覆盖该用户在该会议室的视频参数。写入使用 apply，返回时可能尚未落盘。
     */
    public void saveOrUpdateVideoParam(long userId, long roomId, VideoParam videoParam) {
        SharedPreferences preferences = sp;
        if (preferences == null || videoParam == null) {
            return;
        }

        // Same user and room write the same key, so a later save replaces the earlier one; a null
        // videoParam saves nothing.
        preferences.edit().putString(buildKey(userId, roomId), gson.toJson(videoParam)).apply();
    }

    /**
     * @return 缓存的视频参数，没有缓存或内容无法解析时为 null
     */
    public VideoParam readVideoParam(long userId, long roomId) {
        SharedPreferences preferences = sp;
        if (preferences == null) {
            return null;
        }

        // A missing key gives null here, and so does an empty stored string on the next check.
        String json = preferences.getString(buildKey(userId, roomId), null);
        if (json == null || json.isEmpty()) {
            return null;
        }

        try {
            return gson.fromJson(json, VideoParam.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "readVideoParam parse failed: " + e.getMessage());
            return null;
        }
    }

    private static String buildKey(long userId, long roomId) {
        // Example: userId 12 and roomId 345 give "videoParam_12_345"; the underscore keeps 1/23
        // and 12/3 apart.
        return KEY_PREFIX + userId + "_" + roomId;
    }
}
