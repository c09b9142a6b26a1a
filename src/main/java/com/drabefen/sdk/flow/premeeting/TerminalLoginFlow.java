/*
 * Logs a terminal device in by serial number. After signalling onStart, it requests the entrance
 * configuration and builds a public or private Procedure from the reported platform type. Both
 * graphs read a saved user id from shared preferences, and when none is stored they insert a
 * device activation task before terminal login. Terminal login then fans out to log upload, local
 * config and user info, and on through network config to PaaS OAuth and PaaS login. On completion
 * the platform type, server version and address are handed back to the caller.
 */
package com.drabefen.sdk.flow.premeeting;

import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.TerminalLoginStateCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.ActiveDeviceTask;
import com.drabefen.sdk.flow.tasks.DeviceUploadLogTask;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetLocalConfigTask;
import com.drabefen.sdk.flow.tasks.GetLocalUserInfoTask;
import com.drabefen.sdk.flow.tasks.GetNetConfigTask;
import com.drabefen.sdk.flow.tasks.PaasLoginTask;
import com.drabefen.sdk.flow.tasks.PaasOauthTask;
import com.drabefen.sdk.flow.tasks.TerminalLoginPrivateLoginTask;
import com.drabefen.sdk.flow.tasks.TerminalLoginTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;
import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端登录流程。
 */
public class TerminalLoginFlow {

    /**
     * SP_NAME and USERID name the shared preferences store and key from which both login graphs
     * read the saved user id.
     */
    public static  String SP_NAME = "SDK_ACTIVE";
    public static String USERID = "userId";
    public static String TERMINALNUMBER = "terminal_number";
    public static String FLAVOR = "flavor";

    private FlowResultListener resultListener;
    /**
     * Overwritten on each login call and read by flowListener whenever a task reports, so a later
     * call redirects reports from any flow still running.
     */
    private TerminalLoginStateCallback loginStateCallback;

    public TerminalLoginFlow() {
        resultListener = new MeetingProFlowResultListener(SdkMeetingEntrance.getInstance().getContext());
    }

