/*
 * Draws text as a QR code bitmap. createQRImage sets encoding hints in this package's types.
 * QRCodeWriter maps those hints onto the ZXing core encoder, copies ZXing's result into this
 * package's BitMatrix and wraps ZXing's exception in this package's WriterException. createQRImage
 * then paints each module as one pixel. A writer failure ends as null, while a wrong format or an
 * unknown hint name ends as IllegalArgumentException.
 */
package top.pivot.community.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;

import top.pivot.community.utils.zxing.BarcodeFormat;
import top.pivot.community.utils.zxing.BitMatrix;
import top.pivot.community.utils.zxing.EncodeHintType;
import top.pivot.community.utils.zxing.Writer;
import top.pivot.community.utils.zxing.WriterException;

public class QRCodeUtil {

    /**
     * A black-on-white QR code of the text, width x height pixels, UTF-8, high error correction,
     * a quiet zone of one module; null for empty text or when the text can't be encoded.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The bitmap takes the matrix's own size rather than the width and height passed in,
            // because the encoder may return a matrix of another size.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The array is row-major to match setPixels with a stride of w, so pixel (x,
                    // y) sits at y * w + x. Both colours are fully opaque.
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * Writes QR codes with the ZXing core library's encoder, taking and giving this package's
     * types.
     */
    static class QRCodeWriter implements Writer {

        @Override
        public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
            // No hints means ZXing's own defaults apply.
            return encode(contents, format, width, height, null);
        }

        @Override
        public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                Map<EncodeHintType, ?> hints) throws WriterException {
            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
            }
            Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
            if (hints != null) {
                for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                    // Keys are matched by constant name. A key here that has no ZXing constant of
                    // the same name makes valueOf throw IllegalArgumentException. Values are
                    // passed through unchanged.
                    zxingHints.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), hint.getValue());
                }
            }
            try {
                com.google.zxing.common.BitMatrix encoded = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(contents, com.google.zxing.BarcodeFormat.QR_CODE, width, height, zxingHints);
                // Only dark modules are copied, because a new BitMatrix starts with every bit
                // false.
                BitMatrix matrix = new BitMatrix(encoded.getWidth(), encoded.getHeight());
                for (int y = 0; y < encoded.getHeight(); y++) {
                    for (int x = 0; x < encoded.getWidth(); x++) {
                        if (encoded.get(x, y)) {
                            matrix.set(x, y);
                        }
                    }
                }
                return matrix;
            } catch (com.google.zxing.WriterException e) {
                // Keeping ZXing's exception as the cause lets callers catch only this package's
                // type without losing the reason.
                throw new WriterException(e);
            }
        }
    }
}
