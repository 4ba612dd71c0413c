package com.ironsource.adqualitysdk.sdk.proxy;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class ScreenEntry$5 extends Task {
    private Activity activity;
    private View view;
    final ScreenEntry screenEntry;

    ScreenEntry$5(ScreenEntry screenEntry2, Activity activity2, View view2) {
        this.screenEntry = screenEntry2;
        this.activity = activity2;
        this.view = view2;
    }

    @Override
    public final void run() {
        final ScreenEntry screenEntry2 = this.screenEntry;
        final Activity activity2 = this.activity;
        final View view2 = this.view;
        ScreenEntry.getViews(screenEntry2).clear();
        ScreenEntry.scanViews(activity2, view2, ScreenEntry.getFilter(screenEntry2),
                ScreenEntry.Settings.getIgnoredList(ScreenEntry.getSettings(screenEntry2)),
                ScreenEntry.Settings.getSelector(ScreenEntry.getSettings(screenEntry2)),
                ScreenEntry.Settings.getDepth(ScreenEntry.getSettings(screenEntry2)),
                ScreenEntry.getViews(screenEntry2));

        if (ViewUtils.isVisible(view2, ScreenEntry.getFilter(screenEntry2), null,
                ScreenEntry.Settings.getSelector(ScreenEntry.getSettings(screenEntry2)),
                ScreenEntry.Settings.getDepth(ScreenEntry.getSettings(screenEntry2)))) {
            ScreenEntry.getViews(screenEntry2).add(view2);
        }

        final List<View> views = new ArrayList<>(ScreenEntry.getViews(screenEntry2));
        if (ScreenEntry.Settings.isDeep(ScreenEntry.getSettings(screenEntry2))) {
            TaskRunner.post(new Task() {
                @Override
                public final void run() {
                    ScreenEntry.sendViews(screenEntry, views);
                }
            });
            return;
        }

        ScreenEntry.sendViews(screenEntry2, views);
    }
}
