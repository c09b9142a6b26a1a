package io.dcloud.feature.uniapp.common;

import android.content.Intent;

/**
 * Stand-in for the uni-app host's module base class, which the host runtime ships. The host
 * creates a module, hands it its instance and calls its @UniJSMethod methods from JS.
 */
public class UniModule {

    /** Set by the host before any JS call reaches the module. */
    public UniSDKInstance mUniSDKInstance;

    /** The host forwards results of pages started for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
