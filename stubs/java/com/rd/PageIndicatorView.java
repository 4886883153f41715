// Stand-in for PageIndicatorView (com.rd): not served, and its animations are not rebuilt. A row of
// dots, the selected one in the selected colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private int radiusPx;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.LTGRAY;

    public PageIndicatorView(Context context) {
        super(context);
        setRadius(6);
    }

    /**
     * XML attributes are not read here, unlike the real view, which takes its count, radius and
     * colours from them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(6);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /** The dot radius in dp. */
    public void setRadius(int radiusDp) {
        radiusPx = Math.round(radiusDp * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are one diameter apart.
        int width = count > 0 ? (count * 2 - 1) * radiusPx * 2 : 0;
        int height = radiusPx * 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float totalWidth = count > 0 ? (count * 2 - 1) * radiusPx * 2 : 0;
        float x = (getWidth() - totalWidth) / 2f + radiusPx;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radiusPx, paint);
            // The real view's default gap between dots is 8 dp whatever the radius, while here it
            // grows with the radius.
            x += radiusPx * 4;
        }
    }
}
