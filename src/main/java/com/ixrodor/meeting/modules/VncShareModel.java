/*
 * Manages receiving a remote screen share for the share bean held under key 2 in ShareModel, which
 * carries audio and video activity flags and a state number. Starting checks the APPSHARE
 * permission, then begins audio through the media manager and video through the VncViewMP
 * renderer. Video waits until a SurfaceView is set, and setSurface restarts it when one arrives.
 * Renderer events either mark the bean as showing video or schedule a stop-and-start reset. After
 * each state change, ShareModel is notified with the bean and the new state.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

class VncShareModel extends ModelBase implements VncViewMPNotify {

    private static final String TAG = "VncShareModel";

    /**
     * Event codes passed as the code argument of onVncViewMPNotify.
     */
    public static final int VNC_EVENT_LOGINSUCCESS = 1;
    public static final int VNC_EVENT_LOGINFAILED = 2;
    public static final int VNC_EVENT_CLOSED = 3;
    public static final int VNC_EVENT_INTERNALERROR = 4;
    public static final int VNC_EVENT_VIEWCHANGE = 5;
    /**
     * 收不到包、解包错误
     */
    public static final int VNC_EVENT_VIEWER_BADDATA = 6;

    private ShareModel shareModel;
    private IUserModelInner userModelInner;
    private IMediaManager mediaManager;
    /**
     * Last event code from the renderer; written on each notify.
     */
    private volatile int vncEvent;
    private SurfaceView surface;

    /**
     * true 主动停止的屏幕共享
     */
    private volatile boolean proactive;

    /**
     * Looks up the related models
     */
    public void initRelatedModel() {
        // Must run before any other method, since each one dereferences these models.
        this.userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
        this.shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        this.mediaManager = getProxy().getMediaManager();
    }

    public void init() {
        super.init();
    }

    public void release() {
        // 释放资源 关闭所有连接的其他与会者的共享信息
        stopVncShare((VncShareBean) shareModel.getShareBean(2L));
        setSurface(null);
    }

    @Override
    public void onVncViewMPNotify(int code, long pos, long pData) {
        Log.i(TAG, "code = " + code);
        // The code is stored before any check, so even an early return leaves it recorded.
        vncEvent = code;

        boolean reset = false;
        // Login success and view change both set state 13. If the bean is missing, nothing
        // happens, including any reset.
        if (code == VNC_EVENT_LOGINSUCCESS || code == VNC_EVENT_VIEWCHANGE) {
            VncShareBean vncBean = (VncShareBean) shareModel.getShareBean(2L);
            if (vncBean == null) {
                return;
            }
            vncBean.setState(13);
            shareModel.notifyVncShareReceivingStatusChanged(vncBean, 13);
            Log.e("Debug", "接收屏幕共享->onVncViewMPNotify " + code);
        } else if (code == VNC_EVENT_VIEWER_BADDATA
                || (code == VNC_EVENT_CLOSED && !proactive)
                || code == VNC_EVENT_LOGINFAILED) {
            // A close event resets only when proactive is false; bad data and failed login always
            // reset.
            reset = true;
        }
        if (reset) {
            // The reset is posted to the proxy rather than run inside the renderer callback, and
            // it looks up the bean again when it runs.
            getProxy().postRunnable(() -> {
                resetVnc((VncShareBean) shareModel.getShareBean(2L));
            });
        }
    }

    /*-------------------------------------------外部接口--------------------------------------------*/

    /**
     * 设置远程的VNC的画面到这个surfaceView空间, 如果存在,着替换掉原有的surfaceView
     */
    synchronized void setSurface(SurfaceView surface) {
        VncShareBean bean = (VncShareBean) shareModel.getShareBean(2L);
        // A null surface stops video and forgets the surface. The same surface is only rebound to
        // the view, and video is not restarted. A new surface is bound to video already rendering.
        if (surface == null) {
            stopReceiveVideo(bean);
            this.surface = null;
        } else if (surface == this.surface) {
            Log.i("VncViewMP_JAVA", "changeVncSurface " + VncViewMP.getInstance().getObjId() + "  " + surface.hashCode());
            VncViewMP.getInstance().setView(surface);
        } else {
            this.surface = surface;
            // If video is already active, the renderer is switched to the new surface.
            // startReceiveVideo then only sets state 13, and it starts the renderer when video was
            // not active.
            if (bean != null && bean.isVideoActive()) {
                VncViewMP.getInstance().setView(surface);
            }
            // A bean that was waiting for a surface (state 12) starts rendering here.
            startReceiveVideo(bean);
        }
    }

    /**
     * 开始接收远程VNC桌面分享
     */
    synchronized void startReceiveVncShare(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        // Without APPSHARE neither audio nor video starts, and the bean's state is left unchanged.
        if (!RolePermissionEngine.getInstance()
                .hasPermissions(userModelInner.getLocalUser().getUserId(),
                        new RolePermission[]{RolePermission.APPSHARE})) {
            Log.w(TAG, "local User does not have APPSHARE permission");
            return;
        }

        Log.w(TAG, "startReceiveVncShare : " + bean.toString());
        startReceiveAudio(bean);
        startReceiveVideo(bean);
    }

    /**
     * 开始接收共享者的音频
     */
    void startReceiveAudio(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        // An audio id of 0 or -1 means there is no audio stream, so the state is not changed
        // either.
        if (bean.getAudioId() == -1 || bean.getAudioId() == 0) {
            return;
        }

        // The active flag keeps the stream from being started twice.
        if (!bean.isAudioActive()) {
            // 本地是否正在接收此音频,没有时,在调用接收音频流的方法
            mediaManager.startReceiveAudio(bean.getUserId(), bean.getAudioId());
            bean.setAudioActive(true);
        }

        // State 10 is set even when audio was already active.
        bean.setState(10);
        shareModel.notifyVncShareReceivingStatusChanged(bean, 10);
        Log.e("Debug", "接收媒体音频");
    }

    /**
     * 开始接收远程VNC桌面分享
     */
    void startReceiveVideo(VncShareBean bean) {
        if (bean == null) {
            return;
        }

        // 判断视频是否打开
        if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
            // When the global config disallows video, state 15 is reported and the renderer is
            // never started.
            bean.setState(15);
            shareModel.notifyVncShareReceivingStatusChanged(bean, 15);
            return;
        }

        // An already active renderer is not started again; state 13 is only reported again.
        if (bean.isVideoActive()) {
            bean.setState(13);
            Log.e("Debug", "视频已经在渲染了,不再重新渲染");
            shareModel.notifyVncShareReceivingStatusChanged(bean, 13);
            return;
        }
        // 直线显示屏幕共享区域的对象是否设置显示到显示界面
        if (surface == null) {
            // State 12 persists until setSurface supplies a view, which calls this method again.
            Log.e("Debug", "屏幕共享surface==null  STATE_WAITING_VIDEO_SURFACE");
            bean.setState(12);
            shareModel.notifyVncShareReceivingStatusChanged(bean, 12);
            Log.w(TAG, "waiting for surface");
            return;
        }

        Log.e("Debug", "开始调用接收屏幕共享~~~~~~");
        // 启动VNCMp渲染界面
        VncViewMP.getInstance().startVncMP(bean.getUserId(), surface, this);
        bean.setVideoActive(true);

        bean.setState(11);
        shareModel.notifyVncShareReceivingStatusChanged(bean, 11);
    }

    /**
     * 停止接收屏幕共享, 不通知全局状态
     */
    int stopVncShare(VncShareBean bean) {
        if (bean == null) {
            // -5 means no bean; 0 is returned whether or not anything was being received.
            return -5;
        }

        // Only a bean being received is stopped; the stop ends with state 0.
        if (bean.isReceive()) {
            stopReceiveVncShare(bean);
        }

        return 0;
    }

    /**
     * 如果已经按下了开始接收屏幕共享，可先调用本方法暂停接收共享
     */
    private void stopReceiveVncShare(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        stopReceiveAudio(bean);
        stopReceiveVideo(bean);
        bean.setState(0);
    }

    void stopReceiveAudio(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getAudioId() == 0) {
            return;
        }
        if (bean.getAudioId() == -1) {
            return;
        }

        if (bean.isAudioActive()) {
            mediaManager.stopReceiveAudio(bean.getUserId(), bean.getAudioId());
            bean.setAudioActive(false);
        }
    }

    void stopReceiveVideo(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        if (!bean.isVideoActive()) {
            return;
        }
        // The view is detached before the renderer stops. The flag is cleared so a later start
        // runs the renderer again.
        VncViewMP.getInstance().setView(null);
        VncViewMP.getInstance().stopVncMP();
        bean.setVideoActive(false);
    }

    void resetVnc(VncShareBean bean) {
        if (bean == null) {
            return;
        }
        // A reset applies only to a bean being received. The restart checks permission again, so a
        // user who lost APPSHARE stays stopped.
        if (bean.isReceive()) {
            Log.i(TAG, "reset receive vnc");
            stopReceiveVncShare(bean);
            startReceiveVncShare(bean);
        }
    }
    
    public int closeVncShare(VncShareBean bean) {
        // Returns -5 for a missing bean or a user id of 0, -2 when permission is lacking, and 0
        // otherwise.
        if (bean == null || bean.getUserId() == 0) {
            return -5;
        }
        BaseUser localUser = userModelInner.getLocalUser();
        // Closing one's own share needs no permission; closing another user's share needs
        // CLOSE_OTHERS_APPSHARE.
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        // 关闭别人的屏幕共享
        if (bean.getUserId() != localUser.getUserId()
                && !engine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE})) {
            Log.w(TAG, "local User does not have CLOSE_OTHERS_APPSHARE permission");
            return -2;
        }
        stopVncShare(bean);
        // After the local stop, the conference state for the sharing user is set to 0.
        getConfState().userVNCState(bean.getUserId(), (byte) 0);
        return 0;
    }
}
