/*
 * Exposes meeting SDK operations to uni-app JavaScript. initSDKAsyncFunc has to run first: it sets
 * the global event bridge, creates the loadingDialog that both login methods use without a null
 * check, starts the SDK and sets the server. Both login paths share passwordPromptCount and the
 * lazily created password dialog through showInputPasswordDialog. On success each path opens
 * MobileMeetingActivity. Only the real-name path starts it for a result, and onActivityResult
 * handles that result.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.example.meetingdemo.R;
import com.example.meetingdemo.callback.ExtraEvent;
import com.example.meetingdemo.dialog.DoubleButtonDialog;
import com.example.meetingdemo.dialog.InputPasswordDialog;
import com.example.meetingdemo.dialog.LoadingDialog;
import com.example.meetingdemo.login.JoinMeetingManager;
import com.example.meetingdemo.login.LoginErrorUtil;
import com.example.meetingdemo.login.LoginMeetingCallBack;
import com.example.meetingdemo.login.LoginStateUtil;
import com.example.meetingdemo.presenter.MeetingMoreMenuContainer;
import com.example.meetingdemo.ui.MobileMeetingActivity;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.open.pojo.InputPassword;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class HSTModule extends UniModule {
    private static final String TAG = "HSTModule";
    /**
     * Created on the first password prompt, then reused for every later prompt and login.
     */
    private InputPasswordDialog inputPasswordDialog;
    /**
     * Null until initSDKAsyncFunc runs; the login methods call it directly.
     */
    private LoadingDialog loadingDialog;
    private DoubleButtonDialog permissionDialog;
    private boolean isAnonymousLogin = false;
    /**
     * Counts password prompts since the last onStart. Any value above zero makes the next prompt
     * also show a check-password toast.
     */
    private int passwordPromptCount;
    /**
     * Identifies results from the meeting activity started by the real-name login path.
     */
    public static int REQUEST_CODE = 1000;

    @UniJSMethod(uiThread = true)
    public void initSDKAsyncFunc(JSONObject options, UniJSCallback callback) {
        // Each call registers a new handler. Every event is forwarded to JS as the global event
        // "HSTEvent", with a payload map holding name and data.
        MeetingMoreMenuContainer.SetExtraEvent(new ExtraEvent() {
            @Override
            public void emit(String name, Object data) {
                Map<String, Object> params = new HashMap<>();
                params.put("name", name);
                params.put("data", data);
                mUniSDKInstance.fireGlobalEventCallback("HSTEvent", params);
                Log.i(TAG, "HSTEvent: " + name);
            }
        });
        // The same context is cast to Activity below, so a context that is not an Activity throws
        // ClassCastException.
        loadingDialog = new LoadingDialog(mUniSDKInstance.getContext(),R.string.LOGIN);
        JSONObject data = new JSONObject();
        String sp_key_server_address;
        String sp_key_server_port;
        String sp_key_client_id;
        String sp_key_client_secret;
        // Each missing key falls back to a default. A key that is present with a null value passes
        // null through.
        if (options.containsKey("sp_key_server_address")) {
            sp_key_server_address = options.getString("sp_key_server_address");
        } else {
            sp_key_server_address = "meeting.example";
        }
        if (options.containsKey("sp_key_server_port")) {
            sp_key_server_port = options.getString("sp_key_server_port");
        } else {
            sp_key_server_port = "1089";
        }
        if (options.containsKey("sp_key_client_id")) {
            sp_key_client_id = options.getString("sp_key_client_id");
        } else {
            sp_key_client_id = "YOUR_CLIENT_ID";
        }
        if (options.containsKey("sp_key_client_secret")) {
            sp_key_client_secret = options.getString("sp_key_client_secret");
        } else {
            sp_key_client_secret = "YOUR_CLIENT_SECRET";
        }
        // initSdk runs before setServer so that the server is set on a started SDK.
        JoinMeetingManager.getInstance().initSdk(((Activity) mUniSDKInstance.getContext()).getApplication(), sp_key_client_id, sp_key_client_secret);
        // "code" is always "success". The actual outcome of setServer is added as "onSuccess" or
        // "onFailed" before the callback fires.
        data.put("code", "success");
        // The port must parse as an int; a non-numeric value throws NumberFormatException out of
        // this method. The JS callback is invoked once setServer has answered, with its result.
        JoinMeetingManager.getInstance().setServer(sp_key_server_address, Integer.parseInt(sp_key_server_port), new SetServerCallback() {
            @Override
            public void onSuccess() {
                data.put("onSuccess", true);
                if (callback != null) {
                    callback.invoke(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                data.put("onFailed", msg);
                if (callback != null) {
                    callback.invoke(data);
                }
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void realNameLoginAsyncFunc(JSONObject options, UniJSCallback callback) {
        // Missing keys give null here, which is passed on to loginAccount unchanged.
        String userName = options.getString("userName");
        String userPwd = options.getString("userPwd");
        String roomId = options.getString("roomId");

        // Collects one flag per login event. Only onFailed and onJoinMeetingSuccess invoke the
        // callback, so flags set by onConflict or onBlockFailed reach JS only if one of those
        // fires later.
        JSONObject data = new JSONObject();
        // Throws NullPointerException if initSDKAsyncFunc has not created loadingDialog yet.
        loadingDialog.show();
        JoinMeetingManager.getInstance().loginAccount(roomId, userName, userPwd, new LoginMeetingCallBack() {
            @Override
            public void onConflict(boolean needCompleteInfo) {
                Log.i("LoginMeetingCallBack", "onConflict: ");
                loadingDialog.dismiss();
                data.put("onConflict", true);
            }

            @Override
            public void onStart(Procedure procedure) {
                // Resets the prompt count at the start of each attempt, so the first prompt of an
                // attempt shows no toast.
                passwordPromptCount = 0;
                Log.i("LoginMeetingCallBack", "LoginMeeting onStart: ");
                loadingDialog.updateText(R.string.logging);
                loadingDialog.show();
                data.put("onStart", true);
            }

            @Override
            public void onState(int state) {
                Log.i("LoginMeetingCallBack", "onState: state is " + state);
                loadingDialog.updateText(LoginStateUtil.convertStateToString(state));

            }

            @Override
            public void onBlockFailed(ProcessStep processStep, int errorCode, String desc) {
                Log.i("LoginMeetingCallBack", "onState: onBlockFailed is " + processStep);
                ToastUtils.showShort(LoginErrorUtil.getErrorSting(errorCode));
                loadingDialog.dismiss();
                data.put("onBlockFailed", true);
            }

            @Override
            public void onFailed() {
                Log.i("LoginMeetingCallBack", "onFailed: ");
                loadingDialog.dismiss();
                data.put("onFailed", true);
                if (callback != null) {
                    callback.invoke(data);
                }
            }

            @Override
            public void onJoinMeetingSuccess() {
                Log.i("LoginMeetingCallBack", "onJoinMeetingSuccess: ");
                // The activity is only opened when the context is an Activity; the callback is
                // invoked in either case.
                if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                    Intent intent = new Intent(mUniSDKInstance.getContext(), MobileMeetingActivity.class);
                    intent.putExtra("EXTRA_ANONYMOUS_LOGIN", false);
                    // Tells the meeting activity whether a room id was given with this real-name
                    // login.
                    intent.putExtra("EXTRA_ANONYMOUS_LOGIN_WITH_ROOMID", !TextUtils.isEmpty(roomId));
                    ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
                }
                loadingDialog.dismiss();
                data.put("onSuccess", true);
                if (callback != null) {
                    callback.invoke(data);
                }
            }

            @Override
            public void onInputPassword(boolean isReinput, InputPassword inputPassword) {
                showInputPasswordDialog(isReinput, inputPassword);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void anonymousLoginAsyncFunc(JSONObject options, UniJSCallback callback) {
        String roomId = options.getString("roomId");
        String nickName = options.getString("nickName");
        String roomPwd = options.getString("roomPwd");

        JSONObject data = new JSONObject();
        loadingDialog.updateText(R.string.logging);
        loadingDialog.show();
        // The boolean true passed here is an argument of the SDK call, not the anonymous flag
        // stored in the Intent below.
        JoinMeetingManager.getInstance().loginRoomId(roomId, nickName, roomPwd, true, new JoinMeetingCallback() {
            @Override
            public void onStart(Procedure procedure) {
                passwordPromptCount = 0;
                Log.i(TAG, "onStart: ");
                data.put("onStart", true);
                loadingDialog.show();
            }

            @Override
            public void onState(int state, String desc) {
                Log.i(TAG, "onState: i is " + state);
                loadingDialog.updateText(LoginStateUtil.convertStateToString(state));

            }

            @Override
            public void onInputPassword(boolean isReinput, InputPassword inputPassword) {
                showInputPasswordDialog(isReinput, inputPassword);
            }

            @Override
            public void onBlockFailed(ProcessStep processStep, int errorCode, String desc) {
                Log.i(TAG, "onBlockFailed: processStep is " + processStep);
                ToastUtils.showShort(LoginErrorUtil.getErrorSting(errorCode));
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed: ");
                loadingDialog.dismiss();
                data.put("onFailed", true);
                if (callback != null) {
                    callback.invoke(data);
                }
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                data.put("onSuccess", true);
                if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                    Intent intent = new Intent(mUniSDKInstance.getContext(), MobileMeetingActivity.class);
                    // Started without a request code, so onActivityResult never sees REQUEST_CODE
                    // from this path.
                    intent.putExtra("EXTRA_ANONYMOUS_LOGIN", true);
                    ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
                }
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.invoke(data);
                }
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage() {

    }

    /**
     * Runs off the UI thread and returns {"code":"success"} to JS synchronously.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {

        JSONObject data = new JSONObject();
        data.put("code", "success");

        return data;
    }
    private void showInputPasswordDialog(boolean isReinput, InputPassword inputPassword) {
        // subscribeOn the main thread makes just emit, and the subscriber run, on the main thread,
        // where dialogs must be touched. SDK callbacks may arrive on other threads.
        Flowable.just(inputPassword).subscribeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            if (inputPasswordDialog == null) {
                inputPasswordDialog = InputPasswordDialog.showInputPwdDialog(mUniSDKInstance.getContext());
                // Registered only once, when the dialog is first created. The negative button
                // closes the loading dialog so the spinner does not stay after a cancel.
                inputPasswordDialog.setButtonCallback((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        loadingDialog.dismiss();
                    }
                });
            }
            inputPasswordDialog.update(isReinput, inputPassword);
            // The first prompt of an attempt sees 0 and shows no toast, then the count becomes 1.
            // A re-prompt sees 1, shows the toast and sets the count to 2.
            if (passwordPromptCount > 0) {
                ToastUtils.showShort(R.string.check_password);
            }
            inputPasswordDialog.show();
            passwordPromptCount++;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with REQUEST_CODE and a "respond" extra is logged here; every other result
        // goes to the superclass.
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")) {
            Log.e("TestModule", "原生页面返回----" + data.getStringExtra("respond"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
