/*
 * Fetches the pre-meeting room information for one room id and turns the server reply into a flow
 * outcome. doWork subscribes to the repository request on a new thread. The observer either
 * reports a failure through flowListener.onBlockFailed under GET_ROOM_INFO and calls failed(), or
 * passes the room info to flowResultListener, then to the optional RoomInfoListener, and finally
 * to complete(). Every path through onNext and onError ends in exactly one of failed() or
 * complete().
 */
package com.drabefen.sdk.flow.tasks;

import com.example.meetingdemo.R;
import com.drabefen.log.Logger;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取房间信息
 *
 */
public class GetRoomInfoTask extends BaseServerConfigTask {

    private static final String TAG = GetRoomInfoTask.class.getSimpleName();

    private long roomId;
    /**
     * Optional second receiver of the room info; when null, only flowResultListener is told.
     */
    private RoomInfoListener listener;

    /**
     * 获取房间信息的回调接口
     */
    public interface RoomInfoListener {
        void onGetRoomInfo(PreRoomInfo roomInfo);
    }

    public GetRoomInfoTask(long roomId, RoomInfoListener listener, FlowListener blockListener,
                           FlowResultListener resultListener) {
        super(blockListener, resultListener, "getRoomInfo", true);
        this.roomId = roomId;
        this.listener = listener;
    }

    @Override
    public void doWork(Task task) {
        // No observeOn is applied here, so the observer callbacks are not moved to the main thread
        // by this task.
        getRepository().roomInfo(roomId)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<PreRoomInfo>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        Logger.info(TAG, "GetRoomInfoTask failed: " + e.getMessage());
                        flowListener.onBlockFailed(ProcessStep.GET_ROOM_INFO, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is stored in the inherited compositeDisposable, where
                        // it is held with the task's other subscriptions.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<PreRoomInfo> preRoomInfoBaseResponse) {
                        // A null body fails the task without calling onBlockFailed, so listeners
                        // get no error code in this case.
                        if (preRoomInfoBaseResponse == null) {
                            failed();
                            return;
                        }
                        // Result code 20401 is reported with the localized error_room_id_not_exist
                        // text instead of the server's message. Any other code except 1 passes the
                        // server's own code and message through.
                        if (preRoomInfoBaseResponse.getResCode() == 20401) {
                            String info = SdkMeetingEntrance.getInstance().getContext().getResources()
                                    .getString(R.string.error_room_id_not_exist);
                            flowListener.onBlockFailed(ProcessStep.GET_ROOM_INFO, preRoomInfoBaseResponse.getResCode(), info);
                            failed();
                        } else if (preRoomInfoBaseResponse.getResCode() != 1) {
                            Logger.info(TAG, "GetRoomInfoTask failed code=" + preRoomInfoBaseResponse.getResCode()
                                    + " msg" + preRoomInfoBaseResponse.getResMessage());
                            flowListener.onBlockFailed(ProcessStep.GET_ROOM_INFO, preRoomInfoBaseResponse.getResCode(),
                                    preRoomInfoBaseResponse.getResMessage());
                            failed();
                        } else {
                            // The flow result listener sees the room info before the caller's
                            // listener, and complete() runs last with the same object as the
                            // task's output.
                            flowResultListener.onGetRoomInfo(preRoomInfoBaseResponse.getRoomInfo());
                            if (listener != null) {
                                listener.onGetRoomInfo(preRoomInfoBaseResponse.getRoomInfo());
                            }
                            complete(preRoomInfoBaseResponse.getRoomInfo());
                        }
                    }
                });
    }
}
