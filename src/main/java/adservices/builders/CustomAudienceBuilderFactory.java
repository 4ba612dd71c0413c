package adservices.builders;

import android.adservices.customaudience.CustomAudience;

/**
 * Factory for {@link CustomAudience} builders.
 */
public abstract class CustomAudienceBuilderFactory {

    /**
     * Creates a new {@link CustomAudience.Builder}
     */
    public static CustomAudience.Builder newBuilder() {
        // Returns a new builder on every call; nothing is shared between calls.
        return new CustomAudience.Builder();
    }
}
