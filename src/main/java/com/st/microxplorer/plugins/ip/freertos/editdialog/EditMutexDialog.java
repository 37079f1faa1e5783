/*
 * Shows a Swing dialog for creating or editing a mutex, recursive mutex or binary semaphore entry
 * of the FreeRTOS user-objects tab. Each constructor stores the parent tab (and, when editing, the
 * table row) and then runs commonInit. That method fills the option lists from the tab's
 * MEMORY_ALLOCATION parameter, picks column labels by window title, builds the panel and shows the
 * dialog. The allocation and control-block fields exist only when the tab reports allocation
 * compatibility; otherwise the getters return fixed defaults. Input verifiers revert bad
 * identifiers to the last accepted text, and the OK listener checks for clashing names before it
 * sets the add flag and disposes.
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
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog to edit Mutex and Semaphore(s) parameters
 * 
 */
public final class EditMutexDialog extends AbstractEditDialog {
  private static final Logger LOGGER = LogManager.getLogger(EditMutexDialog.class.getName());
  
  @Serial
  private static final long serialVersionUID = 5324460769156556677L;
  /**
   * Created in buildChoicesPanel, so it is null until the panel is built.
   */
  private JTextField mutexName;
  /**
   * Last name the name verifier accepted; the verifier restores it when new text is rejected.
   */
  private String previousName = "";
  private JComboBox<String> stateBox;
  private List<String> stateOptions = new ArrayList<>();
  private JComboBox<String> allocationBox;
  private List<String> allocationOptions = new ArrayList<>();
  /**
   * Starts as a detached field so that commonInit can set "NULL" on it. When allocation is
   * compatible, buildChoicesPanel replaces it, and the allocation listener acts on that
   * replacement.
   */
  private JTextField controlBlock = new JTextField();
  /**
   * Last control-block name that was accepted or generated; controlBlockVerifier reverts to it.
   */
  private String previousControlBlock;
  /**
   * Column labels for the panel rows, chosen in commonInit from the window title.
   */
  private String[] columns;
  

