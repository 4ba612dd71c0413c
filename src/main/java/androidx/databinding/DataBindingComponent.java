package androidx.databinding;

/**
 * The app's binding component (the data binding tool writes this interface in an Android build);
 * the app has no binding adapters that need one.
 */
public interface DataBindingComponent {
}
