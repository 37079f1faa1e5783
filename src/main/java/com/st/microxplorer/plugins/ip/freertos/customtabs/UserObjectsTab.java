package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.EventTable;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UserObjectsTab.
 */
public class UserObjectsTab {
  private static final Logger LOGGER = LogManager.getLogger(UserObjectsTab.class.getName());

  /**
   * main panel of the tab.
   */
  protected JPanel mainPanel;
  
  protected FreeRTOS freeRTOS;
  protected String panelName;
  protected int index;
  protected Middleware mwIp;
  protected TimerTable timerTable = null; 
  protected BinarySemaphoreTable mutexTable = null;
  protected BinarySemaphoreTable recursiveMutexTable = null;
  protected BinarySemaphoreTable binarySemaphoreTable = null;
  protected CountingSemaphoreTable countingSemaphoreTable = null;
  protected ThreadTable threadTable = null; 
  protected QueueTable queueTable = null;
  protected EventTable eventTable = null;
  protected boolean somethingWasChanged = false;
  protected AbstractTable [] localTables = null;
  
  /**
   * constructor of the custom tab.
   * 
   * @param freeRTOS
   *          instance of the freeRTOS UI
   */
  public UserObjectsTab(final FreeRTOS freeRTOS) {
    LOGGER.debug("UserObjectsTab (constructor)");
    this.freeRTOS = freeRTOS;
  }
  
  /**
   * Method used to get the parent of a Custom table.
   *
   * @return the parent of a Custom table.
   */
  protected Window getOwnerWindow() {
    return freeRTOS.getParent();
  }
  
  /**
   * Method used to get an IP parameter.
   *
   * @param parameter : parameter name
   * @return parameter value
   */
  public String getParameter(final String parameter) {
    return freeRTOS.getParameter(parameter);
  }
  
  /**
   * Method used to get an IP parameter value given its name.
   *
   * @param parameter : parameter name
   * @return the parameter value
   */
  public int getParameterValue(final String parameter) {
    return freeRTOS.getParameterValue(parameter);
  }
  
  /**
   * Method called to determine if the FreeRTOS version and the associated
   * firmware support the newest GUI interface for allocation management
   * in the different kernel objects.
   *
   * @return true if the FreeRTOS version supports the newest GUI
   * interface for allocation management.
   */
  public boolean isAllocationCompatibleWithGUI() {
    boolean result;
    try {
      final String version = this.getParameter("FREERTOS_version");
      // Keeps only the major version before the first dot. For example, "10.4.3" gives "10", and
      // 10 > 8 passes, while "8.2.3" gives 8 and the allocation GUI stays off.
      final String freertosVersion = version.substring(0,version.indexOf('.'));
      int freertosVersionValue = Integer.parseInt(freertosVersion);
      // Both conditions must hold: the backward compatibility check and a major version of 9 or
      // more.
      result = BackwardCompatibilityServices.isAllocationCompatibleWithGUI() && (freertosVersionValue > 8);
    } catch (final NumberFormatException e) {
      result = false;
    }
    return result;
  }
  
