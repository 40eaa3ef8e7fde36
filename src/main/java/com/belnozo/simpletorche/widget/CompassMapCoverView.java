/*
 * Draws a red ring, a cross through its centre and a label just outside the ring at each quarter
 * turn. The whole drawing is turned about the view centre by the angle last given to
 * setCompassRotation. Each setter stores its value and calls invalidate, so onDraw runs again with
 * it. Stroke width and text size scale with screen density.
 */
package com.belnozo.simpletorche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass rose over the map: a ring, a cross and the four direction names (north, east, south,
 * west), turned by the compass rotation in degrees.
 */
public class CompassMapCoverView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null entries are skipped when drawing, so the default array of four nulls draws only the
     * ring and cross.
     */
    String[] directions = new String[4];
    float rotation;

    public CompassMapCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke and 20 dp text converted to pixels, e.g. 4 px and 40 px at density 2.
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The names of north, east, south and west, in that order. */
    public void setDirections(String[] directions) {
        this.directions = directions;
        invalidate();
    }

    public void setCompassRotation(float degrees) {
        rotation = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 80% of the shorter half side, e.g. a 400×300 view gives centre (200, 150) and radius
        // 120, leaving room outside the ring for the labels.
        float radius = Math.min(cx, cy) * 0.8f;
        // Saved so the compass rotation is undone by the final restore and does not carry into
        // later drawing.
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawCircle(cx, cy, radius, linePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, linePaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, linePaint);
        float gap = textPaint.getTextSize();
        for (int i = 0; i < directions.length; i++) {
            if (directions[i] == null) {
                continue;
            }
            canvas.save();
            // Label i turns a further 90·i degrees clockwise, so index 0 sits at the top, 1 at the
            // right, 2 at the bottom and 3 at the left before the compass rotation.
            canvas.rotate(90 * i, cx, cy);
            // The baseline sits half a text size above the top of the ring, and CENTER alignment
            // centres the text on the vertical axis.
            canvas.drawText(directions[i], cx, cy - radius - gap / 2, textPaint);
            canvas.restore();
        }
        canvas.restore();
    }
}
