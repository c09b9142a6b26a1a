/*
 * Runs an Android Camera API 1 device through open, configure, preview and release. It keeps the
 * open Camera, the applied preview size, the format and the frame byte length as shared state.
 * openCamera fills cameraInfo, which the orientation math and each frame's mirror flag read later.
 * confPreview must succeed before startPreview, because startPreview refuses to run while
 * previewSize is null. Non-PBO capture cycles three reusable buffers, each handed back to the
 * camera after the listener sees its frame. Failures are logged and reported through
 * onCameraError, with code 1 for open and 2 for preview.
 */
package com.ixrodor.meeting.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;

import java.io.IOException;
import java.util.List;

/**
 * 基于 android.hardware.Camera（Camera API 1）的采集实现，预览帧格式固定为 NV21。
 * 预览帧在打开摄像头的线程的 Looper 上回调（该线程没有 Looper 时为主线程）。
 */
@SuppressWarnings("deprecation")
public final class Camera1 extends AbstractCamera {
    private static final String TAG = "Camera1";

    /**
     * 打开失败
     */
    private static final int ERROR_OPEN_FAILED = 1;
    /**
     * 启动预览失败
     */
    private static final int ERROR_PREVIEW_FAILED = 2;

    /**
     * 预览回调轮转使用的缓冲区个数
     */
    private static final int CALLBACK_BUFFER_COUNT = 3;

