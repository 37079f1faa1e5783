/*
 * Swing tab for editing two tables, mutexes and recursive mutexes, held by the FreeRTOS plugin
 * object and shared with it through the constructor. getUI builds one bordered panel per table
 * with Add and Delete buttons. Anonymous listeners open EditMutexDialog to add or edit a row, or
 * confirm a deletion. Each accepted change sets somethingWasChanged, fires the
 * "EventGuiEditConstant" property change, refreshes the footprint status and calls apply, which
 * pushes both tables into the middleware IP. getUI must run before enableMutexButtons,
 * enableRecursiveMutexButtons or removeListeners, because those use the buttons it creates.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditMutexDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public final class MutexesTab extends UserObjectsTab implements ParamTabInterface, ChangeListener {
    private static final Logger LOGGER = LogManager.getLogger(MutexesTab.class.getName());

    private JPanel mutexesPanel;
    private JPanel recursiveMutexesPanel;

    private JButton addMutexButton;
    private JButton deleteMutexButton;

    private JButton addRecursiveMutexButton;
    private JButton deleteRecursiveMutexButton;

    /**
     * Static, so both mouse listeners and every instance of this tab share it; it holds the last
     * click handled so a second delivery of a click with the same getWhen timestamp is ignored.
     */
    private static MouseEvent lastMouseEvent = null;

    /**
     * Single left click clears the other table's selection. Double left click opens an edit dialog
     * on the selected row, but only while configUSE_MUTEXES is non-zero.
     */
    private MouseAdapter mutexMouseListener = new MouseAdapter() {
	public void mouseClicked(MouseEvent mouseEvent) {
	    LOGGER.debug("mutexMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
	    // Events are matched only by timestamp, so two different clicks reported at the same
	    // millisecond also count as one.
	    if (lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
		LOGGER.debug("Event already handled. Skipped.");
	    } else {
		lastMouseEvent = mouseEvent;
		if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
		    if (mouseEvent.getClickCount() == 1) {
			LOGGER.debug("mutexMouseListener: ONE CLICK");
			unselectOtherTables(mutexTable);
		    } else if (mouseEvent.getClickCount() == 2) {
			LOGGER.debug("mutexMouseListener: DOUBLE CLICK");

			int selectedRow = mutexTable.getSelectedRow();
			if (selectedRow >= 0) {
			    // When the feature is off, the double click only drops the selection and no dialog
			    // opens.
			    int mutexValue = getParameterValue("configUSE_MUTEXES");
			    if (mutexValue == 0) {
				mutexTable.clearSelection();
			    } else {
				// Every column of the selected row is copied as a string to seed the dialog; this
				// assumes no cell holds null.
				List<Object> rowValues = new ArrayList<Object>();
				TableModel tableModel = mutexTable.getModel();
				int columnCount = tableModel.getColumnCount();
				for (int index = 0; index < columnCount; index++) {
				    Object currentObject = tableModel.getValueAt(selectedRow, index);
				    rowValues.add(currentObject.toString());
				}
				// The model and row index are passed along with the values so the dialog can look
				// at the current table contents. Its results are read right after it is
				// constructed.
				EditMutexDialog dialogWindows = new EditMutexDialog(MutexesTab.this, getOwnerWindow(),
					"Edit Mutex", rowValues, tableModel, selectedRow);

				try {
				    // isAddFlag decides whether the dialog's four values are applied; otherwise
				    // the row stays as it was.
				    if (dialogWindows.isAddFlag()) {
					String name = dialogWindows.getMutexName();
					String state = dialogWindows.getInitialState();
					String option = dialogWindows.getAllocationOption();
					String controlBlock = dialogWindows.getControlBlock();
					// editItem reports whether anything differed, so an edit that keeps every
					// value fires no change event and does not call apply.
					boolean changed = mutexTable.editItem(selectedRow, name, state, option, controlBlock);

					if (changed) {
					    LOGGER.debug("CHANGED: " + name);
					    mutexTable.revalidate();
					    somethingWasChanged = true;
					    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value",
						    "new value");
					    freeRTOS.updateFootprintStatus();
					    apply();
					}
				    }
				} catch (Exception exception) {
				    LOGGER.error("Exception due to the closing of the window");
				}
			    }
			}
		    }
		}
	    }
	}
    };

    /**
     * Builds default values for a new mutex, shows the "New Mutex" dialog and, if it is accepted,
     * appends the row and propagates the change.
     */
    private ActionListener listenerForAddMutex = new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent event) {
	    LOGGER.debug("listenerForAddMutex: ");
	    int rowCount = mutexTable.getModel().getRowCount();
	    // The proposed index is one past the current count; for example, with 2 rows the name
	    // search starts at myMutex03.
	    int rowNumber = rowCount + 1;
	    List<Object> values = new ArrayList<Object>();
	    String mutexName = getValidMutexName(rowNumber);
	    values.add(mutexName);
	    // Under the ONLY_STATIC allocation setting the new row defaults to Static with a control
	    // block named after the mutex, such as myMutex03ControlBlock. Any other setting gives
	    // Dynamic with "NULL".
	    String memoryAllocation = getParameter("MEMORY_ALLOCATION");
	    if (memoryAllocation.equals(CommonConstants.ONLY_STATIC)) {
		values.add("Static");
		values.add(mutexName + "ControlBlock");
	    } else {
		values.add("Dynamic");
		values.add("NULL");
	    }
	    // The four seeded values are name, allocation, control block and then the initial state
	    // "Available".
	    values.add("Available");

	    EditMutexDialog dialogWindows = new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "New Mutex", values);

	    try {
		if (dialogWindows.isAddFlag()) {
		    String name = dialogWindows.getMutexName();
		    String state = dialogWindows.getInitialState();
		    String option = dialogWindows.getAllocationOption();
		    String controlBlock = dialogWindows.getControlBlock();
		    mutexTable.addItem(name, state, option, controlBlock);

		    mutexTable.revalidate();
		    somethingWasChanged = true;
		    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
		    freeRTOS.updateFootprintStatus();
		    apply();
		}
	    } catch (Exception exception) {
		LOGGER.error("Exception due to the closing of the window");
	    }
	    // Runs whether or not the dialog was accepted, so the Delete button's enabled state
	    // follows the new row count.
	    enableMutexButtons();
	}
    };

    /**
     * Deletes the selected mutex after an OK/Cancel warning. Nothing happens when no row is
     * selected.
     */
    private ActionListener listenerForDeleteMutex = new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent e) {
	    String textToDisplay = "The selected mutex will be deleted! ";
	    String title = "Delete mutex warning: ";
	    int selectedRow = mutexTable.getSelectedRow();
	    if (selectedRow != -1) {
		// The owner window's modal exclusion is reset to NO_EXCLUDE before the warning is shown.
		setParentModalExclusion(getOwnerWindow());
		int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

		// With OK_CANCEL_OPTION, OK returns 0, the same value as YES_OPTION, so this test matches
		// a click on OK.
		if (answer == JOptionPane.YES_OPTION) {
		    mutexTable.removeItem(selectedRow);
		    mutexTable.revalidate();
		    somethingWasChanged = true;
		    freeRTOS.updateFootprintStatus();
		    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
		    apply();
		}
		// Only reached when a row was selected, so the buttons refresh after either answer.
		enableMutexButtons();
	    }
	}
    };

    /**
     * Mirrors the plain mutex listener for the recursive table, gated by
     * configUSE_RECURSIVE_MUTEXES instead of configUSE_MUTEXES.
     */
    private MouseAdapter recursiveMutexMouseListener = new MouseAdapter() {
	public void mouseClicked(MouseEvent mouseEvent) {
	    LOGGER.debug("recursiveMutexMouseListener: mouseEvent = " + mouseEvent.paramString() + " "
		    + mouseEvent.getWhen());
	    // Shares the static lastMouseEvent with the plain mutex listener, so one click delivered
	    // to both is handled once.
	    if (lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
		LOGGER.debug("Event already handled. Skipped.");
	    } else {
		lastMouseEvent = mouseEvent;
		if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
		    if (mouseEvent.getClickCount() == 1) {
			LOGGER.debug("recursiveMutexMouseListener: ONE CLICK");
			unselectOtherTables(recursiveMutexTable);
		    } else if (mouseEvent.getClickCount() == 2) {
			LOGGER.debug("recursiveMutexMouseListener: DOUBLE CLICK");
			int selectedRow = recursiveMutexTable.getSelectedRow();

			if (selectedRow >= 0) {
			    int mutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
			    if (mutexValue == 0) {
				recursiveMutexTable.clearSelection();
			    } else {
				List<Object> rowValues = new ArrayList<Object>();
				TableModel tableModel = recursiveMutexTable.getModel();
				int columnCount = tableModel.getColumnCount();
				for (int index = 0; index < columnCount; index++) {
				    Object currentObject = tableModel.getValueAt(selectedRow, index);
				    rowValues.add(currentObject.toString());
				}
				EditMutexDialog dialogWindows = new EditMutexDialog(MutexesTab.this, getOwnerWindow(),
					"Edit Recursive Mutex", rowValues, tableModel, selectedRow);

				try {
				    if (dialogWindows.isAddFlag()) {
					String name = dialogWindows.getMutexName();
					String state = dialogWindows.getInitialState();
					String option = dialogWindows.getAllocationOption();
					String controlBlock = dialogWindows.getControlBlock();
					boolean changed = recursiveMutexTable.editItem(selectedRow, name, state, option,
						controlBlock);

					if (changed) {
					    LOGGER.debug("CHANGED: " + name);
					    recursiveMutexTable.revalidate();
					    somethingWasChanged = true;
					    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value",
						    "new value");
					    freeRTOS.updateFootprintStatus();
					    apply();
					}
				    }
				} catch (Exception exception) {
				    LOGGER.error("Exception due to the closing of the window");
				}
			    }
			}
		    }
		}
	    }
	}
    };

    /**
     * Same flow as the plain add listener, with names built by getValidRecursiveMutexName and the
     * "New Recursive Mutex" dialog title.
     */
    private ActionListener listenerForAddRecursiveMutex = new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent event) {
	    int rowCount = recursiveMutexTable.getModel().getRowCount();
	    int rowNumber = rowCount + 1;
	    List<Object> values = new ArrayList<Object>();
	    String mutexName = getValidRecursiveMutexName(rowNumber);
	    values.add(mutexName);
	    String memoryAllocation = getParameter("MEMORY_ALLOCATION");
	    if (memoryAllocation.equals(CommonConstants.ONLY_STATIC)) {
		values.add("Static");
		values.add(mutexName + "ControlBlock");
	    } else {
		values.add("Dynamic");
		values.add("NULL");
	    }
	    values.add("Available");

	    EditMutexDialog dialogWindows = new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "New Recursive Mutex",
		    values);

	    try {
		if (dialogWindows.isAddFlag()) {
		    String name = dialogWindows.getMutexName();
		    String state = dialogWindows.getInitialState();
		    String option = dialogWindows.getAllocationOption();
		    String controlBlock = dialogWindows.getControlBlock();
		    recursiveMutexTable.addItem(name, state, option, controlBlock);

		    recursiveMutexTable.revalidate();
		    somethingWasChanged = true;
		    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
		    freeRTOS.updateFootprintStatus();
		    apply();
		}
	    } catch (Exception exception) {
		LOGGER.error("Exception due to the closing of the window");
	    }
	    enableRecursiveMutexButtons();
	}
    };

    /**
     * Same confirm-and-remove flow as the plain delete listener, applied to the recursive table.
     */
    private ActionListener listenerForDeleteRecursiveMutex = new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent e) {
	    String textToDisplay = "The selected mutex will be deleted! ";
	    String title = "Delete mutex warning: ";
	    int selectedRow = recursiveMutexTable.getSelectedRow();
	    if (selectedRow != -1) {
		setParentModalExclusion(getOwnerWindow());
		int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

		if (answer == JOptionPane.YES_OPTION) {
		    recursiveMutexTable.removeItem(selectedRow);
		    recursiveMutexTable.revalidate();
		    somethingWasChanged = true;
		    freeRTOS.updateFootprintStatus();
		    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
		    apply();
		}
		enableRecursiveMutexButtons();
	    }
	}
    };

    /**
     * The inherited table fields point at the same table objects the FreeRTOS object returns, so
     * edits here change those tables directly.
     */
    public MutexesTab(String name, int index, IP ip, FreeRTOS freeRTOS) {
	super(freeRTOS);
	LOGGER.debug("MutexesTab constructor");

	panelName = name;
	this.index = index;
	// Cast without a check: an IP that is not a Middleware throws ClassCastException here.
	this.mwIp = (Middleware) ip;
	this.mutexTable = freeRTOS.getMutexTable();
	this.recursiveMutexTable = freeRTOS.getRecursiveMutexTable();

	// localTables lists both tables so restoreTab can clear them in one loop.
	this.localTables = new AbstractTable[] { mutexTable, recursiveMutexTable };
	this.somethingWasChanged = false;
    }

    public BinarySemaphoreTable getMutexTable() {
	return mutexTable;
    }

    public BinarySemaphoreTable getRecursiveMutexTable() {
	return recursiveMutexTable;
    }

    public void setSomethingWasChanged(boolean somethingWasChanged) {
	this.somethingWasChanged = somethingWasChanged;
    }

    /**
     * Reloads each local table from the model of the table the FreeRTOS object currently returns.
     */
    public void cancel() {
	LOGGER.debug("cancel");
	mutexTable.update(freeRTOS.getMutexTable().getModel());
	recursiveMutexTable.update(freeRTOS.getRecursiveMutexTable().getModel());
    }

    /**
     * Writes the table variables into the IP first, then the parameters; the parameter step does
     * nothing unless somethingWasChanged is set.
     */
    public void apply() {
	LOGGER.debug("apply");
	addVariablesToIP();
	updateIPParameters();
    }

    /**
     * Same writes as apply, then detaches this tab's listeners and copies the local models back
     * into the FreeRTOS object's tables. removeListeners needs the buttons that getUI creates.
     */
    public void save() {
	LOGGER.debug("save");
	addVariablesToIP();
	updateIPParameters();
	removeListeners();
	updateTables();
    }

    public void restore() {
	LOGGER.debug("restore");
	restoreTab();
    }

    /**
     * Direction is opposite to cancel: the local models overwrite the FreeRTOS object's tables.
     */
    private void updateTables() {
	LOGGER.debug("updateTables");
	freeRTOS.getMutexTable().update(mutexTable.getModel());
	freeRTOS.getRecursiveMutexTable().update(recursiveMutexTable.getModel());
    }

    /**
     * Fills inherited fields with tables owned by the thread tab and the timer/semaphore tab; this
     * tab's own code makes no other use of them.
     */
    public void setTables() {
	LOGGER.debug("setTables");
	threadTable = freeRTOS.getThreadTab().getThreadTable();
	queueTable = freeRTOS.getThreadTab().getQueueTable();
	timerTable = freeRTOS.getTimerSemaphoreTab().getTimerTable();
	binarySemaphoreTable = freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable();
	countingSemaphoreTable = freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable();
    }

    /**
     * Builds new panels each time it is called, but the tables themselves are shared. The build
     * methods therefore guard against adding a second mouse listener.
     */
    @Override
    public Component getUI() {
	LOGGER.debug("getUI");
	mainPanel = new JPanel();
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

	mutexesPanel = new JPanel();
	mutexesPanel.setLayout(new BorderLayout());
	buildMutexesPanel();

	recursiveMutexesPanel = new JPanel();
	recursiveMutexesPanel.setLayout(new BorderLayout());
	buildRecursiveMutexesPanel();

	mainPanel.add(mutexesPanel);
	mainPanel.add(recursiveMutexesPanel);

	// A freshly built view starts with no pending change, so updateIPParameters skips parameter
	// updates until an edit happens.
	somethingWasChanged = false;

	return mainPanel;
    }

    /**
     * Empties every table in localTables, then flags a change and applies it so the now empty
     * tables are written to the IP parameters.
     */
    private void restoreTab() {
	for (AbstractTable table : localTables) {
	    table.removeAlItems();
	}

	somethingWasChanged = true;
	apply();
    }

    /**
     * Each table's feature flag is true only when its parameter equals exactly 1. The flag is set
     * before the table's variables are added under "Mutexes" or "RecursiveMutexes".
     */
    private void addVariablesToIP() {
	LOGGER.debug("addVariablesToIP");
	int mutexValue = getParameterValue("configUSE_MUTEXES");
	mutexTable.setFeatureEnabled(mutexValue == 1);
	mutexTable.addVariablesToIp(mwIp, "Mutexes");

	int recursiveMutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
	recursiveMutexTable.setFeatureEnabled(recursiveMutexValue == 1);
	recursiveMutexTable.addVariablesToIp(mwIp, "RecursiveMutexes");
    }

    /**
     * Parameter keys come from the FreeRTOS object. Both tables are updated together whenever the
     * change flag is set, even if only one of them was edited.
     */
    private void updateIPParameters() {
	LOGGER.debug("updateIPParameters - " + somethingWasChanged);

	if (somethingWasChanged) {
	    String mutexKey = freeRTOS.getFirstKeyForMutexes();
	    String recursiveMutexKey = freeRTOS.getFirstKeyForRecursiveMutexes();
	    mutexTable.updateParameters(mwIp, mutexKey);
	    recursiveMutexTable.updateParameters(mwIp, recursiveMutexKey);
	}
    }

    @Override
    public String getTabTitle() {
	LOGGER.debug("getTabTitle");
	return panelName;
    }

    @Override
    public int getTabIndex() {
	LOGGER.debug("getTabIndex: " + index);
	return index;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
	LOGGER.debug("stateChanged");
    }

    /**
     * Keeps at most one row selected across the two tables. Any table other than mutexTable is
     * treated as the recursive one, so mutexTable is cleared.
     */
    void unselectOtherTables(AbstractTable currentTable) {
	if (currentTable == mutexTable) {
	    recursiveMutexTable.clearSelection();
	} else {
	    mutexTable.clearSelection();
	}
    }

    /**
     * Does nothing when the shared table is null, and in that case the mutex buttons are never
     * created.
     */
    private void buildMutexesPanel() {
	if (mutexTable != null) {
	    mutexTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
	    // The viewport's preferred size is taken from the freshly created panel's maximum size, so
	    // the table asks for as much room as the layout allows.
	    mutexTable.setPreferredScrollableViewportSize(mutexesPanel.getMaximumSize());

	    mutexTable.setOpaque(true);
	    mutexTable.addTableHeaderPopupMenu();
	    // The header popup menu is added, then the first column's entry in it is disabled.
	    String firstColumnName = mutexTable.getColumnName(0);
	    mutexTable.setTableHeaderEnable(mutexTable.getColumn(firstColumnName), false);

	    LOGGER.debug("existingListeners before: " + mutexTable.getMouseListeners().length);
	    // Anonymous classes declared here get binary names such as MutexesTab$1. Any mouse
	    // listener whose class name contains the simple name therefore counts as already attached,
	    // and the listener is not added twice when getUI runs again on the same table.
	    String tabClassName = this.getClass().getSimpleName();
	    boolean listenerNeeded = true;
	    for (MouseListener listener : mutexTable.getMouseListeners()) {
		String listenerClass = listener.getClass().getName();
		if (listenerClass.contains(tabClassName)) {
		    listenerNeeded = false;
		    break;
		}
	    }
	    if (listenerNeeded) {
		mutexTable.addMouseListener(mutexMouseListener);
		LOGGER.debug("mutexMouseListener added");
	    }
	    LOGGER.debug("existingListeners after: " + mutexTable.getMouseListeners().length);

	    // Single selection is required, because the edit and delete actions act on getSelectedRow
	    // alone.
	    mutexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    STScrollPane sequenceScroll = new STScrollPane(mutexTable);
	    TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, "Mutexes",
		    TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
	    sequenceScroll.setBorder(borderTemp);

	    addMutexButton = new JButton("Add");
	    deleteMutexButton = new JButton("Delete");

	    JPanel buttonPane = new JPanel();
	    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
	    buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	    buttonPane.add(Box.createHorizontalGlue());
	    buttonPane.add(addMutexButton);
	    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
	    buttonPane.add(deleteMutexButton);

	    mutexesPanel.add(sequenceScroll, BorderLayout.CENTER);
	    mutexesPanel.add(buttonPane, BorderLayout.PAGE_END);

	    addMutexButton.addActionListener(listenerForAddMutex);
	    deleteMutexButton.addActionListener(listenerForDeleteMutex);

	    // Sets the initial enabled state from the current configUSE_MUTEXES value.
	    enableMutexButtons();
	}
    }

    /**
     * Public so it can be called again when configUSE_MUTEXES changes. It assumes
     * buildMutexesPanel has already created the buttons.
     */
    public void enableMutexButtons() {
	int mutexValue = getParameterValue("configUSE_MUTEXES");
	LOGGER.debug("VALUE of configUSE_MUTEXES == " + mutexValue);
	// Only the value 0 disables; any other value is treated as enabled.
	if (mutexValue == 0) {
	    deleteMutexButton.setEnabled(false);
	    deleteMutexButton.setToolTipText("Set configUSE_MUTEXES to Enabled first");
	    addMutexButton.setEnabled(false);
	    addMutexButton.setToolTipText("Set configUSE_MUTEXES to Enabled first");
	    mutexTable.setToolTipText("Set configUSE_MUTEXES to Enabled first");
	    mutexTable.setRowSelectionAllowed(false);
	    mutexTable.setFeatureEnabled(false);
	} else {
	    // Delete is enabled only when the table has at least one row. With 0 rows it stays
	    // disabled and its tooltip explains that the table is empty.
	    int rowCount = mutexTable.getModel().getRowCount();
	    boolean enableDeleteButton = rowCount > 0;
	    deleteMutexButton.setEnabled(enableDeleteButton);
	    addMutexButton.setEnabled(true);
	    addMutexButton.setToolTipText("");
	    mutexTable.setToolTipText("");
	    if (enableDeleteButton) {
		deleteMutexButton.setToolTipText("");
	    } else {
		deleteMutexButton.setToolTipText("The mutexes table is empty!");
	    }
	    mutexTable.setRowSelectionAllowed(true);
	    mutexTable.setFeatureEnabled(true);
	}
    }

    /**
     * Returns the first free name starting from rowNumber, zero-padded to two digits below 10. For
     * example, 3 gives myMutex03 and 12 gives myMutex12. If the table already has "MYMUTEX03"
     * (compared case-insensitively), the next try is myMutex04.
     */
    protected String getValidMutexName(int rowNumber) {
	boolean notFound = true;
	boolean goOn = true;

	TableModel tableModel = mutexTable.getModel();
	int rowCount = tableModel.getRowCount();

	String mutexName;
	if (rowNumber < 10) {
	    mutexName = "myMutex0" + rowNumber;
	} else {
	    mutexName = "myMutex" + rowNumber;
	}

	// Each pass scans every row against the current candidate. A clash raises the number and
	// resets notFound for the next pass. The loop ends once a candidate matches no row.
	while (goOn) {
	    for (int i = 0; i < rowCount; i++) {
		String name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
		// Once notFound turns false it stays false for the rest of the scan, so one match anywhere
		// rejects the candidate.
		notFound = notFound && !name.equalsIgnoreCase(mutexName);
	    }
	    if (notFound) {
		goOn = false;
	    } else {
		rowNumber++;
		if (rowNumber < 10) {
		    mutexName = "myMutex0" + rowNumber;
		} else {
		    mutexName = "myMutex" + rowNumber;
		}
		notFound = true;
	    }
	}

	return mutexName;
    }

    /**
     * Same construction as buildMutexesPanel, applied to the recursive table with the title
     * "Recursive Mutexes".
     */
    private void buildRecursiveMutexesPanel() {
	if (recursiveMutexTable != null) {
	    recursiveMutexTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
	    recursiveMutexTable.setPreferredScrollableViewportSize(recursiveMutexesPanel.getMaximumSize());

	    recursiveMutexTable.setOpaque(true);
	    recursiveMutexTable.addTableHeaderPopupMenu();
	    String firstColumnName = recursiveMutexTable.getColumnName(0);
	    recursiveMutexTable.setTableHeaderEnable(recursiveMutexTable.getColumn(firstColumnName), false);

	    LOGGER.debug("existingListeners before: " + recursiveMutexTable.getMouseListeners().length);
	    // This uses the same class-name test as the mutex panel, so any of this tab's anonymous
	    // listeners already on the recursive table stops a second one from being added.
	    String tabClassName = this.getClass().getSimpleName();
	    boolean listenerNeeded = true;
	    for (MouseListener listener : recursiveMutexTable.getMouseListeners()) {
		String listenerClass = listener.getClass().getName();
		if (listenerClass.contains(tabClassName)) {
		    listenerNeeded = false;
		    break;
		}
	    }
	    if (listenerNeeded) {
		recursiveMutexTable.addMouseListener(recursiveMutexMouseListener);
		LOGGER.debug("recursiveMutexMouseListener added");
	    }
	    LOGGER.debug("existingListeners after: " + recursiveMutexTable.getMouseListeners().length);

	    recursiveMutexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    STScrollPane sequenceScroll = new STScrollPane(recursiveMutexTable);
	    TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, "Recursive Mutexes",
		    TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
	    sequenceScroll.setBorder(borderTemp);

	    addRecursiveMutexButton = new JButton("Add");
	    deleteRecursiveMutexButton = new JButton("Delete");

	    JPanel buttonPane = new JPanel();
	    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
	    buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	    buttonPane.add(Box.createHorizontalGlue());
	    buttonPane.add(addRecursiveMutexButton);
	    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
	    buttonPane.add(deleteRecursiveMutexButton);

	    recursiveMutexesPanel.add(sequenceScroll, BorderLayout.CENTER);
	    recursiveMutexesPanel.add(buttonPane, BorderLayout.PAGE_END);

	    addRecursiveMutexButton.addActionListener(listenerForAddRecursiveMutex);
	    deleteRecursiveMutexButton.addActionListener(listenerForDeleteRecursiveMutex);

	    enableRecursiveMutexButtons();
	}
    }

    /**
     * Same rules as enableMutexButtons, driven by configUSE_RECURSIVE_MUTEXES. It assumes
     * buildRecursiveMutexesPanel has created the buttons.
     */
    public void enableRecursiveMutexButtons() {
	int mutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
	LOGGER.debug("VALUE of configUSE_RECURSIVE_MUTEXES == " + mutexValue);
	if (mutexValue == 0) {
	    deleteRecursiveMutexButton.setEnabled(false);
	    deleteRecursiveMutexButton.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
	    addRecursiveMutexButton.setEnabled(false);
	    addRecursiveMutexButton.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
	    recursiveMutexTable.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
	    recursiveMutexTable.setRowSelectionAllowed(false);
	    recursiveMutexTable.setFeatureEnabled(false);
	} else {
	    int rowCount = recursiveMutexTable.getModel().getRowCount();
	    boolean enableDeleteButton = rowCount > 0;
	    deleteRecursiveMutexButton.setEnabled(enableDeleteButton);
	    addRecursiveMutexButton.setEnabled(true);
	    addRecursiveMutexButton.setToolTipText("");
	    recursiveMutexTable.setToolTipText("");
	    if (enableDeleteButton) {
		deleteRecursiveMutexButton.setToolTipText("");
	    } else {
		deleteRecursiveMutexButton.setToolTipText("The recursive mutexes table is empty!");
	    }
	    recursiveMutexTable.setRowSelectionAllowed(true);
	    recursiveMutexTable.setFeatureEnabled(true);
	}
    }

    /**
     * Same search as getValidMutexName with the prefix myRecursiveMutex. For example, 5 gives
     * myRecursiveMutex05, and the number is raised until no row matches, ignoring case.
     */
    protected String getValidRecursiveMutexName(int rowNumber) {
	boolean notFound = true;
	boolean goOn = true;

	TableModel tableModel = recursiveMutexTable.getModel();
	int rowCount = tableModel.getRowCount();

	String mutexName;
	if (rowNumber < 10) {
	    mutexName = "myRecursiveMutex0" + rowNumber;
	} else {
	    mutexName = "myRecursiveMutex" + rowNumber;
	}

	while (goOn) {
	    for (int i = 0; i < rowCount; i++) {
		String name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
		notFound = notFound && !name.equalsIgnoreCase(mutexName);
	    }
	    if (notFound) {
		goOn = false;
	    } else {
		rowNumber++;
		if (rowNumber < 10) {
		    mutexName = "myRecursiveMutex0" + rowNumber;
		} else {
		    mutexName = "myRecursiveMutex" + rowNumber;
		}
		notFound = true;
	    }
	}

	return mutexName;
    }

    /**
     * Detaches the listeners this tab added to the buttons and to the shared tables, so a later
     * getUI can attach fresh ones. Calling it before getUI throws NullPointerException, because
     * the buttons do not exist yet.
     */
    protected void removeListeners() {
	LOGGER.debug("removeListeners");
	addMutexButton.removeActionListener(listenerForAddMutex);
	deleteMutexButton.removeActionListener(listenerForDeleteMutex);
	mutexTable.removeMouseListener(mutexMouseListener);

	addRecursiveMutexButton.removeActionListener(listenerForAddRecursiveMutex);
	deleteRecursiveMutexButton.removeActionListener(listenerForDeleteRecursiveMutex);
	recursiveMutexTable.removeMouseListener(recursiveMutexMouseListener);
    }

    /**
     * Shows an error dialog naming a field that is already used by an existing object. It only
     * offers a default option, so its return value is ignored.
     */
    void displayMultipleDefinitionPopUp(String name) {
	String textToDisplay = name + " is the field name of an existing object.\nPlease choose another one!";
	String title = "Multiple definition error";
	setParentModalExclusion(getOwnerWindow());
	GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
		JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
    }

    /**
     * Setting NO_EXCLUDE makes the window subject to modal dialogs again before one is shown over
     * it.
     */
    private void setParentModalExclusion(Window parentWindow) {
	parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
    }

    // Allocations management

    public void updateStaticObjects() {
	// Marks the change so the next apply updates the IP parameters. It then turns every Static row
	// in both tables into Dynamic.
	somethingWasChanged = true;
	updateStaticMutexes();
    }

    /**
     * Walks both tables with the allocation and control-block column constants. Static rows become
     * Dynamic with a "NULL" control block. Rows with any other allocation string are left
     * unchanged.
     */
    private void updateStaticMutexes() {
	// Mutexes
	TableModel tableModel = mutexTable.getModel();
	int rowCount = tableModel.getRowCount();
	for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
	    String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);

	    // The comparison is exact and case-sensitive, so only the literal "Static" is converted.
	    if (allocation.equals("Static")) {
		tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
		tableModel.setValueAt("NULL", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
	    }
	}

	// Recursive mutexes
	tableModel = recursiveMutexTable.getModel();
	rowCount = tableModel.getRowCount();
	for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
	    String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);

	    if (allocation.equals("Static")) {
		tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
		tableModel.setValueAt("NULL", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
	    }
	}
    }

    /**
     * Marks the change and turns every Dynamic row in both tables into Static.
     */
    public void updateDynamicObjects() {
	somethingWasChanged = true;
	updateDynamicMutexes();
    }

    /**
     * The reverse of updateStaticMutexes: a Dynamic row gets Static allocation and a control block
     * derived from its current name.
     */
    private void updateDynamicMutexes() {
	// Mutexes
	TableModel tableModel = mutexTable.getModel();
	int rowCount = tableModel.getRowCount();
	for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
	    String rowName = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
	    String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);

	    if (allocation.equals("Dynamic")) {
		tableModel.setValueAt("Static", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
		// For example, a Dynamic row named myMutex02 becomes Static with control block
		// myMutex02ControlBlock, matching the default used by the add listeners.
		tableModel.setValueAt(rowName + "ControlBlock", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
	    }
	}

	// Recursive mutexes
	tableModel = recursiveMutexTable.getModel();
	rowCount = tableModel.getRowCount();
	for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
	    String rowName = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
	    String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);

	    if (allocation.equals("Dynamic")) {
		tableModel.setValueAt("Static", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
		tableModel.setValueAt(rowName + "ControlBlock", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
	    }
	}
    }
}
