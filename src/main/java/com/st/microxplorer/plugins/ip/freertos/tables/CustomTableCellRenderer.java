package com.st.microxplorer.plugins.ip.freertos.tables;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the FreeRTOS tables: each cell is a label.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * DefaultTableCellRenderer is a serializable JLabel, so this class gets a fixed serial id.
	 */
	private static final long serialVersionUID = 1L;
}
