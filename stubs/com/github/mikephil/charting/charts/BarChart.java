/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** One rectangle per entry, its height in proportion to its value, with its value and x label. */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /**
     * These setters ignore their argument, unlike the library, where each one turns on or off the
     * highlight arrow, the bar shadow, the grid background or touch scaling.
     */
    public void setDrawHighlightArrow(boolean enabled) { }

    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setScaleXEnabled(boolean enabled) { }

    public void setScaleYEnabled(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library, this draws no axes, grid, legend or description, and the bars scale
        // to the largest value rather than to a y axis range.
        if (data == null || data.getXVals().isEmpty()) return;
        float max = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getVal());
        }
        float slot = getWidth() / (float) data.getXVals().size(), text = data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        float bottom = getHeight() - text * 1.5f, top = text * 1.5f;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = slot * e.getXIndex(), height = max > 0 ? (bottom - top) * e.getVal() / max : 0;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left + slot * 0.15f, bottom - height, left + slot * 0.85f, bottom, paint);
                paint.setColor(data.getValueTextColor());
                if (set.isDrawValuesEnabled())
                    canvas.drawText(data.formatValue(e, s), left + slot / 2, bottom - height - text / 3, paint);
            }
        }
        if (xAxis.isDrawLabelsEnabled())
            for (int i = 0; i < data.getXVals().size(); i++)
                canvas.drawText(data.getXVals().get(i), slot * i + slot / 2, getHeight() - text / 3, paint);
    }
}
