package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Edit dialog for the Timer category
 * 
 */
public final class EditTimerDialog extends AbstractEditDialog {

	private static final Logger LOGGER = LogManager.getLogger(EditTimerDialog.class.getName());

	private static final long serialVersionUID = 5324460769156556677L;

	private JTextField timerName;
	private JTextField timerCallback;
	private JComboBox<String> typeBox;

	private JComboBox<String> optionBox;

	/** types of timer: one-shot, auto-reload */
	private List<String> types = new ArrayList<>();

	/** code generation options */
	private List<String> codegenOptions = new ArrayList<>();

	private JTextField parameterField;

	private String previousName = "";

	private String callbackName = "";

	private JComboBox<String> allocationBox;
	private List<String> allocationOptions = new ArrayList<>();
	private JTextField controlBlock;
	private String previousControlBlock;

	private ItemListener listenerForAllocationBox = new ItemListener() {

		@Override
		public void itemStateChanged(final ItemEvent e) {

			if (e.getStateChange() == ItemEvent.SELECTED) {

				final String selection = (String) e.getItem();
				// Dynamic allocation has no control block, so the field shows "NULL" and is
				// locked. previousControlBlock is left untouched.
				if (selection.equalsIgnoreCase("Dynamic")) {
					controlBlock.setText("NULL");
					controlBlock.setEnabled(false);
				} else {
					controlBlock.setEnabled(true);
					// Switching to Static derives the name from the current timer name, e.g.
					// "myTimer" gives "myTimerControlBlock". That name also becomes the revert
					// target of controlBlockVerifier.
					controlBlock.setText(timerName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();

				}

			}

		}
	};

	private InputVerifier nameVerifier = new InputVerifier() {

		@Override
		public boolean verify(final JComponent input) {

			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Never blocks focus: invalid text is reverted to the last accepted name instead.
			// Rejected are empty text, "NULL", a leading digit, any character removed by
			// allowedCharacters, a C keyword and a FreeRTOS reserved type.
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousName);
			}
			// text contains forbidden characters
			else if (!text.equals(validValue)) {
				source.setText(previousName);
			}
			// starts with a character or underscore
			else {
				// text is a C keyword or a FreeRTOS reserved type
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					source.setText(previousName);

				}
				// text is not a C keyword nor a FreeRTOS reserved type, is
				// accepted
				else {
					// previousName changes only here, so it always holds the last accepted name.
					previousName = text;
				}
			}
			// Returning true always lets focus leave; the field has already been reset if the text
			// was rejected.
			return true;
		}

	};

	private InputVerifier callbackVerifier = new InputVerifier() {

		@Override
		public boolean verify(final JComponent input) {

			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Same rules as nameVerifier, reverting to callbackName.
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(callbackName);
			}
			// text contains forbidden characters
			else if (!text.equals(validValue)) {
				source.setText(callbackName);
			}
			// starts with a character or underscore
			else {
				// text is a C keyword or a FreeRTOS reserved type
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					source.setText(callbackName);
				}
				// text is not a C keyword nor a FreeRTOS reserved type, is
				// accepted
				else {
					callbackName = text;
				}
			}
			return true;
		}

	};

	private InputVerifier controlBlockVerifier = new InputVerifier() {

		@Override
		public boolean verify(final JComponent input) {

			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");

			// Same rules as nameVerifier, reverting to previousControlBlock. "NULL" is rejected
			// here, although the Dynamic listener writes it into the disabled field.
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousControlBlock);
			}
			// text contains forbidden characters
			else if (!text.equals(validValue)) {
				source.setText(previousControlBlock);
			}
			// starts with a character or underscore
			else {
				// text is a C keyword or a FreeRTOS reserved type
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					source.setText(previousControlBlock);
				}
				// text is not a C keyword nor a FreeRTOS reserved type, is
				// accepted
				else {
					previousControlBlock = text;
				}
			}
			return true;
		}

	};

	/** parameter for callback */
	private String previousParameter;

	private InputVerifier parameterVerifier = new InputVerifier() {

		@Override
		public boolean verify(final JComponent input) {

			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			// Spaces are stripped only to test for blank input; the accepted value keeps them. "
			// " reverts, "&x" is stored as is. Only spaces are stripped, so other whitespace
			// counts as content.
			String validValue = StringUtils.replace(text, " ", "");
			LOGGER.debug(validValue);

			if (validValue.isEmpty()) {
				source.setText(previousParameter);
			}
			// text is not blank, is accepted
			else {
				previousParameter = text;
			}

			return true;
		}

	};

	/**
	 * constructor
	 * 
	 * @param parentTab
	 *            the parent tab
	 * @param frameForEditDialog
	 *            the frame for the dialog
	 * @param windowName
	 *            the name
	 * 
	 * @param values
	 *            the values to display
	 */
	public EditTimerDialog(final UserObjectsTab parentTab, final Window frameForEditDialog, final String windowName,
			final List<Object> values) {

		super(frameForEditDialog, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		commonInit(frameForEditDialog, values);
	}

	/**
	 * alternate constructor
	 * 
	 * @param parentTab
	 *            the parent tab
	 * @param frameForEditDialog
	 *            the frame for the dialog
	 * @param windowName
	 *            the name
	 * @param values
	 *            the values to display
	 * @param tableModel
	 *            the table model
	 * @param selectedRow
	 *            the selected row
	 */
	public EditTimerDialog(final UserObjectsTab parentTab, final Window frameForEditDialog, final String windowName,
			final List<Object> values, final TableModel tableModel, final int selectedRow) {

		super(frameForEditDialog, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(frameForEditDialog, values);
	}

	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		return parentTab.isAllocationCompatibleWithGUI();
	}

	/**
	 * common initialization code
	 * 
	 * @param frameForEditDialog
	 *            the frame for the dialog
	 * @param values
	 *            the values to display
	 */
	private void commonInit(final Window frameForEditDialog, final List<Object> values) {

		// Allocation choices follow the MEMORY_ALLOCATION parameter. An unrecognised value leaves
		// allocationOptions empty, and buildChoicesPanel then selects index 0 of an empty
		// allocation box.
		if (isAllocationCompatibleWithGUI()) {
			String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
			switch (allocationOption) {
			/*
			 * Check for value set for the MEMORY_ALLOCATION option of
			 * FreeRTOS: 0 - only dynamic allocation, 1 - only static
			 * allocation, 2 - both dynamic and static allocation.
			 */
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
				break;

			}

		}

		// Type labels depend on the API in use: the NATIVE API shows one-shot/auto-reload, any
		// other API shows the osTimer names. Stored values are matched case-insensitively.
		if (FreeRTOS.apiInUse.equals("NATIVE")) {
			types.add("one-shot");
			types.add("auto-reload");
		} else {
			types.add("osTimerOnce");
			types.add("osTimerPeriodic");
		}

		codegenOptions.add("Default");
		codegenOptions.add("As external");
		codegenOptions.add("As weak");

		// The types, codegen and allocation lists must be filled before buildPanel, because
		// fillBox copies them into the combo boxes. pack() must follow buildPanel so the dialog is
		// sized to the rows actually added.
		initListeners();
		buildPanel(values);

		// Closing the window disposes it without setting the add flag, so the edit counts as
		// cancelled.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(frameForEditDialog);
		// Shown last, after layout, sizing and positioning relative to the parent frame.
		this.setVisible(true);
	}

	/**
	 * getter for the timer name
	 * 
	 * @return the timer name
	 */
	public String getTimerName() {
		return timerName.getText();
	}

	/**
	 * getter for the timer call-back
	 * 
	 * @return timerCallback
	 */
	public String getTimerCallback() {
		return timerCallback.getText();
	}

	/**
	 * getter for the timer type
	 * 
	 * @return The timer type
	 */
	public String getTimerType() {
		return (String) typeBox.getSelectedItem();
	}

	/**
	 * getter for the code generation-specific option
	 * 
	 * @return The code generation-specific option
	 */
	public String getCodegenOption() {

		String result = "Default";

		// Without code generation support optionBox is never created, so the fixed default is
		// returned instead of reading it.
		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			result = (String) optionBox.getSelectedItem();
		}

		return result;
	}

	/**
	 * getter for the parameters field
	 * 
	 * @return The parameters field
	 */
	public String getParameters() {

		String result = "NULL";

		// parameterField exists only with parameter support; otherwise "NULL" is returned.
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			result = parameterField.getText();
		}

		return result;
	}

	@Override
	public String getAllocationOption() {

		String result = "Dynamic";

		// allocationBox exists only when allocation is compatible with the GUI; otherwise
		// "Dynamic" is returned.
		if (isAllocationCompatibleWithGUI()) {
			result = (String) allocationBox.getSelectedItem();
		}

		return result;
	}

	@Override
	public String getControlBlock() {

		String result = "NULL";

		// Without allocation support the control block is always "NULL".
		if (isAllocationCompatibleWithGUI()) {
			result = controlBlock.getText();
		}

		return result;
	}

	/**
	 * initialize the input listeners
	 */
	private void initListeners() {

		listenerForOK = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Duplicate check comes first; the per-tab name checks run only when the fields
				// are distinct.
				if (!checkMultipleNames()) {
					String textToDisplay = "Different fields cannot have the same name!";
					String title = "Multiple definition error";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
							JOptionPane.YES_OPTION, TabsConstants.ICON_IMAGE);
				} else {
					// windowName must be exactly "New Timer" or "Edit Timer". Any other title only
					// logs an error, and the dialog stays open.
					switch (windowName) {
					case "New Timer":
						checkNewObjectIsValid();
						break;

					case "Edit Timer":
						checkEditedObjectIsValid();
						break;

					default:
						LOGGER.error("Unexpected case in EditTimerDialog.listenerForOK");
					}
				}
			}
		};

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog.
	 * checkMultipleNames()
	 */
	@Override
	protected boolean checkMultipleNames() {

		boolean result = true;

		List<String> names = new ArrayList<>();

		names.add(timerName.getText());
		names.add(timerCallback.getText());

		// The control block joins the check only for Static; with Dynamic it holds "NULL".
		if (isAllocationCompatibleWithGUI()) {
			if (getAllocationOption().equals("Static")) {
				names.add(controlBlock.getText());
			}

		}

		Collections.sort(names);

		// After sorting, equal names are adjacent, so one pass finds any duplicate. Example: name
		// "t" and callback "t" give false. Duplicates of "NULL" are allowed.
		for (int i = 0; i < names.size() - 1; i++) {
			String current = names.get(i);
			if (current.equals(names.get(i + 1))) {
				if (!current.equals("NULL")) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * validator for a new object
	 */
	@Override
	protected void checkNewObjectIsValid() {

		String name = timerName.getText();
		String callback = timerCallback.getText();
		String controlBlockName = "";

		boolean validName1 = parentTab.checkNameIsValid(name);
		boolean validName2 = parentTab.checkCallbackNameIsValid(callback);
		boolean validName3 = true;

		if (isAllocationCompatibleWithGUI()) {
			controlBlockName = controlBlock.getText();
			validName3 = parentTab.checkNameIsValid(controlBlockName);
		}

		// Reports only the first failing name, in the order name, callback, control block.
		if (!validName1) {
			displayMultipleDefinitionPopUp(name);
		} else if (!validName2) {
			displayMultipleDefinitionPopUp(callback);
		} else if (!validName3) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			setAddFlag(true);
			dispose();
		}
	}

	/**
	 * validator for an edited object
	 */
	@Override
	protected void checkEditedObjectIsValid() {

		String name = timerName.getText();
		String callback = timerCallback.getText();
		String nameToDisplay = null;

		// Needs tableModel and selectedRow, which only the second constructor sets.
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_NAME_COLUMN);
		String oldFctName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_CALLBACK_COLUMN);

		// checks only if tab contents changed
		boolean validName = true;

		// Each name is checked only if it differs from the row being edited, so an unchanged row
		// never clashes with itself.
		if (!oldName.equals(name)) {
			validName = parentTab.checkNameIsValid(name);
			nameToDisplay = name;
		}

		// Later checks run only while everything so far is valid. So when validName is false,
		// nameToDisplay is the name that failed and is never null.
		if (validName) {
			if (!oldFctName.equals(callback)) {
				validName = parentTab.checkCallbackNameIsValid(callback);
				nameToDisplay = callback;
			}
		}

		if (validName) {
			if (isAllocationCompatibleWithGUI()) {
				String controlBlockName = controlBlock.getText();
				String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);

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

	/**
	 * Choices panels with the following fields:
	 * <ul>
	 * <li>timer name</li>
	 * <li>timer function called when timer expires</li>
	 * <li>timer type: one-shot or auto-reload</li>
	 * <li>code generation option: default, as external, or as weak</li>
	 * <li>parameter</li>
	 * <li>allocation: dynamic or static, and control block</li>
	 * </ul>
	 * 
	 * @param values
	 *            values of the fields used to initialize the choices panel
	 */
	@Override
	protected void buildChoicesPanel(final List<Object> values) {

		/** Panel for the settings : vertical */
		choicesPanel = new JPanel();

		/** Two columns: labels and fields */
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));

		/*
		 * Creates the elements: label + text field
		 */

		// Create the name label (contains the text "Timer Name")
		JLabel nameLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_NAME_COLUMN]);
		nameLabel.setToolTipText("Expected: a valid C identifier");

		// Create the timer name field (editable)
		previousName = (String) values.get(TabsConstants.TIMER_NAME_COLUMN);
		timerName = new JTextField(previousName);
		timerName.setInputVerifier(nameVerifier);
		timerName.setToolTipText("Expected: a valid C identifier");

		// Create the callback label
		JLabel callbackLabel = new JLabel(
				"        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_CALLBACK_COLUMN]);
		callbackLabel.setToolTipText("Expected: a valid C identifier");

		// Create the timer callback field (editable)
		callbackName = (String) values.get(TabsConstants.TIMER_CALLBACK_COLUMN);
		timerCallback = new JTextField(callbackName);
		timerCallback.setInputVerifier(callbackVerifier);
		timerCallback.setToolTipText("Expected: a valid C identifier");

		// Creates the type label
		JLabel typeLabel = new JLabel(
				"        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_TYPE_COLUMN]);
		typeLabel.setToolTipText("<html><b>CMSIS-RTOS</b> types: osTimerOnce, osTimerPeriodic</html>");

		// Create the type combo box
		typeBox = new JComboBox<>();
		fillBox(typeBox, types);
		String typeToSet = (String) values.get(TabsConstants.TIMER_TYPE_COLUMN);
		int index = findTypeIndex(typeToSet);
		// findTypeIndex falls back to 0, so an unknown stored type silently selects the first
		// type.
		typeBox.setSelectedIndex(index);

		/** Add the elements */
		// One-row settings panel
		choicesPanel.add(nameLabel);
		choicesPanel.add(timerName);
		choicesPanel.add(callbackLabel);
		choicesPanel.add(timerCallback);
		choicesPanel.add(typeLabel);
		choicesPanel.add(typeBox);

		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {

			// Create the code generation option
			int timerCodeGenOption = 3;
			final JLabel optionLabel = new JLabel(
					"        " + TabsConstants.TIMER_COLUMN_NAMES[timerCodeGenOption]);
			optionLabel.setToolTipText(
					"<html>Default: generates an empty function in main.c/freertos.c) as global<br>As external: function code to be provided by the user.<br>As weak: generates an empty function in main.c/freertos.c as weak</html>");

			// Create the option combo box
			optionBox = new JComboBox<>();
			fillBox(optionBox, codegenOptions);
			// timerCodeGenOption is the index into both the column names and values.
			String optionToSet = (String) values.get(timerCodeGenOption);
			int idx = findOptionIndex(optionToSet);
			optionBox.setSelectedIndex(idx);

			/** Add the elements */
			// One-row settings panel
			choicesPanel.add(optionLabel);
			choicesPanel.add(optionBox);
		}
		
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
		
			// Create the timer parameter option
			final JLabel parametersLabel = new JLabel(
					"        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_PARAMETERS_COLUMN]);
			parametersLabel.setToolTipText(
					"<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>");

			// Create the parameter field
			previousParameter = (String) values.get(TabsConstants.TIMER_PARAMETERS_COLUMN);
			parameterField = new JTextField(previousParameter);
			parameterField.setToolTipText(
					"<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>");
			parameterField.setInputVerifier(parameterVerifier);
			choicesPanel.add(parametersLabel);
			choicesPanel.add(parameterField);
		}
		
		if (isAllocationCompatibleWithGUI()) {

			// Create the option to allocate the resource dynamically or
			// statically
			final JLabel optionLabel = new JLabel(
					"        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_ALLOCATION_COLUMN]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");

			// Create the option combo box
			allocationBox = new JComboBox<>();
			fillBox(allocationBox, allocationOptions);
			String optionToSet = (String) values.get(TabsConstants.TIMER_ALLOCATION_COLUMN);
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is added after the initial selection, so opening the dialog keeps the
			// stored control block name instead of regenerating it. It reads controlBlock, which
			// is created below, but only fires on a later selection change.
			allocationBox.addItemListener(listenerForAllocationBox);

			// The control block field is editable only when the stored allocation is Static.
			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			// Create the control block label
			final JLabel controlBlockLabel = new JLabel(
					"        " + TabsConstants.TIMER_COLUMN_NAMES[TabsConstants.TIMER_CONTROL_BLOCK_COLUMN]);
			controlBlockLabel.setToolTipText("Timer control block (osStaticTimerDef_t variable in the generated code)");

			// Create the control block field (only enabled with the "Static"
			// option)
			previousControlBlock = (String) values.get(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText("Timer control block (osStaticTimerDef_t variable in the generated code)");
			controlBlock.setEnabled(isAllocationStatic);

			/** Add the elements */
			// One-row settings panel
			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}	
	}
	
	@Override
	protected int getFieldsNumber() {
		
		// Must equal the number of label/field rows added in buildChoicesPanel, because the grid
		// row count is set from it. With every option enabled: 3 + 1 + 1 + 2 = 7 rows.
		int result = 3;  // timer name, type, function to execute when timeout
		
		if(BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			result++;
		}
		
		if(BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			result++;
		}
		
		if (isAllocationCompatibleWithGUI()) {
			result += 2;  // Dynamic/Static, control block
		}
		
		return result;
	}
	/**
	 * find the index of the object type
	 * 
	 * @param typeToSet
	 *            string equivalent of the type to set
	 * @return the index of the value
	 */
	private int findTypeIndex(final String typeToSet) {

		// Returns 0 when nothing matches, so the list must not be empty, or setSelectedIndex(0)
		// has no item to select.
		int index = 0;
		for (int i = 0; i < types.size(); i++) {
			if (typeToSet.equalsIgnoreCase(types.get(i))) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * find the index of the code gen option
	 * 
	 * @param optionToSet
	 *            string equivalent of the type to set
	 * @return the index of the value
	 */
	private int findOptionIndex(final String optionToSet) {

		int index = 0;
		for (int i = 0; i < codegenOptions.size(); i++) {
			// Case-insensitive match: "as weak" selects "As weak".
			if (optionToSet.equalsIgnoreCase(codegenOptions.get(i))) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * find the index of the allocation option
	 * 
	 * @param optionToSet
	 *            string equivalent of the type to set
	 * @return the index of the value
	 */
	private int findAllocationOptionIndex(final String optionToSet) {

		int index = 0;
		for (int i = 0; i < allocationOptions.size(); i++) {
			// Case-insensitive match; an unknown option falls back to the first allowed
			// allocation.
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * dummy write, unused
	 * 
	 * @param out
	 *            out
	 * @throws IOException
	 *             exception
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		// unused
	}

	/**
	 * dummy read, unused
	 * 
	 * @param in
	 *            in
	 * @throws IOException
	 *             exception
	 * @throws ClassNotFoundException
	 *             exception
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// unused
	}

}
