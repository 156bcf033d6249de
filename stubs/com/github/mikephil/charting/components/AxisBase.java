/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawLabels = true;

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawGridLines(boolean enabled) { }

    public void setDrawAxisLine(boolean enabled) { }

    public void setAxisLineColor(int color) { }

    public void setAxisLineWidth(float width) { }
}
