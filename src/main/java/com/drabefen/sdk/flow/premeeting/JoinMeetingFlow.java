/*
 * Joins a meeting in two stages. First it asks the entrance config model which server type to use.
 * Then it builds a Procedure of tasks, linked as predecessor and follower, that ends with entering
 * the room. The instance is the FlowListener of every task and forwards blocking failures to the
 * callback kept in joinMeetingCallback. Public and private servers get almost the same graph. The
 * private graph makes entering wait only on local and net config, and posts its final result
 * through the main-looper handler. Visitors start with an address lookup and pass the split
 * config-center parameters in the environment map; logged-in users start with terminal login.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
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
import com.drabefen.sdk.flow.tasks.TerminalLoginTask;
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
public class JoinMeetingFlow implements FlowListener {

    private static final String TAG = "JoinMeetingFlow";

    /**
     * Used to turn error codes into messages and to build the result listener.
     */
    private Context context;
    /**
     * Replaced on every joinMeeting call. Task failures reported through onBlockFailed go to
     * whichever callback was stored last.
     */
    private JoinMeetingCallback joinMeetingCallback;

    /**
     * Gets the entrance config reply and is shared by every task in the graph.
     */
    private FlowResultListener resultListener;
    
    /**
     * Bound to the main looper. Only the private-server path uses it, to deliver the final success
     * or failure.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public JoinMeetingFlow(Context context) {
        this.context = context;
        resultListener = new MeetingProFlowResultListener(context);
    }

    /**
     * 加入会议，支持匿名加入，登录后加入
     */
    public void joinMeeting(JoinMeetingParam param, boolean anonymous, String grantType,
                            String userId, String serialNumber, JoinMeetingCallback callback) {
        // Stored before the config request, so onBlockFailed events from the tasks reach this
        // callback.
        this.joinMeetingCallback = callback;
        EntranceConfigModel entranceConfigModel = EntranceConfigModel.getInstance();
        // No task is built until the config model answers; both the failure and the reply arrive
        // through this notify object.
        entranceConfigModel.requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);

                // 配置中心回调失败会触发，返回配置获取失败
                joinMeetingCallback.onBlockFailed(ProcessStep.CONFIG_CENTER, result,
                        ErrorUtil.getErrorSting(context, result));
                // A config failure ends the join: the caller gets onBlockFailed with the
                // CONFIG_CENTER step, then onFailed, and no graph is started.
                joinMeetingCallback.onFailed();
            }

            @Override
            public void onEntranceConfigRep(String serverType, String serverVersion, String parameters) {

                // The shared listener sees the raw reply before the parameters are split.
                resultListener.onEntranceConfigRep(serverType, serverVersion, parameters);

                // The semicolon-separated parameters are used only for visitor joins, where the
                // array becomes the configCenter entry of the environment map.
                String[] strings = parameters.split(";");
                // Only an exact "public" picks the public path. Any other server type, including
                // null, goes to the private path.
                if ("public".equals(serverType)) {
                    // Visitor mode comes from param.isAnonymous(), and the same callback object is
                    // passed down for task events.
                    joinPublicServer(param.getInviteCode(), param.getUserName(),
                            param.getPassword(), param.getNodeId(), param.isAnonymous(),
                            strings, grantType, userId, serialNumber, callback);
                } else {
                    joinPrivateServer(param.getInviteCode(), param.getUserName(),
                            param.getPassword(), param.getNodeId(), param.isAnonymous(),
                            strings, grantType, userId, serialNumber, callback);
                }
            }
        });
    }

    /**
     * 通过公共服务器进入会议
     */
    private void joinPublicServer(long inviteCode, String userName, String password, String groupId,
                                  boolean isVisitor, String[] strings, String grantType, String userId,
                                  String serialNumber, JoinMeetingCallback callback) {
        Procedure dag = new Procedure();
        TerminalLoginTask terminalLoginTask = new TerminalLoginTask(this, resultListener,
                grantType, userId, serialNumber);
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this, resultListener);
        // Room details reach the caller's onGetRoomInfo through MyRoomInfoListener.
        GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode,
                new MyRoomInfoListener(callback), this, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        // State changes and room-password prompts from the enter step go straight to the caller.
        // The InputPassword object is handed over so the caller can answer the prompt.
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
        // Stays empty for logged-in joins; visitors add the configCenter array.
        Map<String, Object> envParam = new HashMap<>();
        // 非匿名加入
        if (!isVisitor) {
            // Logged-in order: terminal login first; local config and room info both follow it;
            // net config follows room info.
            dag.addTask(terminalLoginTask);
            dag.addTask(terminalLoginTask, getLocalConfigTask);
            dag.addTask(terminalLoginTask, getRoomInfoTask);
            dag.addTask(getRoomInfoTask, getNetConfigTask);
        } else {
            // 匿名加入，通过配置中心获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            // For visitors, the address lookup takes terminal login's place as the starting task.
            dag.addTask(getAddressTask);
            dag.addTask(getAddressTask, getLocalConfigTask);
            dag.addTask(getAddressTask, getRoomInfoTask);
            dag.addTask(getRoomInfoTask, getNetConfigTask);
            envParam.put("configCenter", strings);
        }

        // On the public path, entering waits for local config, room info and net config.
        dag.addTask(new Task[] {getLocalConfigTask, getRoomInfoTask, getNetConfigTask},
                enterMeetingRoomTask);
        // The result is passed on directly, on whatever thread the Procedure reports from, without
        // the handler.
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
        // onStart is called after start(), so tasks may already be running when the caller
        // receives the graph.
        this.joinMeetingCallback.onStart(dag);
    }

    /**
     * 通过私有服务器，进入会议
     */
    private void joinPrivateServer(long inviteCode, String userName, String password, String groupId,
                                   boolean isVisitor, String[] strings, String grantType,
                                   String userId, String serialNumber, JoinMeetingCallback callback) {
        // Builds the same tasks as the public path; only the last edge and the result delivery
        // differ.
        Procedure dag = new Procedure();

        TerminalLoginTask terminalLoginTask = new TerminalLoginTask(this, resultListener,
                grantType, userId, serialNumber);
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this, resultListener);
        GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode,
                new MyRoomInfoListener(callback), this,
                resultListener);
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
            dag.addTask(terminalLoginTask);
            dag.addTask(terminalLoginTask, getLocalConfigTask);
            dag.addTask(terminalLoginTask, getRoomInfoTask);
            dag.addTask(getRoomInfoTask, getNetConfigTask);
        } else {
            // 匿名加入，通过配置中心获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            dag.addTask(getAddressTask);
            dag.addTask(getAddressTask, getLocalConfigTask);
            dag.addTask(getAddressTask, getRoomInfoTask);
            dag.addTask(getRoomInfoTask, getNetConfigTask);
            envParam.put("configCenter", strings);
        }

        // Room info is not a direct predecessor here. Net config still follows room info, so
        // entering comes after it in both branches.
        dag.addTask(new Task[] {getLocalConfigTask, getNetConfigTask}, enterMeetingRoomTask);
        dag.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Posting to the main looper means onSuccess and onFailed run on the UI thread for
                // private-server joins.
                handler.post(callback::onSuccess);
            }

            @Override
            public void onFailed(Task blockFailed) {
                handler.post(callback::onFailed);
            }
        }, envParam);
        this.joinMeetingCallback.onStart(dag);
    }

    @Override
    public void onProgress(ProcessStep step) {
        // Progress is only logged and is not forwarded to the caller.
        Log.i(TAG, "onProgress:" + step);

    }

    @Override
    public void onBlockFailed(ProcessStep step, int reason, String msg) {
        Log.i(TAG, "onBlockFailed:" + step + " code=" + reason + " msg=" + msg);
        // Guards calls that arrive before any joinMeeting has stored a callback.
        if (joinMeetingCallback != null) {
            joinMeetingCallback.onBlockFailed(step, reason, msg);
        }
    }

    /**
     * Static, so it holds only the callback and no reference to the flow.
     */
    private static class MyRoomInfoListener implements GetRoomInfoTask.RoomInfoListener {

        private JoinMeetingCallback callback;

        public MyRoomInfoListener(JoinMeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetRoomInfo(PreRoomInfo roomInfoBean) {
            if (callback != null) {
                callback.onGetRoomInfo(roomInfoBean);
            }
        }
    }

}
