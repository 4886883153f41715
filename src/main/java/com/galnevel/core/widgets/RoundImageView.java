/*
 * Draws the view's drawable clipped to a circle, then strokes the border ring over the circle's
 * edge. The circle is fitted inside the padded area and centred there. The drawable is converted
 * to a bitmap once and cached together with the drawable it came from, so later redraws reuse that
 * bitmap until a different drawable is set. The border is 2 dp wide, converted to pixels once in
 * the constructor.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows its image cropped to a circle, centred and scaled to fill it, with a ring
 * of the border colour around it. The border is transparent until setBorderColor is called.
 */
public class RoundImageView extends AppCompatImageView {

    private static final float BORDER_WIDTH_DP = 2f;

    /**
     * Anti-aliasing smooths the edges of both circles.
     */
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Pixel width of the ring, for example 6 px at density 3.
     */
    private final float borderWidth;
    private Drawable shaderDrawable;
    private Bitmap bitmap;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding leaves no room, nothing is drawn, the border included.
        if (width <= 0 || height <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Uses the shorter side. For example, a 100 by 60 px content area gives radius 30, centred
        // in the area.
        float radius = Math.min(width, height) / 2f;

        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The bitmap is rebuilt only when the drawable changes.
            if (drawable != shaderDrawable) {
                shaderDrawable = drawable;
                bitmap = toBitmap(drawable, width, height);
            }
            // A new shader is built on every draw so it always matches the current size.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the bitmap onto the circle's bounding square.
            float scale = (2 * radius) / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The scale maps the bitmap's shorter side onto the diameter. For example, a 200 by
            // 100 bitmap with radius 30 gets scale 0.6 and becomes 120 by 60. It is then shifted
            // so its centre sits at the circle's centre, and drawCircle cuts off the overflow.
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                    centerY - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(centerX, centerY, radius, imagePaint);
        }

        // The path is inset by half the stroke because a stroke is centred on its path. With
        // radius 30 and a 6 px border, the path sits at 27 and the ring spans 24 to 30, inside the
        // image's edge.
        canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
    }

    /**
     * Drawables without a size of their own, such as a plain colour, are drawn at the view's size.
     */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is used directly, with no copy made.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int bitmapWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int bitmapHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // ARGB_8888 keeps any transparency in the drawable.
        Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The drawable is given the bitmap's bounds so it fills all of it. This also resets the
        // bounds on the drawable object itself.
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);
        return result;
    }
}
