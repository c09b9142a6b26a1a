/*
 * Forwards every camera call unchanged to the camera model that MeetingModule hands out for the
 * key "CAMERA_MODEL", and returns that model's results as they are. It keeps no state: each method
 * looks the model up again, so every call reaches whatever model the module holds at that moment.
 * Each VideoManager creates one instance and sends all its camera actions through it.
 */
package com.drabefen.base.sdk.video;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.ixrodor.meeting.modules.CameraModel;

public class CameraOpImpl implements ICameraCoreInterface {

    private CameraModel getCameraModel() {
        // The cast is unchecked at compile time: a lookup result of another type throws
        // ClassCastException here, and a null result makes the calling method throw
        // NullPointerException.
        return (CameraModel) MeetingModule.getInstance().queryInterface("CAMERA_MODEL");
    }

    @Override
    public void setOption(CameraOption option) {
        getCameraModel().setOption(option);
    }

    @Override
    public void startPreview() {
        getCameraModel().startPreview();
    }

    @Override
    public void stopPreview() {
        getCameraModel().stopPreview();
    }

    @Override
    public void enableCamera(boolean enable) {
        getCameraModel().enableCamera(enable);
    }

    @Override
    public boolean isEnableLocalCamera() {
        return getCameraModel().isEnableLocalCamera();
    }

    @Override
    public void openCamera(Context context, String cameraId, int rotateDegree) {
        // VideoManager.switchCamera calls this, so one method serves both opening and switching
        // cameras.
        getCameraModel().openCamera(context, cameraId, rotateDegree);
    }

    @Override
    public void setCameraFlip(boolean flip) {
        getCameraModel().setCameraFlip(flip);
    }

    @Override
    public void setCameraVerFlip(boolean verFlip) {
        getCameraModel().setCameraVerFlip(verFlip);
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        getCameraModel().setBeautyLevel(beautyLevel);
    }

    @Override
    public void releaseCamera() {
        getCameraModel().releaseCamera();
    }

    @Override
    public void addCameraModelListener(CameraModelListener cameraModelListener) {
        getCameraModel().addCameraModelListener(cameraModelListener);
    }

    @Override
    public void removeCameraModelListener(CameraModelListener cameraModelListener) {
        getCameraModel().removeCameraModelListener(cameraModelListener);
    }

    @Override
    public void applyParam() {
        getCameraModel().applyParam();
    }

    @Override
    public void setOrientation(int orientation) {
        getCameraModel().setOrientation(orientation);
    }

}
