/*
 * Three room product kinds; MeetingInfo.isCultivate treats the last two alike.
 */
package com.ixrodor.meeting.entities;

/**
 * 房间的产品类型，由客户端配置得出
 */
public enum ProductType {
    PRODUCT_TYPE_NORMAL,
    PRODUCT_TYPE_CULTIVATE,
    PRODUCT_TYPE_AUDIO_ONLY
}
