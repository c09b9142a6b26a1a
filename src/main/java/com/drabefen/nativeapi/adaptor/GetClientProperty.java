package com.drabefen.nativeapi.adaptor;

/**
 * 供底层查询客户端属性（如设备信息）的接口
 */
public interface GetClientProperty {
    /**
     * @param propertyName 属性名
     * @return 属性值，未知时为 null
     */
    String getPropertyValue(String propertyName);
}
