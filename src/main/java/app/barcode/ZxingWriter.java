package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * A zxing writer as a BarcodeWriter: each hint keyed by EncodeHintType reaches it under zxing's
 * key of the same name, and its failure to encode surfaces as WriterException with the cause.
 */
final class ZxingWriter implements BarcodeWriter {
    private final Writer writer;

    ZxingWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = null;
        if (hints != null) {
            zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
            for (Object key : hints.keySet()) {
                zxingHints.put(com.google.zxing.EncodeHintType.valueOf(((EncodeHintType) key).name()), hints.get(key));
            }
        }
        try {
            return writer.encode(contents, format, width, height, zxingHints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
    }
}
