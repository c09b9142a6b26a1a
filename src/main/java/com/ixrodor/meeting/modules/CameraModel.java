/*
 * Runs one local meeting camera and keeps a single VideoParam that describes how its frames are
 * encoded, pushing it to the native conference layer whenever it changes. openCamera builds a
 * Camera1 wired to the inner state listener, and startCapture configures the preview, derives
 * size, rotation and color space into videoParam, applies it, prepares a SurfaceTexture and starts
 * preview. The inner listener forwards every captured frame or sample to VideoDevice. Remote
 * parameters either restart capture, when the resolution differs, or are only reapplied, and are
 * then cached per user and room. Listener events are posted to MeetingModule's queue, and in Cx
 * video collection mode a pan-tilt-zoom handle is opened at construction and driven by the
 * rotate/zoom methods.
 */
package com.ixrodor.meeting.modules;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.camera.AbstractCamera;
import com.ixrodor.meeting.camera.Camera1;
import com.ixrodor.meeting.camera.CameraStateListener;
import com.ixrodor.meeting.camera.VideoParamCache;
import com.ixrodor.meeting.camera.VideoParamConfig;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.interfaces.IPCameraControlModel;
import com.ixrodor.meeting.interfaces.internal.ICameraModelInner;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.PTZCameraControl;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listener registry and the camera open, release and preview methods are synchronized; the
 * parameter setters, enableCamera, applyParam and onReceiveVideoParam are not.
 */
public final class CameraModel extends ModelBase implements ICameraModelInner, IPCameraControlModel {
    private static final String TAG = CameraModel.class.getSimpleName();

    /**
     * Null until openCamera and again after releaseCamera; most camera-facing methods return early
     * while it is null.
     */
    private AbstractCamera camera;
    /**
     * Copy-on-write lets the posted notification loop iterate while listeners are added or removed
     * from other threads.
     */
    private CopyOnWriteArrayList<CameraModelListener> cameraModelListeners = new CopyOnWriteArrayList<>();
    /**
     * Created lazily by startCapture and reused across preview restarts until releaseCamera frees
     * it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Null until initVideoParam runs from openCamera or applyParam; the plain setters dereference
     * it directly, so one of those must come first.
     */
    private VideoParam videoParam;
    private CameraOption cameraOption;
    private boolean enableCamera = true;
    /**
     * Set by onReceiveVideoParam so that the next preview start also reports onCameraParamChanged.
     */
    private boolean notifyVideoParamChanged = false;

    private CameraStateListener cameraListener = new CameraStateListener() {
        @Override
        public void onCameraOpen() {
            CameraModel.this.notifyObserver(cameraModelListener -> cameraModelListener.onCameraOpened());
        }

        @Override
        public void onStartPreview() {
            // The flag is set by onReceiveVideoParam and cleared here or on a camera error. A
            // parameter change is therefore reported once to each listener, after the preview it
            // caused has started.
            final boolean paramChanged = notifyVideoParamChanged;
            // The value is copied to a local before clearing because the notification runs later
            // on the posted runnable and would otherwise read false.
            notifyVideoParamChanged = false;
            CameraModel.this.notifyObserver(listener -> {
                listener.onStartPreview();

                if (paramChanged) {
                    listener.onCameraParamChanged();
                }
            });
        }

        @Override
        public void onCameraError(final int errorCode) {
            // A parameter change whose preview failed is therefore never reported by a later
            // preview start.
            notifyVideoParamChanged = false;
            CameraModel.this.notifyObserver(cameraModelListener -> cameraModelListener.onCameraError(errorCode));
        }

        @Override
        public void onVideoFrame(double timeStamp, byte[] yuvData, int len, int width, int height,
                                 int colorType, int rotateDegree, int flipAttr,
                                 int extraParam1, int extraParam2) {
            if (colorType == 4) {
                // Color type 4 is passed on as 0
                VideoDevice.getInstance().writeVideoFrame(timeStamp, yuvData, len, width,
                        height, 0, rotateDegree, flipAttr, extraParam1, extraParam2);
            } else {
                VideoDevice.getInstance().writeVideoFrame(timeStamp, yuvData, len, width,
                        height, colorType, rotateDegree, flipAttr, extraParam1, extraParam2);
            }
        }

        @Override
        public void onVideoSample(double timeStamp, byte[] videoSample, int type) {
            // Encoded samples are passed through unchanged.
            VideoDevice.getInstance().writeVideoSample(timeStamp, videoSample, type);
        }
    };

