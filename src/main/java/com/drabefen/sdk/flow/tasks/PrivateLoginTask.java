/*
 * Runs a login through a PteCloudLogin helper and turns its callbacks into a task outcome. doWork
 * creates the helper, registers this task as its callback and starts the login. Success reports
 * the credentials to flowResultListener and completes. A login failure reports a LoginUtils
 * message, logs out and fails. An update notice fails without a report. complete, failed and
 * cancel each release the helper before delegating to the base class.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.PteCloudLogin;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.utils.LoginUtils;

/**
 * 云端私有化登录任务
 *
 */
public class PrivateLoginTask extends BaseServerConfigTask implements PteCloudLogin.OnLoginCallback {

    private String userName;
    private String password;
    private String grantType;

    /**
     * One helper per doWork call; null once released.
     */
    private PteCloudLogin pteCloudLogin;

    /**
     * 构造函数
     *
     * @param flowListener     流程监听器
     * @param resultListener   结果监听器
     * @param userName         用户名
     * @param password         密码
     * @param grantType        登录类型
     */
    public PrivateLoginTask(FlowListener flowListener, FlowResultListener resultListener,
                            String userName, String password, String grantType) {
        super(flowListener, resultListener, "privateLogin", true);
        this.userName = userName;
        this.password = password;
        this.grantType = grantType;
    }

    @Override
    public void doWork(Task task) {
        pteCloudLogin = new PteCloudLogin();
        // The callback is set before login starts, so any reply from the helper reaches this task.
        pteCloudLogin.setLoginCallback(this);
        pteCloudLogin.login(userName, password);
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
        flowResultListener.onPrivateLogin(userName, password, grantType);
        complete();
    }

    @Override
    public void onLoginFailed(int code) {
        // The error text is looked up by LoginUtils for the returned code, and the static logout
        // runs before the task fails.
        flowListener.onBlockFailed(ProcessStep.PRIVATE_LOGIN, code,
                LoginUtils.getLoginErr(SdkMeetingEntrance.getInstance().getContext(), code));
        PteCloudLogin.logout();
        failed();
    }

    @Override
    public void onNeedUpdate(boolean forceUpdate, String url, String[] details) {
        // An update notice ends the task as failed without calling onBlockFailed.
        failed();
    }

    private void release() {
        // The field is set to null after release, so repeated calls from complete, failed and
        // cancel release the helper only once.
        if (pteCloudLogin != null) {
            pteCloudLogin.release();
            pteCloudLogin = null;
        }
    }
}
