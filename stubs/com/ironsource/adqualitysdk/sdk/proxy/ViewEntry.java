package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import org.json.JSONObject;

final class ViewEntry {
    private JSONObject info;
    private ViewFinder finder;
    private ViewListener listener;
    private ViewConfig config;

    ViewEntry(JSONObject info, ViewFinder finder) {
        this.info = info;
        this.finder = finder;
    }

    void setFinder(ViewFinder finder) {
        this.finder = finder;
    }

    void update(JSONObject info) {
        this.info = info;
    }

    void setListener(ViewListener listener) {
        this.listener = listener;
    }

    void setConfig(ViewConfig config) {
        this.config = config;
    }

    void clear() {
        listener = null;
        finder = null;
    }
}
