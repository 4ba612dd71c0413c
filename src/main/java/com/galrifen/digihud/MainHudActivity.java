/*
 * Drives a full-screen landscape speedometer screen: receivers for clock ticks, battery level,
 * location-provider changes and local location broadcasts each feed an update method that rewrites
 * text views, the gauge image or colors. updateLocationInfo is the hub: it reads the stored unit,
 * trip distance, maximum and average speeds from AppPrefs, formats them, picks one of 19 gauge
 * drawables and ends by calling updateSpeedWarning, which recolors the panels. onCreate must call
 * setContentView before initViews, which caches the views and bgTextViews that the update methods
 * use; initViews runs again on configuration changes. Location tracking starts in onStart and
 * stops in onStop and onDestroy, and a delayed check asks for permission or opens location
 * settings. Drawer header buttons route through onDrawerItemClicked to dialogs that edit stored
 * preferences.
 */
package com.galrifen.digihud;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.digihud.customize.CustomFontButton;
import com.galrifen.digihud.customize.CustomFontTextView;
import com.galrifen.digihud.customize.MirrorRelativeLayout;
import com.galrifen.hud.R;
import com.google.android.material.navigation.NavigationView;
import com.ht.commons.v2.BSV2IronSourceActivity;

import common.Analytics;
import common.AppContext;
import common.RemoteConfig;
import common.Logger;
import common.BillingManager;

