package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A binding of a layout that declares no variables, so it has nothing to observe or rebind.
 */
public abstract class NoVariableBinding extends ViewDataBinding {
    protected NoVariableBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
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
