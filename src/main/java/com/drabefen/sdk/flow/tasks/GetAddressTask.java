/*
 * Queries every distinct config-center address given under input key "configCenter" in parallel
 * for the server address list and completes with the first successful answer. A synchronized count
 * of failed requests fails the task only after all addresses have failed. A success flag, together
 * with clearing the shared disposables, stops the other requests once one succeeds.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.ServerAddress;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取地址的任务，获取 fsp服务器地址等
 *
 *
 */
public class GetAddressTask extends BaseServerConfigTask {

    private String[] urls;
    /**
     * Both are written from request threads, hence volatile; count changes only inside the
     * synchronized checkFailed.
     */
    private volatile boolean isSuccess;
    private volatile int count;

    public static final String KEY_ADDRESS = "configCenter";

    public GetAddressTask(FlowListener flowListener, FlowResultListener flowResultListener) {
        super(flowListener, flowResultListener, "getAddress", true);
        this.flowListener = flowListener;
        this.flowResultListener = flowResultListener;
    }

    /**
     * With two urls the first error raises count to 1 and the second to 2, which ends the task.
     */
    private synchronized void checkFailed(int code, String message) {
        count++;
        if (count >= urls.length) {
            failed();
            flowListener.onBlockFailed(ProcessStep.GET_ADDRESS, code, message);
        }
    }

    @Override
    public void doWork(Task task) {
        // 任务标志
        flowListener.onProgress(ProcessStep.GET_ADDRESS);

        try {
            // 从输入参数中获取地址
            Object address = inputParam.get(KEY_ADDRESS);
            // A value of any other type leaves urls unset, and the task fails below.
            if (address instanceof String[]) {
                urls = (String[]) address;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 地址错误，退出任务
            failed();
            return;
        }

        if (urls != null && urls.length >= 1) {
            // 去重url
            Set<String> stringSet = new HashSet<>();
            stringSet.addAll(Arrays.asList(urls));
            urls = stringSet.toArray(new String[0]);
            count = 0;
            // 开始请求
            for (String url : urls) {
                Observable<BaseResponse<List<ServerAddress>>> res = getRepository()
                        .configAddress(url).subscribeOn(Schedulers.newThread());
                res.subscribe(new BaseObserver<BaseResponse<List<ServerAddress>>>() {

                    @Override
                    public void onError(Throwable e, int code) {
                        checkFailed(code, e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<List<ServerAddress>> listBaseResponse) {
                        // Responses that arrive after a success are ignored.
                        if (isSuccess) {
                            return;
                        }
                        if (listBaseResponse == null) {
                            checkFailed(-1, "");
                            return;
                        }
                        if (listBaseResponse.getCode() != 0) {
                            checkFailed(listBaseResponse.getCode(), listBaseResponse.getMessage());
                            return;
                        }
                        // 已有请求成功，取消其余请求
                        synchronized (GetAddressTask.this) {
                            if (isSuccess) {
                                return;
                            }
                            isSuccess = true;
                        }
                        // Disposes the pending requests; the result listener gets the winning url
                        // along with the full list.
                        compositeDisposable.clear();

                        flowResultListener.onGetAddress(listBaseResponse.getResult(), urls, url);
                        complete();
                    }
                });
            }
        } else {
            failed();
        }
    }
}
