/*
 * Drives the join-room step of a workflow Procedure through the shared StartupRoomManager. doWork
 * takes one of three entry paths: by node id, as a registered user, or as a guest. A guest with
 * server configuration who is not logged in first gets a cached LoginParam carrying a signed JWT
 * and a user verification; state 11 then starts a PaaS OAuth-and-login sub-procedure, which leads
 * to enterRoom. Manager events arrive through startupRoomCallback, which forwards states and
 * password prompts to EnterMeetingRoomListener and ends the task with complete() or failed(). A
 * private HandlerThread runs a 90-second watchdog that every state change restarts and that
 * complete, failed and cancel release.
 */
package com.drabefen.sdk.flow.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.example.meetingdemo.R;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkErrorCode;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.digest.JWTGenerator;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ErrorUtil;
import com.drabefen.sdk.utils.JoinUtils;
import com.drabefen.sdk.utils.StartupRoomManager;

import java.util.Iterator;

/**
 * 加入房间流程
 * 1. 获取到入会信息，调用sdk加入房间接口
 * 2. 监听代理回调，将状态回调发送给其他任务
 * 3. 若加入失败/超时，返回给{@link Procedure}
 *
 */
public class EnterMeetingRoomTask extends Task implements Task.Worker, InputPassword {

    private final String tag = EnterMeetingRoomTask.class.getSimpleName();

    private long roomId;
    private String userName;
    private String password;
    private String nodeId;
    private boolean isAnonymous;

    private FlowListener flowListener;

    private FlowResultListener resultListener;

    private StartupRoomManager startupRoomManager;

    private EnterMeetingRoomListener enterMeetingRoomListener;

    /**
     * Last state reported by onState; reset to 0 when a run starts and when it ends with a result
     * or timeout.
     */
    private int startupState;

    // 游客校验用户后需要重新登录paas
    private boolean isVerifyUser;

    public EnterMeetingRoomTask(long roomId, String userName, String password, String nodeId, boolean isAnonymous
            , FlowListener flowListener, FlowResultListener resultListener, EnterMeetingRoomListener enterMeetingRoomListener) {
        super(EnterMeetingRoomTask.class.getSimpleName(), true, null, null);
        // Installs this object as its own Task.Worker, so the task's work is this class's doWork.
        worker = this;
        this.roomId = roomId;
        this.userName = userName;
        this.password = password;
        this.nodeId = nodeId;
        this.isAnonymous = isAnonymous;
        this.flowListener = flowListener;
        this.resultListener = resultListener;
        this.enterMeetingRoomListener = enterMeetingRoomListener;
        this.startupRoomManager = StartupRoomManager.getInstance();
        // The watchdog thread starts at construction, not in doWork, so each instance holds a live
        // thread until complete, failed or cancel releases it.
        this.initCheckTimeoutThread();
    }

