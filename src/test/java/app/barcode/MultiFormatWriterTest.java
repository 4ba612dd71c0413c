/*
 * Checks that MultiFormatWriter encodes QR and EAN-13 codes to the requested size and passes hints
 * on to the encoder. It also checks that PDF417 requests give the same matrix as calling
 * Pdf417Writer directly, and that bad input surfaces as the expected exceptions. All tests share
 * one writer; hint builds a one-entry hint map.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

public class MultiFormatWriterTest {
    private final MultiFormatWriter writer = new MultiFormatWriter();

    /**
     * An EnumMap keyed by EncodeHintType, holding only the single hint a test varies.
     */
    private static Map<EncodeHintType, Object> hint(EncodeHintType type, Object value) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(type, value);
        return hints;
    }

    @Test
    public void encodesQrCodeAndEan13ToTheAskedSize() throws Exception {
        BitMatrix qr = writer.encode("https://example.org/hud", BarcodeFormat.QR_CODE, 200, 200, null);
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
        BitMatrix ean = writer.encode("5901234123457", BarcodeFormat.EAN_13, 190, 60, null);
        assertEquals(190, ean.getWidth());
        assertEquals(60, ean.getHeight());
    }

    @Test
    public void hintsReachTheEncoder() throws Exception {
        BitMatrix plain = writer.encode("HUD", BarcodeFormat.QR_CODE, 100, 100, null);
        BitMatrix noMargin = writer.encode("HUD", BarcodeFormat.QR_CODE, 100, 100, hint(EncodeHintType.MARGIN, 0));
        // Only inequality is checked: a zero margin must change the matrix, which shows the MARGIN
        // hint was applied rather than ignored.
        assertNotEquals(plain, noMargin);
    }

    @Test
    public void pdf417GoesThroughItsOwnWriterAndHonoursMarginAndDimensions() throws Exception {
        BitMatrix viaMulti = writer.encode("speed 88", BarcodeFormat.PDF_417, 400, 100, hint(EncodeHintType.MARGIN, 5));
        BitMatrix direct = new Pdf417Writer().encode("speed 88", BarcodeFormat.PDF_417, 400, 100, hint(EncodeHintType.MARGIN, 5));
        assertEquals(direct, viaMulti);
        BitMatrix wider = writer.encode("speed 88", BarcodeFormat.PDF_417, 400, 100, hint(EncodeHintType.MARGIN, 15));
        // Margin 15 instead of 5 adds 10 modules on each side, so width and height each grow by
        // 20.
        assertEquals(viaMulti.getWidth() + 20, wider.getWidth());
        assertEquals(viaMulti.getHeight() + 20, wider.getHeight());

        BitMatrix narrow = writer.encode("speed 88", BarcodeFormat.PDF_417, 400, 100,
                hint(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(1, 1, 3, 90)));
        BitMatrix wide = writer.encode("speed 88", BarcodeFormat.PDF_417, 400, 100,
                hint(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(5, 5, 3, 90)));
        // Compares aspect ratios by cross-multiplying, which avoids integer division: five fixed
        // columns against one must give the wider shape.
        assertTrue(wide.getWidth() * narrow.getHeight() > narrow.getWidth() * wide.getHeight());
    }

    @Test
    public void failuresSurfaceAsTheirOwnExceptions() {
        // An unsupported format is expected to throw IllegalArgumentException directly, not
        // wrapped.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.MAXICODE, 10, 10, null));
        WriterException invalid = assertThrows(WriterException.class,
                () -> writer.encode("5901234123450", BarcodeFormat.EAN_13, 190, 60, null));
        assertTrue(invalid.getCause() instanceof IllegalArgumentException);
        // Pdf417Writer refuses any format other than PDF_417.
        assertThrows(IllegalArgumentException.class,
                () -> new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 10, 10, null));
    }
}
