package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.qrcode.QRCodeWriter;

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
                writer = new ZxingWriter(new EAN8Writer());
                break;
            case UPC_E:
                writer = new ZxingWriter(new UPCEWriter());
                break;
            case EAN_13:
                writer = new ZxingWriter(new EAN13Writer());
                break;
            case UPC_A:
                writer = new ZxingWriter(new UPCAWriter());
                break;
            case QR_CODE:
                writer = new ZxingWriter(new QRCodeWriter());
                break;
            case CODE_39:
                writer = new ZxingWriter(new Code39Writer());
                break;
            case CODE_93:
                writer = new ZxingWriter(new Code93Writer());
                break;
            case CODE_128:
                writer = new ZxingWriter(new Code128Writer());
                break;
            case ITF:
                writer = new ZxingWriter(new ITFWriter());
                break;
            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case CODABAR:
                writer = new ZxingWriter(new CodaBarWriter());
                break;
            case DATA_MATRIX:
                writer = new ZxingWriter(new DataMatrixWriter());
                break;
            case AZTEC:
                writer = new ZxingWriter(new AztecWriter());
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
