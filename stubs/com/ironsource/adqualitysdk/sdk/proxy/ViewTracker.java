package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

class ViewTracker {
    private EventSender<WebView, ?> sender;
    private String tag;
    private String selector;
    private List<String> filterList;
    private List<WebView> webViews = new ArrayList<>();

    void reset() {
        webViews = new ArrayList<>();
        tag = null;
    }

    void configure(String selector, List<String> filterList, boolean hasSelector, boolean retainHolder, boolean previewMode) {
        this.selector = selector;
        this.filterList = filterList;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }

    void setEventSender(EventSender<WebView, ?> sender) {
        this.sender = sender;
    }

    String keyOf(Object context) {
        return context + "#" + tag;
    }

    void setWebViews(List<WebView> webViews) {
        this.webViews = webViews;
    }
}
