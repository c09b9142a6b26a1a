/*
 * Reads a whole asset file into one string and exposes three client configuration fields, product
 * ID, product name and client version, each taken from the ConfConfig singleton's client
 * configuration on every call.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ClientConfigUtils {

    /**
     * 读取assets目录下的文件，并且返回字符串
     * @param context      : 上下文
     * @param jsonFileName : json文件名
     * @return json字符串
     */
    public static String readConfigToString(Context context, String jsonFileName) {
        // Lines are appended with no separator, so line breaks are dropped; for example "{\n}"
        // comes back as "{}".
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(context.getAssets().open(jsonFileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (Exception e) {
            // Any failure, including a missing asset, is only printed, so the caller gets whatever
            // was read so far, which is an empty string when the open itself failed.
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 读取客户端配置的产品ID
     *
     * @return 产品ID
     */
    public static String getProductId() {
        // No value is kept in this class; every call goes through readClientConfig again.
        return ConfConfig.getInstance().readClientConfig().strProductID;
    }

    /**
     * 读取客户端配置的产品名字
     *
     * @return 产品名字
     */
    public static String getProductName() {
        return ConfConfig.getInstance().readClientConfig().strProductName;
    }

    /**
     * 读取客户端配置的APP版本号
     *
     * @return APP版本号
     */
    public static String getClientConfigAPPVersion() {
        return ConfConfig.getInstance().readClientConfig().strClientVersion;
    }
}
