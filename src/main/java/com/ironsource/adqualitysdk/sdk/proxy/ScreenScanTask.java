/*
 * Collects a screen's matching views and hands a copy of them to sendViews. The entry's list is
 * cleared, then filled by scanViews using the entry's filter, ignored list, selector and depth.
 * Last, the root view itself is added if ViewUtils.isVisible accepts it.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class ScreenScanTask extends Task {
    private Activity activity;
    private View view;
    final ScreenEntry screenEntry;

    ScreenScanTask(ScreenEntry screenEntry, Activity activity, View view) {
        this.screenEntry = screenEntry;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Clearing first keeps views stored by an earlier scan out of this send.
        ScreenEntry.getViews(screenEntry).clear();
        ScreenEntry.scanViews(activity, view, ScreenEntry.getFilter(screenEntry),
                ScreenEntry.Settings.getIgnoredList(ScreenEntry.getSettings(screenEntry)),
                ScreenEntry.Settings.getSelector(ScreenEntry.getSettings(screenEntry)),
                ScreenEntry.Settings.getDepth(ScreenEntry.getSettings(screenEntry)),
                ScreenEntry.getViews(screenEntry));

        if (ViewUtils.isVisible(view, ScreenEntry.getFilter(screenEntry), null,
                ScreenEntry.Settings.getSelector(ScreenEntry.getSettings(screenEntry)),
                ScreenEntry.Settings.getDepth(ScreenEntry.getSettings(screenEntry)))) {
            ScreenEntry.getViews(screenEntry).add(view);
        }

        // A snapshot copy is sent, so a later scan that clears the entry's list cannot change what
        // sendViews receives.
        final List<View> views = new ArrayList<>(ScreenEntry.getViews(screenEntry));
        // In deep mode, sending is posted as a separate task through TaskRunner instead of running
        // inline. Either way, sendViews gets the same snapshot.
        if (ScreenEntry.Settings.isDeep(ScreenEntry.getSettings(screenEntry))) {
            TaskRunner.post(new Task() {
                @Override
                public final void run() {
                    ScreenEntry.sendViews(screenEntry, views);
                }
            });
            return;
        }

        ScreenEntry.sendViews(screenEntry, views);
    }
}
