// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {

    public ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf(value);
        }
    };

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
