/*
 * Subclasses handle the three outcomes of an AppCall: success with a result Bundle, cancellation,
 * or a FacebookException; the constructor keeps nothing from its callback argument.
 */
package app.share;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.AppCall;

public abstract class ShareResultCallback {
    public ShareResultCallback(FacebookCallback callback) {
    }

    public abstract void onSuccess(AppCall appCall, Bundle result);

    public abstract void onCancel(AppCall appCall);

    public abstract void onError(AppCall appCall, FacebookException error);
}
