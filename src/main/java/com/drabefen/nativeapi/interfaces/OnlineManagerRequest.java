/*
 * Wraps the app's HttpRequestProxy so native code can issue HTTP calls through Java; the proxy is
 * fixed at construction and every request is passed to it unchanged.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * OnlineManager 的 HTTP 请求由 Java 发出：native 调用 doHttpRequest，结果通过 HttpResultCallback 返回
 */
public class OnlineManagerRequest {

    public interface HttpRequestProxy {
        void doHttpRequest(boolean isPost, String url, String param, HttpResultCallback callback);
    }

    public interface HttpResultCallback {
        /**
         * Reports the status code, the response body and its length.
         */
        void onHttpResult(int code, String body, int length);
    }

    private final HttpRequestProxy proxy;

    public OnlineManagerRequest(HttpRequestProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * native 调用；阻塞直到请求完成，不要在主线程调用
     */
    public void doHttpRequest(boolean isPost, String url, String param, HttpResultCallback callback) {
        proxy.doHttpRequest(isPost, url, param, callback);
    }
}
