/*
 * Listener for entrance configuration: an error code, or a type, an extra value and configuration
 * values.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 入口配置的结果通知
 */
public interface EntranceConfigNotify {

    void onEntranceConfigFailed(int errorCode);

    void onEntranceConfigRep(String type, String extra, String configValues);
}
