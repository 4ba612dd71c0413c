package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import org.json.JSONObject;

public abstract class BaseTracker {
    public void sendEvent(JSONObject contents, Object view, Object context) {
        sendTracking(contents, view, context);
    }

    protected String keyOf(Object context) {
        return String.valueOf(System.identityHashCode(context));
    }

    void sendTracking(JSONObject contents, Object view, Object context) {
        android.util.Log.i("BaseTracker", "event for " + keyOf(context) + ": " + contents);
    }

    void trackTagged(JSONObject contents, String tag, Object context) {
        sendEvent(contents, null, context);
    }
}
