/*
 * Reports screen-share viewer events as a code plus pos and pData values.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 屏幕共享接收端的回调
 */
public interface VncViewMPNotify {
    void onVncViewMPNotify(int code, long pos, long pData);
}
