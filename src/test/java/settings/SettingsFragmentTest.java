/*
 * Drives the settings tab of the main activity under Robolectric. Each test first calls start(),
 * which fakes the device, launches the activity, opens the fourth tab and finds the
 * SettingsFragment. The tests then click rows, answer the dialogs those rows open, and check the
 * tab's texts, the saved preferences, the intents that were started and, in one test, the HUD tab.
 * The base class resets the app's singletons and preferences before each test, so each one begins
 * from defaults.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppState.fix;
import static testing.AppState.fragment;
import static testing.AppState.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.BuildConfig;
import com.galrifen.digihud.ColorDialog;
import com.galrifen.digihud.NewTabMainActivity;
import com.galrifen.digihud.PremiumActivity;
import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import common.Analytics;
import testing.AppState;
import testing.AppTestCase;

public class SettingsFragmentTest extends AppTestCase {
    /**
     * These three fields are null until start() runs, so every test calls it first.
     */
    private NewTabMainActivity activity;
    private SettingsFragment settings;
    private View tab;

    private void start() {
        AppState.device(80);
        activity = launch(NewTabMainActivity.class);
        // Drains every intent queued during launch, so that next() later returns only activities
        // started by the test's own clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the cold-start screens
        }
        activity.findViewById(R.id.tab4_rl).performClick();
        // Runs the work posted by the tab switch so the fragment is attached and has a view before
        // the lookup.
        ShadowLooper.idleMainLooper();
        settings = fragment(activity, SettingsFragment.class);
        tab = settings.getView();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asserts that the swatch, the first child of the colour row, is tinted with the saved colour
     * in MULTIPLY mode, then returns that colour so callers can compare it with a palette entry.
     */
    private int colourRowTint() {
        ImageView swatch = (ImageView) ((ViewGroup) tab.findViewById(R.id.menu_item_selected_color)).getChildAt(0);
        assertEquals(new PorterDuffColorFilter(AppPrefs.getSelectedColor(activity), PorterDuff.Mode.MULTIPLY), swatch.getColorFilter());
        return AppPrefs.getSelectedColor(activity);
    }

    @Test
    public void showsTheFiguresInTheChosenUnitAndRedrawsOnBroadcasts() {
        start();
        assertEquals("MPH", text(tab, R.id.speedUnitTextView));
        // The two fixes are 0.002 degrees of latitude apart, about 222 m. The test expects that as
        // "0.1" miles here and "0.2" km after the unit change. The top speed of 30 m/s is expected
        // as 67 mph and later 108 km/h.
        fix(37.000, -122.0, 10f);
        fix(37.002, -122.0, 30f);
        assertEquals("0.1", text(tab, R.id.trip));
        assertEquals("67", text(tab, R.id.maxSpeedTextView));
        colourRowTint();

        tab.findViewById(R.id.speed_unit).performClick();
        // The second item of the unit list is the one the next assertion expects to be KPH.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("KPH", text(tab, R.id.speedUnitTextView));
        assertEquals("0.2", text(tab, R.id.trip));
        assertEquals("108", text(tab, R.id.maxSpeedTextView));

        tab.findViewById(R.id.nav_color).performClick();
        ColorDialog colors = (ColorDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) colors.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppPrefs.getColors()[4], colourRowTint());

        tab.findViewById(R.id.nav_reset).performClick();
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the reset is expected to clear trip and top speed and to put the colour back
        // to palette entry 0.
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0.0", text(tab, R.id.trip));
        assertEquals("0", text(tab, R.id.maxSpeedTextView));
        assertEquals(AppPrefs.getColors()[0], colourRowTint());
    }

    @Test
    public void speedWarningRowSavesTheWheelsInTheChosenUnitAndTheLimitComesBackAsSet() {
        start();
        // The unit is set before the dialog opens, so the wheels are read as km/h.
        AppPrefs.setSpeedUnit(activity, AppPrefs.SpeedUnit.KPH);
        tab.findViewById(R.id.nav_set_speed_warning).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker hundreds = dialog.findViewById(R.id.dialog_number_picker0);
        // Each wheel change is saved at once, without a confirm button. Hundreds 1 and tens 2 make
        // 120 km/h, which is stored as 120 / 3.6, about 33.33 m/s.
        shadowOf(hundreds).getOnValueChangeListener().onValueChange(hundreds, 0, 1);
        NumberPicker tens = dialog.findViewById(R.id.dialog_number_picker1);
        shadowOf(tens).getOnValueChangeListener().onValueChange(tens, 0, 2);
        assertEquals(120 / 3.6f, AppPrefs.getSpeedWarning(activity), 0.001);
        // The wheels now read 0, 5 and 8, so the limit becomes 58 km/h.
        shadowOf(hundreds).getOnValueChangeListener().onValueChange(hundreds, 1, 0);
        shadowOf(tens).getOnValueChangeListener().onValueChange(tens, 2, 5);
        NumberPicker ones = dialog.findViewById(R.id.dialog_number_picker2);
        shadowOf(ones).getOnValueChangeListener().onValueChange(ones, 0, 8);
        ((Switch) dialog.findViewById(R.id.speedWarningStatusSwitch)).setChecked(true);
        assertTrue(AppPrefs.isSpeedWarningStatus(activity));
        dialog.dismiss();

        tab.findViewById(R.id.nav_set_speed_warning).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the dialog must turn the stored m/s back into the same 58 km/h on the wheels.
        assertEquals(5, ((NumberPicker) dialog.findViewById(R.id.dialog_number_picker1)).getValue());
        assertEquals(8, ((NumberPicker) dialog.findViewById(R.id.dialog_number_picker2)).getValue());
        dialog.dismiss();

        activity.findViewById(R.id.tab3_rl).performClick();
        ShadowLooper.idleMainLooper();
        TextView hud = fragment(activity, app.hud.HudFragment.class).getView().findViewById(R.id.speedTextView);
        // 57.4 km/h is under the 58 limit and keeps the chosen colour. 58.4 km/h, one fix later,
        // is over it and switches the text to the warning colour.
        fix(37.000, -122.0, 57.4f / 3.6f);
        assertEquals("57", hud.getText().toString());
        assertEquals(AppPrefs.getSelectedColor(activity), hud.getCurrentTextColor());
        fix(37.001, -122.0, 58.4f / 3.6f);
        assertEquals(activity.getColor(R.color.speedWarningColor), hud.getCurrentTextColor());
    }

    @Test
    public void purchaseRowsLockRowAndPrivacyRow() {
        start();
        tab.findViewById(R.id.nav_restore).performClick();
        // A restore with nothing owned leaves premium off. After the yearly SKU is marked as
        // owned, the same click turns it on.
        assertFalse("the store stand-in owns nothing", Analytics.isPremium());
        store.StoreClient.markOwnedForTest(BuildConfig.SKU_PRO_SUB_YEARLY);
        tab.findViewById(R.id.nav_restore).performClick();
        assertTrue(Analytics.isPremium());

        tab.findViewById(R.id.premium_banner).performClick();
        // Each next() pops one intent, so each of the two rows must start PremiumActivity on its
        // own.
        assertEquals(PremiumActivity.class.getName(), next().getComponent().getClassName());
        tab.findViewById(R.id.nav_premium).performClick();
        assertEquals(PremiumActivity.class.getName(), next().getComponent().getClassName());

        tab.findViewById(R.id.nav_lock_orientation).performClick();
        // After the reset the lock is off, so one click turns it on.
        assertTrue(AppPrefs.isLockOrientation(activity));

        tab.findViewById(R.id.nav_privacy_policy).performClick();
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row opens a VIEW intent whose data ends with the policy page's file name.
        assertTrue(privacy.getDataString().endsWith("privacy_policy.html"));
    }

    @Test
    public void fiveQuickTitleTapsCountOnlyWhileEachIsWithinASecond() {
        start();
        View title = tab.findViewById(R.id.settings);
        // Four taps 900 ms apart each fall within a second of the one before, so all four count.
        for (int i = 0; i < 4; i++) {
            title.performClick();
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        }
        assertEquals(4, settings.tapCount);
        // The extra 200 ms makes 1100 ms since the last tap, which resets the count to 0.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, settings.tapCount);
        // Clearing the dialog record makes the null check below mean that the five quick taps
        // opened no dialog.
        ShadowDialog.reset();
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        assertEquals(5, settings.tapCount);
        assertNull("the dialog is kept for the year 2025", ShadowDialog.getLatestDialog());
    }
}
