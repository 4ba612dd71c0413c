/*
 * Binds the mode grid cell's layout. It looks up the mode button and image once and passes them to
 * ModeItemViewHolder with zero observed fields.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.galrifen.hud.R;

import app.holder.ModeItemViewHolder;

/**
 * mode_alert_category_item bound to its views; the layout has no variables.
 */
public class ModeAlertCategoryItemBindingImpl extends ModeItemViewHolder {
    public ModeAlertCategoryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.mode_button), root.findViewById(R.id.mode_image));
        root.setTag(null);
        setRootTag(root);
    }
}