    /**
     * 入参未做校验，调用入口函数前，请务必保证入参合法。
     */
    public void login(String grantType, String serialNumber, String appVersion, String boardVersion,
                      TerminalLoginStateCallback callback) {
        loginStateCallback = callback;
        callback.onStart(); // 终端登录流程先回调登录开始。
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                // A failed entrance request reports a CONFIG_CENTER blocking failure with a
                // localized message. No procedure is started, and onSuccess is not called for this
                // attempt.
                flowListener.onBlockFailed(ProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result));
            }

            @Override
            public void onEntranceConfigRep(String platformType, String serverVersion, String address) {
                resultListener.onEntranceConfigRep(platformType, serverVersion, address);
                // Several config centers may be joined by semicolons, so "a;b" yields two entries
                // and a value without one yields a single entry.
                String[] configCenters = address.split(";");
                // Only the exact string public selects the public graph; null or any other value
                // takes the private one.
                if ("public".equals(platformType)) {
                    // platformType, serverVersion and address are passed down unchanged so that
                    // onSuccess can return them. These are the same three values
                    // MyRoomFlow.getMyRoom accepts to skip its own entrance request.
                    loginPublicServer(grantType, serialNumber, configCenters, callback, appVersion, boardVersion, platformType, serverVersion, address);
                } else {
                    loginPrivateServer(grantType, serialNumber, configCenters, callback, appVersion, boardVersion, platformType, serverVersion, address);
                }
            }
        });
    }

    /*终端登录不处理冲突回调*/
    private PaasLoginTask.LoginPaasListener loginPaasListener = (conflict) -> {};

    private Procedure loginPublicServer(String grantType, String serialNumber, String[] configCenters,
                                        TerminalLoginStateCallback callback, String appVersion, String boardVersion,
                                        String platformType, String serverVersion, String address) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        // The user id is read once, before the procedure starts, and given to the terminal login
        // task at construction. The empty default means no id is stored.
        String userId = new SharedPreferencesHelper(SP_NAME).getString(USERID, "");

        // The callback's onActiveSuccess is handed to the activation task as its listener.
        ActiveDeviceTask activeDeviceTask = new ActiveDeviceTask(flowListener, resultListener, serialNumber, callback::onActiveSuccess);
        TerminalLoginTask terminalLoginTask = new TerminalLoginTask(flowListener, resultListener, grantType, userId, serialNumber);
        DeviceUploadLogTask deviceUploadLogTask = new DeviceUploadLogTask(flowListener, resultListener, appVersion, boardVersion);
        GetLocalConfigTask configTask = new GetLocalConfigTask(flowListener, resultListener);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(flowListener, resultListener, loginPaasListener);

        /*步骤1.获取引擎地址*/
        procedure.addTask(getAddressTask);
        /*步骤2.激活-终端登录*/
        if (TextUtils.isEmpty(userId)) {
            // With no stored id, activation sits between address lookup and terminal login. With
            // an id, activation is left out of the graph entirely.
            procedure.addTask(getAddressTask, activeDeviceTask);
            procedure.addTask(activeDeviceTask, terminalLoginTask);
        } else {
            procedure.addTask(getAddressTask, terminalLoginTask);
        }
        /*步骤3.1.上传设备日志*/
        procedure.addTask(terminalLoginTask, deviceUploadLogTask);
        /*步骤3.2.获取本地配置*/
        procedure.addTask(terminalLoginTask, configTask);
        /*步骤3.3.获取本地个人信息*/
        procedure.addTask(terminalLoginTask, getLocalUserInfoTask);
        /*步骤4.获取网络配置*/
        procedure.addTask(getLocalUserInfoTask, getNetConfigTask);
        /*步骤5.PaaS授权*/
        procedure.addTask(getNetConfigTask, paasOauthTask);
        /*步骤6.PaasLogin*/
        procedure.addTask(paasOauthTask, paasLoginTask);

        // The config center list reaches the tasks as start data under the key configCenter.
        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Unlike LoginFlow, this writes no credentials to the meeting cache on success.
                PlatformConfig.getInstance().setLoginStatus(true);
                callback.onSuccess(platformType, serverVersion, address);
            }

            // This method does nothing, so the callback is not told here which task failed.
            @Override
            public void onFailed(Task failedTask) {}
        }, map);

        return procedure;
    }

    private Procedure loginPrivateServer(String grantType, String serialNumber, String[] configCenters,
                                         TerminalLoginStateCallback callback, String appVersion, String boardVersion,
                                         String platformType, String serverVersion, String address) {
        Procedure procedure = new Procedure();

        String userId = new SharedPreferencesHelper(SP_NAME).getString(USERID, "");

        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        ActiveDeviceTask activeDeviceTask = new ActiveDeviceTask(flowListener, resultListener, serialNumber, callback::onActiveSuccess);
        TerminalLoginPrivateLoginTask privateLoginTask = new TerminalLoginPrivateLoginTask(flowListener, resultListener, userId, serialNumber); // 私有云用户校验
        GetLocalConfigTask configTask = new GetLocalConfigTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        TerminalLoginTask terminalLoginTask = new TerminalLoginTask(flowListener, resultListener, grantType, userId, serialNumber);
        DeviceUploadLogTask deviceUploadLogTask = new DeviceUploadLogTask(flowListener, resultListener, appVersion, boardVersion);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);

        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(flowListener, resultListener, loginPaasListener);

        // The private graph differs after terminal login. The private user check leads to local
        // config and network config, and PaaS OAuth waits for both network config and local user
        // info.
        procedure.addTask(getAddressTask);
        /*步骤1.激活-终端登录*/
        if (TextUtils.isEmpty(userId)) {
            procedure.addTask(getAddressTask, activeDeviceTask);
            procedure.addTask(activeDeviceTask, terminalLoginTask);
        } else {
            procedure.addTask(getAddressTask, terminalLoginTask);
        }
        /*步骤2.上传设备日志*/
        procedure.addTask(terminalLoginTask, deviceUploadLogTask);
        /*步骤3.用户校验*/
        procedure.addTask(terminalLoginTask, privateLoginTask);
        /*步骤4.获取本地个人信息*/
        procedure.addTask(terminalLoginTask, getLocalUserInfoTask);
        /*步骤5.获取本地配置*/
        procedure.addTask(privateLoginTask, configTask);
        /*步骤6.获取网络配置*/
        procedure.addTask(privateLoginTask, getNetConfigTask);
        /*步骤7.PaaS授权*/
        procedure.addTask(new Task[]{getLocalUserInfoTask, getNetConfigTask}, paasOauthTask);
        /*步骤8.PaasLogin*/
        procedure.addTask(paasOauthTask, paasLoginTask);

        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Front meeting rights are requested before the login status is set and success is
                // reported.
                UserRightModel.getInstance().getFrontMeetingRightFromServer();
                PlatformConfig.getInstance().setLoginStatus(true);
                callback.onSuccess(platformType, serverVersion, address);
            }

            @Override
            public void onFailed(Task failedTask) {}
        }, map);
        return procedure;
    }

    /**
     * Built as a field initializer before the constructor body runs. It dereferences
     * loginStateCallback, which login sets before any request is made.
     */
    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onProgress(ProcessStep step) {
            loginStateCallback.onState(step);
        }

        @Override
        public void onBlockFailed(ProcessStep step, int errorCode, String errorMsg) {
            loginStateCallback.onBlockFailed(step, errorCode, errorMsg);
        }
    };
}
