/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/** One arc per entry in proportion to its value, the legend (colour and x label) to its right. */
public class PieChart extends Chart<PieData> {
    private final RectF oval = new RectF();
    private float rotationAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    /**
     * Ignored here; in the library it makes the chart use percentages of the total as its values.
     */
    public void setUsePercentValues(boolean enabled) { }

    /**
     * The library draws a centre hole by default, and these hole and circle setters tune it; this
     * stub ignores them all and always draws a full pie.
     */
    public void setDrawHoleEnabled(boolean enabled) { }

    public void setHoleColorTransparent(boolean enabled) { }

    public void setTransparentCircleColor(int color) { }

    public void setTransparentCircleAlpha(int alpha) { }

    public void setHoleRadius(float percent) { }

    public void setTransparentCircleRadius(float percent) { }

    public void setDrawCenterText(boolean enabled) { }

    /**
     * Ignored here; in the library, when this is enabled, a drag turns the pie, while in this stub
     * a drag never turns it.
     */
    public void setRotationEnabled(boolean enabled) { }

    public void setDrawSliceText(boolean enabled) { }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getVal();
        return total;
    }

    /** Places the pie left of the legend; returns the legend's width. */
    private float measurePie() {
        float legendWidth = legend.isEnabled() ? getWidth() * 0.4f : 0;
        float radius = Math.min(getWidth() - legendWidth, getHeight()) / 2f - 8;
        float cx = (getWidth() - legendWidth) / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        return legendWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSetByIndex(0);
        float legendWidth = measurePie();
        float radius = oval.width() / 2, cx = oval.centerX(), cy = oval.centerY();
        float total = total(set), start = rotationAngle;
        paint.setTextSize(radius / 6);
        for (int i = 0; i < set.getEntryCount(); i++) {
            paint.setColor(set.getColor(i));
            float sweep = total > 0 ? 360f * set.getEntryForIndex(i).getVal() / total : 0;
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
            if (legendWidth > 0) {
                float y = cy + (i - set.getEntryCount() / 2f) * radius / 4;
                canvas.drawRect(cx + radius + 16, y, cx + radius + 16 + radius / 8, y + radius / 8, paint);
                paint.setColor(0xFF000000);
                canvas.drawText(data.getXVals().get(set.getEntryForIndex(i).getXIndex()),
                        cx + radius + 24 + radius / 8, y + radius / 8, paint);
            }
        }
    }

    /** A tap inside the pie picks the slice under it and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !highlightPerTap) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        PieDataSet set = data.getDataSetByIndex(0);
        measurePie();
        float dx = event.getX() - oval.centerX(), dy = event.getY() - oval.centerY();
        float total = total(set);
        if (listener == null || total <= 0 || Math.hypot(dx, dy) > oval.width() / 2) return true;
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle -= 360f * set.getEntryForIndex(i).getVal() / total;
            if (angle < 0) {
                int xIndex = set.getEntryForIndex(i).getXIndex();
                listener.onValueSelected(set.getEntryForIndex(i), 0, new Highlight(xIndex, 0));
                break;
            }
        }
        return true;
    }
}
