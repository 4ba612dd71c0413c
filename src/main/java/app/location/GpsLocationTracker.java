/*
 * Tracks device location for the whole app through one lazily created instance, turning each fix
 * into running trip totals and per-session totals kept in AppPrefs. Activities call requestUpdates
 * and release to register and unregister; the first registration starts the LocationListener and a
 * 5-second poll, and the last release stops both. Every fix passes through handleLocation, as does
 * a null when the provider is disabled or a poll tick sees no fix. There it updates the totals,
 * writes a LocationRecord while a session is active, and broadcasts the location locally.
 * startSession, pause, resume and stopSession set the sessionActive and pendingStart flags that
 * decide which totals grow.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.digihud.AppPrefs;

import common.AppContext;
import common.Logger;

import app.storage.LocationRecord;
import app.storage.SessionRecord;
import app.storage.TrackRepository;

import java.util.LinkedList;

public class GpsLocationTracker {
    private static GpsLocationTracker instance;
    public static String locationUpdateAction = "BROADCAST_LOCATION_UPDATE";
    public static String sessionUpdateAction = "BROADCAST_SESSION_UPDATE";
    private Context context;
    private LocationManager locationManager;
    /**
     * Previous fix and its elapsedRealtime stamp; distance and time deltas are measured against
     * them, and a null here makes the next fix start a fresh segment.
     */
    private Location lastLocation = null;
    private long lastLocationTime = 0;
    String tag = "GPSMonitorManager";
    /**
     * Activities currently holding updates; requestUpdates adds each one at most once, and release
     * stops tracking when the list empties.
     */
    private LinkedList activities = null;
    int sessionId = 0;
    /**
     * sessionActive decides whether LocationRecords are written; pendingStart, true while paused,
     * keeps fixes out of the session totals and marks their records with 1.
     */
    boolean sessionActive = false;
    boolean pendingStart = true;
    /**
     * Set by the listener after each fix and cleared by each poll tick, so a tick sees true only
     * if a fix arrived during the last interval.
     */
    private boolean gotFix = false;
    private long pollIntervalMs = 5000; // Poll every 5 seconds
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no fix since the previous tick, passing null clears lastLocation and sends
            // receivers a null LOCATION extra.
            if (!gotFix) {
                handleLocation(null); // Fallback if no GPS update
            }
            gotFix = false;
            handler.postDelayed(this, pollIntervalMs);
        }
    };
    private LocationListener locationListener =
        new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handleLocation(location);
                // Set after handleLocation so the next poll tick skips its null fallback.
                gotFix = true;
                Logger.e(tag, "时间：" + location.getTime());
                Logger.e(tag, "经度：" + location.getLongitude());
                Logger.e(tag, "纬度：" + location.getLatitude());
                Logger.e(tag, "海拔：" + location.getAltitude());
            }

            @Override
            public void onProviderDisabled(String s) {
                // A disabled provider clears lastLocation, so movement during the outage is never
                // counted as distance.
                handleLocation(null);
            }

            @Override
            public void onProviderEnabled(String s) {
                try {
                    // Seeds from that provider's last known fix; if it is null, handleLocation
                    // just clears lastLocation.
                    Location location = locationManager.getLastKnownLocation(s);
                    handleLocation(location);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle b) {
                switch (i) {
                    case LocationProvider.OUT_OF_SERVICE:
                        Logger.e(tag, "当前GPS状态为服务区外状态");
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Logger.e(tag, "当前GPS状态为暂停服务状态");
                        break;
                    case LocationProvider.AVAILABLE:
                        Logger.e(tag, "当前GPS状态为可见状态");
                        break;
                }
            }
        };
    GnssStatus.Callback gnssCallback =
        new GnssStatus.Callback() {
            @Override
            public void onFirstFix(int ttffMillis) {
                super.onFirstFix(ttffMillis);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                super.onSatelliteStatusChanged(status);
            }

            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void onStopped() {
                super.onStopped();
            }
        };
    public boolean tracking = false;

    /**
     * Asks for fine accuracy at low power, with no speed, bearing, altitude or cost; initLocation
     * uses it to choose the best enabled provider.
     */
    private Criteria buildCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    private GpsLocationTracker(Context ctx) {
        context = ctx;
        // Restoring the counter lets startSession's increment continue past the last stored id
        // instead of reusing one.
        sessionId = AppPrefs.getLatestSessionId(context);
        sessionActive = AppPrefs.isSessionRecording(context);
        if (sessionActive) {
            // stopSession needs only the context and AppPrefs, so it can run before initLocation
            // sets up the location manager.
            stopSession(); // Close a session left open by a previous run
        }
        initLocation();
    }

    public static GpsLocationTracker getInstance() {
        // Created on the first call with the application context from AppContext; later calls
        // return the same instance.
        if (instance == null) {
            instance = new GpsLocationTracker(AppContext.getContext());
        }
        return instance;
    }

    private void initLocation() {
        try {
            // Created before the early returns below, so requestUpdates and release have a list
            // even when no provider or permission is available.
            activities = new LinkedList();
            // 获取位置管理器
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 查找到服务信息
            Criteria criteria = buildCriteria();
            String locationProvider = locationManager.getBestProvider(criteria, true);
            // getBestProvider with enabledOnly true returns null when no enabled provider matches;
            // then no seed fix is taken.
            if (locationProvider == null) return;

            if (!hasLocationPermission()) return;
            // With lastLocation still null, this only stores and broadcasts the seed fix; no
            // distance is added.
            handleLocation(locationManager.getLastKnownLocation(locationProvider));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void handleLocation(Location location) {
        // elapsedRealtime is monotonic, so intervals ignore wall-clock changes; the same value
        // becomes the LocationRecord time.
        long now = SystemClock.elapsedRealtime();
        // Totals grow only between two consecutive non-null fixes; a null on either side skips all
        // accumulation and record writing.
        if (lastLocation != null && location != null) {
            float totalDistance = AppPrefs.getTotalTripDistance(context) + lastLocation.distanceTo(location);
            long totalTime = AppPrefs.getTotalTripTime(context) + now - lastLocationTime;
            AppPrefs.setTotalTripDistance(context, totalDistance);
            AppPrefs.setTotalTripTime(context, totalTime);
            // Below 200 m the average is forced to 0; otherwise time is cut to whole seconds by
            // integer division, so 1500 m over 300500 ms gives 1500 / 300 = 5.0 m/s.
            if (totalDistance < 200.0f) {
                AppPrefs.setAverageSpeed(context, 0.0f);
            } else {
                AppPrefs.setAverageSpeed(context, totalDistance / (totalTime / 1000));
            }
            // Maximum speed comes from the speed reported with the fix, not from the distance
            // between fixes.
            if (location.getSpeed() > AppPrefs.getMaxSpeed(context)) {
                AppPrefs.setMaxSpeed(context, location.getSpeed());
            }
            // Session totals follow the same rules as trip totals, but only while recording and
            // not paused.
            if (sessionActive && !pendingStart) {
                totalDistance = AppPrefs.getSessionTripDistance(context) + lastLocation.distanceTo(location);
                totalTime = AppPrefs.getSessionTripTime(context) + now - lastLocationTime;
                AppPrefs.setSessionTripDistance(context, totalDistance);
                AppPrefs.setSessionTripTime(context, totalTime);
                if (totalDistance < 200.0f) {
                    AppPrefs.setSessionAverageSpeed(context, 0.0f);
                } else {
                    AppPrefs.setSessionAverageSpeed(context, totalDistance / (totalTime / 1000));
                }
                if (location.getSpeed() > AppPrefs.getSessionMaxSpeed(context)) {
                    AppPrefs.setSessionMaxSpeed(context, location.getSpeed());
                }
            }
            // Records are written even while paused, with the last field set to 1 for paused fixes
            // and 0 otherwise, so paused segments can be told apart.
            if (sessionActive) {
                LocationRecord locationRecord =
                    new LocationRecord(
                        sessionId,
                        now,
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getSpeed(),
                        location.getBearing(),
                        pendingStart ? 1 : 0);
                TrackRepository.getInstance().addLocation(locationRecord);
            }
        }
        // Stored even when null, which breaks the chain so the next fix starts a new segment.
        lastLocation = location;
        lastLocationTime = now;
        Intent intent = new Intent(locationUpdateAction);
        // The extra is null when the fix was lost, so receivers must allow for it.
        intent.putExtra("LOCATION", lastLocation);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    boolean hasLocationPermission() {
        // Requires the fine location permission and location turned on: on API 28 and later the
        // global switch, and before that either the GPS or the network provider.
        int result = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void pause() {
        pendingStart = true;
    }

    public void release(Activity activity) {
        Logger.e(tag, "TestService -> release, Thread ID: " + Thread.currentThread().getId() + " " + tracking);
        // Ignored when not tracking, so a release without a matching requestUpdates does nothing.
        if (!tracking) return;
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // Updates and the poll stop only when the last registered activity has released.
        if (activities.size() == 0) {
            tracking = false;
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(pollRunnable); // 清理定时器
        }
    }

    public void resetStats() {
        // Clears only the session totals; the trip-wide totals in AppPrefs keep growing.
        AppPrefs.setSessionMaxSpeed(context, 0.0f);
        AppPrefs.setSessionAverageSpeed(context, 0.0f);
        AppPrefs.setSessionTripDistance(context, 0.0f);
        AppPrefs.setSessionTripTime(context, 0);
    }

    public void resume() {
        pendingStart = false;
    }

    public void requestUpdates(Activity activity) {
        // Without permission the activity is not registered, so a later release has nothing to
        // remove.
        if (!hasLocationPermission()) return;
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // Only the first registration starts updates; later callers just join the list.
        if (tracking) return;
        tracking = true;

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // GPS is preferred and network is used only when GPS is off; with neither, tracking still
        // starts and the poll keeps sending null locations.
        if (gpsEnabled) {
            // At most one update per 1000 ms, and only after at least 0.5 m of movement.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, (float) 0.5, locationListener);
        } else if (networkEnabled) {
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, (float) 0.5, locationListener);
        }

        handler.postDelayed(pollRunnable, pollIntervalMs);
    }
    public void startSession() {
        // A second start while recording is ignored, so the id is never bumped twice.
        if (sessionActive) return;
        sessionActive = true;
        pendingStart = false;
        // The new id is persisted at once, so a restart continues numbering from it.
        sessionId++;
        AppPrefs.setLatestSessionId(context, sessionId);
        AppPrefs.setSessionRecordingState(context, true);
        // Session totals start from zero; clearing pendingStart above also ends any pause.
        resetStats();
    }

    public void stopSession() {
        // Clearing the stored recording flag means the constructor's recovery path will not close
        // this session again.
        if (!sessionActive) return;
        sessionActive = false;
        AppPrefs.setSessionRecordingState(context, false);
        // End time uses the wall clock, unlike LocationRecord times, which use elapsedRealtime.
        long endTime = System.currentTimeMillis();
        SessionRecord sessionRecord =
                new SessionRecord(
                        sessionId,
                        endTime,
                        0.0,
                        0.0,
                        0.0,
                        0.0,
                        AppPrefs.getSessionTripDistance(context),
                        AppPrefs.getSessionTripTime(context),
                        AppPrefs.getSessionAverageSpeed(context),
                        AppPrefs.getSessionMaxSpeed(context),
                        0);
        TrackRepository.getInstance().addSession(sessionRecord);
        // The session update broadcast carries no extras.
        Intent intent = new Intent(sessionUpdateAction);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }
}
