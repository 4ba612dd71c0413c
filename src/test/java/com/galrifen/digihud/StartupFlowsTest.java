/*
 * Covers what happens around startup: remote config parsing and its fallbacks, which screen a cold
 * start opens, the intro guide pages, the premium purchase screen and the rate prompt flow. Each
 * test launches activities under Robolectric and reads the next started activity from the shadow.
 * started() trims the package name so screens are compared by short class name. The store client
 * records purchases in the log and can mark a product as owned.
 */
package com.galrifen.digihud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrifen.hud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import common.Analytics;
import common.RemoteConfig;
import testing.AppState;
import testing.AppTestCase;

public class StartupFlowsTest extends AppTestCase {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String started(Activity activity) {
        Intent intent = next(activity);
        // Returns null when nothing was started; otherwise the class name without the package,
        // such as ".GuideActivity".
        return intent == null ? null : intent.getComponent().getClassName().replace("com.galrifen.digihud", "");
    }

    private static int image(View view) {
        // Reads the drawable resource an ImageView was filled from, so pages and selections are
        // compared by resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void remoteConfigKeepsTheLastGoodCopyAndFallsBackToDefaults() throws Exception {
        RemoteConfig config = RemoteConfig.getInstance();
        // Before any config is loaded, the given default -1 comes back.
        assertEquals(-1, config.getInt(-1, "Data", "RateUseCount"));
        assertTrue(AppState.remoteConfig(200, "{\"Data\": {\"RateUseCount\": 3, \"Name\": \"x\"}, \"Other\": 5}"));
        assertEquals(3, config.getInt(-1, "Data", "RateUseCount"));
        // getInt takes a default, then a section and a key, and returns the default whenever the
        // path is missing or the value is not a number.
        assertEquals("missing key", 1, config.getInt(1, "Data", "StartPremiumOnColdBoot"));
        assertEquals("missing section", 7, config.getInt(7, "Ads", "RateUseCount"));
        assertEquals("section not an object", 7, config.getInt(7, "Other", "RateUseCount"));
        assertEquals("value not a number", 9, config.getInt(9, "Data", "Name"));

        // A failed HTTP status and cut-off JSON are both rejected and report false.
        assertFalse(AppState.remoteConfig(500, "{\"Data\": {\"RateUseCount\": 8}}"));
        assertFalse(AppState.remoteConfig(200, "{\"Data\": {\"RateUseCount\""));
        assertEquals("the last good copy is kept", 3, config.getInt(-1, "Data", "RateUseCount"));
    }

    /**
     * Each launch pops the started activities in order, so the count sequence depends on earlier
     * launches.
     */
    @Test
    public void coldStartOpensTheGuideOnceThenThePremiumScreenAndTheRateGuideAtTheUseCount() throws Exception {
        AppState.device(80);
        AppState.remoteConfig(200, "{\"Data\": {\"RateUseCount\": 2}}");
        // The first launch opens the guide.
        assertEquals(".GuideActivity", started(launch(NewTabMainActivity.class)));
        NewTabMainActivity second = launch(NewTabMainActivity.class);
        // With RateUseCount 2 the second launch queues the rate guide first and the premium screen
        // after it.
        assertEquals(".HudRateGuideActivity", started(second));
        assertEquals("while the speedometer tab shows", 0, NewTabMainActivity.viewPager.getCurrentItem());
        assertEquals(".PremiumActivity", started(second));
        // With StartPremiumOnColdBoot set to 0 the premium screen is skipped; with the key absent
        // it opens unless the user already has premium.
        AppState.remoteConfig(200, "{\"Data\": {\"StartPremiumOnColdBoot\": 0}}");
        assertNull(started(launch(NewTabMainActivity.class)));
        AppState.remoteConfig(200, "{\"Data\": {}}");
        Analytics.setPremium(true);
        assertNull(started(launch(NewTabMainActivity.class)));
    }

