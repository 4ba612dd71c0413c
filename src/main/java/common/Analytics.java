/*
 * State lives in the default PreferenceStore under fixed keys: a premium boolean, a use counter,
 * and one boolean per named flag under a shared prefix. Events only go to Logger.log, which writes
 * them at info level. The intent helpers share one launcher that catches any failure to start an
 * activity and logs it as an event, so callers never see an error.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galrifen.digihud.BuildConfig;
import com.galrifen.hud.R;

import java.util.Map;

/**
 * App events (written to the log: there is no analytics server here), the premium state, the use
 * count and one-time flags, and the intents that leave the app.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final String KEY_PREMIUM = "IS_PREMIUM";
    private static final String KEY_USE_COUNT = "USE_COUNT";
    private static final String KEY_FLAG = "FLAG_";

    public static void logEvent(String name) {
        Logger.log(TAG, name);
    }

    public static void logEvent(String name, String key, String value) {
        Logger.log(TAG, name + " {" + key + "=" + value + "}");
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        Logger.log(TAG, name + " " + params);
    }

    public static boolean isPremium() {
        return PreferenceStore.getDefault().getBoolean(KEY_PREMIUM, false);
    }

    public static void setPremium(boolean premium) {
        PreferenceStore.getDefault().putBoolean(KEY_PREMIUM, premium);
    }

    public static int getUseCount() {
        return PreferenceStore.getDefault().getInt(KEY_USE_COUNT, 0);
    }

    public static void increaseUseCount() {
        // Reads the stored count and writes it back plus one, so from no saved value this stores
        // 1.
        PreferenceStore.getDefault().putInt(KEY_USE_COUNT, getUseCount() + 1);
    }

    public static boolean hasFlag(String flag) {
        // Flags share the FLAG_ prefix, so hasFlag("intro") reads the key FLAG_intro. A flag never
        // set reads false, and setFlag can only store true.
        return PreferenceStore.getDefault().getBoolean(KEY_FLAG + flag, false);
    }

    public static void setFlag(String flag) {
        PreferenceStore.getDefault().putBoolean(KEY_FLAG + flag, true);
    }

    /** Opens this app's page in the app store. */
    public static void openRatePage(Activity activity) {
        // The market scheme asks the store app to open this package's page. If no app handles it,
        // the launcher below only logs an event.
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        // The address goes in the mailto URI, while the subject and body travel as intent extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(activity, intent);
    }

    public static void openUrl(Activity activity, String url) {
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void fillSubscriptionDescription(TextView textView) {
        textView.setText(R.string.subscription_description);
    }

    private static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            logEvent("Activity_Not_Found");
        }
    }
}
