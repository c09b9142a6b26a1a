/*
 * Wraps the native OnlineManager. It logs in and out of the online service, relays connection and
 * invitation events to listeners on the Android main thread, decides whether the native side
 * should reconnect, and runs HTTP requests for the native side through the shared OkHttp client.
 * The holder singleton's constructor registers the invitation notify and initializes the native
 * manager with this object as HTTP proxy and passNotify for connection events. onlineState is
 * written in main-thread tasks and by logoutPaas. reconnectCount drives needReconnect: online,
 * offline and logout set it to 0 (stop), ready-to-reconnect sets it to 1, and each check with the
 * network available increments it.
 */
package com.drabefen.sdk.online;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.SdkMeetingEntrance;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.utils.NetUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PaasOnlineManager implements OnlineManagerRequest.HttpRequestProxy {
    private static final String TAG = PaasOnlineManager.class.getSimpleName();

    /**
     * 在线状态
     * @see OnlineStatus#getValue()
     */
    private volatile OnlineStatus        onlineState      = OnlineStatus.OFFLINE;


    /**
     * 最大重连次数
     */
    private static final int MAX_RECONNECT_COUNT = 100;

    /**
     * Changed and iterated only inside tasks posted to the main looper, so those operations never
     * overlap one another.
     */
    private Set<OnlineStateListener> passNotifies = new HashSet<>();

    /**
     * Iterated on the main thread by the invite relays. A HashSet gives listeners no defined order
     * and ignores a repeated add.
     */
    private Set<InviteStateListener> inviteStateListeners = new HashSet<>();

    /**
     * 用来标记重连次数
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(1);

    /**
     * 主线程的Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Each callback updates reconnectCount and the PlatformConfig flag at once on the calling
     * thread. The state change and the listener fan-out are posted to the main thread, so
     * listeners run there in posting order.
     */
    private PassNotify passNotify = new PassNotify() {
        @Override
        public void onOnline() {
            // Zero makes needReconnect return 2 without checking the network, until a
            // ready-to-reconnect event resets the count.
            reconnectCount.set(0);
            // The PlatformConfig flag changes immediately, while isOnline only follows once the
            // posted task runs.
            PlatformConfig.getInstance().setOnlineStatus(true);
            handler.post(() -> {
                PaasOnlineManager.this.onlineState = OnlineStatus.ONLINE;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onOnline();
                }
            });
        }

        @Override
        public void onOffline(int reason) {
            reconnectCount.set(0);
            PlatformConfig.getInstance().setOnlineStatus(false);
            handler.post(() -> {
                PaasOnlineManager.this.onlineState = OnlineStatus.OFFLINE;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onOffline(reason);
                }
            });
        }

        @Override
        public void onReadyReconnect() {
            // Counting restarts at 1, so with the network up the checks see 2 through 99 and
            // return 1 (98 times); the check that reaches 100 returns 2.
            reconnectCount.set(1);
            handler.post(() -> {
                PaasOnlineManager.this.onlineState = OnlineStatus.RECONNECTING_READY;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onReadyReconnect();
                }
            });
        }

        @Override
        public void onReconnectStart() {
            handler.post(() -> {
                PaasOnlineManager.this.onlineState = OnlineStatus.CONNECTING;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onReconnectStart();
                }
            });
        }

        @Override
        public void onReconnectSuccess() {
            handler.post(() -> {
                // A successful reconnect still leaves the state at CONNECTING; only onOnline sets
                // ONLINE.
                PaasOnlineManager.this.onlineState = OnlineStatus.CONNECTING;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onReconnectSuccess();
                }
            });
        }

        @Override
        public void onReconnectFail(int reason) {
            handler.post(() -> {
                PaasOnlineManager.this.onlineState = OnlineStatus.RECONNECT_FAILED;
                for (OnlineStateListener notify : passNotifies) {
                    notify.onReconnectFail(reason);
                }
            });
        }

        //网络检测，是否需要重连
        @Override
        public int needReconnect() {
            // Returns 1 only when the count is nonzero, the network is available and the
            // incremented count is below MAX_RECONNECT_COUNT. Each other outcome also posts
            // onStopReconnect to the listeners.
            if (reconnectCount.get() == 0) {
                handler.post(() -> {
                    for (OnlineStateListener notify : passNotifies) {
                        notify.onStopReconnect();
                    }
                });
                return 2;
            }

            if (NetUtils.isNetworkAvailable(SdkMeetingEntrance.getInstance().getContext())) {
                int count = reconnectCount.incrementAndGet();
                if (count < MAX_RECONNECT_COUNT) {
                    Log.i(TAG, "Reconnect paas , count = " + count);
                    return 1;
                }

                handler.post(() -> {
                    for (OnlineStateListener notify : passNotifies) {
                        notify.onStopReconnect();
                    }
                });

                return 2;
            } else {
                // Without a network the count is not incremented, so a later check with the
                // network up resumes from the same count.
                handler.post(() -> {
                    for (OnlineStateListener notify : passNotifies) {
                        notify.onStopReconnect();
                    }
                });
                return 0;
            }

        }

        @Override
        public void onMediaSessionStateChanged(int streamType) {

        }
    };

    /**
     * Invitation events are posted to the main thread and forwarded to every invite listener; the
     * user-status, refresh and device-command events are ignored.
     */
    private OnlineManagerNotify onlineManagerNotify = new OnlineManagerNotify() {

        @Override
        public void onInviteIncome(long inviteId, long userId, InviteData invite) {
            handler.post(() -> {
                for (InviteStateListener notify : inviteStateListeners) {
                    notify.onInviteIncome(inviteId, userId, invite);
                }
            });
        }

        @Override
        public void onInviteAccepted(long inviteId, long userId) {
            handler.post(() -> {
                for (InviteStateListener notify : inviteStateListeners) {
                    notify.onInviteAccepted(inviteId, userId);
                }
            });
        }

        @Override
        public void onInviteRejected(long inviteId, long userId, int reason) {
            handler.post(() -> {
                for (InviteStateListener notify : inviteStateListeners) {
                    notify.onInviteRejected(inviteId, userId, reason);
                }
            });
        }

        @Override
        public void onInviteCanceled(long inviteId, long userId, int reason) {
            handler.post(() -> {
                for (InviteStateListener notify : inviteStateListeners) {
                    notify.onInviteCanceled(inviteId, userId, reason);
                }
            });
        }

        @Override
        public void onUserStatusChanged(long[] userIds) {

        }

        @Override
        public void onRefreshUserStatusFinished(long handle, int error) {

        }

        @Override
        public void onDeviceCommand(long userId, int commandType, String content) {

        }
    };

    /**
     * Passed with every queryUserStatus call.
     */
    private OnlineUserStateNotify onlineUserStateNotify = new OnlineUserStateNotify() {

    };

    /**
     * Field initializers run in textual order before the constructor body, so passNotify and
     * onlineManagerNotify already exist when the constructor hands them to this object.
     */
    private OnlineManager onlineManager = new OnlineManager();


    private static class Singleton {
        /**
         * Built once, on the first getInstance call; construction also initializes the native
         * manager.
         */
        private static final PaasOnlineManager INSTANCE = new PaasOnlineManager();
    }

    public static PaasOnlineManager getInstance() {
        return Singleton.INSTANCE;
    }

    private PaasOnlineManager() {
        onlineManager.addNotify(onlineManagerNotify);
        // 初始化业务参数
        onlineManager.init(new OnlineManagerRequest(this), passNotify);

    }


    /**
     * Runs the request synchronously on the calling thread and reports through resultCallback. The
     * code is the HTTP status, or -1 when building or executing the request throws.
     */
    @Override
    public void doHttpRequest(boolean isPost, String url, String param, OnlineManagerRequest.HttpResultCallback resultCallback) {
        Logger.info(TAG, "OnlineManager Http request:\nisPost=" + isPost + "\nurl=" + url + "\nparam=" + param + "\n");
        try {
            Request.Builder builder = new Request.Builder();

            // POST sends param as the form field "param", the name the GET branch gives it.
            if (isPost) {
                // POST sends param as the form field "param" and sends an empty form when param is
                // empty.
                builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (!TextUtils.isEmpty(param)) {
                    formBuilder.add("param", param);
                }
                builder.post(formBuilder.build());
            } else {
                builder.addHeader("Content-Type", "plain/text; charset=UTF-8");

                builder.get();
                if (!TextUtils.isEmpty(param)) {
                    // The URL-encoded param is appended with "&", so the url must already carry a
                    // query string. For example, a url ending in "?a=1" with param "x y" ends up
                    // as "?a=1&param=x+y".
                    url = url + "&param=" + URLEncoder.encode(param, "UTF-8");
                }
            }

            builder.addHeader("accept", "*/*");
            builder.url(url);
            Response response = RetrofitRxApiClient.getInstance().getOkHttpClient().newCall(builder.build()).execute();
            if (response.code() == 200) {
                ResponseBody responseBody = response.body();
                String result;
                if (responseBody != null) {
                    // string() reads the whole body and closes it.
                    result = responseBody.string();

                    int responseLength = 0;
                    if (!TextUtils.isEmpty(result)) {
                        // The length is the string's char count (UTF-16 units), not its byte
                        // count, and is 0 for an empty result.
                        responseLength = result.length();
                    }
                    resultCallback.onHttpResult(response.code(), result, responseLength);
                    Logger.info(TAG, "http result=" + result);
                } else {
                    resultCallback.onHttpResult(response.code(), "", 0);
                    Logger.info(TAG, "code=200, but data=null");
                }
            } else {
                // Non-200 responses are closed unread and reported with their status code and
                // empty data.
                response.close();
                resultCallback.onHttpResult(response.code(), "", 0);
            }
        } catch (Exception e) {
            Logger.info(TAG, "do http request Exception:" + e.getMessage());
            resultCallback.onHttpResult(-1, "", 0);
        }


    }

    /**
     * 添加邀请状态监听
     * @param callback 监听
     */
    public void addInviteStateCallback(InviteStateListener callback) {
        // Changed directly on the caller's thread, unlike the online listeners, which are changed
        // in posted tasks.
        inviteStateListeners.add(callback);
    }

    /**
     * 移除邀请状态监听
     * @param callback 监听
     */
    public void removeInviteStateCallback(InviteStateListener callback) {
        inviteStateListeners.remove(callback);
    }

    public void addOnlineUserStateNotify(OnlineStateListener notify) {
        // The add runs on the main thread later, so an event task already queued ahead of it does
        // not reach this listener.
        handler.post(() -> passNotifies.add(notify));
    }

    public void removeOnlineUserStateNotify(OnlineStateListener notify) {
        handler.post(() -> passNotifies.remove(notify));
    }

    /**
     * 先登出，再登录服务
     * @param param paas参数
     */
    public boolean loginPaas(PaasOnlineParam param, boolean isNecessary) {
        // Ends any existing session first; logoutPaas also zeroes reconnectCount.
        logoutPaas();
        return onlineManager.loginOnlinePaas(param, isNecessary);
    }

    /**
     * 重登
     */
    public boolean reLogin(boolean isNecessary) {
        return onlineManager.reLogin(isNecessary);
    }

    /**
     * 登出服务
     */
    public void logoutPaas() {
        // The state drops to OFFLINE only when the native logout returns true, while
        // reconnectCount is zeroed either way, so needReconnect then answers 2.
        if (onlineManager.logoutOnlinePaas()) {
            onlineState = OnlineStatus.OFFLINE;
        }
        // 不应该长连接自动重连了
        reconnectCount.set(0);
    }

    public void queryUserState(long[] userIds) {
        onlineManager.queryUserStatus(userIds, onlineUserStateNotify);
    }

    public void reportMeetingState(boolean isInMeeting){
        // The report is dropped silently unless the state is ONLINE and PlatformConfig reports a
        // logged-in user.
        if (onlineState != OnlineStatus.ONLINE){
            return;
        }
        if (PlatformConfig.getInstance().isLoginStatus()) {
            onlineManager.setOnlineState(isInMeeting);
        }
    }

    public boolean isInMeeting() {
        return onlineManager.isInMeeting();
    }


    public boolean isOnline() {
        // Reflects the last state applied on the main thread, which can trail the native side by
        // one posted task.
        return onlineState == OnlineStatus.ONLINE;
    }

    public int inviteUsers(ArrayList<CompanyUserInfo> userInfos, InviteData info) {
        // Copies the user ids into a long array in list order; an empty list yields an empty
        // array.
        long[] ids = new long[userInfos.size()];
        for (int i = 0; i < userInfos.size(); i++) {
            ids[i] = userInfos.get(i).getUserId();
        }

        // The native result is returned unchanged.
        return onlineManager.inviteUsers(ids, info);
    }

    public int inviteUsers(List<Long> userIds, InviteData info) {
        long[] ids = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            // Unboxing throws NullPointerException if the list holds a null id.
            ids[i] = userIds.get(i);
        }

        return onlineManager.inviteUsers(ids, info);
    }

    public int inviteUsers(long[] ids, InviteData info) {
        return onlineManager.inviteUsers(ids, info);
    }

    public void acceptInvite(long inviteId, long userId, boolean accept) {
        onlineManager.acceptInvite(inviteId, userId, accept);
    }

    public void rejectAllInvite(int status, ArrayList<Long> userIds) {
        // Converts the boxed ids to the long array that the native call needs.
        long[] ids = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            ids[i] = userIds.get(i);
        }

        onlineManager.rejectAllInvite(status, ids);
    }

    public void abandonInvite(int inviteId, ArrayList<CompanyUserInfo> abandonInvitedUsers) {
        Logger.info("secondOnline", "abandonInvite :" + abandonInvitedUsers.size());

        long[] ids = new long[abandonInvitedUsers.size()];
        for (int i = 0; i < abandonInvitedUsers.size(); i++) {
            ids[i] = abandonInvitedUsers.get(i).getUserId();
        }

        // Ids keep the order of abandonInvitedUsers.
        onlineManager.abandonInvite(inviteId, ids);
    }

    public void abandonInvite(int inviteId, List<Long> userIds) {
        Logger.info("secondOnline", "abandonInvite :" + userIds.size());

        long[] ids = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            ids[i] = userIds.get(i);
        }

        onlineManager.abandonInvite(inviteId, ids);
    }

}
