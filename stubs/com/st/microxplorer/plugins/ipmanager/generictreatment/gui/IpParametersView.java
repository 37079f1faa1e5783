// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the property sheet of one tab of parameters.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.List;

public class IpParametersView extends PropertySheetPanel {

    private static final long serialVersionUID = 1L;

    private final transient ParamManager paramManager;
    private final String tabName;

    public IpParametersView(ParamManager paramManager, String tabName) {
        this.paramManager = paramManager;
        this.tabName = tabName;
        setDescriptionVisible(true);
        rebuild();
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Shows the parameters of the tab with their current values.
     */
    public void rebuild() {
        List<Property> properties = new ArrayList<>();
        for (Parameter parameter : paramManager.getIpParameters()) {
            if (tabName.equals(parameter.getRefParameter().getTab())) {
                ParameterProperty property = new ParameterProperty(parameter);
                if (!parameter.getRefParameter().getValuesAndLabels().isEmpty()) {
                    ComboBoxPropertyEditor editor = new ComboBoxPropertyEditor();
                    editor.setAvailableValues(parameter.getRefParameter().getValuesAndLabels().values().toArray());
                    getEditorRegistry().registerEditor(property, editor);
                }
                properties.add(property);
            }
        }
        setProperties(properties.toArray(new Property[0]));
    }

    /**
     * This stand-in has no search field: nothing to clear.
     */
    public void clearSearchTextField() {
        // no search field
    }
}
