// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
