/*
 * Runs the update-user-info step of a flow. It reports progress, then sends the device name and
 * the current user's name to the repository on an IO thread and handles the reply on the Android
 * main thread. A reply with result code 1 hands the user info to flowResultListener and finishes
 * the task with complete(). A stream error, or a reply with any other code, is reported through
 * onBlockFailed and then ends in failed(). A null reply ends in failed() without any onBlockFailed
 * report.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 更新当前用户信息
 * 成功后通过 onGetUserInfo 回调用户信息
 */
public class UpdateUserInfoTask extends BaseServerConfigTask {

    /**
     * Set once in the constructor and sent unchanged with every update request this task makes.
     */
    private String deviceName;

    public UpdateUserInfoTask(FlowListener flowListener,
                              FlowResultListener flowResultListener,
                              String deviceName) {
        super(flowListener, flowResultListener, "active", true);
        this.deviceName = deviceName;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.UPDATE_USER_INFO);
        // The user name is read from PlatformConfig when doWork runs, so getCurrentUserInfo must
        // already be non-null at that point.
        getRepository().updateUserInfo(deviceName, PlatformConfig.getInstance().getCurrentUserInfo().getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CurrentUserInfo>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        // code is the HTTP status for HttpException, otherwise
                        // BaseObserver.NONE_HTTP_ERROR; a timeout, for example, reports -1 with
                        // the exception message.
                        flowListener.onBlockFailed(ProcessStep.UPDATE_USER_INFO, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited compositeDisposable.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CurrentUserInfo> response) {
                        // A null reply fails silently, so the flow listener gets no code or
                        // message for this case.
                        if (response == null) {
                            failed();
                            return;
                        }
                        // Only result code 1 counts as success; for example, code 0 sends 0 and
                        // the server message to onBlockFailed and then fails.
                        if (response.getResCode() != 1) {
                            flowListener.onBlockFailed(ProcessStep.UPDATE_USER_INFO,
                                    response.getResCode(), response.getResMessage());
                            failed();
                            return;
                        }
                        // The user info is delivered before complete() is called with the response
                        // result.
                        flowResultListener.onGetUserInfo(response.getUserInfo());
                        complete(response.getResult());
                    }
                });
    }
}
