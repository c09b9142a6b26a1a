/*
 * Receives the outcome of an entrance request: an error code on failure, or three URLs on success.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * EntranceConfig 的回调
 */
public interface EntranceCallback {

    void onEntranceRequestFailed(int errorCode);

    void onEntranceRequestRep(String strEntranceURL, String strPersonalizeUrl, String whatsNewUrl);
}
