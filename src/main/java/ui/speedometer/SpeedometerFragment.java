/*
 * Shows live GPS speed as a number and as a rotating needle, along with trip, average and maximum
 * session stats, the selected vehicle mode and record, pause and reset controls. Location and mode
 * broadcasts arrive through a local broadcast receiver that is registered in onCreateView and
 * unregistered in onDestroyView. Each broadcast calls updateSpeed, which refreshes the text and
 * starts a needle animation if none is running. The animator listener then chains further
 * animations until the needle reaches the latest angle. The button handlers flip the isRecording
 * and isPaused flags, drive the tracker's session, and redraw through updateControls.
 */
package ui.speedometer;

import static com.galrifen.digihud.AppPrefs.SpeedUnit.KPH;
import static com.galrifen.digihud.AppPrefs.convertMetersToUnit;
import static com.galrifen.digihud.AppPrefs.convertMpsToUnit;
import static com.galrifen.digihud.AppPrefs.convertUnitToMps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.digihud.AppPrefs;
import com.galrifen.digihud.AppPrefs.SpeedUnit;
import com.galrifen.digihud.PremiumActivity;
import com.galrifen.hud.R;

import common.AppContext;
import common.Analytics;

import app.location.GpsLocationTracker;
import app.location.VehicleModeDialog;

public class SpeedometerFragment extends Fragment implements View.OnClickListener {

    /**
     * These view fields stay null until onCreateView binds them. updateSpeed, updateControls and
     * updateModeIcon dereference them, so none of those may run before then.
     */
    RelativeLayout modeAlertButton  = null;
    TextView speedUnitText          = null;
    TextView speedText              = null;
    TextView tripText               = null;
    TextView avgSpeedText           = null;
    TextView maxSpeedText           = null;
    ImageView homeModeImage         = null;
    TextView homeModeText           = null;
    VehicleModeDialog alertDialog   = null;
    ImageView pointImage            = null;
    /**
     * Holds the last location received by broadcast, so that a mode update or a recreated view can
     * redraw the speed without waiting for a new fix.
     */
    Location location               = null;

    /**
     * speedAngle is the needle's target rotation in degrees, capped at 270. previousAngle is the
     * angle that the running animation is heading towards.
     */
    float speedAngle                = 0;
    float previousAngle             = 0;

    /**
     * modeIcons, modeNames and maxSpeeds are all indexed by the same selected mode value, so entry
     * i in each must describe the same vehicle.
     */
    int[] modeIcons = {
            R.drawable.home_mode_bike,
            R.drawable.home_mode_car,
            R.drawable.home_mode_walk,
            R.drawable.home_mode_truck,
            R.drawable.home_mode_airplane,
            R.drawable.home_mode_ship,
            R.drawable.home_mode_train,
            R.drawable.home_mode_motor};

    String[] modeNames = {
            "BIKE",
            "CAR",
            "WALK",
            "TRUCK",
            "PLANE",
            "SHIP",
            "TRAIN",
            "MOTOR"};

    /**
     * Each value is the KPH speed that maps to the full 270 degree sweep. For a car, 420 KPH gives
     * 270 degrees, so 210 KPH puts the needle at 135 degrees.
     */
    int[] maxSpeeds = {
            70,   // Bike KPH
            420,  // Car KPH
            28,   // Walk KPH
            140,  // Truck KPH
            700,  // Plane KPH
            70,   // Ship KPH
            700,  // Train KPH
            420}; // Motor KPH