import app.location.GpsLocationTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class MainHudActivity extends BSV2IronSourceActivity implements NavigationView.OnNavigationItemSelectedListener {

	String TAG = "MainHudActivity";
    private MirrorRelativeLayout rootLayout;
    private ImageView closeButton;
    private View navHeaderView;
    private NavigationView navView;
    private Button hudModeButton;
    private ImageView speedFgImage;
    /**
     * Background text views that applyColorRecursively tints with a faint copy of the color
     * instead of the full color; null until initViews builds it.
     */
    private LinkedList bgTextViews;
    private TextView apmMarkTextView;
	private TextView timeTextView;
	private TextView batteryTextView;
	private TextView gpsStatusTextView;
	private TextView speedTextView;

	private TextView maxSpeedTextView;
	private TextView avgSpeedTextView;
	private TextView tripTextView;
	private TextView infoTextView;
	private TextView speedUnitTextView;

	/**
	 * Null until the color menu item is first clicked; initViews refreshes it when it exists so a
	 * rebuilt layout keeps the dialog in step.
	 */
	private ColorDialog colorDialog=null;

	boolean gpsEnabled=false;
	/**
	 * Latest fix from the location broadcast, kept so a trip reset or unit change can redraw
	 * without waiting for a new fix; null before the first fix, which draws zero speed.
	 */
	Location lastLocation=null;
	GpsLocationTracker locationTracker=null;

	/**
	 * Set only when the runnable actually runs, so a check cancelled by onStop before its delay
	 * ends is posted again on the next onStart.
	 */
	boolean locationCheckDone = false;
	android.os.Handler handler=new android.os.Handler();

	/**
	 * Runs two seconds after onStart; if permission is missing or location is off it either asks
	 * for permission or opens the system location settings.
	 */
	Runnable locationCheckRunnable = new java.lang.Runnable() {
		@Override
		public void run() {
			locationCheckDone = true;
			boolean enable = checkLocationEnabled();
			if(!enable) {
				requestLocationIfNeeded();
			}
		}
	};

		/**
		 * ACTION_TIME_TICK arrives once a minute, so the clock needs no timer of its own.
		 */
		private android.content.BroadcastReceiver timeTickReceiver = (new android.content.BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {

			String action = intent.getAction();
			if (action != null && Intent.ACTION_TIME_TICK.equals(action)) {
				updateTime();
			}
		}
	});

	/**
	 * Registered with LocalBroadcastManager in onCreate; stores the parcelable "LOCATION" extra
	 * before redrawing so later redraws reuse it.
	 */
	private android.content.BroadcastReceiver locationReceiver = (new android.content.BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			String action = intent.getAction();
			if (action != null && GpsLocationTracker.locationUpdateAction.equals(action)) {
				Location location = intent.getParcelableExtra("LOCATION");
				lastLocation = location;
				updateLocationInfo(location);
			}
		}
	});

	private android.content.BroadcastReceiver batteryReceiver = (new android.content.BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			// A missing level extra falls back to 0, which shows "0%" with no dots.
			int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
			updateBattery(level);
		}
	});

	private android.content.BroadcastReceiver providersChangedReceiver = (new android.content.BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {

			if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				updateGpsStatus();
			}
		}
	});

	/**
	 * Compares the warning against the speed already shown on screen, so both sides are in the
	 * current unit: with a converted warning of 90, a shown speed of 90 or more turns the speed,
	 * max and average panels to the warning color. Otherwise the whole root layout returns to the
	 * selected color, which also undoes an earlier warning.
	 */
	private void updateSpeedWarning() {
		boolean status = AppPrefs.isSpeedWarningStatus(this);
		// Works only because formatSpeed fills speedTextView with a plain integer string;
		// updateLocationInfo sets that text before calling here.
		float speed = Float.parseFloat("" + speedTextView.getText());
		AppPrefs.SpeedUnit unit = AppPrefs.getSpeedUnit(this);
		int warningSpeed = Math.round(AppPrefs.convertMpsToUnit(AppPrefs.getSpeedWarning(this),unit));
		// Capped at 999 to match the three-digit limit of formatSpeed and the warning dialog.
		if(warningSpeed > 999) warningSpeed = 999;

		if(status && warningSpeed <= speed) {
			speedTextView.setTextColor(this.getResources().getColor(R.color.speedWarningColor));
			maxSpeedTextView.setTextColor(this.getResources().getColor(R.color.speedWarningColor));
			avgSpeedTextView.setTextColor(this.getResources().getColor(R.color.speedWarningColor));
			RelativeLayout maxSpeedPanel = findViewById(R.id.maxSpeedPanel);
			RelativeLayout avgSpeedPanel = findViewById(R.id.avgSpeedPanel);
			RelativeLayout speedPanel = findViewById(R.id.speedPanel);
			applyColorRecursively(maxSpeedPanel, this.getResources().getColor(R.color.speedWarningColor),
					this.getResources().getColor(R.color.speedWarningColorBg));
			applyColorRecursively(avgSpeedPanel, this.getResources().getColor(R.color.speedWarningColor),
					this.getResources().getColor(R.color.speedWarningColorBg));
			applyColorRecursively(speedPanel, this.getResources().getColor(R.color.speedWarningColor),
					this.getResources().getColor(R.color.speedWarningColorBg));
		} else {
			applyColorRecursively((RelativeLayout) findViewById(R.id.rootRelativeLayout), AppPrefs.getSelectedColor(this),
					this.getResources().getColor(R.color.colorFontBg));
		}
	}

	/**
	 * Checks only the GPS provider, unlike checkLocationEnabled, which also accepts network
	 * location on older releases.
	 */
	private boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private void openLocationSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Analytics.logEvent("Activity_Not_Found");
		}
	}

	/**
	 * Walks every child of the group and tints it by type. Button is tested before TextView
	 * because a Button is a TextView, and ImageView before ViewGroup; nested groups get a MULTIPLY
	 * filter on their background and are then walked with the same colors. A null group is
	 * ignored.
	 */
	private void applyColorRecursively(android.view.ViewGroup layout, int color, int secondary_color) {
		if(layout == null) {return;}
		int count = layout.getChildCount();
		for(int i=0;i<count;i++) {
			android.view.View child = layout.getChildAt(i);
			if(child instanceof android.widget.Button) {
				((android.widget.Button)child).setTextColor(color);
				android.graphics.PorterDuffColorFilter colorFilter = new android.graphics.PorterDuffColorFilter(color,android.graphics.PorterDuff.Mode.MULTIPLY);
				if(child.getBackground()!=null) {
					child.getBackground().setColorFilter(colorFilter);
				}
				if(child instanceof CustomFontButton) {
					((android.widget.Button)child).setTypeface(null, android.graphics.Typeface.ITALIC);
				}
			} else if(child instanceof android.widget.ImageView) {
				android.graphics.PorterDuffColorFilter colorFilter = new android.graphics.PorterDuffColorFilter(color,android.graphics.PorterDuff.Mode.MULTIPLY);
				((android.widget.ImageView)child).setColorFilter(colorFilter);
			} else if(child instanceof android.widget.TextView) {
				if(bgTextViews.contains(child)) {
					// Keeps the RGB of the color at alpha 47 of 255, about 18% opacity; for
					// example pure green becomes argb(47, 0, 255, 0).
					secondary_color = Color.argb(47,Color.red(color),Color.green(color),Color.blue(color));
					((android.widget.TextView)child).setTextColor(secondary_color);
				} else {
					((android.widget.TextView)child).setTextColor(color);
				}
				if(child instanceof CustomFontTextView) {
					((android.widget.TextView)child).setTypeface(null, android.graphics.Typeface.ITALIC);
				}
			} else if(child instanceof android.view.ViewGroup) {
				android.graphics.PorterDuffColorFilter colorFilter = new android.graphics.PorterDuffColorFilter(color,android.graphics.PorterDuff.Mode.MULTIPLY);
				if(child.getBackground()!=null) {
					child.getBackground().setColorFilter(colorFilter);
				}
				applyColorRecursively((android.view.ViewGroup)child, color, secondary_color);
			}
		}
	}

	private void showResetDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setIcon(R.drawable.battery);
		String title = this.getString(R.string.reset_dialog_title);
		builder.setTitle(title);
		builder.setPositiveButton(
				this.getString(R.string.reset_dialog_positive_title),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						// Clears the stored trip and redraws from lastLocation, so totals show the
						// reset at once.
						AppPrefs.resetTrip(MainHudActivity.this);
						updateLocationInfo(lastLocation);
					}
				});
		builder.setNegativeButton(
				this.getString(R.string.reset_dialog_negative_title),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						// do nothing
					}
				});

		builder.show();
	}

	private void showSetSpeedWarningDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		android.view.LayoutInflater factory = this.getLayoutInflater();
		View view = factory.inflate(R.layout.number_picker_dialog, null);
		// The title carries the unit name because the picker edits the value in the current unit,
		// not in the stored meters per second.
		String title = this.getString(R.string.set_warning_speed_dialog_title) + " (" + AppPrefs.getSpeedUnit(this) + ")";
		builder.setTitle(title);

		builder.setView(view);

		NumberPicker[] numberPickers = new NumberPicker[3];
		numberPickers[0] = (NumberPicker)view.findViewById(R.id.dialog_number_picker0);
		numberPickers[1] = (NumberPicker)view.findViewById(R.id.dialog_number_picker1);
		numberPickers[2] = (NumberPicker)view.findViewById(R.id.dialog_number_picker2);
		final AppPrefs.SpeedUnit speedUnit = AppPrefs.getSpeedUnit(this);
		// The stored m/s value is converted and capped at 999 so it splits into three digits, for
		// example 123 gives digits {1, 2, 3}.
		int speedWarning = Math.round(AppPrefs.convertMpsToUnit(AppPrefs.getSpeedWarning(this),speedUnit));
		if(speedWarning > 999) speedWarning = 999;
		final int[] digits = {speedWarning/100, (speedWarning/10)%10, (speedWarning)%10};

		for(int i=0;i<3;i++) {
			NumberPicker numberPicker = numberPickers[i];
			final int pickerIndex = i;
			numberPicker.setMaxValue(9);
			numberPicker.setMinValue(0);
			// Each picker holds one decimal digit, hundreds first, with wheel wrap so 9 rolls to
			// 0.
			numberPicker.setValue(digits[i]);
			numberPicker.setWrapSelectorWheel(true);
			numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal){
					digits[pickerIndex] = newVal;
					// Rebuilds the full value from all three digits on every change and saves it
					// at once, converted back to m/s; there is no confirm button.
					int value = digits[0]*100 + digits[1]*10 + digits[2];
					Logger.e(TAG,"onValueChange "+value);
					AppPrefs.setSpeedWarning(MainHudActivity.this,AppPrefs.convertUnitToMps(value,speedUnit));
				}
			});
		}

		android.widget.Switch switchBox = (Switch)view.findViewById(R.id.speedWarningStatusSwitch);
		switchBox.setChecked(AppPrefs.isSpeedWarningStatus(this));
		switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The on/off switch is saved as soon as it flips, independent of the digit
				// pickers.
				AppPrefs.setSpeedWarningStatus(MainHudActivity.this,isChecked);
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
		// Attached after show but still fires on dismissal, so the panels are recolored with
		// whatever values were saved while the dialog was open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateSpeedWarning();
			}
		});
	}

	private void showSpeedUnitDialog() {
		String[] items = {"Miles per Hour","Kilometers per Hour","Knots"};
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Speed Unit");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The tapped index picks SpeedUnit.values()[which], so the item labels must stay
				// in the same order as the enum constants.
				AppPrefs.setSpeedUnit(MainHudActivity.this,AppPrefs.SpeedUnit.values()[which]);

				// Redraws from the stored last fix so every figure switches to the new unit
				// without waiting for a location update.
				updateLocationInfo(lastLocation);
			}
		});
		builder.show();
	}

	private void updateBattery(int level) {
		String text = android.text.TextUtils.concat(String.valueOf(level),"%").toString();
		batteryTextView.setText(text);
		// One dot per full 10 percent, truncated: level 73 gives 7 dots, 100 gives 10, 9 gives
		// none.
		int bat = (int)(10*((float)level/100.0f));

		for(int i=0;i<bat;i++) {
			batteryTextView.append("•");
		}
	}

	private void updateGpsStatus() {
		// The assignment inside the condition also stores the result in gpsEnabled.
		if((gpsEnabled=isGpsEnabled(this))) {
			gpsStatusTextView.setText(this.getResources().getText(R.string.gps_on));
		} else {
			gpsStatusTextView.setText(this.getResources().getText(R.string.gps_off));
		}
	}

	private void updateHudModeView() {
		AppPrefs.HudMode mode = AppPrefs.getMode(this);
		switch (mode) {
			case Normal:
				// Normal mode shows the layout unscaled, and the button offers the other mode, so
				// its label always names the mode a press switches to.
				rootLayout.setScaleX(1.0f);
				rootLayout.setScaleY(1.0f);
				hudModeButton.setText(this.getResources().getText(R.string.mode_hud));
				break;

			case Hud:
				rootLayout.setScaleX(1.0f);
				// A Y scale of -1 mirrors the whole layout top to bottom.
				rootLayout.setScaleY(-1.0f);
				hudModeButton.setText(this.getResources().getText(R.string.mode_normal));
				break;
			default:break;
		}
	}

	/**
	 * Applies the stored lock state to the window as well as the label: locked forces landscape,
	 * unlocked follows the sensor, and the label names the action a tap will perform.
	 */
	private void updateLockOrientationText() {
		TextView tv = navHeaderView.findViewById(R.id.nav_lock_orientation_textview);
		int title = R.string.menu_lock_orientation_title;
		if(AppPrefs.isLockOrientation(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			title = R.string.menu_unlock_orientation_title;
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			title = R.string.menu_lock_orientation_title;
		}
		tv.setText(this.getString(title));
	}
	
	private void updateTime() {
		// HH gives a 24-hour clock, so the AM/PM mark is derived separately from the hour: 13:05
		// shows "13:05" and "PM", 00:30 shows "AM".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		Date now = new Date();
		String timeStr = dateFormat.format(now);
		timeTextView.setText(timeStr);

		Calendar calendar = Calendar.getInstance();
		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		String MDOrTN = (iHour >= 12)?"PM":"AM";
		apmMarkTextView.setText(MDOrTN);
	}

	/**
	 * Builds a debug text only shown when infoTextView is visible (initViews hides it), then fills
	 * the gauge, the speed, max, average and trip fields, and finally reapplies the warning
	 * colors.
	 */
	private void updateLocationInfo(Location location) {
		String text = "";
		if(location != null) {
			text += "";
			text+="设备位置信息"+"\n"+"\n";
			text+="经度："+String.valueOf(location.getLongitude());
			text+="\n";
			text+="纬度："+String.valueOf(location.getLatitude());
			text+="\n";
			text+="总路程：";
			text+=(int)AppPrefs.getTotalTripDistance(this);
			text+="\n";
			text+="总时间：";
			text+=(int)AppPrefs.getTotalTripTime(this)/1000;
			text+="\n";
			text+="速度：";
			text+=String.valueOf(location.getSpeed());
			text+="\n"+AppPrefs.getSpeedUnit(this)+"：";
			text+=String.valueOf(AppPrefs.convertMpsToUnit(location.getSpeed(),AppPrefs.getSpeedUnit(this)));
			text+="\n";
			text+="最高速度：";
			text+=AppPrefs.getMaxSpeed(this);
			text+="\n";
			text+="平均速度：";
			text+=AppPrefs.getAverageSpeed(this);
		} else {
			text+="location == null";
		}

		if(infoTextView.getVisibility() == View.VISIBLE) {
			android.text.SpannableString spannableString = new android.text.SpannableString(text);
			// Colors characters 1 to 4 of the text blue; the text must hold at least five
			// characters, which both branches above give.
			spannableString.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.BLUE), 1, 5, android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
			infoTextView.setText(spannableString);
		}

		float speed = 0;
		if(location != null) speed = location.getSpeed();
		AppPrefs.SpeedUnit speedUnit = AppPrefs.getSpeedUnit(this);
		this.speedUnitTextView.setText(speedUnit.name());
		// gauge has 19 images, speed_18 stands for 190 km/h and above
		double realSpeed = (double)18*speed/AppPrefs.convertUnitToMps(190.0f,AppPrefs.SpeedUnit.KPH);
		int speedLevel = (realSpeed>18)?(18):(int)realSpeed;
		String name = "speed_" + speedLevel;
		// Looks the drawable up by name, so drawables speed_0 to speed_18 must exist in this
		// package.
		int res = this.getResources().getIdentifier(name,"drawable",this.getPackageName());
		speedFgImage.setImageResource(res);
		// Converted only after the gauge level is picked, because the gauge formula expects m/s.
		speed = AppPrefs.convertMpsToUnit(speed,speedUnit);
		speedTextView.setText(formatSpeed(speed));

		String max_speed_str = formatSpeed(AppPrefs.convertMpsToUnit(AppPrefs.getMaxSpeed(this),speedUnit));
		maxSpeedTextView.setText(max_speed_str);

		String avg_speed_str = formatSpeed(AppPrefs.convertMpsToUnit(AppPrefs.getAverageSpeed(this),speedUnit));
		avgSpeedTextView.setText(avg_speed_str);

		String distance_str = formatDistance(AppPrefs.convertMetersToUnit(AppPrefs.getTotalTripDistance(this),speedUnit));
		tripTextView.setText(distance_str);

		// Must come last: it reads back the speed text set just above.
		updateSpeedWarning();
	}

	protected void applyBlur(TextView textView,BlurMaskFilter.Blur blur) {
		// Blur radius is one tenth of the text size, for example 4 px for 40 px text; the software
		// layer is set because blur mask filters are not drawn with hardware acceleration.
		float radius = textView.getTextSize() / 10;
		BlurMaskFilter filter = new BlurMaskFilter(radius, blur);
		textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		textView.getPaint().setMaskFilter(filter);
	}

	/**
	 * Returns false whenever fine location permission is missing; otherwise from API 28 it uses
	 * the overall location switch, and before that it accepts either GPS or network provider.
	 */
	boolean checkLocationEnabled() {
		if((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {}
		else return false;
		android.location.LocationManager locationManager = (android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return locationManager.isLocationEnabled();
		} else {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
	}

	/**
	 * Truncates toward zero rather than rounding, so 88.9 shows "88", and caps at 999 to fit three
	 * digits.
	 */
	String formatSpeed(float speed) {
		int x = (int)(speed);
		if(x > 999) x = 999;
		return x+"";
	}

	/**
	 * Shows one truncated decimal: 12.37 gives "12" and (int)123.7 % 10 = 3, so "12.3". Values
	 * above 1000 are shown as 999.9, while exactly 1000 stays "1000.0".
	 */
	String formatDistance(float distance) {
		if(distance > 1000.0f) distance = 999.9f;
		return (int)distance + "."+(int)(distance*10)%10;
	}

	/**
	 * Handles the header buttons wired in initViews by view id; the drawer is closed after any id,
	 * including unknown ones.
	 */
	public void onDrawerItemClicked(int id) {
		switch (id) {
			case R.id.nav_reset:
				showResetDialog();
				Analytics.logEvent("Reset_Button_Clicked");
				break;
			case R.id.nav_color:
				// A new dialog each time; the field keeps the latest one so initViews can refresh
				// it.
				colorDialog = new ColorDialog(this,R.style.CustomDialog);
				colorDialog.show();
				Analytics.logEvent("Color_Button_Clicked");
				break;
			case R.id.nav_premium:
				Intent intent = new Intent(this, PremiumActivity.class);
				this.startActivity(intent);
				Analytics.logEvent("Premium_Button_Clicked");
				break;
			case R.id.nav_set_speed_warning:
				showSetSpeedWarningDialog();
				Analytics.logEvent("SetSpeedWarning_Button_Clicked");
				break;
			case R.id.nav_lock_orientation:
				// Flips the stored flag first, because updateLockOrientationText reads the stored
				// value to set both orientation and label.
				AppPrefs.setLockOrientation(this,!AppPrefs.isLockOrientation(this));
				updateLockOrientationText();
				Analytics.logEvent("LockOrientation_Button_Clicked");
				break;
			default:break;
		}
		((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
	}

	/**
	 * Re-finds every cached view and redraws all fields from stored state, so it can run again
	 * after a configuration change on the same content view.
	 */
	void initViews() {
		RelativeLayout rootLayout = this.findViewById(R.id.rootRelativeLayout);
		rootLayout.setBackgroundColor(this.getResources().getColor(R.color.bgcolor));
		this.rootLayout = this.findViewById(R.id.rootRelativeLayout);
		infoTextView = this.findViewById(R.id.infoTextView);
		speedTextView = this.findViewById(R.id.speedTextView);
		timeTextView = this.findViewById(R.id.timeTextView);
		apmMarkTextView = this.findViewById(R.id.apmMarkTextView);
		batteryTextView = this.findViewById(R.id.batteryTextView);
		gpsStatusTextView = this.findViewById(R.id.gpsStatusTextView);
		maxSpeedTextView = this.findViewById(R.id.maxSpeedTextView);
		avgSpeedTextView = this.findViewById(R.id.avgSpeedTextView);
		tripTextView = this.findViewById(R.id.tripTextView);
		hudModeButton = this.findViewById(R.id.hudModeButton);
		speedFgImage = this.findViewById(R.id.speed_fg);
		speedUnitTextView=this.findViewById(R.id.speedUnitTextView);

		bgTextViews = new LinkedList();
		bgTextViews.add(this.findViewById(R.id.tripBgTextView));
		bgTextViews.add(this.findViewById(R.id.speedBgTextView));
		bgTextViews.add(this.findViewById(R.id.maxSpeedBgTextView));
		bgTextViews.add(this.findViewById(R.id.avgSpeedBgTextView));

		applyColorRecursively(rootLayout, AppPrefs.getSelectedColor(this),
				this.getResources().getColor(R.color.colorFontBg));

		// Fixed to false, so the info text stays hidden and neither the blur nor the debug text in
		// updateLocationInfo is applied.
		boolean showInfo = false;
		infoTextView.setVisibility(showInfo?View.VISIBLE:View.GONE);
		if(infoTextView.getVisibility() == View.VISIBLE) applyBlur(infoTextView, BlurMaskFilter.Blur.OUTER);
		
		updateTime();
		updateGpsStatus();
		
		// Registering a null receiver returns the sticky battery intent, giving a level right away
		// instead of waiting for the next battery broadcast.
		Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		int currentLevel = batteryStatus.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0); 
		updateBattery(currentLevel);
		
		updateHudModeView();
		updateLocationInfo(lastLocation);


		navView = this.findViewById(R.id.nav_view);

		// The menu actions live as views in the header, not as menu items, so clicks are wired
		// here and onNavigationItemSelected does nothing.
		navHeaderView = navView.getHeaderView(0);
		View.OnClickListener listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int id = v.getId();
				onDrawerItemClicked(id);
			}
		};
		navHeaderView.findViewById(R.id.nav_reset).setOnClickListener(listener);
		navHeaderView.findViewById(R.id.nav_color).setOnClickListener(listener);
		navHeaderView.findViewById(R.id.nav_premium).setOnClickListener(listener);
		navHeaderView.findViewById(R.id.nav_set_speed_warning).setOnClickListener(listener);
		navHeaderView.findViewById(R.id.nav_lock_orientation).setOnClickListener(listener);
		navHeaderView.findViewById(R.id.nav_remove_ads).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts a purchase through the shared billing manager with a fixed product id.
				BillingManager.getInstance().purchase(MainHudActivity.this,"hud_pro_upgrade");
				Analytics.logEvent("Settings_Premium_Clicked");
			}});
		navHeaderView.findViewById(R.id.nav_privacy_policy).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.appmaker.example/hud/privacy_policy.html"));
					MainHudActivity.this.startActivity(i);
					Analytics.logEvent("Settings_Privacy_Policy_Clicked");
				} catch (Exception e) {
					Analytics.logEvent("Privacy_Error");
				}
			}
		});
		// Tints the header row that shows the selected color using the same walk as the main
		// layout.
		applyColorRecursively((RelativeLayout)navHeaderView.findViewById(R.id.menu_item_selected_color), AppPrefs.getSelectedColor(this),
				this.getResources().getColor(R.color.colorFontBg));

		android.content.res.ColorStateList colorStateList = this.getResources().getColorStateList(R.color.navigation_menu_item_color);
		navView.setItemTextColor(colorStateList);

		updateLockOrientationText();

		if(colorDialog != null) {
			this.colorDialog.refresh();
		}

		closeButton = findViewById(R.id.close);
		if(closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}});
		}
		final DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
		// Locked closed stops swipe gestures from opening the drawer; the setting button still
		// opens it through openDrawer in clickButton.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float percent) {
			}
		});
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// Navigation menu items are not used for actions, so selection is accepted without doing
		// anything.
		return true;
	}

	void openRateGuide() {
		Intent i = new Intent(MainHudActivity.this, HudRateGuideActivity.class);
		MainHudActivity.this.startActivity(i);
	}

	/**
	 * Reuses the shared tracker instance and asks it for updates, which arrive through
	 * locationReceiver.
	 */
	void startLocationTracking() {
		if(locationTracker==null) {
			locationTracker = GpsLocationTracker.getInstance();
		}
		locationTracker.requestUpdates(this);
	}

	void stopLocationTracking() {
		if(locationTracker!=null) {
			// Clearing the field lets the next startLocationTracking fetch the instance again
			// after release.
			locationTracker.release(this);
			locationTracker=null;
		}
	}

	void requestLocationIfNeeded() {
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 10001 is the case onRequestPermissionsResult handles; location settings
			// are only checked once permission is already granted.
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 10001);
			return;
		}
		android.location.LocationManager locationManager = (android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if(!locationManager.isLocationEnabled()) {
				openLocationSettings();
			}
		} else {
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				openLocationSettings();
			}
		}
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.hudModeButton:
			AppPrefs.HudMode currentMode = AppPrefs.getMode(this);
			// Steps to the next HudMode by ordinal and wraps with modulo, so with two modes each
			// press toggles between them.
			AppPrefs.setMode(this, AppPrefs.HudMode.values()[(currentMode.ordinal()+1)%AppPrefs.HudMode.values().length]);
			updateHudModeView();
			Analytics.logEvent("HudMode_Button_Clicked");
			break;
		case R.id.settingButton:
			((DrawerLayout)this.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
			Analytics.logEvent("Setting_Button_Clicked");
			break;
		case R.id.speedUnitTextView:
			showSpeedUnitDialog();
			Analytics.logEvent("SpeedUnit_Button_Clicked");
			break;
		case R.id.gpsStatusTextView:
			openLocationSettings();
			Analytics.logEvent("GpsStatus_Button_Clicked");
			break;
		default:break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the activity when the drawer is already
		// closed.
		final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The content view is not set again, so initViews rebinds and redraws the existing layout.
		this.initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Window win = this.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Each launch overwrites the stored preferences with locked landscape and Hud mode, so
		// earlier choices do not survive a restart.
		AppPrefs.setLockOrientation(this,true);
		AppPrefs.setMode(this, AppPrefs.HudMode.Hud);
		this.setContentView(R.layout.app_bar_main_landscape);


		initViews();
		
		this.registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// From API 33 the overload taking an export flag is used for this receiver.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(this.providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),Context.RECEIVER_EXPORTED);
		} else {
			this.registerReceiver(this.providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		}
		// Registered on the application-context manager; onDestroy must unregister from that same
		// manager.
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(locationReceiver, new IntentFilter(GpsLocationTracker.locationUpdateAction));
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocationTracking();
		try {
			unregisterReceiver(this.timeTickReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(this.batteryReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(this.providersChangedReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(locationReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The screen is kept on only while the activity is in the foreground; onResume adds the
		// flag back.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Matches the request code from requestLocationIfNeeded; tracking starts only when the
			// first result is a grant.
			case 10001: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Logger.d(TAG, "user granted the permission!");
					startLocationTracking();
				} else {
					Logger.d(TAG, "user denied the permission!");
				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e(TAG, "orientation onResume");

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Opens the rate guide when the use count equals the remote value (-1 by default); the
		// count is raised again so the next resume no longer matches, for example 3 becomes 4.
		if (Analytics.getUseCount() == RemoteConfig.getInstance().getInt(-1, "Data", "RateUseCount"))
		{
			Analytics.logEvent("Rate_Dialog_Show_On_Use_Time_Satisfy");
			Analytics.increaseUseCount();

			this.openRateGuide();
		} else if (!Analytics.isPremium() && (Analytics.getUseCount() > 5)) {
			// The stored flag limits the premium screen to one automatic showing for users who are
			// not premium after more than five uses.
			if(!Analytics.hasFlag("show_premium")) {
				Analytics.setFlag("show_premium");
				Intent intent = new Intent(this, PremiumActivity.class);
				this.startActivity(intent);
				Analytics.logEvent("Premium_Promote_View_Shown");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start counts as one use for the rate and premium checks in onResume.
		Analytics.increaseUseCount();
		Logger.log("override", "onStart");
		startLocationTracking();
		// Posted only until the check has run once; onStop removes a pending post.
		if(!locationCheckDone) handler.postDelayed(locationCheckRunnable,2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also cancels the pending location check so it cannot run while the activity is stopped.
		stopLocationTracking();
		handler.removeCallbacks(locationCheckRunnable);
	}
}
