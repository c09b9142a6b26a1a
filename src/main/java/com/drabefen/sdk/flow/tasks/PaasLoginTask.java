/*
 * Brings the user online with PaaS and ends the task when the online-state callbacks report a
 * result, or after a 10 second timeout. When the FSP config state is off, doWork completes at
 * once. Otherwise it registers this task with PaasOnlineManager, reads the auth info and room info
 * from inputParam, starts the timer and asks the manager to log in. The outcome arrives
 * asynchronously through onOnline, onOffline or the timer task. The overrides of failed, complete
 * and cancel all stop the timer and unregister from the manager first, so every ending leaves no
 * pending timeout or registration behind.
 */
package com.drabefen.sdk.flow.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.meetingdemo.R;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.online.OnlineStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.DeviceUtils;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录PaaS任务
 *
 */
public class PaasLoginTask extends BaseServerConfigTask implements OnlineStateListener {

    /**
     * Created for each login attempt in doWork and set to null by cancelTimer; null means no
     * timeout is pending.
     */
    private Timer paasLoginTimer;

    /**
     * PaaS登录冲突回调接口
     */
    public interface LoginPaasListener {
        void onLoginPaasConflict(boolean force);
    }

    /**
     * Told about a conflict only when the user is already in a PaaS meeting; may be null.
     */
    private LoginPaasListener loginPaasListener;

    public PaasLoginTask(FlowListener flowListener,
                         FlowResultListener flowResultListener,
                         LoginPaasListener loginPaasListener) {
        super(flowListener, flowResultListener, "paasLogin", true);
        this.loginPaasListener = loginPaasListener;
    }

    @Override
    public void doWork(Task task) {
        // With the FSP config state off, the task completes without registering, reporting
        // progress or logging in.
        if (!ConfigChannelModel.getInstance().getFspConfigState()) {
            complete();
            return;
        }

        // 登录PaaS
        PaasOnlineManager.getInstance().addOnlineUserStateNotify(this);
        flowListener.onProgress(ProcessStep.PAAS_LOGIN);
        PaasAuthInfo paasAuthInfo = null;
        PreRoomInfo preRoomInfo = null;
        // Values are matched by type, not by key. If several values share a type, the last one in
        // the map's iteration order wins.
        for (String key : inputParam.keySet()) {
            Object value = inputParam.get(key);
            if (value instanceof PaasAuthInfo) {
                paasAuthInfo = (PaasAuthInfo) value;
            } else if (value instanceof PreRoomInfo) {
                preRoomInfo = (PreRoomInfo) value;
            }
        }

        // Missing auth info or an empty token is reported with code -1, but the task then
        // completes rather than fails. complete() also undoes the registration made above.
        if (paasAuthInfo == null || TextUtils.isEmpty(paasAuthInfo.getToken())) {
            flowListener.onBlockFailed(ProcessStep.PAAS_LOGIN, -1, "");
            complete();
            return;
        }

        // 10秒连接超时检测
        paasLoginTimer = new Timer();
        // 10 * 1000 ms gives the 10 second limit. The timer starts before loginPaas, so a login
        // that never answers still ends through PaasLoginTimerTask.
        paasLoginTimer.schedule(new PaasLoginTimerTask(this), 10 * 1000);
        PaasOnlineManager.getInstance().loginPaas(generatePaasParam(paasAuthInfo, preRoomInfo), false);
    }

    @Override
    public void failed() {
        // Stopping the timer and unregistering before super.failed() keeps a later timeout or
        // state callback from acting on the finished task.
        cancelTimer();

        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);

