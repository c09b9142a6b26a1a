/*
 * Uploads the app and board versions to the server as a workflow task registered with its use flag
 * false. The request runs on the IO scheduler and its subscription joins the shared disposable set
 * so cancelling can dispose it. Any response, whatever its result code, completes the task with
 * the whole response object. Errors fail the task without reporting a block failure to the flow
 * listener.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DeviceUploadLogTask extends BaseServerConfigTask {
    private final String appVersion;
    private final String boardVersion;

    public DeviceUploadLogTask(FlowListener flowListener, FlowResultListener flowResultListener, String appVersion, String boardVersion) {
        super(flowListener, flowResultListener, "deviceUploadLogTask", false);
        this.appVersion = appVersion;
        this.boardVersion = boardVersion;
    }

    @Override
    public void doWork(Task task) {
        // Progress is reported before the upload starts.
        flowListener.onProgress(ProcessStep.DEVICE_UPLOAD_LOG);

        getRepository().loadToServer(appVersion, boardVersion).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable throwable, int resCode) {
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        // No result-code check here, so a response carrying an error code still
                        // completes the task.
                        complete(baseResponse);
                    }
                });
    }
}
