/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.highlight;

/** The entry (x index) of a data set that a tap picked; the app reads nothing of it. */
public class Highlight {
    public Highlight(int xIndex, int dataSetIndex) {
    }
}
