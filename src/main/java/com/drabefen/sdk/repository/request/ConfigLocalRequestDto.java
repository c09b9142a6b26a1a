/*
 * Fills a request body entirely in the constructor. The app key comes from ServerManager, the
 * feature version from ConfigModel, the product id from the client config read through ConfConfig,
 * and the device details from a new DeviceInfo, together with the caller's version. A timestamp
 * and a signature derived from these values are then added.
 */
package com.drabefen.sdk.repository.request;

import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.configcenter.ConfigModel;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.MD5Utils;

/**
 * @description: 查询本地缓存的配置文件是否是最新的请求体
 */
public class ConfigLocalRequestDto {

   private String appkey;
   private String version;
   private int  featureVersion;
   private String productid;
   /**
    * timestamp and sign have no setters or getters and are assigned only in the constructor.
    */
   private long timestamp;
   private String sign;
   private DeviceInfo deviceParams;

    public ConfigLocalRequestDto(String version) {
        setAppkey(ServerManager.getInstance().getUmsAppKey());
        setVersion(version);

        setFeatureVersion(ConfigModel.getInstance().getFeatureVersion());
        setDeviceParams(new DeviceInfo());
        setProductid(ConfConfig.getInstance().readClientConfig().strProductID);

        // These steps must follow setAppkey and setVersion because they read the values just set.
        // Calling either setter later changes the field but leaves sign computed from the old
        // value.
        timestamp = System.currentTimeMillis();
        // The app key appears twice, then the version, then the timestamp, joined as text. For app
        // key K, version V and timestamp 1000 the input is KKV1000, which is hashed and then
        // upper-cased.
        sign = appkey + appkey + version + timestamp;
        sign = MD5Utils.caclMd5(sign);
        sign = sign.toUpperCase();
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }



    public DeviceInfo getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceInfo deviceParams) {
        this.deviceParams = deviceParams;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