  /**
   * Method to check if the name given as argument is already used as an object name or an
   * object task name in the thread table.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  protected boolean checkInThreadTable(final TableModel tableModel, final String name) {
    // Returns false at the first row whose task name or start function equals the name exactly,
    // case-sensitive. An empty table accepts every name. Every cell read here must hold a non-null
    // String.
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
      final String fctName = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
      if (rowName.equals(name) || fctName.equals(name)) {
        return false;
      }
      // Re-evaluated for each row. Buffer and control block names are reserved only by rows set to
      // "Static", and only when the allocation GUI is supported. Otherwise those cells are
      // ignored.
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
          if (buffer.equals(name) || controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Same method as the previous one, used for functions only. Only the task names are considered.
   *
   * @param tableModel	Model of the considered table.
   * @param name          Name to check.
   * @return true if the name does not correspond to an already defined name.
   */
  private boolean checkInThreadTableBis(final TableModel tableModel, final String name) {
    // Unlike checkInThreadTable, the start function column is not compared, so a name that is
    // already some task's entry function is accepted here.
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
      if (rowName.equals(name)) {
        return false;
      }
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
          if (buffer.equals(name) || controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Method to check if the name given as argument is already used as an object name in the queue table.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  protected boolean checkInQueueTable(final TableModel tableModel, final String name) {
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
      if (rowName.equals(name)) {
        return false;
      }
      // A static queue reserves both its buffer name and its control block name.
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
          if (buffer.equals(name) || controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Method to check if the name given as argument is already used as an object name or an
   * object callback name in the timer table.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  protected boolean checkInTimerTable(final TableModel tableModel, final String name) {
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
      final String callbackName = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
      if (rowName.equals(name) || callbackName.equals(name)) {
        return false;
      }
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
        // The timer table has no buffer column, so a static timer reserves only its control block
        // name.
        if (allocationOption.equals("Static")) {
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
          if (controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Same method as the previous one, used only to check if the callback name is not already in use.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  private boolean checkInTimerTableBis(final TableModel tableModel, final String name) {
    // Unlike checkInTimerTable, the callback column is not compared, so a name already used as a
    // timer callback is accepted here.
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
      if (rowName.equals(name)) {
        return false;
      }
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
          if (controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Method to check if the name given as argument is already used as an object name in the mutex table.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  protected boolean checkInMutexTable(final TableModel tableModel, final String name) {
    // Used for the mutex, recursive mutex and binary semaphore tables alike. All three are
    // BinarySemaphoreTable models read through the binary semaphore column constants.
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
      if (rowName.equals(name)) {
        return false;
      }
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
          if (controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Method to check if the name given as argument is already used as an object name in the counting semaphore table.
   *
   * @param tableModel
   * 			Model of the considered table.
   * @param name          Name to check
   * @return true if the name does not correspond to an already defined name.
   */
  protected boolean checkInCountingSemaphoreTable(final TableModel tableModel, final String name) {
    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      final String rowName = (String) tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
      if (rowName.equals(name)) {
        return false;
      }
      if (isAllocationCompatibleWithGUI()) {
        final String allocationOption = (String) tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
        if (allocationOption.equals("Static")) {
          final String controlBlock = (String) tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
          if (controlBlock.equals(name)) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Method used to check if the name passed in argument already exists in the tables of the GUI.
   * 
   * @param name
   * 		name to be checked.
   * @return true if the name is valid (not already used in a table).
   */
  public boolean checkNameIsValid(final String name) {
    // All seven table fields start null and must be assigned before this runs. Tables are checked
    // in a fixed order, and the first collision ends the search.
    if (!checkInThreadTable(this.threadTable.getModel(), name)) {
      return false;
    }
    if (!checkInQueueTable(this.queueTable.getModel(), name)) {
      return false;
    }
    if (!checkInTimerTable(this.timerTable.getModel(), name)) {
      return false;
    }
    if (!checkInCountingSemaphoreTable(this.countingSemaphoreTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.mutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.recursiveMutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.binarySemaphoreTable.getModel(), name)) {
      return false;
    }
    
    return true;
  }
  
  /**
   * Method used to check if a function name already exists in the tables of the GUI.
   * 
   * @param name
   * 		name to be checked.
   * @return true is the name is correct.
   */
  public boolean checkFunctionNameIsValid(final String name) {
    // Same sequence as checkNameIsValid, except that task start functions are not compared. A
    // function name may repeat an existing entry function, but no object, buffer, control block or
    // timer callback name.
    if (!checkInThreadTableBis(this.threadTable.getModel(), name)) {
      return false;
    }
    if (!checkInQueueTable(this.queueTable.getModel(), name)) {
      return false;
    }
    if (!checkInTimerTable(this.timerTable.getModel(), name)) {
      return false;
    }
    if (!checkInCountingSemaphoreTable(this.countingSemaphoreTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.mutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.recursiveMutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.binarySemaphoreTable.getModel(), name)) {
      return false;
    }
    return true;
  }
  
  
  /**
   * Method called to check if the name of a callback is already used in a table of the 
   * user object tab. This method is called by the table that handles the timer callbacks.
   * 
   * @param name
   * 		name to be checked.
   * @return true if the name is correct.
   */
  public boolean checkCallbackNameIsValid(final String name) {
    // Same sequence as checkNameIsValid, except that timer callbacks are not compared, so several
    // timers can name one callback. Task start functions are still compared.
    if (!checkInThreadTable(this.threadTable.getModel(), name)) {
      return false;
    }
    if (!checkInQueueTable(this.queueTable.getModel(), name)) {
      return false;
    }
    if (!checkInTimerTableBis(this.timerTable.getModel(), name)) {
      return false;
    }
    if (!checkInCountingSemaphoreTable(this.countingSemaphoreTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.mutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.recursiveMutexTable.getModel(), name)) {
      return false;
    }
    if (!checkInMutexTable(this.binarySemaphoreTable.getModel(), name)) {
      return false;
    }   
    return true;
  }
}
