// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.data;

/** One point: its value and the index of its x label. */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
