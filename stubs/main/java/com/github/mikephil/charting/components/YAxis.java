// Stand-in for the 2.0-era MPAndroidChart API, which no registry here serves: only what DetailsActivity calls.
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
