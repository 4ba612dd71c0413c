/*
 * Two buttons on this screen record a rating choice. The good button opens RateFinishActivity, and
 * the bad button starts a feedback email to the support address. Both log the same event with a
 * different "type" value.
 */
package com.galrifen.digihud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrifen.hud.R;

import common.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity that used to take user's rate
 */
public class HudRateGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hud_rate_guide);

        findViewById(R.id.hud_guide_rate_bad_button).setOnClickListener(this);
        findViewById(R.id.hud_guide_rate_good_button).setOnClickListener(this);

        Analytics.logEvent("Guide_Rate_Alert_Shown");
    }

    @Override
    public void onClick(View v) {

        Map<String, String> map = new HashMap<>();

        switch (v.getId()) {
            case R.id.hud_guide_rate_good_button: {
                map.put("type", "Rate for us");
                Analytics.logEventWithParams("Guide_Rate_Dialog_Clicked", map);
                startActivity(new Intent(this, RateFinishActivity.class));
                break;
            }
            case R.id.hud_guide_rate_bad_button: {
                map.put("type", "Feedback");
                Analytics.logEventWithParams("Guide_Rate_Dialog_Clicked", map);
                Analytics.sendEmail(this, BuildConfig.SUPPORT_EMAIL, "Digital HUD feedback ", "");
                break;
            }
            default:
                break;
        }

        // finish runs after any click, including an unmatched id, so this screen closes whichever
        // choice is made.
        finish();
    }
}
