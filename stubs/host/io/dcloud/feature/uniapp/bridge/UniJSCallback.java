package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's JS callback: the host hands one to each asynchronous JS call.
 */
public interface UniJSCallback {
    /**
     * Only invoke is declared; uni-app's interface also has invokeAndKeepAlive.
     */
    void invoke(Object data);
}
