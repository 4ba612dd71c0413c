/*
 * onCreate builds the swatch row: one square View per colour, each with a listener that stores its
 * colour and then repaints. refresh repaints every swatch from the stored selection, pairing child
 * i with colour i. The dialog keeps no colour state of its own, so AppPrefs alone holds the
 * selection.
 */
package com.galrifen.digihud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of swatches, one per colour of AppPrefs.getColors(). A tap saves that colour as the HUD
 * colour; the selected swatch carries a white frame.
 */
public class ColorDialog extends Dialog {
    private LinearLayout swatches;

    public ColorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swatches = new LinearLayout(getContext());
        // This is 48 dp converted to pixels. At density 2.0, each swatch is 96 px square with a 12
        // px margin on every side.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (final int color : AppPrefs.getColors()) {
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.setSelectedColor(getContext(), color);
                    refresh();
                }
            });
            swatches.addView(swatch, params);
        }
        setContentView(swatches);
        refresh();
    }

    /** Marks the swatch of the saved colour as selected. */
    public void refresh() {
        // refresh can be called before onCreate has built the row, and then there is nothing to
        // mark.
        if (swatches == null) {
            return;
        }
        int selected = AppPrefs.getSelectedColor(getContext());
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            GradientDrawable shape = new GradientDrawable();
            // Child i is painted with colour i. This relies on getColors returning the same
            // colours, in the same order and count, as when the row was built.
            shape.setColor(AppPrefs.getColors()[i]);
            boolean isSelected = AppPrefs.getColors()[i] == selected;
            // The frame is 6 pixels wide, not dp, and unselected swatches get width 0, so no
            // frame. If a colour appears twice in the list, every swatch of that colour is framed.
            shape.setStroke(isSelected ? 6 : 0, Color.WHITE);
            swatch.setBackground(shape);
            swatch.setSelected(isSelected);
        }
    }
}
