// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What LineChart reads to draw an axis or the legend; sizes and offsets are in dp. */
public class ComponentBase {

    public boolean enabled = true;
    public int textColor = Color.BLACK;
    public float textSize = 10f;
    public float xOffset = 5f;
    public int gridColor = Color.GRAY;
    public int axisLineColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }
}
