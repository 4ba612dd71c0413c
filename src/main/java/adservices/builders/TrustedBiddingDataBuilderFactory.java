package adservices.builders;

import android.adservices.customaudience.TrustedBiddingData;

/**
 * Factory for {@link TrustedBiddingData} builders.
 */
public abstract class TrustedBiddingDataBuilderFactory {

    /**
     * Creates a new {@link TrustedBiddingData.Builder}
     */
    public static TrustedBiddingData.Builder newBuilder() {
        // Each call returns a separate builder, so callers never share state.
        return new TrustedBiddingData.Builder();
    }
}
