package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.InputVerifier;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class EditSemaphoreDialog extends AbstractEditDialog {

	/**
	 * The logger.
	 */
	private static final Logger LOGGER = LogManager.getLogger(EditSemaphoreDialog.class.getName());

	
	/**
	 * For Serialization.
	 */
	private static final long serialVersionUID = 5324460769156556677L;
	
	
	private JTextField semaphoreName;
	
	
	private JTextField semaphoreCount;

	
	private JTextField initialCount;

	
	/**
	 * Last accepted semaphore name, restored by nameVerifier when new text is rejected.
	 */
	private String previousName = "";
	
	
	private int newVal = 0;
	
	/**
	 * Rejected text, shown in the warning on OK.
	 */
	private String semaphoreCountBeforeRevert;
	
	
	/**
	 * Set by commitEdit on a rejected value and cleared once the warning has been shown.
	 */
	private boolean semaphoreCountReverted = false;
	
	
	private JComboBox<String> allocationBox;
	
	
	private List<String> allocationOptions = new ArrayList<>();
	
	
	private JTextField controlBlock;

	
	private String previousControlBlock;
	

	
	/**
	 * Builds a new dialog box instance to create a new Counting Semaphore.
	 * 
	 * @param parentTab
	 *            the tab displaying the Semaphore table you want to edit.
	 *
	 * @param window
	 *            the main window which will be the dialog box parent.
	 * @param windowName
	 *            the dialog box title.
	 * @param values
	 *            the default name, count and (if not in "dynamic only" mode) memory allocation option, ControlBlock name and
	 *            initial count.
	 * 
	 */
	public EditSemaphoreDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values) {
		super(window, windowName);
		// parentTab must be set before commonInit, which reads it through
		// isAllocationCompatibleWithGUI.
		this.parentTab = parentTab;
		this.windowName = windowName;
		commonInit(window, values);
	}
	

	/**
	 * 
	 * Builds a new dialog box instance to edit the selected Counting Semaphore in the table.
	 * 
	 * @param parentTab
	 *            the tab displaying the Semaphore table you want to edit.
	 * 
	 * @param window
	 *            the main window which will be the dialog box parent.
	 * @param windowName
	 *            the dialog box title.
	 * @param values
	 *            the default name, count and (if not in "dynamic only" mode) memory allocation option, ControlBlock name and
	 *            initial count.
	 * @param tableModel
	 *            the tableModel to check names.
	 * @param selectedRow
	 *            the selected Semaphore's row.
	 * 
	 */
	public EditSemaphoreDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values,
			TableModel tableModel, int selectedRow) {
		super(window, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		// Only the edit dialog keeps the table model and row, which checkEditedObjectIsValid reads
		// to find the old names.
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(window, values);
	}
	

	/**
	 * Investigates the value of the MEMORY_ALLOCATION parameter to determine whether to display the "Allocation" and "Control Block"
	 * fields on the main panel or not.
	 * 
	 * @return a boolean telling whether displaying the "Allocation" and "Control Block" fields on the main panel (true) or not
	 *         (false).
	 */
	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		return parentTab.isAllocationCompatibleWithGUI();
	}

	
	/**
	 * Creates the IHM configured for the parameter of the STM32CubeMX project: does not display the "Allocation" and "Control
	 * Block" fields if in "dynamic only" mode.
	 * 
	 * @param window
	 *            the main window which is the dialog box parent.
	 * @param values
	 *            the default name, count and (if not in "dynamic only" mode) memory allocation option, ControlBlock name and
	 *            initial count.
	 */
	private void commonInit(Window window, List<Object> values) {
		if (isAllocationCompatibleWithGUI()) {
			String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
			
			// The options list is filled before buildPanel, because its order gives the combo box
			// indices; a value matching no case leaves it empty.
			switch (allocationOption) { // NOSONAR
			case CommonConstants.ONLY_DYNAMIC:
				// Dynamic
				allocationOptions.add("Dynamic");
				break;
			case CommonConstants.ONLY_STATIC:
				// Static
				allocationOptions.add("Static");
				break;
			case CommonConstants.BOTH_DYNAMIC_AND_STATIC:
				// Dynamic and Static
				allocationOptions.add("Dynamic");
				allocationOptions.add("Static");
				break;
			default:
				// Should never reach this default case
				break;
			}
		}
		initListeners();
		buildPanel(values);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack runs before setLocationRelativeTo so centering uses the final size, and setVisible
		// comes last.
		pack();
		setResizable(false);
		setLocationRelativeTo(window);
		setVisible(true);
	}
	
	
	/**
	 * This method returns the name of the semaphore.
	 * 
	 * @return name
	 */
	public String getSemaphoreName() {
		return semaphoreName.getText();
	}
	
	
	/**
	 * This method returns the integer number of the semaphore.
	 * 
	 * @return count
	 */
	public String getSemaphoreCount() {
		return semaphoreCount.getText();
	}
	
	
	/**
	 * This method returns the integer of the initial count.
	 * 
	 * @return initial count
	 */
	public String getInitialCount() {
		return initialCount.getText();
	}
	
	
	/**
	 * This method returns the content of the allocation combo box, or the default value ("Dynamic") if the "Allocation" field is
	 * not displayed on the IHM which means that only the "dynamic only" memory allocation is allowed.
	 * 
	 * @return Allocation Option
	 */
	@Override
	public String getAllocationOption() {
		// With the allocation fields hidden, allocation is always Dynamic.
		String result = "Dynamic";
		if (isAllocationCompatibleWithGUI())
		{
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}
	
	
	/**
	 * This method returns the content of the Control Block text field, or the default value ("NULL") if the "Control Block" field
	 * is not displayed on the IHM which means that only the "dynamic only" memory allocation is allowed.
	 * 
	 * @return Control Block name
	 */
	@Override
	public String getControlBlock() {
		// With the allocation fields hidden, the control block is always "NULL".
		String result = "NULL";
		if (isAllocationCompatibleWithGUI())
		{
			result = controlBlock.getText();
		}
		return result;
	}

	
	/**
	 * The listener for the combo box holding the memory allocation option: enables the Control Block field if static memory
	 * allocation is chosen or disables it if dynamic memory allocation is chosen.
	 */
	private ItemListener listenerForAllocationBox = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String selection = (String) e.getItem();
				if (selection.equalsIgnoreCase("Dynamic")) {
					controlBlock.setText("NULL");
					controlBlock.setEnabled(false);
				} else {
					controlBlock.setEnabled(true);
					// Choosing Static regenerates the name from the semaphore name, discarding any
					// edit: "mySem" gives "mySemControlBlock".
					controlBlock.setText(semaphoreName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();
				}
			}
			
		}
	};


	/**
	 * Private class allowing the display of only integer values in a given range for the semaphore count and initial count fields
	 */
	private class FormattedIntegerField extends JFormattedTextField {
		
		private static final long serialVersionUID = 1L;
		
		public FormattedIntegerField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {
			
			String newValue = getText();
			// newVal holds the last accepted semaphore count and is restored whenever input is
			// rejected, so the warning on OK can show it.
			int oldVal = newVal;
			semaphoreCountReverted = false;
			
			try {
				newVal =Integer.valueOf(newValue);
				if (newVal<=0) {
					newVal = oldVal;
					// The tooltip text is what tells the two fields apart: only the initial count
					// field carries this exact string, so changing either tooltip makes that field
					// be treated as a semaphore count.
					if (this.getToolTipText() == "Expected: an integer value (less than or equal to the Semaphore's count)") {
						// A zero or negative initial count becomes 0 and is not reported as a
						// revert, whereas a zero or negative semaphore count falls back to the
						// last valid count.
						this.setValue(0);
					} else {
						semaphoreCountBeforeRevert = newValue;
						semaphoreCountReverted = true;
						this.setValue(oldVal);
					}
				} else {
					this.setValue(newVal);
					if (this.getToolTipText() == "Expected: an integer value (less than or equal to the Semaphore's count)") {
						// The initial count is capped at the semaphore count: with a count of 5,
						// typing 8 gives 5.
						if (newVal >=Integer.valueOf(semaphoreCount.getText())) {
							this.setValue(Integer.valueOf(semaphoreCount.getText()));
						}
						// newVal holds the last valid semaphore count only
						newVal = oldVal;
					} else {
						// A semaphore count below the minimum or below the current initial count
						// is rejected: with an initial count of 4, typing 3 reverts to the
						// previous count.
						if ((newVal < CommonConstants.SEMAPHORE_MINIMAL_ALLOWED_COUNT) || (newVal <Integer.valueOf(initialCount.getText()))) {
							newVal = oldVal;
							semaphoreCountBeforeRevert = newValue;
							semaphoreCountReverted = true;
							this.setValue(oldVal);
						}
					}
				}
			} catch (NumberFormatException e) {
				// Any text that is not an integer, in either field, resets the field to the last
				// valid semaphore count and sets the revert flag.
				newVal = oldVal;
				semaphoreCountBeforeRevert = newValue;
				semaphoreCountReverted = true;
				this.setValue(oldVal);
			}
		}
	}
	
	/**
	 * The listener for the Ok button. Checks whether the semaphore's parameters are valid before returning to the main window (invalid
	 * parameters: reverted semaphore count, multiple definition).
	 */
	private void initListeners() {
		listenerForOK = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A reverted count only shows the warning and clears the flag; the dialog stays
				// open, and a second OK goes on to the name checks.
				if (semaphoreCountReverted) {
					String textToDisplay = "Invalid value detected for semaphore count: " + semaphoreCountBeforeRevert +
							"\nBack to previous value : " + newVal;
					String title = "Semaphore count value reverted";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
					semaphoreCountReverted  = false;
				} else {
					if (!checkMultipleNames()) {
						String textToDisplay = "Different fields cannot have the same name!";
						String title = "Multiple definition error";
						GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
					} else {
						// Validation is chosen by the exact dialog title; any other title only
						// logs an error and leaves the dialog open.
						switch (windowName) {
						case "New Counting Semaphore":
							checkNewObjectIsValid();
							break;
						case "Edit Counting Semaphore":
							checkEditedObjectIsValid();
							break;
						default:
							LOGGER.error("Unexpected case in EditSemaphoreDialog.listenerForOK");
						}
					}
				}

			}
		};
	}
	
	
	/**
	 * The listener for the name of the Semaphore, used to avoid invalid characters to be entered.
	 */
	private InputVerifier nameVerifier = new InputVerifier() {
		
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			
			
			String validValue = allowedCharacters.matcher(text).replaceAll("");
			// Empty text, "NULL" and a leading digit are rejected before the character check.
			if(text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousName);
			} else if (text.equals(validValue))
			{	
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					source.setText(previousName);
				}
				else {
					previousName = text;
				}
			} else {
				source.setText(previousName);
			}
			// Always returns true so focus can leave the field; invalid text is replaced by the
			// last accepted name instead of being kept.
			return true;
		}
	};


	/**
	 * The listener for the name of the ControlBlock, used to avoid invalid characters to be entered.
	 */
	private InputVerifier controlBlockVerifier = new InputVerifier() {
		
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			
			
			String validValue = allowedCharacters.matcher(text).replaceAll("");
			// Same rules as the semaphore name, restoring the last accepted control block name.
			if(text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousControlBlock);
			} else if (text.equals(validValue))
			{	
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
					source.setText(previousControlBlock);
				}
				else {
					previousControlBlock = text;
				}
			} else {
				source.setText(previousControlBlock);
			}
			return true;
		}
	};


	/**
	 * Checks that the semaphore name and its ControlBlock name differ when static memory allocation is selected.
	 * 
	 * @return true if no two fields share the same name, false otherwise.
	 */
	@Override
	protected boolean checkMultipleNames() {
		boolean result = true;
		// Names are compared only for static allocation, because with dynamic allocation the
		// control block is "NULL" and unused.
		if (isAllocationCompatibleWithGUI() && getAllocationOption().equals("Static")) {
			List<String> names = new ArrayList<>();
			names.add(semaphoreName.getText());
			names.add(controlBlock.getText());
			// Sorted so that identical names are adjacent
			Collections.sort(names);
			for (int i = 0; i < names.size() - 1; i++) {
				String current = names.get(i);
				if (current.equals(names.get(i + 1))) {
					result = false;
					return result;
				}
			}
			return result;
		}
		return result;
	}


	/**
	 * Checks that the names introduced for a new semaphore and its ControlBlock are valid for the parent tab.
	 * If there is no name conflict, flags the semaphore to be added and disposes of the dialog box.
	 *
	 */
	@Override
	protected void checkNewObjectIsValid() {
		String semName = semaphoreName.getText();
		String controlBlockName = "";
		boolean validName1 = parentTab.checkNameIsValid(semName);
		boolean validName2 = true;
		// In dynamic only mode there is no control block field, so only the semaphore name is
		// checked.
		if (isAllocationCompatibleWithGUI()) {
			controlBlockName = controlBlock.getText();
			// Same with ControlBlock name
			validName2 = parentTab.checkNameIsValid(controlBlockName);
		}
		// A semaphore name conflict is reported before a control block conflict.
		if (!validName1) {
			displayMultipleDefinitionPopUp(semName);
		} else if (!validName2) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			setAddFlag(true);
			this.dispose();
		}
	}
	
	
	/**
	 * Checks that, if the names of an edited semaphore or of its ControlBlock differ from their previous values, the new names are
	 * valid for the parent tab.
	 * If there is no name conflict, flags the semaphore to be added and disposes of the dialog box.
	 * If there is a name conflict, displays the multiple definition pop-up and stays in the edit dialog box.
	 * 
	 */
	@Override
	protected void checkEditedObjectIsValid() {
		String semName = semaphoreName.getText();
		String nameToDisplay = null;
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
		boolean validName = true;
		// Unchanged names skip checkNameIsValid, so the row's own current names are not checked
		// against the table.
		if (!oldName.equals(semName)) {
			// Name was edited: check the new semaphore name
			validName = parentTab.checkNameIsValid(semName);
			nameToDisplay = semName;
		}
		if (validName) {
			if (isAllocationCompatibleWithGUI()) {
				String controlBlockName = controlBlock.getText();
				String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
				if (!oldControlBlockName.equals(controlBlockName)) {
					// ControlBlock name was edited: check the new ControlBlock name
					validName = parentTab.checkNameIsValid(controlBlockName);
					nameToDisplay = controlBlockName;
				}
			}
		}
		if (validName) {
			setAddFlag(true);
			this.dispose();
		} else {
			// nameToDisplay is set whenever validName is false, because only a changed name can
			// fail the check.
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}
	
	
	/**
	 * Adds the new Semaphore parameters to the Panel, i.e. its name, count, allocation (if not in "dynamic only" mode), control block
	 * name (if not in "dynamic only" mode ), and  initial count; sets the default value for each parameter.
	 * 
	 * @param values
	 *            the default name, count, allocation ("dynamic" or "static"), control block name and initial count values, to be
	 *            displayed in the dialog box.
	 */
	@Override
	protected void buildChoicesPanel(List<Object> values) {
		choicesPanel = new JPanel();
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));

		// Name
		JLabel nameLabel = new JLabel(
				"        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN]);
		nameLabel.setToolTipText("Expected: a valid C identifier");
		previousName = (String) values.get(TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
		semaphoreName = new JTextField(previousName);
		semaphoreName.setInputVerifier(nameVerifier);
		semaphoreName.setToolTipText("Expected: a valid C identifier");
	
		// Semaphore Count
		JLabel countLabel = new JLabel(
				"        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN]);
		countLabel.setToolTipText("Expected: an integer value (strictly positive)"); 
		
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		// A grouping size of 0 keeps thousands separators out of the text, so 1000 stays "1000"
		// rather than "1,000".
		f.setGroupingSize(0);
		semaphoreCount = new FormattedIntegerField(f);
			
		String defaultValue = (String) values.get(TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN);
		semaphoreCount.setText(defaultValue);
		semaphoreCount.setToolTipText("Expected: an integer value (strictly positive)");
		// Seeds the last valid count; a default that is not an integer makes this throw
		// NumberFormatException.
		newVal = Integer.parseInt(defaultValue);
		
		choicesPanel.add(nameLabel);
		choicesPanel.add(semaphoreName);
		choicesPanel.add(countLabel);
		choicesPanel.add(semaphoreCount);
		
		
		// Initial Count
		JLabel initCountLabel = new JLabel(
				"        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[TabsConstants.COUNTING_SEMAPHORE_INITAL_COUNT_COLUMN]);
		initCountLabel.setToolTipText("Expected: an integer value (less than or equal to the Semaphore's count)"); 
		
		initialCount = new FormattedIntegerField(f);
		
		String defaultInitValue = (String) values.get(TabsConstants.COUNTING_SEMAPHORE_INITAL_COUNT_COLUMN); 
		initialCount.setText(defaultInitValue);
		// An empty or "NULL" initial count falls back to the semaphore count, so a count of 10
		// starts at 10; the count field must already be filled.
		if (defaultInitValue.isEmpty() || "NULL".equals(defaultInitValue))
			initialCount.setText(getSemaphoreCount());
		
		initialCount.setToolTipText("Expected: an integer value (less than or equal to the Semaphore's count)");
		
		choicesPanel.add(initCountLabel);
		choicesPanel.add(initialCount);
		

		if (isAllocationCompatibleWithGUI()) {
			// Memory Allocation Option
			JLabel optionLabel = new JLabel(
					"        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
			allocationBox = new JComboBox<String>();
			fillBox(allocationBox, allocationOptions);
			String optionToSet = (String) values.get(TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			// Matching ignores case, and an option not offered selects index 0: a stored "Static"
			// with only "Dynamic" allowed shows Dynamic.
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is attached after the stored option is selected, so that selection does
			// not fire it before controlBlock exists or overwrite the stored control block name.
			allocationBox.addItemListener(listenerForAllocationBox);
			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			// Control Block Name
			JLabel controlBlockLabel = new JLabel(
					"        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN]);
			controlBlockLabel.setToolTipText("Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)");
			previousControlBlock = (String) values.get(TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			controlBlock = new JTextField(previousControlBlock);		
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText("Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)");
			// Controlblock name is not accessible when Dynamic memory allocation option is selected
			controlBlock.setEnabled(isAllocationStatic);
			
			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}
	}
	
	
	/**
	 * @return the number of fields in the dialog box.
	 * By default 3 fields are present in the Edit dialog for a Counting Semaphore
	 * Two more fields are added "Allocation" and "Control Block" if not in dynamic only mode.
	 */	 
	@Override
	protected int getFieldsNumber() {
		// Must match the number of label and field pairs added in buildChoicesPanel: 3, or 5 with
		// the allocation fields.
		int result = 3;
		if (isAllocationCompatibleWithGUI()) {
			result = result + 2;
		}
		return result;
	}
	
	
	/**
	 * Tries to find the string of a given allocation option in the allocationOptions list of Strings, to determine the index
	 * of this option in the list to be used to display the option in the combo box; index 0 is returned if the option is not
	 * found in the list.
	 * 
	 * @param optionToSet
	 *            the allocation option whose index in the allocationOptions list must be found.
	 * 
	 * @return the index of the allocation option in the allocationOptions list if the optionToSet was found in the list, 0
	 *         otherwise.
	 */
	private int findAllocationOptionIndex(String optionToSet) {
		int index = 0;
		for (int i = 0; i < allocationOptions.size(); i++) {
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}


	// The methods are implemented to avoid the default Serialization
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {/* Do nothing */
	}


	// The methods are implemented to avoid the default Serialization
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {/* Do nothing */
	}
}
