/*
 * One dialog feature: getAction returns a fixed share-story action string, and getMinVersion
 * returns the number passed to the constant's constructor.
 */
package app.share;

import com.facebook.internal.DialogFeature;

public enum ShareStoryType implements DialogFeature {
    SHARE_STORY_ASSET(20170417);

    private final int version;

    ShareStoryType(int version) {
        this.version = version;
    }

    @Override
    public String getAction() {
        return "com.facebook.platform.action.request.SHARE_STORY";
    }

    @Override
    public int getMinVersion() {
        return version;
    }
}
