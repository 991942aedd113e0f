// Stand-in for the 2.0-era MPAndroidChart API, which no registry here serves: only what DetailsActivity calls.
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
