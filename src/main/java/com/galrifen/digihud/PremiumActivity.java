/*
 * Subscription screen offering a yearly and a weekly plan. selectedPlan, 0 for the year and 1 for
 * the week, is set by clicks on the two option images, and updatePlanSelection redraws their
 * images and price colours from it. Continue passes the matching SKU to BillingManager.purchase,
 * restore asks BillingManager to restore purchases, and the terms and privacy links open web
 * pages; each of these clicks is logged to Analytics.
 */
package com.galrifen.digihud;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.hud.R;

import common.Analytics;
import common.BillingManager;

public class PremiumActivity extends Activity{
    ImageView closeButton;
    TextView continueButton;

    TextView restoreButton;

    int selectedPlan = 0;

    ImageView yearOptionView;
    ImageView weekOptionView;

    TextView yearHintView;

    TextView yearPriceView;
    TextView weekPriceView;

    /**
     * The first two lines set the year-selected images, so a selectedPlan other than 0 or 1 still
     * shows those images but leaves the text colours as they were; the hint has no weekly
     * counterpart and only follows the year's colour.
     */
    void updatePlanSelection() {
        yearOptionView.setImageResource(R.drawable.premium_year_on);
        weekOptionView.setImageResource(R.drawable.premium_week_off);

        switch (selectedPlan) {
            case 0:
                yearOptionView.setImageResource(R.drawable.premium_year_on);
                weekOptionView.setImageResource(R.drawable.premium_week_off);

                yearPriceView.setTextColor(getColor(R.color.premiumSelect));
                yearHintView.setTextColor(getColor(R.color.premiumSelect));

                weekPriceView.setTextColor(getColor(R.color.premiumUnselect));
                break;

            case 1:
                yearOptionView.setImageResource(R.drawable.premium_year_off);
                weekOptionView.setImageResource(R.drawable.premium_week_on);

                yearPriceView.setTextColor(getColor(R.color.premiumUnselect));
                yearHintView.setTextColor(getColor(R.color.premiumUnselect));

                weekPriceView.setTextColor(getColor(R.color.premiumSelect));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Premium_Close_Clicked");
                PremiumActivity.this.finish();
            }
        });

        restoreButton = (TextView) findViewById(R.id.restore);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Premium_Restore_Clicked");
                BillingManager.getInstance().restorePurchases();
            }
        });

        yearHintView = (TextView) findViewById(R.id.yearHint);

        yearPriceView = (TextView) findViewById(R.id.yearPriceDescription);
        weekPriceView = (TextView) findViewById(R.id.weekPriceDescription);

        {
            // Prices come from BillingManager for the two SKUs that Continue purchases; if either
            // text is empty a price query is started, but the views are filled once from these
            // values and this method does not refresh them, so an empty price shows as just "1
            // Year " or "1 Week ".
            String yearPrice = BillingManager.getInstance().getPriceText("sku_pro_sub_yearly");
            String weekPrice = BillingManager.getInstance().getPriceText("sku_pro_sub_weekly");

            if (yearPrice.isEmpty() || weekPrice.isEmpty()) {
                BillingManager.getInstance().queryPrices();
            }

            yearPriceView.setText("1 Year " + yearPrice);
            weekPriceView.setText("1 Week " + weekPrice);
        }

        yearOptionView = (ImageView) findViewById(R.id.sub1_cl);
        weekOptionView = (ImageView) findViewById(R.id.sub2_cl);

        // Must come after all five views it touches are found (the hint, both price views and both
        // option images), or it would hit null fields.
        updatePlanSelection();

        yearOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlan = 0;
                updatePlanSelection();
            }
        });

        weekOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlan = 1;
                updatePlanSelection();
            }
        });

        continueButton = (TextView) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a plan other than 0 or 1 no purchase is started and the event is logged with
                // an empty SKU; otherwise the event is logged after purchase has been called.
                String sku = "";

                switch (selectedPlan) {
                    case 0:
                        sku = "sku_pro_sub_yearly";

                        BillingManager.getInstance().purchase(PremiumActivity.this, sku);
                        break;
                    case 1:
                        sku = "sku_pro_sub_weekly";

                        BillingManager.getInstance().purchase(PremiumActivity.this, sku);
                        break;
                }

                Analytics.logEvent("Premium_Continue_Clicked", "SKU", sku);
            }
        });

        termsLink = (TextView) findViewById(R.id.terms);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Premium_Terms_Clicked");

                String url = "http://vendor.example/hud_terms_of_use.html";
                Analytics.openUrl(PremiumActivity.this, url);
            }
        });
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on afterwards; the same pair follows for the privacy link.
        termsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsLink.getPaint().setAntiAlias(true);

        privacyLink = (TextView) findViewById(R.id.privacy);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Premium_Privacy_Clicked");

                String url = "http://vendor.example/privacy_policy.html";
                Analytics.openUrl(PremiumActivity.this, url);
            }
        });
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.getPaint().setAntiAlias(true);

        Analytics.fillSubscriptionDescription((TextView) findViewById(R.id.subscriptionDescription));
    }

    TextView termsLink;
    TextView privacyLink;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
