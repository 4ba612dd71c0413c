/*
 * Keeps the app's settings and trip statistics in PreferenceStore, each value behind a static
 * getter and setter pair that share a static in-memory copy of that value. A getter returns its
 * copy once the copy differs from the type's default, and otherwise reads the store and keeps what
 * it read. A setter updates the copy and writes it to the store at once. Some setters also send
 * local broadcasts so open screens can react. Static helpers convert metres per second and metres
 * into the chosen SpeedUnit and back, and build paths under the app's files directory.
 */
package com.galrifen.digihud;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.location.GpsLocationTracker;

import common.AppContext;
import common.PreferenceStore;

/**
 * Preference settings for the application
 */
public abstract class AppPrefs {
    /**
     * Store keys, one per getter and setter pair below; renaming a key leaves any value saved
     * under the old key unread.
     */
    public static String KEY_TOTAL_TRIP_DISTANCE = "TOTAL_TRIP_DISTANCE";
    public static String KEY_TOTAL_TRIP_TIME = "TOTAL_TRIP_TIME";
    public static String KEY_AVERAGE_SPEED = "AVERAGE_SPEED";
    public static String KEY_MAX_SPEED = "MAX_SPEED";
    public static String KEY_SESSION_TRIP_DISTANCE = "SESSION_TRIP_DISTANCE";
    public static String KEY_SESSION_TRIP_TIME = "SESSION_TRIP_TIME";
    public static String KEY_SESSION_AVERAGE_SPEED = "SESSION_AVERAGE_SPEED";
    public static String KEY_SESSION_MAX_SPEED = "SESSION_MAX_SPEED";
    public static String KEY_HUD_MODE = "HUD_MODE";
    public static String KEY_SPEED_UNIT = "SPEED_UNIT";
    public static String KEY_SPEED_WARNING_STATUS = "SPEED_WARNING_STATUS";
    public static String KEY_SPEED_WARNING = "SPEED_WARNING";
    public static String KEY_LOCK_ORIENTATION_STATUS = "LOCK_ORIENTATION_STATUS";
    public static String KEY_SELECTED_COLOR = "SELECTED_COLOR";
    public static String KEY_SELECTED_MODE = "SELECTED_MODE";
    public static String KEY_LATEST_SESSION_ID = "LATEST_SESSION_ID";
    public static String KEY_SESSION_RECORDING_STATE = "SESSION_RECORDING_STATE";

    /**
     * Cached copies of stored values, where the default also means "not loaded yet": while a copy
     * still equals it (0, false, HudMode.Normal, SpeedUnit.MPH) its getter goes to the store on
     * every call, and a value saved elsewhere under the same key is picked up only in that state.
     */
    private static float totalTripDistance = 0;
    private static long totalTripTime = 0;
    private static float averageSpeed = 0;
    private static float maxSpeed = 0;
    private static float sessionTripDistance = 0;
    private static long sessionTripTime = 0;
    private static float sessionAverageSpeed = 0;
    private static float sessionMaxSpeed = 0;
    private static AppPrefs.HudMode mode = AppPrefs.HudMode.Normal;
    private static AppPrefs.SpeedUnit speedUnit = AppPrefs.SpeedUnit.MPH;
    private static boolean speedWarningStatus = false;
    private static float speedWarning = 0;
    private static boolean lockOrientation = false;

    /**
     * Colour palette for the selected colour; the first entry is both the default and what
     * resetTrip restores. getColors hands out this same array, so a caller writing into it changes
     * the palette for every caller.
     */
    private static int[] COLORS = {0xFF1EF2FF, 0xFF18FF00, 0xFFFF8A00, 0xFFFF0C0C, 0xFFFF00BA, 0xFFEEFF2F, 0xFFA02FFF};

    /**
     * The guide flag goes through PreferenceStore.getDefault() rather than a Context-based
     * instance and is not cached; it reads true until markGuideShown has run once.
     */
    private static String KEY_NEED_GUIDE_SHOW = "PREF_NEED_GUIDE_SHOW";
    static boolean shouldShowGuide() {
        return PreferenceStore.getDefault().getBoolean(KEY_NEED_GUIDE_SHOW, true);
    }

    static void markGuideShown() {
        PreferenceStore.getDefault().putBoolean(KEY_NEED_GUIDE_SHOW, false);
    }

    public static int [] getColors() {
        return COLORS;
    }

