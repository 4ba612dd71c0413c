package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SessionEntry {
    private JSONObject config;
    private final List<SessionCallback> callbacks = new ArrayList<>();

    SessionEntry(JSONObject config) {
        this.config = config;
    }

    void update(JSONObject config) {
        this.config = config;
    }

    void addCallback(SessionCallback callback) {
        callbacks.add(callback);
    }

    void clear() {
        callbacks.clear();
    }
}