    @Test
    public void guidePagesAdvanceWithContinueAndEndOnThePremiumScreen() {
        GuideActivity guide = launch(GuideActivity.class);
        NoScrollViewPager pager = guide.findViewById(R.id.in_viewpager);
        TextView continueButton = guide.findViewById(R.id.continue_button);
        LinearLayout dots = guide.findViewById(R.id.in_ll);
        String[] titles = {"Speedometer", "HUD Mode", "Theme Colors", "Driving Mode"};
        int[] images = {R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3, R.drawable.intro_4};
        // A press inside the pager is neither intercepted nor handled, so pages only change
        // through Continue.
        MotionEvent swipe = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse("swiping is off", pager.onInterceptTouchEvent(swipe) || pager.onTouchEvent(swipe));
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            // The pager's children are read by page index, which relies on all four page views
            // being attached.
            View shown = pager.getChildAt(page);
            assertEquals(titles[page], ((TextView) shown.findViewById(R.id.title)).getText().toString());
            assertTrue(((TextView) shown.findViewById(R.id.subtitle)).getText().length() > 0);
            assertEquals(images[page], image(shown.findViewById(R.id.bg)));
            // Only the dot for the current page is lit.
            for (int dot = 0; dot < 4; dot++) {
                assertEquals(dot == page ? R.drawable.dot_on : R.drawable.dot_off, image(dots.getChildAt(dot)));
            }
            assertEquals(View.VISIBLE, continueButton.getVisibility());
            continueButton.performClick();
            // On pages 0 to 2 Continue hides itself while the page changes; two idle seconds bring
            // it back for the next page.
            if (page < 3) {
                assertEquals(View.INVISIBLE, continueButton.getVisibility());
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            }
        }
        // Continue on the last page opens the premium screen and closes the guide.
        assertEquals(".PremiumActivity", started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void premiumScreenSelectsAPlanAndBuysItThroughTheStoreStandIn() {
        PremiumActivity premium = launch(PremiumActivity.class);
        View year = premium.findViewById(R.id.sub1_cl);
        View week = premium.findViewById(R.id.sub2_cl);
        TextView yearPrice = premium.findViewById(R.id.yearPriceDescription);
        TextView weekPrice = premium.findViewById(R.id.weekPriceDescription);
        // The yearly plan starts selected: its card uses the lit drawable and its price text the
        // selection colour.
        assertEquals(R.drawable.premium_year_on, image(year));
        assertEquals(R.drawable.premium_week_off, image(week));
        assertEquals(premium.getColor(R.color.premiumSelect), yearPrice.getCurrentTextColor());
        assertEquals("1 Year ", yearPrice.getText().toString());
        assertEquals("1 Week ", weekPrice.getText().toString());
        assertEquals(premium.getString(R.string.subscription_description),
                ((TextView) premium.findViewById(R.id.subscriptionDescription)).getText().toString());

        // Choosing the week plan swaps the drawables and the text colours of both cards.
        week.performClick();
        assertEquals(R.drawable.premium_year_off, image(year));
        assertEquals(R.drawable.premium_week_on, image(week));
        assertEquals(premium.getColor(R.color.premiumSelect), weekPrice.getCurrentTextColor());
        assertEquals(premium.getColor(R.color.premiumUnselect), yearPrice.getCurrentTextColor());
        // The log is cleared so only this purchase attempt is searched.
        ShadowLog.clear();
        premium.findViewById(R.id.continue_button).performClick();
        // The purchase is logged as unpaid with the weekly SKU, and premium stays off.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Purchase_Unpaid {SKU=" + BuildConfig.SKU_PRO_SUB_WEEKLY)));
        assertFalse(Analytics.isPremium());
        year.performClick();
        assertEquals(R.drawable.premium_year_on, image(year));

        premium.findViewById(R.id.terms).performClick();
        assertTrue(next(premium).getDataString().endsWith("hud_terms_of_use.html"));
        premium.findViewById(R.id.privacy).performClick();
        assertTrue(next(premium).getDataString().endsWith("privacy_policy.html"));
        // Marking the weekly SKU as owned lets restore grant premium.
        store.StoreClient.markOwnedForTest(BuildConfig.SKU_PRO_SUB_WEEKLY);
        premium.findViewById(R.id.restore).performClick();
        assertTrue(Analytics.isPremium());
        premium.findViewById(R.id.close).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void ratePromptLeadsToTheStorePageOrASupportMail() {
        HudRateGuideActivity guide = launch(HudRateGuideActivity.class);
        // A good rating leads to the finish screen; a bad one opens a mail to the support address.
        guide.findViewById(R.id.hud_guide_rate_good_button).performClick();
        assertEquals(".RateFinishActivity", started(guide));
        assertTrue(guide.isFinishing());

        guide = launch(HudRateGuideActivity.class);
        guide.findViewById(R.id.hud_guide_rate_bad_button).performClick();
        Intent mail = next(guide);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + BuildConfig.SUPPORT_EMAIL, mail.getDataString());
        assertTrue(guide.isFinishing());

        RateFinishActivity finish = launch(RateFinishActivity.class);
        finish.findViewById(R.id.final_rate_ok_button).performClick();
        // OK opens the store page for this application id; Later starts nothing; both close the
        // screen.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, next(finish).getDataString());
        assertTrue(finish.isFinishing());
        finish = launch(RateFinishActivity.class);
        finish.findViewById(R.id.final_rate_later_button).performClick();
        assertNull(next(finish));
        assertTrue(finish.isFinishing());
    }
}
