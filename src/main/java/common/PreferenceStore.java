/*
 * Wraps one SharedPreferences file, opened private to the app. Each getter returns its default for
 * a missing key, and each setter writes one key through apply. Instances are not cached: each
 * getDefault or getInstance call builds a new wrapper over the same file.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's SharedPreferences file.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The name is the package name with _preferences appended, which is the same file
        // Android's default shared preferences use.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getDefault() {
        // Needs AppContext to have been initialised first, because before that the context is
        // null.
        return getInstance(AppContext.getContext());
    }

    public static PreferenceStore getInstance(Context context) {
        // Uses the application context, so passing an Activity does not tie the store to that
        // Activity.
        return new PreferenceStore(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and disk in the background, so a read made right after sees
        // the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
