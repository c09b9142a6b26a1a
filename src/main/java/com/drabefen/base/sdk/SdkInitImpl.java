/*
 * Default ISdkInitInterface implementation. Each method hands its arguments to a meeting SDK
 * singleton: SdkMeetingEntrance, PlatformConfig, UserRightModel or PaasOnlineManager. The class
 * keeps only fixed fields, the terminal values and umsKey, which it adds to the init calls.
 */
package com.drabefen.base.sdk;

import android.app.Application;

import com.drabefen.base.sdk.util.SdkAppUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.online.PaasOnlineManager;

/**
 * sdk 接口实现类
 */
public class SdkInitImpl implements ISdkInitInterface {

    //终端标识
    private int terminal = 23;
    //终端类型
    private String terminalType = "2";
    /**
     * Passed unchanged to both SdkMeetingEntrance.init and PlatformConfig.init, so the two init
     * paths use the same key.
     */
    private String umsKey = "YOUR_UMS_KEY";

    public SdkInitImpl() {
    }

    @Override
    public void initSdK(Application application, String appKey, String appSecret) {
        SdkMeetingEntrance.getInstance().init(application, appKey, appSecret, umsKey, terminal, terminalType);
    }

    @Override
    public void setClientIdInfo(String clientId, String clientSecret) {
        PlatformConfig.init(clientId, clientSecret, umsKey);
    }

    @Override
    public void setServer(String apiAddress, int port, SetServerCallback callback) {
        SdkMeetingEntrance.getInstance().setServer(apiAddress, port, callback);
    }

    @Override
    public void releaseSdK() {
        // Teardown runs in this order: clear cached user rights, mark the platform as logged out,
        // then log out of the PaaS online service.
        UserRightModel.getInstance().clear();
        PlatformConfig.getInstance().setLoginStatus(false);
        PaasOnlineManager.getInstance().logoutPaas();
    }

    @Override
    public String getSdKVersion() {
        // The version string comes from SdkAppUtils rather than from any field here.
        return SdkAppUtils.getAppVersionCode();
    }
}
