/*
 * Final rating prompt: either button logs Final_Rate_Dialog_Dismissed with a type of DoRate or
 * Later, the OK button also opens the rate page through Analytics, and every click closes the
 * activity.
 */
package com.galrifen.digihud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galrifen.hud.R;

import common.Analytics;

import java.util.HashMap;
import java.util.Map;

public class RateFinishActivity extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Map<String,String> analyticsMap = new HashMap<String, String>();

        switch (view.getId()) {
            case R.id.final_rate_ok_button:
                analyticsMap.put("type", "DoRate");

                Analytics.logEventWithParams("Final_Rate_Dialog_Dismissed", analyticsMap);

                Analytics.openRatePage(this);

                break;

            case R.id.final_rate_later_button:
                analyticsMap.put("type", "Later");

                Analytics.logEventWithParams("Final_Rate_Dialog_Dismissed", analyticsMap);
                break;
        }

        // Runs for any clicked view, so a view matching neither case closes the activity without
        // logging.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hud_final_rate);

        findViewById(R.id.final_rate_later_button).setOnClickListener(this);
        findViewById(R.id.final_rate_ok_button).setOnClickListener(this);
    }
}
