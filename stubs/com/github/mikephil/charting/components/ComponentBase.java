/* Stand-in for the MPAndroidChart 2.x chart library (not served by any registry here): only what the app calls. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setYOffset(float offset) { }
}
