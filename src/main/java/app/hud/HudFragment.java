/*
 * Drives a dashboard screen that shows the clock, battery level, GPS on/off state, current,
 * maximum and average speed, and trip distance, recoloured with the user's chosen colour. Four
 * broadcast receivers feed it: a minute tick, battery changes, location-provider changes and
 * location updates sent through LocalBroadcastManager. Each receiver calls an update method that
 * writes into views found by bindViews. Speeds and distances come from AppPrefs and are converted
 * to the selected unit before display. Receivers are registered in onCreateView with a flag per
 * receiver, and onDestroy unregisters only those whose flag is set.
 */
package app.hud;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.Analytics;
import common.AppContext;
import common.RemoteConfig;
import common.Logger;
import app.location.GpsLocationTracker;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.ColorDialog;
import com.galrifen.digihud.HudRateGuideActivity;
import com.galrifen.digihud.MainHudActivity;
import com.galrifen.digihud.customize.CustomFontButton;
import com.galrifen.digihud.customize.CustomFontTextView;
import com.galrifen.hud.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class HudFragment extends Fragment implements View.OnClickListener {
    /**
     * Refreshed by updateGpsStatus from the GPS provider state only.
     */
    boolean gpsEnabled = false;
    /**
     * Last fix from locationReceiver, kept so unit changes and rebinds can redraw without waiting
     * for a new fix; null until the first update arrives.
     */
    Location lastLocation = null;
    View rootView;
    // UI组件们
    private ColorDialog hudController = null;
    private TextView infoText;
    private TextView speedText;
    private TextView maxSpeedText;
    private TextView avgSpeedText;
    private TextView tripText;
    private TextView gpsStatusText;
    private Button hudModeButton;
    private TextView speedUnitText;
    /**
     * Background "ghost" text views that applyTint draws in a faint version of the foreground
     * colour instead of the full colour.
     */
    private LinkedList dimmedTextViews;
    private ImageView speedImage;
    /**
     * Registration flags let onDestroy skip receivers that never got registered, for example when
     * the activity was null in onCreateView.
     */
    private boolean timeTickRegistered = false;
    private boolean batteryRegistered = false;
    private boolean gpsRegistered = false;
    private boolean locationRegistered = false;
    /**
     * ACTION_TIME_TICK arrives once a minute, which is enough for the HH:mm clock.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };
    /**
     * The extra may be missing, giving a null location; updateLocationInfo handles null by showing
     * zero speed.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GpsLocationTracker.locationUpdateAction.equals(intent.getAction())) {
                Location location = intent.getParcelableExtra("LOCATION");
                HudFragment.this.lastLocation = location;
                HudFragment.this.updateLocationInfo(location);
            }
        }
    };
    private TextView timeText;
    private TextView apmMarkText;
    private TextView batteryText;
    /**
     * A missing level extra is shown as 0%.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        }
    };

    private BroadcastReceiver gpsProvidersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                updateGpsStatus();
            }
        }
    };

    /**
     * Example: at 14:05 the clock shows "14:05" and the mark "PM"; at 00:30 it shows "00:30" and
     * "AM". The clock stays in 24-hour form, and the mark only follows the hour.
     */
    private void updateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String storedTime = sdf.format(new Date());
        timeText.setText(storedTime);
        String am_pm = "AM";
        Calendar c = Calendar.getInstance();
        // hour is in 24h format
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 12) {
            am_pm = "PM";
        }
        apmMarkText.setText(am_pm);
    }

    /**
     * Fills the debug text, the speed dial image and the four numeric readouts for the selected
     * unit, then re-evaluates the speed warning. A null location renders as speed 0, but max,
     * average and trip values still come from AppPrefs.
     */
    private void updateLocationInfo(Location location) {
        String gpsInfo = "";
        if (location != null) {
            gpsInfo += "设备位置信息" + "\n\n";

            gpsInfo += "经度：";
            gpsInfo += String.valueOf(location.getLongitude());
            gpsInfo += "\n";

            gpsInfo += "纬度：";
            gpsInfo += String.valueOf(location.getLatitude());
            gpsInfo += "\n";

            gpsInfo += "总路程：";
            gpsInfo += (int) AppPrefs.getTotalTripDistance(getActivity());
            gpsInfo += "\n";

            gpsInfo += "总时间：";
            // The cast applies before the division, so the stored total is truncated to int and
            // then integer-divided; 123456 shows as 123.
            gpsInfo += (int) AppPrefs.getTotalTripTime(getActivity()) / 1000;
            gpsInfo += "\n";

            gpsInfo += "速度：";
            gpsInfo += String.valueOf(location.getSpeed());
            gpsInfo += "\n";

            gpsInfo += AppPrefs.getSpeedUnit(getActivity());
            gpsInfo += "：";
            gpsInfo += AppPrefs.convertMpsToUnit(location.getSpeed(), AppPrefs.getSpeedUnit(getActivity()));
            gpsInfo += "\n";

            gpsInfo += "最高速度：";
            gpsInfo += AppPrefs.getMaxSpeed(getActivity());
            gpsInfo += "\n";

            gpsInfo += "平均速度：";
            gpsInfo += AppPrefs.getAverageSpeed(getActivity());
        } else
            gpsInfo = "location == null";

        // color some text else
        if (infoText.getVisibility() == View.VISIBLE) {
            SpannableString styledText = new SpannableString(gpsInfo);
            // Colours characters 1 to 4 of the text; the end index 5 is exclusive.
            styledText.setSpan(new ForegroundColorSpan(Color.BLUE), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            infoText.setText(styledText);
        }

        // Stays 0 for a null location, which selects image speed_0 and shows "0".
        float speed = 0;
        if (location != null) {
            speed = location.getSpeed();
        }

        // need recalculate units again
        AppPrefs.SpeedUnit selectedUnit = AppPrefs.getSpeedUnit(getActivity());
        speedUnitText.setText(selectedUnit.name());

        // Scales the speed so that the m/s value AppPrefs returns for 190 KPH maps to 18; half
        // that speed gives 9, and anything faster is clamped to 18, so only drawables speed_0 to
        // speed_18 are looked up.
        int speedImageIndex = (int) ((double) 18
                * speed
                / AppPrefs.convertUnitToMps(190,
                AppPrefs.SpeedUnit.KPH));
        if (speedImageIndex > 18)
            speedImageIndex = 18;
        String imageName = "speed_" + speedImageIndex;
        // Looks up the drawable by name at run time, so each speed_N resource for 0 to 18 must
        // exist.
        int imageId = getResources().getIdentifier(imageName, "drawable",
                getActivity().getPackageName());
        speedImage.setImageResource(imageId);
        // speedText must be set before updateSpeedWarning runs, because that method parses the
        // displayed text back into a number.
        speedText.setText(formatInt(AppPrefs.convertMpsToUnit(speed,
                selectedUnit)));

        maxSpeedText.setText(formatInt(AppPrefs.convertMpsToUnit(AppPrefs.getMaxSpeed(getActivity()), selectedUnit)));

        avgSpeedText.setText(formatInt(AppPrefs.convertMpsToUnit(AppPrefs.getAverageSpeed(getActivity()), selectedUnit)));

        // Trip distance keeps one decimal, while the three speed readouts are whole numbers capped
        // at 999.
        tripText.setText(formatOneDecimal(AppPrefs.convertMetersToUnit(AppPrefs.getTotalTripDistance(getActivity()), selectedUnit)));

        updateSpeedWarning();
    }

    /**
     * Compares the displayed speed with the warning limit in the same unit. It paints the three
     * speed panels in the warning colours, or otherwise re-tints the whole layout in the user's
     * colour, so leaving the warning restores the normal look.
     */
    private void updateSpeedWarning() {
        boolean warningStatus = AppPrefs.isSpeedWarningStatus(getActivity());
        // Reads the text formatInt produced, so the value is already truncated and capped at 999;
        // an 80.9 reading counts as 80.
        float curV = Float.parseFloat("" + speedText.getText());
        // User is always using his/her favorite unit system form GUI
        AppPrefs.SpeedUnit selectedUnit = AppPrefs.getSpeedUnit(getActivity());
        int warningLimit = Math.round(AppPrefs.convertMpsToUnit(AppPrefs
                .getSpeedWarning(getActivity()), selectedUnit));
        // Capped like the display, so a limit above 999 still triggers once the readout hits 999.
        warningLimit = warningLimit > 999 ? 999 : warningLimit;
        // The warning fires when the speed reaches the limit, not only when it exceeds it: a limit
        // of 80 and a reading of "80" turns the panels red.
        if (warningStatus && warningLimit <= curV) {
            // 提示警告
            speedText.setTextColor(getResources().getColor(R.color.speedWarningColor));
            maxSpeedText.setTextColor(getResources().getColor(R.color.speedWarningColor));
            avgSpeedText.setTextColor(getResources().getColor(R.color.speedWarningColor));

            RelativeLayout maxSpeedPanel = rootView.findViewById(R.id.maxSpeedPanel);
            RelativeLayout avgSpeedPanel = rootView.findViewById(R.id.avgSpeedPanel);
            RelativeLayout speedPanel = rootView.findViewById(R.id.speedPanel);
            applyTint(maxSpeedPanel, getResources().getColor(R.color.speedWarningColor), getResources().getColor(R.color.speedWarningColorBg));
            applyTint(avgSpeedPanel, getResources().getColor(R.color.speedWarningColor), getResources().getColor(R.color.speedWarningColorBg));
            applyTint(speedPanel, getResources().getColor(R.color.speedWarningColor), getResources().getColor(R.color.speedWarningColorBg));

        } else {
            // 恢复背景色
            RelativeLayout rootView1 = rootView.findViewById(R.id.rootRelativeLayout);
            // Re-tints from the root so the three panels lose any warning colour set earlier.
            applyTint(rootView1, AppPrefs.getSelectedColor(getActivity()), getResources().getColor(R.color.colorFontBg));
        }
    }

    /**
     * Checks only the GPS provider; network-based location does not count as enabled.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return enabled;
    }

    public static HudFragment newInstance() {
        HudFragment fragment = new HudFragment();

        return fragment;
    }

    /**
     * Opens the system location settings so the user can turn GPS on; the provider-change receiver
     * then updates the status text.
     */
    private void openLocationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        } catch (Exception ex) {
            // Logged when no activity can handle the settings intent, instead of crashing.
            Analytics.logEvent("Activity_Not_Found");
        }
    }

    // tint all the leaf views inside the nest viewgroup
    private void applyTint(ViewGroup root, int foreColor, int bgColor) {
        // Walks the view tree depth-first, colouring leaf views and the backgrounds of nested
        // groups; a null root, such as a missing layout id, does nothing.
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Button is checked before TextView because Button is a TextView subclass, and it
            // needs its background filtered as well.
            if (v instanceof Button) {
                ((Button) v).setTextColor(foreColor);
                PorterDuffColorFilter xferMode = new PorterDuffColorFilter(
                        foreColor, PorterDuff.Mode.MULTIPLY);
                if (v.getBackground() != null)
                    v.getBackground().setColorFilter(xferMode);
                if (v instanceof CustomFontButton) {
                    ((CustomFontButton) v).setTypeface(null, Typeface.ITALIC);
                }
            } else if (v instanceof ImageView) {
                PorterDuffColorFilter xferMode = new PorterDuffColorFilter(
                        foreColor, PorterDuff.Mode.MULTIPLY);
                ((ImageView) v).setColorFilter(xferMode);
            } else if (v instanceof TextView) {
                // Dimmed views get the foreground colour's RGB with alpha 47 of 255, roughly 18%
                // opacity.
                if (dimmedTextViews.contains(v)) {
                    bgColor = Color.argb(47, Color.red(foreColor),
                            Color.green(foreColor), Color.blue(foreColor));
                    ((TextView) v).setTextColor(bgColor);
                } else
                    ((TextView) v).setTextColor(foreColor);
                if (v instanceof CustomFontTextView) {
                    ((CustomFontTextView) v).setTypeface(null, Typeface.ITALIC);
                }
            } else if (v instanceof ViewGroup) {
                // apply ViewGroup's background too
                PorterDuffColorFilter xferMode = new PorterDuffColorFilter(
                        foreColor, PorterDuff.Mode.MULTIPLY);
                if (v.getBackground() != null)
                    v.getBackground().setColorFilter(xferMode);
                // Recurses with the same colours so deeply nested panels are tinted too.
                applyTint((ViewGroup) v, foreColor, bgColor);
            }
        }

    }

    /**
     * Lets the user pick the display unit; the choice is saved in AppPrefs and the screen is
     * redrawn at once from lastLocation.
     */
    private void showSpeedUnitDialog() {
        String[] units = new String[]{"Miles per Hour", "Kilometers per Hour",
                "Knots"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Speed Unit");
        builder.setItems(units, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list position is used as an index into SpeedUnit.values(), so the labels
                // must stay in the same order as the enum constants.
                switch (which) {
                    case 0: // MPH
                        AppPrefs.setSpeedUnit(getActivity(), AppPrefs.SpeedUnit.values()[0]);
                        updateLocationInfo(lastLocation);
                        break;

                    case 1: // KPH
                        AppPrefs.setSpeedUnit(getActivity(), AppPrefs.SpeedUnit.values()[1]);
                        updateLocationInfo(lastLocation);

                        break;

                    case 2: // Knots
                        AppPrefs.setSpeedUnit(getActivity(), AppPrefs.SpeedUnit.values()[2]);
                        updateLocationInfo(lastLocation);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the level as text followed by one dot per full 10%, assuming a 0 to 100 level.
     */
    private void updateBattery(int deviceBattery) {
        batteryText.setText(String.valueOf(deviceBattery) + "%");
        // Example: level 57 gives 0.57 × 10 = 5.7, truncated to 5 dots, so "57%•••••"; 100 gives
        // 10 dots and 9 gives none.
        int progressBarPercentage = (int) (((float) (deviceBattery / 100.0)) * 10.0f);
        for (int i = 0; i < progressBarPercentage; i++) {
            batteryText.append("•");
        }
    }

    /**
     * Called on start-up from bindViews and again whenever the provider broadcast fires.
     */
    private void updateGpsStatus() {
        this.gpsEnabled = this.isGpsEnabled(getActivity());
        if (this.gpsEnabled) {
            this.gpsStatusText.setText(getResources().getText(
                    R.string.gps_on));
        } else {
            this.gpsStatusText.setText(getResources().getText(
                    R.string.gps_off));
        }
    }

    // blur is drawn on a software layer
    protected void applyBlur(TextView view, Blur style) {
        // The blur radius scales with the text size; 40 px text gets a 4 px blur.
        float radius = view.getTextSize() / 10;
        BlurMaskFilter filter = new BlurMaskFilter(radius, style);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.getPaint().setMaskFilter(filter);
    }

    /**
     * Truncates toward zero and caps at 999 so the readout never exceeds three digits: 123.9 gives
     * "123" and 1500 gives "999".
     */
    String formatInt(float num) {
        int n = (int) num;
        n = n > 999 ? 999 : n;
        return "" + n;
    }

    String formatOneDecimal(float num) {
        // Builds the one-decimal text by hand, truncating rather than rounding: 12.37 gives
        // "12.3". Values above 1000 show as "999.9".
        float n = num > 1000 ? 999.9f : num;
        return "" + (int) n + "." + ((int) (n * 10) % 10);
    }

    /**
     * Dispatches by view id; bindViews registers this fragment as the listener for the mode
     * button, the GPS status text and the unit text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hudModeButton) {
            startActivity(new Intent(getActivity(), MainHudActivity.class));
        } else if (id == R.id.gpsStatusTextView) {
            openLocationSettings();
            Analytics.logEvent("GpsStatus_Button_Clicked");
        } else if (id == R.id.speedUnitTextView) {
            showSpeedUnitDialog();
            Analytics.logEvent("SpeedUnit_Button_Clicked");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every orientation runs bindViews, which re-finds the views and reapplies listeners, tint
        // and all readouts.
        super.onConfigurationChanged(newConfig);

        //Checks the orientation of the screen
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_LANDSCAPE:
                bindViews();
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                bindViews();
                break;

            default:
                bindViews();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hud, container, false);
        // Must follow inflation, since bindViews looks up every view in rootView.
        bindViews();

        if (getActivity() != null) {
            // Each flag is set right after its registration so onDestroy unregisters exactly what
            // was registered.
            getActivity().registerReceiver(this.timeTickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
            this.timeTickRegistered = true;
        }

        if (getActivity() != null) {
            getActivity().registerReceiver(this.batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            this.batteryRegistered = true;
        }

        if (getActivity() != null) {
            // Android 13+ takes the receiver export flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(
                        this.gpsProvidersReceiver,
                        new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
                        Context.RECEIVER_EXPORTED);
            else
                getActivity().registerReceiver(
                        this.gpsProvidersReceiver,
                        new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            this.gpsRegistered = true;
        }

        // Location updates use the application-wide LocalBroadcastManager, not the activity, so
        // they are registered even without an activity and are unregistered through the same
        // instance.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(
                this.locationReceiver,
                new IntentFilter(GpsLocationTracker.locationUpdateAction));
        this.locationRegistered = true;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracking hook runs before the receivers are released.
        onStopTracking();

        if (getActivity() != null) {
            // IllegalArgumentException is caught because unregisterReceiver throws it for a
            // receiver that is not registered; the flag then stays true.
            if (this.timeTickRegistered) {
                try {
                    getActivity().unregisterReceiver(this.timeTickReceiver);
                    this.timeTickRegistered = false;
                } catch (IllegalArgumentException e) {
                    // consume the IllegalArgumentExcep to avoiding registerd
                    // error
                }
            }
            if (this.batteryRegistered) {
                try {
                    getActivity().unregisterReceiver(this.batteryReceiver);
                    this.batteryRegistered = false;
                } catch (IllegalArgumentException e) {
                    // consume the IllegalArgumentExcep to avoiding registerd
                    // error
                }
            }
            if (this.gpsRegistered) {
                try {
                    getActivity().unregisterReceiver(this.gpsProvidersReceiver);
                    this.gpsRegistered = false;
                } catch (IllegalArgumentException e) {
                    // consume the IllegalArgumentExcep to avoiding registerd
                    // error
                }
            }
        }

        if (this.locationRegistered) {
            try {
                LocalBroadcastManager.getInstance(AppContext.getContext())
                        .unregisterReceiver(this.locationReceiver);
                this.locationRegistered = false;
            } catch (IllegalArgumentException e) {
                // consume the IllegalArgumentExcep to avoiding registerd error
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 10001 is handled, and only the first result is checked; an empty
        // result array, as after a cancelled prompt, counts as denied.
        if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.d("HudFragment", "user granted the permission!");
                onPermissionGranted();
            } else
                Logger.d("HudFragment", "user denied the permission!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("HudFragment", "orientation onResume");
        // The rate guide opens when the use count equals the value RemoteConfig returns for
        // Data/RateUseCount. The extra increment moves the count past that value, so the same
        // resume does not match again.
        if (Analytics.getUseCount() ==
                RemoteConfig.getInstance().getInt(-1, "Data", "RateUseCount")) {
            Analytics.logEvent("Rate_Dialog_Show_On_Use_Time_Satisfy");
            Analytics.increaseUseCount();
            openRateGuide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so each visible start is counted before onResume compares
        // the count.
        Analytics.increaseUseCount();
        Logger.log("override", "onStart");
    }

    /**
     * Must run after rootView is inflated and while an activity is attached, because it reads the
     * battery through getActivity().
     */
    void bindViews() {
        // Init ui views from layout
        infoText = rootView.findViewById(R.id.infoTextView);
        speedText = rootView.findViewById(R.id.speedTextView);
        timeText = rootView.findViewById(R.id.timeTextView);
        apmMarkText = rootView.findViewById(R.id.apmMarkTextView);
        batteryText = rootView.findViewById(R.id.batteryTextView);
        gpsStatusText = rootView.findViewById(R.id.gpsStatusTextView);
        maxSpeedText = rootView.findViewById(R.id.maxSpeedTextView);
        avgSpeedText = rootView.findViewById(R.id.avgSpeedTextView);
        tripText = rootView.findViewById(R.id.tripTextView);
        hudModeButton = rootView.findViewById(R.id.hudModeButton);
        speedImage = rootView.findViewById(R.id.speed_fg);
        speedUnitText = rootView.findViewById(R.id.speedUnitTextView);
        // Listeners are set again on every bind, since views are looked up afresh each time.
        speedUnitText.setOnClickListener(this);
        gpsStatusText.setOnClickListener(this);

        hudModeButton.setOnClickListener(this);
        /* dimmed text views */
        dimmedTextViews = new LinkedList();
        dimmedTextViews.add(rootView.findViewById(R.id.tripBgTextView));
        dimmedTextViews.add(rootView.findViewById(R.id.speedBgTextView));
        dimmedTextViews.add(rootView.findViewById(R.id.maxSpeedBgTextView));
        dimmedTextViews.add(rootView.findViewById(R.id.avgSpeedBgTextView));
        // The initial tint uses the user's colour; updateLocationInfo later switches panels to
        // warning colours if needed.
        applyTint((RelativeLayout) rootView.findViewById(R.id.rootRelativeLayout),
                AppPrefs.getSelectedColor(getActivity()), getResources().getColor(R.color.colorFontBg));
        // The debug text is hidden, so updateLocationInfo skips filling it and the blur is not
        // applied.
        infoText.setVisibility(View.GONE);
        if (infoText.getVisibility() == View.VISIBLE) {
            applyBlur(infoText, Blur.OUTER);
        }

        updateTime();
        updateGpsStatus();

        // read the current battery level from the sticky broadcast
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the last sticky battery intent at once, so the level
        // shows before the first change broadcast.
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
        int deviceBattery = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        updateBattery(deviceBattery);

        // Redraws from the cached fix; before any fix this shows zeros and the stored totals.
        updateLocationInfo(this.lastLocation);

        // hudController is only refreshed when a ColorDialog has been assigned.
        if (hudController != null)
            hudController.refresh();
    }

    /**
     * Empty hooks: one is called after location permission is granted, the other from onDestroy.
     */
    void onPermissionGranted() {

    }

    void onStopTracking() {

    }

    /**
     * Opens the rate guide screen; onResume calls it when the use count matches the configured
     * value.
     */
    void openRateGuide() {
        startActivity(new Intent(getActivity(), HudRateGuideActivity.class));
    }

}