    /**
     * Convert meters per second to user's desired speed unit
     *
     * @param mps
     * @param targetUnit
     * @return
     */
    public static float convertMpsToUnit(float mps, SpeedUnit targetUnit) {
        // This starting value is the multiplier used when no case matches, since the switch has no
        // default branch. Example: 10 m/s gives 22.37 for MPH, 36 for KPH and about 19.44 for KTS.
        float multiplier = 2.237f;

        switch (targetUnit) {
            case MPH:
                multiplier = 2.237f;
                break;
            case KPH:
                multiplier = 3.6f;
                break;
            case KTS:
                multiplier = 1.9438447f;
                break;
        }

        return mps * multiplier;
    }

    /**
     * Convert a value in the user's desired speed unit to meters per second.
     *
     * @param valueUnit
     * @param sourceUnit
     * @return
     */
    public static float convertUnitToMps(float valueUnit, SpeedUnit sourceUnit) {
        // Divides by the same factors that convertMpsToUnit multiplies by, so the two calls undo
        // each other up to float rounding; e.g. 60 MPH / 2.237 is about 26.82 m/s, and 100 KPH /
        // 3.6 is about 27.78 m/s.
        float multiplier = 2.237f;

        switch (sourceUnit) {
            case MPH:
                multiplier = 2.237f;
                break;
            case KPH:
                multiplier = 3.6f;
                break;
            case KTS:
                multiplier = 1.9438447f;
                break;
        }

        return valueUnit / multiplier;
    }

    /**
     * Convert meters to user preference distance unit.
     * MPH applies 6.214E-4 (miles), KPH applies 1E-3 (km)
     * and KTS applies 5.4E-4 (nautical miles).
     *
     * @param dist
     * @param targetUnit
     * @return
     */
    public static float convertMetersToUnit(float dist, SpeedUnit targetUnit) {
        // Example: 1000 m gives 0.6214 for MPH, 1.0 for KPH and 0.54 for KTS; the starting value
        // is used when no branch matches.
        float multiplier = 0.0006214f;

        switch (targetUnit) {
            case MPH:
                multiplier = 0.0006214f;
                break;
            case KPH:
                multiplier = 0.001f;
                break;
            case KTS:
                multiplier = 0.00054f;
                break;
        }

        return dist * multiplier;
    }

    /**
     * Clears only the total trip figures, not the session ones, and also puts the colour back to
     * the first palette entry, which through setSelectedColor sends the colour and location update
     * broadcasts.
     */
    public static void resetTrip(Context context) {
        AppPrefs.setTotalTripDistance(context, 0);
        AppPrefs.setTotalTripTime(context, 0);
        AppPrefs.setAverageSpeed(context, 0);
        AppPrefs.setMaxSpeed(context, 0);
        AppPrefs.setSelectedColor(context, COLORS[0]);
    }

    /**
     * No cached copy: the store is read on each call and gives 0 when nothing was saved.
     */
    public static int getSelectedMode(Context context) {
        return PreferenceStore.getInstance(context).getInt( KEY_SELECTED_MODE, 0);
    }

