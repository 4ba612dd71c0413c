package adservices.builders;

import android.adservices.customaudience.JoinCustomAudienceRequest;

/**
 * Factory for {@link JoinCustomAudienceRequest} builders.
 */
public abstract class JoinCustomAudienceRequestBuilderFactory {

    /**
     * Creates a new {@link JoinCustomAudienceRequest.Builder}
     */
    public static JoinCustomAudienceRequest.Builder newBuilder() {
        // Each call returns a separate request builder, so callers never share state.
        return new JoinCustomAudienceRequest.Builder();
    }
}
