/*
 * Applies the results of platform flow steps to the SDK's shared singletons. Server addresses go
 * to ServerManager, and login and user data go to PlatformConfig and the cached LoginParam. Local,
 * network and activation config go to ConfigModel or ConfigChannelModel. Each callback works only
 * with the data it receives and those singletons. The private-login and PaaS callbacks take no
 * action here.
 */
package com.drabefen.sdk.flow;

import android.content.Context;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.configcenter.ConfigModel;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：流程监听器</p>
 */
public class MeetingProFlowResultListener implements FlowResultListener {

    private Context context;

    public MeetingProFlowResultListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onEntranceConfigRep(String platformType, String serverVersion, String address) {
        Log.d("ConfigCenter", "onEntranceConfigRep platformType: " + platformType + ". address: " + address);
        // The last successful login address is marked public only when the platform type is
        // "public" and the current server is not an FM server; any other combination leaves the
        // server list alone.
        if ("public".equals(platformType) &&
                !ServerManager.getInstance().isCurFMServer()) {
            // 此时使用的是公有云地址，则上次登录成功地址认为也是公有云地址
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            String loginAddress = loginParam.strLastServerAddr;
            ServerManager.getInstance().addPublicServer(loginAddress);
        }
    }

    @Override
    public void onGetAddress(List<ServerAddress> serverAddressList, String[] configCenters, String configCenter) {
        Map<String, String> urls = new HashMap<>();
        // A null list throws here. When two entries share a type, the later one overwrites the
        // earlier URL in the map.
        for (ServerAddress serverAddress : serverAddressList) {
            // Entries with a null or empty address list are skipped, which also keeps the get(0)
            // below from failing.
            if (serverAddress.getAddresses() == null || serverAddress.getAddresses().size() < 1) {
                continue;
            }
            // An H5 entry expands into up to three keys, one per page, and uses only PC addresses.
            // For example, an address with attrs {terminal: PC, page: register} stores its URL
            // under MEETING_H5_REGISTER_PAGE, and nothing is stored under MEETING_H5_PAGE itself.
            if ("MEETING_H5_PAGE".equals(serverAddress.getType())) {
                // h5链接，取得PC对应地址
                for (ServerAddress.Address address : serverAddress.getAddresses()) {
                    Map<String, Object> attrs = address.getAttrs();
                    if (attrs == null) {
                        continue;
                    }
                    if (!"PC".equals(attrs.get("terminal"))) {
                        continue;
                    }
                    Object page = attrs.get("page");
                    // If two PC addresses name the same page, the later one wins because put
                    // overwrites.
                    if ("register".equals(page)) {
                        urls.put("MEETING_H5_REGISTER_PAGE", address.getUrl());
                    } else if ("meetingDetail".equals(page)) {
                        urls.put("MEETING_H5_MEETING_DETAIL_PAGE", address.getUrl());
                    } else if ("createMeeting".equals(page)) {
                        urls.put("MEETING_H5_CREATE_MEETING_PAGE", address.getUrl());
                    }
                }
            } else {
                // 获取地址数组中第一项地址
                urls.put(serverAddress.getType(), serverAddress.getAddresses().get(0).getUrl());
            }
        }
        // The map is passed once after the loop, so ServerManager receives the whole batch in a
        // single update.
        ServerManager.getInstance().updateAddress(urls);
    }

    @Override
    public void onGetLocalConfig(ConfigLocalDto config) {
        // Only a config not marked latest is written to file and then pushed to the frame core; a
        // config marked latest is ignored.
        if (!config.isLatest()) {
            ConfigModel.getInstance().setLocalConfigToFile(config);
            ConfigModel.getInstance().setToFrameCore(config);
        }
    }

    @Override
    public void onGetRoomInfo(PreRoomInfo preRoomInfo) {
        // A null room info is replaced by an empty one, so the company id is still set, to
        // whatever a fresh PreRoomInfo holds.
        if (preRoomInfo == null) {
            preRoomInfo = new PreRoomInfo();
        }
        PlatformConfig.getInstance().setCompanyId(preRoomInfo.getCompanyId());
    }

    @Override
    public void onGetNetConfig(List<NetCharacteristic> netCharacteristics) {
        if (netCharacteristics == null) {
            return;
        }
        ConfigChannelModel configModel = ConfigChannelModel.getInstance();
        // Clearing first makes the new map replace the previous channel config instead of merging
        // with it.
        configModel.clear();
        configModel.setConfigByMap(NetCharacteristic.resultToMap(netCharacteristics));
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLogin(LoginInfo loginInfo, String userName, String password, String grantType) {
        // A null loginInfo throws when the token is read.
        PlatformConfig.getInstance().setLoginInfo(loginInfo);
        PlatformConfig.getInstance().setUserName(userName);
        PlatformConfig.getInstance().setPassword(password);

        LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The token is written both to the cached LoginParam and to PlatformConfig. The cache is
        // then stored back and persisted, so later reads of the login parameters carry the new
        // token.
        loginInfoFromCache.token = loginInfo.getToken();
        PlatformConfig.getInstance().setToken(loginInfo.getToken());
        ConfDataContainer.getInstance().setLoginInfoToCache(loginInfoFromCache);

        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    @Override
    public void onGetUserInfo(CurrentUserInfo currentUserInfo) {
        // A null user info is stored first and then throws when its company id is read.
        PlatformConfig.getInstance().setCurrentUserInfo(currentUserInfo);
        PlatformConfig.getInstance().setCompanyId(currentUserInfo.getCompanyId());
    }

    @Override
    public void onPrivateLogin(String address, String userName, String password) {

    }

    @Override
    public void onPaasOauth(PaasAuthInfo info) {

    }

    @Override
    public void onActive(ActiveDeviceModel info) {
        ConfigModel.getInstance().saveActiveInfo(info);
    }
}
