/*
 * Switches the SDK to a server given by host and port, or back to the default public server when
 * no host is given. A manual host is validated and stored in ServerManager, then checked by a
 * Procedure that runs the config center task before address lookup. A private result listener
 * records the entrance reply; when addresses arrive, it adds the server to ServerManager with its
 * platform type and updates the cache's server type. On completion, any active session is logged
 * out before success is reported.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkErrorCode;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.configcenter.ConfigModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.ConfigCenterTask;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.MeetingCache;

import java.util.List;

public class SetServerFlow {

    private Context context;
    private FlowListener flowListener;
    private FlowResultListener flowResultListener;

    public SetServerFlow(Context context) {
        this.context = context;
        flowListener = new MeetingProFlowListener(context);
    }

    /**
     * Returns the started procedure, or null when the call ends at once through the default-server
     * path or a rejected argument.
     */
    public Procedure setServer(String host, int port, SetServerCallback callback) {
        if (TextUtils.isEmpty(host)) {
            saveDefaultServer();
            callback.onSuccess();
            return null;
        }
        // The trimmed value is validated and used from here on.
        String serverAddress = host.trim();
        // A host made only of spaces passes the empty check above, but it trims to empty and fails
        // here.
        if (!isServerAddress(serverAddress)) {
            callback.onFailed(SdkErrorCode.INVALID_PARAM, "服务器格式错误");
            return null;
        }
        // Ports 0 through 65535 are accepted; -1 or 65536 fail with INVALID_PARAM.
        if (port < 0 || port > 65535) {
            callback.onFailed(SdkErrorCode.INVALID_PARAM, "端口超出范围错误");
            return null;
        }
        // A new listener is built per call so that it carries this host and port into
        // onGetAddress.
        flowResultListener = new MyFlowResultListener(context, serverAddress, port);

        // 保存服务器到ServerManager数据缓存中
        ServerManager.getInstance().setManualServer(serverAddress, port);

        Procedure procedure = new Procedure();
        ConfigCenterTask configCenterTask = new ConfigCenterTask(serverAddress, port, flowListener, flowResultListener);
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, flowResultListener);

        procedure.addTask(configCenterTask);
        procedure.addTask(configCenterTask, getAddressTask);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                if (PlatformConfig.getInstance().isLoginStatus()) {
                    // 如果已登录。立刻执行注销
                    SdkMeetingEntrance.getInstance().logout();
                }
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task failedTask) {
                // The error code is always -1, and the message is the failed task's name.
                callback.onFailed(-1, failedTask.getName());
            }
        });

        return procedure;
    }

    /**
     * Resets the cache's server type to public and selects ServerManager's default server before
     * the config caches are refreshed.
     */
    private void saveDefaultServer() {
        PlatformConfig platformConfig = PlatformConfig.getInstance();
        MeetingCache cache = platformConfig.getFastMeetingCache();
        cache.setServerType("public");
        ServerManager.getInstance().setCurDefaultFmServer();

        // 刷新配置文件的featureVersion
        ConfigModel.getInstance().freshFeatureVersion();
        // 清空配置中心下发缓存数据
        ConfigChannelModel.getInstance().clear();
    }

    /**
     * Requires at least one dot, with no leading, trailing or doubled dot. So a.b passes, while
     * ab, .a.b, a.b. and a..b fail.
     */
    private static boolean isServerAddress(String address) {
        return !TextUtils.isEmpty(address)
                && !address.startsWith(".")
                && !address.endsWith(".")
                && !address.contains("..")
                && address.contains(".");
    }

    private class MyFlowResultListener extends MeetingProFlowResultListener {

        private String host;
        private int port;
        private String platformType, serverVersion;

        public MyFlowResultListener(Context context, String host, int port) {
            super(context);
            this.host = host;
            this.port = port;
        }

        @Override
        public void onEntranceConfigRep(String platformType, String serverVersion, String address) {
            super.onEntranceConfigRep(platformType, serverVersion, address);
            // onGetAddress reads these two fields, so the entrance reply must arrive first; until
            // then they are null and would be passed on as null.
            this.platformType = platformType;
            this.serverVersion = serverVersion;
        }

        @Override
        public void onGetAddress(List<ServerAddress> addressList, String[] addressArray, String activeServer) {
            super.onGetAddress(addressList, addressArray, activeServer);
            // 将配置中心加入到ServerManager数据缓存中
            ServerManager.getInstance().addServer(host, port, platformType, serverVersion, activeServer);
            PlatformConfig.getInstance().getFastMeetingCache().setServerType(platformType);
        }
    }
}
