package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A lifecycle owner that also exposes a saved-state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
    /**
     * Returns {@link SavedStateRegistry} of this owner.
     *
     * @return {@link SavedStateRegistry}
     * @see SavedStateRegistry
     */
    SavedStateRegistry getSavedStateRegistry();
}
