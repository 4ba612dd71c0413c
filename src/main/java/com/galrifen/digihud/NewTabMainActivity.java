/*
 * Hosts the four-tab main screen: a NoScrollViewPager filled by TabPagerAdapter, and a bottom bar
 * of four layouts, icons and labels held in parallel arrays indexed by tab. A bar click moves the
 * pager, and the pager's page listener stores the page in selectedTab and redraws the bar.
 * Location tracking through GpsLocationTracker runs between onStart and onStop. Two seconds after
 * the first start, a check asks for fine-location permission or opens the system location
 * settings, and a granted request starts tracking. On creation a non-premium user may be sent to
 * the guide or the premium screen.
 */
package com.galrifen.digihud;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.location.GpsLocationTracker;
import core.TabPagerAdapter;
import app.storage.TrackRepository;

import com.galrifen.hud.R;
import com.ht.commons.v2.BSV2IronSourceActivity;

import common.Analytics;
import common.Logger;
import common.RemoteConfig;

public class NewTabMainActivity extends BSV2IronSourceActivity {
    /**
     * Static handle to the latest instance, set in onCreate and cleared in onDestroy only if it
     * still points at the activity being destroyed.
     */
    private static NewTabMainActivity instance;

    /**
     * Sizes the three tab arrays; updateTabIcons and the findViewById calls in onCreate address
     * indices 0 to 3 directly, so changing this count means changing them too.
     */
    final int tabCount = 4;
    RelativeLayout [] tabLayouts = new RelativeLayout[tabCount];
    ImageView [] tabIcons = new ImageView[tabCount];
    TextView [] tabLabels = new TextView[tabCount];
    int selectedTab = 0;
    Toast toast = null;

    /**
     * Static so other code can reach the pager; it holds this activity's views and is set to null
     * in onDestroy, so it stays null until the next onCreate.
     */
    public static NoScrollViewPager viewPager;
    Location lastLocation = null;

