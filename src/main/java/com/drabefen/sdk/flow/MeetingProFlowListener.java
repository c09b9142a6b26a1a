/*
 * Handles flow step events for the mobile client. Progress events are only logged. Failures are
 * logged and then, for CHECK_UPDATE, LOGIN, GET_LOCAL_USER_INFO and PRIVATE_LOGIN, passed with the
 * application context and error code to a handler for that step; any other step stops after
 * logging.
 */
package com.drabefen.sdk.flow;

import android.content.Context;
import android.util.Log;

import com.drabefen.sdk.annotation.ProcessStep;

/**
 * <p>描述：移动版流程监听器</p>
 */
public class MeetingProFlowListener implements FlowListener {

    private static final String TAG = "MeetingProFlowListener";

    private Context context;
    private String grantType;

    public MeetingProFlowListener(Context context) {
        // Defaults the grant type to "password".
        this(context, "password");
    }

    public MeetingProFlowListener(Context context, String grantType) {
        // Keeps the application context rather than the caller's, so this listener holds no
        // activity; a null context throws here.
        this.context = context.getApplicationContext();
        this.grantType = grantType;
    }

    @Override
    public void onProgress(ProcessStep step) {
        Log.d(TAG, "onProgress: " + step);
    }

    @Override
    public void onBlockFailed(ProcessStep step, int error, String errorMsg) {
        Log.d(TAG, "onBlockFailed: " + step + " code=" + error + " msg=" + errorMsg);
        if (context == null) {
            return;
        }

        // A switch on a null step throws NullPointerException after the log line and before any
        // handler runs.
        switch (step) {
            case CHECK_UPDATE:
                onCheckUpdateFailed(context, error);
                break;
            case LOGIN:
                onLoginFailed(context, error);
                break;
            case GET_LOCAL_USER_INFO:
                onGetUserInfoFailed(context, error);
                break;
            case PRIVATE_LOGIN:
                onPrivateLoginFailed(context, error);
                break;
            default:
                break;
        }
    }

    private void onCheckUpdateFailed(Context context, int error) {

    }

    private void onPrivateLoginFailed(Context context, int error) {

    }

    private void onLoginFailed(Context context, int error) {

    }

    private void onGetUserInfoFailed(Context context, int error) {

    }
}
