/*
 * A RelativeLayout subclass that overrides nothing. Both constructors hand the context, and the
 * attribute set from XML inflation, straight to RelativeLayout.
 */
package com.galrifen.digihud.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The HUD's RelativeLayout, a plain RelativeLayout.
 */
public class MirrorRelativeLayout extends RelativeLayout {
    public MirrorRelativeLayout(Context context) {
        super(context);
    }

    public MirrorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
