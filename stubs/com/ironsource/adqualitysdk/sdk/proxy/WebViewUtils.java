package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

final class WebViewUtils {
    /** The web views of the first list that the second names, or all of them when it is empty. */
    static List<WebView> filter(List<WebView> views, List<WebView> wanted) {
        List<WebView> result = new ArrayList<>(views);
        if (!wanted.isEmpty()) {
            result.retainAll(wanted);
        }
        return result;
    }
}
