/*
 * Listener for fetching one's own room: step progress, the resulting RoomInfo, or a blocking
 * failure with a code.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.repository.bean.RoomInfo;

public interface MyRoomCallback {
    void onState(ProcessStep step);

    void onSuccess(RoomInfo data);

    void onBlockFailed(ProcessStep step, int errorCode, String desc);
}
