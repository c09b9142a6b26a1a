/*
 * Carries a company ID and the app version. The version is stored in the field named version,
 * which serialization by field name uses as the key.
 */
package com.drabefen.sdk.repository.request;

/**
 * 查询网络特性的请求
 */
public class ConfigNetRequestDto {
    private final int companyId;
    private final String version;

    public ConfigNetRequestDto(int companyId, String appVersionName) {
        this.companyId = companyId;
        this.version = appVersionName;
    }
}
