/*
 * Drives the tabbed main activity under Robolectric with simulated GPS fixes. It checks the
 * figures on the speedometer and HUD tabs: current, maximum and average speed, trip distance, unit
 * switching, the needle angle and the mode picker. It also checks the trip-distance rules, the 999
 * display cap, the speed warning colour, and the permission and location-settings flow at start.
 * Each test launches its own activity and reads view text through AppState helpers.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppState.fix;
import static testing.AppState.fragment;
import static testing.AppState.text;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.MainHudActivity;
import com.galrifen.digihud.NewTabMainActivity;
import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.hud.HudFragment;
import testing.AppState;
import testing.AppTestCase;
import ui.speedometer.SpeedometerFragment;

public class LiveFiguresTest extends AppTestCase {
    private NewTabMainActivity activity;

    /**
     * Each getNextStartedActivity call removes the intent it returns, so the loop drains
     * everything started during launch. Later checks then see only intents the test itself causes.
     */
    private void launch() {
        activity = launch(NewTabMainActivity.class);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the cold-start guide is not this test's concern
        }
    }

    private View speedometer() {
        return fragment(activity, SpeedometerFragment.class).getView();
    }

    private View hud() {
        return fragment(activity, HudFragment.class).getView();
    }

    @Test
    public void aRouteOfFixesReachesTheSpeedometerAndHudTabs() {
        // The value 73 reappears below as the HUD battery text.
        AppState.device(73);
        launch();
        // Each 0.001-degree latitude step is about 111 m, so three fixes give about 222 m. The
        // last speed, 22 m/s, is what the speed views show.
        fix(37.000, -122.0, 20f);
        fix(37.001, -122.0, 25f);
        fix(37.002, -122.0, 22f);
        // 22 m/s times about 2.237 is 49.2 mph, shown truncated as 49.
        assertEquals("49", text(speedometer(), R.id.speed));
        assertEquals("MPH", text(speedometer(), R.id.speed_unit));

        // tab3_rl switches the pager to the HUD fragment. Idling the looper lets the switch finish
        // before the view is read.
        activity.findViewById(R.id.tab3_rl).performClick();
        ShadowLooper.idleMainLooper();
        View hud = hud();
        assertEquals("49", text(hud, R.id.speedTextView));
        // The maximum comes from the 25 m/s fix: 55.9 mph, truncated to 55.
        assertEquals("55", text(hud, R.id.maxSpeedTextView));
        // About 222 m over 2 s is 111 m/s, and 111 times 2.237 is 248.
        assertEquals("248", text(hud, R.id.avgSpeedTextView));
        // 222 m is about 0.138 miles, shown to one decimal as 0.1.
        assertEquals("0.1", text(hud, R.id.tripTextView));
        assertEquals("73%•••••••", text(hud, R.id.batteryTextView));
        assertEquals("GPS ON", text(hud, R.id.gpsStatusTextView));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(hud, R.id.timeTextView));
        assertTrue(text(hud, R.id.apmMarkTextView).matches("AM|PM"));

        hud.findViewById(R.id.speedUnitTextView).performClick();
        // Dialog item 1 selects KPH, and the stored maximum and trip are then shown again in the
        // new unit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("KPH", text(hud, R.id.speedUnitTextView));
        // 25 m/s times 3.6 is 90 km/h, and 222 m is 0.222 km, shown as 0.2.
        assertEquals("90", text(hud, R.id.maxSpeedTextView));
        assertEquals("0.2", text(hud, R.id.tripTextView));
        fix(37.003, -122.0, 22f);
        // A fix after the switch is shown in KPH: 22 times 3.6 is 79.2, truncated to 79.
        assertEquals("79", text(hud, R.id.speedTextView));

        hud.findViewById(R.id.gpsStatusTextView).performClick();
        // The GPS status view opens the system location settings; the mode button starts
        // MainHudActivity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        hud.findViewById(R.id.hudModeButton).performClick();
        assertEquals(MainHudActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNeedlePointsAtTheSameAngleInEveryUnit() {
        AppState.device(50);
        launch();
        // Opens the mode dialog. Its grid lists eight modes and draws the stored one, position 0
        // at first, as chosen.
        speedometer().findViewById(R.id.mode_alert_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.vehicleGrid);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertCell(grid, 0, R.drawable.mode_choose);
        // Tapping a cell only moves the highlight; nothing is stored until apply.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mode_button).performClick();
        ShadowLooper.idleMainLooper();
        assertCell(grid, 0, R.drawable.mode_choose_off);
        assertCell(grid, 1, R.drawable.mode_choose);
        dialog.findViewById(R.id.apply).performClick();
        // Applying position 1 stores mode 1, which the speedometer shows as CAR with the car
        // image.
        assertEquals("CAR", text(speedometer(), R.id.home_mode_text));
        assertEquals(R.drawable.home_mode_car,
                shadowOf(((android.widget.ImageView) speedometer().findViewById(R.id.home_mode)).getDrawable()).getCreatedFromResId());

        speedometer().findViewById(R.id.mode_alert_button).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        grid = dialog.findViewById(R.id.vehicleGrid);
        assertCell(grid, 1, R.drawable.mode_choose);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mode_button).performClick();
        // Cancelling discards the tap on position 2, so the stored mode and label stay at 1 and
        // CAR.
        dialog.cancel();
        assertEquals(1, AppPrefs.getSelectedMode(activity));
        assertEquals("CAR", text(speedometer(), R.id.home_mode_text));

        // Treats 420 km/h (about 116.7 m/s) as a 270-degree sweep, so 22 m/s gives about 50.9
        // degrees whatever the unit.
        float expected = 22f / (420 / 3.6f) * 270;
        for (AppPrefs.SpeedUnit unit : AppPrefs.SpeedUnit.values()) {
            AppPrefs.setSpeedUnit(activity, unit);
            // Latitude moves 0.001 degree per unit so each fix lands at a new point, while the
            // speed stays 22 m/s.
            fix(37.0 + unit.ordinal() / 1000.0, -122.0, 22f);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(unit.name(), expected, speedometer().findViewById(R.id.point).getRotation(), 0.01);
        }
    }

    private static void assertCell(RecyclerView grid, int position, int background) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mode_button);
        // The background resource tells a chosen cell (mode_choose) from an unchosen one
        // (mode_choose_off).
        assertEquals(background, shadowOf(cell.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tripRulesAverageBelow200mBrokenChainCapAndWarning() {
        AppState.device(100);
        launch();
        List<Location> broadcast = new ArrayList<>();
        // Collects every location the tracker broadcasts, null ones included, in order.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getParcelableExtra("LOCATION"));
            }
        }, new IntentFilter(GpsLocationTracker.locationUpdateAction));

        fix(37.000, -122.0, 5f);
        fix(37.001, -122.0, 5f);
        float oneStep = AppPrefs.getTotalTripDistance(activity);
        // 0.001 degree of latitude is about 111 m.
        assertEquals(111, oneStep, 1);
        // The average stays 0 while the trip is under 200 m.
        assertEquals(0f, AppPrefs.getAverageSpeed(activity), 0);
        // Both fixes are broadcast, including the first, which adds no distance.
        assertEquals(2, broadcast.size());
        assertEquals(37.001, broadcast.get(1).getLatitude(), 1e-9);

        // An 11-second gap without fixes counts as a missed fix, so the next fix starts a new
        // chain and adds nothing.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        fix(37.002, -122.0, 5f);
        assertEquals("a missed fix breaks the chain", oneStep, AppPrefs.getTotalTripDistance(activity), 0.001);
        fix(37.003, -122.0, 5f);
        // The next fix links to 37.002, bringing the trip to about 222 m.
        assertEquals(2 * oneStep, AppPrefs.getTotalTripDistance(activity), 1);
        // With the trip past 200 m the average appears. 222 m over 2 s is 111 m/s, numerically
        // equal to oneStep.
        assertEquals("222 m over 2 s", oneStep, AppPrefs.getAverageSpeed(activity), 1);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Turning the GPS provider off makes the tracker broadcast a null location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        assertEquals("a disabled provider breaks the chain", null, broadcast.get(broadcast.size() - 1));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        activity.findViewById(R.id.tab3_rl).performClick();
        // 500 m/s is about 1118 mph, so both the HUD and the speedometer show the cap of 999.
        fix(37.004, -122.0, 500f);
        View hud = hud();
        assertEquals("999", text(hud, R.id.speedTextView));
        assertEquals("999", text(speedometer(), R.id.speed));

        AppPrefs.setSpeedWarningStatus(activity, true);
        // The warning threshold of 60 mph is stored in m/s.
        AppPrefs.setSpeedWarning(activity, AppPrefs.convertUnitToMps(60, AppPrefs.SpeedUnit.MPH));
        int warning = activity.getColor(R.color.speedWarningColor);
        // The extra 0.01 m/s keeps the converted value from truncating to 59, so it shows 60,
        // reaches the threshold and takes the warning colour.
        fix(37.005, -122.0, 60 / 2.237f + 0.01f);
        assertEquals("60", text(hud, R.id.speedTextView));
        assertEquals(warning, ((TextView) hud.findViewById(R.id.speedTextView)).getCurrentTextColor());
        // At 59 mph, below the threshold, the text goes back to the user's selected colour.
        fix(37.006, -122.0, 59 / 2.237f);
        assertEquals(AppPrefs.getSelectedColor(activity), ((TextView) hud.findViewById(R.id.speedTextView)).getCurrentTextColor());
    }

    @Test
    public void startAsksForLocationThenOpensSettingsAndAGrantStartsTracking() {
        Application app = RuntimeEnvironment.getApplication();
        // Here the battery level comes from a sticky battery broadcast rather than
        // AppState.device.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40));
        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Without a location grant, the activity asks with request code 10001 and tracking stays
        // off.
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(!GpsLocationTracker.getInstance().tracking);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        // The result callback is called directly; with the grant given and location on, tracking
        // starts.
        activity.onRequestPermissionsResult(10001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(GpsLocationTracker.getInstance().tracking);

        // With location services off, a new launch sends the user to the location settings screen.
        shadowOf(manager).setLocationEnabled(false);
        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
