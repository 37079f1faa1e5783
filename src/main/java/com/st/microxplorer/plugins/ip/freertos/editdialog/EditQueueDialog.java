/*
 * Provides the dialog for adding or editing a queue: its name, size, item type and, when the
 * parent tab allows it, the memory allocation mode with its buffer and control block names. Each
 * text field has an input verifier or custom commit that puts back the last accepted value when
 * the new one is rejected. These verifiers never block focus. The last accepted values are kept in
 * the previous*, typeSaved and newVal fields. The combo box listener and the verifiers refresh the
 * computed buffer size label. The OK listener checks for a pending queue size revert, then for
 * duplicate names among the three fields, then against the parent tab's objects, before setting
 * the add flag and disposing.
 */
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

public final class EditQueueDialog extends AbstractEditDialog // NO_UCD (use private)
{
	/**
	 * Used for debug traces of the type verifier and buffer size computation, and for an
	 * unexpected window name.
	 */
	private static final Logger LOGGER = LogManager.getLogger(EditQueueDialog.class.getName());
	private static final long serialVersionUID = 5324460769156556677L;

	private JTextField queueName;
	private JTextField queueSize;
	private JTextField queueType;

	/**
	 * Last queue name accepted by nameVerifier; the name field is reset to it when a new entry is
	 * rejected.
	 */
	private String previousName = "";
	/**
	 * Last item type accepted by typeVerifier, initialised from the values list in
	 * buildChoicesPanel.
	 */
	private String typeSaved = "";
	/**
	 * Last accepted queue size, shared by FormattedIntegerField.commitEdit (which restores it on
	 * bad input) and the OK listener (which reports it after a revert).
	 */
	private int newVal = 0;

	/**
	 * Raw text rejected by the last queue size commit, shown in the OK warning together with
	 * newVal.
	 */
	private String queueSizeBeforeRevert;
	private boolean queueSizeReverted = false;

	/**
	 * Regex class matching every character that is not an underscore, space, ASCII letter, digit
	 * or '*'. Removing all matches keeps only allowed characters. Only typeVerifier uses this
	 * field; the other verifiers use the superclass pattern of the same name.
	 */
	private String allowedCharacters = "[^_ a-zA-Z0-9*]";

	/**
	 * Filled by commonInit from the MEMORY_ALLOCATION parameter before the panel is built, so
	 * buildChoicesPanel can load the combo box from it.
	 */
	private List<String> allocationOptions = new ArrayList<>();
	private JComboBox<String> allocationBox;
	private JTextField controlBlock;
	private String previousControlBlock;
	private JTextField buffer;
	private String previousBuffer;
	/**
	 * Read-only display of the static buffer size; stays "n/a" while allocation is dynamic.
	 */
	private JLabel bufferSize = new JLabel("n/a");

