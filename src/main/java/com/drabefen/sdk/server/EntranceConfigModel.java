/*
 * Fetches the entrance address through a native EntranceConfig request and reports the outcome to
 * a caller-supplied EntranceConfigNotify. The one shared instance holds at most one request in
 * entranceConfig: requestEntranceConfig cancels the previous one, then starts a new one on the
 * main looper with timeOut and a proxy callback. The proxy releases the request before forwarding
 * success or failure, so the field is back to null once a result arrives.
 */
package com.drabefen.sdk.server;

import android.os.Looper;

import com.drabefen.nativeapi.interfaces.EntranceCallback;
import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.SdkErrorCode;

/**
 * 功能：获取入口地址的数据类
 */
public final class EntranceConfigModel {

    private static EntranceConfigModel instance = new EntranceConfigModel();

    public static EntranceConfigModel getInstance() {
        return instance;
    }

    private EntranceConfigModel() {}

    private EntranceConfig entranceConfig = null;

    int timeOut = 100000;

    /**
     * 获取入口地址
     * @param notify 拉取结果通知
     */
    public void requestEntranceConfig(EntranceConfigNotify notify) {
        // Starting a new request first releases the one held before it, so only the latest request
        // is kept in entranceConfig.
        cancel();

        ProxyEntranceConfigNotify proxy = new ProxyEntranceConfigNotify(notify);
        entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig(Looper.getMainLooper(), timeOut, proxy);
    }

    /**
     * Nulling the field makes repeated calls harmless; for example, cancel after a callback has
     * already released does nothing.
     */
    private void release() {
        if (entranceConfig != null) {
            entranceConfig.release();
            entranceConfig = null;
        }
    }

    public void cancel(){
        release();
    }

    /**
     * 拉取入口地址的回调，先释放资源 release()，再通过 notify 回调给客户端
     */
    private class ProxyEntranceConfigNotify implements EntranceCallback {

        /**
         * 取消拉取并以错误码 666 通知失败
         */
        public Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                EntranceConfigModel.getInstance().cancel();
                notify.onEntranceConfigFailed(SdkErrorCode.TIME_OUT);
            }
        };

        /**
         * 外部回调接口
         */
        private EntranceConfigNotify notify;

        ProxyEntranceConfigNotify(EntranceConfigNotify notify) {
            this.notify = notify;
        }

        /**
         * 拉取入口地址失败
         *
         * @param errorCode 错误码
         */
        @Override
        public void onEntranceRequestFailed(int errorCode) {
            // Release runs before notify so that a notify which immediately starts another request
            // does not have its new EntranceConfig released afterwards.
            release();
            // With a null notify the result is dropped, but the request is still released.
            if (notify != null) {
                notify.onEntranceConfigFailed(errorCode);
            }

        }

        /**
         * 拉取入口地址成功
         * @param address 入口地址
         */
        @Override
        public void onEntranceRequestRep(String platformType, String serverVersion,
                                         String address) {
            release();
            if (notify != null) {
                notify.onEntranceConfigRep(platformType, serverVersion, address);
            }
        }
    }
}
