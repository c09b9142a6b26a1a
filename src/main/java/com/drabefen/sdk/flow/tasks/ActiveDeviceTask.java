/*
 * Activates the device by serial number through the network repository and drives a workflow task
 * with the outcome. The request runs on the IO scheduler, and its subscription is kept in the
 * shared disposable set so cancelling the task disposes it. A response counts as success only when
 * it is non-null with result code 1; the model then goes to the caller's callback, the flow result
 * listener and the task's completion, in that order. Errors and other codes are reported as ACTIVE
 * block failures and fail the task.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ActiveDeviceTask extends BaseServerConfigTask {

    private String serialNumber;
    private ActiveDeviceTaskCallback activeDeviceTaskCallback;

    public ActiveDeviceTask(FlowListener flowListener, FlowResultListener flowResultListener, String serialNumber, ActiveDeviceTaskCallback activeDeviceTaskCallback) {
        // Task named "active" with the use flag set to true.
        super(flowListener, flowResultListener, "active", true);
        this.serialNumber = serialNumber;
        this.activeDeviceTaskCallback = activeDeviceTaskCallback;
    }

    @Override
    public void doWork(Task task) {
        // Progress is reported before the request is sent.
        flowListener.onProgress(ProcessStep.ACTIVE);
        // 描述：激活设备
        getRepository().activeDevice(serialNumber).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<ActiveDeviceModel>>() {
                    @Override
                    public void onError(Throwable throwable, int resCode) {
                        flowListener.onBlockFailed(ProcessStep.ACTIVE, resCode, throwable.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the base class onCancel can clear it and stop the request.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ActiveDeviceModel> baseResponse) {
                        // A null response fails the task without any block failure being reported.
                        if (baseResponse == null) {
                            failed();
                            return;
                        }

                        // Any code other than 1, for example 0 or -1, is treated as a server-side
                        // failure.
                        if (baseResponse.getResCode() != 1) {
                            flowListener.onBlockFailed(ProcessStep.ACTIVE, baseResponse.getResCode(), baseResponse.getResMessage());
                            failed();
                            return;
                        }

                        // The callback runs before complete, so it sees the model before the
                        // workflow moves on.
                        activeDeviceTaskCallback.onActiveSuccess(baseResponse.getResult());
                        flowResultListener.onActive(baseResponse.getResult());
                        complete(baseResponse.getResult());
                    }
                });
    }

    public interface ActiveDeviceTaskCallback {
        void onActiveSuccess(ActiveDeviceModel activeDeviceModel);
    }
}
