package ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network's banner SDK, which is not served and is not rebuilt: there is no
 * ad server here, so a banner request is only logged and shows nothing.
 */
public class BannerAds {
    public static void loadBanner(Activity activity) {
        Log.i("BannerAds", "banner requested by " + activity.getClass().getSimpleName());
    }
}
