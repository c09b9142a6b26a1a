/*
 * Obtains the PaaS authorization info that the PaaS login needs. When the FSP config state is off,
 * the task completes at once. Otherwise it picks one of two repository requests and runs it on a
 * new thread. On result code 1, the PaasAuthInfo goes to flowResultListener.onPaasOauth and to
 * complete(). An error or any other code is reported under GET_PAAS_OAUTH before failed() is
 * called.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取PaaS授权任务
 *
 */
public class PaasOauthTask extends BaseServerConfigTask {
    /**
     * When true, the open variant of the request is used, which sends the local user id; when
     * false, the plain request is used.
     */
    private boolean isOpenOauth;

    public PaasOauthTask(boolean isOpenOauth, FlowListener flowListener, FlowResultListener flowResultListener) {
        // The fourth argument takes the FSP config state read at construction time, while doWork
        // reads it again when it runs.
        super(flowListener, flowResultListener, "paasAuthInfo",
                ConfigChannelModel.getInstance().getFspConfigState());
        this.isOpenOauth = isOpenOauth;
    }

    @Override
    public void doWork(Task task) {
        if (!ConfigChannelModel.getInstance().getFspConfigState()) {
            complete();
            return;
        }

        flowListener.onProgress(ProcessStep.GET_PAAS_OAUTH);
        Observable<BaseResponse<PaasAuthInfo>> observable = null;
        if (isOpenOauth) {
            // The numeric local user id is turned into a string by concatenating it with "".
            observable = getRepository().openPaasOauth(UserManager.getInstance().getLocalUserID() + "");
        } else {
            observable = getRepository().paasOauth();
        }

        observable.subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<PaasAuthInfo>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        flowListener.onBlockFailed(ProcessStep.GET_PAAS_OAUTH, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<PaasAuthInfo> paasAuthInfoBaseResponse) {
                        // A null response fails without onBlockFailed, so the listener gets no
                        // code.
                        if (paasAuthInfoBaseResponse == null) {
                            failed();
                            return;
                        }

                        if (paasAuthInfoBaseResponse.getResCode() != 1) {
                            flowListener.onBlockFailed(ProcessStep.GET_PAAS_OAUTH,
                                    paasAuthInfoBaseResponse.getResCode(),
                                    paasAuthInfoBaseResponse.getResMessage());
                            failed();
                        } else {
                            // The same PaasAuthInfo goes to the listener first and then out as the
                            // task's result.
                            flowResultListener.onPaasOauth(paasAuthInfoBaseResponse.getResult());
                            complete(paasAuthInfoBaseResponse.getResult());
                        }
                    }
                });
    }
}
