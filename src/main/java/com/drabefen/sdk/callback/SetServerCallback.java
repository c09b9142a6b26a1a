/*
 * Reports whether setting the server succeeded, or failed with a code and description.
 */
package com.drabefen.sdk.callback;

public interface SetServerCallback {
    void onSuccess();

    void onFailed(int errorCode, String desc);
}
