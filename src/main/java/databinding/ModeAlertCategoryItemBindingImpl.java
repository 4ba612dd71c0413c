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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
