/*
 * Keeps binary semaphores as rows of name, state, allocation option and control block in a
 * ModeleTable, and turns them into the strings the Middleware stores. Rows enter through addItem,
 * editItem or update; formatObjectsToSave joins them, and addVariablesToIp and updateParameters
 * pass that text on as run code arguments or as a parameter value. The featureEnabled flag, true
 * after either constructor, decides whether addVariablesToIp sends the rows or the "0" placeholder
 * and whether cells render with an edit hint or in grey.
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

/**
 * Specific class for binary semaphores' table model
 * 
 *
 */
public final class BinarySemaphoreTable extends AbstractTable {

	private static final long serialVersionUID = -2490234497333620421L;
	/**
	 * Read by addVariablesToIp and prepareRenderer; updateParameters writes the rows whatever its
	 * value.
	 */
	private boolean featureEnabled;

	/**
	 * Default constructor
	 */
	public BinarySemaphoreTable() {
		// Uses a fresh FreeRTOS and the fixed column names, and skips the allocation check the
		// other constructor makes, so every column keeps its width.
		super(new FreeRTOS());
		tableModel = new ModeleTable(TabsConstants.BINARY_SEMAPHORE_COLUMN_NAMES);
		setModel(tableModel);
		this.setAutoCreateRowSorter(false);
		this.setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
		setFeatureEnabled(true);
	}

	/**
	 * Constructor
	 */
	public BinarySemaphoreTable(FreeRTOS freeRTOS, String[] columns) {
		super(freeRTOS);
		tableModel = new ModeleTable(columns);
		setModel(tableModel);
		this.setAutoCreateRowSorter(false);
		this.setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
		setFeatureEnabled(true);
		// False when FREERTOS_version has no major number before a dot that parses, when that
		// number is 8 or less, or when BackwardCompatibilityServices says no. The two columns are
		// then squeezed to zero width: hidden from view, but still in the model and still written
		// by formatObjectsToSave.
		if (!isAllocationCompatibleWithGUI()) {
			this.getColumnModel().getColumn(TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).setMinWidth(0);
			this.getColumnModel().getColumn(TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).setMaxWidth(0);
			this.getColumnModel().getColumn(TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN).setMinWidth(0);
			this.getColumnModel().getColumn(TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
		}
	}

	/**
	 * Method to know whether a table is enabled
	 */
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * Method to set whether this table is enabled
	 * 
	 * @param isEnabled
	 */
	public void setFeatureEnabled(boolean isEnabled) {
		this.featureEnabled = isEnabled;
	}

	/**
	 * Method to add a Binary Semaphore
	 * 
	 * @param name
	 * @param state
	 * @param allocationOption
	 * @param controlBlock
	 */
	public void addItem(String name, String state, String allocationOption, String controlBlock) {
		List<Object> newRow = tableModel.createRow();
		newRow.set(TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN, name);
		newRow.set(TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN, state);
		newRow.set(TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN, allocationOption);
		newRow.set(TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN, controlBlock);
		tableModel.addRow(newRow);
	}

	/**
	 * Method to edit a Binary Semaphore
	 * 
	 * @param index
	 * @param name
	 * @param state
	 * @param option
	 * @param controlBlock
	 */
	public boolean editItem(int index, String name, String state, String option, String controlBlock) {

		// Returns false and leaves the row as it is when all four values equal the stored ones.
		// Otherwise the whole row is replaced through editRow and true is returned.
		boolean result = true;
		String oldName = (String) this.getModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
		String oldState = (String) this.getModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN);
		String oldOption = (String) this.getModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
		String oldControlBlock = (String) this.getModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
		if (oldName.equals(name) && oldState.equals(state) && oldOption.equals(option)
				&& oldControlBlock.equals(controlBlock)) {
			result = false;
		} else {
			List<Object> newRow = tableModel.createRow();
			newRow.set(TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN, name);
			newRow.set(TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN, state);
			newRow.set(TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN, option);
			newRow.set(TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN, controlBlock);
			tableModel.editRow(index, newRow);
		}
		return result;
	}

	/**
	 * Method to add variables to the Middleware
	 */
	@Override
	public void addVariablesToIp(Middleware mwIp, String argName) {
		// "0" stands for an empty list and stays when the feature is off or there are no rows.
		String semaphores = "0";
		if (isFeatureEnabled()) {
			int nbSemaphores = this.getModel().getRowCount();
			if (nbSemaphores > 0) {
				semaphores = formatObjectsToSave();
			}
		}
		// A formatted list always holds commas, so it equals "0" only when no rows were taken. The
		// arguments are then updated only if databaseCompatibleWithCodeGen is true.
		if (!semaphores.contentEquals("0") || BackwardCompatibilityServices.databaseCompatibleWithCodeGen()) {
			updateArguments(mwIp, argName, semaphores);
		}
	}

	/**
	 * Method to update the Middleware parameters
	 */
	@Override
	public void updateParameters(Middleware mwIp, String keyName) {
		// Unlike addVariablesToIp, this ignores featureEnabled and writes an empty string, not
		// "0", for an empty table.
		int nbSemaphores = this.getModel().getRowCount();
		if (nbSemaphores > 0) {
			mwIp.setParameterValue(keyName, formatObjectsToSave());
		} else {
			mwIp.setParameterValue(keyName, "");
		}
	}

	/**
	 * Method giving the proper format to the elements in the model
	 */
	@Override
	String formatObjectsToSave() {
		// Rows are joined with ";" and each is written as name,allocation,controlBlock,state,
		// which is not the column order. For example, rows (s1, t1, a1, c1) and (s2, t2, a2, c2)
		// give "s1,a1,c1,t1;s2,a2,c2,t2", and an empty table gives "".
		StringBuilder semaphores = new StringBuilder(200);
		TableModel tableModel = this.getModel();
		final int nbSemaphores = tableModel.getRowCount();
		String name;
		String state;
		for (int i = 0; i < nbSemaphores; i++) {
			name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
			state = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN);
			if (semaphores.length() != 0) {
				semaphores.append(";");
			}
			semaphores.append(name);
			String option = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
			String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			semaphores.append("," + option);
			semaphores.append("," + controlBlock);
			semaphores.append("," + state);
		}
		return semaphores.toString();
	}

	/**
	 * Method to update the table
	 * 
	 * @param tableModel
	 */
	public void update(TableModel tableModel) {
		// Here tableModel is the parameter, not the field. Its rows are read by this table's
		// column constants, so it must share this layout; addItem writes them into the field.
		removeAlItems();
		final int rowCount = tableModel.getRowCount();
		String name;
		String state;
		for (int i = 0; i < rowCount; i++) {
			name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
			state = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN);
			final String option = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
			final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			addItem(name, state, option, controlBlock);
		}
	}

	/**
	 *
	 * Method allowing to obtain the tooltip text for the current table
	 *
	 * @return the tooltip of the cell if needed or null for no tooltip
	 */
	@Override
	public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
		// The cast relies on the renderer returning a JLabel, as the default Swing cell renderers
		// do. When enabled, every cell shows one fixed hint that replaces the base class's
		// overflow tooltip; when disabled, the text turns light grey.
		final JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
		if (isFeatureEnabled()) {
			label.setToolTipText("Double-click to edit and modify.");
		} else {
			label.setForeground(STGraphicChart.LightGray.getColor());
		}
		return label;
	}
}
