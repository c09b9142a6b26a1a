/*
 * Mobile variant of the join flow. It makes the same entrance config request and branches on
 * server type, but it has no terminal login task. For logged-in users, local config and net config
 * start with no predecessor and must both finish before the room is entered. Visitors start with
 * an address lookup. Room info is fetched only for visitors on a public server. A private server
 * first passes the server version to ClientIdHelper. A further graph of net config followed by
 * entering skips the config center entirely. Every final result goes to the callback directly,
 * without a handler.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.ClientIdHelper;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.EnterMeetingRoomTask;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetLocalConfigTask;
import com.drabefen.sdk.flow.tasks.GetNetConfigTask;
import com.drabefen.sdk.flow.tasks.GetRoomInfoTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入会议流程
 */
public class JoinMeetingForMobileFlow implements FlowListener {

    private static final String TAG = "JoinMeetingForMobileFlow";

    /**
     * Used to turn config-center error codes into messages and to build the result listener.
     */
    private Context context;
    /**
     * Set on each joinMeeting call and read by onBlockFailed and by each join method's onStart
     * call.
     */
    private JoinMeetingCallback joinMeetingCallback;

    /**
     * Receives the entrance config reply and is handed to every task.
     */
    private FlowResultListener resultListener;

    public JoinMeetingForMobileFlow(Context context) {
        this.context = context;
        resultListener = new MeetingProFlowResultListener(context);
    }

    /**
     * 加入会议，支持匿名加入，登录后加入
     */
    public void joinMeeting(JoinMeetingParam joinMeetingParam, boolean anonymous,
                            JoinMeetingCallback joinMeetingCallback) {
        // Inside the notify below, the name refers to the parameter, which shadows this field;
        // both point to the same object.
        this.joinMeetingCallback = joinMeetingCallback;
        EntranceConfigModel entranceConfigModel = EntranceConfigModel.getInstance();
        entranceConfigModel.requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                // 配置中心回调失败会触发，返回配置获取失败
                joinMeetingCallback.onBlockFailed(ProcessStep.CONFIG_CENTER, result,
                        ErrorUtil.getErrorSting(context, result));
                // A config failure reports the CONFIG_CENTER step and then onFailed; no graph is
                // built.
                joinMeetingCallback.onFailed();
            }

