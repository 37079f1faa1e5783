/*
 * Stores table data as a list of rows, each a mutable list with one cell per column name, and
 * notifies Swing listeners after every change. Callers build rows with createRow, then add,
 * replace, swap or remove them by index; indices are not checked here, so bad ones throw from the
 * list.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the FreeRTOS tables: one row per object, one column per field.
 */
class ModeleTable extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final String[] columnNames;
	private final List<List<Object>> rows = new ArrayList<>();

	ModeleTable(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * @return a new row with one (empty) cell per column
	 */
	List<Object> createRow() {
		// The copy is needed because nCopies returns an unmodifiable list, and setValueAt later
		// calls set on stored rows.
		return new ArrayList<>(Collections.nCopies(columnNames.length, ""));
	}

	void addRow(List<Object> row) {
		rows.add(row);
		// Rows are always appended, so only the last index is reported.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	void editRow(int index, List<Object> row) {
		rows.set(index, row);
		fireTableRowsUpdated(index, index);
	}

	void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}

	void upRow(int index) {
		// Index must be at least 1; for example, index 2 swaps rows 1 and 2 and repaints both.
		Collections.swap(rows, index, index - 1);
		fireTableRowsUpdated(index - 1, index);
	}

	void downRow(int index) {
		// Index must be below getRowCount() minus 1.
		Collections.swap(rows, index, index + 1);
		fireTableRowsUpdated(index, index + 1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).get(columnIndex);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		rows.get(rowIndex).set(columnIndex, value);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
}
