/*
 * One dialog feature: getAction returns a fixed camera-effect action string, and getMinVersion
 * returns the number passed to the constant's constructor.
 */
package app.share;

import com.facebook.internal.DialogFeature;

public enum CameraEffectType implements DialogFeature {
    SHARE_CAMERA_EFFECT(20170417);

    private final int version;

    CameraEffectType(int version) {
        this.version = version;
    }

    @Override
    public String getAction() {
        return "com.facebook.platform.action.request.CAMERA_EFFECT";
    }

    @Override
    public int getMinVersion() {
        return version;
    }
}
