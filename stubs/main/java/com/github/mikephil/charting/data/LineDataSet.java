// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** One line's points and how LineChart draws them. */
public class LineDataSet {

    private final List<Entry> mYVals;
    public final String label;
    public float lineWidth = 1f;
    public int color = Color.BLACK;
    public boolean drawCircles = true;
    public boolean drawFilled = false;
    public int fillColor = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    /**
     * The width is kept as given, in dp, whereas MPAndroidChart clamps it to between 0.2 and 10.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
