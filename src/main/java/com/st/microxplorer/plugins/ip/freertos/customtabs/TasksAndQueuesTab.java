package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditQueueDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditThreadDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.Conversion;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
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

public final class TasksAndQueuesTab extends UserObjectsTab implements ParamTabInterface, ChangeListener {

	private static final Logger LOGGER = LogManager.getLogger(TasksAndQueuesTab.class.getName());

	private JPanel tasksPanel;

	private JPanel queuesPanel;

	// ParamManager as owned by the FreeRTOS Plugin
	private ParamManager manager;

	// Button to add a new task
	private JButton addThreadButton;

	// Button to delete an existing task
	private JButton deleteThreadButton;

	// Button to add a new queue
	private JButton addQueueButton;

	// Button to delete an existing queue
	private JButton deleteQueueButton;

	// Last handled mouse click, used to skip events already handled
	private static MouseEvent lastMouseEvent = null;

	private MouseAdapter threadMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			LOGGER.debug("threadMouseListener: mouseEvent = " + mouseEvent.paramString() + " "
					+ mouseEvent.getWhen());

			if ((lastMouseEvent != null) && (mouseEvent.getWhen() == lastMouseEvent.getWhen())) {
				LOGGER.debug("Event already handled. Skipped.");

			} else {
				lastMouseEvent = mouseEvent;

				if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
					if (mouseEvent.getClickCount() == 1) {
						LOGGER.debug("threadMouseListener: ONE CLICK");
						unselectOtherTables(threadTable);

					} else if (mouseEvent.getClickCount() == 2 && threadTable.getSelectedRow() >= 0) {
						LOGGER.debug("threadMouseListener: DOUBLE CLICK");

						// Get thread information
						int selectedRow = threadTable.getSelectedRow();

						// Copies every column as a String, in model column order, for the dialog
						// to prefill. A null cell throws NullPointerException here.
						List<Object> rowValues = new ArrayList<>();

						TableModel tableModel = threadTable.getModel();
						// get column count or total columns
						int columnCount = tableModel.getColumnCount();
						for (int index = 0; index < columnCount; index++) {
							// get value one by one from ThreadTable
							Object currentObject = tableModel.getValueAt(selectedRow, index);
							// add (object) to ArrayList
							rowValues.add(currentObject.toString());							
						}
						
						EditThreadDialog dialogWindows = new EditThreadDialog(TasksAndQueuesTab.this, getOwnerWindow(),
								"Edit Task", rowValues, manager, tableModel, selectedRow);
						// show UI
						try {

							if (dialogWindows.isAddFlag()) {
								String name = dialogWindows.getThreadName();
								String priority = dialogWindows.getThreadPriority();
								String stackSize = dialogWindows.getThreadStackSize();
								String startFunction = dialogWindows.getThreadFunction();
								String option = dialogWindows.getCodegenOption();
								String parameters = dialogWindows.getParameters();
								String allocationOption = dialogWindows.getAllocationOption();
								String buffer = dialogWindows.getBuffer();
								String controlBlock = dialogWindows.getControlBlock();

								boolean changed = threadTable.editItem(selectedRow, name, priority, stackSize,
										startFunction, option, parameters, allocationOption, buffer, controlBlock);

								// editItem reports whether anything actually differed. Without a
								// difference, no change event, footprint update or apply happens.
								if (changed) {
									LOGGER.debug("CHANGED: " + name + " " + priority + " " + stackSize + " "
											+ startFunction + " " + option);
									threadTable.revalidate();
									somethingWasChanged = true;
									MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value",
											"new value");
									freeRTOS.updateFootprintStatus();
									apply();
								}

								// The bounds are recomputed even when the edit changed nothing.
								adjustMinimumTaskLength();
								adjustMaxPriority();
							}

						} catch (Exception exception) {
							LOGGER.error("Exception due to the closing of the window");
						}

					}
				}
			}
		}
	};

	public TasksAndQueuesTab(String name, int index, ParamManager theManager, IP ip,
			FreeRTOS theFreeRTOS) {
		super(theFreeRTOS);

		LOGGER.debug("TasksAndQueuesTab constructor: " + name);

		panelName = name;
		this.index = index;

		manager = theManager;

		mwIp = (Middleware) ip;

		threadTable = theFreeRTOS.getThreadTable();
		queueTable = theFreeRTOS.getQueueTable();

		// localTables lists only the tables this tab edits: tasks and queues.
		localTables = new AbstractTable[] { threadTable, queueTable };

		somethingWasChanged = false;
	}

	// Provide access to the tables
	public ThreadTable getThreadTable() {
		return threadTable;
	}

	public QueueTable getQueueTable() {
		return queueTable;
	}

	// Set the 'change' flag
	public void setSomethingWasChanged(boolean somethingWasChanged) {
		this.somethingWasChanged = somethingWasChanged;
	}

	/**
	 * Both tables are refreshed from the models of the tables held by the FreeRTOS plugin.
	 */
	public void cancel() {
		LOGGER.debug("cancel");

		// Reference the tables from the main FreeRTOS plugin
		threadTable.update(freeRTOS.getThreadTable().getModel());
		queueTable.update(freeRTOS.getQueueTable().getModel());
	}

	public void apply() {
		LOGGER.debug("apply");

		// Check if stack size must be updated according to the minimum specified
		// in
		// configMINIMAL_STACK_SIZE
		// This can occur when configMINIMAL_STACK_SIZE was just modified
		checkStackSize();

		// Refresh the ip variables
		addVariablesToIP();

		// Refresh the IP parameters
		updateIPParameters();

		// Set the FootprintOK in the ip
		if (MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			mwIp.setParameterValue("FootprintOK", Boolean.toString(FootprintTab.footprintOK));
		}
	}

	public void save() {
		LOGGER.debug("save");

		// Check if stack size must be updated according to the minimum specified
		// in
		// configMINIMAL_STACK_SIZE
		// This can occur when configMINIMAL_STACK_SIZE was just modified
		checkStackSize();

		// Refresh the ip variables
		addVariablesToIP();

		// Update ip parameters
		updateIPParameters();

		// Update tables in FreeRTOS
		updateTables();

		// remove listeners from the tab
		removeListeners();

		// Set the FootprintOK in the ip
		if (MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			mwIp.setParameterValue("FootprintOK", Boolean.toString(FootprintTab.footprintOK));
		}

	}

	public void restore() {
		LOGGER.debug("restore");

		// Restore tab to the default values
		restoreTab();
	}

	// Apply changes to threads only
	public void refreshTheThreadsTable() {
		// Threads-only counterpart of apply(). It does not check stack sizes and does not touch
		// queues.
		LOGGER.debug("Apply changes to threads only");
		// Refresh the ip variables
		threadTable.addVariablesToIp(mwIp, "Threads");

		// Update ip parameters, but only if changes have to be considered
		if (somethingWasChanged) {
			String tasksKey = freeRTOS.getFirstKeyForTasks();
			threadTable.updateParameters(mwIp, tasksKey);
		}
	}

	/**
	 * Converts the task priorities from the API named by oldOne to FreeRTOS.apiInUse, which must
	 * already hold the new API. Switching to NATIVE converts nothing. An unknown new API matches
	 * no case, and the threads table is still refreshed.
	 */
	public void updateOnApiChange(String oldOne) {

		switch (FreeRTOS.apiInUse) {
		case "CMSIS_RTOS_V1":
			if (oldOne.equals("CMSIS_RTOS_V2")) {
				convertV2IntoV1();
			} else if (oldOne.equals("NATIVE")) {
				convertFreeRTOSIntoV1();
			} else {
				LOGGER.warn("unknown case: " + oldOne);
			}
			break;
		case "CMSIS_RTOS_V2":
			if (oldOne.equals("CMSIS_RTOS_V1")) {
				convertV1IntoV2();
			} else if (oldOne.equals("NATIVE")) {
				convertFreeRTOSIntoV2();
			} else {
				LOGGER.warn("unknown case: " + oldOne);
			}
			break;
		case "NATIVE":
			LOGGER.trace("case not managed!");
			break;

		}

		// Pushes the converted priorities to the IP. The parameters are only updated when a
		// conversion set somethingWasChanged.
		refreshTheThreadsTable();

	}

	// Convert FreeRTOS priorities into v1 ones
	public void convertFreeRTOSIntoV1() {
		List<String> updatedTasks = new ArrayList<>();

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String freeRTOSPriority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			String cmsisPriority = Conversion.getV1Priority(freeRTOSPriority);

			LOGGER.debug("Priority of task nb: " + i + " must be changed (" + freeRTOSPriority + " to "
					+ cmsisPriority);
			tableModel.setValueAt(cmsisPriority, i, TabsConstants.TASK_PRIORITY_COLUMN);
			updatedTasks.add(name);
		}

		somethingWasChanged = true;
		LOGGER.trace("Priority is to be updated for the following tasks: " + updatedTasks);
	}

	// Convert FreeRTOS priorities into v2 ones
	public void convertFreeRTOSIntoV2() {
		List<String> updatedTasks = new ArrayList<>();

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String freeRTOSPriority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			String cmsisV2Priority = Conversion.getV2Priority(freeRTOSPriority);

			LOGGER.debug("Priority of task nb: " + i + " must be changed (" + freeRTOSPriority + " to "
					+ cmsisV2Priority);
			tableModel.setValueAt(cmsisV2Priority, i, TabsConstants.TASK_PRIORITY_COLUMN);
			updatedTasks.add(name);
		}

		somethingWasChanged = true;
		LOGGER.trace("Priority is to be updated for the following tasks: " + updatedTasks);
	}

	// Convert v1 to v2 (i.e from osPriorityIdle to osPriorityLow)
	public void convertV1IntoV2() {
		List<String> updatedTasks = new ArrayList<>();

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();
		boolean somethingChanged = false;

		for (int i = 0; i < rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String cmsisV1Priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);

			if (cmsisV1Priority.equals("osPriorityIdle")) {
				// The minimum priority is now low instead of idle
				LOGGER.debug("Priority of task nb: " + i + " must be changed (idle no more available in v2)");
				tableModel.setValueAt("osPriorityLow", i, TabsConstants.TASK_PRIORITY_COLUMN);
				updatedTasks.add(name);
				somethingChanged = true;
			}
		}

		if (somethingChanged) {
			somethingWasChanged = true;
			LOGGER.trace("From V1 to V2, task priority has been updated for:  " + updatedTasks);
		}
	}

	// Convert v2 priorities into v1 ones
	public void convertV2IntoV1() {
		List<String> updatedTasks = new ArrayList<>();

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String v2Priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			String v1Priority = Conversion.toV1Priority(v2Priority);

			tableModel.setValueAt(v1Priority, i, TabsConstants.TASK_PRIORITY_COLUMN);
			updatedTasks.add(name);
		}

		somethingWasChanged = true;
		LOGGER.trace("From V2 to V1, task priority has been updated for: " + updatedTasks);
	}

	// For each task, check that its stack size is at least as big as
	// configMINIMAL_STACK_SIZE and not above its maximum.
	public void checkStackSize() {

		// Get minimal task size
		Parameter param = manager.getParam("configMINIMAL_STACK_SIZE");
		String minsize = param.getCurrentValue();
		int minimalStackSize = Integer.parseInt(minsize);

		boolean popupNeeded = false;
		List<String> updatedTasks = new ArrayList<>();

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		// Loop through the tasks
		for (int i = 0; i < rowCount; i++) {

			// Consider only the ones with a dynamic allocation type
			String size = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String allocationKind = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);

			LOGGER.info(allocationKind);

			// Manage Dynamic allocation type
			if ("Dynamic".equalsIgnoreCase(allocationKind)) {
				int stackSize = Integer.parseInt(size);
				LOGGER.warn(stackSize + " " + minimalStackSize);

				// Lower limit
				if (stackSize < minimalStackSize) {
					LOGGER.warn("Stack size of task nb: " + i + " must be updated (and increased)");
					tableModel.setValueAt(minsize, i, TabsConstants.TASK_STACK_SIZE_COLUMN);
					updatedTasks.add(name);
					popupNeeded = true;
				}

				// Upper limit
				double maxStackSize = param.getMax();
				LOGGER.warn("max value is: " + maxStackSize);
				// Both limits compare the size read before any rewrite, so one row can pass both
				// checks and appear twice in updatedTasks. Both branches write the
				// configMINIMAL_STACK_SIZE string.
				if ( maxStackSize < stackSize) {
					LOGGER.warn("Stack size of task nb: " + i + " must be updated (and decreased)");
					tableModel.setValueAt(minsize, i, TabsConstants.TASK_STACK_SIZE_COLUMN);
					updatedTasks.add(name);
					popupNeeded = true;
				}
			}
		}

		// Inform the user of the changes
		if (popupNeeded) {
			somethingWasChanged = true;
			String textToDisplay = "As configMINIMAL_STACK_SIZE was changed, stack size(s) in the Tasks table updated accordingly!\nUpdated task(s): "
					+ updatedTasks;
			String title = "Tasks table updated";
			this.setParentModalExclusion(this.getOwnerWindow());
			GuiUtils.showOptionDialog(this.getOwnerWindow(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
		}
	}

	// Save changes in the tables belonging to FreeRTOS
	private void updateTables() {
		LOGGER.debug("updateTables");
		freeRTOS.getThreadTable().update(threadTable.getModel());
		freeRTOS.getQueueTable().update(queueTable.getModel());
	}

	// Get tables from FreeRTOS
	public void setTables() {
		LOGGER.debug("setTables");

		// From the TimerSemaphore tab
		timerTable = freeRTOS.getTimerSemaphoreTab().getTimerTable();

		// From the Mutexes tab
		mutexTable = freeRTOS.getMutexesTab().getMutexTable();
		recursiveMutexTable = freeRTOS.getMutexesTab().getRecursiveMutexTable();
		binarySemaphoreTable = freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable();
		countingSemaphoreTable = freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable();
	}

	// Generate the UI
	@Override
	public Component getUI() {
		LOGGER.debug("getUI");

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// Tasks Panel
		tasksPanel = new JPanel();
		tasksPanel.setLayout(new BorderLayout());
		String tasksTableTitle = "Tasks";
		// The TasksTableTitle parameter, when defined, overrides the default "Tasks" title.
		Parameter param = manager.getParam("TasksTableTitle");
		if (param != null) {
			tasksTableTitle = param.getCurrentValue();
		}

		buildTasksPanel(threadTable, tasksTableTitle);

		// Queues Panel
		queuesPanel = new JPanel();
		queuesPanel.setLayout(new BorderLayout());
		String queuesTableTitle = "Queues";
		buildQueuesPanel(queueTable, queuesTableTitle);

		mainPanel.add(tasksPanel);
		mainPanel.add(queuesPanel);

		// No changes in the tab since no editing was done
		setSomethingWasChanged(false);

		return mainPanel;
	}

	// restore the tab
	private void restoreTab() {
		threadTable.removeAlItems();

		// Get minimal stack size
		Parameter p = freeRTOS.getParamManager().getParam("configMINIMAL_STACK_SIZE");
		String stackSize = p.getCurrentValue();

		// Restore single task
		String taskName = "defaultTask";
		String startFunctionName = "StartDefaultTask";

		switch (FreeRTOS.apiInUse) {
		case "CMSIS_RTOS_V1":
			threadTable.addItem(taskName, "osPriorityNormal", stackSize, startFunctionName, "Default", "NULL", "Dynamic", "NULL", "NULL");
			break;
		case "CMSIS_RTOS_V2":
			threadTable.addItem(taskName, "osPriorityNormal", stackSize, startFunctionName, "Default", "NULL", "Dynamic", "NULL", "NULL");
			break;
		case "NATIVE":
			threadTable.addItem(taskName, "1", stackSize, startFunctionName, "Default", "NULL", "Dynamic", "NULL", "NULL");
			break;
		default:
			LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
			break;
		}

		// Remove queues
		queueTable.removeAlItems();

		// Flag as changed
		setSomethingWasChanged(true);

		// Apply changes
		apply();
	}

	// Refresh the ip variables for queues and threads
	private void addVariablesToIP() {
		LOGGER.debug("addVariablesToIP");
		queueTable.addVariablesToIp(mwIp, "Queues");
		threadTable.addVariablesToIp(mwIp, "Threads");
	}

	private void updateIPParameters() {
		LOGGER.debug("updateIPParameters - " + somethingWasChanged);
		// Update ip parameters, but only if changes have to be considered
		if (somethingWasChanged) {
			String tasksKey = freeRTOS.getFirstKeyForTasks();
			String queuesKey = freeRTOS.getFirstKeyForQueues();
			threadTable.updateParameters(mwIp, tasksKey);
			queueTable.updateParameters(mwIp, queuesKey);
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

	private void buildTasksPanel(AbstractTable table, String panelName) {
		if (table == null)
			return;

		table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		table.setPreferredScrollableViewportSize(tasksPanel.getMaximumSize());
		table.setOpaque(true);

		// Add table header popup menu and addMouseListener
		table.addTableHeaderPopupMenu();
		// disable the first column header button (=Names)
		String firstColumnName = table.getColumnName(0);
		table.setTableHeaderEnable(table.getColumn(firstColumnName), false);

		// Manage listener(s) on the tasks table.
		// The table may already be connected to one of the listeners,
		// and an attempt to add a new one with the same behavior may result in
		// double calls to listener events.
		LOGGER.debug("existingListeners before: " + table.getMouseListeners().length);

		String tabClassName = this.getClass().getSimpleName();
		boolean listenerNeeded = true;

		// Any listener whose class name contains this tab's simple name counts as present. That
		// includes one added by an earlier instance of this tab, because the tables come from the
		// FreeRTOS plugin and outlive the tab. Anonymous listeners declared here get names like
		// "TasksAndQueuesTab$1", so they match.
		for (MouseListener listener : table.getMouseListeners()) {
			String listenerClass = listener.getClass().getName();

			// Check if the listener was originally created from this tab
			if (listenerClass.contains(tabClassName)) {
				listenerNeeded = false;
				break;
			}

		}

		if (listenerNeeded) {
			table.addMouseListener(threadMouseListener);
			LOGGER.debug("threadMouseListener added");
		}

		LOGGER.debug("existingListeners after: " + table.getMouseListeners().length);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		STScrollPane sequenceScroll = new STScrollPane(table);

		TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, panelName,
				TitledBorder.LEFT, TitledBorder.CENTER, TabsConstants.TITLE_FONT);
		sequenceScroll.setBorder(borderTemp);

		// Create UI for add and delete thread button
		addThreadButton = new JButton("Add");
		addThreadButton.addActionListener(listenerForAddThread);
		deleteThreadButton = new JButton("Delete");
		deleteThreadButton.addActionListener(listenerForDeleteThread);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(addThreadButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(deleteThreadButton);

		enableThreadButtons();

		// build the tab
		tasksPanel.add(sequenceScroll, BorderLayout.CENTER);
		tasksPanel.add(buttonPane, BorderLayout.PAGE_END);

	}

	/**
	 * Sets the lower bound of configMAX_TASK_NAME_LEN to the longest task name plus one, leaving
	 * room for the C string terminator. Example: the longest name "defaultTask" has 11 characters,
	 * so the minimum becomes 12. tableMax starts at 1, so the result is never below 2.
	 */
	private void adjustMinimumTaskLength() {
		RefParameter refParam = mwIp.getRefParameter("configMAX_TASK_NAME_LEN");
		double min = refParam.getMin();
		LOGGER.debug("adjustMinimumTaskLength: Min value for configMAX_TASK_NAME_LEN: " + min);

		// Get maximum task name length
		int tableMax = 1;
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			// Throws ClassCastException if a name cell is not a String, and NullPointerException
			// on a null name.
			String taskName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			int len = taskName.length();
			LOGGER.debug("taskName: " + taskName + " length: " + len);
			if (len > tableMax) {
				tableMax = len;
			}
		}

		refParam.setMin(1 + tableMax);
		LOGGER.debug("New min value for configMAX_TASK_NAME_LEN: " + refParam.getMin());
	}

	// See FreeRTOS method
	public void adjustMaxPriority() {
		freeRTOS.adjustMaxPriority(threadTable);
	}

	private void enableThreadButtons() {
		int rowCount = threadTable.getModel().getRowCount();
		// Delete stays disabled while only one task is left, because that task is the undeletable
		// row 0.
		boolean enableDeleteButton = rowCount > 1;

		deleteThreadButton.setEnabled(enableDeleteButton);
		addThreadButton.setEnabled(true);
	}

	// Unselect rows from other tables.
	// Thus allowing to have only one current row of all tables, with this row
	// matching a recent user action
	void unselectOtherTables(AbstractTable currentTable) {

		if (!(currentTable instanceof ThreadTable)) {
			threadTable.clearSelection();
		}

		if (!(currentTable instanceof QueueTable)) {
			queueTable.clearSelection();
		}

		if (!(currentTable instanceof TimerTable)) {
			timerTable.clearSelection();
		}

		if (!(currentTable instanceof BinarySemaphoreTable)) {
			mutexTable.clearSelection();
			recursiveMutexTable.clearSelection();
			binarySemaphoreTable.clearSelection();
		}

		if (!(currentTable instanceof CountingSemaphoreTable)) {
			countingSemaphoreTable.clearSelection();
		}
	}

	// Add New Thread listener
	private ActionListener listenerForAddThread = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent event) {
			LOGGER.debug("listenerForAddThread: ");
			List<Object> values = new ArrayList<>();

			// Generate default name for the thread
			String threadSuffix = getValidThreadSuffix();
			String threadName = "myTask" + threadSuffix;

			// Get default stack size.
			Parameter p = manager.getParam("configMINIMAL_STACK_SIZE");
			String size = p.getCurrentValue();
			
			// The list order is name, priority, stack size, start function, codegen option,
			// parameters, allocation, buffer, control block. It must match the column order the
			// dialog expects.
			values.add(threadName);

			// Set default priority
			switch (FreeRTOS.apiInUse) {
			case "CMSIS_RTOS_V1":
				values.add("osPriorityIdle");
				break;
			case "CMSIS_RTOS_V2":
				values.add("osPriorityLow");
				break;
			case "NATIVE":
				values.add("1");
				break;
			default:
				LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
				values.add("0");
			}

			values.add(size);
			values.add("StartTask" + threadSuffix);
			values.add("Default");
			values.add("NULL");

			// Set default allocation type (Static/Dynamic), according to the
			// current value of MEMORY_ALLOCATION

			if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)) {
				values.add("Static");
				values.add(threadName + "Buffer");
				values.add(threadName + "ControlBlock");
			} else {
				values.add("Dynamic");
				values.add("NULL");
				values.add("NULL");
			}

			EditThreadDialog dialogWindows = new EditThreadDialog(TasksAndQueuesTab.this, getOwnerWindow(), "New Task",
					values, manager);
			// show UI
			try {
				if (dialogWindows.isAddFlag()) {
					String name = dialogWindows.getThreadName();
					String priority = dialogWindows.getThreadPriority();
					String stackSize = dialogWindows.getThreadStackSize();
					String startFunction = dialogWindows.getThreadFunction();
					String option = dialogWindows.getCodegenOption();
					String parameters = dialogWindows.getParameters();
					String allocationOption = dialogWindows.getAllocationOption();
					String buffer = dialogWindows.getBuffer();
					String controlBlock = dialogWindows.getControlBlock();

					threadTable.addItem(name, priority, stackSize, startFunction, option, parameters,
							allocationOption, buffer, controlBlock);
					threadTable.revalidate();

					// Set before apply() so that updateIPParameters writes the new task.
					somethingWasChanged = true;
					adjustMinimumTaskLength();
					adjustMaxPriority();
					freeRTOS.updateFootprintStatus();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}
			} catch (Exception exception) {
				LOGGER.error("Exception due to the closing of the window");
			}

			enableThreadButtons();
		}
	};

	// Returns a suffix for a new thread name.
	// The number added as a suffix to "myTask" is such that it does not exist
	// elsewhere in the table
	protected String getValidThreadSuffix() {
		boolean foundInTable = false;
		boolean goOn = true;

		// Get the count of rows, and the current presence of the name in the
		// table
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();
		int rowNumber = rowCount + 1;
		String threadSuffix;// something in the form '02' or '15'
		if (rowNumber < 10) {
			threadSuffix = "0" + rowNumber;
		} else {
			threadSuffix = Integer.toString(rowNumber);
		}

		// Deal with the (unlikely) situation where the threadName under
		// construction
		// is already in use (e.g with myTask08 after myTask01 is erased)
		while (goOn) {
			// foundInTable is overwritten on every row, so the break is what keeps a match true
			// when the loop ends.
			for (int i = 0; i < rowCount; i++) {
				String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
				foundInTable = name.equalsIgnoreCase("myTask" + threadSuffix);

				// exit as soon as the name is found to be already used
				if (foundInTable) {
					break;
				}
			}

			// if necessary, consider a new threadName
			if (foundInTable) {
				rowNumber++;
				if (rowNumber < 10) {
					threadSuffix = "0" + rowNumber;
				} else {
					threadSuffix = Integer.toString(rowNumber);
				}
			} else {
				goOn = false;
			}
		}

		return threadSuffix;
	}

	// Delete Thread listener
	private ActionListener listenerForDeleteThread = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug("listenerForDeleteThread: ");

			String textToDisplay = "The selected thread will be deleted! ";
			String title = "Delete thread warning: ";

			int selectedRow = threadTable.getSelectedRow();

			// Row 0 holds the default task and can never be deleted. A missing selection (-1) is
			// ignored here as well.
			if (selectedRow > 0) {// The default task (row 0) cannot be deleted.
				 
				setParentModalExclusion(getOwnerWindow());
				final int answer;
				answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

				if (answer == JOptionPane.OK_OPTION) {
					threadTable.removeItem(selectedRow);
					threadTable.revalidate();
					somethingWasChanged = true;
					freeRTOS.updateFootprintStatus();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}

				enableThreadButtons();

				// The zero-row branch resets the lower bounds to their floors: 1 for
				// configMAX_TASK_NAME_LEN and 4 for configMAX_PRIORITIES. Otherwise the bounds are
				// recomputed from the remaining tasks.
				if (threadTable.getModel().getRowCount() == 0) {
					resetMinimumTaskLength();
					resetMinimumPriority();
				} else {
					adjustMinimumTaskLength();
					adjustMaxPriority();
				}
			}
		}

		// Reset the lower limit on the task length
		private void resetMinimumTaskLength() {

			RefParameter refParam = mwIp.getRefParameter("configMAX_TASK_NAME_LEN");
			refParam.setMin(1);

			double min = refParam.getMin();
			LOGGER.debug("min value for configMAX_TASK_NAME_LEN reset to: " + min);

		}

		// Reset the lower limit on the configMAX_PRIORITIES
		private void resetMinimumPriority() {

			RefParameter refParam = mwIp.getRefParameter("configMAX_PRIORITIES");
			refParam.setMin(4);

			double min = refParam.getMin();
			LOGGER.debug("min value for configMAX_PRIORITIES reset to: " + min);

		}
	};

	// Queue mouse listener
	private MouseAdapter queueMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			LOGGER.debug("queueMouseListener: mouseEvent = " + mouseEvent.paramString() + " "
					+ mouseEvent.getWhen());

			if ((lastMouseEvent != null) && (mouseEvent.getWhen() == lastMouseEvent.getWhen())) {
				LOGGER.debug("Event already handled. Skipped.");
			} else {
				lastMouseEvent = mouseEvent;
				if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
					if (mouseEvent.getClickCount() == 1) {
						LOGGER.debug("queueMouseListener: ONE CLICK");
						unselectOtherTables(queueTable);

					} else if (mouseEvent.getClickCount() == 2) {
						LOGGER.debug("queueMouseListener: DOUBLE CLICK");

						// Get queue information
						int selectedRow = queueTable.getSelectedRow();
						// A double click without a selected row opens no dialog.
						if (selectedRow >= 0) { // Only when a row is selected

							List<Object> rowValues = new ArrayList<>();

							TableModel tableModel = queueTable.getModel();
							// get column count or total columns
							int columnCount = tableModel.getColumnCount();
							for (int index = 0; index < columnCount; index++) {
								// get value one by one from QueueTable
								Object currentObject = tableModel.getValueAt(selectedRow, index);
								// add object to ArrayList
								rowValues.add(currentObject.toString());
							}

							EditQueueDialog dialogWindows = new EditQueueDialog(TasksAndQueuesTab.this,
									getOwnerWindow(), "Edit Queue", rowValues, tableModel, selectedRow);
							// show UI
							try {
								if (dialogWindows.isAddFlag()) {
									String name = dialogWindows.getQueueName();
									String size = dialogWindows.getQueueSize();
									String type = dialogWindows.getQueueType();
									String option = dialogWindows.getAllocationOption();
									String buffer = dialogWindows.getBuffer();
									String controlBlock = dialogWindows.getControlBlock();

									boolean changed = queueTable.editItem(selectedRow, name, size, type, option,
											buffer, controlBlock);

									if (changed) {
										LOGGER.debug("CHANGED: " + name + " " + size + " " + type);
										queueTable.revalidate();
										somethingWasChanged = true;
										MxSystem.MxFirePropertyChange("EventGuiEditConstant",
												"old value", "new value");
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
	};

	// Add New Queue listener
	private ActionListener listenerForAddQueue = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent event) {
			LOGGER.debug("listenerForAddQueue: ");
			List<Object> values = new ArrayList<>();

			// Generate default name for the queue
			String queueName = getValidQueueName();

			values.add(queueName);

			// Set default queue size
			values.add("16");

			// Set default queue type
			values.add("uint16_t");

			// Set default allocation type (Static/Dynamic), according to the
			// current value of MEMORY_ALLOCATION
			if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)) {
				values.add("Static");
				values.add(queueName + "Buffer");
				values.add(queueName + "ControlBlock");
			} else {
				values.add("Dynamic");
				values.add("NULL");
				values.add("NULL");
			}

			EditQueueDialog dialogWindows = new EditQueueDialog(TasksAndQueuesTab.this, getOwnerWindow(), "New Queue",
					values);

			try {
				if (dialogWindows.isAddFlag()) {
					String name = dialogWindows.getQueueName();
					String size = dialogWindows.getQueueSize();
					String type = dialogWindows.getQueueType();
					String option = dialogWindows.getAllocationOption();
					String buffer = dialogWindows.getBuffer();
					String controlBlock = dialogWindows.getControlBlock();

					queueTable.addItem(name, size, type, option, buffer, controlBlock);
					queueTable.revalidate();
					somethingWasChanged = true;
					freeRTOS.updateFootprintStatus();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}
			} catch (Exception exception) {
				LOGGER.error("Exception due to the closing of the window");
			}

			enableQueueButtons();
		}
	};

	// Delete Queue listener
	private ActionListener listenerForDeleteQueue = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug("listenerForDeleteQueue: ");

			String textToDisplay = "The selected queue will be deleted! ";
			String title = "Delete queue warning: ";
			int selectedRow = queueTable.getSelectedRow();

			// Unlike tasks, any selected queue row can be deleted, including row 0.
			if (selectedRow != -1) {

				setParentModalExclusion(getOwnerWindow());
				final int answer;
				answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

				if (answer == JOptionPane.OK_OPTION) {
					queueTable.removeItem(selectedRow);
					queueTable.revalidate();
					somethingWasChanged = true;
					freeRTOS.updateFootprintStatus();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}

				enableQueueButtons();
			}
		}
	};

	private void buildQueuesPanel(AbstractTable table, String panelName) {
		if (table == null)
			return;

		table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		table.setPreferredScrollableViewportSize(queuesPanel.getMaximumSize());
		table.setOpaque(true);

		// Add table header popup menu and addMouseListener
		table.addTableHeaderPopupMenu();
		// disable the first column header button (=Names)
		String firstColumnName = table.getColumnName(0);
		table.setTableHeaderEnable(table.getColumn(firstColumnName), false);

		// Manage listener(s) on the queues table.
		// The table may already be connected to one of the listeners,
		// and an attempt to add a new one with the same behavior may result in
		// double calls to listener events.
		LOGGER.debug("existingListeners before: " + table.getMouseListeners().length);

		String tabClassName = this.getClass().getSimpleName();
		boolean listenerNeeded = true;

		// Same duplicate check as the tasks table. Any listener class declared inside this tab
		// blocks adding queueMouseListener.
		for (MouseListener listener : table.getMouseListeners()) {
			String listenerClass = listener.getClass().getName();

			// Check if the listener was originally created from this tab
			if (listenerClass.contains(tabClassName)) {
				listenerNeeded = false;
				break;
			}
		}

		if (listenerNeeded) {
			table.addMouseListener(queueMouseListener);
			LOGGER.debug("queueMouseListener added");
		}

		LOGGER.debug("existingListeners after: " + table.getMouseListeners().length);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		STScrollPane sequenceScroll = new STScrollPane(table);

		TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, panelName,
				TitledBorder.LEFT, TitledBorder.CENTER, TabsConstants.TITLE_FONT);
		sequenceScroll.setBorder(borderTemp);

		// Create UI for add and delete queue button
		addQueueButton = new JButton("Add");
		addQueueButton.addActionListener(listenerForAddQueue);
		deleteQueueButton = new JButton("Delete");
		deleteQueueButton.addActionListener(listenerForDeleteQueue);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(addQueueButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(deleteQueueButton);

		enableQueueButtons();

		// build the tab
		queuesPanel.add(sequenceScroll, BorderLayout.CENTER);
		queuesPanel.add(buttonPane, BorderLayout.PAGE_END);

	}

	private void enableQueueButtons() {
		int rowCount = queueTable.getModel().getRowCount();
		// Queues may be emptied entirely, so Delete is enabled as soon as one row exists. The
		// tooltip explains why it is disabled.
		boolean enableDeleteButton = rowCount > 0;

		deleteQueueButton.setEnabled(enableDeleteButton);
		addQueueButton.setEnabled(true);
		if (enableDeleteButton) {
			deleteQueueButton.setToolTipText("");
		} else {
			deleteQueueButton.setToolTipText("The queues table is empty!");
		}
	}

	// Suggest a name for the queue that does not already exist in the queue name table
	protected String getValidQueueName() {
		boolean foundInTable = false;
		boolean goOn = true;

		// Get the count of rows, and the current presence of the name in the
		// table
		TableModel tableModel = queueTable.getModel();
		int rowCount = tableModel.getRowCount();
		int rowNumber = rowCount + 1;
		String queueName;// something in the form 'myQueue02' or 'myQueue15'
		if (rowNumber < 10) {
			queueName = "myQueue0" + rowNumber;
		} else {
			queueName = "myQueue" + rowNumber;
		}

		// Deal with the (unlikely) situation where the queueName under
		// construction
		// is already in use (e.g with myQueue08 after myQueue01 is erased)
		while (goOn) {
			for (int i = 0; i < rowCount; i++) {
				String name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
				foundInTable = queueName.equalsIgnoreCase(name);

				// exit as soon as the name is found to be already used
				if (foundInTable) {
					break;
				}
			}

			// if necessary, consider a new queueName
			if (foundInTable) {
				rowNumber++;
				if (rowNumber < 10) {
					queueName = "myQueue0" + rowNumber;
				} else {
					queueName = "myQueue" + rowNumber;
				}
			} else {
				goOn = false;
			}
		}

		return queueName;
	}

	// Remove listeners from the tab
	protected void removeListeners() {
		LOGGER.debug("removeListeners");

		// Thread panel
		addThreadButton.removeActionListener(listenerForAddThread);
		deleteThreadButton.removeActionListener(listenerForDeleteThread);
		threadTable.removeMouseListener(threadMouseListener);

		// Queues panel
		addQueueButton.removeActionListener(listenerForAddQueue);
		deleteQueueButton.removeActionListener(listenerForDeleteQueue);
		queueTable.removeMouseListener(queueMouseListener);

	}

	/**
	 * NO_EXCLUDE keeps the owner window under the modal option dialog that follows, so it cannot
	 * be used until the dialog closes.
	 */
	private void setParentModalExclusion(Window parentWindow) {
		parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
	}

	// Turn static threads and queues into dynamic ones
	public void updateStaticObjects() {
		somethingWasChanged = true;

		updateStaticThreads();
		updateStaticQueues();
	}

	private void updateStaticThreads() {

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);

			// Change only static objects
			if (allocation.equals("Static")) {
				tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.TASK_BUFFER_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

				// Reset the stack size to configMINIMAL_STACK_SIZE
				Parameter p = manager.getParam("configMINIMAL_STACK_SIZE");
				String size = p.getCurrentValue();
				tableModel.setValueAt(size, rowIndex, TabsConstants.TASK_STACK_SIZE_COLUMN);
			}
		}

	}

	// Change the type for queues
	private void updateStaticQueues() {
		TableModel tableModel = queueTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);

			// Change only static objects
			if (allocation.equals("Static")) {
				tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.QUEUE_BUFFER_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
			}
		}
	}

	/**
	 * Turns dynamic threads and queues into static ones. The change flag is raised even if no row
	 * was dynamic.
	 */
	public void updateDynamicObjects() {
		somethingWasChanged = true;

		updateDynamicThreads();
		updateDynamicQueues();
	}

	private void updateDynamicThreads() {

		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String rowName = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_NAME_COLUMN);
			String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);

			// Change only non static objects
			if (allocation.equals("Dynamic")) {
				tableModel.setValueAt("Static", rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);
				tableModel.setValueAt(rowName + "Buffer", rowIndex, TabsConstants.TASK_BUFFER_COLUMN);
				tableModel.setValueAt(rowName + "ControlBlock", rowIndex, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

				int ramSize = MxSystem.getMxMcu().getRam();
				LOGGER.debug("RAM SIZE: " + ramSize);
			}
		}
	}

	private void updateDynamicQueues() {
		TableModel tableModel = queueTable.getModel();
		int rowCount = tableModel.getRowCount();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String queueName = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_NAME_COLUMN);
			String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);

			// Change only non static objects
			if (allocation.equals("Dynamic")) {
				tableModel.setValueAt("Static", rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);
				tableModel.setValueAt(queueName + "Buffer", rowIndex, TabsConstants.QUEUE_BUFFER_COLUMN);
				tableModel.setValueAt(queueName + "ControlBlock", rowIndex, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
			}
		}
	}

}
