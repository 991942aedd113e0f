// Stand-in for the 2.0-era MPAndroidChart API, which no registry here serves: only what DetailsActivity calls.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    /** Only the bottom is offered, and LineChart draws the labels there. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
