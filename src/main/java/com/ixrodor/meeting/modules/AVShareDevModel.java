/*
 * Process-wide singleton that connects the native wireless-share device manager to the meeting.
 * syncAvShareData starts a VNC host share for the local user, and stopAvShare ends it and switches
 * the device off after a delay. onEvent receives native device events, remembers the device that
 * went on screen in currentDeviceId and fans the events out to the registered listeners. The
 * render methods and the native render callback act on that same currentDeviceId and work with
 * ShareModel's share entry keyed 3L.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.AvShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.AVShareDevEventListener;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.AVShareDevManager;
import com.drabefen.nativeapi.interfaces.AVShareDevManagerNotify;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.HashSet;
import java.util.Set;

public class AVShareDevModel extends ModelBase
        implements AVShareDevManagerNotify, AVShareDevEventListener, VideoRenderNotify {

    private boolean sharing;
    private VncShareBean vncShareBean;
    /**
     * Starts at -1, takes a device id when a show event has params 2, and is reset to 0 by the
     * delayed switch-off in stopAvShare; checks use > 0 to mean a device is active.
     */
    private int currentDeviceId = -1;
    /**
     * Handle returned by setNotify; 0 means this model is not yet registered with the native
     * manager.
     */
    private long notifyId;

    /**
     * A HashSet, so adding the same listener twice keeps only one entry.
     */
    private Set<AVShareDevEventListener> eventListeners = new HashSet<>();
    private final AVShareDevManager avShareDevManager = AVShareDevManager.getInstance();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static final AVShareDevModel AV_SHARE_DEV_MODEL = new AVShareDevModel();
    }

    private AVShareDevModel() {
    }

    public static AVShareDevModel getInstance() {
        return Singleton.AV_SHARE_DEV_MODEL;
    }

    /**
     * Returns -3 if a share is already running, -1 if the user model, the conf state or the local
     * user is missing, -2 if the local user lacks CREATE_APPSHARE, and 0 once the share has
     * started.
     */
    public int syncAvShareData(MeetingRoomConfState meetingRoomConfState) {
        if (isSharing()) {
            return -3;
        }
        IUserModel iUserModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (iUserModel == null || meetingRoomConfState == null) {
            return -1;
        }
        BaseUser localUser = iUserModel.getLocalUser();
        if (localUser == null) {
            return -1;
        }

        boolean hasPermissions = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CREATE_APPSHARE});
        if (!hasPermissions) {
            return -2;
        }
        ScreenShareOptions options = new ScreenShareOptions();
        options.title = "无线投屏";
        VncViewMP.getInstance().startVncHostPlatform(1920, 1080, 5);
        vncShareBean = new VncShareBean(false);
        long userId = localUser.getUserId();
        vncShareBean.setUserId(userId);
        meetingRoomConfState.userVNCState(userId, (byte) 2);
        vncShareBean.setTitle(options.title);
        // Set last, so each early return leaves the model in its previous state.
        sharing = true;
        return 0;
    }

    /**
     * Always returns 0; the share state is cleared only when a VNC share bean exists.
     */
    public int stopAvShare() {
        if (!sharing) {
            return 0;
        }
        MeetingRoomConfState roomConfState = getRoomConfState();
        if (vncShareBean != null) {
            sharing = false;
            roomConfState.userVNCState(vncShareBean.getUserId(), (byte) 0);
            VncViewMP.getInstance().stopVncHost();
            // Skips the switch-off while currentDeviceId is -1 (no device ever shown) or 0
            // (already switched off).
            if (avShareDevManager != null && currentDeviceId > 0) {

                //延迟200ms后关闭投屏器开关，并将currentDeviceId置为0
                getProxy().postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avShareDevManager.turnOffSharing(currentDeviceId);
                        Log.e("Debug","投屏测试3->设置投屏器开关并且设置currentDeviceId为0");
                        // With the id at 0, a later stopLocalRender no longer closes the share
                        // tab.
                        currentDeviceId = 0;
                    }
                }, 200L);
            }
        }
        return 0;
    }

    public boolean isSharing() {
        return sharing;

    }

    public VncShareBean getVncShareBean() {
        return vncShareBean;
    }

    /**
     * Registers this model as the render callback, so render events arrive in onVideoRenderNotify.
     */
    public long startLocalRender(SurfaceView surfaceView) {
        return avShareDevManager.addLocalRender(currentDeviceId, surfaceView, this);
    }

    public boolean removeLocalRender() {
         boolean removeLocalRender = avShareDevManager.removeLocalRender(currentDeviceId);
        Log.e("Debug","投屏测试1->关闭本地投屏渲染是否成功？->id:"+currentDeviceId+" "+removeLocalRender);
        return removeLocalRender;
    }

    /**
     * Returns true only when currentDeviceId > 0 and ShareModel is available, whatever the native
     * removal returned; the tab keyed 3L is closed for the current device, even when deviceId
     * names another one.
     */
    public boolean stopLocalRender(int deviceId) {
        boolean removeLocalRender = avShareDevManager.removeLocalRender(deviceId);
        Log.e("Debug","投屏测试2->关闭本地投屏渲染是否成功？->id:"+currentDeviceId+" "+removeLocalRender);
        if (currentDeviceId > 0) {
            ShareModel shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
            if (shareModel == null) {
                return false;
            }
            shareModel.closeShareTab(3L);
            return true;
        }

        return false;
    }

    public boolean stopLocalRender() {
        return stopLocalRender(currentDeviceId);
    }

    public boolean handleSurfaceChanged() {
        return avShareDevManager.onSurfaceviewChanged(currentDeviceId);
    }

    public boolean isReceiving() {
        Log.d("Debug", "currentDeviceId->" + currentDeviceId);
        return avShareDevManager.isReceiving(currentDeviceId);
    }

    /**
     * Stops the current render first, then forgets this one listener; release does the same but
     * drops every listener.
     */
    public void releaseInner(AVShareDevEventListener devManagerNotify) {
        stopLocalRender();
        eventListeners.remove(devManagerNotify);
    }

    @Override
    public void release() {
        stopLocalRender();
        eventListeners.clear();
    }


    /**
     * Maps native event types to callbacks: 4097/4098 attach and detach, 4099/4100 online and
     * offline, 4101/4102 show and hide. For example, type 4101 with params 1 is only logged.
     */
    @Override
    public void onEvent(int deviceid, int type, int params) {
        switch (type) {
            case 4097:
                Log.e("Debug", "投屏事件:(插入设备) params:" + params + " 设备id" + deviceid);
                notifyDevAttach(true, deviceid, params);
                break;
            case 4098:
                Log.e("Debug", "投屏事件:(拔出设备) params:" + params + " 设备id" + deviceid);
                notifyDevAttach(false, deviceid, params);
                break;
            case 4099:
                Log.e("Debug", "投屏事件:(设备上线) params:" + params + " 设备id" + deviceid);
                notifyDevOnline(true, deviceid, params);
                break;
            case 4100:
                Log.e("Debug", "投屏事件:(设备下线) params:" + params + " 设备id" + deviceid);
                notifyDevOnline(false, deviceid, params);
                break;
            case 4101:
                Log.e("Debug", "投屏事件:(设备上屏) params:" + params + " 设备id->" + deviceid);
                if (params == 2) {
                    // Stored before listeners are notified, so a listener that calls
                    // startLocalRender or isReceiving from onAVShareDevShow already uses the new
                    // device.
                    currentDeviceId = deviceid;
                    notifyDevShareShow(true, deviceid, params);
                }
                break;
            case 4102:
                Log.e("Debug", "投屏事件:(设备下屏) params:" + params + " 设备id" + deviceid);
                // A hide event leaves currentDeviceId unchanged; only the delayed switch-off in
                // stopAvShare resets it.
                if (params == 2) {
                    notifyDevShareShow(false, deviceid, params);
                }
                break;
            default:
                Log.e("Debug", "投屏事件:(未知事件) params:" + params + " 设备id" + deviceid);
                break;
        }
    }

    @Override
    public synchronized void onActionResult(int operator, int errorCode) {
        for (AVShareDevEventListener listener : eventListeners) {
            listener.onActionResult(operator,errorCode);
        }
    }

    /**
     * Registers with the native manager only on the first add. Removing every listener later does
     * not unregister it, and if setNotify returns 0, the next add tries again.
     */
    public synchronized void addAVShareDevEventListener(AVShareDevEventListener devManagerNotify) {
        eventListeners.add(devManagerNotify);
        if (notifyId == 0) {
            notifyId = avShareDevManager.setNotify(this);
            Log.d("AVShareDevManager", "----------setNotify:" + notifyId);
        }
    }

    public synchronized void removeAVShareDevEventListener(AVShareDevEventListener devManagerNotify) {
        eventListeners.remove(devManagerNotify);
    }

    /**
     * Listeners must not add or remove listeners from inside these callbacks: the lock is
     * reentrant on the same thread, so the set would change while it is being iterated.
     */
    private synchronized void notifyDevAttach(boolean isAttachEvent, int devId, int param) {
        for (AVShareDevEventListener listener : eventListeners) {
            if (isAttachEvent) {
                listener.onAvShareDevAttach(devId, param);
            } else {
                listener.onAVShareDevDetach(devId, param);
            }
        }
    }

    private synchronized void notifyDevOnline(boolean isOnlineEvent, int devId, int param) {
        for (AVShareDevEventListener listener : eventListeners) {
            if (isOnlineEvent) {
                listener.onAVShareDevOnline(devId, param);
            } else {
                listener.onAVShareDevOffline(devId, param);
            }
        }
    }

    private synchronized void notifyDevShareShow(boolean isShowEvent, int devId, int param) {
        for (AVShareDevEventListener listener : eventListeners) {
            if (isShowEvent) {
                listener.onAVShareDevShow(devId, param);
            } else {
                listener.onAVShareDevHide(devId, param);
            }
        }
    }

    /**
     * Only type 0 is handled: it looks up the share entry keyed 3L and, if one exists, reports
     * render state 13 through ShareModel.
     */
    @Override
    public void onVideoRenderNotify(int type, long param1, long param2) {
        Log.e("Debug","本地投屏渲染回调onVideoRenderNotify->"+type +" "+ param1+" "+param2);
        if (type == 0) {
            ShareModel shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
            AvShareBean shareBean = (AvShareBean) shareModel.getShareBean(3L);
            Log.e("Debug","本地投屏渲染回调shareBean->"+shareBean);
            if (shareBean != null) {
                shareModel.notifyAvShareLocalRenderStateChanged(shareBean, 13);
            }
        }
    }

    /**
     * Switches the device off with whatever currentDeviceId holds, without the > 0 check that
     * stopAvShare applies, and only logs the result.
     */
    public void recoverAvHardwareSwitchState(){
        boolean isSucceed = avShareDevManager.turnOffSharing(currentDeviceId);
        Log.e("Debug","恢复投屏器开关->"+currentDeviceId+ " isSucceed->"+ isSucceed);
    }
}
