// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the lines drawn over them. */
public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets;
    public boolean drawValues = true;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
