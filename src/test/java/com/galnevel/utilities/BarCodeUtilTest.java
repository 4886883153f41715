/*
 * Checks BarCodeUtil.encodeAsBitmap: a QR code comes back at the asked size, with a white quiet
 * zone and black top-left and top-right finder rings, and null contents give null.
 */
package com.galnevel.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member card and the wallet show their codes through BarCodeUtil. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeUtilTest {

    /**
     * Opaque white and black as the ARGB ints that Bitmap.getPixel returns.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    @Test
    public void qrCodeIsDrawnBlackOnWhiteAtTheRequestedSize() throws Exception {
        Bitmap bitmap = BarCodeUtil.encodeAsBitmap("FAN-1234", BarcodeFormat.QR_CODE, 200, 200);

        assertNotNull(bitmap);
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // quiet zone in the corner, the finder pattern's dark ring just inside it
        assertEquals(WHITE, bitmap.getPixel(0, 0));
        // The first black pixel on the diagonal marks where the quiet zone ends; both checks then
        // sit two pixels inside that ring.
        int module = firstBlackOnDiagonal(bitmap);
        assertEquals(BLACK, bitmap.getPixel(module + 2, module + 2));
        // 199 is the last column of a 200-pixel width, so this mirrors the offset onto the
        // top-right finder.
        assertEquals(BLACK, bitmap.getPixel(199 - module - 2, module + 2));
    }

    @Test
    public void noContentsGivesNoBitmap() throws Exception {
        assertNull(BarCodeUtil.encodeAsBitmap(null, BarcodeFormat.QR_CODE, 200, 200));
    }

    private static int firstBlackOnDiagonal(Bitmap bitmap) {
        for (int i = 0; i < bitmap.getWidth(); i++) {
            if (bitmap.getPixel(i, i) == BLACK) {
                return i;
            }
        }
        throw new AssertionError("no dark module on the diagonal");
    }
}
