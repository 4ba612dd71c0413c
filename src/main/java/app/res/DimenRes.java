/*
 * Two integer constants, each assigned once in a static initializer.
 */
package app.res;

public abstract class DimenRes {
    public static final int dimenSmall;
    public static final int dimenLarge;

    static {
        dimenSmall = 2131165303;
        dimenLarge = 2131165304;
    }
}
