/*
 * Wraps native video rendering for local and remote views behind one shared instance. Remote
 * renders are managed only through native calls, keyed by the handle that addRemoteRender returns.
 * Local renders also get Java bookkeeping: a map from channel id to the current native handle. It
 * lets setLocalRender replace an earlier render on the same channel and lets
 * removeLocalDisplayRender ignore stale handles.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Bitmap;
import android.util.SparseLongArray;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;

/**
 * VideoRenderManager
 */
public class VideoRenderManager {
    private static VideoRenderManager videoRenderManager = new VideoRenderManager();

    /**
     * Maps a channel id to the local render handle last added by setLocalRender; a missing channel
     * reads as 0. The map changes only in setLocalRender and removeLocalDisplayRender; the native
     * add and remove methods do not touch it.
     */
    private SparseLongArray localRenderMap = new SparseLongArray();

    /**
     * 获取单例对象
     */
    public static VideoRenderManager getInstance() {
        return videoRenderManager;
    }

    /**
     * 设置本地AddRender
     */
    public long setLocalRender(byte channelId, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        // Any earlier render on this channel is dropped from the map and removed natively before
        // the new one is added, so each channel keeps at most one tracked local render.
        long lastRenderHandle = localRenderMap.get(channelId);
        if (lastRenderHandle != 0) {
            localRenderMap.delete(channelId);
            removeLocalRender(channelId, lastRenderHandle);
        }
        // The returned handle is stored as is; a handle of 0 would read back later as no render at
        // all.
        long renderHandle = addLocalRender(channelId, surfaceView, videoRenderNotify);
        localRenderMap.put(channelId, renderHandle);
        return renderHandle;
    }

    /**
     * 仅当handle为该通道当前记录的render时才移除
     **/
    public void removeLocalDisplayRender(byte channelId, long handle) {
        if (handle == 0) return;

        // Example: channel 1 held handle A, then setLocalRender replaced it with B. A late call
        // with A finds B here and does nothing, so B stays on screen.
        long lastHandle = localRenderMap.get(channelId);
        if (handle == lastHandle) {
            localRenderMap.delete(channelId);
            removeLocalRender(channelId, handle);
        }
    }

    /**
     * 添加本地AddRender
     */
    public native long addLocalRender(byte channelId, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify);

    /**
     * 移除本地Render
     */
    public native void removeLocalRender(byte channelId, long addRenderHandle);

    /**
     * 设置显示模式
     */
    public native void setLocalRenderDisplayMode(byte channelId, long addRenderHandle, int mode);

    /**
     * 设置本地窗口
     */
    public native void setLocalRenderWnd(long reservedRenderHandle, byte channelId, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify);

    /**
     * 添加远端AddRender
     */
    public native long addRemoteRender(long channelHandle, byte videoType, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify);

    /**
     * 移除远端Render
     */
    public native void removeRemoteRender(long addRenderHandle);
    /**
     * 设置远端渲染显示模式
     */
    public native void setRemoteRenderDisplayMode(long remoteRenderHandle, int mode);

    /**
     * onDraw
     */
    public native void onDraw(byte reservedType, long addRenderHandle);

    /**
     * 设置远端窗口
     */
    public native void setRemoteRenderWnd(long remoteRenderHandle, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify);

    /**
     * 读取最后一帧数据
     */
    public native BitmapInfoHeader readLastFrame(long remoteRenderHandle, byte[] buf);

    /**
     * 获取远端render图片
     */
    public native Bitmap getRemoteRenderPicture(long remoteRenderHandle);

    /**
     * 显示或隐藏远端render
     */
    public native void show(long remoteRenderHandle, boolean isShow);

    /**
     * 远端render展示模式
     */
    public native void setDisplayMode(long remoteRenderHandle, int mode);

    /**
     * 远端render暂停渲染
     */
    public native void pauseRender(long remoteRenderHandle, boolean isPause);

}
