/*
 * Base class for repositories that holds the shared RetrofitRxApiClient and builds the inputs each
 * request needs, taking endpoint addresses and the company id from ServerManager and credentials
 * from PlatformConfig. Header maps carry either HTTP Basic auth built from the OAuth client id and
 * secret or a Bearer token. Each map also gets a keep-alive Connection header and an
 * Accept-Language value derived from the default locale.
 */
package com.drabefen.sdk.repository;

import android.util.ArrayMap;

import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class BaseRepository {

    protected RetrofitRxApiClient rxApiClient;

    public BaseRepository() {
        rxApiClient = RetrofitRxApiClient.getInstance();
    }

    /**
     * apiCode是URL唯一标识
     */
    protected String getApiAddress(String apiCode) {
        return ServerManager.getInstance().getAddress(apiCode);
    }

    protected String getPrivateAddress(String domain) {
        return ServerManager.getInstance().getPrivateAddress(domain);
    }

    protected String getAuthorization() {
        String clientId = PlatformConfig.getInstance().getOauthId();
        String clientSecret = PlatformConfig.getInstance().getOauthValue();
        // Basic credentials are the Base64 of the "id:secret" bytes in the platform default
        // charset, and String.concat throws NullPointerException if either value is null.
        byte[] auth = Base64.encodeBase64(clientId.concat(":").concat(clientSecret).getBytes());
        return "Basic ".concat(new String(auth));
    }

    protected String getAuthorization(String clientId, String clientSecret) {
        byte[] auth = Base64.encodeBase64(clientId.concat(":").concat(clientSecret).getBytes());
        return "Basic ".concat(new String(auth));
    }

    protected String getAccessToken() {
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getToken() != null) {
            return "Bearer ".concat(loginInfo.getToken());
        }
        // Without a token this returns an empty string rather than null, so createHeaders(true)
        // then sends an empty Authorization value.
        return "";
    }

    protected String getAccessToken(String token) {
        // There is no null check, so a null token throws NullPointerException from concat.
        return "Bearer ".concat(token);
    }

    protected int getCompanyId() {
        return ServerManager.getInstance().getCompanyId();
    }

    protected Map<String, String> createHeaders(boolean hasAccount) {
        Map<String, String> header = new ArrayMap<>();

        // When hasAccount is true, the logged-in user's Bearer token is used instead of client
        // Basic auth, and only this overload adds the Client-Id header.
        String auth = hasAccount ? getAccessToken() : getAuthorization();
        header.put("Client-Id", PlatformConfig.getInstance().getOauthId());
        header.put("Authorization", auth);
        header.put("Connection", "keep-alive");
        header.put("Accept-Language", getAcceptLanguageForHttpHeader());

        return header;
    }

    protected Map<String, String> createHeaders(String clientId, String clientSecret) {
        Map<String, String> header = new ArrayMap<>();

        header.put("Authorization", getAuthorization(clientId, clientSecret));
        header.put("Connection", "keep-alive");
        header.put("Accept-Language", getAcceptLanguageForHttpHeader());

        return header;
    }

    protected Map<String, String> createHeaders(String accessToken) {
        Map<String, String> header = new ArrayMap<>();

        header.put("Authorization", getAccessToken(accessToken));
        header.put("Connection", "keep-alive");
        header.put("Accept-Language", getAcceptLanguageForHttpHeader());

        return header;
    }

    protected String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased with a fixed locale so the result does not depend on
        // default-locale case rules. For example, zh_CN gives zh-cn; zh_TW, zh_HK or plain zh give
        // zh-tw; and any non-Chinese language gives en-us.
        String country = locale.getCountry().toLowerCase(Locale.CHINA);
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
