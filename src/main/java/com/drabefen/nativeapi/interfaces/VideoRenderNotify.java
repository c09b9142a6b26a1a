/*
 * Reports render events as a type code with two long parameters.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 视频渲染的回调（在 native 线程中）
 */
public interface VideoRenderNotify {
    void onVideoRenderNotify(int type, long param1, long param2);
}