    /**
     * Passed to confPreview on every capture start.
     */
    private boolean autoFocus = true;
    /**
     * -1 until setOrientation is called; used for confPreview and, on re-enable,
     * setDisplayOrientation.
     */
    private int orientation;
    /**
     * Either CAPTURE_TYPE_PBO or 4; it picks the texture source, the videoCsp written by
     * applyVideoParam and selectVideoCsp, the PBO teardown in releaseCamera and the rotation reset
     * on disable.
     */
    private int captureType;

    // 相机云台控制
    private PTZCameraControl cameraZoomControl;
    /**
     * Stays false when open fails, which blocks every later rotate or zoom command.
     */
    private boolean isInitPTZCameraSucceed;
    private boolean cameraZoomControlIsRunning;
    /**
     * Handle returned by create and passed to every cmd and close call.
     */
    private long inst;

    public CameraModel() {
        enableCamera = true;
        if (TerminalFunction.isVideoCollectionParamCx()) {
            captureType = 4;
            initPTZCameraControl();
        } else {
            captureType = AbstractCamera.CAPTURE_TYPE_PBO;
        }

        orientation = -1;

        // Initialized here so onReceiveVideoParam can save into the cache later.
        VideoParamCache.getInstance().init(getProxy().getContext());
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public synchronized void addCameraModelListener(CameraModelListener listener) {
        if (listener != null) {
            // The contains check keeps each listener registered once; null is ignored.
            if (!cameraModelListeners.contains(listener)) {
                cameraModelListeners.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeCameraModelListener(CameraModelListener listener) {
        if (listener != null) {
            if (cameraModelListeners.contains(listener)) {
                cameraModelListeners.remove(listener);
            }
        }
    }

    @Override
    public synchronized void openCamera(Context context, String cameraId, int rotateDegree) {
        // Creates videoParam, with no SVC limits, so that startPreview always has one while a
        // camera exists; initVideoParam reads cameraOption, so setOption must come first for a
        // manual size to apply.
        if (videoParam == null) {
            initVideoParam();
        }

        // The previous camera is stopped and released before being replaced, so only one device is
        // held.
        if (camera != null) {
            camera.stopPreview();
            camera.releaseCamera();
        }

        camera = new Camera1(context, cameraOption, rotateDegree, cameraListener);
        camera.openCamera(cameraId);
        Log.i(TAG, "openCamera:" + cameraId);
    }

    /**
     * Caps videoParam by the SVC limits only when the config key onoff equals exactly "true"; the
     * stored channel 0 param is the other bound. Example: stored 1920x1080, maxwh "960x540" gives
     * min(1280, min(1920, 960)) = 960 and min(720, min(1080, 540)) = 540.
     */
    private void setSvcParams() {
        VideoParam param = ConfConfig.getInstance().readVideoParam((byte)0);

        ConfigChannel cfgCh = ConfigChannel.getInstance();
        final String svcMaxSize =  cfgCh.get("avcore.video.svc2.maxwh");
        final String svcFrameRate = cfgCh.get("avcore.video.svc2.maxfr");
        final String svcEnable = cfgCh.get("avcore.video.svc2.onoff");

        Log.i(TAG, "setSvcParams svcEnable:" + svcEnable + ", maxSize:" + svcMaxSize);
        if (Boolean.TRUE.toString().equals(svcEnable)) {
            try {
                // A size that Size.parseSize rejects throws into the catch below, leaving the
                // frame rate and bitrate unchanged.
                if ((svcMaxSize != null) && (!svcMaxSize.isEmpty())) {
                    Size maxSize = Size.parseSize(svcMaxSize);
                    Log.i(TAG, "maxSize width:" + maxSize.getWidth() + ", heigth:" + maxSize.getHeight());
                    videoParam.width = Math.min(1280, Math.min(param.width, maxSize.getWidth()));
                    videoParam.heigth = Math.min(720, Math.min(param.heigth, maxSize.getHeight()));
                    Log.i(TAG, "readVideoParam width:" + param.width + ", heigth:" + param.heigth);
                    Log.i(TAG, "writeVideoParam width:" + videoParam.width + ", heigth:" + videoParam.heigth);
                }

                if ((svcFrameRate != null) && (!svcFrameRate.isEmpty())) {
                    // The float cast truncates, so "29.97" becomes 29 before the min with the
                    // stored rate; bitrate is then recalculated for the new size and rate and
                    // merged with the current one by correctBitrate.
                    videoParam.frameRate = Math.min(param.frameRate, (int) Float.parseFloat(svcFrameRate));
                    int bitrate = VideoParamConfig.calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
                    videoParam.bitrate = VideoParamConfig.correctBitrate(videoParam.bitrate, bitrate);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public synchronized void releaseCamera() {
        Log.i(TAG, "ready to release Camera...");

        // The preview is stopped before the texture it draws into is released.
        if (camera != null) {
            camera.stopPreview();
            camera.releaseCamera();
            camera = null;
            Log.i(TAG, "stop and release camera...");
        }

        // A texture exists only if startCapture ran, so the PBO is torn down only if it was set
        // up.
        if ((captureType == AbstractCamera.CAPTURE_TYPE_PBO) && (surfaceTexture != null)) {
            VideoDevice.getInstance().unInitPbo();
            Log.i(TAG, "unInitPbo...");
        }

        if (surfaceTexture != null) {
            // The frame listener is detached before release so no callback reaches a freed
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
            Log.i(TAG, "surfaceTexture release...");
        }

        // After this the control is null, so startCameraRotateOrZoom returns false until a new
        // model is built.
        if (cameraZoomControl != null) {
            cameraZoomControl.close(inst);
            cameraZoomControlIsRunning = false;
            cameraZoomControl = null;
            Log.e("Debug", "关闭相机缩放功能");
        }
    }

    @Override
    public synchronized void startPreview() {
        if (camera == null) {
            // 当前没有相机
            return;
        }

        // A non-null camera means openCamera ran, which guarantees videoParam is set.
        startCapture(videoParam);
    }

    @Override
    public synchronized void stopPreview() {
        if (camera == null) {
            return;
        }

        // Only the preview stops; the camera and texture stay, so startPreview can restart it.
        camera.stopPreview();
        Log.i(TAG, "stop preview success");
    }

    @Override
    public void enableCamera(boolean enable) {
        // With no camera open the request is dropped and the enabled flag keeps its value.
        if (camera == null) {
            return;
        }

        if (enableCamera != enable) {
            enableCamera = enable;
            // VideoDevice receives the negation of the new state.
            VideoDevice.getInstance().enableVideoDevices(!enableCamera);

            camera.setDisable(!enable);

            // Re-enabling recomputes the rotation for the stored orientation and reapplies;
            // disabling zeroes and reapplies rotation only in capture type 4, otherwise the old
            // angle stays.
            if (enable) {
                int degree = camera.setDisplayOrientation(orientation);
                videoParam.rotationAngle = degree;
                applyParam();
            } else {
                if (captureType == 4) {
                    videoParam.rotationAngle = 0;
                    applyParam();
                }
            }

            // Listeners are told only when the state actually changed.
            notifyObserver(cameraModelListener -> cameraModelListener.onVideoEnableStateChanged(enable));
            Log.i(TAG, "enableCamera:" + enable);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        Log.i(TAG, "setOrientation:" + orientation);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setCameraResolution(int width, int height) {
        Log.i(TAG, "setCameraResolution width:" + width + ", height:" + height);
        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;

        Size size = new Size(width, height);
        Size configSize = new Size((int) roomConfig.dwVideoWidth, (int) roomConfig.dwVideoHeight);
        final Size maxSize = (cameraOption == null || cameraOption.getMaxSupportSize() == null)
                ? new Size(4096, 2160)
                : cameraOption.getMaxSupportSize();
        Size currentSize = VideoParamConfig.checkVideoSize(size, configSize, maxSize);
        videoParam.width = currentSize.getWidth();
        videoParam.heigth = currentSize.getHeight();
        Log.i(TAG, "setCameraResolution done. width:" + videoParam.width + ", height:" + videoParam.heigth);
    }

    @Override
    public void setFrameRate(int frameRate) {
        // Like the other setters this only edits videoParam; applyParam or a preview start sends
        // it.
        videoParam.frameRate = frameRate;
    }

    @Override
    public void setBitrate(int bitrate) {
        videoParam.bitrate = bitrate;
    }

    @Override
    public void setCameraFlip(boolean horFlip) {
        videoParam.horFlip = horFlip;
    }

    @Override
    public void setCameraVerFlip(boolean verFlip) {
        videoParam.verFlip = verFlip;
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        videoParam.beautyLevel = beautyLevel;
    }

    @Override
    public void applyParam() {
        if (videoParam == null) {
            initVideoParam();
            setSvcParams();
        }

        applyVideoParam(videoParam);
    }

    @Override
    public Size getPreviewSize() {
        // Before any parameter exists the getters return null or -1.
        if (videoParam == null) {
            return null;
        }

        return new Size(videoParam.width, videoParam.heigth);
    }

    @Override
    public int getFrameRate() {
        if (videoParam == null) {
            return -1;
        }

        return videoParam.frameRate;
    }

    @Override
    public int getBitrate() {
        if (videoParam == null) {
            return -1;
        }

        return videoParam.bitrate;
    }

    @Override
    public void setOption(CameraOption cameraOption) {
        this.cameraOption = cameraOption;
        if (camera != null) {
            camera.setCameraOption(cameraOption);
        }
    }

    @Override
    public boolean isEnableLocalCamera() {
        return this.enableCamera;
    }

    @Override
    public void notifyVideoDeviceChanged() {

    }

    @Override
    public void onReceiveVideoParam(VideoParam param) {
        Log.i(TAG, "Receive VideoParam:");
        printVideoParam(param);

        boolean resolutionChange = false;
        if ((this.videoParam.width != param.width) || (this.videoParam.heigth != param.heigth)) {
            this.videoParam.width = param.width;
            this.videoParam.heigth = param.heigth;
            resolutionChange = true;
        }

        this.videoParam.encoderID = 3;
        this.videoParam.frameRate = param.frameRate;
        this.videoParam.verFlip = param.verFlip;
        this.videoParam.denoise = param.denoise;
        this.videoParam.showSysTime = param.showSysTime;
        this.videoParam.showUserName = param.showUserName;

        // Recalculate the bitrate from the received resolution and frame rate
        int bitrate = VideoParamConfig.calcBitRate(param.width, param.heigth, param.frameRate);
        this.videoParam.bitrate = VideoParamConfig.correctBitrate(this.videoParam.bitrate, bitrate);
        Log.d("Debug", "码率:" + param.bitrate);

        // Set before the restart so the preview it triggers reports the change; on the apply-only
        // path it stays set until the next preview start or camera error.
        notifyVideoParamChanged = true;
        if (resolutionChange) {
            Log.i(TAG, "remote had set preview size, ready to restart preview!");
            startCapture(videoParam);
        } else {
            Log.i(TAG, "remote do not set preview size, do not need to restart preview, applyVideoParam only!");
            applyVideoParam(videoParam);
        }

        // Caching is skipped without a local user; the entry is keyed by user id and room id.
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        VideoParamCache.getInstance().saveOrUpdateVideoParam(
                localUser.getUserId(), getProxy().getMeetingInfo().roomId, this.videoParam);
    }

    /**
     * Defaults to 640x480 unless the camera option carries a manual size, and does nothing if a
     * param already exists.
     */
    private void initVideoParam() {
        if (videoParam != null) {
            return;
        }

        int width = 640;
        int height = 480;
        if ((cameraOption != null) && (cameraOption.getManualSize() != null)) {
            width = cameraOption.getManualSize().getWidth();
            height = cameraOption.getManualSize().getHeight();
        }

        videoParam = VideoParamConfig.getBossVideoParam(width, height);
    }

    private void applyVideoParam(VideoParam videoParam) {
        // Key frame every two seconds' worth of frames, for example 30 at 15 fps.
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = false;
        if (videoParam.encoderID != 3) {
            videoParam.encoderID = 3;
        }

        // The capture type overrides the color space; for any other type the value from
        // selectVideoCsp is kept.
        if (captureType == AbstractCamera.CAPTURE_TYPE_PBO) {
            videoParam.videoCsp = 13;
        } else if (captureType == 4) {
            videoParam.videoCsp = 9;
        }

        ConfDataContainer.getInstance().applyVideoParam(videoParam);
        printVideoParam(videoParam);
    }

    /**
     * Every caller passes the videoParam field itself, so reads and writes on both names hit the
     * same object.
     */
    private void startCapture(VideoParam videoParam) {
        Log.i(TAG, "ready to start preview");
        if (camera == null) {
            return;
        }
        camera.stopPreview();

        Size previewSize;
        // On the Cx platform the camera is asked for 1920x1080 but the encode size keeps
        // videoParam's own values.
        if (TerminalFunction.isCxPlatform()) {
            previewSize = new Size(1920, 1080);
        } else {
            previewSize = new Size(videoParam.width, videoParam.heigth);
        }
        camera.confPreview(orientation, previewSize, autoFocus);

        Size actualPreviewSize = camera.getPreviewSize();
        // Error code 20 is posted to listeners and the preview is left stopped.
        if (actualPreviewSize == null) {
            Log.e(TAG, "config preview param failed, preview size is null!");
            notifyObserver(cameraModelListener -> cameraModelListener.onCameraError(20));
            return;
        }

        if (TerminalFunction.isCxPlatform()) {
            this.videoParam.width = videoParam.width;
            this.videoParam.heigth = videoParam.heigth;
        } else {
            // The encode size follows what the camera granted, so a request for 1280x720 answered
            // with 1280x960 becomes 1280x960.
            this.videoParam.width = actualPreviewSize.getWidth();
            this.videoParam.heigth = actualPreviewSize.getHeight();
        }

        // A disabled camera is encoded with rotation 0.
        if (enableCamera) {
            this.videoParam.rotationAngle = camera.getRotation();
        } else {
            this.videoParam.rotationAngle = 0;
        }
        this.videoParam.videoCsp = selectVideoCsp(camera.getImageFormat());

        applyVideoParam(this.videoParam);

        // An existing texture is reused across restarts.
        if (surfaceTexture == null) {
            if (captureType == AbstractCamera.CAPTURE_TYPE_PBO) {
                surfaceTexture = VideoDevice.getInstance().initPbo();
                Log.i(TAG, "initPbo...");
            } else {
                surfaceTexture = new SurfaceTexture(50);
            }
        }

        // A failed initPbo reports error 20 instead of starting preview.
        if (surfaceTexture == null) {
            Log.e(TAG, "surfaceTexture is null!");
            notifyObserver(cameraModelListener -> cameraModelListener.onCameraError(20));
            return;
        }

        camera.startPreview(surfaceTexture, captureType);
    }

    /**
     * The capture type decides first; otherwise RGB_565 maps to 6, YV12 to 2 and any other format
     * to 9.
     */
    private int selectVideoCsp(int imageFormat) {
        if (captureType == AbstractCamera.CAPTURE_TYPE_PBO) {
            return 13;
        }

        if (captureType == 4) {
            return 9;
        }

        int videoCsp = 9;
        switch (imageFormat) {
            case ImageFormat.RGB_565:
                videoCsp = 6;
                break;

            case ImageFormat.YV12:
                videoCsp = 2;
                break;

            default:
                break;
        }

        return videoCsp;
    }

    /**
     * Logs the main encode fields on one line for diagnosis.
     */
    private void printVideoParam(VideoParam videoParam) {
        int width = videoParam.width;
        int height = videoParam.heigth;
        int videoCsp = videoParam.videoCsp;
        int bitrate = videoParam.bitrate;
        int frameRate = videoParam.frameRate;
        boolean horFlip = videoParam.horFlip;
        boolean verFlip = videoParam.verFlip;
        int beautyLevel = videoParam.beautyLevel;
        int rotationAngle = videoParam.rotationAngle;
        int encoderID = videoParam.encoderID;
        int encoderMode = videoParam.encoderMode;
        int keyFrameInterval = videoParam.keyFrameInterval;
        int vbrQuality = videoParam.vbrQuality;
        int capDevIndex = videoParam.capDevIndex;

        String msg = "width=" + width + ",height=" + height + ",videoCsp=" + videoCsp +
                ",bitrate=" + bitrate + ",frameRate=" + frameRate + ",horFlip=" + horFlip +
                ",verFlip=" + verFlip + ",beautyLevel=" + beautyLevel + ",rotationAngle=" + rotationAngle +
                ",encoderID=" + encoderID + ",encoderMode=" + encoderMode + ",keyFrameInterval=" +
                keyFrameInterval + ",vbrQuality=" + vbrQuality + ",capDevIndex=" + capDevIndex;
        Log.i(TAG, msg);
    }

    /**
     * One runnable is posted per event and iterates the list when it runs, so listeners added in
     * between also receive it.
     */
    private void notifyObserver(Notify notify) {
        MeetingModule.getInstance().postRunnable(
                () -> {
                    for (CameraModelListener observer : cameraModelListeners) {
                        notify.notify(observer);
                    }
                }
        );
    }

    private interface Notify {
        void notify(CameraModelListener cameraModelListener);
    }

    /**
     * Called only from the constructor; a failed open closes the handle and drops the control
     * object.
     */
    private boolean initPTZCameraControl() {
        if (cameraZoomControl == null) {
            cameraZoomControl = new PTZCameraControl();
        }
        if (!isInitPTZCameraSucceed) {
            inst = cameraZoomControl.create(1);
            isInitPTZCameraSucceed = cameraZoomControl.open(inst, 0, 9600);
            if (!isInitPTZCameraSucceed) {
                cameraZoomControl.close(inst);
                cameraZoomControl = null;
            }
        }
        Log.e("Debug", "初始化相机缩放功能->" + isInitPTZCameraSucceed + " " + inst);
        return isInitPTZCameraSucceed;
    }

    @Override
    public boolean startCameraRotateOrZoom(final int operate, int cameraSpeed) {
        if (!TerminalFunction.isVideoCollectionParamCx()) {
            Log.e("Debug", "该类产品不支持该功能");
            return false;
        }
        Log.e("Debug", "开始startCameraRotateOrZoom");
        if (cameraZoomControlIsRunning) {
            return true;
        }

        if (!isInitPTZCameraSucceed) {
            Log.e("Debug", "setCameraRotateOrZoom init failure");
            return false;
        }
        if (cameraZoomControl == null) {
            return false;
        }

        boolean result = cameraZoomControl.cmd(inst, operate, cameraSpeed);
        if (result) {
            cameraZoomControlIsRunning = true;
        }
        return result;
    }

    @Override
    public boolean startCameraRotateOrZoom(final int operate) {
        // Uses a default speed of 7.
        return startCameraRotateOrZoom(operate, 7);
    }

    @Override
    public boolean stopCameraRotateOrZoom() {
        if (cameraZoomControl == null || !cameraZoomControlIsRunning) {
            return false;
        }
        boolean result = cameraZoomControl.cmd(inst, 0, 0);
        if (result) {
            cameraZoomControlIsRunning = false;
        }
        return result;
    }
}
