package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEditDialog extends JDialog {
  /**
   *<code>LOG</code> : Java Logger.
   */
  final static Logger LOG = LogManager.getLogger(AbstractEditDialog.class.getName());

  /**
   * Default serial version UID.
   */
  private static final long serialVersionUID = 5324460769156556677L;

  /**
   * <code>NULL_STRING</code> : NULL entry string.
   */
  public static final String NULL_STRING = "NULL";
  
  /**
   * <code>btnOK</code> : OK button.
   */
  protected JButton btnOK;

  /**
   * <code>btnCancel</code> : Cancel button.
   */
  protected JButton btnCancel;
  
  /**
   * <code>choicesPanel</code> : choices panel.
   */
  protected JPanel choicesPanel;
  
  /**
   * <code>addFlag</code> : add Flag.
   */
  private boolean addFlag = false;

  /**
   * Matches any single character other than a letter, digit or underscore, so a match means the
   * text holds a forbidden character.
   */
  protected Pattern allowedCharacters = Pattern.compile("[^_a-zA-Z0-9]");
    
  protected UserObjectsTab parentTab;
  
  protected String windowName;
    
  protected TableModel tableModel = null;
  
  /**
   * index of the selected row, -1 if none.
   */
  protected int selectedRow = -1;
  
  /**
   * Constructor of the AbstractEditDialog.
   *
   * @param window
   * 			Owner window of the dialog.
   * @param windowName
   * 		String that will be the name of the window.
   */
  public AbstractEditDialog(final Window window, final String windowName) {
    // Application-modal: showing the dialog blocks input to the other windows of the application
    // until it is disposed.
    super(window, windowName, ModalityType.APPLICATION_MODAL);
    // The owner is set not to be excluded from modality, so it is blocked while the dialog is
    // shown.
    window.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
    // Closing from the title bar disposes the dialog without touching addFlag, so the flag keeps
    // its current value.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }


  /**
   * Method used to determine if a new object is to be added or not.
   *
   * @return true if a new object is to be added.
   */
  public boolean isAddFlag() {
    return this.addFlag;
  }
  
  /**
   * Method to set the flag used to add a new row to the table.
   *
   * @param addFlag the addFlag to set
   */
  public void setAddFlag(final boolean addFlag) {
    this.addFlag = addFlag;
  }
  
  /**
   * Method called to build the dialog panel.
   * 
   * @param values
   * 		list of the values used in this window
   */
  protected void buildPanel(final List<Object> values) {
    this.setLayout(new BorderLayout());
    
    // Choices panel
    this.buildChoicesPanel(values);
    // buildChoicesPanel must have assigned choicesPanel before this point.
    this.add(this.choicesPanel, BorderLayout.CENTER);
    
    // Sub panel, with OK and cancel button
    final JPanel panelButtons = new JPanel();
    this.btnOK = new JButton("OK");
    this.btnOK.addActionListener(this.listenerForOK);
    this.btnCancel = new JButton("Cancel");
    this.btnCancel.addActionListener(this.listenerForCancel);
    panelButtons.add(this.btnOK);
    panelButtons.add(this.btnCancel);
    
    this.add(panelButtons, BorderLayout.SOUTH);
    
  }

  /**
   * listener for the OK button.
   */
  protected ActionListener listenerForOK = new ActionListener() {
    @Override
    public void actionPerformed(final ActionEvent e) {
      LOG.debug("Click on OK");
      // The flag is set before dispose, so the code that opened the modal dialog reads true once
      // it resumes.
      AbstractEditDialog.this.setAddFlag(true);
      AbstractEditDialog.this.dispose();

    }
  };

  /**
   * listener for the Cancel button.
   */
  protected ActionListener listenerForCancel = new ActionListener() {
    @Override
    public void actionPerformed(final ActionEvent e) {
      LOG.debug("Click on Cancel");
      // Resetting the flag means a dialog reused after an earlier OK does not still report
      // acceptance.
      AbstractEditDialog.this.setAddFlag(false);
      AbstractEditDialog.this.dispose();
    }
  };
  
  protected abstract void buildChoicesPanel(List<Object> values);
  
  protected abstract boolean checkMultipleNames();
  
  protected abstract void checkNewObjectIsValid();
  
  protected abstract void checkEditedObjectIsValid();
  
  protected void fillBox(final JComboBox comboBox, final List itemList) {
    // The combo box must use a DefaultComboBoxModel. Items are replaced in list order, and an
    // empty list leaves the box empty.
    final DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
    comboBox.removeAllItems();
    model.removeAllElements();
    final Iterator iterItem = itemList.iterator();
    while (iterItem.hasNext()) {
      model.addElement(iterItem.next());
    }
  }
  
  /**
   * The error dialog is shown relative to this dialog's parent window.
   */
  protected void displayMultipleDefinitionPopUp(final String name) {
    final String textToDisplay = name + " is the field name of an existing object." + "\n" +
    		"Please choose another one!";
    final String title = "Multiple definition error";
    GuiUtils.showOptionDialog(this.getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
                              JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
    
  }
  
  protected abstract boolean isAllocationCompatibleWithGUI();
  
  protected abstract String getAllocationOption();
  
  protected abstract String getControlBlock();
  
  protected abstract int getFieldsNumber();
  
  /**
   * No field declared in this class is written or read. After deserialization these fields hold
   * Java defaults (null, false, 0), not their initializer values.
   */
  private void writeObject(final ObjectOutputStream out) throws IOException {
    // do nothing

  }

  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    // do nothing
  }
}
