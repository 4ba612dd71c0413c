/*
 * A lazily created singleton pairs a StoreClient with a price cache, which only queryPrices fills.
 * Purchases and restores both grant premium when the store reports one of the four configured
 * SKUs. Neither path ever turns premium off.
 */
package common;

import android.app.Activity;

import com.galrifen.digihud.BuildConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.StoreClient;

/**
 * Prices, purchases and restores of the premium SKUs through the app store. An owned SKU turns
 * premium on.
 */
public class BillingManager {
    static final List<String> SKUS = Arrays.asList(BuildConfig.SKU_PRO_INAPP, BuildConfig.SKU_PRO_SUB_YEARLY,
            BuildConfig.SKU_PRO_SUB_WEEKLY, BuildConfig.SKU_PRO_SUB_MONTHLY);
    private static BillingManager instance;
    private final StoreClient store = new StoreClient();
    private final Map<String, String> prices = new HashMap<>();

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** The store's price text for the SKU, or "" until queryPrices has found one. */
    public String getPriceText(String sku) {
        String price = prices.get(sku);
        return price == null ? "" : price;
    }

    public void queryPrices() {
        // putAll merges, so a SKU the store leaves out keeps any price found earlier.
        prices.putAll(store.queryPrices(SKUS));
    }

    public void purchase(Activity activity, String sku) {
        Analytics.logEvent("Purchase_Started", "SKU", sku);
        store.launchPurchase(activity, sku, new StoreClient.PurchaseListener() {
            @Override
            public void onPurchaseResult(String purchasedSku, boolean paid) {
                Analytics.logEvent(paid ? "Purchase_Paid" : "Purchase_Unpaid", "SKU", purchasedSku);
                // Only a paid result for a listed SKU grants premium. An unpaid result or an
                // unlisted SKU is logged and nothing more.
                if (paid && SKUS.contains(purchasedSku)) {
                    Analytics.setPremium(true);
                }
            }
        });
    }

    public void restorePurchases() {
        for (String sku : store.queryOwned()) {
            // One owned listed SKU is enough. Owning none leaves the stored premium value as it
            // was.
            if (SKUS.contains(sku)) {
                Analytics.setPremium(true);
            }
        }
    }
}
