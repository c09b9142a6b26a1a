/*
 * Logs a terminal in through the repository's terminalLogin request, using a password derived from
 * its serial number and user id instead of one typed by a user. The user id comes from the
 * constructor or, when that is empty, from the first ActiveDeviceModel in inputParam. The request
 * runs on the io scheduler. A LoginInfo reply goes to flowResultListener.onLogin with the resolved
 * id and derived password, then to complete(). An error or a null reply is reported under LOGIN
 * before failed() is called.
 */
package com.drabefen.sdk.flow.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.utils.MD5Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TerminalLoginTask extends BaseServerConfigTask {
    private String grantType;
    private String serialNumber;
    private String userId;

    public TerminalLoginTask(FlowListener flowListener,
                             FlowResultListener flowResultListener,
                             String grantType, String userId, String serialNumber) {
        super(flowListener, flowResultListener, "login", true);
        this.grantType = grantType;
        this.serialNumber = serialNumber;
        this.userId = userId;
    }

    /**
     * Returns the installed version name of the context's own package, or an empty string when the
     * package manager cannot find it.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.LOGIN);
        String tempUserId = userId;
        // An empty constructor id means the id is resolved from inputParam each time doWork runs.
        if (TextUtils.isEmpty(userId)) {
            ActiveDeviceModel activeDeviceModel = null;
            for (String key : inputParam.keySet()) {
                Object value = inputParam.get(key);
                if (value instanceof ActiveDeviceModel) {
                    activeDeviceModel = (ActiveDeviceModel) value;
                    break;
                }
            }
            tempUserId = activeDeviceModel.getUserId();
        }
        // The password is the MD5 of the serial number followed by the user id. For example,
        // serial "SN1" and user "42" hash "SN142".
        String password = MD5Utils.caclMd5(serialNumber.concat(tempUserId));
        // tempUserId is reassigned above, so this effectively final copy is what lets the
        // anonymous observer capture the resolved id.
        String finalTempUserId = tempUserId;
        getRepository().terminalLogin(grantType, tempUserId, password)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<LoginInfo>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        flowListener.onBlockFailed(ProcessStep.LOGIN, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        if (loginInfo == null) {
                            // A null LoginInfo gets code -1 and an empty message, since there is
                            // no server code to report.
                            flowListener.onBlockFailed(ProcessStep.LOGIN, -1, "");
                            failed();
                            return;
                        }

                        // onLogin receives the resolved id and the derived hash in the user-name
                        // and password positions, not the raw serial number.
                        flowResultListener.onLogin(loginInfo, finalTempUserId, password, grantType);

                        complete(loginInfo);
                    }
                });
    }
}
