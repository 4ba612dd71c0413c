/*
 * Checks the tabbed main activity: it opens on the speedometer page, and each tab click brings its
 * page to the front with the matching icon lit. The five arrays are parallel and indexed by tab
 * position, and assertShown compares the pager position, the fragments' visibility hints and the
 * icon drawables against them.
 */
package com.galrifen.digihud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.hud.HudFragment;
import settings.SettingsFragment;
import testing.AppState;
import testing.AppTestCase;
import ui.speedometer.SpeedometerFragment;
import ui.statistics.StatisticsFragment;

public class NewTabMainActivityTest extends AppTestCase {
    /**
     * Position i in each array describes the same tab: its clickable area, icon view, lit and dim
     * drawables, and page class.
     */
    private static final int[] TABS = {R.id.tab1_rl, R.id.tab2_rl, R.id.tab3_rl, R.id.tab4_rl};
    private static final int[] ICONS = {R.id.tab1_icon, R.id.tab2_icon, R.id.tab3_icon, R.id.tab4_icon};
    private static final int[] ON = {R.drawable.tab_speedometer_on, R.drawable.tab_statistics_on, R.drawable.tab_hud_on, R.drawable.tab_settings_on};
    private static final int[] OFF = {R.drawable.tab_speedometer_off, R.drawable.tab_statistics_off, R.drawable.tab_hud_off, R.drawable.tab_settings_off};
    private static final Class<?>[] PAGES = {SpeedometerFragment.class, StatisticsFragment.class, HudFragment.class, SettingsFragment.class};

    @Test
    public void launcherStartsOnTheSpeedometerAndEachTabShowsItsPage() {
        AppState.device(80);
        NewTabMainActivity activity = launch(NewTabMainActivity.class);
        assertShown(activity, 0);
        // Ends on tab 0 so that returning to a page already visited is checked too.
        for (int tab : new int[]{1, 2, 3, 0}) {
            activity.findViewById(TABS[tab]).performClick();
            ShadowLooper.idleMainLooper();
            assertShown(activity, tab);
        }
    }

    private static void assertShown(NewTabMainActivity activity, int tab) {
        // The pager is read through a static field of the activity.
        assertEquals(tab, NewTabMainActivity.viewPager.getCurrentItem());
        Fragment shown = null;
        // Every fragment held by the manager must be resumed, and exactly one carries the
        // user-visible hint.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertTrue("every kept page runs", fragment.isResumed());
            if (fragment.getUserVisibleHint()) {
                assertEquals("one page in front", null, shown);
                shown = fragment;
            }
        }
        assertNotNull(shown);
        assertEquals(PAGES[tab], shown.getClass());
        for (int i = 0; i < 4; i++) {
            ImageView icon = activity.findViewById(ICONS[i]);
            // Icons are compared by the drawable resource they were created from: lit for the
            // current tab, dim for the rest.
            assertEquals(i == tab ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
