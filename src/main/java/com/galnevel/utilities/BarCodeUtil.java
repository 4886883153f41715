/*
 * Renders text as a barcode bitmap with ZXing: it picks a charset hint, encodes the text into a
 * bit matrix, then copies the matrix into ARGB pixels.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * This class is used to create Barcode
 */
public class BarCodeUtil {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Returns null for null contents or for a format the writer rejects, while a WriterException
     * from encoding propagates. The output size is read from the matrix rather than taken from the
     * request.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        if (contents == null) {
            return null;
        }
        String imageEncoding = guessAppropriateEncoding(contents);
        Map<EncodeHintType, Object> hints = null;
        // For Latin-1 text the hints stay null, so the writer uses its default charset.
        if (imageEncoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, imageEncoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are packed row-major, so module (x, y) lands at y*width + x. For example, width
        // 100 puts (3, 2) at index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array's rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Content beyond Latin-1 needs an explicit UTF-8 charset hint; otherwise no hint is given
    private static String guessAppropriateEncoding(CharSequence contents) {
        // A single char above 0xFF is enough to select UTF-8. For example, é (0xE9) leaves no
        // hint, but € (0x20AC) switches to UTF-8.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
