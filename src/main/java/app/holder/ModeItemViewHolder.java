/*
 * Holds the binding for one cell of the vehicle mode grid. It exposes the cell's RelativeLayout
 * and ImageView as final fields, set once in the constructor after the component, root view and
 * local field count go to the superclass.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import databinding.NoVariableBinding;

/**
 * Binding of mode_alert_category_item: one cell of the vehicle mode grid.
 */
public abstract class ModeItemViewHolder extends NoVariableBinding {
    public final RelativeLayout modeButton;
    public final ImageView modeImage;

    protected ModeItemViewHolder(Object bindingComponent, View root, int localFieldCount,
                                 RelativeLayout modeButton, ImageView modeImage) {
        super(bindingComponent, root, localFieldCount);
        this.modeButton = modeButton;
        this.modeImage = modeImage;
    }
}
