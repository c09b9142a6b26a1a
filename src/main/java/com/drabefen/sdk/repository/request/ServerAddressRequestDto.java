/*
 * Carries only the app version, stored in the field named version.
 */
package com.drabefen.sdk.repository.request;

/**
 * 向配置中心查询服务地址的请求
 */
public class ServerAddressRequestDto {
    private final String version;

    public ServerAddressRequestDto(String appVersionName) {
        this.version = appVersionName;
    }
}
