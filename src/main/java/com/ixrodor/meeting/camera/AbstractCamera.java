/*
 * Base for camera capture back ends: a subclass opens a device, configures it, previews onto a
 * SurfaceTexture and reports results and frames through one shared listener. The base class holds
 * that listener, the current CameraOption and two volatile fields. Callers set those fields on
 * their own thread while a subclass reads them on its frame-callback thread.
 */
package com.ixrodor.meeting.camera;

import android.graphics.SurfaceTexture;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;

/**
 * 摄像头采集的抽象。调用顺序：openCamera → confPreview → startPreview → stopPreview → releaseCamera，
 * stopPreview 与 releaseCamera 可重复调用。
 */
public abstract class AbstractCamera {

    /**
     * startPreview 的采集方式：纹理交给底层通过 PBO 读取，不需要回调帧数据
     */
    public static final int CAPTURE_TYPE_PBO = 3;

    /**
     * Fixed for the object's life; every open, preview, error and frame callback of a subclass
     * goes to this one listener.
     */
    protected final CameraStateListener listener;
    /**
     * May be null; Camera1 then applies no maximum preview size when choosing a size.
     */
    protected CameraOption cameraOption;
    /**
     * 为 true 时不再向 listener 投递帧数据，预览本身不停止
     */
    protected volatile boolean disable;
    /**
     * 帧需要顺时针旋转的角度，由 setDisplayOrientation 计算
     */
    protected volatile int rotation;

    /**
     * Both values are stored as given, with no null check here.
     */
    protected AbstractCamera(CameraOption cameraOption, CameraStateListener listener) {
        this.cameraOption = cameraOption;
        this.listener = listener;
    }

    /**
     * 打开摄像头，成功回调 onCameraOpen，失败回调 onCameraError
     *
     * @param cameraId 摄像头编号
     */
    public abstract void openCamera(String cameraId);

    /**
     * 配置预览参数，结果由 getPreviewSize 取得
     *
     * @param orientation 屏幕旋转角度，小于 0 表示未设置
     * @param previewSize 期望的预览尺寸
     * @param autoFocus   是否自动对焦
     */
    public abstract void confPreview(int orientation, Size previewSize, boolean autoFocus);

    /**
     * 开始预览，成功回调 onStartPreview，失败回调 onCameraError
     *
     * @param surfaceTexture 预览输出的纹理
     * @param captureType    采集方式，3 PBO，4 CX
     */
    public abstract void startPreview(SurfaceTexture surfaceTexture, int captureType);

    public abstract void stopPreview();

    public abstract void releaseCamera();

    /**
     * 按屏幕旋转角度设置预览方向
     *
     * @param orientation 屏幕旋转角度，小于 0 表示未设置
     * @return 帧需要顺时针旋转的角度
     */
    public abstract int setDisplayOrientation(int orientation);

    /**
     * @return 实际的预览尺寸，未配置或配置失败时为 null
     */
    public abstract Size getPreviewSize();

    /**
     * @return 预览帧格式，android.graphics.ImageFormat 中的常量
     */
    public abstract int getImageFormat();

    /**
     * 新的配置在下一次 confPreview 时生效
     */
    public void setCameraOption(CameraOption cameraOption) {
        // Only the reference is swapped; a preview that is already running keeps its size.
        this.cameraOption = cameraOption;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Holds the value from the last setDisplayOrientation, and is 0 before the first call.
     */
    public int getRotation() {
        return rotation;
    }
}
