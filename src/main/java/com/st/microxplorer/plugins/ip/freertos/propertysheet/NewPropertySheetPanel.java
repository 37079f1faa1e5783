package com.st.microxplorer.plugins.ip.freertos.propertysheet;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

/**
 * Property sheet panel used by the FreeRTOS tabs to show read-only information.
 * Its properties are told apart by their display names only: they need no name.
 */
public class NewPropertySheetPanel extends PropertySheetPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Adds the property straight to the table's sheet model, so it shows in the table this panel
     * displays.
     */
    @Override
    public void addProperty(Property property) {
        getTable().getSheetModel().addProperty(property);
    }
}
