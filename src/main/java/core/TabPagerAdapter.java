/*
 * Maps pager positions to the main screen's fragments. FragmentPagerAdapter calls getItem only
 * when it has not yet added a fragment for that position, so each tab's fragment is normally built
 * once and then reused.
 */
package core;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.hud.HudFragment;
import settings.SettingsFragment;
import ui.speedometer.SpeedometerFragment;
import ui.statistics.StatisticsFragment;

/**
 * The main screen's four tabs: speedometer, statistics, HUD and settings.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SpeedometerFragment.newInstance();
            case 1:
                return new StatisticsFragment();
            case 2:
                return HudFragment.newInstance();
            default:
                // Position 3, and any other value outside 0 to 2, gets the settings fragment.
                return SettingsFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases above: raising it without adding a case would show
        // extra settings tabs.
        return 4;
    }
}