    /**
     * Turns every tab off (off icon, label alpha 0.25) and then the selected one on (on icon,
     * alpha 0.5); a selectedTab outside 0..3 leaves all four off.
     */
    void updateTabIcons() {
        tabIcons[0].setImageResource(R.drawable.tab_speedometer_off);
        tabIcons[1].setImageResource(R.drawable.tab_statistics_off);
        tabIcons[2].setImageResource(R.drawable.tab_hud_off);
        tabIcons[3].setImageResource(R.drawable.tab_settings_off);

        tabLabels[0].setAlpha(0.25f);
        tabLabels[1].setAlpha(0.25f);
        tabLabels[2].setAlpha(0.25f);
        tabLabels[3].setAlpha(0.25f);

        switch (selectedTab) {
            case 0:
                tabIcons[0].setImageResource(R.drawable.tab_speedometer_on);
                tabLabels[0].setAlpha(0.5f);
                break;
            case 1:
                tabIcons[1].setImageResource(R.drawable.tab_statistics_on);
                tabLabels[1].setAlpha(0.5f);
                break;
            case 2:
                tabIcons[2].setImageResource(R.drawable.tab_hud_on);
                tabLabels[2].setAlpha(0.5f);
                break;
            case 3:
                tabIcons[3].setImageResource(R.drawable.tab_settings_on);
                tabLabels[3].setAlpha(0.5f);
                break;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        Analytics.logEvent("NewTabMainActivity_Shown");

        // requestWindowFeature must be called before content is added, which is why the window
        // setup comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_newtab_main);

        // The returned instance is discarded, so the call is made only for what getInstance does
        // on first use.
        TrackRepository.getInstance();

        final ImageView background = (ImageView) findViewById(R.id.bg);
        ViewTreeObserver vto = background.getViewTreeObserver();
        // Waits for a layout pass with a nonzero width, then scales the background uniformly to
        // the view's width from its top-left corner; e.g. a 1080-pixel-wide view and a
        // 540-pixel-wide drawable give a scale of 2 on both axes.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener has to be removed after it has fired, or it keeps firing
                if(background.getWidth() > 0) {
                    Matrix matrix = background.getImageMatrix();
                    float scale = (float) background.getWidth()/(float)background.getDrawable().getIntrinsicWidth();
                    matrix.setScale(scale, scale, 0, 0);
                    background.setImageMatrix(matrix);
                    background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        {
            TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());

            viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
            viewPager.setAdapter(adapter);
            // A limit of 5 exceeds the three neighbours that any of four pages can have, so every
            // tab's page stays created while switching.
            viewPager.setOffscreenPageLimit(5);

            pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectedTab = position;
                    updateTabIcons();

                    Analytics.logEvent("MainActivity_Tab_Shown", "Tab", ""+position);
                }
            };
            viewPager.setEnabled(false);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        tabLayouts[0] = findViewById(R.id.tab1_rl);
        tabLayouts[1] = findViewById(R.id.tab2_rl);
        tabLayouts[2] = findViewById(R.id.tab3_rl);
        tabLayouts[3] = findViewById(R.id.tab4_rl);

        tabIcons[0] = findViewById(R.id.tab1_icon);
        tabIcons[1] = findViewById(R.id.tab2_icon);
        tabIcons[2] = findViewById(R.id.tab3_icon);
        tabIcons[3] = findViewById(R.id.tab4_icon);

        tabLabels[0] = findViewById(R.id.tab1_text);
        tabLabels[1] = findViewById(R.id.tab2_text);
        tabLabels[2] = findViewById(R.id.tab3_text);
        tabLabels[3] = findViewById(R.id.tab4_text);

        // Each listener captures its own final copy of the index; setCurrentItem on the page
        // already shown fires no onPageSelected, so clicking the current tab changes nothing.
        for (int i = 0; i < tabLayouts.length; i ++) {
            final int tabIndex = i;

            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(tabIndex);
                }
            });
        }

        // The pager starts on page 0 without calling onPageSelected, so the bar is drawn here once
        // for the initial selectedTab of 0.
        updateTabIcons();

        onContentReady();

        // Applies only to non-premium users when the remote config value StartPremiumOnColdBoot
        // under Data equals 1: the first such launch opens the guide and records it as shown, and
        // later ones open PremiumActivity.
        if (!Analytics.isPremium()) {
            if (RemoteConfig.getInstance().getInt(1, "Data", "StartPremiumOnColdBoot") == 1) {

                if (AppPrefs.shouldShowGuide()) {
                    Intent intent  = new Intent(this, GuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    AppPrefs.markGuideShown();
                } else {
                    Intent intent  = new Intent(this, PremiumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // viewPager and instance are static fields, so the listener, which holds this activity, is
        // detached and both fields let go of this activity here.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (instance == this) {
            instance = null;
            viewPager = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {

    }

    private void openLocationSettings() {
        // open the location settings
        try {
            // Any exception, such as no activity handling the settings action, is caught and only
            // logged as an analytics event.
            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(myIntent, 0);
        }
        catch (Exception ex)
        {
            Analytics.logEvent("Activity_Not_Found");
        }
    }

    /**
     * Set once the first timeout has run and not cleared in this class, so the two-second check
     * runs at most once per activity instance; if onStop removes it before it fires, the next
     * onStart posts it again.
     */
    boolean locationTimedOut = false;
    Handler handler = new Handler();
    Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            locationTimedOut = true;

            if (!isLocationEnabled())
                checkLocationPermission();
        }
    };

    /**
     * False without fine-location permission; with it, API 28 and later ask
     * LocationManager.isLocationEnabled, and older versions count location as on when either the
     * GPS or the network provider is enabled.
     */
    boolean isLocationEnabled() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            LocationManager locMgr = (LocationManager)getSystemService( Context.LOCATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                return locMgr.isLocationEnabled();
            else
                return locMgr.isProviderEnabled( LocationManager.GPS_PROVIDER ) || locMgr.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        }
    }

    /**
     * Repeats isLocationEnabled's test but acts on it: missing permission starts a request with
     * code 10001, which onRequestPermissionsResult matches, and granted permission with location
     * off opens the system location settings.
     */
    void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10001);
        } else {
            LocationManager locMgr = (LocationManager)getSystemService( Context.LOCATION_SERVICE);

            boolean isEnabled = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                isEnabled = locMgr.isLocationEnabled();
            else
                isEnabled = locMgr.isProviderEnabled( LocationManager.GPS_PROVIDER ) || locMgr.isProviderEnabled( LocationManager.NETWORK_PROVIDER );

            if (!isEnabled) {
                openLocationSettings();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the 10001 request is handled; a grant starts tracking at once instead of
            // waiting for the next onStart, and a denial is only logged.
            case 10001: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d("user granted the permission!");

                    startLocationTracking();
                } else {
                    Logger.d( "user denied the permission!");
                }
                return;
            }
        }
    }

    GpsLocationTracker locationTracker = null;

    /**
     * The tracker singleton is fetched lazily and requestUpdates runs on every call, so each
     * onStart registers this activity again after onStop has released it.
     */
    void startLocationTracking() {
        if (locationTracker == null)
            locationTracker = GpsLocationTracker.getInstance();

        locationTracker.requestUpdates(this);
    }

    /**
     * Nulling the field after release makes the next startLocationTracking fetch the tracker
     * again; a second call in a row does nothing.
     */
    void stopLocationTracking() {
        if (locationTracker != null) {
            locationTracker.release(this);
            locationTracker = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        startLocationTracking();

        if (!locationTimedOut)
            handler.postDelayed(locationTimeoutTask, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopLocationTracking();

        // Removing the pending check keeps it from running while the activity is stopped.
        handler.removeCallbacks(locationTimeoutTask);
    }
}
