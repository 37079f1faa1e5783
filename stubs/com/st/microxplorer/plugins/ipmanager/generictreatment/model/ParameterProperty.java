// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a parameter shown in a property sheet.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.st.microxplorer.mcu.RefParameter;

public class ParameterProperty extends DefaultProperty {

    private static final long serialVersionUID = 1L;

    private final transient Parameter parameter;

    /**
     * Shows the parameter's current value, or its label for a parameter with a list of values.
     */
    public ParameterProperty(Parameter parameter) {
        this.parameter = parameter;
        RefParameter refParameter = parameter.getRefParameter();
        setName(parameter.getName());
        setDisplayName(parameter.getName());
        setType(String.class);
        setEditable(true);
        if (refParameter.getValuesAndLabels().isEmpty()) {
            setShortDescription(parameter.getName() + ": from " + (long) refParameter.getMin() + " to "
                    + (long) refParameter.getMax() + ", default " + refParameter.getDefaultValue());
        } else {
            setShortDescription(parameter.getName() + ": default "
                    + parameter.toLabel(refParameter.getDefaultValue()));
        }
        super.setValue(parameter.toLabel(parameter.getCurrentValue()));
    }

    /**
     * An edit changes the parameter's current value, then fires the "value" change; a number out of
     * the parameter's range is refused.
     */
    @Override
    public void setValue(Object label) {
        String value = parameter.toValue(String.valueOf(label));
        if (parameter.isInRange(value)) {
            parameter.setCurrentValue(value);
            super.setValue(label);
        }
    }
}
