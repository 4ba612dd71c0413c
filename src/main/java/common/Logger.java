package common;

import android.util.Log;

/**
 * The app's log, one method per level, written to android.util.Log.
 */
public class Logger {
    private static final String TAG = "DigiHud";

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