    /**
     * A location update stores the new fix and redraws. A mode update redraws with the stored fix,
     * so the new mode's full-scale speed and the unit take effect at once.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GpsLocationTracker.locationUpdateAction.equals(intent.getAction())) {
                location = intent.getParcelableExtra("LOCATION");
                updateSpeed(location);
            } else if ("BROADCAST_MODE_UPDATE".equals(intent.getAction())) {
                updateSpeed(location);
            }
        }
    };

    public SpeedometerFragment() {
    }

    public static SpeedometerFragment newInstance() {
        SpeedometerFragment fragment = new SpeedometerFragment();
        return fragment;
    }

    /**
     * A null location is shown as speed 0 and starts no animation, so the needle stays where it
     * is. Session stats are refreshed only while recording and not paused.
     */
    private void updateSpeed(Location location) {
        float speedMetersPerSecond = 0;
        if (location != null) {
            speedMetersPerSecond = location.getSpeed();
        }
        SpeedUnit unit = AppPrefs.getSpeedUnit(getActivity());
        speedUnitText.setText(unit.name());
        float maxSpeedMetersPerSecond = convertUnitToMps(maxSpeeds[AppPrefs.getSelectedMode(getActivity())], KPH);
        speedText.setText(formatSpeed(convertMpsToUnit(speedMetersPerSecond, unit)));
        if (isRecording && !isPaused) {
            tripText.setText(formatDistance(convertMetersToUnit(AppPrefs.getSessionTripDistance(getActivity()), unit)));
            avgSpeedText.setText(formatSpeed(convertMpsToUnit(AppPrefs.getSessionAverageSpeed(getActivity()), unit)));
            maxSpeedText.setText(formatSpeed(convertMpsToUnit(AppPrefs.getSessionMaxSpeed(getActivity()), unit)));
        }
        // For example, in walk mode 28 KPH is about 7.78 m/s, so a speed of 3.89 m/s gives (3.89 /
        // 7.78) * 270 = 135 degrees. Anything faster than the mode's maximum is clamped to 270.
        speedAngle = (speedMetersPerSecond / maxSpeedMetersPerSecond) * 270;
        if (speedAngle > 270) {
            speedAngle = 270;
        }
        // A new animation starts only when none is running. Otherwise the running animation's end
        // listener picks up the updated speedAngle, so updates arriving mid-animation are merged
        // rather than stacked.
        if (location != null && needleAnimator == null) {
            previousAngle = speedAngle;
            needleAnimator = ObjectAnimator.ofFloat(pointImage, "rotation", pointImage.getRotation(), previousAngle);
            needleAnimator.setDuration(200);
            needleAnimator.start();
            needleAnimator.addListener(needleAnimatorListener);
        }
    }

    /**
     * The speed is truncated toward zero and clamped to 999, so 123.9 becomes "123" and 1500
     * becomes "999".
     */
    String formatSpeed(float speed) {
        if (((int)speed) > 999) {
            speed = 999;
        }
        return ""+((int)speed);
    }

    /**
     * Shows one decimal by truncation: 12.37 gives num1 = 12 and num2 = 123 % 10 = 3, so "12.3".
     * Values above 1000 print as "999.9", while exactly 1000 is not clamped and prints "1000.0".
     */
    String formatDistance(float distance) {
        if (distance > 1000) {
            distance = (float)999.9;
        }
        int num1 = (int)distance;
        int num2 = (int)(distance*10) % 10;
        return num1 + "." + num2;
    }

