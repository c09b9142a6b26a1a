/*
 * Runs the same PteCloudLogin flow as a user login, but for a terminal, so the password is derived
 * rather than supplied. When no user id is given, the ActiveDeviceModel found in inputParam
 * provides it. The password is the MD5 of the serial number followed by that id. Success completes
 * without notifying flowResultListener. A failure is reported with a LoginUtils message, followed
 * by logout and failed(). complete, failed and cancel release the helper first.
 */
package com.drabefen.sdk.flow.tasks;

import android.text.TextUtils;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.PteCloudLogin;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.utils.LoginUtils;
import com.drabefen.sdk.utils.MD5Utils;

public class TerminalLoginPrivateLoginTask extends BaseServerConfigTask implements PteCloudLogin.OnLoginCallback {

    /**
     * May be empty; in that case the id is taken from inputParam when the task runs.
     */
    private String userId;
    private String serialNumber;

    private PteCloudLogin pteCloudLogin;

    /**
     * 构造函数
     *
     * @param flowListener     流程监听器
     * @param userId           用户ID
     */
    public TerminalLoginPrivateLoginTask(FlowListener flowListener,
                                         FlowResultListener resultListener,
                                         String userId,
                                         String serialNumber) {
        super(flowListener, resultListener, "privateLogin", true);
        this.userId = userId;
        this.serialNumber = serialNumber;
    }

    @Override
    public void doWork(Task task) {
        String tempUserId = userId;
        if (TextUtils.isEmpty(userId)) {
            ActiveDeviceModel activeDeviceModel = null;
            // The scan stops at the first ActiveDeviceModel in the map's iteration order.
            for (String key : inputParam.keySet()) {
                Object value = inputParam.get(key);
                if (value instanceof ActiveDeviceModel) {
                    activeDeviceModel = (ActiveDeviceModel) value;
                    break;
                }
            }
            tempUserId = activeDeviceModel.getUserId();
        }
        // For example, serial "SN1" and user "42" hash the string "SN142". serialNumber has to be
        // non-null for concat.
        String password = MD5Utils.caclMd5(serialNumber.concat(tempUserId));

        pteCloudLogin = new PteCloudLogin();
        pteCloudLogin.setLoginCallback(this);
        pteCloudLogin.login(tempUserId, password);
    }

    @Override
    public void complete() {
        release();
        super.complete();
    }

    @Override
    public void failed() {
        release();
        super.failed();
    }

    @Override
    public void cancel() {
        release();
        super.cancel();
    }

    @Override
    public void onLoginSuccess() {
        // Nothing is sent to flowResultListener before completing.
        complete();
    }

    @Override
    public void onLoginFailed(int code) {
        flowListener.onBlockFailed(ProcessStep.PRIVATE_LOGIN, code,
                LoginUtils.getLoginErr(SdkMeetingEntrance.getInstance().getContext(), code));
        // The static logout runs before failed(), which then releases the helper instance.
        PteCloudLogin.logout();
        failed();
    }

    @Override
    public void onNeedUpdate(boolean forceUpdate, String url, String[] details) {
        failed();
    }

    private void release() {
        // Setting the field to null makes later calls from complete, failed or cancel do nothing.
        if (pteCloudLogin != null) {
            pteCloudLogin.release();
            pteCloudLogin = null;
        }
    }
}
