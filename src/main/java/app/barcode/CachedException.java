package app.barcode;

/**
 * An exception shared as a single instance; when running under tests a new instance
 * is created on every request instead.
 */
public final class CachedException extends StacklessException {

    /**
     * One shared instance, so throwing it outside tests allocates nothing.
     */
    private static final CachedException cachedInstance = new CachedException();

    static {
        // Gives the shared instance an explicit empty trace.
        cachedInstance.setStackTrace(StacklessException.emptyStackTrace);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private CachedException() {
    }


    /**
     * Returns a cached `CachedException` instance if not `runningInTests`, or a new `CachedException`.
     *
     * @return cached instance if not running in tests
     */
    public static CachedException getInstance() {
        // Under tests each call gets its own instance instead of the shared one.
        return runningInTests ? new CachedException() : cachedInstance;
    }
}
