/*
 * Shows a list of events in a Swing table, one row per event holding a name, an allocation option
 * and a control block. Rows are appended with addItem, replaced with editItem or rebuilt from
 * another TableModel with update. formatObjectsToSave joins all rows into one string, which
 * addVariablesToIp and updateParameters write to a Middleware as an argument or parameter value.
 * On every paint the renderer asks the FreeRTOS instance whether events are used, and greys the
 * text when they are not.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The table containing FreeRTOS events.
 */

public final class EventTable extends AbstractTable {

    /**
     * The logger
     */
    private static final Logger LOGGER = LogManager.getLogger(EventTable.class.getName());

    /**
     * Event table constructor with a default FreeRTOS instance.
     */
    public EventTable(){
        // Unlike the constructor that takes a FreeRTOS instance, this one never hides the
        // allocation and control block columns.
        super(new FreeRTOS());

        tableModel = new ModeleTable(TabsConstants.EVENT_COLUMN_NAMES);
        setModel(tableModel);
        // With no row sorter the view keeps model order, so a displayed row index is the same
        // index editItem reads from the model.
        setAutoCreateRowSorter(false);
        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
    }

    /**
     * Event table constructor.
     */
    public EventTable(FreeRTOS freeRTOS) {
        super(freeRTOS);
        LOGGER.debug("EventTable constructor called");
        
        tableModel = new ModeleTable(TabsConstants.EVENT_COLUMN_NAMES);
        setModel(tableModel);
        setAutoCreateRowSorter(false);
        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
        
        // Zero width hides both columns but keeps their cells, so formatObjectsToSave still writes
        // three fields per event.
        if (!isAllocationCompatibleWithGUI()) {
        	getColumnModel().getColumn(TabsConstants.EVENT_ALLOCATION_COLUMN).setMinWidth(0);
        	getColumnModel().getColumn(TabsConstants.EVENT_ALLOCATION_COLUMN).setMaxWidth(0);
        	
        	getColumnModel().getColumn(TabsConstants.EVENT_CONTROL_BLOCK_COLUMN).setMinWidth(0);
        	getColumnModel().getColumn(TabsConstants.EVENT_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
        }
    }

    /**
     * Fills the three event columns of a fresh row and appends it; names are not checked, so a
     * duplicate name adds a second row.
     */
    public void addItem(String name, String allocationOption, String controlBlock) {
        // Insert event into table
        List<Object> newRow = tableModel.createRow();
        newRow.set(TabsConstants.EVENT_NAME_COLUMN, name);
        newRow.set(TabsConstants.EVENT_ALLOCATION_COLUMN, allocationOption);
        newRow.set(TabsConstants.EVENT_CONTROL_BLOCK_COLUMN, controlBlock);
        tableModel.addRow(newRow);
    }

    /**
     * Returns false and leaves the model alone when all three values equal the stored ones;
     * otherwise replaces the row at index and returns true. Stored cells must be non-null Strings,
     * since equals is called on them.
     */
    public boolean editItem(int index, String name, String allocationOption, String controlBlock) {
        String oldName, oldAllocationOption, oldControlBlock;
        boolean result = true;
        oldName = (String)getModel().getValueAt(index, TabsConstants.EVENT_NAME_COLUMN);
        oldAllocationOption = (String)getModel().getValueAt(index, TabsConstants.EVENT_ALLOCATION_COLUMN);
        oldControlBlock = (String)getModel().getValueAt(index, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);

        if (oldName.equals(name) && oldAllocationOption.equals(allocationOption) &&
                oldControlBlock.equals(controlBlock)) {
            result = false;

        } else {
            List<Object> newRow = tableModel.createRow();
            newRow.set(TabsConstants.EVENT_NAME_COLUMN, name);
            newRow.set(TabsConstants.EVENT_ALLOCATION_COLUMN, allocationOption);
            newRow.set(TabsConstants.EVENT_CONTROL_BLOCK_COLUMN, controlBlock);
            tableModel.editRow(index, newRow);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#addVariablesToIp (com.st.microxplorer.mcu.Middleware, java.lang.String)
     */

    @Override
    public void addVariablesToIp(Middleware mwIp, String argName){
        // This sentinel stands for no events and is replaced only when the table has at least one
        // row.
        String events = "0,0,0";
        int nbEvents = getModel().getRowCount();
        if (nbEvents>0) {
            events = formatObjectsToSave();
        }
        if ((!(events.contentEquals("0,0,0")))||BackwardCompatibilityServices.databaseCompatibleWithCodeGen()) { // Avoid the case of an empty checkbox.
            // Reached with the sentinel only when databaseCompatibleWithCodeGen is true; a single
            // row of "0", "0", "0" serializes to the same string and is handled the same way.
            updateArguments(mwIp, argName, events);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#updateParameters (com.st.microxplorer.mcu.Middleware, java.lang.String)
     */

    @Override
    public  void updateParameters(Middleware mwIp, String keyName){
        // Unlike addVariablesToIp, the parameter is always set, and an empty table gives an empty
        // string rather than the sentinel.
        int nbEvents = getModel().getRowCount();
        if (nbEvents>0) {
        	mwIp.setParameterValue(keyName, formatObjectsToSave());

        } else {
            mwIp.setParameterValue(keyName, "");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#formatObjectsToSave ()
     */

    @Override
    String formatObjectsToSave() {
        TableModel tableModel;
        String name;
        String allocationOption;
        String controlBlock;

        StringBuilder newEvents = new StringBuilder("");
        tableModel = getModel();
        int nbEvents = tableModel.getRowCount();
        // There are events to create.
        if (nbEvents>0) {
            for (int i=0; i<nbEvents; i++) {
                name = (String)tableModel.getValueAt(i, TabsConstants.EVENT_NAME_COLUMN);
                allocationOption = (String)tableModel.getValueAt(i, TabsConstants.EVENT_ALLOCATION_COLUMN);
                controlBlock = (String)tableModel.getValueAt(i, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
                // A semicolon precedes every row but the first: rows (ev1, Dynamic, NULL) and
                // (ev2, Static, cb2) give "ev1,Dynamic,NULL;ev2,Static,cb2".
                if (newEvents.length() != 0) {
                    newEvents.append(";");
                }
                String newEvent = name+","+allocationOption+","+controlBlock;
                newEvents.append(newEvent);
            }
        }

        return newEvents.toString();
    }

    public void update(TableModel tableModel){
        String name;
        String allocationOption;
        String controlBlock;

        // Clears the table, then copies each source row through addItem; the source must use the
        // same event column indexes and hold Strings there.
        removeAlItems();

        int rowCount = tableModel.getRowCount();
        for (int i=0; i<rowCount; i++) {
            name = (String)tableModel.getValueAt(i, TabsConstants.EVENT_NAME_COLUMN);
            allocationOption = (String)tableModel.getValueAt(i, TabsConstants.EVENT_ALLOCATION_COLUMN);
            controlBlock = (String)tableModel.getValueAt(i, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
            addItem(name, allocationOption, controlBlock);
        }
    }

    public boolean isFeatureEnabled(){
        return getFreeRTOS().useEvents();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row,
            int column) {
        // The renderer must return a JLabel for this cast. When events are disabled the text is
        // light gray and no tooltip is set here.
        JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
        if (isFeatureEnabled()) {
            label.setToolTipText("Double-click to edit and modify."); //$NON-NLS-1$
        } else {
            label.setForeground(STGraphicChart.LightGray.getColor());
        }
        return label;
    }

}
