package com.drabefen.sdk.flow;

import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;

import java.util.List;

/**
 * <p>描述：全平台flow流程结果监听器</p>
 */
public interface FlowResultListener {

    /**
     * 入口配置信息返回结果
     *
     * @param platformType 平台类型
     * @param serverVersion 服务器版本
     * @param address 地址
     */
    default void onEntranceConfigRep(String platformType, String serverVersion, String address) {

    }

    /**
     * 私有服务器登录结果
     *
     * @param address 服务器地址
     * @param userName 用户名
     * @param password 密码
     */
    default void onPrivateLogin(String address, String userName, String password) {

    }

    /**
     * 免费共享服务登录结果
     *
     * @param info 免费共享服务器返回信息
     */
    default void onPaasOauth(PaasAuthInfo info) {

    }

    /**
     * 登录服务平台结果
     *
     * @param loginInfo 登录信息
     * @param userName 用户名
     * @param password 密码
     * @param grantType 授权类型
     */
    default void onLogin(LoginInfo loginInfo, String userName, String password, String grantType) {

    }

    /**
     * 登录服务平台后，返回地址列表
     *
     * @param serverAddressList 地址列表
     * @param configCenters 配置中心地址
     * @param configCenter 返回地址列表的配置中心地址
     */
    default void onGetAddress(List<ServerAddress> serverAddressList, String[] configCenters, String configCenter) {

    }

    /**
     * 获取用户信息结果
     *
     * @param currentUserInfo 用户信息
     */
    default void onGetUserInfo(CurrentUserInfo currentUserInfo) {

    }

    /**
     * 获取进会所需的房间信息结果
     *
     * @param preRoomInfo 房间信息
     */
    default void onGetRoomInfo(PreRoomInfo preRoomInfo) {

    }

    /**
     * 本地配置信息结果
     *
     * @param config 配置信息
     */
    default void onGetLocalConfig(ConfigLocalDto config) {

    }

    /**
     * 网络配置信息结果
     *
     * @param characteristicList 网络配置信息类型集合
     */
    default void onGetNetConfig(List<NetCharacteristic> characteristicList) {

    }

    /**
     * 本地激活结果
     *
     * @param info 当前绑定设备信息
     */
    default void onActive(ActiveDeviceModel info) {

    }
}
