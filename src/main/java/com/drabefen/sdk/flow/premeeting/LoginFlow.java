/*
 * Runs a user login against the meeting platform. It first asks EntranceConfigModel for the
 * entrance configuration, then builds and starts a Procedure of tasks whose shape depends on
 * whether the reported platform type is public. All tasks share one MeetingProFlowResultListener
 * and the flowListener field, which forwards progress and blocking failures to the
 * LoginStateCallback saved by the latest login call. On success the login status is set and the
 * user name and password go into the fast meeting cache before the callback hears onSuccess.
 */
package com.drabefen.sdk.flow.premeeting;

import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.ClientIdHelper;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetLocalConfigTask;
import com.drabefen.sdk.flow.tasks.GetLocalUserInfoTask;
import com.drabefen.sdk.flow.tasks.GetNetConfigTask;
import com.drabefen.sdk.flow.tasks.LoginTask;
import com.drabefen.sdk.flow.tasks.PaasLoginTask;
import com.drabefen.sdk.flow.tasks.PaasOauthTask;
import com.drabefen.sdk.flow.tasks.PrivateLoginTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;
import com.drabefen.sdk.utils.MeetingCache;

import java.util.HashMap;
import java.util.Map;

public class LoginFlow {

    private FlowResultListener resultListener;
    /**
     * Overwritten on each login call. flowListener and loginPaasListener read it only when they
     * fire, so if a second login starts before the first ends, reports from both go to the newer
     * callback.
     */
    private LoginStateCallback loginStateCallback;

    public LoginFlow() {
        resultListener = new MeetingProFlowResultListener(SdkMeetingEntrance.getInstance().getContext());
    }

    /**
     * Nothing is built until the asynchronous entrance reply arrives. The credentials and grant
     * type are only carried into whichever procedure that reply selects.
     */
    public void login(String grantType, String userName, String password, LoginStateCallback callback) {
        loginStateCallback = callback;
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                // A failed entrance request reports a blocking failure at CONFIG_CENTER, with a
                // localized message for the code, and then fails the login. No procedure is built
                // in this case.
                flowListener.onBlockFailed(ProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result));
                callback.onFailed();
            }

            @Override
            public void onEntranceConfigRep(String platformType, String serverVersion, String address) {
                resultListener.onEntranceConfigRep(platformType, serverVersion, address);
                // The address may hold several config centers separated by semicolons. For example
                // "a;b" gives ["a","b"], and a value with no semicolon gives a one-element array.
                String[] configCenters = address.split(";");
                // Only the exact string public picks the public flow. Any other value, null
                // included, takes the private branch, because equals is called on the literal.
                if ("public".equals(platformType)) {
                    // 公有云登录流程
                    loginPublicServer(grantType, userName, password, configCenters, callback);
                } else {
                    // 私有云登录流程
                    ClientIdHelper.getInstance().isPrivateServerFor435(serverVersion);
                    loginPrivateServer(grantType, userName, password, configCenters, callback);
                }
            }
        });
    }

    /**
     * Hands a conflict reported by PaasLoginTask straight to the current login callback.
     */
    private PaasLoginTask.LoginPaasListener loginPaasListener = (conflict) -> loginStateCallback.onConflict(conflict);

    private Procedure loginPublicServer(String grantType, String userName, String password, String[] configCenters, LoginStateCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        LoginTask loginTask = new LoginTask(flowListener, resultListener, grantType, userName, password);
        GetLocalConfigTask configTask = new GetLocalConfigTask(flowListener, resultListener);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(flowListener, resultListener, loginPaasListener);

        // Each two-argument addTask places the second task after the first. Address lookup runs,
        // then login, which fans out to local config and local user info; the user-info branch
        // continues through network config, PaaS OAuth and PaaS login.
        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, loginTask);
        procedure.addTask(loginTask, configTask);
        procedure.addTask(loginTask, getLocalUserInfoTask);
        procedure.addTask(getLocalUserInfoTask, getNetConfigTask);
        procedure.addTask(getNetConfigTask, paasOauthTask);
        procedure.addTask(paasOauthTask, paasLoginTask);

        // The config center list is handed to the procedure as start data under the key
        // configCenter.
        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);

        // The caller receives the procedure before it starts, so it holds the handle from the
        // first task on.
        callback.onStart(procedure);
        procedure.start(new OnProcedureListener(){

            @Override
            public void onCompleted() {
                // Login status is set and credentials are saved before onSuccess, so the callback
                // already sees a logged-in state.
                PlatformConfig.getInstance().setLoginStatus(true);
                saveUserNameAndPassword(userName, password);
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {
                // Any failed task ends the login here; which task failed is not passed on.
                callback.onFailed();
            }
        }, map);

        return procedure;
    }

    private Procedure loginPrivateServer(String grantType, String userName, String password, String[] configCenters, LoginStateCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        PrivateLoginTask privateLoginTask = new PrivateLoginTask(flowListener, resultListener, userName, password, grantType);
        GetLocalConfigTask configTask = new GetLocalConfigTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        LoginTask loginTask = new LoginTask(flowListener, resultListener, grantType, userName, password);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);
        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(flowListener, resultListener, loginPaasListener);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, loginTask);
        // In the private graph, login fans out to both the private login task and local user info.
        // Private login in turn leads to local config and network config.
        procedure.addTask(loginTask, privateLoginTask);
        procedure.addTask(loginTask, getLocalUserInfoTask);
        procedure.addTask(privateLoginTask, configTask);
        procedure.addTask(privateLoginTask, getNetConfigTask);
        // The array form makes PaaS OAuth wait for both local user info and network config before
        // it runs.
        procedure.addTask(
                new Task[]{getLocalUserInfoTask, getNetConfigTask}, paasOauthTask);
        procedure.addTask(paasOauthTask, paasLoginTask);

        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // The private branch also requests front meeting rights from the server before it
                // marks the login complete.
                UserRightModel.getInstance().getFrontMeetingRightFromServer();
                PlatformConfig.getInstance().setLoginStatus(true);
                saveUserNameAndPassword(userName, password);
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task failedTask) {
                callback.onFailed();
            }
        }, map);
        return procedure;
    }

    private void saveUserNameAndPassword(String userName, String password) {
        MeetingCache cache = PlatformConfig.getInstance().getFastMeetingCache();
        cache.setUserName(userName);
        cache.setPassword(password);
    }

    /**
     * As a field initializer, this is built before the constructor body runs. It dereferences
     * loginStateCallback, so it must not fire before login has set that field.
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
