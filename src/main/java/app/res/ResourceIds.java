/*
 * Holds one integer constant, layoutId, for other code to reference.
 */
package app.res;

public abstract class ResourceIds {

    public static final int layoutId = 2131820572;

}
