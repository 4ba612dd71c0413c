package com.ironsource.adqualitysdk.sdk.proxy;
/* Stand-in for a part of the ad SDK that is not served and is not rebuilt: only the members
 * that the four files of this package in src/main call, doing the least that lets them run. */

public interface ProxyMarker {
}