    /**
     * Screen angle used by setDisplayOrientation whenever it is given a negative orientation.
     */
    private final int rotateDegree;
    /**
     * One reused instance, filled by getCameraInfo in openCamera; its facing and sensor
     * orientation drive the rotation math and the frame flip flag.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private Camera camera;
    /**
     * Becomes true only after camera.startPreview returns, so stopPreview calls camera.stopPreview
     * only for a preview that really started.
     */
    private boolean previewing;
    private Size previewSize;
    /**
     * Stays NV21 until confPreview reads back the format the camera actually applied.
     */
    private int imageFormat = ImageFormat.NV21;
    /**
     * Byte length of one frame, used both to size the callback buffers and as len in onVideoFrame;
     * it stays 0 until confPreview succeeds.
     */
    private int frameSize;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data == null) {
                return;
            }

            // A local copy makes the null check and the width/height reads see the same object
            // even if releaseCamera clears the field meanwhile.
            Size size = previewSize;
            if (!disable && size != null) {
                // Only front-facing cameras report flip 1, because their frames are mirrored.
                int flip = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
                // Nanoseconds divided by 1,000,000 give milliseconds, so 5,000,000,000 ns becomes
                // 5000.0.
                listener.onVideoFrame(SystemClock.elapsedRealtimeNanos() / 1000000.0, data, frameSize,
                        size.getWidth(), size.getHeight(), imageFormat, rotation, flip, 0, 0);
            }

            // 数据已交给 listener，缓冲区还给摄像头继续使用
            cam.addCallbackBuffer(data);
        }
    };

    /**
     * @param context      应用上下文，Camera API 1 不需要
     * @param cameraOption 摄像头配置，可以为 null
     * @param rotateDegree 未设置屏幕方向（orientation 小于 0）时使用的屏幕旋转角度
     * @param listener     状态与数据回调
     */
    public Camera1(Context context, CameraOption cameraOption, int rotateDegree, CameraStateListener listener) {
        super(cameraOption, listener);
        this.rotateDegree = rotateDegree;
    }

    /**
     * cameraId 不是数字或超出范围时打开编号为 0 的摄像头。已打开的摄像头会先被释放。
     */
    @Override
    public void openCamera(String cameraId) {
        // Releasing first means a second openCamera frees the old handle and clears previewSize,
        // so confPreview must run again.
        releaseCamera();

        int count = Camera.getNumberOfCameras();
        // With no camera on the device, this returns error 1 before cameraId is even parsed.
        if (count <= 0) {
            Log.e(TAG, "openCamera: no camera");
            listener.onCameraError(ERROR_OPEN_FAILED);
            return;
        }

        int id = 0;
        try {
            // A null id throws NullPointerException from trim and a non-numeric id throws
            // NumberFormatException, and both leave id at 0; " 1 " parses to 1.
            id = Integer.parseInt(cameraId.trim());
        } catch (NullPointerException | NumberFormatException e) {
            Log.w(TAG, "openCamera: invalid camera id " + cameraId + ", use 0");
        }
        // For example, "2" on a device with cameras 0 and 1 falls back to 0, and so does "-1".
        if (id < 0 || id >= count) {
            Log.w(TAG, "openCamera: camera id " + id + " out of range, use 0");
            id = 0;
        }

        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, cameraInfo);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera failed: " + e.getMessage());
            // open can succeed and getCameraInfo then throw; the handle is released here so it is
            // not left held.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }

        if (camera == null) {
            listener.onCameraError(ERROR_OPEN_FAILED);
            return;
        }

        Log.i(TAG, "openCamera:" + id + ", facing:" + cameraInfo.facing + ", orientation:" + cameraInfo.orientation);
        listener.onCameraOpen();
    }

    /**
     * 在摄像头支持的尺寸中选与期望尺寸最接近的一个（宽高差之和最小），有最大分辨率配置时只在不超过它的尺寸中选。
     */
    @Override
    public void confPreview(int orientation, Size size, boolean autoFocus) {
        // Cleared first so that every early return or failure leaves getPreviewSize null and
        // startPreview refuses to run.
        previewSize = null;
        if (camera == null || size == null) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = chooseSize(parameters.getSupportedPreviewSizes(), size);
            if (best == null) {
                Log.e(TAG, "confPreview: no supported preview size");
                return;
            }
            parameters.setPreviewSize(best.width, best.height);
            parameters.setPreviewFormat(ImageFormat.NV21);

            // Continuous-video focus is preferred and plain auto focus is the fallback; if neither
            // is supported, the focus mode is left unchanged.
            if (autoFocus) {
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }
            }
            camera.setParameters(parameters);

            // 以摄像头实际生效的参数为准
            Camera.Parameters applied = camera.getParameters();
            Camera.Size appliedSize = applied.getPreviewSize();
            imageFormat = applied.getPreviewFormat();
            previewSize = new Size(appliedSize.width, appliedSize.height);
            // Bytes = width × height × bits per pixel / 8; for 640×480 NV21 at 12 bits this is
            // 460800.
            frameSize = appliedSize.width * appliedSize.height * ImageFormat.getBitsPerPixel(imageFormat) / 8;
        } catch (RuntimeException e) {
            Log.e(TAG, "confPreview failed: " + e.getMessage());
            // Cleared again because the exception may come after previewSize was already set
            // above.
            previewSize = null;
            return;
        }

        // Rotation is computed only after a successful configuration, from the cameraInfo that
        // openCamera filled.
        setDisplayOrientation(orientation);
        Log.i(TAG, "confPreview: " + previewSize + ", format:" + imageFormat + ", rotation:" + rotation);
    }

    /**
     * 按屏幕旋转角度计算帧的旋转角度：后置为 (传感器角度 - 屏幕角度)，前置为 (传感器角度 + 屏幕角度)，
     * 前置的预览方向再做镜像补偿。
     */
    @Override
    public int setDisplayOrientation(int orientation) {
        int degrees = orientation >= 0 ? orientation : rotateDegree;
        // Integer division snaps down toward zero to a multiple of 90, then the value wraps into
        // 0–270: 100 gives 90, 450 gives 90, and both -90 and -100 give 270.
        degrees = ((degrees / 90) * 90 % 360 + 360) % 360;

        int displayOrientation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 with the screen at 90 gives rotation 0 and display
            // orientation 0.
            rotation = (cameraInfo.orientation + degrees) % 360;
            // Turns the angle the other way for the mirrored front preview; rotation 90 gives
            // display orientation 270.
            displayOrientation = (360 - rotation) % 360;
        } else {
            // Example: a back sensor at 90 gives 90 with the screen at 0, and (90 - 270 + 360) %
            // 360 = 180 with the screen at 270.
            rotation = (cameraInfo.orientation - degrees + 360) % 360;
            displayOrientation = rotation;
        }

        // Without an open camera only the rotation field changes, and it is still returned.
        if (camera != null) {
            try {
                camera.setDisplayOrientation(displayOrientation);
            } catch (RuntimeException e) {
                Log.e(TAG, "setDisplayOrientation failed: " + e.getMessage());
            }
        }
        return rotation;
    }

    /**
     * captureType 为 PBO 时帧由底层从纹理读取，不设置预览回调；其它方式通过带缓冲区的预览回调把每一帧交给 listener。
     */
    @Override
    public void startPreview(SurfaceTexture surfaceTexture, int captureType) {
        // previewSize is null whenever confPreview was not run, failed or was undone by
        // releaseCamera.
        if (camera == null || previewSize == null || surfaceTexture == null) {
            Log.e(TAG, "startPreview: camera or preview param not ready");
            listener.onCameraError(ERROR_PREVIEW_FAILED);
            return;
        }

        try {
            camera.setPreviewTexture(surfaceTexture);
            if (captureType != CAPTURE_TYPE_PBO) {
                // Three buffers of frameSize bytes are queued; the callback returns each buffer
                // after use, so they keep cycling.
                for (int i = 0; i < CALLBACK_BUFFER_COUNT; i++) {
                    camera.addCallbackBuffer(new byte[frameSize]);
                }
                camera.setPreviewCallbackWithBuffer(previewCallback);
            }
            camera.startPreview();
            // Set only after startPreview succeeds; on an exception it stays false.
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview failed: " + e.getMessage());
            // Removes the callback and the queued buffers; previewing is still false, so
            // camera.stopPreview is skipped.
            stopPreview();
            listener.onCameraError(ERROR_PREVIEW_FAILED);
            return;
        }

        Log.i(TAG, "startPreview, captureType:" + captureType);
        listener.onStartPreview();
    }

    @Override
    public void stopPreview() {
        // With no camera open there is nothing to stop, which keeps repeated calls harmless.
        if (camera == null) {
            return;
        }

        try {
            // 清除回调的同时丢弃已加入的缓冲区
            camera.setPreviewCallbackWithBuffer(null);
            if (previewing) {
                camera.stopPreview();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "stopPreview failed: " + e.getMessage());
        }
        // Reset even when the calls above threw, so a later stopPreview does not try again.
        previewing = false;
    }

    @Override
    public void releaseCamera() {
        if (camera == null) {
            return;
        }

        // Preview and callbacks are stopped before the handle is released.
        stopPreview();
        try {
            camera.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "releaseCamera failed: " + e.getMessage());
        }
        // A null camera makes later stopPreview and releaseCamera calls no-ops and makes
        // startPreview fail until openCamera runs again.
        camera = null;
        previewSize = null;
        Log.i(TAG, "releaseCamera");
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public int getImageFormat() {
        return imageFormat;
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes, Size target) {
        // A null or empty list gives null, and confPreview then logs the problem and leaves
        // previewSize null.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }

        // The option is read at call time, so there is no limit when cameraOption is null or gives
        // no maximum.
        Size maxSize = cameraOption == null ? null : cameraOption.getMaxSupportSize();
        Camera.Size best = findClosest(sizes, target, maxSize);
        // 没有不超过最大分辨率的尺寸时，不再限制
        return best != null ? best : findClosest(sizes, target, null);
    }

    /**
     * The distance is |Δwidth| + |Δheight|. For a 1280×720 target, 1280×960 scores 240 and
     * 1920×1080 scores 1000. The strict < keeps the first of equal scores in list order.
     */
    private static Camera.Size findClosest(List<Camera.Size> sizes, Size target, Size maxSize) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // A size is skipped if either dimension exceeds the maximum, even when the other fits.
            if (maxSize != null && (size.width > maxSize.getWidth() || size.height > maxSize.getHeight())) {
                continue;
            }
            int diff = Math.abs(size.width - target.getWidth()) + Math.abs(size.height - target.getHeight());
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
