package com.ht.commons.v2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.BannerAds;
import common.Analytics;

/**
 * Base of the app's screens that may carry a banner ad.
 */
public class BSV2IronSourceActivity extends AppCompatActivity implements View.OnClickListener {

    /** Called once the screen's content is set: asks for a banner unless the user has premium. */
    protected void onContentReady() {
        if (!Analytics.isPremium()) {
            BannerAds.loadBanner(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
