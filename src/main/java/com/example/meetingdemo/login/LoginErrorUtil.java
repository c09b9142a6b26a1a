package com.example.meetingdemo.login;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.utils.ErrorUtil;

public class LoginErrorUtil {

    /**
     * @return the SDK's text for an error code of onBlockFailed
     */
    public static String getErrorSting(int errorCode) {
        return ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), errorCode);
    }
}