        super.failed();
    }

    @Override
    public void complete() {
        // Same cleanup as failed(); it runs on every completion, including the early exits in
        // doWork.
        cancelTimer();

        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
        super.complete();
    }

    @Override
    public void cancel() {
        cancelTimer();
        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
        super.cancel();
    }

    @Override
    public void onReconnectSuccess() {
    }

    @Override
    public void onReconnectFail(int code) {
    }

    @Override
    public void onOnline() {
        // A cancelled task ignores late online notifications; otherwise coming online is the
        // success path.
        if (isCanceled()) {
            return;
        }
        complete();
    }

    @Override
    public void onOffline(int errorCode) {
        if (isCanceled()) {
            return;
        }

        // Code 0 is ignored, and the task keeps waiting for another callback or the timeout. Code
        // 36 ends the attempt in one of two ways: a conflict through cancelLogin when already in a
        // meeting, otherwise a forced re-login.
        if (errorCode == 0) {
            return;
        } else if (errorCode == 36) {
            if (PaasOnlineManager.getInstance().isInMeeting()) {
                // 已经在PaaS会议中，则提示
                cancelLogin(errorCode);
            } else {
                // 立即重新登录
                forceLogin();
            }
            return;
        }

        // Any other code is turned into text by ErrorUtil and fails the task.
        Context context = SdkMeetingEntrance.getInstance().getContext();
        Log.d("error code","errorCode-->" + errorCode);
        String error = ErrorUtil.getErrorSting(context, errorCode);
        flowListener.onBlockFailed(ProcessStep.PAAS_LOGIN, errorCode, error);
        failed();
    }

    @Override
    public void onReadyReconnect() {
    }

    @Override
    public void onReconnectStart() {
    }

    @Override
    public void onStopReconnect() {
    }

    /**
     * Runs on the Timer's own thread. It reports a timeout through the outer task's flowListener
     * with code -1, then fails the task it was given.
     */
    private class PaasLoginTimerTask extends TimerTask {

        private PaasLoginTask paasLoginTask;

        public PaasLoginTimerTask(PaasLoginTask paasLoginTask) {
            this.paasLoginTask = paasLoginTask;
        }

        @Override
        public void run() {
            String info = SdkMeetingEntrance.getInstance().getContext().getResources()
                    .getString(R.string.global_connect_timeout);
            flowListener.onBlockFailed(ProcessStep.PAAS_LOGIN, -1, info);
            paasLoginTask.failed();
        }
    }

    /**
     * 强制登录PaaS
     */
    private void forceLogin() {
        // Asks the manager to log in again and completes at once, without waiting for the new
        // login to come online.
        PaasOnlineManager.getInstance().reLogin(false);
        complete();
    }

    /**
     * 取消登录PaaS
     */
    private void cancelLogin(int code) {
        // The conflict listener is told with force set to true before the failure is reported. The
        // task then ends through cancel(), not failed().
        if (loginPaasListener != null) {
            loginPaasListener.onLoginPaasConflict(true);
        }
        flowListener.onBlockFailed(ProcessStep.PAAS_LOGIN, code, "");
        cancel();
    }

    /**
     * 生成登录PaaS的参数
     *
     * @param paasAuthInfo PaaS授权信息
     */
    private PaasOnlineParam generatePaasParam(PaasAuthInfo paasAuthInfo,
                                              PreRoomInfo preRoomInfo) {
        PaasOnlineParam param = new PaasOnlineParam();

        // 已登录则取当前用户信息；否则取本地用户ID，companyId 由房间信息获得
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // A logged-in user supplies both ids; the user id string is parsed with Integer.valueOf,
        // so it has to be numeric. Otherwise the native local user id is narrowed to int, and the
        // company id comes from the room info, or is 0 when no PreRoomInfo was found in
        // inputParam.
        if (currentUserInfo != null) {
            param.setUserId(Integer.valueOf(currentUserInfo.getUserId()));
            param.setCompanyId(currentUserInfo.getCompanyId());
        } else {
            param.setUserId((int) UserManager.getInstance().getLocalUserID());
            if (preRoomInfo != null) {
                param.setCompanyId(preRoomInfo.getCompanyId());
            } else {
                Logger.info(PaasLoginTask.class.getSimpleName(), "preRoomInfo is null!!");
                param.setCompanyId(0);
            }
        }

        param.setAppId(paasAuthInfo.getAppId());
        param.setToken(paasAuthInfo.getToken());
        param.setTerminalType(DevicePlatform.platform().getPlatformType());
        param.setDeviceId(DeviceUtils.getDeviceId(SdkMeetingEntrance.getInstance().getContext()));
        // The server link is whatever ServerManager holds under the "FSP_ACCESS" key.
        param.setServerAddrLink(ServerManager.getInstance().getAddress("FSP_ACCESS"));
        param.setRegisterUser(true);

        return param;
    }

    private void cancelTimer() {
        // After the first call the field is null, so repeated calls from failed, complete and
        // cancel do nothing.
        if (paasLoginTimer != null) {
            paasLoginTimer.cancel();
            paasLoginTimer = null;
        }
    }
}
