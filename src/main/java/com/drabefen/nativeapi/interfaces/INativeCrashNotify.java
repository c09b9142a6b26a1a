/*
 * Listener called when the native layer crashes; it receives no details.
 */
package com.drabefen.nativeapi.interfaces;

public interface INativeCrashNotify {
    void onNativeCrash();
}
