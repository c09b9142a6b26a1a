/*
 * Snapshot of the current device taken at construction. The id comes from DeviceUtils using the
 * SDK context, the brand, maker, model, OS version and board from android.os.Build, and the GPU,
 * memory, sound, video and camera fields are set to the literal unknown. equals compares all
 * thirteen string fields and hashCode sums their hashes, so two snapshots of the same device
 * compare equal.
 */
package com.drabefen.sdk.repository.request;

import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.utils.DeviceUtils;

import java.io.Serializable;

/**
 * @description: 设备信息
 */
public class DeviceInfo implements Serializable {

    public String deviceId;

    public String deviceName;

    public String osVersion;

    public String manufacturer;

    public String brand;

    public String deviceModel;

    public String os;

    public String cpuModel;

    public String soundCardModel;

    public String videoCardModel;

    public String memoryModel;

    public String camaraModel;

    public String gpuModel;

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting streams written before a
     * field change; fields absent from a stream take their defaults.
     */
    public static final long serialVersionUID = 0L;

    public DeviceInfo() {
        // An exception at any step stops filling at that point and is only logged, leaving every
        // later field null. If getDeviceId throws, for example, all thirteen fields stay null.
        try {
            deviceId  = DeviceUtils.getDeviceId(SdkMeetingEntrance.getInstance().getContext());
            brand = Build.BRAND;
            manufacturer = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            // deviceName reuses Build.MODEL, so it always equals deviceModel.
            deviceName = Build.MODEL;
            os = DeviceUtils.getOsWithPrefix();
            osVersion = Build.VERSION.RELEASE;
            // cpuModel holds Build.BOARD, the board name, not a processor identifier.
            cpuModel = Build.BOARD;
            // These five are constants, so they never tell two devices apart in equals or
            // hashCode.
            gpuModel = "unknown";
            memoryModel = "unknown";
            soundCardModel = "unknown";
            videoCardModel = "unknown";
            camaraModel = "unknown";
        }catch (Exception e){
            Logger.info("DeviceInfo", e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return false ;
        }

        if (this == obj){
            return true ;
        }

        // instanceof accepts subclasses, unlike an exact getClass comparison.
        if (!(obj instanceof DeviceInfo)){
            return false;
        }

        DeviceInfo deviceInfo = (DeviceInfo) obj ;
        // Each call is made on this instance's field, so every field here must be non-null. A null
        // field in the other instance just makes that comparison false.
        return deviceId.equals(deviceInfo.deviceId)
                && brand.equals(deviceInfo.brand)
                && manufacturer.equals(deviceInfo.manufacturer) //设备制造商
                && deviceModel.equals(deviceInfo.deviceModel) //设备型号
                && deviceName.equals(deviceInfo.deviceName) //设备名称
                && os.equals(deviceInfo.os) //opearting系统
                && osVersion.equals(deviceInfo.osVersion) //opearting系统版本号
                && cpuModel.equals(deviceInfo.cpuModel) //主板
                && gpuModel.equals(deviceInfo.gpuModel) //gpu model
                && memoryModel.equals(deviceInfo.memoryModel) //memory model
                && soundCardModel.equals(deviceInfo.soundCardModel) //sound card model
                && videoCardModel.equals(deviceInfo.videoCardModel) //video card model
                && camaraModel.equals(deviceInfo.camaraModel) ;  //camara model
    }

    @Override
    public int hashCode() {
        // Adding the hashes is order-insensitive and wraps silently on int overflow. Swapping the
        // values of two fields gives the same hash, while equal objects still hash equally.
        return deviceId.hashCode() + brand.hashCode() + manufacturer.hashCode()
                + deviceModel.hashCode() + deviceName.hashCode() + os.hashCode()
                + osVersion.hashCode() + cpuModel.hashCode() + gpuModel.hashCode()
                + memoryModel.hashCode() + soundCardModel.hashCode() + videoCardModel.hashCode()
                + camaraModel.hashCode();
    }

    @Override
    public String toString() {
        // Fields are listed in declaration order and each value is quoted, so a null field prints
        // as 'null'.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", soundCardModel='" + soundCardModel + '\'' +
                ", videoCardModel='" + videoCardModel + '\'' +
                ", memoryModel='" + memoryModel + '\'' +
                ", camaraModel='" + camaraModel + '\'' +
                ", gpuModel='" + gpuModel + '\'' +
                '}';
    }
}
