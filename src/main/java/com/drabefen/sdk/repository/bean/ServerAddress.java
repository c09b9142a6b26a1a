/*
 * Holds one service type with its list of addresses, each a URL plus free-form attributes whose
 * values may be of any type.
 */
package com.drabefen.sdk.repository.bean;

import java.util.List;
import java.util.Map;

/**
 * 配置中心返回的一类服务的地址，type 为 ServerAddressConstant 中的接口名
 */
public class ServerAddress {
    private String type;
    /**
     * Null, not empty, if the response had no addresses.
     */
    private List<Address> addresses;

    public String getType() {
        return type;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public static class Address {
        private String url;
        /**
         * 地址的属性，如 terminal、page
         */
        private Map<String, Object> attrs;

        public String getUrl() {
            return url;
        }

        public Map<String, Object> getAttrs() {
            return attrs;
        }
    }
}
