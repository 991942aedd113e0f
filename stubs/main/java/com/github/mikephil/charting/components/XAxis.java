// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    /** Only the bottom is offered, and LineChart draws the labels there. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
