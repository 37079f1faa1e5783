package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract class for blocks' table model
 * 
 *
 */
public abstract class AbstractTable extends JTable {

	private static final Logger LOGGER = LogManager.getLogger(AbstractTable.class.getName());
	private static final long serialVersionUID = -6880482621467386278L;
	protected ModeleTable tableModel;
	protected Map<String, TableColumn> hiddenColumnMap;
	protected Map<TableColumn, Boolean> enableColumnMap;
	protected List<TableColumn> removeList;
	protected JPopupMenu popupMenu;
	private FreeRTOS freeRTOS;

	/**
	 * Constructor
	 */
	public AbstractTable(FreeRTOS freeRTOS) {
		hiddenColumnMap = new HashMap<>();
		enableColumnMap = new HashMap<>();
		removeList = new ArrayList<>();
		popupMenu = new JPopupMenu();
		this.freeRTOS = freeRTOS;
		setRowHeight(STGuiConst.resizeInt(20.0));
	}

	/**
	 * @return freeRTOS
	 */
	public FreeRTOS getFreeRTOS() {
		return freeRTOS;
	}

	/**
	 * Update run code attributes associated to the sub-module generation
	 */
	protected void updateArguments(Middleware ip, String varName, String values) {
		freeRTOS.updateArguments(ip, varName, values);
	}

