/*
 * Fetches the user's room by running a two-task Procedure, address lookup then GetRoomTask, on the
 * public or private branch chosen by platform type. When the caller already supplies platform
 * type, server version and address, it uses them directly; otherwise it requests the entrance
 * configuration first. Progress and blocking failures travel through the flowListener field to the
 * MyRoomCallback saved by the latest getMyRoom call. GetRoomTask is given that same callback.
 */
package com.drabefen.sdk.flow.premeeting;

import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetRoomTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class MyRoomFlow {

    private FlowResultListener resultListener;
    /**
     * Replaced on every getMyRoom call and read by flowListener when it fires.
     */
    private MyRoomCallback roomCallback;

    public MyRoomFlow() {
        resultListener = new MeetingProFlowResultListener(SdkMeetingEntrance.getInstance().getContext());
    }

    public void getMyRoom(MyRoomCallback callback, String platformType, String serverVersion, String address) {
        roomCallback = callback;
        // TextUtils.isEmpty treats null and empty alike. If any one of the three values is
        // missing, for example an empty server version, all three are fetched again from the
        // entrance config.
        if (!TextUtils.isEmpty(platformType) && !TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(address)) {
            // The supplied values are pushed to the result listener just as a fresh entrance reply
            // would be, so both routes leave it in the same state.
            resultListener.onEntranceConfigRep(platformType, serverVersion, address);
            String[] configCenters = address.split(";");
            if ("public".equals(platformType)) {
                // 公有云获取我的房间流程
                roomPublicServer(configCenters, callback);
            } else {
                // 私有云获取我的房间流程
                roomPrivateServer(configCenters, callback);
            }
        } else {
            EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
                @Override
                public void onEntranceConfigFailed(int result) {
                    Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                    // On failure only a CONFIG_CENTER blocking failure is reported, and no room
                    // procedure is started.
                    flowListener.onBlockFailed(ProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result));
                }

                @Override
                public void onEntranceConfigRep(String platformType, String serverVersion, String address) {
                    resultListener.onEntranceConfigRep(platformType, serverVersion, address);
                    String[] configCenters = address.split(";");
                    if ("public".equals(platformType)) {
                        // 公有云获取我的房间流程
                        roomPublicServer(configCenters, callback);
                    } else {
                        // 私有云获取我的房间流程
                        roomPrivateServer(configCenters, callback);
                    }
                }
            });
        }
    }

    /**
     * The public and private branches build the same graph with the same start data; they differ
     * only in which branch calls them.
     */
    private void roomPrivateServer(String[] configCenters, MyRoomCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        GetRoomTask getRoomTask = new GetRoomTask(flowListener, resultListener, callback);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, getRoomTask);

        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);
        // Both listener methods are empty, so the callback hears outcomes only through GetRoomTask
        // and flowListener.
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onFailed(Task failedTask) {
            }
        }, map);
    }

    private void roomPublicServer(String[] configCenters, MyRoomCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        GetRoomTask getRoomTask = new GetRoomTask(flowListener, resultListener, callback);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, getRoomTask);

        Map<String, Object> map = new HashMap<>();
        map.put("configCenter", configCenters);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onFailed(Task failedTask) {
            }
        }, map);
    }

    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onProgress(ProcessStep step) {
            roomCallback.onState(step);
        }

        @Override
        public void onBlockFailed(ProcessStep step, int errorCode, String errorMsg) {
            roomCallback.onBlockFailed(step, errorCode, errorMsg);
        }
    };
}
