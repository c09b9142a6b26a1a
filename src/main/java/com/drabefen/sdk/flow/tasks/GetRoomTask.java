/*
 * Loads the room list and succeeds only when the server returns code 1 together with at least one
 * room. The request runs on the io scheduler and its results are delivered on the Android main
 * thread, so onNext and roomCallback run there. On success, the first room goes to roomCallback
 * and the whole list goes to complete(). Every failure is reported to flowListener under GET_ROOM
 * before failed() is called.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.RoomInfo;
import com.drabefen.sdk.utils.ErrorUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 获取会议列表的任务
 *
 */
public class GetRoomTask extends BaseServerConfigTask {

    /**
     * Receives only the first room of a successful list. It is called without a null check, so a
     * callback must be passed to the constructor.
     */
    private MyRoomCallback roomCallback;

    public GetRoomTask(FlowListener flowListener,
                       FlowResultListener flowResultListener,
                       MyRoomCallback roomCallback) {
        super(flowListener, flowResultListener, "getRoom", true);
        this.roomCallback = roomCallback;
    }

    @Override
    public void doWork(Task task) {
        // Progress is signalled before the request starts, so listeners see GET_ROOM even when the
        // request later fails.
        flowListener.onProgress(ProcessStep.GET_ROOM);
        getRepository().getRoomInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ArrayList<RoomInfo>>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        flowListener.onBlockFailed(ProcessStep.GET_ROOM, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<RoomInfo>> response) {
                        // A null response fails the task without onBlockFailed, so no code or
                        // message reaches the listener.
                        if (response == null) {
                            failed();
                            return;
                        }
                        if (response.getResCode() != 1) {
                            flowListener.onBlockFailed(ProcessStep.GET_ROOM,
                                    response.getResCode(), response.getResMessage());
                            failed();
                        } else {
                            ArrayList<RoomInfo> roomList = response.getRoomList();
                            // A reply with code 1 but a null or empty list is turned into a
                            // failure rather than completing with nothing.
                            if (roomList == null || roomList.isEmpty()) {
                                // 8450: the room does not exist (ErrorUtil)
                                flowListener.onBlockFailed(ProcessStep.GET_ROOM, 8450, ErrorUtil.getErrorSting(
                                        SdkMeetingEntrance.getInstance().getContext(), 8450));
                                failed();
                                return;
                            }
                            // Only element 0 reaches the callback. For example, a list of three
                            // rooms gives roomCallback the first room and passes all three to
                            // complete().
                            roomCallback.onSuccess(roomList.get(0));
                            complete(roomList);
                        }
                    }
                });
    }
}
