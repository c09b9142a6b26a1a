/*
 * Logs in with a grant type, user name and password through the repository and reports the outcome
 * to the flow. The request is subscribed on the io scheduler. A LoginInfo reply is passed,
 * together with the credentials used, to flowResultListener.onLogin and then to complete(). An
 * error or a null reply calls onBlockFailed under LOGIN and then failed().
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.LoginInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录任务
 *
 */
public class LoginTask extends BaseServerConfigTask {

    /**
     * The credentials are kept as given and handed back unchanged to onLogin on success.
     */
    private String grantType;
    private String userName;
    private String password;

    public LoginTask(FlowListener flowListener,
                     FlowResultListener flowResultListener,
                     String grantType, String userName, String password) {
        super(flowListener, flowResultListener, "login", true);
        this.grantType = grantType;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.LOGIN);
        getRepository().login(grantType, userName, password)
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
                        // A null LoginInfo is reported with code -1 and an empty message, since
                        // there is no server code to pass on.
                        if (loginInfo == null) {
                            flowListener.onBlockFailed(ProcessStep.LOGIN, -1, "");
                            failed();
                            return;
                        }

                        // The listener is called before complete(), so it already holds the login
                        // result when the task finishes.
                        flowResultListener.onLogin(loginInfo, userName, password, grantType);

                        complete(loginInfo);
                    }
                });
    }
}
