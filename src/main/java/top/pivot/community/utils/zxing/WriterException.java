/*
 * A checked exception carrying a message or a cause; the writer in QRCodeUtil wraps ZXing's own
 * WriterException in it, so callers catch only this type.
 */
package top.pivot.community.utils.zxing;

/**
 * Thrown when a barcode can't be made from the contents and settings given.
 */
public final class WriterException extends Exception {

    public WriterException() {
    }

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
