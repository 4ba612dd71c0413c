package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * The base interface for all objects which encode/generate a barcode image.
 */
public interface BarcodeWriter {

    /**
     * Encode a barcode of the given format and size, using the given encoding hints.
     *
     * @param contents The contents to encode in the barcode
     * @param format The barcode format to generate
     * @param width The width
     * @param height The height
     * @param hints Additional parameters to supply to the encoder
     * @return {@link BitMatrix} representing a matrix of bits
     * @throws WriterException if contents cannot be encoded in the given format
     */
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException;

}
