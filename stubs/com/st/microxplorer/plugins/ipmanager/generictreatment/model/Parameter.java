// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a parameter of an IP and its current value.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;

import java.util.Map;

public class Parameter {

    private final ParamManager manager;
    private final String name;
    /** The parameter of the IP description, null for a value the description does not hold. */
    private final RefParameter refParameter;

    public Parameter(ParamManager manager, String name, RefParameter refParameter) {
        this.manager = manager;
        this.name = name;
        this.refParameter = refParameter;
    }

    public String getName() {
        return name;
    }

    public RefParameter getRefParameter() {
        return refParameter;
    }

    public String getCurrentValue() {
        return manager.getIp().getParameterValue(name, null);
    }

    public void setCurrentValue(String value) {
        String oldValue = getCurrentValue();
        manager.getIp().setParameterValue(name, value);
        manager.fireParameterChange(name, oldValue, value);
    }

    public double getMax() {
        return refParameter.getMax();
    }

    /**
     * @return the label shown for a value of the parameter
     */
    public String toLabel(String value) {
        return refParameter.getValuesAndLabels().getOrDefault(value, value);
    }

    /**
     * @return the value that a label shown stands for
     */
    public String toValue(String label) {
        for (Map.Entry<String, String> entry : refParameter.getValuesAndLabels().entrySet()) {
            if (entry.getValue().equals(label)) {
                return entry.getKey();
            }
        }
        return label;
    }

    /**
     * @return false when a number is out of the parameter's [min, max] range
     */
    public boolean isInRange(String value) {
        if (!refParameter.getValuesAndLabels().isEmpty()) {
            return true;
        }
        try {
            long number = value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
            return number >= refParameter.getMin() && number <= refParameter.getMax();
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
