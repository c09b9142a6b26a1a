/*
 * Maps an onBlockFailed error code to display text. One code gets the app's own string resource
 * and every other code gets the SDK's ErrorUtil text; both read the Context from
 * SdkMeetingEntrance.
 */
package com.example.meetingdemo.login;

import com.example.meetingdemo.R;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.utils.ErrorUtil;

public class LoginErrorUtil {

    /**
     * @return the text for an error code of onBlockFailed: an unknown room's own, else the SDK's
     */
    public static String getErrorSting(int errorCode) {
        if (errorCode == 20401) {
            return SdkMeetingEntrance.getInstance().getContext().getString(R.string.error_room_id_not_exist);
        }
        return ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), errorCode);
    }
}
