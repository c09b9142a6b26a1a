package com.ixrodor.meeting.interfaces;

import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * 视频渲染操作的接口
 */
public interface IMediaManager {

    /**
     * 分块填充模式
     */
    int DISPLAY_MODE_TILE = 1;

    /**
     * 比例不变裁剪模式
     */
    int DISPLAY_MODE_RATIO_CUT = 2;

    /**
     * 比例不变完整模式
     */
    int DISPLAY_MODE_RATIO_INTEGRITY = 3;

    /**
     * 添加本地视频显示窗并打开视频显示调度器，也可通过此接口对视频设置一些控制比如上下翻转等
     *
     * @param wndSurfaceView   视频渲染控件
     * @param notify           回调通知{@code VideoRenderNotify.onPlayStopped(),in jni thread}
     * @param streamType       指定的流类型，应用类型{@code 0x00}、铅笔视频流{@code 0x01}、伪辅流{@code 0x02}。一般可填应用类型0x00
     */
    long addLocalRender(byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify);

    /**
     * 添加远端视频显示窗并打开视频显示调度器，也可通过此接口对视频设置一些控制比如上下翻转等
     *
     * @param wndSurfaceView   视频渲染控件
     * @param notify 回调通知{@code VideoRenderNotify.onPlayStopped(),in jni thread}
     * @param userId
     * @param streamType
     */
    long addRemoteRender(long userId, byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify);

    /**
     * 从调度器中删除一个本地窗口，并关闭该调度器
     *
     * @param streamType
     * @param userId
     */
    void removeLocalRender(byte streamType, long userId);

    /**
     * 从调度器中删除一个远端窗口，并关闭该调度器
     */
    void removeRemoteRender(long userId);

    /**
     * 设置用户视频渲染窗口
     *
     * @param userId
     * @param wndSurfaceView
     * @param notify
     */
    void setRemoteRenderWnd(long userId, SurfaceView wndSurfaceView, VideoRenderNotify notify);

    /**
     * 给本地渲染器设置窗口
     *
     * @param streamType       可填{@code 0x00}和{@code 0x01},具体参见{@link com.ixrodor.meeting.MediaManager.VideoStreamType}
     * @param wndSurfaceView   视频渲染控件
     * @param notify 回调通知{@code VideoRenderNotify.onPlayStopped(),in jni thread}
     * @param userId
     */
    void setLocalRenderWnd(long userId, byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify);

    /***
     * 暂停调度器目标用户 wnd 的画面显示
     * @param userId
     * @param isPause 是否暂停
     */
    void pauseRender(long userId, boolean isPause);

    /**
     * Takes streamType before userId, the same order as removeLocalRender and
     * setLocalRenderDisplayMode, while addRemoteRender and the receive methods put userId first.
     * streamType uses the values listed at addLocalRender: 0x00 application type, 0x01 pencil
     * video stream, 0x02 pseudo auxiliary stream.
     */
    void renderViewOnDraw(byte streamType, long userId);

    /**
     * 设置本地视频渲染区域的显示模式，可参考上面的常量，目前针对平铺或一对一窗口有效
     *
     * @param streamType 视频类型
     * @param userId     用户id
     * @param displayMode<br>      {@code 1} 平铺会充满整个区域<br>
     *                             {@code 2} 比例不变裁剪<br>
     *                             {@code 3} 比例不变完整
     */
    void setLocalRenderDisplayMode(byte streamType, long userId, int displayMode);

    /**
     * 设置远端视频渲染区域的显示模式，可参考上面的常量，目前针对平铺或一对一窗口有效
     *
     * @param userId
     * @param displayMode<br>    {@code 1} 平铺会充满整个区域<br>
     *                           {@code 2} 比例不变裁剪<br>
     *                           {@code 3} 比例不变完整
     */
    void setRemoteRenderDisplayMode(long userId, int displayMode);

    /**
     * 停止本地发起的音视频流的接收
     *
     * @param userId
     * @param streamType
     */
    void stopReceiveVideo(long userId, byte streamType);

    /**
     * 开始本地发起的音视频流的接收
     *
     * @param userId
     * @param streamId
     * @param streamType
     */
    void startReceiveVideo(long userId, byte streamType, long streamId);

    /**
     * 暂停或恢复本地发起的音视频流的接收
     *
     * @param userId
     * @param streamType
     * @param isPause
     */
    void pauseOrResumeReceiveVideo(long userId, byte streamType, boolean isPause);

    /**
     * 开始接收用户的音频数据
     *
     * @param usrId
     * @param streamType
     */
    void startReceiveAudio(long usrId, byte streamType);

    /**
     * 停止接收用户的音频数据
     *
     * @param usrId
     * @param streamType
     */
    void stopReceiveAudio(long usrId, byte streamType);

    /**
     * 读取指定用户视频的截屏
     *
     * @param usrId    要读取截屏的用户ID
     * @param rgbaData rgba数据，长度为视频回调通知的图片宽乘以高的值
     * @return 返回图片数据格式信息
     */
    BitmapInfoHeader readLastFrame(long usrId, byte[] rgbaData);
}
