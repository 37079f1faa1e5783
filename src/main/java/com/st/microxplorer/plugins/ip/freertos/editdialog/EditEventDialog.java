/*
 * Builds and shows a Swing dialog for adding or editing one event group entry: its name and, when
 * the parent tab allows an allocation choice, its memory allocation and control block name. Each
 * constructor stores the context and calls commonInit, which reads the allowed allocation options,
 * sets up the OK listener, builds the panel and shows the dialog. Input verifiers and the
 * allocation listener keep the fields consistent while the user types. On OK, the name and control
 * block are checked against each other and then against the parent tab, and the add flag is set
 * only if every check passes.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classes and methods that deal with event groups objects in the event groups tab
 */
public final class EditEventDialog extends AbstractEditDialog {

	private static final Logger LOGGER = LogManager.getLogger(EditEventDialog.class.getName());

	private static final long serialVersionUID = 5324460769156556677L;

	private JTextField eventName;
	private String previousName = "";

	private JComboBox<String> allocationBox;
	/**
	 * Filled by commonInit from the tab's MEMORY_ALLOCATION parameter before the panel is built,
	 * and it holds the combo box entries in order.
	 */
	private List<String> allocationOptions = new ArrayList<>();

	private JTextField controlBlock;
	/**
	 * Last accepted control block text, which controlBlockVerifier restores when new text is
	 * rejected.
	 */
	private String previousControlBlock;

	private String[] columns;

