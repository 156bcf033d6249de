/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
