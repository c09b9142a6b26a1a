/*
 * Holds one code-value pair, and flattens a list of such pairs into a map.
 */
package com.drabefen.sdk.repository.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台下发的一项网络特性（配置通道的键和值，如 fsp.login.enable）
 */
public class NetCharacteristic {
    private String code;
    private String value;

    public static Map<String, String> resultToMap(List<NetCharacteristic> characteristics) {
        Map<String, String> map = new HashMap<>();
        // A repeated code keeps the last value: codes a=1 then a=2 give {a=2}. An empty list gives
        // an empty map.
        for (NetCharacteristic characteristic : characteristics) {
            map.put(characteristic.code, characteristic.value);
        }
        return map;
    }
}
