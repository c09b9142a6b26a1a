package com.drabefen.nativeapi.interfaces;

/**
 * 声源定位的回调
 */
public interface AngleCallback {
}
