/*
 * A Glide bitmap transformation that redraws the picture through a zero-saturation colour matrix
 * at its own size. It has no state, so equals, hashCode and the disk cache key all derive from the
 * one ID. Glide therefore treats every instance as the same transformation and reuses its cached
 * grey result.
 */
package app.image.transform.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws a catalog item's picture in grey, so an item that can't be ordered stands out.
 */
public class UnavailableItemTransformation extends BitmapTransformation {

    private static final String ID = "app.image.transform.effects.UnavailableItemTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source size and ignores outWidth and outHeight. The bitmap comes
        // from Glide's pool rather than a new allocation.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix greyMatrix = new ColorMatrix();
        // Saturation 0 turns each colour into its grey brightness and leaves alpha as it was.
        greyMatrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // There are no fields, so any instance equals any other.
        return o instanceof UnavailableItemTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
