package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class EditThreadDialog extends AbstractEditDialog {

	private static final Logger LOGGER = LogManager.getLogger(EditThreadDialog.class.getName());

	private static final long serialVersionUID = -6349975615562478068L;

	// constant for displaying the list of valid values
	private static final String VALID_VALUES_RANGE = "Range of valid values: ";

	// text field holding the task name
	private JTextField taskName;

	// text field holding the task stack size
	private JFormattedTextField threadStackSize;

	// text field holding the task function
	private JTextField threadFunction;

	// the combo box with all possible task priorities (as strings, and for CMSIS RTOS V1 or V2)
	private JComboBox<String> priorityBox;

	// range from 0 to max allowed by the FreeRTOS configuration with further error detection (for
	// the native API!)
	private JFormattedTextField priorityField;

	// the list of all possible strings to populate the combo box with all task priorities
	private List<String> priorities = new ArrayList<>();

	// the code generation option chosen for the task (multiple choice)
	private JComboBox<String> optionBox;

	// the list of strings for the combo box with code generation options
	private List<String> codegenOptions = new ArrayList<>();

	// last correct value of the thread name is saved in case of invalid entry
	private String nameSaved = "";

	// last correct value of the thread function is saved in case of invalid entry
	private String functionSaved = "";

	// last correct value of the stack size, restored in case of invalid entry
	private int stackSizeSaved = 0;

	// value that is replaced by previous correct one when incorrect
	private int stackSizeBeforeRevert;

	// flag set to true when a stack size value was reverted
	private boolean stackSizeReverted = false;

	// FreeRTOS configuration items, intialized at object creation
	private int taskNameLength;

	private int maxPriorities;

	private int totalHeapSize;

	private int minimalStackSize;

	// a quarter of the total heap size (Total heap size /4 ), for a rough check of validity
	private int availableHeapSize;

	// the read-only list of all possible allocation options (dynamic, static or both, depending
	// on the MEMORY_ALLOCATION parameter)
	private List<String> allocationOptions = new ArrayList<>();

	// the allocation option chosen for the task (multiple choice). It is read-only and has to be
	// initialized with the correct content: static, dynamic or both
	private JComboBox<String> allocationBox;

	// text field of UI, where user can enter task CONTROL BLOCK name (osStaticThreadDef_t)
	private JTextField controlBlock;

	// last correct value of control block name we can go back to
	private String previousControlBlock;

	// text field of UI, where user can enter task BUFFER name
	private JTextField buffer;

	// last correct value of the buffer we can go back to
	private String previousBuffer;

	// text field of UI, where user can enter parameters for the task
	private JTextField parameterField;

	// last correct value of the parameter we can go back to
	private String previousParameter;

	// when changing the allocation option, the tooltip of the JLabel giving the stack size has
	// to change
	private JLabel stackSizeLabel;

	// RAM size in words
	private int mcuRamSize;

	// last valid priority as an integer in the range [0 .. max_priority-1] (native API only)
	private int prioritySaved = 0;

	// if a priority value was reverted
	private boolean priorityReverted = false;

	// only useful for native API: value 'priorityBeforeRevert' is saved before revert becomes true
	private int priorityBeforeRevert;

	// event handler to display the buffer and control block names in case the user selects the
	// "Static" allocation option
	private ItemListener listenerForAllocationBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final String selection = (String) e.getItem();
				if (selection.equalsIgnoreCase("Dynamic")) {
					// Reset fields of dialog panel to their default value
					buffer.setText("NULL");
					buffer.setEnabled(false);
					controlBlock.setText("NULL");
					controlBlock.setEnabled(false);
					stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE"
							+ " and &lt;= configTOTAL_HEAP_SIZE/4" + "<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
					threadStackSize.setText(Integer.toString(minimalStackSize));
					threadStackSize.setToolTipText(
							VALID_VALUES_RANGE + minimalStackSize + " .. " + availableHeapSize);
				} else {
					// Set buffer & TCB fields to user-friendly values, without dialog reset
					buffer.setEnabled(true);
					// The names are derived from the current task name. For example, "defaultTask"
					// gives "defaultTaskBuffer" and "defaultTaskControlBlock". They are also
					// stored as the revert values so the verifiers fall back to them.
					buffer.setText(taskName.getText() + "Buffer");
					previousBuffer = buffer.getText();
					controlBlock.setEnabled(true);
					controlBlock.setText(taskName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();
					stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= mcu ramSize"
							+ "<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
					// Switching to Static leaves the stack size text as it is; only the stated
					// upper bound changes to the RAM size.
					threadStackSize.setToolTipText(
							VALID_VALUES_RANGE + minimalStackSize + " .. " + mcuRamSize);
				}
			}
		}
	};

	// item listener of the priority combo box (no check is performed on selection)
	private ItemListener listenerForPriorityBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
			}
		}
	};

	// An InputVerifier is a control that is responsible for validating input strings typed by the
	// user, to avoid wrong inputs for task name

	// This method is called when focus is lost in the task name text field
	private InputVerifier nameVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Task name cannot be empty and cannot be "NULL";
			// it cannot start with a digit but can contain digits ]0-9] ; cannot contain forbidden
			// characters
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))
					|| !text.equals(validValue)) {
				// Two possible cases:
				// 1) the name is OK (not empty) but contains an invalid character
				// 2) the name is empty, is "NULL" or begins with a digit
				// 'text' is reverted on the top level with the previous value
				source.setText(nameSaved);
			} else {
				// Check if the entered text is a C keyword or a FreeRTOS keyword

				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					// 3) the text corresponds to a C keyword or a FreeRTOS keyword
					source.setText(nameSaved); // the string is reverted to previous correct value,
												// saved for instance
				} else {
					// valid string is saved as it will allow us to rewind to previous value
					// 'nameSaved'

					// no mater what tasknameLength is, the string is limited to the max allowed
					// characters
					// FreeRTOS allows (taskNameLength -1 characters) !
					if (text.length() > (taskNameLength - 1)) {
						nameSaved = text.substring(0, taskNameLength - 1);
						source.setText(nameSaved);
					} else {
						nameSaved = text;
					}
				}

			}
			// Every verifier returns true, so focus always leaves the field. Invalid input is
			// handled by restoring the last accepted value instead of blocking focus.
			return true;
		}
	};

	// This method is called when focus is lost in the task function text field
	private InputVerifier functionVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			// Remove all authorized characters (not punctuations) and see what remains
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Function name cannot be empty and cannot be "NULL";
			// it cannot start with a digit but can contain digits ]0-9] ; cannot contain forbidden
			// characters
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))
					|| !text.equals(validValue)) {
				// Two possible cases:
				// 1) the text is OK (is not empty) but contains an invalid character
				// 2) the text is empty, is "NULL" or begins with a digit
				// 'text' is reverted on the top level with the previous value
				source.setText(functionSaved);
			} else {
				// Check if the entered text is a C keyword or a FreeRTOS keyword

				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					// 3) the text corresponds to a C keyword or a FreeRTOS keyword
					source.setText(functionSaved); // the string is reverted to previous correct
													// value, saved for instance
				} else {
					// valid string (not empty and contains authorized characters) is saved as it
					// will allow us to
					// revert to previous value 'functionSaved'
					functionSaved = text;
				}

			}
			return true;
		}
	};

	// This method is called when focus is lost in the task BUFFER text field
	private InputVerifier bufferVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			// Remove all authorized characters (not punctuations) and see what remains
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Buffer name cannot be empty and cannot be "NULL";
			// it cannot start with a digit but can contain digits ]0-9] ; cannot contain forbidden
			// characters
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))
					|| !text.equals(validValue)) {
				// Two possible cases:
				// 1) the text is OK (is not empty) but contains an invalid character
				// 2) the text is empty, is "NULL" or begins with a digit
				// 'text' is reverted on the top level with the previous value
				source.setText(previousBuffer);
			} else {
				// Check if the entered text is a C keyword or a FreeRTOS keyword

				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					// 3) the text corresponds to a C keyword or a FreeRTOS keyword
					source.setText(previousBuffer); // the string is reverted to previous correct
													// value, saved for instance
				} else {
					// valid string is saved as it will allow us to rewind to previous value
					// 'previousBuffer'
					previousBuffer = text;
				}

			}
			return true;
		}
	};

	// This method is called when focus is lost in the task control block text field
	private InputVerifier controlBlockVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			// Remove all authorized characters (not punctuations) and see what remains
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Control block name cannot be empty and cannot be "NULL";
			// it cannot start with a digit but can contain digits ]0-9] ; cannot contain forbidden
			// characters
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))
					|| !text.equals(validValue)) {
				// Two possible cases:
				// 1) the text is OK (is not empty) but contains an invalid character
				// 2) the text is empty, is "NULL" or begins with a digit
				// 'text' is reverted on the top level with the previous value
				source.setText(previousControlBlock);
			} else {
				// Check if the entered text is a C keyword or a FreeRTOS keyword

				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					// 3) the text corresponds to a C keyword or a FreeRTOS keyword
					source.setText(previousControlBlock); // the string is reverted to previous
															// correct value, saved for instance
				} else {
					// valid string is saved as it will allow us to rewind to previous value
					// 'previousControlBlock'
					previousControlBlock = text;
				}

			}
			return true;
		}
	};

	// This method is called when focus is lost in the task parameter text field. No check on the
	// parameter name, except for emptyness, but take into account the possibility of multiple
	// parameters
	private InputVerifier parameterVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();

			// Parameter name cannot be empty
			// Keep the possibility of multiple parameters, cannot check their charset
			String validValue = StringUtils.replace(text, " ", "");
			if (validValue.isEmpty()) {
				// The text is empty
				// 'text' is reverted on the top level with the previous value
				source.setText(previousParameter);
			} else {
				// valid string is saved as it will allow us to rewind to previous value
				// 'previousParameter'
				previousParameter = text;
			}
			return true;
		}
	};

	public EditThreadDialog(UserObjectsTab parent, Window aFrame, String aTitle,
			List<Object> values, ParamManager paramManager) {

		super(aFrame, aTitle);
		this.parentTab = parent;
		this.windowName = aTitle;
		// A new task has no table row. checkEditedObjectIsValid reads tableModel and selectedRow,
		// so it must never run for this constructor; the "New Task" title keeps it out.
		tableModel = null; // there is no table model here
		selectedRow = -1; // not cared about in "New Task" dialog
		codegenOptions.add("Default");
		codegenOptions.add("As external");
		codegenOptions.add("As weak");
		commonInit(aFrame, values, paramManager);
		LOGGER.debug(FreeRTOS.apiInUse);
	}

	public EditThreadDialog(UserObjectsTab parent, Window aFrame, String aTitle,
			List<Object> values, ParamManager paramManager, TableModel model, int row) {

		super(aFrame, aTitle);
		this.parentTab = parent;
		windowName = aTitle;
		tableModel = model;
		selectedRow = row;
		codegenOptions.add("Default");
		// "As external" is offered only for rows after the first. If row 0 stores "As external",
		// findOptionIndex finds no match and falls back to "Default".
		if (row > 0) {
			codegenOptions.add("As external");
		}
		codegenOptions.add("As weak");
		commonInit(aFrame, values, paramManager);
	}

	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		return parentTab.isAllocationCompatibleWithGUI();
	}

	// Methods to initialise the dialog panel
	private void commonInit(Window aFrame, List<Object> values, ParamManager paramManager) {
		// Populate allocation options, based on the MEMORY_ALLOCATION parameter
		if (isAllocationCompatibleWithGUI()) {
			String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
			switch (allocationOption) {
				case CommonConstants.ONLY_DYNAMIC:
					allocationOptions.add("Dynamic");
					break;
				case CommonConstants.ONLY_STATIC:
					allocationOptions.add("Static");
					break;
				case CommonConstants.BOTH_DYNAMIC_AND_STATIC:
					allocationOptions.add("Dynamic");
					allocationOptions.add("Static");
					break;
				default:
					// unexpected value: no allocation option added
					break;
			}
		}

		// retrieve FreeRTOS configuration parameters ONCE AND FOR ALL! Those won't change
		taskNameLength = parentTab.getParameterValue("configMAX_TASK_NAME_LEN");
		maxPriorities = parentTab.getParameterValue("configMAX_PRIORITIES");
		totalHeapSize = parentTab.getParameterValue("configTOTAL_HEAP_SIZE");
		minimalStackSize = parentTab.getParameterValue("configMINIMAL_STACK_SIZE");
		setAvailableHeapSize();
		setMcuRamSize();
		// The priority list must be filled before buildPanel, which copies it into the combo box.
		initPriorities();
		// listenerForOK must exist before buildPanel attaches it to the OK button.
		initListeners();
		buildPanel(values);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(aFrame);
		setVisible(true);
	}

	// Methods to get the current values of different items in the thread dialog
	// returns the value of the task name text field
	public String getThreadName() {
		return taskName.getText();
	}

	// returns the chosen priority
	public String getThreadPriority() {
		String result;

		// Only the control built for the API in use exists: priorityField for "NATIVE",
		// priorityBox for the CMSIS versions.
		if (FreeRTOS.apiInUse.equals("NATIVE")) {
			result = priorityField.getText();
		} else {
			result = (String) priorityBox.getSelectedItem();
		}
		return result;
	}

	// returns the value of the text field (that can be changed by the user)
	public String getThreadStackSize() {
		return threadStackSize.getText();
	}

	// returns the value of the task function text field
	public String getThreadFunction() {
		return threadFunction.getText();
	}

	// returns the chosen option
	public String getCodegenOption() {
		String result = "Default";

		// optionBox is built only when this check passes, so "Default" is the value when the
		// option is not shown.
		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			result = (String) optionBox.getSelectedItem();
		}
		return result;
	}

	// returns the string introduced by the user to be passed as a parameter to the new task
	// function
	// NULL is returned for older IOC file, not supporting the presence of this field
	public String getParameters() {

		String result = "NULL";
		// parameterField is created only when parameters are supported.
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			result = parameterField.getText();
		}
		return result;
	}

	// returns the chosen allocation option (static or dynamic)
	// 'Dynamic' is returned for older IOC file, not supporting the presence of 'static' definition
	@Override
	public String getAllocationOption() {

		String result = "Dynamic";
		// allocationBox exists only in this case; otherwise every task reports dynamic allocation.
		if (isAllocationCompatibleWithGUI()) {
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}

	/**
	 * @return the 'Buffer' field that will be used for the thread STATIC allocation
	 */
	public String getBuffer() {
		String result = "NULL";
		if (isAllocationCompatibleWithGUI()) {
			result = buffer.getText();
		}
		return result;
	}

	@Override
	public String getControlBlock() {
		String result = "NULL";
		if (isAllocationCompatibleWithGUI()) {
			result = controlBlock.getText();
		}
		return result;
	}

	private void initListeners() {
		listenerForOK = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// If the stack size was reverted, informs the user and keeps the dialog
				// panel open
				if (stackSizeReverted) {
					final String textToDisplay = "Out of range value detected for stack size : "
							+ stackSizeBeforeRevert + "\nBack to previous value : "
							+ stackSizeSaved;
					final String title = "Stack size value reverted";
					GuiUtils.showOptionDialog(EditThreadDialog.this.getParent(), textToDisplay, title,
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
							TabsConstants.ICON_IMAGE);
					// The dialog stays open after the warning. The flag is cleared so that the
					// next OK press moves on to the remaining checks.
					stackSizeReverted = false;
				}
				// Same for a priority out of range (native API only)
				else if (priorityReverted) {
					final String textToDisplay = "Out of range value detected for priority : "
							+ priorityBeforeRevert + "\nBack to previous value : " + prioritySaved;
					GuiUtils.showOptionDialog(EditThreadDialog.this.getParent(), textToDisplay,
							"Priority value reverted", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
							TabsConstants.ICON_IMAGE);
					priorityReverted = false;
				}
				// Data validation: the fields of this dialog (name, function, buffer or
				// control block) must not share the same name
				else if (!checkMultipleNames()) {
					final String textToDisplay = "Different fields cannot have the same name!";
					final String title = "Multiple definition error";
					GuiUtils.showOptionDialog(EditThreadDialog.this.getParent(), textToDisplay, title,
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
							TabsConstants.ICON_IMAGE);
				}
				// Check the new or edited task against the already defined objects
				else {

					// The dialog title selects the check. Only "New Task" and "Edit Task" are
					// handled; any other title only logs an error and leaves the dialog open.
					switch (windowName) {
						case "New Task":
							checkNewObjectIsValid();
							break;

						case "Edit Task":
							checkEditedObjectIsValid();
							break;

						default:
							LOGGER.error("Unexpected case in EditThreadDialog.listenerForOK");
							break;
					}
				}
			}
		};

	}

	@Override
	protected boolean checkMultipleNames() {
		boolean result = true;
		List<String> names = new ArrayList<>();
		names.add(taskName.getText());
		names.add(threadFunction.getText());

		// Buffer and control block names take part only under static allocation. Under dynamic
		// allocation they hold "NULL" and are ignored.
		if (isAllocationCompatibleWithGUI()) {
			String allocation = getAllocationOption();

			if (allocation.equals("Static")) {
				names.add(buffer.getText());
				names.add(controlBlock.getText());
			}
		}

		// Sorting puts equal names next to each other, so one pass over neighbours finds any
		// duplicate. For example, [t1, f, t1] becomes [f, t1, t1].
		Collections.sort(names);

		for (int i = 0; i < names.size() - 1; i++) {
			String current = names.get(i);

			// Equal "NULL" entries are not counted as duplicates.
			if (current.equals(names.get(i + 1)) && !current.equals("NULL")) {
				result = false;
				break;
			}
		}
		return result;
	}

	// For a new thread, check the task name, function name and possibly the buffer and control
	// block are different from those already existing. If not, will close the dialog normally.
	// Otherwise, will inform the user that the thread name already exists and nothing is added
	@Override
	protected void checkNewObjectIsValid() {
		// check task name and function name
		String threadName = taskName.getText();
		String functionName = threadFunction.getText();
		String bufferName = "";
		String controlBlockName = "";
		// the four following variables could be a simple boolean,
		// allows to distinguish different situations in the next if-else cascade if required
		boolean validName1 = parentTab.checkNameIsValid(threadName);
		boolean validName2 = parentTab.checkFunctionNameIsValid(functionName);
		boolean validName3 = true;
		boolean validName4 = true;

		// check buffer and TCB names when the allocation option is supported
		if (isAllocationCompatibleWithGUI()) {
			bufferName = buffer.getText();
			controlBlockName = controlBlock.getText();
			validName3 = parentTab.checkNameIsValid(bufferName);
			validName4 = parentTab.checkNameIsValid(controlBlockName);
		}

		// The popup names the first conflicting name, in the order: task, function, buffer,
		// control block.
		if (!validName1) {
			displayMultipleDefinitionPopUp(threadName);
		} else if (!validName2) {
			displayMultipleDefinitionPopUp(functionName);
		} else if (!validName3) {
			displayMultipleDefinitionPopUp(bufferName);
		} else if (!validName4) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else { // ok to create new item
			setAddFlag(true);
			dispose();
		}
	}

	// check new field is allowed vs the stock of already defined objects
	@Override
	protected void checkEditedObjectIsValid() {
		// check task name and function name
		// -------------------------------------------------------
		String threadName = taskName.getText();
		String functionName = threadFunction.getText();
		String nameToDisplay = null;

		// Retrieve the current values of the edited row: need to check whether they are the
		// same as the current edited fields and in case of difference, check that new values
		// are not already used in the table
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_NAME_COLUMN);
		String oldFctName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_START_FUNCTION_COLUMN);

		boolean validName = true;

		// Only fields that differ from the edited row are checked against the table, so a task
		// keeping its own names does not collide with itself.
		if (!oldName.equals(threadName)) {
			validName = parentTab.checkNameIsValid(threadName);
			nameToDisplay = threadName;
		}

		if (validName) {
			if (!oldFctName.equals(functionName)) {
				validName = parentTab.checkFunctionNameIsValid(functionName);
				// Once a check fails, the later checks are skipped. nameToDisplay then holds the
				// name that failed.
				nameToDisplay = functionName;
			}
		}

		// check buffer and TCB names when the allocation option is supported
		// -------------------------------------------------------------------------
		if (validName && isAllocationCompatibleWithGUI()) {
			String bufferName = buffer.getText();
			String controlBlockName = controlBlock.getText();

			// Retrieve the buffer and control block name from the edited row
			String oldBufferName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_BUFFER_COLUMN);
			String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

			// Check whether the modified fields are the same as the current edited fields
			// and if they change, check whether they exist or not in the table
			if (!oldBufferName.equals(bufferName)) {
				validName = parentTab.checkNameIsValid(bufferName);
				nameToDisplay = bufferName;
			}

			if (validName) {
				if (!oldControlBlockName.equals(controlBlockName)) {
					validName = parentTab.checkNameIsValid(controlBlockName);
					nameToDisplay = controlBlockName;
				}
			}
		}

		if (validName) {
			setAddFlag(true);
			dispose();
		} else {
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}

	// Loose upper bound for the stack size with dynamic allocation: configTOTAL_HEAP_SIZE/4
	private void setAvailableHeapSize() {
		// Integer division truncates. For example, a heap of 15360 gives a bound of 3840 and a
		// heap of 15363 gives 3840 as well. This bound applies only while the allocation option is
		// "Dynamic".
		availableHeapSize = totalHeapSize / 4;
	}

	// Static allocation: maximum stack size will be bounded by the size of the chip's RAM !
	// When using 'static' allocation, user will not be able to define a stack size outside
	// that range: [minimalStackSize, MAX RAM SIZE]
	private void setMcuRamSize() {
		int ramInKB = MxSystem.getMxMcu().getRam();
		LOGGER.info("RAM SIZE (in KB): " + ramInKB);
		// One KB is 1024 bytes, which is 256 words of 4 bytes, so the RAM in KB times 256 gives
		// words. For example, 128 KB gives 32768 words, which is the static-allocation upper bound
		// for the stack size.
		mcuRamSize = ramInKB * 256; // in words! (each word is 32 bits=4 bytes)
		LOGGER.info("RAM SIZE (in words): " + mcuRamSize);
	}

	@Override
	protected void buildPanel(List<Object> values) {
		setLayout(new BorderLayout());
		buildChoicesPanel(values);
		add(choicesPanel, BorderLayout.CENTER);
		JPanel panelButtons = new JPanel();
		btnOK = new JButton("OK");
		btnOK.addActionListener(listenerForOK);
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(listenerForCancel);
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		add(panelButtons, BorderLayout.SOUTH);
	}

	private void initPriorities() {
		// Depending on the API in use, the priorities names may change
		switch (FreeRTOS.apiInUse) {
			case "CMSIS_RTOS_V1":
				initPrioritiesV1();
				break;
			case "CMSIS_RTOS_V2":
				initPrioritiesV2();
				break;
			// NATIVE deliberately falls through to the default branch and only logs, because the
			// native priority field needs no list.
			case "NATIVE":
				// NATIVE API for FreeRTOS: nothing to do here, field is a formatted text field
			default:
				LOGGER.debug("No need to fill in the priorities for: " + FreeRTOS.apiInUse);
				break;
		}

	}

	// CMSIS RTOS V1
	private void initPrioritiesV1() {
		priorities.add("osPriorityIdle");

		// The V1 list holds min(configMAX_PRIORITIES, 7) entries and always includes
		// osPriorityIdle. For example, maxPriorities 5 gives Idle through AboveNormal.
		if (maxPriorities > 1) {
			priorities.add("osPriorityLow");
		}
		if (maxPriorities > 2) {
			priorities.add("osPriorityBelowNormal");
		}
		if (maxPriorities > 3) {
			priorities.add("osPriorityNormal");
		}
		if (maxPriorities > 4) {
			priorities.add("osPriorityAboveNormal");
		}
		if (maxPriorities > 5) {
			priorities.add("osPriorityHigh");
		}
		if (maxPriorities > 6) {
			priorities.add("osPriorityRealtime");
		}
	}

	// CMSIS RTOS V2
	private void initPrioritiesV2() {
		priorities.add("osPriorityLow");
		priorities.add("osPriorityLow1");
		priorities.add("osPriorityLow2");
		priorities.add("osPriorityLow3");
		priorities.add("osPriorityLow4");
		priorities.add("osPriorityLow5");
		priorities.add("osPriorityLow6");
		priorities.add("osPriorityLow7");
		priorities.add("osPriorityBelowNormal");
		priorities.add("osPriorityBelowNormal1");
		priorities.add("osPriorityBelowNormal2");
		priorities.add("osPriorityBelowNormal3");
		priorities.add("osPriorityBelowNormal4");
		priorities.add("osPriorityBelowNormal5");
		priorities.add("osPriorityBelowNormal6");
		priorities.add("osPriorityBelowNormal7");
		priorities.add("osPriorityNormal");
		priorities.add("osPriorityNormal1");
		priorities.add("osPriorityNormal2");
		priorities.add("osPriorityNormal3");
		priorities.add("osPriorityNormal4");
		priorities.add("osPriorityNormal5");
		priorities.add("osPriorityNormal6");
		priorities.add("osPriorityNormal7");
		priorities.add("osPriorityAboveNormal");
		priorities.add("osPriorityAboveNormal1");
		priorities.add("osPriorityAboveNormal2");
		priorities.add("osPriorityAboveNormal3");
		priorities.add("osPriorityAboveNormal4");
		priorities.add("osPriorityAboveNormal5");
		priorities.add("osPriorityAboveNormal6");
		priorities.add("osPriorityAboveNormal7");
		priorities.add("osPriorityHigh");
		priorities.add("osPriorityHigh1");
		priorities.add("osPriorityHigh2");
		priorities.add("osPriorityHigh3");
		priorities.add("osPriorityHigh4");
		priorities.add("osPriorityHigh5");
		priorities.add("osPriorityHigh6");
		priorities.add("osPriorityHigh7");
		priorities.add("osPriorityRealtime");
		priorities.add("osPriorityRealtime1");
		priorities.add("osPriorityRealtime2");
		priorities.add("osPriorityRealtime3");
		priorities.add("osPriorityRealtime4");
		priorities.add("osPriorityRealtime5");
		priorities.add("osPriorityRealtime6");
		priorities.add("osPriorityRealtime7");
	}

	@Override
	protected void buildChoicesPanel(List<Object> values) {

		choicesPanel = new JPanel();
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));

		// Thread Name as an input verifier
		final JLabel taskLabel = new JLabel(
				"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_NAME_COLUMN]);
		taskLabel.setToolTipText(
				"<html>A descriptive name for the task.<BR>This is mainly used"
						+ " to facilitate debugging.<BR>Max length defined by "
						+ "configMAX_TASK_NAME_LEN</html>");
		// The values list is indexed by the table column constants, and each entry read here is
		// cast to String.
		nameSaved = (String) values.get(TabsConstants.TASK_NAME_COLUMN);
		taskName = new JTextField(nameSaved);
		taskName.setInputVerifier(nameVerifier);
		taskName.setToolTipText("Task name length limited to: " + (taskNameLength - 1));

		// Thread Priority
		final JLabel priorityLabel = new JLabel(
				"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_PRIORITY_COLUMN]);

		// CMSIS RTOS V1 and V2 offer 7 and 48 named priorities in a combo box; the native API
		// takes an integer in the range [0 .. configMAX_PRIORITIES-1]
		switch (FreeRTOS.apiInUse) {
			case "CMSIS_RTOS_V1":
				priorityLabel.setToolTipText("<html><b>CMSIS-RTOS V1</b> priorities "
						+ "(7 possible): osPriorityIdle, osPriorityLow, osPriorityBelowNormal, <br>"
						+ "osPriorityNormal, osPriorityAboveNormal, osPriorityHigh"
						+ ", osPriorityRealtime</html>");
				break;

			case "CMSIS_RTOS_V2":
				priorityLabel.setToolTipText("<html><b>CMSIS-RTOS V2</b> priorities "
						+ "(48 possible): osPriorityLow, ..., osPriorityRealtime7</html>");
				break;

			case "NATIVE":
				priorityLabel.setToolTipText("In the range of 0.." + (maxPriorities - 1));
				break;

			default:
				LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
				break;
		}

		final String priorityToSet = (String) values.get(TabsConstants.TASK_PRIORITY_COLUMN); // current value from arraylist

		switch (FreeRTOS.apiInUse) {
			case "CMSIS_RTOS_V1":
				// fall through
			case "CMSIS_RTOS_V2":
				priorityBox = new JComboBox<>();
				priorityBox.addItemListener(listenerForPriorityBox);
				fillBox(priorityBox, priorities);
				final int index = findPriorityIndex(priorityToSet);
				priorityBox.setSelectedIndex(index);
				break;

			case "NATIVE":
				// Grouping is disabled so a value like 1024 is displayed as "1024" rather than
				// "1,024". Integer.parseInt on getText() can then read it back. Locale.US fixes
				// the digit and sign symbols regardless of the platform locale.
				DecimalFormat ff = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				ff.setGroupingSize(0);

				try {
					// A stored priority that is not an integer starts the native field at 0.
					prioritySaved = Integer.parseInt(priorityToSet);
				} catch (NumberFormatException e) {
					prioritySaved = 0;
				}

				priorityField = new FormattedPriority(ff);
				priorityField.setText(Integer.toString(prioritySaved));
				break;

			default:
				LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
				break;
		}

		// Thread Stack Size
		stackSizeLabel = new JLabel(
				"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_STACK_SIZE_COLUMN]);
		stackSizeLabel.setToolTipText(
				"<html>Value must be >= configMINIMAL_STACK_SIZE"
						+ " and &lt;= configTOTAL_HEAP_SIZE/4" + "<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
		// This is the same formatter setup as for the priority field: no grouping separators, so
		// commitEdit can parse the text with Integer.parseInt.
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		f.setGroupingSize(0);
		threadStackSize = new FormattedStackSize(f);

		String defaultValue = (String) values.get(TabsConstants.TASK_STACK_SIZE_COLUMN); // current
														// value from
														// arraylist
		try {
			// A stored stack size that is not an integer starts at configMINIMAL_STACK_SIZE.
			stackSizeSaved = Integer.parseInt(defaultValue);
		} catch (NumberFormatException e) {
			stackSizeSaved = minimalStackSize;
		}

		threadStackSize.setText(Integer.toString(stackSizeSaved));
		threadStackSize.setToolTipText(VALID_VALUES_RANGE + minimalStackSize + " .. " + availableHeapSize);

		// Thread Function
		final JLabel functionLabel = new JLabel(
				"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_START_FUNCTION_COLUMN]);
		functionLabel.setToolTipText("Expected: a valid C identifier");
		functionSaved = (String) values.get(TabsConstants.TASK_START_FUNCTION_COLUMN);

		threadFunction = new JTextField(functionSaved);
		threadFunction.setInputVerifier(functionVerifier);
		threadFunction.setToolTipText("Expected: a valid C identifier");

		// Add all widgets to panel choicesPanel
		choicesPanel.add(taskLabel);
		choicesPanel.add(taskName);

		choicesPanel.add(priorityLabel);

		switch (FreeRTOS.apiInUse) {
			case "CMSIS_RTOS_V1":
				// fall through
			case "CMSIS_RTOS_V2":
				choicesPanel.add(priorityBox);
				break;

			case "NATIVE":
				choicesPanel.add(priorityField);
				break;

			default:
				LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
				break;
		}

		choicesPanel.add(stackSizeLabel);
		choicesPanel.add(threadStackSize);
		choicesPanel.add(functionLabel);
		choicesPanel.add(threadFunction);

		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			// Code generation behaviour
			final JLabel optionLabel = new JLabel(
					"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_OPTION_COLUMN]);
			optionLabel.setToolTipText("<html>Default: generates an empty function in"
					+ " main.c/freertos.c) as global<br>As external: function code to be provided"
					+ " by the user.<br>As weak: generates an empty function"
					+ " in main.c/freertos.c as weak</html>");
			optionBox = new JComboBox<>();
			fillBox(optionBox, codegenOptions);
			final String optionToSet = (String) values.get(TabsConstants.TASK_OPTION_COLUMN); // current
																						// value
																						// from
																						// arraylist
			final int idx = findOptionIndex(optionToSet);
			optionBox.setSelectedIndex(idx);
			choicesPanel.add(optionLabel);
			choicesPanel.add(optionBox);
		}

		// Code generation parameters
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			final String parameterTooltip = "<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type."
					+ "<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>";
			final JLabel parametersLabel = new JLabel(
					"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_PARAMETERS_COLUMN]);
			parametersLabel.setToolTipText(parameterTooltip);
			previousParameter = (String) values.get(TabsConstants.TASK_PARAMETERS_COLUMN); // current
																			// value from
																			// arraylist
			parameterField = new JTextField(previousParameter);
			parameterField.setInputVerifier(parameterVerifier);
			parameterField.setToolTipText(parameterTooltip);
			choicesPanel.add(parametersLabel);
			choicesPanel.add(parameterField);
		}

		if (isAllocationCompatibleWithGUI()) {
			// With the allocation option, tasks have extra properties: Buffer & Control Block
			final JLabel optionLabel = new JLabel(
					"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_ALLOCATION_COLUMN]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
			allocationBox = new JComboBox<>();
			fillBox(allocationBox, allocationOptions);
			final String optionToSet = (String) values.get(TabsConstants.TASK_ALLOCATION_COLUMN); // current
																					// value from
																					// arraylist

			// Note: the allocation box listener updates these tooltips when the option changes
			if (optionToSet.equals("Static")) {
				stackSizeLabel.setToolTipText(
						"<html>Value must be >= configMINIMAL_STACK_SIZE"
								+ " and &lt;= mcu ramSize" + "<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
				threadStackSize.setToolTipText(
						VALID_VALUES_RANGE + minimalStackSize + " .. " + mcuRamSize);
			}

			final int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is added after the initial selection, so setting the stored option does
			// not fire the reset that would overwrite the stored buffer and control block names.
			// Registering it earlier would also run it before buffer and controlBlock exist.
			allocationBox.addItemListener(listenerForAllocationBox);
			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			final JLabel bufferLabel = new JLabel(
					"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_BUFFER_COLUMN]);
			String bufferTooltip = "Thread buffer (will be in the generated code, an array : uint32_t buffer"
					+ "[ stackSize ])";
			bufferLabel.setToolTipText(bufferTooltip);
			previousBuffer = (String) values.get(TabsConstants.TASK_BUFFER_COLUMN); // current value
																	// from arraylist
			buffer = new JTextField(previousBuffer);
			buffer.setInputVerifier(bufferVerifier);
			buffer.setToolTipText(bufferTooltip);
			// Buffer and control block are editable only under static allocation.
			buffer.setEnabled(isAllocationStatic); // false if allocation NOT static

			final JLabel controlBlockLabel = new JLabel(
					"        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_CONTROL_BLOCK_COLUMN]);
			final String tcbTooltip = "Thread control block (osStaticThreadDef_t variable in the generated code)";
			controlBlockLabel.setToolTipText(tcbTooltip);
			previousControlBlock = (String) values.get(TabsConstants.TASK_CONTROL_BLOCK_COLUMN); // current
																				// value from
																				// arraylist
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(tcbTooltip);
			controlBlock.setEnabled(isAllocationStatic); // false if allocation NOT static

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(bufferLabel);
			choicesPanel.add(buffer);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}
	}

	// returns the number of rows to be displayed inside widget choicesPanel (each row holds a
	// label and its field)
	@Override
	protected int getFieldsNumber() {
		// The four base rows are name, priority, stack size and function. This count must match
		// the label/field pairs buildChoicesPanel adds, because it sets the GridLayout row count.
		// With every option enabled there are 9 rows.
		int result = 4;
		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			++result;
		}
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			++result;
		}
		if (isAllocationCompatibleWithGUI()) {
			// These three rows are allocation, buffer and control block.
			result += 3;
		}
		return result;
	}

	// Sets the correct index I in priorities[i] array for the combobox choosen option
	private int findPriorityIndex(final String priorityToSet) {
		// This index is the fallback when the stored priority is not in the list. In the V1 list,
		// index 3 is osPriorityNormal; in the V2 list it is osPriorityLow3.
		int index = 3; // osPriorityNormal for version CMSIS RTOS1
		for (int i = 0; i < priorities.size(); ++i) {
			// if two strings are equals, ignoring the case considerations
			if (priorityToSet.equalsIgnoreCase(priorities.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	// Sets the correct index I in codegenOption[i] array for the combobox choosen option
	private int findOptionIndex(String optionToSet) {
		// If the stored option is unknown, "Default" is selected.
		int index = 0; // (Default)
		for (int i = 0; i < codegenOptions.size(); ++i) {
			// if two strings are equals, ignoring the case considerations
			if (optionToSet.equalsIgnoreCase(codegenOptions.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	// Sets the correct index i in allocationOption[i] array for the combobox choosen option
	private int findAllocationOptionIndex(String optionToSet) {
		int i;
		// If the stored option is not in the list, the first available allocation option is
		// selected.
		int index = 0; // first allocation option

		for (i = 0; i < allocationOptions.size(); ++i) {
			// if two strings are equals, ignoring the case considerations
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * No fields of this dialog are written. A deserialized instance has them at their Java
	 * defaults: null, 0 and false.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Do nothing here: the dialog state is not serialized
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Do nothing here: the dialog state is not serialized
	}

	/**
	 * A target specific text formatter to format and verify the entered thread stack size Set by
	 * default to a nominal value, checks that range boundaries are satisfied in this class
	 */
	private class FormattedStackSize extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		// Default stack size set by textfield
		public FormattedStackSize(final DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {
			final String newValue = getText();
			final int oldVal = stackSizeSaved;
			// The flag is cleared on every commit, so only the most recent commit decides whether
			// OK shows the revert warning.
			stackSizeReverted = false;

			try {
				stackSizeSaved = Integer.parseInt(newValue);

				// Below the minimal stack size value defined in freertos.h
				// Always fails : the user cannot define a stack size value below this limit
				if (stackSizeSaved < minimalStackSize) {
					stackSizeBeforeRevert = stackSizeSaved;
					stackSizeSaved = oldVal;
					stackSizeReverted = true;
				} else if (getAllocationOption().equals("Dynamic")) {
					// Above a quarter of the total heap size ?
					// Here, if invalid, do NOT update the text field
					if (stackSizeSaved > availableHeapSize) {
						stackSizeBeforeRevert = stackSizeSaved;
						stackSizeSaved = oldVal;
						stackSizeReverted = true;
					}
				} else {
					// Static allocation: above the MCU RAM size ?
					// Here, if invalid, do NOT update the text field
					if (stackSizeSaved > mcuRamSize) {
						stackSizeBeforeRevert = stackSizeSaved;
						stackSizeSaved = oldVal;
						stackSizeReverted = true;
					}
				}
			} catch (NumberFormatException e) {
				stackSizeSaved = oldVal;
			}
			// The text is always rewritten with the accepted or restored value, and no
			// ParseException is thrown. An out-of-range or unparsable entry therefore reappears as
			// the last accepted number and never reaches the getters.
			setValue(stackSizeSaved);
		}
	}

	/**
	 * A target specific text formatter to check that priority is in the allowed range [0..
	 * maxPriorities-1]
	 * <B>--> Only applisable for FreeRTOS native API</B>
	 */
	private class FormattedPriority extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		// Default priority set by textfield
		public FormattedPriority(final DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {
			final String newValue = getText();
			final int oldVal = prioritySaved;
			priorityReverted = false;

			try {
				prioritySaved = Integer.parseInt(newValue);

				// The accepted range is [0, maxPriorities-1]. For example, maxPriorities 56
				// accepts 0 to 55, and 56 or -1 is reverted.
				if ((prioritySaved < 0) || (prioritySaved >= maxPriorities)) {
					// - Either the current user's defined priority is below the minimum (0)
					// - Or 'the user generated' priority is above the maximum,
					// which case 'reverts' to the last valid saved value.
					priorityBeforeRevert = prioritySaved;
					prioritySaved = oldVal;
					priorityReverted = true;
				}
			} catch (NumberFormatException e) {
				prioritySaved = oldVal;
			}
			setValue(prioritySaved);
		}
	}
}
