/*
 * Builds the settings screen: onCreateView inflates the layout, routes most menu rows to the
 * shared onClick switch, fills the unit, trip and max-speed readouts through refreshValues, and
 * registers a local broadcast receiver. Settings live in AppPrefs. The dialogs write their changes
 * straight to AppPrefs and then call refreshValues, so the readouts and the tint of the color row
 * follow the stored values. The receiver also calls refreshValues on location, mode and color
 * broadcasts until onDestroyView unregisters it. refreshValues reads the view fields, so it may
 * run only after onCreateView has assigned them.
 */
package settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.ColorDialog;
import com.galrifen.digihud.GuideActivity;
import com.galrifen.digihud.PremiumActivity;
import com.galrifen.digihud.customize.CustomFontButton;
import com.galrifen.digihud.customize.CustomFontTextView;
import com.galrifen.hud.R;

import common.AppContext;
import common.Analytics;
import common.Logger;
import common.BillingManager;

import java.util.Calendar;

import app.location.EasterEggDialog;
import app.location.GpsLocationTracker;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View rootView;

    ImageView premiumBanner;

    RelativeLayout speedUnitLayout;

    TextView speedUnitTextView;

    TextView tripTextView;
    TextView maxSpeedTextView;

    /**
     * Each color click builds a new ColorDialog and replaces this reference. It is not reused.
     */
    private ColorDialog colorDialog = null;
    private EasterEggDialog easterEggDialog = null;

    /**
     * Holds the most recent location delivered by updateReceiver, or null before the first one
     * arrives.
     */
    Location lastLocation = null;

    TextView pendingTextView = null;


    /**
     * Counts taps on the settings header. The handler posts resetTapCountRunnable to zero it after
     * one second without a tap.
     */
    int tapCount = 0;
    Handler handler = new Handler();

    Runnable resetTapCountRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };
    /**
     * Listens for the three actions added to the IntentFilter in onCreateView. Each branch ends in
     * refreshValues, so a broadcast redraws every readout, not just the one that changed.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GpsLocationTracker.locationUpdateAction.equals(intent.getAction())) {
                // The location extra is stored as given, so it is null if the broadcast carries no
                // "LOCATION" extra.
                Location location = intent.getParcelableExtra("LOCATION");
                lastLocation = location;
                refreshValues();
            } else if ("BROADCAST_MODE_UPDATE".equals(intent.getAction()) ||
                    "BROADCAST_COLOR_UPDATE".equals(intent.getAction())) {
                refreshValues();
            }
        }
    };

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    /**
     * Walks the view tree and applies tintColor to each child based on its type. Button is checked
     * before TextView because a Button is a TextView, so the order lets buttons also get their
     * backgrounds tinted. Only the ViewGroup branch recurses. MULTIPLY scales each color channel
     * of a drawable by the tint, so white areas take on the tint color exactly. A null group is
     * ignored.
     */
    private void tintChildren(ViewGroup vg, final int tintColor, int backgroundColor) {
        if (vg == null) {
            return;
        }
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof Button) {
                ((Button) child).setTextColor(tintColor);
                // The filter is applied only when a background exists, so a button without one
                // gets only its text color and typeface changed.
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                if (child.getBackground() != null) {
                    child.getBackground().setColorFilter(colorFilter);
                }
                if (child instanceof CustomFontButton) {
                    ((CustomFontButton) child).setTypeface(null, Typeface.ITALIC);
                }
            } else if (child instanceof ImageView) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                ((ImageView) child).setColorFilter(colorFilter);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(tintColor);
                if (child instanceof CustomFontTextView) {
                    ((CustomFontTextView) child).setTypeface(null, Typeface.ITALIC);
                }
            } else if (child instanceof ViewGroup) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                if (child.getBackground() != null) {
                    child.getBackground().setColorFilter(colorFilter);
                }
                tintChildren((ViewGroup) child, tintColor, backgroundColor);
            }
        }
    }

    /**
     * The positive button clears the trip through AppPrefs, then refreshes so the trip readout
     * drops to its reset value. The negative button's listener does nothing, so that button only
     * closes the dialog.
     */
    private void showResetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setIcon(R.drawable.battery);
        alertDialogBuilder.setTitle(getString(R.string.reset_dialog_title));
        alertDialogBuilder.setPositiveButton(getString(R.string.reset_dialog_positive_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.resetTrip(getActivity());
                refreshValues();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.reset_dialog_negative_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Shows three 0–9 pickers for the hundreds, tens and ones digits of the warning speed, in the
     * current unit. The stored value is in metres per second. It is converted to the unit,
     * rounded, and capped at 999 so it fits in three digits. There is no confirm step: each picker
     * change and switch toggle is saved at once, so closing the dialog keeps the last value shown.
     */
    private void showSpeedWarningDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);

        alertDialogBuilder.setTitle(getString(R.string.set_warning_speed_dialog_title) + " (" + AppPrefs.getSpeedUnit(getActivity()) + ")");
        alertDialogBuilder.setView(dialogView);

        final NumberPicker[] numberPickers = {
                (NumberPicker) dialogView.findViewById(R.id.dialog_number_picker0),
                (NumberPicker) dialogView.findViewById(R.id.dialog_number_picker1),
                (NumberPicker) dialogView.findViewById(R.id.dialog_number_picker2)};

        final AppPrefs.SpeedUnit speedUnit = AppPrefs.getSpeedUnit(getActivity());
        int oldSpeed = Math.round(AppPrefs.convertMpsToUnit(AppPrefs.getSpeedWarning(getActivity()), speedUnit));

        if (oldSpeed > 999) {
            oldSpeed = 999;
        }

        final int[] digits = new int[3];
        // Splits the rounded speed into digits. For example, 123 gives 123/100=1, then 123%100=23,
        // so 23/10=2 and 23%10=3.
        digits[0] = oldSpeed / 100;
        oldSpeed = oldSpeed % 100;
        digits[1] = oldSpeed / 10;
        digits[2] = (oldSpeed ) % 10;

        for (int i = 0; i < numberPickers.length; i++) {
            numberPickers[i].setMaxValue(9);
            numberPickers[i].setMinValue(0);
            numberPickers[i].setValue(digits[i]);
            numberPickers[i].setWrapSelectorWheel(true);
            // The loop index is copied to a final local so that each listener updates its own slot
            // in the shared digits array.
            final int position = i;
            numberPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener () {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    digits[position] = newVal;
                    // Rebuilds the number from all three digits, so changing only the tens picker
                    // from 2 to 5 turns 123 into 153.
                    int number = (digits[0] * 100) + (digits[1] * 10) + (digits[2]);

                    Logger.e("SettingsFragment", "onValueChange " + number);
                    // Converts back to metres per second using the unit captured when the dialog
                    // opened. This keeps the stored value consistent with the digits shown.
                    AppPrefs.setSpeedWarning(getActivity(), AppPrefs.convertUnitToMps(number, speedUnit));
                }
            });
        }


        // The switch reflects and writes the warning on/off flag on its own, separate from the
        // speed digits.
        Switch statusSwitch = (Switch) dialogView.findViewById(R.id.speedWarningStatusSwitch);
        statusSwitch.setChecked(AppPrefs.isSpeedWarningStatus(getActivity()));
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setSpeedWarningStatus(getActivity(), isChecked);
            }
        });

        final Dialog dialog = alertDialogBuilder.create();

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }
    /**
     * The chosen row index becomes an index into SpeedUnit.values(). The label array must
     * therefore list the units in the enum's declaration order and must not be longer than the
     * enum.
     */
    private void showSpeedUnitDialog() {
        String[] speedUnits = {"Miles per Hour", "Kilometers per Hour", "Knots"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Speed Unit");
        builder.setItems(speedUnits, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setSpeedUnit(getActivity(), AppPrefs.SpeedUnit.values()[which]);
                refreshValues();
            }
        });

        builder.show();
    }

    /**
     * Reads the unit once and uses it for both conversions, so trip and max speed always show in
     * the same unit as the unit label.
     */
    private void refreshValues() {
        AppPrefs.SpeedUnit speedUnit = AppPrefs.getSpeedUnit(getActivity());

        speedUnitTextView.setText(speedUnit.name());

        float trip = AppPrefs.convertMetersToUnit(AppPrefs.getTotalTripDistance(getActivity()), speedUnit);
        tripTextView.setText(formatTrip(trip));

        float maxSpeed = AppPrefs.convertMpsToUnit(AppPrefs.getMaxSpeed(getActivity()), speedUnit);
        maxSpeedTextView.setText(formatMaxSpeed(maxSpeed));

        RelativeLayout colorMenuItem = rootView.findViewById(R.id.menu_item_selected_color);

        // Re-tints the color menu row with the selected color so its preview matches the choice
        // after a color broadcast.
        tintChildren(colorMenuItem, AppPrefs.getSelectedColor(getContext()), getResources().getColor(R.color.colorFontBg));
    }

    /**
     * Truncates toward zero and then caps the value, so 87.9 shows as "87" and 1234.5 shows as
     * "999".
     */
    String formatMaxSpeed(float newSpeed) {
        int speed = (int) newSpeed;
        String result = "";

        if (speed > 999) {
            speed = 999;
        }

        result += ((int) speed);

        return result;
    }

    /**
     * Shows one decimal by truncation, not rounding. For example, 12.37 gives (int)12.37=12, and
     * (int)(123.7)=123, so 123%10=3 and the result is "12.3". Values over 1000 show as "999.9".
     */
    String formatTrip(float newTrip) {
        float trip = newTrip;

        if (trip > 1000) {
            trip = 999.9f;
        }

        return ("" + ((int) trip) + "." + ((int) (trip * 10)) % 10);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Views registered with this listener but with no
        // matching case are ignored.
        switch (v.getId()) {
            case R.id.nav_color: {
                colorDialog = new ColorDialog(getActivity(), R.style.CustomDialog);
                colorDialog.show();
                Analytics.logEvent("Color_Button_Clicked");
                break;
            }
            case R.id.nav_reset: {
                showResetDialog();
                Analytics.logEvent("Reset_Button_Clicked");
                break;
            }
            case R.id.nav_set_speed_warning: {
                showSpeedWarningDialog();
                Analytics.logEvent("SetSpeedWarning_Button_Clicked");
                break;
            }
            case R.id.nav_restore: {
                Analytics.logEvent("Settings_Restore_Clicked");
                // Asks the shared BillingManager instance to restore purchases. Nothing on this
                // screen is refreshed directly afterwards.
                BillingManager.getInstance().restorePurchases();
                break;
            }
            case R.id.premium_banner: {
                Intent premiumPage = new Intent(getActivity(), PremiumActivity.class);
                startActivity(premiumPage);
                break;
            }
            case R.id.nav_lock_orientation: {
                // Flips the stored orientation lock flag, then refreshes the screen.
                boolean previousLockOrientation = AppPrefs.isLockOrientation(getActivity());
                AppPrefs.setLockOrientation(getActivity(), !previousLockOrientation);
                refreshValues();
                Analytics.logEvent("LockOrientation_Button_Clicked");
                break;
            }
            case R.id.speed_unit: {
                showSpeedUnitDialog();
                break;
            }
            case R.id.nav_premium: {
                Intent premiumPage = new Intent(getActivity(), PremiumActivity.class);
                startActivity(premiumPage);

                Analytics.logEvent("Premium_Button_Clicked");
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        premiumBanner = (ImageView)rootView.findViewById(R.id.premium_banner);
        premiumBanner.setOnClickListener(this);

        speedUnitLayout = (RelativeLayout)rootView.findViewById(R.id.speed_unit);
        speedUnitLayout.setOnClickListener(this);
        speedUnitTextView = rootView.findViewById(R.id.speedUnitTextView);
        tripTextView = (TextView)rootView.findViewById(R.id.trip);
        maxSpeedTextView = rootView.findViewById(R.id.maxSpeedTextView);

        // Called only after the unit, trip and max-speed views are assigned, because refreshValues
        // writes to all three.
        refreshValues();

        rootView.findViewById(R.id.nav_reset).setOnClickListener(this);
        rootView.findViewById(R.id.nav_color).setOnClickListener(this);
        rootView.findViewById(R.id.nav_set_speed_warning).setOnClickListener(this);
        rootView.findViewById(R.id.nav_restore).setOnClickListener(this);
        rootView.findViewById(R.id.nav_lock_orientation).setOnClickListener(this);
        rootView.findViewById(R.id.nav_premium).setOnClickListener(this);

        rootView.findViewById(R.id.nav_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown while opening the link in a browser, such as when no
                // activity can handle the view intent, is caught and logged as an event instead of
                // crashing the screen.
                try {
                    String url = "http://www.speedapps.example/hud/privacy_policy.html";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    Analytics.logEvent("Settings_Privacy_Policy_Clicked");
                } catch (Exception ex) {
                    Analytics.logEvent("Privacy_Error");
                }
            }
        });

        rootView.findViewById(R.id.show_question_guide).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GuideActivity.class);
                getContext().startActivity(intent);
            }
        });

        // The guide row keeps its listener but is hidden, so the user cannot reach it.
        rootView.findViewById(R.id.show_question_guide).setVisibility(View.GONE);

        rootView.findViewById(R.id.toggle_premium_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the premium flag and recolors the label: green when premium is now on,
                // white when off.
                Analytics.setPremium(!Analytics.isPremium());

                ((TextView)(rootView.findViewById(R.id.togglePremium))).setTextColor(Analytics.isPremium() ? Color.GREEN : Color.WHITE);
            }
        });

        TextView premiumControl = (TextView)rootView.findViewById(R.id.togglePremium);
        // Sets the label's color at creation so it matches the current flag before any toggle.
        premiumControl.setTextColor(Analytics.isPremium() ? Color.GREEN : Color.WHITE);

        // Hidden the same way as the guide row. Its listener stays attached.
        rootView.findViewById(R.id.toggle_premium_button).setVisibility(View.GONE);

        // The filter's three actions match the three cases that updateReceiver checks, so every
        // broadcast it receives leads to a refresh.
        IntentFilter filter = new IntentFilter(GpsLocationTracker.locationUpdateAction);
        filter.addAction("BROADCAST_MODE_UPDATE");
        filter.addAction("BROADCAST_COLOR_UPDATE");

        // Registration uses the application context; it is paired with the unregister in
        // onDestroyView.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(updateReceiver, filter);

        rootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap restarts the one-second reset timer. Five taps, each less than a second
                // after the last, make tapCount reach 5. Because the test is for equality, more
                // taps do not reopen the dialog until the count resets.
                tapCount++;
                handler.removeCallbacks(resetTapCountRunnable);
                handler.postDelayed(resetTapCountRunnable, 1000);

                if (tapCount == 5) {
                    // Get the current date
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH); // Calendar.JANUARY = 0, Calendar.FEBRUARY = 1, etc.

                    // Only shown when the year is 2025
                    if (year == 2025) {
                        easterEggDialog = new EasterEggDialog(getActivity(), R.style.CustomDialog);
                        easterEggDialog.show();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Unregistering is paired with the registration in onCreateView. Any
            // IllegalArgumentException is ignored, so view teardown always finishes.
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateReceiver);
        } catch (IllegalArgumentException e) {
        }
    }
}
