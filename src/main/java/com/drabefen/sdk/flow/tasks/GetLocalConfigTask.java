/*
 * Fetches the local configuration from the repository on a new thread and passes it to
 * FlowResultListener.onGetLocalConfig before completing. A transport error or a non-zero response
 * code is reported as a GET_LOCAL_CONFIG failure and fails the task. A null response fails it
 * without a report.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.log.Logger;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取本地配置信息
 *
 */
public class GetLocalConfigTask extends BaseServerConfigTask {
    private static final String TAG = "GetLocalConfigTask";


    public GetLocalConfigTask(FlowListener flowListener, FlowResultListener flowResultListener) {
        super(flowListener, flowResultListener, "getLocalConfig", false);
    }

    @Override
    public void doWork(Task task) {

        flowListener.onProgress(ProcessStep.GET_LOCAL_CONFIG);

        // The subscription's Disposable goes into the shared compositeDisposable.
        Observable<BaseResponse<ConfigLocalDto>> res = getRepository().localConfig().subscribeOn(Schedulers.newThread());
        res.subscribe(new BaseObserver<BaseResponse<ConfigLocalDto>>() {
            @Override
            public void onError(Throwable e, int code) {
                Logger.info(TAG, "GetLocalConfigTask failed:" + e.getMessage());
                flowListener.onBlockFailed(ProcessStep.GET_LOCAL_CONFIG, code, e.getMessage());
                failed();
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseResponse<ConfigLocalDto> configLocalDtoBaseResponse) {

                // Code 0 is success; the result reaches the listener before complete() is called.
                if (configLocalDtoBaseResponse == null) {
                    failed();
                } else if (configLocalDtoBaseResponse.getCode()!=0) {
                    // On this path failed() comes before the log and report, the reverse of
                    // onError.
                    failed();

                    Logger.info(TAG, "GetLocalConfigTask failed:" + configLocalDtoBaseResponse.getMessage());
                    flowListener.onBlockFailed(ProcessStep.GET_LOCAL_CONFIG, configLocalDtoBaseResponse.getCode(), configLocalDtoBaseResponse.getMessage());

                } else {
                    flowResultListener.onGetLocalConfig(configLocalDtoBaseResponse.getResult());
                    complete();
                }
            }
        });
    }
}