    /**
     * Any visible dialog is dismissed before a new one is created, so at most one mode dialog is
     * shown at a time.
     */
    public void showModeDialog(SpeedometerFragment caller) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new VehicleModeDialog(caller, R.style.CustomDialog);
        alertDialog.show();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.mode_alert_button) {
            showModeDialog(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_speedometer, container, false);

        modeAlertButton = (RelativeLayout) view.findViewById(R.id.mode_alert_button);
        modeAlertButton.setOnClickListener(this);
        speedUnitText = (TextView) view.findViewById(R.id.speed_unit);
        speedText = (TextView) view.findViewById(R.id.speed);
        tripText = (TextView) view.findViewById(R.id.trip);
        avgSpeedText = (TextView) view.findViewById(R.id.avgSpeed);
        maxSpeedText = (TextView) view.findViewById(R.id.maxSpeed);
        homeModeImage = (ImageView) view.findViewById(R.id.home_mode);
        homeModeText = (TextView) view.findViewById(R.id.home_mode_text);
        updateModeIcon();

        pointImage = (ImageView) view.findViewById(R.id.point);
        updateSpeed(location);

        // The filter lists both actions that the receiver handles. An action left out here would
        // never reach onReceive.
        IntentFilter filter = new IntentFilter(GpsLocationTracker.locationUpdateAction);
        filter.addAction("BROADCAST_MODE_UPDATE");
        // Paired with the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(locationReceiver, filter);
        startButton = (RelativeLayout) view.findViewById(R.id.start_button);
        recordImage = (ImageView) view.findViewById(R.id.record_image);
        startText = (TextView) view.findViewById(R.id.start_text);
        resumeButton = (LinearLayout) view.findViewById(R.id.resume_button);
        resumeImage = (ImageView) view.findViewById(R.id.resume_image);
        resumeText = (TextView) view.findViewById(R.id.resume_text);
        resetButton = (LinearLayout) view.findViewById(R.id.reset_button);
        updateControls();
        // For non-premium users the button only opens PremiumActivity and leaves the recording
        // state unchanged. Starting a recording also clears the pause flag, so updateSpeed begins
        // refreshing the session stats straight away.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Analytics.isPremium()) {
                    Intent premium = new Intent(getActivity(), PremiumActivity.class);
                    getActivity().startActivity(premium);
                } else {
                    isRecording = !isRecording;
                    if (isRecording) {
                        isPaused = false;
                        GpsLocationTracker.getInstance().startSession();
                    } else {
                        GpsLocationTracker.getInstance().stopSession();
                    }
                    updateControls();
                }
            }
        });
        // After the tracker resets its stats, the stored session values are read back and shown
        // directly, so the fields update even while paused or not recording, when updateSpeed
        // would skip them.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GpsLocationTracker.getInstance().resetStats();
                SpeedUnit unit = AppPrefs.getSpeedUnit(getActivity());
                tripText.setText(formatDistance(convertMetersToUnit(AppPrefs.getSessionTripDistance(getActivity()), unit)));
                avgSpeedText.setText(formatSpeed(convertMpsToUnit(AppPrefs.getSessionAverageSpeed(getActivity()), unit)));
                maxSpeedText.setText(formatSpeed(convertMpsToUnit(AppPrefs.getSessionMaxSpeed(getActivity()), unit)));
            }
        });
        // Toggles the pause state and tells the tracker to match it. While paused, updateSpeed
        // stops refreshing the session stats.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = !isPaused;
                GpsLocationTracker tracker = GpsLocationTracker.getInstance();
                if (isPaused) {
                    tracker.pause();
                } else {
                    tracker.resume();
                }
                updateControls();
            }
        });
        updateControls();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unregister is wrapped in a try because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and that case is ignored
        // here.
        try {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    RelativeLayout startButton  = null;
    ImageView recordImage       = null;
    TextView startText          = null;
    LinearLayout resumeButton   = null;
    ImageView resumeImage       = null;
    TextView resumeText         = null;
    LinearLayout resetButton    = null;
    boolean isRecording = false;
    /**
     * The fragment starts out not recording and paused, so the resume control first reads
     * "RESUME".
     */
    boolean isPaused = true;
    ObjectAnimator needleAnimator = null;

    /**
     * While not recording, the reset and resume buttons are made INVISIBLE, which keeps their
     * layout space so the other controls do not shift when they appear.
     */
    void updateControls() {
        if (isRecording) {
            recordImage.setImageResource(R.drawable.stop_icon);
            startText.setText("STOP");
            resetButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.VISIBLE);
        } else {
            recordImage.setImageResource(R.drawable.record_icon);
            startText.setText("START");
            resetButton.setVisibility(View.INVISIBLE);
            resumeButton.setVisibility(View.INVISIBLE);
        }
        if (isPaused) {
            resumeImage.setImageResource(R.drawable.resume_icon);
            resumeText.setText("RESUME");
        } else {
            resumeImage.setImageResource(R.drawable.pause_icon);
            resumeText.setText("PAUSE");
        }
    }

    /**
     * When an animation ends, the needle is snapped to previousAngle modulo 360. If the latest
     * speedAngle differs, another 200 ms animation is chained towards it. Otherwise needleAnimator
     * is cleared so that the next updateSpeed call can start a fresh one.
     */
    AnimatorListenerAdapter needleAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            pointImage.setRotation(previousAngle % 360);
            if (pointImage.getRotation() != speedAngle) {
                needleAnimator = ObjectAnimator.ofFloat(pointImage, "rotation", pointImage.getRotation(), speedAngle);
                previousAngle = speedAngle;
                needleAnimator.setDuration(200);
                needleAnimator.start();
                needleAnimator.addListener(needleAnimatorListener);
            } else {
                needleAnimator = null;
            }
        }
    };

    /**
     * The same selected mode index picks both the icon and the label, so it must be a valid index
     * into modeIcons and modeNames.
     */
    public void updateModeIcon() {
        homeModeImage.setImageResource(modeIcons[AppPrefs.getSelectedMode(getActivity())]);
        homeModeText.setText(modeNames[AppPrefs.getSelectedMode(getActivity())]);
    }
}
