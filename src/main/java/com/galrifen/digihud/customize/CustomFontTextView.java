/*
 * A TextView subclass that adds no behaviour. Both constructors pass the context, and the XML
 * attribute set when inflated, straight to TextView.
 */
package com.galrifen.digihud.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The HUD's TextView, a plain TextView.
 */
public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
