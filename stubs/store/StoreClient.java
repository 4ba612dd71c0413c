package store;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which cannot be reached here: it knows no prices,
 * and every purchase answers unpaid. Nothing is owned unless a test marks a SKU owned with its own
 * call to markOwnedForTest.
 */
public class StoreClient {
    private static final Set<String> owned = new LinkedHashSet<>();

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    /** For tests only. */
    public static void markOwnedForTest(String sku) {
        owned.add(sku);
    }

    /** For tests only. */
    public static void clearOwnedForTest() {
        owned.clear();
    }

    public Map<String, String> queryPrices(List<String> skus) {
        return new HashMap<>();
    }

    public void launchPurchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, false);
    }

    public List<String> queryOwned() {
        return Collections.unmodifiableList(new ArrayList<>(owned));
    }
}
