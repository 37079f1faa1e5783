/*
 * Shows a list of queues in a Swing table, one row per queue with name, size, type, allocation
 * option, buffer and control block. Rows are appended with addItem, replaced with editItem or
 * rebuilt from another TableModel with update. formatObjectsToSave serializes each row and inserts
 * after the type a flag from checkIsInteger, which tests the type as a number literal or looks it
 * up among the user constants of MxSystem. addVariablesToIp and updateParameters write that string
 * to a Middleware. Every cell gets an edit tooltip whatever the FreeRTOS settings.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.util.UserConstant;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The table containing FreeRTOS queues.
 */
public final class QueueTable extends AbstractTable {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = -2490234497333620421L;

    /**
     * The logger.
     */
    private static final Logger LOGGER = LogManager.getLogger(QueueTable.class.getName());

    /**
     * Queue table constructor with a default FreeRTOS instance.
     */
    public QueueTable() {
        // Unlike the constructor that takes a FreeRTOS instance, this one never hides the
        // allocation, buffer and control block columns.
        super(new FreeRTOS());

        tableModel = new ModeleTable(TabsConstants.QUEUE_COLUMN_NAMES);
        setModel(tableModel);
        setAutoCreateRowSorter(false);
        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
    }

    /**
     * Queue table constructor.
     */
    public QueueTable(FreeRTOS freeRTOS) {
        super(freeRTOS);

        tableModel = new ModeleTable(TabsConstants.QUEUE_COLUMN_NAMES);
        setModel(tableModel);
        setAutoCreateRowSorter(false);
        setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);

        // Zero width hides the three columns while keeping their values, so they are still
        // serialized.
        if (!isAllocationCompatibleWithGUI()) {
            getColumnModel().getColumn(TabsConstants.QUEUE_ALLOCATION_COLUMN).setMinWidth(0);
            getColumnModel().getColumn(TabsConstants.QUEUE_ALLOCATION_COLUMN).setMaxWidth(0);

            getColumnModel().getColumn(TabsConstants.QUEUE_BUFFER_COLUMN).setMinWidth(0);
            getColumnModel().getColumn(TabsConstants.QUEUE_BUFFER_COLUMN).setMaxWidth(0);

            getColumnModel().getColumn(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN).setMinWidth(0);
            getColumnModel().getColumn(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
        }
    }

    /**
     * Sets the six queue columns of a fresh row and appends it; arguments are stored as given,
     * without validation.
     */
    public void addItem(String name, String size, String type, String allocationOption, String buffer, String ctrBlock) {
        // Insert queue into table
        List<Object> newRow = tableModel.createRow();
        newRow.set(TabsConstants.QUEUE_NAME_COLUMN, name);
        newRow.set(TabsConstants.QUEUE_SIZE_COLUMN, size);
        newRow.set(TabsConstants.QUEUE_TYPE_COLUMN, type);
        newRow.set(TabsConstants.QUEUE_ALLOCATION_COLUMN, allocationOption);
        newRow.set(TabsConstants.QUEUE_BUFFER_COLUMN, buffer);
        newRow.set(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN, ctrBlock);
        tableModel.addRow(newRow);
    }

