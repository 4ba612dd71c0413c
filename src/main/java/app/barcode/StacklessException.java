package app.barcode;

/**
 * An exception that never records a stack trace and can only be created within this package.
 */
public abstract class StacklessException extends Exception {

    /**
     * True only when the JVM has the surefire.test.class.path property, as set when tests run
     * under Maven Surefire.
     */
    protected static final boolean runningInTests = System.getProperty("surefire.test.class.path") != null;
    protected static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    /**
     * Package-private, so only classes in app.barcode can extend this.
     */
    StacklessException() {
    }


    /**
     * Final, so no subclass can bring back stack capture.
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }

}
