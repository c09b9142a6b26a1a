/*
 * Eager singleton with native methods for a share device picked by devIndex: register a listener,
 * add or remove a local SurfaceView render, pair with a code, stop sharing, and check whether it
 * is receiving.
 */
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

public class AVShareDevManager {
    private static AVShareDevManager s_AVShareDevMgr = new AVShareDevManager();

    /**
     * The private constructor leaves getInstance as the only way to get the instance.
     */
    private AVShareDevManager() {}

    public static AVShareDevManager getInstance() {
        return s_AVShareDevMgr;
    }

    /**
     * The long it returns has the same type as the objID that unsetNotify takes.
     */
    public native long setNotify(AVShareDevManagerNotify notify);

    public native void unsetNotify(long objID);

    /**
     * 初始化 SurfaceView
     */
    public native boolean onSurfaceviewChanged(int devIndex);

    /**
     * 配对码配对
     *
     * @param pairCode
     */
    public native boolean makePair(int devIndex, String pairCode, String type, String ipPort);

    /**
     * 取消分享
     *
     */
    public native boolean turnOffSharing(int devIndex);

    /**
     * 添加 SurfaceView 进行显示，一般在 makePair接口之前执行
     */
    public native long addLocalRender(int devIndex, SurfaceView surfaceView, VideoRenderNotify notify);

    /**
     * 删除 SurfaceView ，一般在 turnoffsharing接口之后执行
     */
    public native boolean removeLocalRender(int devIndex);

    /**
     * 是否在接受音视频
     */
    public native boolean isReceiving(int devIndex);
}
