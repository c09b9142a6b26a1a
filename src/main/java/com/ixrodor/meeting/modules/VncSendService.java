/*
 * Captures the device screen through a MediaProjection into an ImageReader and hands each frame to
 * a listener as tightly packed RGBA bytes. A bound client works through MyBinder: it sets the
 * listener, the capture size and sharpness, and an optional notification, and then calls
 * startScreenCapture with the projection permission result. Frames arrive on a HandlerThread
 * created for each start. When the orientation changes during capture, the service stops,
 * recomputes the size, restarts with the stored permission data and reports the new size.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Size;

import com.ixrodor.meeting.utils.ScreenUtils;

import java.nio.ByteBuffer;

public class VncSendService extends Service implements ImageReader.OnImageAvailableListener {
    private MyBinder binder;
    private HandlerThread handlerThread;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Set only after a start has fully succeeded and cleared first in stopScreenCapture, so
     * onImageAvailable drops frames while capture is not running.
     */
    private boolean capturing;
    private Size resolution;
    /**
     * Orientation in effect for the current capture; compared in onConfigurationChanged to decide
     * whether to restart.
     */
    private int orientation;
    private int sharpness;

    private Intent permissionRequestData;
    private volatile int resultCode;
    private Context context;

    /**
     * Frame buffer reused across frames and reallocated only when the plane buffer capacity
     * changes; stopScreenCapture drops it.
     */
    private byte[] bytes;
    private ScreenCaptureListener screenCaptureListener;

    private Notification notification;
    private int notificationId;

    public class MyBinder extends Binder {
        public void setScreenCaptureListener(ScreenCaptureListener listener) {
            screenCaptureListener = listener;
        }

        public void setQuality(Size size, int sharpness) {
            resolution = size;
            VncSendService.this.sharpness = sharpness;
        }

        public void setNotification(Notification notification, int id) {
            VncSendService.this.notification = notification;
            notificationId = id;
        }

        /**
         * resolution must already be set through setQuality, because the private start reads its
         * width and height. The foreground notification is posted only when capture started and a
         * notification was supplied.
         */
        public boolean startScreenCapture(Context context, Intent permissionRequestData, int resultCode) {
            VncSendService.this.context = context;
            VncSendService.this.permissionRequestData = permissionRequestData;
            VncSendService.this.resultCode = resultCode;
            VncSendService.this.orientation = context.getResources().getConfiguration().orientation;
            boolean result = VncSendService.this.startScreenCapture(context, permissionRequestData, resultCode);
            if (result && notification != null) {
                startForeground(notificationId, notification);
            }
            return result;
        }

        /**
         * Stops capture first, then leaves the foreground state and removes its notification.
         */
        public void stopScreenCapture() {
            VncSendService.this.stopScreenCapture();
            stopForeground(true);
        }
    }

    public interface ScreenCaptureListener {
        void onReceiveData(byte[] data);

        void onConfigurationChanged(Size newSize);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder instance is returned on every bind.
        if (binder == null) {
            binder = new MyBinder();
        }
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real orientation change while capturing triggers a restart; other configuration
        // changes leave capture running.
        if (capturing && orientation != newConfig.orientation) {
            stopScreenCapture();

            // The size is recomputed from the context and the stored sharpness, so the rotated
            // screen gets matching width and height.
            resolution = ScreenUtils.captureSize(context, sharpness);

            // The orientation is updated only on a successful restart, so the next configuration
            // change with the new orientation tries again.
            if (startScreenCapture(context, permissionRequestData, resultCode)) {
                orientation = newConfig.orientation;
            }

            // The listener gets the new size whether or not the restart succeeded.
            if (screenCaptureListener != null) {
                screenCaptureListener.onConfigurationChanged(resolution);
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // Frames delivered before the stop finished are dropped here.
        if (!capturing) {
            return;
        }

        // try-with-resources closes the image, which frees the single reader slot so the next
        // frame can be delivered.
        try (Image image = reader.acquireLatestImage()) {
            if (image == null) {
                return;
            }

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();

            // Sized to the whole plane buffer, including row padding, so the bulk get never
            // overflows.
            if (bytes == null || bytes.length != buffer.capacity()) {
                bytes = new byte[buffer.capacity()];
            }
            buffer.get(bytes, 0, buffer.capacity());

            // Remove row padding so the rows are packed tightly
            int rowWidth = image.getWidth();
            // Stride in pixels. For example, a width of 1080 with a row stride of 4352 bytes and a
            // pixel stride of 4 gives 1088, so each row carries 8 padding pixels.
            int rowStride = planes[0].getRowStride() / planes[0].getPixelStride();
            if (rowStride != rowWidth) {
                for (int i = 0; i < image.getHeight(); ++i) {
                    // Four bytes per RGBA_8888 pixel. The copy moves forward in place, which is
                    // sound because each destination offset is never past its source offset, and
                    // row 0 never moves.
                    System.arraycopy(bytes, i * rowStride * 4, bytes, i * rowWidth * 4, rowWidth * 4);
                }
            }

            if (screenCaptureListener != null) {
                // The same array is passed for every frame and is overwritten by the next one on
                // the capture thread.
                screenCaptureListener.onReceiveData(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean startScreenCapture(Context context, Intent permissionRequestData, int resultCode) {
        // A new handler thread is created for every start. stopScreenCapture quits it, also after
        // a failed start.
        handlerThread = new HandlerThread("VNC_SEND");
        handlerThread.start();
        // The reader callback and the projection callback both run on this thread's looper.
        Handler handler = new Handler(handlerThread.getLooper());

        mediaProjectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Builds the projection from the stored permission result; on a restart the same result is
        // used again.
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, permissionRequestData);

        try {
            int densityDpi = ScreenUtils.getRealMetrics(context).densityDpi;

            // Only one image is held at a time, and acquireLatestImage skips older frames.
            imageReader = ImageReader.newInstance(resolution.getWidth(),
                    resolution.getHeight(), PixelFormat.RGBA_8888, 1);
            imageReader.setOnImageAvailableListener(this, handler);

            // Since Android 14 a projection without a callback gets no virtual display.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, handler);
            virtualDisplay = mediaProjection.createVirtualDisplay("VncDemo", resolution.getWidth(),
                    resolution.getHeight(), densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, capturing stays false, so onImageAvailable ignores any frame, and the
            // thread, reader and projection are let go.
            stopScreenCapture();
            stopForeground(true);
            return false;
        }

        // Set only after the virtual display exists.
        capturing = true;

        return true;
    }

    private void stopScreenCapture() {
        capturing = false;

        if (handlerThread != null) {
            // Quitting lets pending messages finish; a new thread is made on the next start.
            handlerThread.quitSafely();
        }

        if (imageReader != null) {
            // Removes the listener before closing, so no callback touches the closed reader.
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
        }
        imageReader = null;

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        // Forces a new buffer on the next start, whose size may differ.
        bytes = null;
    }
}