	/**
	 * Method allowing to obtain the tooltip text for the current table
	 *
	 * @return the tooltip of the cell if needed or null for no tooltip
	 */
	@Override
	public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
		final Component comp = super.prepareRenderer(renderer, row, column);
		try {
			if (comp instanceof JComponent) {
				final JComponent jcomp = (JComponent) comp;
				if (comp.getPreferredSize().width > this.getCellRect(row, column, false).width) {
					jcomp.setToolTipText("" + this.getValueAt(row, column));
				} else {
					jcomp.setToolTipText(null);
				}
			}
		} catch (final ClassCastException e) {
			/* do nothing */
		}
		return comp;
	}

	/**
	 * Method to remove a row
	 */
	public void removeItem(int index) {
		if (index >= 0 && index <= tableModel.getRowCount() - 1) {
			tableModel.removeRow(index);
		}
	}

	/**
	 * Method to set selected row
	 * 
	 * @param rowIndex : index of the selected row
	 */
	public void setSelectedRow(int rowIndex) {
		ListSelectionModel selectionModel = this.getSelectionModel();
		selectionModel.setSelectionInterval(rowIndex, rowIndex);
	}

	/**
	 * Method duplicating an existing row
	 */
	public void duplicateRow(int index) {
		if (index >= 0) {
			int column = getModel().getColumnCount();
			List<Object> newRow = tableModel.createRow();
			newRow.set(0, this.getRowCount() + 1);
			for (int i = 1; i < column; i++) {
				String content = (String) getModel().getValueAt(index, i);
				newRow.set(i, content);
			}
			tableModel.addRow(newRow);
		}
	}

	/**
	 * Method to renumber the first column of each row
	 */
	public void sortRows() {
		for (int index = 0; index < this.getRowCount(); index++) {
			tableModel.setValueAt(index + 1, index, 0);
		}
	}

	/**
	 * Method returning the index in the view of the row with the given name.
	 * 
	 * @param name
	 * @return row index, 1 if not found
	 */
	public int getIndexInView(String name) {
		int result = 1;
		for (int index = 0; index < this.getRowCount(); index++) {
			final String rowName = (String) this.getValueAt(index, 0);
			if (name.equalsIgnoreCase(rowName)) {
				result = index;
			}
		}
		return result;
	}

	/**
	 * Method to change the row order
	 */
	public void upRows(int index) {
		if (index > 0) {
			tableModel.upRow(index);
			sortRows();
			this.getSelectionModel().setSelectionInterval(index - 1, index - 1);
		}
	}

	/**
	 * Method to change the row order
	 */
	public void downRows(int idx) {
		if ((idx < (this.getRowCount() - 1)) && (this.getRowCount() > 1)) {
			tableModel.downRow(idx);
			sortRows();
			this.getSelectionModel().setSelectionInterval(idx + 1, idx + 1);
		}
	}

	/**
	 * Method removing all elements in the table
	 */
	public void removeAlItems() {
		tableModel.removeAll();
	}

	// Add Header popup menu starts here

	@Override
	public void removeColumn(TableColumn column) {
		super.removeColumn(column);
		if (!removeList.contains(column)) {
			removeList.add(column);
		}
	}

	/**
	 * Method to set visibleleness of table component
	 * 
	 * @param tableColumn
	 * @param enable
	 */
	public void setTableHeaderEnable(TableColumn tableColumn, boolean enable) {
		if (tableColumn == null) {
			return;
		}

		MenuElement[] menus = popupMenu.getSubElements();
		enableColumnMap.put(tableColumn, enable);
		for (int i = 0; i < menus.length; i++) {
			Component component = menus[i].getComponent();
			if ((component instanceof JCheckBoxMenuItem)) {
				JCheckBoxMenuItem menu = (JCheckBoxMenuItem) component;
				if (menu.getText().equals(tableColumn.getHeaderValue())) {
					menu.setSelected(enable);
					menu.setEnabled(enable);
				}
			}
		}
	}

	/**
	 * Add a pop up menu to the table header to show and hide columns
	 */
	public void addTableHeaderPopupMenu() {
		setTableHeaderPopumMenu();
		getTableHeader().addMouseListener(new MouseAdapter() {
			// the pop-up trigger comes with the press on some systems (X11), with the release on others
			@Override
			public void mousePressed(final MouseEvent event) {
				mouseReleased(event);
			}

			@Override
			public void mouseReleased(final MouseEvent event) {
				if (event.isPopupTrigger()) {
					popupMenu.show(AbstractTable.this, event.getX(), event.getY() - 25);
				}
			}
		});
	}

	/** 
	 * Build the header popup menu with one check box per column not yet removed.
	 */
	void setTableHeaderPopumMenu() {
		final int columns = getModel().getColumnCount();
		for (int i = 0; i < columns; i++) {
			final JCheckBoxMenuItem menu;
			String columnName = getModel().getColumnName(i);
			final TableColumn tc = getColumn(columnName);
			if (tc != null && !removeList.contains(tc)) {
				menu = new JCheckBoxMenuItem(columnName);
				popupMenu.add(menu);
				final Boolean enable = enableColumnMap.get(tc);
				menu.setSelected(enable == null ? true : enable);
				menu.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent event) {
						setColumnMenuShow(menu.getText(), menu.isSelected());
					}
				});
			}
		}
	}

	/**
	 * Show or hide a column.
	 * 
	 * @param columnName
	 * @param enable
	 */
	void setColumnMenuShow(String columnName, boolean enable) {
		if (!enable) {
			TableColumn tc = getColumn(columnName);
			if (tc != null) {
				hiddenColumnMap.put(columnName, tc);
				removeColumn(tc);
			}
		} else {
			TableColumn tc = hiddenColumnMap.get(columnName);
			if (tc != null) {
				addColumn(tc);
				moveColumn(tc);
			}
		}
	}

	/**
	 * Move Column back to its position relative to the model order.
	 * 
	 * @param tc
	 */
	private void moveColumn(TableColumn tc) {
		final int columns = getModel().getColumnCount();
		boolean found = false;
		int curColumnIndex = 0;
		for (int index = 0; index < columns; index++) {
			String columnName = getModel().getColumnName(index);
			if (tc.getHeaderValue().equals(columnName)) {
				found = true;
				curColumnIndex = index;
				break;
			}
		}

		if (!found) {
			return;
		}

		for (int j = 0; j < getColumnCount(); j++) {
			int modelColumn = convertColumnIndexToModel(j);
			if (modelColumn > curColumnIndex) {
				moveColumn(getColumnCount() - 1, j);
				return;
			}
		}
	}

	// Add Header popup menu ends here.

	/**
	 * Method to get the selected row
	 */
	@Override
	public int getSelectedRow() {
		return super.convertRowIndexToModel(super.getSelectedRow());
	}

	/**
	 * Method to get the selected row from the view
	 */
	public int getSelectedRowInView() {
		return super.getSelectedRow();
	}

	/**
	 * Method to reset parameter
	 */
	protected void resetParameters(Middleware ip, String varName) {
		LOGGER.debug(varName);
		ip.setParameterValue(varName + "01", "");
	}

	/**
	 * Method to test backward compatibility of the allocation columns
	 */
	protected boolean isAllocationCompatibleWithGUI() {
		boolean result;
		try {
			String version = freeRTOS.getParameter("FREERTOS_version");
			String freertosVersion = version.substring(0, (version.indexOf('.')));
			int freertosVersionValue = Integer.parseInt(freertosVersion);
			result = BackwardCompatibilityServices.isAllocationCompatibleWithGUI() && (freertosVersionValue > 8);
		} catch (Exception e) {
			result = false;
			LOGGER.info("FreeRTOS version: " + freeRTOS.getParameter("FREERTOS_version"));
		}
		return result;
	}

	/**
	 * Custom serialization: nothing is written
	 * 
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	}

	/**
	 * Custom deserialization: nothing is read
	 * 
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	abstract void addVariablesToIp(Middleware mwIp, String argName);

	abstract void updateParameters(Middleware mwIp, String keyName);

	abstract String formatObjectsToSave();

}