	private ItemListener listenerForAllocationBox = new ItemListener()
	{
		// Handles only the SELECTED event, so the deselect event that comes with a change does
		// nothing. Dynamic puts "NULL" in both fields and disables them. Static enables them with
		// names derived from the queue name, for example "myQueue" gives "myQueueBuffer" and
		// "myQueueControlBlock". The previous* values are updated so the verifiers revert to these
		// defaults.
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String selection = (String) e.getItem();
				boolean isAllocationStatic = selection.equalsIgnoreCase("Static");

				if (selection.equalsIgnoreCase("Dynamic")) {
					buffer.setText("NULL");
					buffer.setEnabled(false);
					controlBlock.setText("NULL");
					controlBlock.setEnabled(false);
				} else {
					buffer.setEnabled(true);
					buffer.setText(queueName.getText() + "Buffer");
					previousBuffer = buffer.getText();
					controlBlock.setEnabled(true);
					controlBlock.setText(queueName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();
				}

				updateBufferSizeLabel(isAllocationStatic);
			}
		}

	};

	private InputVerifier nameVerifier = new InputVerifier() {
		// Always returns true so focus can leave the field; invalid input is undone by writing
		// previousName back into the field instead.
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			String validValue = EditQueueDialog.super.allowedCharacters.matcher(text).replaceAll("");

			// Rejects empty text, the literal "NULL" and a leading digit before checking the
			// characters.
			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousName);
			} else {
				// The text equals its filtered form only when the pattern removed nothing, i.e. it
				// held no disallowed character.
				if (text.equals(validValue)) {

					// A C keyword or FreeRTOS reserved type is refused even when its characters
					// are all allowed.
					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousName);
					} else {
						previousName = text;
					}
				} else {
					source.setText(previousName);
				}
			}
			return true;
		}
	};

	private InputVerifier typeVerifier = new InputVerifier() {
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			// Filter text to remove unwanted characters
			String originalText = source.getText();
			// Surrounding spaces are dropped and written back to the field, so a type with leading
			// spaces is stored trimmed.
			String text = originalText.trim();

			String validValue = text.replaceAll(allowedCharacters, "");
			source.setText(text);

			// data type can be <identifier> or <identifier> <identifier> <> == {
			// osSemaphoreId ,*}

			int index = validValue.lastIndexOf('*');
			// Cuts everything after the last '*'. For "char *" the cut changes nothing, but for
			// "char *p" validValue becomes "char *", which no longer equals the text, so the entry
			// is reverted.
			if (index > 0) {
				LOGGER.debug("VALID VALUE BEFORE: " + validValue);
				validValue = validValue.substring(0, index + 1);
				LOGGER.debug("VALID VALUE AFTER: " + validValue);
			}

			// A '*' as first character is invalid
			if (validValue.indexOf('*') == 0) {
				// Blanking the text sends a type such as "*int" into the restore branch below.
				text = "";
			}

			if (text.isEmpty() || text.equals("NULL")) {
				restorePreviousName(source);
			} else {

				// A leading digit is only accepted as a whole integer: "12" is kept as typeSaved,
				// "12ab" fails parseInt and is reverted.
				if (Character.isDigit(text.charAt(0))) {

					// if queueType is a digit, it is ok and do nothing
					try {
						Integer.parseInt(text);
						typeSaved = text;
					} catch (NumberFormatException e) {
						restorePreviousName(source);
					}
				} else // not a digit

					if (text.equals(validValue) && validType(text)) {
						typeSaved = text;
					} else {
						restorePreviousName(source);
					}
			}

			// allocationBox is null when the allocation controls were never built, and the label
			// is then only cleared to "n/a".
			boolean isAllocationStatic = allocationBox != null && "Static".equals(allocationBox.getSelectedItem());
			updateBufferSizeLabel(isAllocationStatic);

			return true;
		}

		// Writes back the last accepted type, not the queue name.
		private void restorePreviousName(JTextComponent source) {
			source.setText(typeSaved);
		}

		// Splits the type on spaces and logs the parts, but always returns true, so any type made
		// only of allowed characters passes.
		private boolean validType(String queueElementType) {
			boolean result = true;
			String[] strings = queueElementType.trim().split(" ");
			LOGGER.debug("AFTER SPLIT: ");
			for (String s : strings) {
				LOGGER.debug("SPLIT: ===" + s + "===");
			}
			// TODO1 : implement data type validation
			// TODO2 : make a regex pattern for what is or is not excepted
			return result;
		}
	};

	private InputVerifier bufferVerifier = new InputVerifier() {
		// Same rules as nameVerifier, but reverts to and updates previousBuffer.
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			String validValue = EditQueueDialog.super.allowedCharacters.matcher(text).replaceAll("");

			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousBuffer);
			} else {
				if (text.equals(validValue)) {

					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousBuffer);
					} else {
						previousBuffer = text;
					}
				} else {
					source.setText(previousBuffer);
				}
			}
			return true;
		}
	};

	private InputVerifier controlBlockVerifier = new InputVerifier() {
		// Same rules as nameVerifier, but reverts to and updates previousControlBlock.
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			String validValue = EditQueueDialog.super.allowedCharacters.matcher(text).replaceAll("");

			if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
				source.setText(previousControlBlock);
			} else {
				if (text.equals(validValue)) {

					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousControlBlock);
					} else {
						previousControlBlock = text;
					}
				} else {
					source.setText(previousControlBlock);
				}
			}
			return true;
		}
	};

	/**
	 * Builds the panel for adding/editing the parameters of a new queue.
	 * 
	 * @param parentTab
	 *            the object where the queues are defined : the UserObjectsTab
	 * 
	 * @param window
	 *            the parent window
	 * 
	 * @param windowName
	 *            the type of window (for the title) : New Queue | Edit Queue
	 * 
	 * @param values
	 *            the parameters of the queue
	 */
	public EditQueueDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values)
	{
		super(window, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		commonInit(window, values);
	}

	/**
	 * Builds the panel for adding/editing the parameters of a new queue.
	 * 
	 * @param parentTab
	 *            the object where the queues are defined : the UserObjectsTab
	 * 
	 * @param window
	 *            the parent window
	 * 
	 * @param windowName
	 *            the type of window (for the title) : New Queue | Edit Queue
	 * 
	 * @param values
	 *            the parameters of the queue
	 * 
	 * @param tableModel
	 *            the model of the table to edit
	 * 
	 * @param selectedRow
	 *            the element to edit
	 */
	public EditQueueDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values, TableModel tableModel, int selectedRow)
	{
		// Unlike the first constructor, also stores the table model and row that
		// checkEditedObjectIsValid reads the stored names from.
		super(window, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(window, values);
	}

	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		// Decides whether the allocation combo box, buffer and control block fields exist; every
		// method touching those fields checks it first.
		return parentTab.isAllocationCompatibleWithGUI();
	}

	private void commonInit(Window window, List<Object> values) {
		// An unrecognised MEMORY_ALLOCATION value leaves allocationOptions empty.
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
				break;
			}
		}

		// The OK listener is created before the panel is built.
		initListeners();
		buildPanel(values);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(window);
		setVisible(true);
	}

	/**
	 * Returns the field text as shown, which the verifiers keep at the last accepted name.
	 */
	public String getQueueName() {
		return queueName.getText();
	}

	public String getQueueSize() {
		return queueSize.getText();
	}

	public String getQueueType() {
		return queueType.getText();
	}

	@Override
	public String getAllocationOption() {
		String result = "Dynamic";
		if (isAllocationCompatibleWithGUI()) {
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}

	/**
	 * Without the allocation controls the buffer field does not exist, so "NULL" is returned.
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

	/**
	 * Creates and adds the buttons behavior (listeners).
	 */
	private void initListeners()
	{
		// A rejected queue size shows a warning and clears the flag without closing, so the user
		// sees the restored value and must press OK again.
		this.listenerForOK = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (queueSizeReverted) {
					String textToDisplay = "Invalid value detected for queue size : " + queueSizeBeforeRevert + "\nBack to previous value : " + newVal;
					String title = "Queue size value reverted";

					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
					// Reset to false
					queueSizeReverted = false;
				} else {
					if (!checkMultipleNames()) {
						String textToDisplay = "Different fields cannot have the same name!";
						String title = "Multiple definition error";
						GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
						return;
					}

					// The window name chooses the check; "New Queue" and "Edit Queue" are the only
					// handled titles, any other only logs an error.
					switch (windowName) {
					case "New Queue":
						checkNewObjectIsValid();
						break;
					case "Edit Queue":
						checkEditedObjectIsValid();
						break;
					default:
						LOGGER.error("Unexpected case in EditQueueDialog.listenerForOK");
						break;
					}
				}
			}
		};
	}

	@Override
	protected boolean checkMultipleNames() {
		boolean result = true;
		if (isAllocationCompatibleWithGUI() && getAllocationOption().equals("Static")) {
			List<String> names = new ArrayList<>();
			names.add(queueName.getText());
			names.add(buffer.getText());
			names.add(controlBlock.getText());

			Collections.sort(names);
			for (int i = 0; i < names.size() - 1; i++) {
				String current = names.get(i);
				if (current.equals(names.get(i + 1))) {
					result = false;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	protected void checkNewObjectIsValid() {
		String qName = queueName.getText();

		String bufferName = "";
		String controlBlockName = "";

		// All three names are checked against the parent tab. The first rejected one, in the order
		// queue, buffer, control block, is the one reported.
		boolean validName1 = parentTab.checkNameIsValid(qName);
		boolean validName2 = true;
		boolean validName3 = true;

		if (isAllocationCompatibleWithGUI()) {
			bufferName = buffer.getText();
			controlBlockName = controlBlock.getText();

			validName2 = parentTab.checkNameIsValid(bufferName);
			validName3 = parentTab.checkNameIsValid(controlBlockName);
		}

		if (!validName1) {
			displayMultipleDefinitionPopUp(qName);
		} else if (!validName2) {
			displayMultipleDefinitionPopUp(bufferName);
		} else if (!validName3) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			// When adding an object, we check that the name is valid
			setAddFlag(true);
			dispose();
		}
	}

	@Override
	protected void checkEditedObjectIsValid() {

		String qName = queueName.getText();

		// So far so good
		String nameToDisplay = null;
		boolean validName = true;

		// We get the queue name currently saved in the table,
		// i.e. before we change it in the table
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_NAME_COLUMN);

		// If we have changed the name
		if (!oldName.equals(qName)) {
			validName = parentTab.checkNameIsValid(qName);
			nameToDisplay = qName;
		}

		if (validName && isAllocationCompatibleWithGUI()) {
			String bufferName = buffer.getText();
			String controlBlockName = controlBlock.getText();

			String oldBufferName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_BUFFER_COLUMN);
			String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);

			// Each check runs only while validName is still true, so nameToDisplay always holds
			// the name that failed when the popup is shown.
			if (!oldBufferName.equals(bufferName)) {
				validName = parentTab.checkNameIsValid(bufferName);
				nameToDisplay = bufferName;
			}

			if (validName && !oldControlBlockName.equals(controlBlockName)) {
				validName = parentTab.checkNameIsValid(controlBlockName);
				nameToDisplay = controlBlockName;
			}
		}

		if (validName) {
			// When modifying an object, we check that the name
			// either corresponds to the one defined in the object or
			// is not in use by another object

			setAddFlag(true);
			dispose();
		} else {
			// Name already in use : error
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}

	protected void buildChoicesPanel(List<Object> values)
	{
		// The grid has one row per label/field pair, 3 rows, or 7 with allocation controls, and
		// components fill it left to right, row by row.
		int nbFields = getFieldsNumber();
		choicesPanel = new JPanel();
		choicesPanel.setLayout(new GridLayout(nbFields, 2));

		JLabel nameLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[TabsConstants.QUEUE_NAME_COLUMN]);
		nameLabel.setToolTipText("Expected: a valid C identifier");
		// values is indexed by the table's column constants; the item type uses the literal index
		// 2.
		previousName = (String) values.get(TabsConstants.QUEUE_NAME_COLUMN);
		queueName = new JTextField(previousName);
		queueName.setInputVerifier(nameVerifier);
		queueName.setToolTipText("Expected: a valid C identifier");

		JLabel sizeLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[TabsConstants.QUEUE_SIZE_COLUMN]);
		sizeLabel.setToolTipText("Expected: an integer value (strictly positive)");
		// US format with grouping size 0 so sizes show without thousands separators, e.g. 1000
		// rather than 1,000.
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		f.setGroupingSize(0);
		queueSize = new FormattedIntegerField(f);
		String defaultValue = (String) values.get(TabsConstants.QUEUE_SIZE_COLUMN);
		queueSize.setText(defaultValue);
		queueSize.setToolTipText("Expected: an integer value (strictly positive)");
		// Seeds newVal so the first rejected size edit has a value to revert to; a non-integer
		// stored size makes parseInt throw here.
		newVal = Integer.parseInt(defaultValue);

		int queueItemType = 2;
		JLabel typeLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueItemType]);
		typeLabel.setToolTipText("Expected: a valid data type or an integer value (strictly positive)");
		typeSaved = (String) values.get(queueItemType);
		queueType = new JTextField(typeSaved);
		queueType.setInputVerifier(typeVerifier);
		queueType.setToolTipText("Expected: a valid data type or an integer value (strictly positive)");

		choicesPanel.add(nameLabel);
		choicesPanel.add(queueName);
		choicesPanel.add(sizeLabel);
		choicesPanel.add(queueSize);
		choicesPanel.add(typeLabel);
		choicesPanel.add(queueType);

		if (isAllocationCompatibleWithGUI()) {

			JLabel optionLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[TabsConstants.QUEUE_ALLOCATION_COLUMN]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
			allocationBox = new JComboBox<>();
			fillBox(allocationBox, allocationOptions);
			String optionToSet = (String) values.get(TabsConstants.QUEUE_ALLOCATION_COLUMN);
			// An option not in allocationOptions falls back to index 0.
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is added after the initial selection, so opening the dialog keeps the
			// stored buffer and control block names instead of replacing them with defaults.
			allocationBox.addItemListener(listenerForAllocationBox);
			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			JLabel bufferLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[TabsConstants.QUEUE_BUFFER_COLUMN]);
			String qcbBuffer = "Queue buffer (will be in the generated code, an array : uint8_t buffer[ queueSize * sizeof(itemSize)] )";
			bufferLabel.setToolTipText(qcbBuffer);
			previousBuffer = (String) values.get(TabsConstants.QUEUE_BUFFER_COLUMN);
			buffer = new JTextField(previousBuffer);
			buffer.setInputVerifier(bufferVerifier);
			buffer.setToolTipText(qcbBuffer);
			buffer.setEnabled(isAllocationStatic);

			JLabel controlBlockLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN]);
			String qcbTooltip = "Queue control block (osStaticMessageQDef_t variable in the generated code)";
			controlBlockLabel.setToolTipText(qcbTooltip);
			previousControlBlock = (String) values.get(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(qcbTooltip);
			controlBlock.setEnabled(isAllocationStatic);
			
			updateBufferSizeLabel(isAllocationStatic);

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(bufferLabel);
			choicesPanel.add(buffer);
			choicesPanel.add(new JLabel("        Buffer size"));
			choicesPanel.add(bufferSize);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}
	}

	private void updateBufferSizeLabel(boolean isAllocationStatic) {
		// The label is always disabled, making it a greyed display rather than an input.
		bufferSize.setEnabled(false);
		if (isAllocationStatic) {
			// Reads the current size and type from their fields, so it must run after both are
			// built.
			String size = getBufferSize(getQueueSize(), getQueueType());
			bufferSize.setText(size);
			bufferSize.setToolTipText(getQueueSize() + " * sizeof(" + getQueueType() + ")");
		} else {
			bufferSize.setToolTipText("Useless for a dynamic allocation");
			bufferSize.setText("n/a");
		}
	}

	protected int getFieldsNumber() {

		int result = 3;

		if (isAllocationCompatibleWithGUI()) {
			result += 4; // allocation option : dynamic, static (combo box)
			// buffer (text field)
			// buffer size (label)
			// control block (text field)
		}

		return result;
	}

	/**
	 * Multiplies the element count by the type's size when SharedServices knows it: "10" elements
	 * of a 4-byte type give "40". For an unknown size (-1) it returns the expression, e.g. "10 *
	 * sizeof(MyStruct)".
	 */
	private String getBufferSize(String nbElements, String elementType) {

		LOGGER.debug(nbElements + " " + elementType);

		int nb = Integer.parseInt(nbElements);

		int size = SharedServices.computesTypeSize(elementType);

		if (size == -1) {
			// Unknown type size: displays the size expression instead of a value
			return nb + " * sizeof(" + elementType + ")";
		} else {
			return Integer.toString(nb * size);
		}
	}

	private int findAllocationOptionIndex(String optionToSet) {
		// Matches case-insensitively and keeps 0 when nothing matches; with options ["Static"] and
		// stored "Dynamic" the result selects "Static".
		int index = 0;
		for (int i = 0; i < allocationOptions.size(); i++) {
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * These hooks neither call the default mechanisms nor write anything, so none of this class's
	 * own fields are serialized or restored.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Nothing to do
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Nothing to do
	}

	// Text field reverting an invalid (non-integer or non-positive) queue size to the previous value
	private class FormattedIntegerField extends JFormattedTextField
	{
		private static final long serialVersionUID = 1L;

		public FormattedIntegerField(DecimalFormat f) {
			super(f);
		}

		/**
		 * Parses the raw text itself with Integer.parseInt instead of the formatter. Zero,
		 * negative or non-integer input, such as "0" or "12.5", restores newVal, records the
		 * rejected text and sets queueSizeReverted, which the OK listener reports.
		 */
		@Override
		public void commitEdit() throws ParseException
		{
			String newValue = getText();

			int oldVal = newVal; // Get the old value if we need to reverse the
									// change

			queueSizeReverted = false;

			// The revert flag was cleared just above, so a valid edit after a rejected one cancels
			// the pending warning.
			try {
				newVal = Integer.parseInt(newValue);
				if (newVal <= 0) {
					newVal = oldVal;
					queueSizeBeforeRevert = newValue;
					queueSizeReverted = true;
				}
			} catch (NumberFormatException e) {
				newVal = oldVal;
				queueSizeBeforeRevert = newValue;
				queueSizeReverted = true;
			}

			// setValue shows the accepted or restored number, so the field never keeps rejected
			// text.
			setValue(newVal);

			boolean isAllocationStatic = allocationBox != null && "Static".equals(allocationBox.getSelectedItem());
			updateBufferSizeLabel(isAllocationStatic);
		}
	}
}