    /**
     * Returns false without touching the model when all six values equal the stored ones;
     * otherwise replaces the row at index and returns true. Stored cells must be non-null Strings,
     * since equals is called on each.
     */
    public boolean editItem(int index, String name, String size, String type, String allocationOption, String buffer,
            String ctrBlock) {
        String oldName;
        String oldSize;
        String oldType;
        String oldAllocationOption;
        String oldBuffer;
        String oldCtrBlock;

        boolean result = true;
        oldName = (String) getModel().getValueAt(index, TabsConstants.QUEUE_NAME_COLUMN);
        oldSize = (String) getModel().getValueAt(index, TabsConstants.QUEUE_SIZE_COLUMN);
        oldType = (String) getModel().getValueAt(index, TabsConstants.QUEUE_TYPE_COLUMN);
        oldAllocationOption = (String) getModel().getValueAt(index, TabsConstants.QUEUE_ALLOCATION_COLUMN);
        oldBuffer = (String) getModel().getValueAt(index, TabsConstants.QUEUE_BUFFER_COLUMN);
        oldCtrBlock = (String) getModel().getValueAt(index, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);

        LOGGER.debug(oldName + " " + oldSize + " " + oldType);
        LOGGER.debug(name + " " + size + " " + type);

        if (oldName.equals(name) && oldSize.equals(size) && oldType.equals(type)
                && oldAllocationOption.equals(allocationOption) && oldBuffer.equals(buffer)
                && oldCtrBlock.equals(ctrBlock)) {
            result = false;

        } else {
            List<Object> newRow = tableModel.createRow();
            newRow.set(TabsConstants.QUEUE_NAME_COLUMN, name);
            newRow.set(TabsConstants.QUEUE_SIZE_COLUMN, size);
            newRow.set(TabsConstants.QUEUE_TYPE_COLUMN, type);
            newRow.set(TabsConstants.QUEUE_ALLOCATION_COLUMN, allocationOption);
            newRow.set(TabsConstants.QUEUE_BUFFER_COLUMN, buffer);
            newRow.set(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN, ctrBlock);
            tableModel.editRow(index, newRow);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#addVariablesToIp (com.st.microxplorer.mcu.Middleware, java.lang.String)
     */
    @Override
    public void addVariablesToIp(Middleware ip, String argName) {
        TableModel tableModel;

        // This sentinel survives only for an empty table; any row replaces it with the formatted
        // string.
        String queues = "0,0,x,NULL"; // default value when no queue is defined

        tableModel = getModel();
        int nbQueues = tableModel.getRowCount();
        // If a queue is defined, get the data as CSV string.
        if (nbQueues > 0) {
            queues = formatObjectsToSave();
        }
        // There are queues to create.
        if ((!(queues.contentEquals("0,0,x,NULL"))) || BackwardCompatibilityServices.databaseCompatibleWithCodeGen()) { // Avoid the case of an empty checkbox.
            // With an empty table this runs only when databaseCompatibleWithCodeGen is true;
            // otherwise the argument is left as it was.
            updateArguments(ip, argName, queues);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#updateParameters (com.st.microxplorer.mcu.Middleware, java.lang.String)
     */
    @Override
    public void updateParameters(Middleware ip, String keyName) {
        // An empty table sets the parameter to an empty string, not the sentinel used by
        // addVariablesToIp.
        int nbQueues = getModel().getRowCount();
        // There are queues to create.
        if (nbQueues > 0) {
            ip.setParameterValue(keyName, formatObjectsToSave());
        } else {
            ip.setParameterValue(keyName, "");
        }
    }

    /*
     * <p> Format: <code> Name, Size, type, isInteger, allocationOption, buffer, ctrBlock </code>
     * 
     * @see com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable#formatObjectsToSave ()
     */
    @Override
    String formatObjectsToSave() {
        TableModel tableModel;
        String name;
        String size;
        String type;
        String isInteger;
        String allocationOption;
        String buffer;
        String ctrBlock;

        StringBuilder queues = new StringBuilder(200);
        tableModel = getModel();
        int nbQueues = tableModel.getRowCount();

        for (int i = 0; i < nbQueues; i++) {
            name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
            size = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_SIZE_COLUMN);
            type = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_TYPE_COLUMN);
            // The flag is recomputed on each save from the current user constants, so redefining a
            // constant can change the output without any table edit.
            isInteger = checkIsInteger(type);
            allocationOption = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
            ctrBlock = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
            // Rows are separated by semicolons and fields by commas, without escaping; a row (q1,
            // 16, 8, Dynamic, NULL, NULL) gives "q1,16,8,1,Dynamic,NULL,NULL", the 1 coming from
            // checkIsInteger("8").
            if (queues.length() != 0) {
                queues.append(";");
            }

            queues.append(name + "," + size + "," + type + "," + isInteger);
            queues.append("," + allocationOption);
            queues.append("," + buffer);
            queues.append("," + ctrBlock);
        }
        return queues.toString();
    }

    /**
     * Check if a given string is an integer value, directly or through a user constant.
     * @param type is the string.
     * @return "1" in case of a positive integer. "0" otherwise.
     */
    private String checkIsInteger(String type) {
        // "0" is returned unless a rule below shows the type is numeric. The type must be
        // non-empty, because charAt(0) is read before any check.
        String isInteger = "0";

        LOGGER.debug(type);

        // A type starting with a non-digit, such as "QUEUE_LEN" or "-5", is looked up as a
        // constant name.
        if (!Character.isDigit(type.charAt(0))) { // type is character -> check if is an integer define
            UserConstant lUserConstant = MxSystem.getMxSystem().getUserConstant();
            LinkedHashMap<String, String> userDefines;
            userDefines = lUserConstant.getConstantsCopy("");
            for (Map.Entry<String, String> entry : userDefines.entrySet()) {
                String theDefine = entry.getKey(); // Key
                String theValue = entry.getValue(); // Value

                if (type.equals(theDefine)) { // Check if the define name is the same as the queue type.
                    LOGGER.debug(theDefine + " " + theValue);
                    // Only the first character of the value is tested: "12" or "12u" gives "1",
                    // while "x12" gives nothing here and the loop continues with later entries.
                    if (Character.isDigit(theValue.charAt(0))) { // According to user constant, type is integer (only
                                                                 // positive).
                        isInteger = "1";
                        return isInteger; // stop the searching at the first occurrence.
                    }
                }
            }
        } else { // type is integer
            // A literal counts only if the whole string parses as an int: "16" gives "1", while
            // "16u" or "4294967296" throws NumberFormatException and gives "0".
            try {
                Integer.parseInt(type);
                isInteger = "1";
            } catch (NumberFormatException e) {
                isInteger = "0";
            }
        }

        return isInteger;
    }

    public void update(TableModel tableModel) {
        String name;
        String size;
        String type;
        String allocationOption;
        String buffer;
        String ctrBlock;

        // Clears the table, then copies each source row through addItem, reading the queue column
        // indexes, which the source model must share.
        removeAlItems();

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
            size = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_SIZE_COLUMN);
            type = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_TYPE_COLUMN);
            allocationOption = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
            ctrBlock = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
            addItem(name, size, type, allocationOption, buffer, ctrBlock);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // The renderer must return a JLabel for this cast; unlike EventTable, no FreeRTOS setting
        // is consulted, so every cell gets the tooltip.
        JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
        label.setToolTipText("Double-click to edit and modify."); //$NON-NLS-1$
        return label;
    }
}
