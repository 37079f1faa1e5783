// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): an IP of the MCU and its parameter values.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IP {

    private final String name;
    private final String instanceName;
    /** Parameters of the IP description, in order. */
    private final Map<String, RefParameter> refParameters = new LinkedHashMap<>();
    /** Values set in the .ioc file or by the user. */
    private final Map<String, String> values = new LinkedHashMap<>();
    /** Shared components the generated code of the IP needs. */
    private final List<String> sharedComponents = new ArrayList<>();

    public IP(String name, String instanceName) {
        this.name = name;
        this.instanceName = instanceName;
    }

    public String getName() {
        return name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void addRefParameter(RefParameter refParameter) {
        refParameters.put(refParameter.getName(), refParameter);
    }

    public RefParameter getRefParameter(String parameterName) {
        return refParameters.get(parameterName);
    }

    public Map<String, RefParameter> getRefParameters() {
        return refParameters;
    }

    public List<String> getSharedComponents() {
        return sharedComponents;
    }

    public String getParameterDefaultValue(String parameterName) {
        RefParameter refParameter = refParameters.get(parameterName);
        return refParameter == null ? values.get(parameterName) : refParameter.getDefaultValue();
    }

    /**
     * Returns the value set for the parameter, else its default value, else def.
     */
    public String getParameterValue(String parameterName, String def) {
        String value = values.get(parameterName);
        if (value == null) {
            value = getParameterDefaultValue(parameterName);
        }
        return value == null ? def : value;
    }

    public void setParameterValue(String parameterName, String value) {
        values.put(parameterName, value);
    }

    public void clearParameterValues() {
        values.clear();
    }

    /**
     * The values the host saves in the .ioc file: those that differ from the default value.
     */
    public Map<String, String> getValuesToSave() {
        Map<String, String> toSave = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            RefParameter refParameter = refParameters.get(entry.getKey());
            if (refParameter == null || !entry.getValue().equals(refParameter.getDefaultValue())) {
                toSave.put(entry.getKey(), entry.getValue());
            }
        }
        return toSave;
    }
}
