package app.barcode;

import barcode.aztec.AztecWriter;
import barcode.common.BitMatrix;
import barcode.datamatrix.DataMatrixWriter;
import barcode.oned.CodabarWriter;
import barcode.oned.Code128Writer;
import barcode.oned.Code39Writer;
import barcode.oned.Code93Writer;
import barcode.oned.Ean13Writer;
import barcode.oned.Ean8Writer;
import barcode.oned.ItfWriter;
import barcode.oned.UpcAWriter;
import barcode.oned.UpcEWriter;
import barcode.pdf417.Pdf417Writer;
import barcode.qrcode.QrCodeWriter;

import java.util.Map;

/**
 * This class renders a {@link String} of contents as a barcode in any of several formats.
 */
public final class MultiFormatWriter implements BarcodeWriter {

    /**
     * Picks the writer for the given format and delegates the encoding to it.
     *
     * @param contents The contents to encode in the barcode
     * @param format   The barcode format to generate
     * @param width    The width
     * @param height   The height
     * @param hints    Additional parameters to supply to the encoder
     * @return {@link BitMatrix} representing a matrix of bits
     * @throws WriterException if contents cannot be encoded in the given format
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        // A new writer per call, so no encoder state carries over between calls.
        BarcodeWriter writer;
        // A null format fails here with NullPointerException before any writer is chosen.
        switch (format) {
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case UPC_E:
                writer = new UpcEWriter();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case UPC_A:
                writer = new UpcAWriter();
                break;
            case QR_CODE:
                writer = new QrCodeWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case CODABAR:
                writer = new CodabarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            // A format with no case here raises IllegalArgumentException, not WriterException, so
            // callers catching only WriterException will not see it.
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // The format is passed on unchanged, and so are contents, size and hints.
        return writer.encode(contents, format, width, height, hints);
    }
}