    /**
     * The store is written before the broadcast, so a receiver calling getSelectedMode reads the
     * new value; the broadcast goes through AppContext's context rather than the one passed in.
     */
    public static void setSelectedMode(Context context, int mode) {
        PreferenceStore.getInstance(context).putInt( KEY_SELECTED_MODE, mode);

        Intent intent = new Intent("BROADCAST_MODE_UPDATE");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Here the palette's first colour is the "not loaded" marker: while selectedColor equals
     * COLORS[0], each getSelectedColor call re-reads the store, so choosing that colour costs a
     * store read per call.
     */
    private static int selectedColor = COLORS[0];
    public static int getSelectedColor(Context context) {
        if (selectedColor == COLORS[0]) {
            selectedColor = PreferenceStore.getInstance(context).getInt(KEY_SELECTED_COLOR, COLORS[0]);
        }

        return selectedColor;
    }

    /**
     * Copy and store are updated before either broadcast goes out, so receivers calling
     * getSelectedColor see the new colour; a BROADCAST_LOCATION_UPDATE follows the colour one.
     */
    public static void setSelectedColor(Context context, int color) {
        selectedColor = color;

        PreferenceStore.getInstance(context).putInt( KEY_SELECTED_COLOR, selectedColor);

        Intent intent = new Intent("BROADCAST_COLOR_UPDATE");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

        intent = new Intent("BROADCAST_LOCATION_UPDATE");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Only a non-Normal mode is served from the copy; Normal, ordinal 0, re-reads the store each
     * time. The stored int indexes values(), so a number outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static HudMode getMode(Context context) {
        if (AppPrefs.mode != HudMode.Normal)
            return AppPrefs.mode;

        int hudMode = PreferenceStore.getInstance(context).getInt( KEY_HUD_MODE, 0);
        AppPrefs.mode = AppPrefs.HudMode.values()[hudMode];

        return AppPrefs.mode;
    }

    /**
     * Persists the enum's ordinal, not its name, and sends no broadcast, unlike setSpeedUnit.
     */
    public static void setMode(Context context, AppPrefs.HudMode mode) {
        AppPrefs.mode = mode;
        PreferenceStore.getInstance(context).putInt( KEY_HUD_MODE, AppPrefs.mode.ordinal());
    }

    /**
     * Same scheme as getMode with MPH as the marker: a stored 1 yields KPH and 2 yields KTS, both
     * then cached, while 0 or nothing saved gives MPH and a store read again on later calls.
     */
    public static SpeedUnit getSpeedUnit(Context context) {
        if (speedUnit != SpeedUnit.MPH)
            return speedUnit;

        int unit = PreferenceStore.getInstance(context).getInt( KEY_SPEED_UNIT, 0);
        speedUnit = SpeedUnit.values()[unit];

        return speedUnit;
    }

    /**
     * Store and copy are updated before the two broadcasts, the location update and
     * GpsLocationTracker.sessionUpdateAction, so receivers calling getSpeedUnit get the new unit.
     */
    public static void setSpeedUnit(Context context, SpeedUnit unit) {
        speedUnit = unit;

        PreferenceStore.getInstance(context).putInt( KEY_SPEED_UNIT, speedUnit.ordinal());

        Intent intent = new Intent("BROADCAST_LOCATION_UPDATE");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

        intent = new Intent(GpsLocationTracker.sessionUpdateAction);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Once true is cached it is returned without a store read; false is re-read from the store on
     * each call.
     */
    public static boolean isSpeedWarningStatus(Context context) {
        if (speedWarningStatus)
            return speedWarningStatus;

        speedWarningStatus = PreferenceStore.getInstance(context).getBoolean( KEY_SPEED_WARNING_STATUS, false);
        return speedWarningStatus;
    }

    public static void setSpeedWarningStatus(Context context, boolean state) {
        speedWarningStatus = state;

        PreferenceStore.getInstance(context).putBoolean( KEY_SPEED_WARNING_STATUS, speedWarningStatus);
    }

    /**
     * Zero marks "not loaded", so a warning speed of 0 is looked up in the store on every call;
     * the same holds for the speed, distance and time getters below.
     */
    public static float getSpeedWarning(Context context) {
        if (speedWarning != 0)
            return speedWarning;

        speedWarning = PreferenceStore.getInstance(context).getFloat( KEY_SPEED_WARNING, 0);
        return speedWarning;
    }

    public static void setSpeedWarning(Context context, float speed) {
        speedWarning = speed;

        PreferenceStore.getInstance(context).putFloat( KEY_SPEED_WARNING, speedWarning);
    }

    public static float getAverageSpeed(Context context) {
        if (averageSpeed != 0)
            return averageSpeed;

        averageSpeed = PreferenceStore.getInstance(context).getFloat( KEY_AVERAGE_SPEED, 0);
        return averageSpeed;
    }

    public static void setAverageSpeed(Context context, float speed) {
        averageSpeed = speed;

        PreferenceStore.getInstance(context).putFloat( KEY_AVERAGE_SPEED, averageSpeed);
    }

    public static float getMaxSpeed(Context context) {
        if (maxSpeed != 0)
            return maxSpeed;

        maxSpeed = PreferenceStore.getInstance(context).getFloat( KEY_MAX_SPEED, 0);
        return maxSpeed;
    }

    public static void setMaxSpeed(Context context, float speed) {
        maxSpeed = speed;

        PreferenceStore.getInstance(context).putFloat( KEY_MAX_SPEED, maxSpeed);
    }

    public static long getTotalTripTime(Context context) {
        if (totalTripTime != 0)
            return totalTripTime;

        totalTripTime = PreferenceStore.getInstance(context).getLong( KEY_TOTAL_TRIP_TIME, 0);
        return totalTripTime;
    }

    public static void setTotalTripTime(Context context, long time) {
        totalTripTime = time;

        PreferenceStore.getInstance(context).putLong( KEY_TOTAL_TRIP_TIME, totalTripTime);
    }

    public static float getTotalTripDistance(Context context) {
        if (totalTripDistance != 0)
            return totalTripDistance;

        totalTripDistance = PreferenceStore.getInstance(context).getFloat( KEY_TOTAL_TRIP_DISTANCE, 0);
        return totalTripDistance;
    }

    public static void setTotalTripDistance(Context context, float distance) {
        totalTripDistance = distance;

        PreferenceStore.getInstance(context).putFloat( KEY_TOTAL_TRIP_DISTANCE, totalTripDistance);
    }

    /**
     * Recording state has no cached copy, so every call reads the store.
     */
    public static boolean isSessionRecording(Context context) {
        return PreferenceStore.getInstance(context).getBoolean( KEY_SESSION_RECORDING_STATE, false);
    }

    public static void setSessionRecordingState(Context context, boolean flag) {
        PreferenceStore.getInstance(context).putBoolean( KEY_SESSION_RECORDING_STATE, flag);
    }

    public static long getSessionTripTime(Context context) {
        if (sessionTripTime != 0)
            return sessionTripTime;

        sessionTripTime = PreferenceStore.getInstance(context).getLong( KEY_SESSION_TRIP_TIME, 0);
        return sessionTripTime;
    }

    public static void setSessionTripTime(Context context, long time) {
        sessionTripTime = time;

        PreferenceStore.getInstance(context).putLong( KEY_SESSION_TRIP_TIME, sessionTripTime);
    }

    public static float getSessionTripDistance(Context context) {
        if (sessionTripDistance != 0)
            return sessionTripDistance;

        sessionTripDistance = PreferenceStore.getInstance(context).getFloat( KEY_SESSION_TRIP_DISTANCE, 0);
        return sessionTripDistance;
    }

    public static void setSessionTripDistance(Context context, float distance) {
        sessionTripDistance = distance;

        PreferenceStore.getInstance(context).putFloat( KEY_SESSION_TRIP_DISTANCE, sessionTripDistance);
    }

    public static float getSessionMaxSpeed(Context context) {
        if (sessionMaxSpeed != 0)
            return sessionMaxSpeed;

        sessionMaxSpeed = PreferenceStore.getInstance(context).getFloat( KEY_SESSION_MAX_SPEED, 0);
        return sessionMaxSpeed;
    }

    public static void setSessionMaxSpeed(Context context, float speed) {
        sessionMaxSpeed = speed;

        PreferenceStore.getInstance(context).putFloat( KEY_SESSION_MAX_SPEED, sessionMaxSpeed);
    }

    public static float getSessionAverageSpeed(Context context) {
        if (sessionAverageSpeed != 0)
            return sessionAverageSpeed;

        sessionAverageSpeed = PreferenceStore.getInstance(context).getFloat( KEY_SESSION_AVERAGE_SPEED, 0);
        return sessionAverageSpeed;
    }

    public static void setSessionAverageSpeed(Context context, float speed) {
        sessionAverageSpeed = speed;

        PreferenceStore.getInstance(context).putFloat( KEY_SESSION_AVERAGE_SPEED, sessionAverageSpeed);
    }

    /**
     * Persisted by ordinal through setMode and getMode, so reordering or inserting constants
     * changes what saved numbers mean.
     */
    public enum HudMode {
        Normal,
        Hud
    };

    /**
     * Persisted by ordinal the same way; each conversion method has a case for every one of the
     * three constants.
     */
    public enum SpeedUnit {
        MPH,
        KPH,
        KTS
    }

    /**
     * As with isSpeedWarningStatus, only true is kept from one call to the next.
     */
    public static boolean isLockOrientation(Context context) {
        if (lockOrientation)
            return lockOrientation;

        lockOrientation = PreferenceStore.getInstance(context).getBoolean( KEY_LOCK_ORIENTATION_STATUS, false);
        return lockOrientation;
    }

    public static void setLockOrientation(Context context, boolean state) {
        lockOrientation = state;

        PreferenceStore.getInstance(context).putBoolean( KEY_LOCK_ORIENTATION_STATUS, lockOrientation);
    }

    /**
     * Returns the app record file path.
     *
     * The record file will be stored in device internal storage.
     */
    public static String getRecordPath() {
        // Built from DigiHudApplication's files directory plus "/record"; nothing here creates the
        // file or folder.
        return AppPrefs.getFilesDirPath() + "/record";
    }

    public static String getFilesDirPath() {
        return DigiHudApplication.getInstance().getFilesDir().toString();
    }

    /**
     * Not cached; 0 when no session id has been saved.
     */
    public static int getLatestSessionId(Context context) {
        return PreferenceStore.getInstance(context).getInt( KEY_LATEST_SESSION_ID, 0);
    }

    public static void setLatestSessionId(Context context, int sessionId) {
        PreferenceStore.getInstance(context).putInt( KEY_LATEST_SESSION_ID, sessionId);
    }
}
