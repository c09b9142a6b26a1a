/*
 * Shares the device screen. startAppShare stores the capture intent, result code and notification,
 * then asks the permission engine for the sharing right. A successful reply binds VncSendService;
 * once it connects, the binder starts capture, the VNC host starts at the capture size, the
 * conference state is told that the local user is sharing, and a share tab is added and selected.
 * Captured frames come back through onReceiveData and reach VncViewMP only while sharing is set.
 * stopAppShare reverses these steps, and listeners learn the outcome through code 0 on success or
 * 1, 2 or 3 on failure. init and initRelatedModel must run first, since the connection reads
 * options, userModel and shareModel.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;

class ScreenShareModel extends ModelBase implements VncSendService.ScreenCaptureListener {
    private static final String TAG = "AVShare";

    /**
     * A plain list, added to, removed from and iterated without locking.
     */
    private final ArrayList<ScreenSharingCreateListener> listeners = new ArrayList<>();

    /**
     * Kept from startAppShare until the service connects, where they are passed to
     * startScreenCapture.
     */
    private Intent intent;
    private int resultCode;

    private Context context;
    /**
     * Set when the service connects and cleared when it disconnects; null while no service is
     * bound.
     */
    private VncSendService.MyBinder myBinder;

    private IUserModel userModel;
    private ShareModel shareModel;
    private ICameraModel cameraModel;
    private VncShareBean vncShareBean;

    /**
     * Set only at the very end of a successful connect, and cleared first thing in stopAppShare.
     */
    private boolean sharing;
    private ScreenShareOptions options;
    private Notification notification;
    private int notificationId;

    public void setScreenShareOptions(ScreenShareOptions options) {
        // A null argument is ignored, and the previous options stay in place.
        if (options == null) {
            return;
        }

        this.options = options;
    }

    public boolean isSharing() {
        return sharing;
    }

    @Override
    public void initRelatedModel() {
        userModel = (IUserModel) getProxy().queryInterface("USER_MODEL");
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        cameraModel = (ICameraModel) getProxy().queryInterface("CAMERA_MODEL");
    }

    @Override
    public void init() {
        // Defaults that setScreenShareOptions replaces as a whole object.
        this.options = new ScreenShareOptions();
        this.options.title = "Shared desktop";
        this.options.sharpness = 1;
    }

    @Override
    public void release() {
        // When nothing is being shared, this returns before the listeners are cleared.
        if (!sharing) {
            return;
        }

        if (context != null) {
            stopAppShare(context);
        }

        listeners.clear();
    }

    @Override
    public void onReceiveData(byte[] data) {
        // Frames that arrive once sharing is cleared are dropped.
        if (data == null || !sharing) {
            return;
        }

        VncViewMP.getInstance().setData(data);
    }

    @Override
    public void onConfigurationChanged(Size captureSize) {
        // Passes the new capture width and height to the VNC host.
        VncViewMP.getInstance().setVncConfig(captureSize.getWidth(), captureSize.getHeight());
    }

    public void startAppShare(Context context, Intent intent, int resultCode, Notification notification, int notificationId) {
        Log.i(TAG, "startAppShare.");
        this.context = context;
        this.intent = intent;
        this.resultCode = resultCode;
        this.notification = notification;
        this.notificationId = notificationId;
        // Returns as soon as the request is sent; the outcome reaches listeners later through
        // onShareScreenResult.
        requestAppSharePermission();
    }

    public int stopAppShare(Context context) {
        // A second stop, or a stop with no share running, does nothing and returns 0.
        if (!sharing) {
            // 沒在共享
            return 0;
        }

        // Cleared before teardown, so frames delivered to onReceiveData during the teardown are
        // dropped.
        sharing = false;

        if (myBinder != null) {
            myBinder.stopScreenCapture();
        }

        // vncShareBean is set by a successful connect, which is the only place sharing becomes
        // true. State 0 here mirrors the 2 sent on start.
        confState.userVNCState(vncShareBean.getUserId(), (byte) 0);
        VncViewMP.getInstance().stopVncHost();

        freeAppSharePermission();

        cameraModel.enableCamera(true);
        // Unbinds the same connection that the permission reply bound.
        context.unbindService(connection);
        return 0;
    }

    private void requestAppSharePermission() {
        RolePermissionEngine.ObserverWrapper observerWrapper =
                new RolePermissionEngine.ObserverWrapper() {
                    @Override
                    public void onResult(int error, long userId, long operate,
                                         long requestType, long rightIndex) {
                        // Only the reply that matches this request, operate 1 and type 4, is
                        // handled.
                        if (operate == 1 && requestType == 4) {
                            if (error != 0) {
                                // Reports code 1 with the engine error and the responding user id
                                // as extras, and binds nothing.
                                onShareScreenResult(1, error, getRespondingUserId());
                                return;
                            }
                            Log.i(TAG, "requestAppSharePermission_onResult.");
                            Intent intent1 = new Intent(context, VncSendService.class);
                            // BIND_AUTO_CREATE creates the service if needed; on success, the work
                            // continues in onServiceConnected.
                            boolean bindSuccess = context.bindService(intent1, connection, Context.BIND_AUTO_CREATE);
                            if (!bindSuccess){
                                Log.i(TAG, "requestAppSharePermission_onResult failed.");
                                // A failed bind gives the right back and reports code 2.
                                freeAppSharePermission();
                                onShareScreenResult(2);
                            }
                        }
                    }
                };


        // Operate 1 with type 4 asks for the sharing right; freeAppSharePermission sends operate 0
        // with the same type.
        observerWrapper.setOperate((byte) 1);
        observerWrapper.setRequestType((byte) 4);
        observerWrapper.setRightIndex(0);

        // Queries the user model again instead of relying on the field set in initRelatedModel.
        userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        observerWrapper.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observerWrapper);
    }

    private void freeAppSharePermission() {
        RolePermissionEngine.ObserverWrapper observer =
                new RolePermissionEngine.ObserverWrapper() {
                    // The reply to a release is ignored.
                    @Override
                    public void onResult(int error, long userId, long operate,
                                         long requestType, long rightIndex) {

                    }
                };
        observer.setOperate((byte) 0);
        observer.setRequestType((byte) 4);
        observer.setRightIndex(0);

        IUserModel model = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        observer.setUserId(model.getLocalUser().getUserId());

        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        listeners.add(listener);
    }

    void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        listeners.remove(listener);
    }

    private void onShareScreenResult(int statusCode, Object... extra) {
        for (ScreenSharingCreateListener listener : listeners) {
            // Code 0 calls onShareScreenSuccessfully. Any other code calls onShareScreenFailed
            // with the code and extras; onShareScreenResult(3) passes an empty extras array.
            if (statusCode == 0) {
                listener.onShareScreenSuccessfully();
                continue;
            }

            listener.onShareScreenFailed(statusCode, extra);
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected.");
            myBinder = (VncSendService.MyBinder) service;
            // The same size feeds setQuality and startVncHost, so the host and the captured frames
            // agree on dimensions.
            Size captureSize = ScreenUtils.captureSize(context, options.sharpness);
            myBinder.setQuality(captureSize, options.sharpness);
            myBinder.setScreenCaptureListener(ScreenShareModel.this);
            myBinder.setNotification(notification, notificationId);

            // Uses the intent and result code stored by startAppShare.
            boolean success = myBinder.startScreenCapture(context, intent, resultCode);
            // On failure nothing is published, sharing stays false, the right is given back and
            // the service unbound.
            if (!success) {
                freeAppSharePermission();
                context.unbindService(connection);
                onShareScreenResult(3);
                return;
            }

            // The host starts only after capture has started successfully.
            VncViewMP.getInstance().startVncHost(captureSize.getWidth(), captureSize.getHeight());
            // State 2 tells the conference that the local user is sharing.
            confState.userVNCState(userModel.getLocalUser().getUserId(),
                    (byte) 2);

            vncShareBean = new VncShareBean(false);
            vncShareBean.setUserId(userModel.getLocalUser().getUserId());
            vncShareBean.setTitle(options.title);

            shareModel.addShareTab(vncShareBean);
            shareModel.switchShareTab(vncShareBean);
            // Set only after the tab is added and selected, so onReceiveData drops any frames that
            // arrive before this point.
            sharing = true;

            onShareScreenResult(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Stops capture only if a share is active; the binder reference is dropped either way.
            if (isSharing()) {
                myBinder.stopScreenCapture();
            }

            myBinder = null;
        }
    };

}
