/*
 * Runs the configuration step of a server setup flow. With no host it selects the default FM
 * server and completes at once; otherwise it asks the entrance config model for configuration. A
 * reply is forwarded to the flow result listener, and its semicolon-separated values complete the
 * task as a string array; a failure is logged, reported as a CONFIG_CENTER block failure with a
 * localised message, and fails the task.
 */
package com.drabefen.sdk.flow.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ErrorUtil;

public class ConfigCenterTask extends BaseServerConfigTask {

    private String host;
    private int port;
    private boolean isFmServer;

    public ConfigCenterTask(String host, int port, FlowListener flowListener, FlowResultListener flowResultListener) {
        super(flowListener, flowResultListener, "configCenter", true);
        this.host = host;
        this.port = port;
        // A null or empty host selects the default-server path, e.g. host "" gives isFmServer
        // true.
        this.isFmServer = TextUtils.isEmpty(host);
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.CONFIG_CENTER);
        if (isFmServer) {
            // no host: use the default FM server
            ServerManager.getInstance().setCurDefaultFmServer();
            // Completes with no result, unlike the config path which completes with the parameter
            // array.
            complete();
            return;
        }

        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                flowListener.onBlockFailed(ProcessStep.CONFIG_CENTER, result,
                                ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result));
                task.failed();
            }

            @Override
            public void onEntranceConfigRep(String type, String extra, String configValues) {
                // The listener receives the raw values before they are split.
                flowResultListener.onEntranceConfigRep(type, extra, configValues);
                String[] params = configValues.split(";");
                task.complete(params);
            }
        });
    }

    /**
     * The config request is not tracked in the disposable set, so this override replaces the base
     * clearing with nothing.
     */
    @Override
    public void onCancel() {

    }
}
