/*
 * Custom view that draws a circle outline centered in its bounds, a thicker arc over part of it,
 * and a bold text label in the middle. Colors, angles, label text and text size come from XML
 * attributes in the two-argument constructor or from the setters, and each setter redraws only
 * when its value actually changes. onDraw recomputes all geometry from the current width and
 * height on every pass, so the ring rescales with the view.
 */
package com.galnevel.sections.cricket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.galnevel.smokinjoes.R;

public class DynamicRing extends View {

    /**
     * Color of the thick partial arc drawn over the circle outline.
     */
    private int fillColor = Color.BLACK;
    private int boundaryColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    /**
     * Default label shown until an XML attribute or setLabel replaces it.
     */
    private String label = "XI";
    /**
     * Arc start in degrees, measured clockwise from the 3 o'clock position as Canvas.drawArc does;
     * sweepAngle is the arc's length in degrees.
     */
    private int startAngle = 0;
    private int sweepAngle = 90;
    /**
     * Text size in pixels; the XML path converts a dimension to pixels, while the setter takes
     * pixels directly.
     */
    private int labelSize = 30;

    public DynamicRing(Context context) {
        super(context);
    }

    public int getBoundaryColor() {
        return boundaryColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        // Radius is the smaller side divided by 2.5, leaving a margin around the ring; a 500x300
        // view gives 300 / 2.5 = 120.
        float pie_radius = w < h ? w / 2.5f : h / 2.5f;

        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.FILL);


        RectF rectf = new RectF();

        // The arc paint ends up stroked, so drawArc with useCenter false draws a 15-pixel band
        // along the circle rather than a pie wedge.
        paint.setStyle(Paint.Style.STROKE);

        // Square bounding box centered in the view; with the 500x300 example it runs from (130,
        // 30) to (370, 270).
        rectf.set(w / 2 - pie_radius, h / 2 - pie_radius, w / 2 + pie_radius, h / 2 + pie_radius);


        // Circle Design
        Paint circleDesign = new Paint();
        circleDesign.setColor(boundaryColor);
        circleDesign.setStrokeWidth(5);
        circleDesign.setStyle(Paint.Style.STROKE);
        // The full 360-degree sweep draws the thin 5-pixel outline first, so the thicker arc drawn
        // next paints over it.
        canvas.drawArc(rectf, 0, 360, false, circleDesign);

        canvas.drawArc(rectf, startAngle, sweepAngle, false, paint);


        // Label Design
        Paint labelDesign = new Paint();
        labelDesign.setColor(labelColor);
        labelDesign.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelDesign.setTextSize(labelSize);
        labelDesign.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        // Measures the label's ink bounds to center it vertically, because drawText places text on
        // its baseline, not its middle.
        labelDesign.getTextBounds(label, 0, label.length(), bounds);

        float x = w / 2;
        float y = h / 2;
        // Horizontal centering comes from Align.CENTER; the baseline drops by half the text height
        // (integer division, so 21 px becomes 10) to put the glyphs' middle near the view's
        // center.
        canvas.drawText(label, x, y + bounds.height() / 2, labelDesign);
    }

    /**
     * Each setter skips invalidate when the value is unchanged, avoiding a needless redraw.
     */
    public void setBoundaryColor(int boundaryColor) {
        if (this.boundaryColor != boundaryColor) {
            this.boundaryColor = boundaryColor;
            invalidate();
        }
    }

    public void setFillColor(int fillColor) {
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            invalidate();
        }
    }

    /**
     * Compares by equals, so setting text equal to the current label does not trigger a redraw.
     */
    public void setLabel(String label) {
        if (!this.label.equals(label)) {
            this.label = label;
            invalidate();
        }
    }

    public void setLabelColor(int labelColor) {
        if (this.labelColor != labelColor) {
            this.labelColor = labelColor;
            invalidate();
        }
    }

    public void setLabelSize(int labelSize) {
        if (this.labelSize != labelSize) {
            this.labelSize = labelSize;
            invalidate();
        }
    }

    public void setStartAngle(int startAngle) {
        if (this.startAngle != startAngle) {
            this.startAngle = startAngle;
            invalidate();
        }
    }

    public void setSweepAngle(int sweepAngle) {
        if (this.sweepAngle != sweepAngle) {
            this.sweepAngle = sweepAngle;
            invalidate();
        }
    }

    /**
     * Inflation constructor: reads the DynamicRing styleable attributes, falling back to the field
     * defaults when an attribute is absent.
     */
    public DynamicRing(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DynamicRing, 0, 0);

        fillColor = array.getColor(R.styleable.DynamicRing_fillColor, Color.BLACK);
        boundaryColor = array.getColor(R.styleable.DynamicRing_boundaryColor, Color.BLACK);
        labelColor = array.getColor(R.styleable.DynamicRing_labelColor, Color.BLACK);
        String text = array.getString(R.styleable.DynamicRing_label);
        // A missing label attribute yields null, so the default "XI" is kept.
        if (text != null) {
            label = text;
        }
        startAngle = array.getInt(R.styleable.DynamicRing_startAngle, 0);
        sweepAngle = array.getInt(R.styleable.DynamicRing_sweepAngle, 90);
        // Converts the dimension to whole pixels; the fallback 30 is raw pixels, not dp.
        labelSize = array.getDimensionPixelSize(R.styleable.DynamicRing_labelSize, 30);
        // The TypedArray must be recycled once reading is done; no attribute may be read from it
        // after this.
        array.recycle();
    }
}
