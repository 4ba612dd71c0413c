/*
 * A Button subclass that adds no behaviour. Both constructors pass the context, and the XML
 * attribute set when inflated, straight to Button.
 */
package com.galrifen.digihud.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The HUD's Button, a plain Button.
 */
public class CustomFontButton extends Button {
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