            @Override
            public void onEntranceConfigRep(String serverType, String version, String parameters) {

                // The shared listener sees the raw reply before the branch is chosen.
                resultListener.onEntranceConfigRep(serverType, version, parameters);

                // The split array is used only when the join is anonymous, as the configCenter
                // entry.
                String[] strings = parameters.split(";");
                // Only the exact string "public" takes the public path; anything else is treated
                // as a private server.
                if ("public".equals(serverType)) {
                    joinPublicServer(joinMeetingParam.getInviteCode(), joinMeetingParam.getUserName(),
                            joinMeetingParam.getPassword(), joinMeetingParam.getNodeId(), joinMeetingParam.isAnonymous(),
                            strings, joinMeetingCallback);
                } else {
                    // Called with the server version, and only before the private path is built.
                    ClientIdHelper.getInstance().isPrivateServerFor435(version);
                    joinPrivateServer(joinMeetingParam.getInviteCode(), joinMeetingParam.getUserName(),
                            joinMeetingParam.getPassword(), joinMeetingParam.getNodeId(), joinMeetingParam.isAnonymous(),
                            strings, joinMeetingCallback);
                }
            }
        });
    }

    /**
     * 通过公共服务器进入会议
     */
    private void joinPublicServer(long inviteCode, String userName, String password, String groupId,
                                  boolean isVisitor, String[] strings, JoinMeetingCallback callback) {
        // Each call builds a new graph, so its tasks are not shared between joins.
        Procedure dag = new Procedure();
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        Task enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName, password, groupId,
                isVisitor, this, resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {
            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }

            @Override
            public void inputRoomPassword(boolean hasPassword, String msg, InputPassword inputPassword) {
                callback.onInputPassword(hasPassword, inputPassword);
            }
        });
        // Holds configCenter only for visitors; logged-in joins start with an empty map.
        Map<String, Object> envParam = new HashMap<>();
        // 非匿名加入
        if (!isVisitor) {
            // Both config tasks are starting tasks, so they can run side by side with no login
            // step before them.
            dag.addTask(getLocalConfigTask);
            dag.addTask(getNetConfigTask);
        } else {
            // 匿名加入，通过配置中心获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            // On this path only visitors fetch room info, so onGetRoomInfo fires only for
            // anonymous public joins.
            GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode,
                    new MyRoomInfoListener(callback), this, resultListener);

            dag.addTask(getAddressTask);
            dag.addTask(getAddressTask, getLocalConfigTask);
            dag.addTask(getAddressTask, getRoomInfoTask);
            // Net config waits on room info, so room info also comes before the enter step.
            dag.addTask(getRoomInfoTask, getNetConfigTask);
            envParam.put("configCenter", strings);
        }


        // Entering waits for local config and net config in both branches.
        dag.addTask(new Task[] {getLocalConfigTask, getNetConfigTask}, enterMeetingRoomTask);
        dag.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task blockFailed) {
                callback.onFailed();
            }
        }, envParam);
        // The graph has already been started when the caller receives it.
        this.joinMeetingCallback.onStart(dag);
    }

    /**
     * 通过私有服务器，进入会议
     */
    private void joinPrivateServer(long inviteCode, String userName, String password, String groupId,
                                   boolean isVisitor, String[] strings, JoinMeetingCallback callback) {
        // Unlike the public path, the private graph never fetches room info for either kind of
        // user.
        Procedure dag = new Procedure();

        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        Task enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName, password, groupId,
                isVisitor, this,
                resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {
            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }

            @Override
            public void inputRoomPassword(boolean hasPassword, String msg, InputPassword inputPassword) {
                callback.onInputPassword(hasPassword, inputPassword);
            }
        });

        Map<String, Object> envParam = new HashMap<>();
        // 非匿名加入
        if (!isVisitor) {
            // Logged-in private joins run the same two starting tasks as the public path.
            dag.addTask(getLocalConfigTask);
            dag.addTask(getNetConfigTask);
        } else {
            // 匿名加入，通过配置中心获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            dag.addTask(getAddressTask);
            dag.addTask(getAddressTask, getLocalConfigTask);
            // For visitors on a private server, local and net config both follow the address
            // lookup directly.
            dag.addTask(getAddressTask, getNetConfigTask);
            envParam.put("configCenter", strings);
        }

        // The enter step depends on the two config tasks in both branches.
        dag.addTask(new Task[] {getLocalConfigTask, getNetConfigTask}, enterMeetingRoomTask);
        dag.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task blockFailed) {
                callback.onFailed();
            }
        }, envParam);
        // Reported after start(), like the other paths.
        this.joinMeetingCallback.onStart(dag);
    }

    /**
     * 不经过配置中心，直接进入会议
     */
    private void joinWithoutConfigCenter(JoinMeetingParam param, JoinMeetingCallback callback) {
        // Only net config and the enter step are chained. There is no address lookup or
        // configCenter entry, and start() is called without an environment map.
        Procedure dag = new Procedure();

        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        // Visitor mode and room details come straight from the JoinMeetingParam.
        Task enterMeetingRoomTask = new EnterMeetingRoomTask(param.getInviteCode(), param.getUserName(),
                param.getPassword(), param.getNodeId(), param.isAnonymous(), this,
                resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {
            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }

            @Override
            public void inputRoomPassword(boolean hasPassword, String msg, InputPassword inputPassword) {
                callback.onInputPassword(hasPassword, inputPassword);
            }
        });

        dag.addTask(getNetConfigTask);
        // Entering runs only after net config has finished.
        dag.addTask(getNetConfigTask, enterMeetingRoomTask);
        dag.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task blockFailed) {
                callback.onFailed();
            }
        });
        // Uses the stored field, so joinMeeting must have run first or this call throws
        // NullPointerException.
        this.joinMeetingCallback.onStart(dag);
    }

    @Override
    public void onProgress(ProcessStep step) {
        // Progress is only logged and not passed on to the caller.
        Log.i(TAG, "onProgress:" + step);

    }

    @Override
    public void onBlockFailed(ProcessStep step, int reason, String msg) {
        Log.i(TAG, "onBlockFailed:" + step + " code=" + reason + " msg=" + msg);
        // Skips the forward when no joinMeeting call has stored a callback yet.
        if (joinMeetingCallback != null) {
            joinMeetingCallback.onBlockFailed(step, reason, msg);
        }
    }

    /**
     * Static, so it keeps only the callback and not the flow instance.
     */
    private static class MyRoomInfoListener implements GetRoomInfoTask.RoomInfoListener {

        private JoinMeetingCallback callback;

        public MyRoomInfoListener(JoinMeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetRoomInfo(PreRoomInfo roomInfoBean) {
            // Room info is dropped when no callback was given.
            if (callback != null) {
                callback.onGetRoomInfo(roomInfoBean);
            }
        }
    }
}
