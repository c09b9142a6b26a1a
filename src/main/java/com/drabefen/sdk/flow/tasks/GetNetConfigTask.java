/*
 * Loads the list of network characteristics from the repository on a new thread and gives it to
 * FlowResultListener.onGetNetConfig before completing. Transport errors are logged and, like
 * non-zero response codes, reported as GET_NET_CONFIG failures before the task fails. A null
 * response fails it without a report.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.log.Logger;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.NetCharacteristic;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 获取网络配置信息
 */

public class GetNetConfigTask extends BaseServerConfigTask {

    private static final String TAG = "GetNetConfigTask";


    public GetNetConfigTask(FlowListener flowListener, FlowResultListener flowResultListener) {
        super(flowListener, flowResultListener, "getNetConfig", false);
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(ProcessStep.GET_NET_CONFIG);
        // The request runs on a new thread, so doWork returns at once and the task ends later from
        // the observer.
        Observable<BaseResponse<List<NetCharacteristic>>> res = getRepository().netConfig().subscribeOn(Schedulers.newThread());
        res.subscribe(new BaseObserver<BaseResponse<List<NetCharacteristic>>>() {
            @Override
            public void onError(Throwable e, int code) {
                Logger.info(TAG, "GetNetConfigTask Failed:" + e.getMessage());
                flowListener.onBlockFailed(ProcessStep.GET_NET_CONFIG, code, e.getMessage());
                failed();
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseResponse<List<NetCharacteristic>> listBaseResponse) {
                if (listBaseResponse == null) {
                    failed();
                } else {
                    // Code 0 is success; any other code is passed to the flow listener with its
                    // message.
                    if (listBaseResponse.getCode() != 0) {
                        flowListener.onBlockFailed(ProcessStep.GET_NET_CONFIG, listBaseResponse.getCode(), listBaseResponse.getMessage());
                        failed();
                    } else {
                        flowResultListener.onGetNetConfig(listBaseResponse.getResult());
                        complete();
                    }
                }
            }
        });

    }
}
