package com.ironsource.adqualitysdk.sdk.proxy;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class WebViewTracker<T> extends BaseTracker {
    // Optional view finder for WebView resolving
    private ViewFinder viewFinder;

    // View trackers per tracked context, held weakly
    private Map<T, ViewTracker> trackers = new WeakHashMap<>();

    // Common shared tracker instance
    private ViewTracker tracker;

    Options options = new Options();

    /**
     * Stores the view finder
     * @param viewFinder Can be null to reset previous implementation
     */
    final void setViewFinder(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    final void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Initializes internal view tracker for the given context and attaches
     * resolved web views to it. Optionally may schedule this action on the handler thread
     * @param contents   Event contents to send
     * @param context    Context to track web views on
     * @param tag        Optional tag for view identification
     */
    final void track(final JSONObject contents, final T context, final String tag) {
        Options extra = ((Options) options);
        final boolean xorKeyIndex = extra.hasSelector && !TextUtils.isEmpty(extra.selector);

        ViewTracker viewTracker;
        if (extra.perObject) {
            viewTracker = this.trackers.get(context);
        } else {
            viewTracker = this.tracker;
        }

        if (viewTracker == null) {
            viewTracker = createTracker();
            if (extra.perObject) {
                this.trackers.put(context, viewTracker);
            } else {
                this.tracker = viewTracker;
            }

            viewTracker.setEventSender(createEventSender());
        }

        viewTracker.reset();
        viewTracker.configure(extra.selector, extra.filterList, xorKeyIndex,
                extra.retainHolder, extra.previewMode);
        viewTracker.setTag(tag);

        if (!extra.collectWebViews) {
            super.sendEvent(contents, null, context);
            return;
        }

        List<WebView> wv = new ArrayList<>();
        collectWebViews(context, wv);

        List<WebView> resolved = new ArrayList<>();
        List<WebView> resolvedViews = WebViewUtils.filter(wv, viewFinder != null ? viewFinder.findViews(context) : resolved);
        final List<WebView> renderedViews = resolvedViews;

        if (renderedViews.isEmpty() || ((Options) this.options).waitForLayout) {
            View view = findView(context);
            if (view != null) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View changed, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        changed.removeOnLayoutChangeListener(this);
                        trackDefault(context);
                    }
                });
            }

            if (renderedViews.isEmpty()) {
                super.sendEvent(contents, null, context);
                return;
            }
        }

        if (!this.options.useHandler) {
            attachWebViews(context, renderedViews);
            super.sendEvent(contents, renderedViews.get(0), context);
        } else {
            TaskRunner.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    attachWebViews(context, renderedViews);
                    sendEvent(contents, renderedViews.get(0), context);
                }
            });
        }
    }

    /**
     * Returns the lookup key of the context from its view tracker
     * @param context Context to build key from
     * @return A key within internal cache collections
     */
    @Override
    protected final String keyOf(Object context) {
        ViewTracker tracker = this.options.perObject ? this.trackers.get(context) : this.tracker;
        return tracker.keyOf(context);
    }

    /**
     * Finds all WebViews under specified context and appends them to the collection
     * @param context Context to search WebViews in
     * @param list    Destination collection to append WebViews to
     */
    abstract void collectWebViews(T context, List<WebView> list);

    abstract EventSender<WebView, T> createEventSender();

    abstract ViewTracker createTracker();

    /**
     * Returns the root view for the specified context. This method is triggered
     * if no WebViews were found during the track() invocation or when waiting for layout
     * @param context Context to resolve view from
     * @return A view instance whose layout changes trigger repeated tracking
     */
    abstract View findView(T context);

    /**
     * Tracks the context with the given tag and empty event contents
     */
    void trackView(T context, String tag) {
        track(new JSONObject(), context, tag);
    }

    /**
     * Tracks the context again with the current tag of its view tracker
     * @param context Context to track
     */
    void trackDefault(T context) {
        ViewTracker tracker = this.options.perObject ? this.trackers.get(context) : this.tracker;
        trackTagged(new JSONObject(), tracker.getTag(), context);
    }

    private void attachWebViews(T context, List<WebView> renderedViews) {
        ViewTracker tracker2 = this.options.perObject ? this.trackers.get(context) : this.tracker;
        tracker2.setWebViews(renderedViews);

        if (((Options) this.options).includeHash) {
            tracker2 = this.options.perObject ? this.trackers.get(context) : this.tracker;
            tracker2.setTag(Integer.toHexString(renderedViews.get(0).hashCode()));
        }
    }

    @Override
    public final void sendEvent(JSONObject contents, Object context1, Object context2) {
        super.sendTracking(contents, (WebView) context1, (T) context2);
    }
    
    public WebViewTracker(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    public class Options {
        private boolean perObject;
        private boolean useHandler;
        private boolean collectWebViews;
        private boolean includeHash;
        private String selector;
        private boolean hasSelector;
        boolean waitForLayout;
        private boolean retainHolder;
        private boolean previewMode;
        protected List<String> ignoredList = new ArrayList<>();
        private List<String> filterList;

        public final Options setPerObject(boolean perObject) {
            this.perObject = perObject;
            return this;
        }

        public final Options setUseHandler(boolean useHandler) {
            this.useHandler = useHandler;
            return this;
        }

        public final Options setPreviewMode(boolean previewMode) {
            this.previewMode = previewMode;
            return this;
        }

        public final Options setCollectWebViews(boolean collectWebViews) {
            this.collectWebViews = collectWebViews;
            return this;
        }

        public final Options setFilterList(List<String> filterList) {
            this.filterList = filterList;
            return this;
        }

        public final Options setIncludeHash(boolean includeHash) {
            this.includeHash = includeHash;
            return this;
        }

        public final Options setIgnoredList(List<String> ignoredList) {
            if (ignoredList != null) {
                this.ignoredList = ignoredList;
            }
            return this;
        }

        public final Options setSelector(String selector) {
            this.selector = selector;
            return this;
        }

        public final Options setHasSelector(boolean hasSelector) {
            this.hasSelector = hasSelector;
            return this;
        }

        public final Options setWaitForLayout(boolean waitForLayout) {
            this.waitForLayout = waitForLayout;
            return this;
        }

        public final Options setRetainHolder(boolean retainHolder) {
            this.retainHolder = retainHolder;
            return this;
        }
    }
}
