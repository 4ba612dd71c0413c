/*
 * Dialog features whose getAction returns the same message-dialog action for every constant, while
 * getMinVersion returns each constant's own number from its constructor; several constants share
 * one value.
 */
package app.share;

import com.facebook.internal.DialogFeature;

public enum ShareDialogType implements DialogFeature {
    MESSAGE_DIALOG(20140204),
    PHOTOS(20140324),
    VIDEO(20141218),
    MESSENGER_GENERIC_TEMPLATE(20171115),
    MESSENGER_OPEN_GRAPH_MUSIC_TEMPLATE(20171115),
    MESSENGER_MEDIA_TEMPLATE(20171115);

    private int version;

    ShareDialogType(int version) {
        this.version = version;
    }

    @Override
    public String getAction() {
        return "com.facebook.platform.action.request.MESSAGE_DIALOG";
    }

    @Override
    public int getMinVersion() {
        return version;
    }
}
