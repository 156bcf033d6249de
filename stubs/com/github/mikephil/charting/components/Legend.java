/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition { RIGHT_OF_CHART }

    public void setPosition(LegendPosition position) { }

    public void setXEntrySpace(float space) { }

    public void setYEntrySpace(float space) { }
}
