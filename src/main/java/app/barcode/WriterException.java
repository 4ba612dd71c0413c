package app.barcode;

/**
 * Thrown when contents cannot be encoded as a barcode.
 */
public final class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    /**
     * With a non-null cause, the message is taken from the cause's toString.
     */
    public WriterException(Throwable cause) {
        super(cause);
    }

    public WriterException() {
        super();
    }
}
