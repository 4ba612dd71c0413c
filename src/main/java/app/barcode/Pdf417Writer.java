/*
 * Encodes text as a PDF417 barcode through the ZXing PDF417 encoder and returns it as a BitMatrix
 * with a blank margin. encode checks the format and copies the hint-map settings onto the encoder.
 * bitMatrixFromEncoder then builds the barcode, rotates it when its orientation differs from the
 * requested size, and picks an integer scale that fits. toBitMatrix copies the final grid into the
 * bordered output. ZXing's own WriterException is rethrown wrapped in this package's unqualified
 * WriterException type.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer
implements BarcodeWriter {
    /**
     * Copies the 1-cells of input into a matrix with margin cells added on each side. For example,
     * a 100x25 input with margin 30 gives 160x85. Input row 0 is written at y = output.getHeight() -
     * margin - 1, and each later row at one less y.
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        BitMatrix output = new BitMatrix(input[0].length + margin * 2, input.length + margin * 2);
        output.clear();
        int y = output.getHeight() - margin - 1;
        for (int i = 0; i < input.length; ++i) {
            byte[] row = input[i];
            for (int x = 0; x < input[0].length; ++x) {
                if (row[x] != 1) continue;
                output.set(x + margin, y);
            }
            --y;
        }
        return output;
    }

    /**
     * The barcode is first rendered with each module one cell wide and four cells tall. That
     * unscaled size decides rotation and scale. When a scale above 1 fits, the barcode is rendered
     * again at that size, because stretching the small grid is not done here.
     */
    private static BitMatrix bitMatrixFromEncoder(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws com.google.zxing.WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        byte[][] scaled = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // rotate when the requested orientation differs from the barcode's
        if ((height > width) != (scaled[0].length < scaled.length)) {
            rotated = true;
            scaled = rotateArray(scaled);
        }
        // Integer division picks the largest whole scale that fits both sides. For example, a
        // request of 400x200 against a 100-wide, 25-tall grid gives min(4, 8) = 4. A request
        // smaller than the barcode gives 0 or 1, and the unscaled grid is used.
        int scale = Math.min(width / scaled[0].length, height / scaled.length);
        if (scale > 1) {
            // Row height stays four times the module width (scale << 2), so a scale of 4 renders
            // at 4x16. The rescaled grid needs its own rotation, since the earlier rotation
            // applied only to the unscaled copy.
            byte[][] rescaled = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                rescaled = rotateArray(rescaled);
            }
            return toBitMatrix(rescaled, margin);
        }
        return toBitMatrix(scaled, margin);
    }

    /**
     * Input row i becomes output column n-1-i, where n is the input row count, and input column j
     * becomes output row j. A 2x3 grid therefore turns into a 3x2 grid.
     */
    private static byte[][] rotateArray(byte[][] input) {
        byte[][] output = new byte[input[0].length][input.length];
        for (int i = 0; i < input.length; ++i) {
            int column = input.length - i - 1;
            for (int j = 0; j < input[0].length; ++j) {
                output[j][column] = input[i][j];
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map map) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }
        PDF417 encoder = new PDF417();
        int margin = 30;
        int errorCorrectionLevel = 2;
        if (map != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (map.containsKey(compactHint)) {
                // Boolean.valueOf gives true only for the text "true", ignoring case. Any other
                // value switches compact mode off.
                encoder.setCompact(Boolean.valueOf(map.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (map.containsKey(compactionHint)) {
                // The value's text must match a Compaction constant name exactly, or valueOf
                // throws IllegalArgumentException.
                encoder.setCompaction(Compaction.valueOf(map.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (map.containsKey(dimensionsHint)) {
                // This hint must hold a Dimensions object; any other type fails with
                // ClassCastException.
                Dimensions dimensions = (Dimensions) map.get(dimensionsHint);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (map.containsKey(marginHint)) {
                // A margin or error-correction value that is not an integer throws
                // NumberFormatException out of encode.
                margin = Integer.parseInt(map.get(marginHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(map.get(errorCorrectionHint).toString());
            }
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(charsetHint)) {
                encoder.setEncoding(Charset.forName(map.get(charsetHint).toString()));
            }
        }
        try {
            return bitMatrixFromEncoder(encoder, contents, errorCorrectionLevel, width, height, margin);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