	/**
	 * When Dynamic is picked, the control block field is set to NULL and disabled. When any other
	 * option is picked, the field gets a name derived from the event name, for example "myEvent"
	 * becomes "myEventControlBlock", and that name is recorded as the last accepted value.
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
					controlBlock.setText(eventName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();
				}
			}

		}
	};

	/**
	 * Accepts text only if it is non-empty, is not NULL, does not start with a digit, has nothing
	 * removed by the allowedCharacters pattern, and is neither a C keyword nor a FreeRTOS reserved
	 * type. Any other text is replaced with previousName. It always returns true, so focus is
	 * never held in the field; bad input is reverted instead.
	 */
	private InputVerifier nameVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");
			if ((!text.isEmpty()) && (!text.equals("NULL")) && (!Character.isDigit(text.charAt(0)))) {
				if (text.equals(validValue)) {
					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousName);
					} else {
						previousName = text;
					}
				} else {
					source.setText(previousName);
				}
			} else {
				source.setText(previousName);
			}
			return true;
		}
	};
	
	/**
	 * Same rules as nameVerifier, but it reverts to and updates previousControlBlock.
	 */
	private InputVerifier controlBlockVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText();
			String validValue = allowedCharacters.matcher(text).replaceAll("");
			if ((!text.isEmpty()) && (!text.equals("NULL")) && (!Character.isDigit(text.charAt(0)))) {
				if (text.equals(validValue)) {
					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousControlBlock);
					} else {
						previousControlBlock = text;
					}
				} else {
					source.setText(previousControlBlock);
				}
			} else {
				source.setText(previousControlBlock);
			}
			return true;
		}
	};

	/**
	 * Constructs a dialog. This constructor is used when adding a new event.
	 */
	public EditEventDialog(final UserObjectsTab parentTab, final Window window, final String windowName, final List<Object> values) {
		super(window, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		commonInit(window, values);
	}

	/**
	 * Constructs a dialog. This constructor is used when editing an existing event.
	 */
	public EditEventDialog(final UserObjectsTab parentTab, final Window window, final String windowName, final List<Object> values,
			final TableModel tableModel, final int selectedRow) {
		super(window, windowName);
		this.parentTab = parentTab;
		this.windowName = windowName;
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(window, values);
	}
	
	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		return parentTab.isAllocationCompatibleWithGUI();
	}

	private void commonInit(final Window window, final List<Object> values) {
		// With BOTH_DYNAMIC_AND_STATIC the box lists Dynamic before Static, so index 0 is Dynamic.
		// Any other parameter value adds no options.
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
		columns = TabsConstants.EVENT_COLUMN_NAMES;

		initListeners();

		buildPanel(values);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(window);
		setVisible(true);
	}

	/**
	 * @return the event name
	 */
	public String getEventName() {
		return eventName.getText();
	}

	/**
	 * @return the allocation option selected
	 */
	@Override
	public String getAllocationOption() {
		// When the tab gives no allocation choice, allocationBox is never created, so a fixed
		// Dynamic is returned instead of reading it.
		String result = "Dynamic";
		if (isAllocationCompatibleWithGUI()) {
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}
	
	/**
	 * @return the control block name
	 */
	@Override
	public String getControlBlock() {
		// As with the allocation, controlBlock exists only when the allocation choice is shown, so
		// NULL is the fallback.
		String result = "NULL";
		if (isAllocationCompatibleWithGUI()) {
			result = controlBlock.getText();
		}
		return result;
	}

	private void initListeners() {
		listenerForOK = new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (!checkMultipleNames()) {
					final String textToDisplay = "Different fields cannot have the same name!";
					final String title = "Multiple definition error";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
				} else {
					// The window title passed to the constructor selects the check, so a title
					// other than these two only logs an error and leaves the dialog open.
					switch (windowName) {
					case "New Event":
						checkNewObjectIsValid();
						break;
					case "Edit Event":
						checkEditedObjectIsValid();
						break;
					default:	
						LOGGER.error("Unexpected case in EditEventDialog.listenerForOK");
					}
				}
			}
		};
	}
	
	@Override
	protected boolean checkMultipleNames() {
		boolean result = true;
		if (isAllocationCompatibleWithGUI()) {
			if (getAllocationOption().equals("Static")) {
				List<String> names = new ArrayList<>();
				names.add(eventName.getText());
				names.add(controlBlock.getText());
				Collections.sort(names);
				for (int i = 0; i < names.size() - 1; i++) {
			        String current = names.get(i);
			        if (current.equals(names.get(i+1))) {
			            result = false;
			            return result;
			        }
			    }
				return result;
			} else {
				return result;
			}
		} else {
			return result;
		}
	}

	@Override
	protected void checkNewObjectIsValid() {
		String mName = eventName.getText();
		// Both names are checked before any pop-up, but only the first invalid one is reported,
		// the event name first.
		boolean validName1 = parentTab.checkNameIsValid(mName);
		String controlBlockName = "";
		boolean validName2 = true;
		if (isAllocationCompatibleWithGUI()) {
			controlBlockName = controlBlock.getText();
			validName2 = parentTab.checkNameIsValid(controlBlockName);
		}
		if (!validName1) {
			displayMultipleDefinitionPopUp(mName);
		} else if (!validName2) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			this.setAddFlag(true);
			this.dispose();
		}
	}

	@Override
	protected void checkEditedObjectIsValid() {
		String mName = eventName.getText();
		String nameToDisplay = null;
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.EVENT_NAME_COLUMN);
		boolean validName = true;
		if (!oldName.equals(mName)) {
			validName = parentTab.checkNameIsValid(mName);
			nameToDisplay = mName;
		}
		if (validName) {
			if (isAllocationCompatibleWithGUI()) {
				String controlBlockName = controlBlock.getText();
				String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
				if (!oldControlBlockName.equals(controlBlockName)) {
					validName = parentTab.checkNameIsValid(controlBlockName);
					nameToDisplay = controlBlockName;
				}
			}
		}
		if (validName) {
			this.setAddFlag(true);
			this.dispose();
		} else {
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}

	@Override
	protected void buildChoicesPanel(final List<Object> values) {
		choicesPanel = new JPanel();
		// One row per field, with a label and its editor in each row. getFieldsNumber gives 1 or 3
		// rows.
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));

		// Event name panel
		JLabel nameLabel = new JLabel("        " + columns[TabsConstants.EVENT_NAME_COLUMN]);
		nameLabel.setToolTipText("Expected: a valid C identifier");
		// The initial name becomes the first accepted value, so reverting never falls back to an
		// empty string.
		previousName = (String) values.get(TabsConstants.EVENT_NAME_COLUMN);
		eventName = new JTextField(previousName);
		eventName.setInputVerifier(nameVerifier);
		eventName.setToolTipText("Expected: a valid C identifier");
		choicesPanel.add(nameLabel);
		choicesPanel.add(eventName);

		if (isAllocationCompatibleWithGUI()) {
			// Allocation option panel
			JLabel optionLabel = new JLabel("        " + columns[TabsConstants.EVENT_ALLOCATION_COLUMN]);
			String tooltip = "<html>Memory allocation option: dynamic or static</html>";
			optionLabel.setToolTipText(tooltip);
			allocationBox = new JComboBox<>();
			fillBox(allocationBox, allocationOptions);
			String optionToSet = (String) values.get(TabsConstants.EVENT_ALLOCATION_COLUMN);
			// The listener is added only after the initial selection is made, so loading a stored
			// row does not overwrite its control block with a derived name.
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			allocationBox.addItemListener(listenerForAllocationBox);
			final boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			// Control block panel
			JLabel controlBlockLabel = new JLabel("        " + columns[TabsConstants.EVENT_CONTROL_BLOCK_COLUMN]);
			tooltip = "TO DO";
			controlBlockLabel.setToolTipText(tooltip);
			previousControlBlock = (String) values.get(TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(tooltip);
			// The field is editable only when the loaded allocation is Static, matching what the
			// listener does on later changes.
			controlBlock.setEnabled(isAllocationStatic);

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}
	}
	
	@Override
	protected int getFieldsNumber() {
		int result = 1;
		if (isAllocationCompatibleWithGUI()) {
			result = result + 2;
		}
		return result;
	}

	/**
	 * Matches ignoring case and falls back to 0 when nothing matches. For example, with options
	 * [Static] and a stored Dynamic, index 0 selects Static.
	 */
	private int findAllocationOptionIndex(final String optionToSet) {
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
	 * Empty on purpose, so none of this class's own fields are written during serialization.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		// Dialog state is not serialized
	}

	/**
	 * Empty, so nothing is read back and the fields keep their declared initial values.
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Dialog state is not serialized
	}

}
