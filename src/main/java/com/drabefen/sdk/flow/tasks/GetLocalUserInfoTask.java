/*
 * Requests the user currently logged in on the server, on a new thread. On success the user info
 * goes both to FlowResultListener.onGetUserInfo and to complete() as the task's output. Errors and
 * response codes other than 1 are reported as GET_LOCAL_USER_INFO failures, while a null response
 * fails the task without a report.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取当前登陆服务器端用户信息
 */
public class GetLocalUserInfoTask extends BaseServerConfigTask {

    public GetLocalUserInfoTask(FlowListener flowListener, FlowResultListener flowResultListener) {
        super(flowListener, flowResultListener, "getLocalUserInfo", true);
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.GET_LOCAL_USER_INFO);

        Observable<BaseResponse<CurrentUserInfo>> res = getRepository().getUserInfo().subscribeOn(Schedulers.newThread());
        res.subscribe(new BaseObserver<BaseResponse<CurrentUserInfo>>() {
            @Override
            public void onError(Throwable e, int code) {
                flowListener.onBlockFailed(ProcessStep.GET_LOCAL_USER_INFO, code, e.getMessage());
                failed();
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseResponse<CurrentUserInfo> currentUserInfoBaseResponse) {
                if (currentUserInfoBaseResponse == null) {
                    failed();
                } else {
                    // Unlike the config tasks, which test getCode against 0, success here is
                    // getResCode equal to 1.
                    if (currentUserInfoBaseResponse.getResCode() != 1) {
                        flowListener.onBlockFailed(ProcessStep.GET_LOCAL_USER_INFO, currentUserInfoBaseResponse.getResCode(), currentUserInfoBaseResponse.getResMessage());
                        failed();
                    } else {
                        flowResultListener.onGetUserInfo(currentUserInfoBaseResponse.getUserInfo());
                        // The user info is also passed to complete, so it travels with the task's
                        // completion and not only through the listener.
                        complete(currentUserInfoBaseResponse.getUserInfo());
                    }
                }
            }
        });
    }

}
