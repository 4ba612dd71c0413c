/*
 * Keeps a screen's JSON info and options with lists of callbacks, views and filter strings.
 * clear() empties only the callbacks and views, scanViews recurses one level per call, and
 * sendViews only logs the list size.
 */
package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ScreenEntry {
    private JSONObject info;
    private ScreenOptions options;
    private final Settings settings = new Settings();
    private final List<String> filter = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private final List<ScreenCallback> callbacks = new ArrayList<>();

    ScreenEntry(JSONObject info, ScreenOptions options) {
        update(info, options);
    }

    void update(JSONObject info, ScreenOptions options) {
        this.info = info;
        this.options = options;
    }

    void addCallback(ScreenCallback callback) {
        callbacks.add(callback);
    }

    void clear() {
        callbacks.clear();
        views.clear();
    }

    static List<View> getViews(ScreenEntry entry) {
        return entry.views;
    }

    static List<String> getFilter(ScreenEntry entry) {
        return entry.filter;
    }

    static Settings getSettings(ScreenEntry entry) {
        return entry.settings;
    }

    /** Adds the visible views under root, down to depth levels, to out. */
    static void scanViews(Activity activity, View root, List<String> filter, List<String> ignored, String selector,
                          int depth, List<View> out) {
        if (depth <= 0 || !(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (ViewUtils.isVisible(child, filter, ignored, selector, depth)) {
                out.add(child);
            }
            scanViews(activity, child, filter, ignored, selector, depth - 1, out);
        }
    }

    static void sendViews(ScreenEntry entry, List<View> views) {
        android.util.Log.i("ScreenEntry", "screen views: " + views.size());
    }

    static final class Settings {
        private final List<String> ignoredList = new ArrayList<>();
        private String selector;
        private int depth = 1;
        private boolean deep;

        static List<String> getIgnoredList(Settings settings) {
            return settings.ignoredList;
        }

        static String getSelector(Settings settings) {
            return settings.selector;
        }

        static int getDepth(Settings settings) {
            return settings.depth;
        }

        static boolean isDeep(Settings settings) {
            return settings.deep;
        }
    }
}
