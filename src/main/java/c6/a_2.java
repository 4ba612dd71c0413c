package c6;

import d6.d_2;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import app.barcode.c_2;
import app.barcode.g_2;

import x5.b_2;

public final class a_2
implements g_2 {
    /**
     * Copies the 1-cells of input into a matrix with margin cells added on each side. For example,
     * a 100x25 input with margin 30 gives 160x85. Input row 0 is written at y = output.g() -
     * margin - 1, and each later row at one less y.
     */
    private static b_2 b(byte[][] input, int margin) {
        b_2 output = new b_2(input[0].length + margin * 2, input.length + margin * 2);
        output.c();
        int y = output.g() - margin - 1;
        for (int i = 0; i < input.length; ++i) {
            byte[] row = input[i];
            for (int x = 0; x < input[0].length; ++x) {
                if (row[x] != 1) continue;
                output.i(x + margin, y);
            }
            --y;
        }
        return output;
    }

    /**
     * Encodes once at (1, 4) only to learn the matrix shape. For example, 400x100 requested
     * against a 100x25 matrix gives scale min(4, 4) = 4. The encoder is then asked again for (4,
     * 16).
     */
    private static b_2 c(d_2 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) {
        encoder.e(contents, errorCorrectionLevel);
        byte[][] scaled = encoder.f().b(1, 4);
        boolean rotated = false;
        // rotate when the requested orientation differs from the barcode's
        if ((height > width) != (scaled[0].length < scaled.length)) {
            rotated = true;
            scaled = a_2.d(scaled);
        }
        // Integer division. A requested size smaller than the matrix gives 0, and the 1x matrix is
        // used unscaled.
        int scale = Math.min(width / scaled[0].length, height / scaled.length);
        if (scale > 1) {
            byte[][] rescaled = encoder.f().b(scale, scale << 2);
            // The rescaled matrix comes back in the encoder's own orientation, so it must be
            // turned again to match the first decision.
            if (rotated) {
                rescaled = a_2.d(rescaled);
            }
            return a_2.b(rescaled, margin);
        }
        return a_2.b(scaled, margin);
    }

    /**
     * Returns a new matrix with rows and columns swapped: input row i becomes output column length
     * - i - 1. A 2x3 input gives a 3x2 output, with input[0][j] at output[j][1].
     */
    private static byte[][] d(byte[][] input) {
        byte[][] output = (byte[][])Array.newInstance(Byte.TYPE, new int[]{input[0].length, input.length});
        for (int i = 0; i < input.length; ++i) {
            int column = input.length - i - 1;
            for (int j = 0; j < input[0].length; ++j) {
                output[j][column] = input[i][j];
            }
        }
        return output;
    }

    @Override
    public b_2 a(String contents, u5.a_2 format, int width, int height, Map map) {
        if (format != u5.a_2.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }
        d_2 encoder = new d_2();
        int margin = 30;
        int errorCorrectionLevel = 2;
        if (map != null) {
            c_2 compactHint = c_2.PDF417_COMPACT;
            if (map.containsKey(compactHint)) {
                // Boolean.valueOf yields true only for "true" in any case. Any other text turns
                // compaction off.
                encoder.h(Boolean.valueOf(map.get(compactHint).toString()));
            }
            c_2 compactionHint = c_2.PDF417_COMPACTION;
            if (map.containsKey(compactionHint)) {
                encoder.i(d6.c_2.valueOf(map.get(compactionHint).toString()));
            }
            c_2 dimensionsHint = c_2.PDF417_DIMENSIONS;
            if (map.containsKey(dimensionsHint)) {
                // a dimensions hint always fails here
                android.support.v4.media.session.b_2.a(map.get(dimensionsHint));
                throw null;
            }
            c_2 marginHint = c_2.MARGIN;
            if (map.containsKey(marginHint)) {
                margin = Integer.parseInt(map.get(marginHint).toString());
            }
            c_2 errorCorrectionHint = c_2.ERROR_CORRECTION;
            if (map.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(map.get(errorCorrectionHint).toString());
            }
            c_2 charsetHint = c_2.CHARACTER_SET;
            if (map.containsKey(charsetHint)) {
                encoder.j(Charset.forName(map.get(charsetHint).toString()));
            }
        }
        return a_2.c(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
