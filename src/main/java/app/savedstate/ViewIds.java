/*
 * A single integer constant, assigned once in a static initializer.
 */
package app.savedstate;

public abstract class ViewIds {
    public static final int viewId;

    static {
        viewId = 2131362239;
    }
}
