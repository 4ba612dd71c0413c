package adservices.builders;

import android.adservices.common.AdData;

/**
 * Factory for {@link AdData} builders.
 */
public abstract class AdDataBuilderFactory {

    /**
     * Creates a new {@link AdData.Builder}
     */
    public static AdData.Builder newBuilder() {
        // Returns a new builder on every call; nothing is shared between calls.
        return new AdData.Builder();
    }
}