  /**
   * Dialog to insert a new Mutex or Semaphore(s)
   * 
   * @param parentTab
   * @param window
   * @param windowName
   * @param values
   */
  public EditMutexDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values) {
	super(window, windowName);
    this.parentTab = parentTab;
    this.windowName = windowName;
    commonInit(window, values);
  }


  /**
   * Dialog to edit an existing Mutex or Semaphore(s)
   * 
   * @param parentTab
   * @param window
   * @param windowName
   * @param values
   * @param tableModel
   * @param selectedRow
   */
  public EditMutexDialog(UserObjectsTab parentTab, Window window, String windowName, List<Object> values, TableModel tableModel, int selectedRow) {
	// The edit constructor stores tableModel and selectedRow before commonInit, because
	// checkEditedObjectIsValid reads the old name and control block from that row.
	super(window, windowName);
    this.parentTab = parentTab;
    this.windowName = windowName;
    this.tableModel = tableModel;
    this.selectedRow = selectedRow;
	
	commonInit(window, values);
  }

  
  
  

  /**
   * Delegates on every call rather than caching, so each getter and check follows the parent tab's
   * current answer.
   */
  protected boolean isAllocationCompatibleWithGUI() {
	return parentTab.isAllocationCompatibleWithGUI();
  }


  /**
   * Common initialization routine
   * 
   * @param window
   * @param values
   */
  private void commonInit(Window window, List<Object> values) {
    
    
    stateOptions.add("Available");
    stateOptions.add("Depleted");

    // When the parameter matches none of the three constants, the allocation list stays empty.
    if (isAllocationCompatibleWithGUI()) {
      String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
      controlBlock.setText("NULL");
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

    // Any title other than the two binary-semaphore titles, including the recursive-mutex titles,
    // gets the mutex column labels.
    switch (windowName) {
      case "New Binary Semaphore":
      case "Edit Binary Semaphore":
        columns = TabsConstants.BINARY_SEMAPHORE_COLUMN_NAMES;
        break;
      default:
        columns = TabsConstants.MUTEX_COLUMN_NAMES;
        break;

    }
    
    // The listener must exist before buildPanel, which may wire it to the OK button. The verifier
    // and item-listener fields are already set, since field initializers run before this
    // constructor body.
    initListeners();
    buildPanel(values);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    setLocationRelativeTo(window);
    setVisible(true);
  }

  
  
  /**
   * Get mutex/semaphore name
   * 
   * @return name
   */
  public String getMutexName() {
    return mutexName.getText();
  }

  
  
  /**
   * Get mutex/semaphore initial state
   * 
   * @return state
   */
  public String getInitialState() {
    // Without allocation compatibility the state box is never added to the panel, so "Depleted" is
    // returned instead of its selection.
    String result = "Depleted";
    if (isAllocationCompatibleWithGUI()) {
      result = (String) stateBox.getSelectedItem();
    }
    return result;
  }


  /**
   * Get selected allocation
   *
   * @return allocation type
   */
  public String getAllocationOption() {
    String result = "Dynamic";
    if (isAllocationCompatibleWithGUI()) {
      result = (String) allocationBox.getSelectedItem();
    }
    return result;
  }


  /**
   * Get control block
   *
   * @return control block name
   */
  public String getControlBlock() {
    String result = "NULL";
    if (isAllocationCompatibleWithGUI()) {
      result = controlBlock.getText();
    }
    return result;
  }


  
  /**
   * Create the listener for the "OK" button
   */
  private void initListeners() {
    listenerForOK = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Duplicate names inside the dialog are reported first; the tab-wide checks run only when
        // none are found.
        if (!checkMultipleNames()) {
          String textToDisplay = "Different fields cannot have the same name!";
          String title = "Multiple definition error";
          GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
                  JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
        } else {
          // The window title chooses whether the entry is checked as a new object or as an edit of
          // an existing row.
          switch (windowName){
            case "New Binary Semaphore":
            case "New Mutex":
            case "New Recursive Mutex":
              checkNewObjectIsValid();
              break;
            case "Edit Binary Semaphore":
            case "Edit Mutex":
            case "Edit Recursive Mutex":
              checkEditedObjectIsValid();
              break;
            default:
              LOGGER.error("Unexpected case in EditMutexDialog.listenerForOK");
          }
        }
      }
    };
  }


  /**
   * Check multiple definition in the list of names of the panel
   *
   */
  @Override
  protected boolean checkMultipleNames() {
    boolean result = true;
    // The name and control block can only clash when static allocation is chosen; with dynamic
    // allocation the control block is "NULL" and is not compared.
    if (isAllocationCompatibleWithGUI() && this.getAllocationOption().equals("Static")) {
      List<String> names = new ArrayList<>();
      names.add(mutexName.getText());
      names.add(controlBlock.getText());

      // After sorting, equal names sit next to each other, so comparing neighbours finds them. For
      // example, name "m1" and control block "m1" make the result false.
      Collections.sort(names);

      for (int i = 0; i < names.size() - 1; i++) {
        String current = names.get(i);
        if (current.equals(names.get(i + 1))) {
          result = false;
          break;
        }
      }
    }
    return result;
  }



  /**
   * Check the names of the new object are not already used when selecting "OK".
   *
   */
  @Override
  protected void checkNewObjectIsValid() {
    String mName = mutexName.getText();
    String controlBlockName = "";

    // Both names are checked against the tab, but only the first failure is reported, and the name
    // is checked before the control block.
    boolean validName1 = parentTab.checkNameIsValid(mName);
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
      setAddFlag(true);
      dispose();
    }
  }



  /**
   * Check the changed names are not already used when selecting "OK" in edit window.
   *
   */
  @Override
  protected void checkEditedObjectIsValid() {
    String mName = mutexName.getText();
    String nameToDisplay = null;
    // Mutex rows are read with the binary-semaphore column indices too, so both object kinds share
    // this column layout.
    String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    boolean validName = true;


    // Only a changed name is checked, so an unchanged name is not flagged as clashing with its own
    // row.
    if (!oldName.equals(mName)) {
      validName = parentTab.checkNameIsValid(mName);
      nameToDisplay = mName;
    }

    // The control block is checked only if the name passed, so nameToDisplay always holds the name
    // that failed.
    if (validName && isAllocationCompatibleWithGUI()) {
      String controlBlockName = controlBlock.getText();
      String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      if (!oldControlBlockName.equals(controlBlockName)) {
        validName = parentTab.checkNameIsValid(controlBlockName);
        nameToDisplay = controlBlockName;
      }
    }

    if (validName) {
      setAddFlag(true);
      dispose();
    } else  {
      displayMultipleDefinitionPopUp(nameToDisplay);
    }
  }



  
  /**
   * Build the panel holding the editable fields
   * 
   * @param values
   */
  protected void buildChoicesPanel(List<Object> values) {
    choicesPanel = new JPanel();
    // getFieldsNumber gives 2 rows, or 4 with allocation compatibility. GridLayout keeps two
    // columns of label and field.
    choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));

    JLabel nameLabel = new JLabel("        " + columns[TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN]);
    nameLabel.setToolTipText("Expected: a valid C identifier");
    previousName = (String) values.get(TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    mutexName = new JTextField(previousName);
    mutexName.setInputVerifier(nameVerifier);
    mutexName.setToolTipText("Expected: a valid C identifier");
    choicesPanel.add(nameLabel);
    choicesPanel.add(mutexName);
    

    JLabel stateLabel = new JLabel("        " + columns[TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN]);
    stateBox = new JComboBox<>();
    fillBox(stateBox, stateOptions);
    String stateToSet = (String) values.get(TabsConstants.BINARY_SEMAPHORE_STATE_COLUMN);
    // indexOf returns -1 for an unknown state, and a -1 index leaves the combo box with no
    // selection.
    stateBox.setSelectedIndex(stateOptions.indexOf(stateToSet));

    if (isAllocationCompatibleWithGUI()) {
      JLabel optionLabel = new JLabel("        " + columns[TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN]);
      optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
      allocationBox = new JComboBox<>();
      fillBox(allocationBox, allocationOptions);
      String optionToSet = (String) values.get(TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
      // An option that matches nothing falls back to index 0.
      int idx = findAllocationOptionIndex(optionToSet);
      allocationBox.setSelectedIndex(idx);
      // The listener is added only after the initial selection, so loading a row does not
      // overwrite its stored control-block name.
      allocationBox.addItemListener(listenerForAllocationBox);
      boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

      JLabel controlBlockLabel = new JLabel("        " + columns[TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN]);

      LOGGER.debug(windowName);
      String tooltip;
      // Only binary semaphores show the state row; for mutexes the state box is created but never
      // added.
      switch (windowName) {
        case "New Binary Semaphore":
        case "Edit Binary Semaphore":
          tooltip = "Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)";

          choicesPanel.add(stateLabel);
          choicesPanel.add(stateBox);
          break;
        default:
          tooltip = "Mutex control block (osStaticMutexDef_t variable in the generated code)";
      }
      controlBlockLabel.setToolTipText(tooltip);

      previousControlBlock = (String) values.get(TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      controlBlock = new JTextField(previousControlBlock);
      controlBlock.setInputVerifier(this.controlBlockVerifier);
      controlBlock.setToolTipText(tooltip);
      // Under dynamic allocation the field stays disabled while showing its stored value.
      controlBlock.setEnabled(isAllocationStatic);

      choicesPanel.add(optionLabel);
      choicesPanel.add(allocationBox);
      choicesPanel.add(controlBlockLabel);
      choicesPanel.add(controlBlock);

    }

  }


  /**
   * Get the default number of fields
   *
   * @return number of fields
   */
  @Override
  protected int getFieldsNumber() {
    int result = 2;
    if (isAllocationCompatibleWithGUI()) {
      result += 2;
    }
    return result;
  }


  /**
   * Retrieve the index of the allocation option
   *
   * @param optionToSet current option
   * @return index in allocation combo box
   */
  private int findAllocationOptionIndex(String optionToSet) {
    // The match ignores case, so "static" selects "Static". With options ["Dynamic", "Static"] it
    // returns 1; with only ["Dynamic"] it returns 0.
    int index = 0;
    for (int i = 0; i < allocationOptions.size(); i++) {
      if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
        index = i;
        break;
      }
    }
    return index;
  }
  
  
  // Listener for allocationBox
  private ItemListener listenerForAllocationBox = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // Each selection change fires a DESELECTED and a SELECTED event; only SELECTED is acted on.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        String selection = (String) e.getItem();
        if (selection.equalsIgnoreCase("Dynamic")) {
          controlBlock.setText("NULL");
          controlBlock.setEnabled(false);
        } else {
          controlBlock.setEnabled(true);
          // Static allocation proposes a name built from the object name, e.g. "myMutex" becomes
          // "myMutexControlBlock". That name is also stored as the verifier's fallback.
          controlBlock.setText(mutexName.getText() + "ControlBlock");
          previousControlBlock = controlBlock.getText();
        }
      }

    }

  };
  
  
  /**
   * Text field checker
   */
  private InputVerifier nameVerifier = new InputVerifier() {
    @Override
    public boolean verify(JComponent input) {
      JTextComponent source = (JTextComponent) input;
      String text = source.getText();
      String validValue;


      // allowedCharacters comes from the superclass; if removing its matches changes the text, the
      // text holds characters that the pattern marks.
      validValue = allowedCharacters.matcher(text).replaceAll("");

      // Empty text, the literal "NULL" and a leading digit are all rejected. The empty check must
      // come first so that charAt(0) is never called on an empty string.
      if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
        source.setText(previousName);
      } else if (text.equals(validValue)) {
        // Text that passes the character checks is still refused when it is a C keyword or a
        // FreeRTOS reserved type.
        if (!(SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text))) {
          previousName = text;
        } else {
          source.setText(previousName);
        }
      } else { // masking occurred
        source.setText(previousName);
      }
      // Always returns true, so focus can always leave the field; bad input is silently reverted
      // instead of keeping focus.
      return true;
    }
  };

  
  
  /**
   * Text field checker
   */
  private InputVerifier controlBlockVerifier = new InputVerifier() {
    // Applies the same identifier rules as nameVerifier, but falls back to previousControlBlock.
    @Override
    public boolean verify(JComponent input) {
      JTextComponent source = (JTextComponent) input;
      String text = source.getText();
      String validValue;

      validValue = allowedCharacters.matcher(text).replaceAll("");

      if (text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0))) {
        source.setText(previousControlBlock);
      } else if (text.equals(validValue)) {
        if (!(SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text))) {
          previousControlBlock = text;
        } else {
          source.setText(previousControlBlock);
        }
      } else { // masking occurred
        source.setText(previousControlBlock);
      }
      return true;
    }
  };

  /**
   * The dialog state is not serialized.
   */
  @Serial
  private void writeObject(ObjectOutputStream out) throws IOException {
  }

  /**
   * The dialog state is not deserialized.
   */
  @Serial
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }
}
