/*
 * Updates the user's device name in two stages: it first asks the entrance config model for the
 * configuration, then runs a workflow procedure that fetches an address and then pushes the new
 * name. The config reply's value string is split on semicolons and handed to the procedure under
 * the "configCenter" key, and the reply's type picks which of the two builders runs. The callback
 * given to updateUserInfo is kept in a field, so the shared flow listener can report failures from
 * the config request or either task to the same caller. Success is reported only when the
 * procedure completes.
 */
package com.drabefen.sdk.flow.premeeting;

import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.UpdateUserInfoTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoFlow {

    /**
     * Result listener handed to every task built here; it is created with the SDK context when
     * this object is constructed, so the entrance singleton must already hold a context by then.
     */
    private FlowResultListener resultListener = new MeetingProFlowResultListener(SdkMeetingEntrance.getInstance().getContext());

    /**
     * Block failures from the config request and from both tasks go to the callback stored by the
     * latest updateUserInfo call; progress steps are ignored.
     */
    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onBlockFailed(ProcessStep step, int result, String msg) {
            callback.onFailed(result, msg);
        }

        @Override
        public void onProgress(ProcessStep step) {

        }
    };

    private UpdateDeviceNameCallback callback;

    /**
     * Returns at once, without calling the callback, when the platform is not in a logged-in
     * state.
     */
    public void updateUserInfo(String deviceName, UpdateDeviceNameCallback callback) {
        // is need to log in
        if (!PlatformConfig.getInstance().isLoginStatus()) {
            return;
        }

        // Set before the request starts so flowListener can reach it when the config request fails
        // asynchronously.
        this.callback = callback;

        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {

            @Override
            public void onEntranceConfigFailed(int result) {
                flowListener.onBlockFailed(ProcessStep.CONFIG_CENTER, result,
                        ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result));
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
            }

            @Override
            public void onEntranceConfigRep(String type, String extra, String configValues) {
                // For example "a;b;c" becomes three parameters, and a value with no semicolon
                // gives a one-element array.
                String[] params = configValues.split(";");
                // Only the exact type "public" takes the public path; any other type, including
                // null, takes the private one.
                if ("public".equals(type)) {
                    updatePublicUserInfo(deviceName, params, callback);
                } else {
                    updatePrivateUserInfo(deviceName, params, callback);
                }
            }
        });
    }

    private Procedure updatePrivateUserInfo(String deviceName, String[] params, UpdateDeviceNameCallback callback) {
        Procedure procedure = new Procedure();

        // 获取地址
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        // 更新昵称
        UpdateUserInfoTask updateUserInfoTask = new UpdateUserInfoTask(flowListener, resultListener, deviceName);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask,updateUserInfoTask);

        Map<String, Object> request = new HashMap<>();
        // The split config values become the procedure's request under "configCenter", the same
        // name ConfigCenterTask gives itself.
        request.put("configCenter", params);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Success comes only from the procedure's completion, never directly from the
                // config reply.
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {

            }
        }, request);
        return procedure;
    }

    /**
     * Builds the same task pair and request as updatePrivateUserInfo and returns the started
     * procedure.
     */
    private Procedure updatePublicUserInfo(String deviceName, String[] params, UpdateDeviceNameCallback callback) {

        Procedure procedure = new Procedure();

        // 获取地址
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        // 更新昵称
        UpdateUserInfoTask updateUserInfoTask = new UpdateUserInfoTask(flowListener, resultListener, deviceName);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask,updateUserInfoTask);

        Map<String, Object> request = new HashMap<>();
        request.put("configCenter", params);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {

            }
        }, request);
        return procedure;
    }
}
