package io.dcloud.feature.uniapp.common;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the uni-app host's page instance: the page's Context, and the bridge that hands
 * global events to the JS side. Whoever plays the JS side listens with setGlobalEventListener.
 */
public class UniSDKInstance {

    public interface GlobalEventListener {
        void onGlobalEvent(String eventName, Map<String, Object> params);
    }

    private final Context context;
    private GlobalEventListener globalEventListener;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalEventListener(GlobalEventListener listener) {
        this.globalEventListener = listener;
    }

    /**
     * The event goes to the listener set here, or is dropped if none is set, whereas uni-app's
     * instance sends it on to the JS page.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (globalEventListener != null) {
            globalEventListener.onGlobalEvent(eventName, params);
        }
    }
}
