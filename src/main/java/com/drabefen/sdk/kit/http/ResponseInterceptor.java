/*
 * Retries requests once after a token refresh when the server answers 403. A refresh runs only if
 * no other refresh is in progress, at least 15 seconds have passed since the last attempt, and the
 * user is logged in. It fetches new login info with the stored refresh token and saves it to
 * PlatformConfig and the native login cache. It then replays the request with a Bearer
 * Authorization header. In every other case, including a failed refresh, the original 403 response
 * is returned. The token call uses the shared client, which also runs this interceptor; because
 * isRefreshing is already true, a 403 from the token endpoint passes straight through.
 */
package com.drabefen.sdk.kit.http;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixrodor.meeting.Terminal;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.JsonUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;

public class ResponseInterceptor implements Interceptor {

    /**
     * Static, so the flag is shared by every instance. It is true from just before the token fetch
     * until the retried request returns or the fetch fails; while it is true, each 403 is returned
     * unchanged.
     */
    private static volatile boolean isRefreshing = false;

    /**
     * 上次开始刷新token的时间
     */
    private static volatile long lastRefreshTime;

    /**
     * 两次刷新token的最小间隔(ms)
     */
    private final static long INTERVAL = 15 * 1000;

    public ResponseInterceptor() {
    }

    private static synchronized void setIsRefreshing(boolean isRefreshing) {
        ResponseInterceptor.isRefreshing = isRefreshing;
    }

    private static synchronized void setLastRefreshTime(long lastRefreshTime) {
        ResponseInterceptor.lastRefreshTime = lastRefreshTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The request is always sent first; the refresh logic only looks at the completed
        // response.
        Response response = chain.proceed(request);

        //服务器返回403，尝试刷新token
        if (response.code() == 403) {
            if (!isRefreshing) {
                Logger.info(RetrofitRxApiClient.TAG, "服务器返回403，准备开始刷新token！");
                // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so
                // adjusting the device clock cannot shorten or stretch the interval.
                long currentTime = SystemClock.elapsedRealtime();

                // 距上次刷新不足间隔时间，不再刷新
                if (currentTime - lastRefreshTime < INTERVAL) {
                    // Example: with lastRefreshTime 100000, a 403 at 110000 is 10000 ms later,
                    // which is under 15000, so it is returned as is; a 403 at 116000 goes on to
                    // refresh.
                    return response;
                }

                // The time is recorded before the login check and the fetch, so a logged-out or
                // failed attempt also blocks refreshes for the next 15 seconds.
                setLastRefreshTime(currentTime);
                return retryWhenTokenRefreshed(chain, request, response);
            }
        }

        return response;
    }

    private Response retryWhenTokenRefreshed(Chain chain, Request request, Response response) throws IOException {
        PlatformConfig platformConfig = PlatformConfig.getInstance();

        // 如果当前用户已经退出登录，直接返回response
        if (!platformConfig.isLoginStatus() || platformConfig.getLoginInfo() == null) {
            // Returns before isRefreshing is set, so a logged-out user leaves the flag untouched.
            return response;
        }

        setIsRefreshing(true);

        String userName = platformConfig.getUserName();
        String password = platformConfig.getPassword();

        // A blocking network call on the interceptor's own thread.
        LoginInfo newLoginInfo = getNewToken(userName, password);
        // getNewToken returns null for a non-200 status, a missing body, any exception or
        // unparsable JSON; each of these falls back to the original 403.
        if (newLoginInfo == null || TextUtils.isEmpty(newLoginInfo.getToken())) {
            Logger.info(RetrofitRxApiClient.TAG, "token刷新失败!");
            setIsRefreshing(false);
            return response;
        }

        // 更新数据到内存并保存
        platformConfig.setLoginInfo(newLoginInfo);

        Logger.info(RetrofitRxApiClient.TAG, "token已成功刷新，准备开始重新请求！");

        // Only the token in the cached native LoginParam is replaced, then the cache is persisted.
        // getLoginInfoFromCache must return non-null here.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.token = newLoginInfo.getToken();
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        Headers headers = request.headers();
        // Copies the original headers, then header() replaces any existing Authorization value
        // rather than adding a second one.
        Request newRequest = chain.request().newBuilder()
                .headers(headers)
                .header("Authorization", "Bearer " + newLoginInfo.getToken())
                .build();
        // The first response is closed before the retry, which releases its body; only the new
        // response is returned.
        response.close();
        Response secondResponse;
        try {
            // Proceeding on the same chain replays the request through the remaining interceptors.
            // The finally block clears the flag even when the retry throws IOException.
            secondResponse = chain.proceed(newRequest);
        } finally {
            setIsRefreshing(false);
        }

        return secondResponse;
    }

    private synchronized LoginInfo getNewToken(String username, String password) {
        String json;
        Response response;
        try {
            FormBody.Builder builder = new FormBody.Builder();

            // The platform check selects "refresh_token" on Android and "terminal" otherwise; the
            // refresh token value is sent either way.
            String grantType = Terminal.isPlatform(Platform.ANDROID)?"refresh_token":"terminal";
            builder.add("grant_type", grantType);
            // Safe to dereference on the path from retryWhenTokenRefreshed, which has already
            // checked that getLoginInfo is non-null.
            builder.add("refresh_token", PlatformConfig.getInstance().getLoginInfo().getRefreshToken());
            FormBody formBody = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.headers(Headers.of(createHeaders()));
            requestBuilder.url(ServerManager.getInstance().getAddress("OAUTH_GET_TOKEN"));
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();

            response = RetrofitRxApiClient.getInstance().getOkHttpClient().newCall(request).execute();

            // Any status other than 200 closes the response and yields null; on 200, body.string()
            // reads the body and closes it.
            if (response.code() != 200) {
                response.close();
                return null;
            }

            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            json = body.string();
            return JsonUtils.parseJson(json, LoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //拼接认证信息（ID 和 密码）
    private synchronized String getAuthorization() {
        String id = ServerManager.getInstance().getOauthId();
        String password = ServerManager.getInstance().getOauthValue();

        // Example: id "a" and value "b" give "a:b", which is Base64-encoded and prefixed with
        // "Basic ".
        String accountPwd = id.concat(":").concat(password);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] results = Base64.encodeBase64(accountPwd.getBytes());

        return "Basic ".concat(new String(results));
    }

    //拼接必要的头部
    protected synchronized Map<String, String> createHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        String authorization = getAuthorization();
        // Client-Id comes from PlatformConfig, while the id inside Authorization comes from
        // ServerManager; these are two separate sources.
        headers.put("Client-Id", PlatformConfig.getInstance().getOauthId());
        headers.put("Authorization", authorization);
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Language", getAcceptLanguageForHttpHeader());
        return headers;
    }
    // 获取系统语言环境
    private synchronized String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        // 系统语言 例： zh, en, ja, ko...
        String language = locale.getLanguage();
        // 系统地区 例： CN, TW, US ...
        String country = locale.getCountry().toLowerCase(Locale.CHINA);
        // Only Chinese is split by region: zh_CN gives zh-cn, while any other zh region, or none,
        // gives zh-tw. Every other language maps to en-us; for example, ja_JP gives en-us.
        if (language.equals("zh")) {
            if (country.equals("cn")) {
                return "zh-cn";
            } else {
                return "zh-tw";
            }
        } else {
            return "en-us";
        }
    }

}