    @Override
    public void doWork(Task task) {
        if (isCanceled()) {
            return;
        }
        flowListener.onProgress(ProcessStep.ENTER_MEETING_ROOM);
        // The state is reset and the callback installed before any enter call, because the manager
        // reports all further progress through it.
        startupState = 0;
        startupRoomManager.setStartupRoomCallback(startupRoomCallback);
        // A non-empty nodeId takes priority over the user and guest paths; a false return means
        // entry could not start and is reported with code -1.
        if (!TextUtils.isEmpty(nodeId)) {
            boolean isSuccess = startupRoomManager.enterMeeting(roomId, nodeId);
            if (!isSuccess) {
                flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_list_fail_set_room_id));
                failed();
            }
            return;
        }

        if (!isAnonymous) {
            // 注册用户
            boolean enterMeeting = startupRoomManager.enterMeeting(roomId, userName, password);
            if (!enterMeeting) {
                flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_list_fail_set_room_id));
                failed();
            }
        } else {
            //访客用户

            boolean hasServer = ConfigChannelModel.getInstance().getFspConfigState();
            boolean loggedIn = PlatformConfig.getInstance().isLoginStatus();
            //游客登录并且有服务器的情况
            if (hasServer && !loggedIn) {
                //游客登录携带token--oauth
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                loginParam.userLoginType = 0;
                loginParam.isLoginWithUnRegister = true;
                loginParam.dwLoginRoomID = roomId;
                loginParam.strRoomPassword = password;
                loginParam.token = JWTGenerator.getInstance().setHeadClaims()
                        .setPayloadClaims(PlatformConfig.getInstance().getOauthId())
                        .getSignToken(PlatformConfig.getInstance().getOauthValue());
                Logger.info("token", "local token generated");

                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();

                // Tells onState to start the PaaS login when state 11 arrives; the flag is cleared
                // there, so this happens once.
                isVerifyUser = true;
                startupRoomManager.getStartupRoomConfState().verifyUser();
            } else {
                enterRoom();
            }
        }
    }

    @Override
    public void cancel() {
        // The watchdog stops first so it cannot call failed() during cancellation; then any PaaS
        // sub-procedure and the manager's startup are cancelled and the callback detached.
        quitCheckTimeoutThread();
        // 取消paas登录任务
        if (loginPaasProcedure != null) {
            loginPaasProcedure.cancel(-1, "cancel login paas");
            loginPaasProcedure = null;
        }
        // 取消进入任务
        startupRoomManager.cancelStartup();
        startupRoomManager.setStartupRoomCallback(null);
        super.cancel();
    }

    @Override
    public void complete() {
        // The callback is detached before super.complete, so late manager events do not reach a
        // finished task.
        startupRoomManager.setStartupRoomCallback(null);
        super.complete();
        quitCheckTimeoutThread();
    }

    @Override
    public void failed() {
        quitCheckTimeoutThread();
        // Every failure path (callback, watchdog, sub-procedure) comes through here, so each one
        // asks the manager to exit the room.
        startupRoomManager.exitRoom();
        // 清除回调监听
        startupRoomManager.setStartupRoomCallback(null);
        super.failed();
    }

    @Override
    public void inputPassword(boolean confirm, String strPassword) {
        // The listener receives this task as InputPassword and calls this with the user's answer,
        // which resumes the manager's startup.
        startupRoomManager.startupWhenInputRoomPassword(confirm, strPassword);
    }

    private String getString(int resId) {
        return SdkMeetingEntrance.getInstance().getContext().getString(resId);
    }

    /**
     * app登陆paas重新登陆
     */
    private void loginPaas() {
        // Takes the first PreRoomInfo among the input parameters; if there is none, null is passed
        // to the login task.
        PreRoomInfo curPreRoomInfo = null;
        Iterator<String> iterator = inputParam.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            Object inputData = inputParam.get(next);
            if (inputData instanceof PreRoomInfo) {
                curPreRoomInfo = (PreRoomInfo) inputData;
                break;
            }
        }

        // The field keeps the sub-procedure so cancel() can stop it.
        loginPaasProcedure = new Procedure();
        PaasOauthTask paasOauthTask = new PaasOauthTask(true, flowListener, resultListener);
        PaasLoginTask task = new PaasLoginTask(flowListener, resultListener, null);
        task.addInputParam("PreRoomInfo", curPreRoomInfo);
        loginPaasProcedure.addTask(paasOauthTask);
        loginPaasProcedure.addTask(paasOauthTask, task);
        // On success entry continues as a guest; on failure the PaaS step is reported with code 30
        // and this task fails.
        loginPaasProcedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                enterRoom();
            }

            @Override
            public void onFailed(Task task) {
                flowListener.onBlockFailed(ProcessStep.PAAS_LOGIN, 30, "");
                failed();
            }
        });
    }

    private void enterRoom() {
        //进入会议室
        boolean entered = startupRoomManager.enterMeetingByAnon(roomId, userName, password);
        if (entered) {
            if (password != null && !password.isEmpty()) {
            }
        } else {
            flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_list_fail_set_room_id));
            failed();
        }
    }

    private Procedure loginPaasProcedure;


    StartupRoomManager.StartupRoomCallback startupRoomCallback = new StartupRoomManager.StartupRoomCallback() {
        @Override
        public void onUserCancel() {
            Logger.info(tag, "onUserCancel()");
            removeCheckTimeoutAction();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(tag, "onSessionClosed()");
            // Session closure and creation failure both report code 666 with its ErrorUtil text.
            flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, 666, ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), 666));
            failed();
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(tag, "onSessionCreateFailed()");
            flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, 666, ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), 666));
            failed();
        }

        @Override
        public void onState(int curState) {
            Logger.info(tag, "onState() state:" + curState);
            // Every state restarts the 90-second watchdog, but state 4 stops it at once; e.g.
            // states at 0 s and 60 s with nothing after time out at 150 s.
            postCheckTimeoutAction();
            if (curState == 4) {
                removeCheckTimeoutAction();
            }
            startupState = curState;

            enterMeetingRoomListener.onState(curState, JoinUtils.getEnterMeetingProgress(SdkMeetingEntrance.getInstance().getContext(), curState), EnterMeetingRoomTask.this);
            //paas重新登陆
            if (curState == 11 && isVerifyUser) {
                // The watchdog stops while the sub-procedure runs; clearing the flag keeps a
                // repeated state 11 from starting a second login.
                removeCheckTimeoutAction();
                isVerifyUser = false;
                loginPaas();
            }
        }

        @Override
        public void inputRoomPassword(boolean isAccessCode) {
            Logger.info(tag, "inputRoomPassword() isAccessCode:" + isAccessCode);
            // The watchdog pauses while the user is asked; the next onState restarts it.
            removeCheckTimeoutAction();
            enterMeetingRoomListener.inputRoomPassword(isAccessCode, password, EnterMeetingRoomTask.this);
        }

        @Override
        public void onNeedUpdate(boolean mustNew, String version, String[] urls) {
            Logger.info(tag, "onNeedUpdate() isMustUpdate:" + mustNew + " version:" + version);
            // A mandatory update fails the task only when isCurFMServer is false; every other case
            // quits the watchdog thread, so postCheckTimeoutAction then returns early and no
            // timeout applies.
            if (!ServerManager.getInstance().isCurFMServer()) {
                if (mustNew) {
                    // 升级任务直接判定失败
                    flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.login_utils_must_update));
                    failed();
                } else {
                    quitCheckTimeoutThread();
                }
            } else {
                quitCheckTimeoutThread();
            }

        }

        @Override
        public void onActionResult(int result) {
            Logger.info(tag, "onActionResult() result:" + result);

            // Result 0 completes the task; any other code is turned into text by ErrorUtil and
            // reported.
            if (result == 0) {
                startupState = 0;
                complete();
            } else {
                String resultInfo = ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), result);
                Logger.info(tag, "onActionResult() result:" + resultInfo);
                startupState = 0;
                flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, result, resultInfo);
                failed();
            }

        }

        /**
         * 连接服务器超时,移除任务
         */
        @Override
        public void onTimeout() {
            // Manager-side timeout, separate from the 90-second watchdog.
            Logger.info(tag, "onTimeout()");
            startupState = 0;
            flowListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM, SdkErrorCode.TIME_OUT, getString(R.string.global_connect_timeout));
            failed();
        }

        @Override
        public boolean isInterfaceActive() {
            return !isCanceled();
        }
    };


    /**
     * Implemented by the caller to show join progress and ask for a room password; the answer goes
     * back through the InputPassword it receives.
     */
    public interface EnterMeetingRoomListener {

        void onState(int state, String msg, Task task);

        void inputRoomPassword(boolean isAccessCode, String password, InputPassword inputPassword);
    }


    /*********************  超时检测 ********************/
    private HandlerThread checkTimeoutThread;
    /**
     * Null before setup succeeds and after quitCheckTimeoutThread, which makes the synchronized
     * helpers below no-ops.
     */
    private Handler checkTimeoutHandler;

    /**
     * An exception here is only printed and leaves the handler null, so the watchdog never runs.
     */
    private void initCheckTimeoutThread() {
        try {
            checkTimeoutThread = new HandlerThread("enter-room-check-timeout");
            checkTimeoutThread.start();
            checkTimeoutHandler = new Handler(checkTimeoutThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void postCheckTimeoutAction() {
        if (checkTimeoutHandler == null) {
            return;
        }
        // Removing before posting keeps at most one pending timeout, so each call moves the
        // deadline to 90 s from now.
        checkTimeoutHandler.removeCallbacks(checkTimeoutAction);
        checkTimeoutHandler.postDelayed(checkTimeoutAction, 90000L);
        Logger.info(tag, "post check time out action delay 90s");
    }

    private synchronized void removeCheckTimeoutAction() {
        if (checkTimeoutHandler == null) {
            return;
        }
        checkTimeoutHandler.removeCallbacks(checkTimeoutAction);
        Logger.info(tag, "remove check time out action");
    }

    /**
     * Synchronized with post and remove, so the handler cannot be cleared between their null check
     * and use.
     */
    private synchronized void quitCheckTimeoutThread() {
        if (checkTimeoutThread == null) {
            return;
        }
        removeCheckTimeoutAction();
        try {
            checkTimeoutThread.quit();
            checkTimeoutThread = null;
            checkTimeoutHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(tag, "release check time out thread");
    }

    /**
     * Runs on the watchdog thread after 90 s without a state change; the failed() call then quits
     * that same thread.
     */
    private Runnable checkTimeoutAction = () -> {
        //加入房间超时
        Logger.info(tag, "Enter meeting room time out!");
        FlowListener currentListener = flowListener;
        if (currentListener != null) {
            currentListener.onBlockFailed(ProcessStep.ENTER_MEETING_ROOM,
                    SdkErrorCode.TIME_OUT,
                    ErrorUtil.getErrorSting(SdkMeetingEntrance.getInstance().getContext(), SdkErrorCode.TIME_OUT));

        }
        failed();
    };
}
