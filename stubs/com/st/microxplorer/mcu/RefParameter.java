// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a parameter of an IP description.
package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

public class RefParameter {

    private final String name;
    private final String defaultValue;
    private double min;
    private final double max;
    /** Allowed values and their labels, in order; empty for a free value. */
    private final Map<String, String> valuesAndLabels;
    /** Tab the parameter shows in; empty for a hidden parameter. */
    private final String tab;

    public RefParameter(String name, String defaultValue, double min, double max, Map<String, String> valuesAndLabels,
            String tab) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.valuesAndLabels = new LinkedHashMap<>(valuesAndLabels);
        this.tab = tab;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public Map<String, String> getValuesAndLabels() {
        return valuesAndLabels;
    }

    public String getTab() {
        return tab;
    }
}
