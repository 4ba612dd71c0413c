/*
 * Exercises the HUD activity through its views: the mirrored layout in HUD mode, the speed warning
 * colour, the navigation drawer rows and the dialogs and screens they open. Each test starts the
 * activity on a device reporting 64% battery, feeds fixes through AppState.fix, and checks either
 * view text and colours or AppPrefs. Drawer rows are reached by sliding the drawer open frame by
 * frame and then clicking the row. Started activities are read from the Robolectric shadow of the
 * activity held in the activity field.
 */
package com.galrifen.digihud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppState.fix;
import static testing.AppState.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import common.Analytics;
import testing.AppState;
import testing.AppTestCase;

public class MainHudActivityTest extends AppTestCase {
    /**
     * Replaced by start() and by relaunches; next() reads started activities from whichever
     * instance is held here.
     */
    private MainHudActivity activity;

    /**
     * The 64% battery level set here is what the battery text shows.
     */
    private void start() {
        AppState.device(64);
        activity = launch(MainHudActivity.class);
    }

    /** Taps the menu button and runs the slide a frame at a time until the drawer settles. */
    private DrawerLayout openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.settingButton).performClick();
        // The drawer animates through a scroller, so each 16 ms tick is followed by computeScroll;
        // the 100-frame cap ends the loop if it never opens.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer;
    }

    /**
     * The row is clicked only after the drawer is open, and idling then runs whatever the click
     * posted.
     */
    private void drawerRow(int id) {
        openDrawer();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheFiguresFlippedInHudModeAndTheModeButtonSwitches() {
        start();
        View root = activity.findViewById(R.id.rootRelativeLayout);
        // A Y scale of -1 mirrors the layout, which is how HUD mode shows it.
        assertEquals(-1f, root.getScaleY(), 0);
        // The button shows the mode it switches to, not the current one.
        assertEquals("NORMAL", text(root, R.id.hudModeButton));
        assertEquals("64%••••••", text(root, R.id.batteryTextView));
        assertEquals("GPS ON", text(root, R.id.gpsStatusTextView));
        fix(37.000, -122.0, 10f);
        fix(37.001, -122.0, 20f);
        // 20 m/s × 2.237 ≈ 44.7 mph, shown as 44; the maximum equals it after one faster fix.
        assertEquals("44", text(root, R.id.speedTextView));
        assertEquals("44", text(root, R.id.maxSpeedTextView));
        // One 111 m step is about 0.069 mi, which shows as 0.0.
        assertEquals("0.0", text(root, R.id.tripTextView));
        assertEquals("MPH", text(root, R.id.speedUnitTextView));

        // Switching to normal mode flips the scale back to 1 and is saved in preferences.
        root.findViewById(R.id.hudModeButton).performClick();
        assertEquals(1f, root.getScaleY(), 0);
        assertEquals("HUD", text(root, R.id.hudModeButton));
        assertEquals(AppPrefs.HudMode.Normal, AppPrefs.getMode(activity));
    }

    @Test
    public void theWarningColourFollowsTheLimitInTheChosenUnit() {
        start();
        AppPrefs.setSpeedWarningStatus(activity, true);
        // The limit is saved in m/s, so 50 mph is converted before storing.
        AppPrefs.setSpeedWarning(activity, AppPrefs.convertUnitToMps(50, AppPrefs.SpeedUnit.MPH));
        TextView speed = activity.findViewById(R.id.speedTextView);
        // 50 / 2.237 m/s is 50 mph; 0.01 m/s more pushes the speed just over the limit.
        fix(37.000, -122.0, 50 / 2.237f + 0.01f);
        assertEquals(activity.getColor(R.color.speedWarningColor), speed.getCurrentTextColor());
        // A speed under the limit returns the text to the user's chosen colour.
        fix(37.001, -122.0, 49 / 2.237f);
        assertEquals(AppPrefs.getSelectedColor(activity), speed.getCurrentTextColor());
    }

    @Test
    public void settingButtonOpensTheDrawerAndBackClosesItBeforeLeaving() {
        start();
        DrawerLayout drawer = openDrawer();
        assertTrue("the slide ends open", drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes the drawer, so the activity keeps running.
        activity.onBackPressed();
        assertFalse("an open drawer is closed instead", activity.isFinishing());
        // Closing without animation lets the second Back reach the activity at once.
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetAndColourRows() {
        start();
        fix(37.000, -122.0, 10f);
        fix(37.002, -122.0, 30f);
        // Colour index 3 is set first so the reset can be seen putting it back to index 0.
        AppPrefs.setSelectedColor(activity, AppPrefs.getColors()[3]);
        drawerRow(R.id.nav_reset);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the reset dialog clears the total trip, the maximum speed and the chosen
        // colour.
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0f, AppPrefs.getTotalTripDistance(activity), 0);
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.maxSpeedTextView));
        assertEquals(AppPrefs.getColors()[0], AppPrefs.getSelectedColor(activity));

        drawerRow(R.id.nav_color);
        ColorDialog colors = (ColorDialog) ShadowDialog.getLatestDialog();
        // The dialog's content view holds one container whose children are the swatches in colour
        // order.
        ViewGroup swatches = (ViewGroup) colors.findViewById(android.R.id.content);
        swatches = (ViewGroup) swatches.getChildAt(0);
        assertTrue(swatches.getChildAt(0).isSelected());
        // Tapping the third swatch saves it, moves the selected state off the first, and recolours
        // the speed text.
        swatches.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppPrefs.getColors()[2], AppPrefs.getSelectedColor(activity));
        assertTrue(swatches.getChildAt(2).isSelected());
        assertFalse(swatches.getChildAt(0).isSelected());
        assertEquals(AppPrefs.getColors()[2], ((TextView) activity.findViewById(R.id.speedTextView)).getCurrentTextColor());
    }

    @Test
    public void speedWarningRowSavesEachWheelAndTheSwitch() {
        start();
        drawerRow(R.id.nav_set_speed_warning);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker tens = dialog.findViewById(R.id.dialog_number_picker1);
        // The listeners are called directly with old value 0, as a user turning each wheel would
        // trigger them.
        shadowOf(tens).getOnValueChangeListener().onValueChange(tens, 0, 7);
        NumberPicker ones = dialog.findViewById(R.id.dialog_number_picker2);
        shadowOf(ones).getOnValueChangeListener().onValueChange(ones, 0, 5);
        // Tens 7 and ones 5 make 75 mph, stored in m/s, so the check converts back within 0.01.
        assertEquals(75, AppPrefs.convertMpsToUnit(AppPrefs.getSpeedWarning(activity), AppPrefs.SpeedUnit.MPH), 0.01);
        ((Switch) dialog.findViewById(R.id.speedWarningStatusSwitch)).setChecked(true);
        // The switch saves its state as soon as it changes, before the dialog is closed.
        assertTrue(AppPrefs.isSpeedWarningStatus(activity));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockPremiumRemoveAdsPrivacyAndCloseRows() {
        start();
        TextView lock = activity.findViewById(R.id.nav_lock_orientation_textview);
        // Orientation starts locked, so the row offers to unlock it.
        assertEquals("Unlock orientation", lock.getText().toString());
        drawerRow(R.id.nav_lock_orientation);
        assertFalse(AppPrefs.isLockOrientation(activity));
        assertEquals("Lock orientation", lock.getText().toString());
        // Once unlocked, the activity asks for sensor-driven orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        drawerRow(R.id.nav_premium);
        assertEquals(PremiumActivity.class.getName(), next().getComponent().getClassName());
        // The store client reports no payment, so premium stays off.
        drawerRow(R.id.nav_remove_ads);
        assertFalse("the store stand-in answers unpaid", Analytics.isPremium());
        drawerRow(R.id.nav_privacy_policy);
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("privacy_policy.html"));

        activity.findViewById(R.id.speedUnitTextView).performClick();
        // Item 2 of the unit list selects knots.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("KTS", text(activity.getWindow().getDecorView(), R.id.speedUnitTextView));
        activity.findViewById(R.id.gpsStatusTextView).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());

        // The close button finishes the activity directly.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onResumeOpensTheRateGuideAtTheUseCountElseThePremiumScreenOnce() throws Exception {
        // Remote config sets the rate prompt to fire at use count 1.
        AppState.remoteConfig(200, "{\"Data\": {\"RateUseCount\": 1}}");
        start();
        assertEquals(HudRateGuideActivity.class.getName(), next().getComponent().getClassName());
        // These extra launches are not checked; they only raise the use count.
        for (int i = 0; i < 4; i++) {
            launch(MainHudActivity.class);
        }
        assertEquals(6, Analytics.getUseCount());
        // The activity field is reassigned so next() reads what this launch started.
        activity = launch(MainHudActivity.class);
        assertEquals(PremiumActivity.class.getName(), next().getComponent().getClassName());
        activity = launch(MainHudActivity.class);
        // The premium screen is opened only once, so a further launch starts nothing.
        assertNull(next());
    }
}
