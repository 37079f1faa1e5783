/*
 * Holds the task list of the RTOS configuration as a Swing table, one row of nine string cells per
 * task, and turns those rows into the two semicolon-separated text forms the middleware instance
 * receives. Rows come in through addItem, editItem or update, which copies another model.
 * addVariablesToIp builds the code-generation form: each record gets a 0/1 flag for a repeated
 * start function, and parameters are cast to (void*). formatObjectsToSave builds the stored form,
 * with a numeric priority and the raw cells, and updateParameters writes it. Columns that fail the
 * compatibility checks are hidden by zero width but still serialized.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.Conversion;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ThreadTable extends AbstractTable {

  private static final Logger LOGGER = LogManager.getLogger(ThreadTable.class.getName());
  private static final long serialVersionUID = -2490234497333620421L;

  /**
   * Builds its own FreeRTOS instance and, unlike the other constructor, never hides any column.
   */
  public ThreadTable() {
    super(new FreeRTOS());
    // The model must exist before setModel, because every other method here reads or writes rows
    // through tableModel or getModel.
    tableModel = new ModeleTable(TabsConstants.TASK_COLUMN_NAMES);
    setModel(tableModel);
    // With no row sorter, view rows equal model rows, so the row index prepareRenderer receives
    // and the index passed to editItem address the same task.
    setAutoCreateRowSorter(false);
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
  }

  public ThreadTable(final FreeRTOS freeRTOS) {
    super(freeRTOS);
    tableModel = new ModeleTable(TabsConstants.TASK_COLUMN_NAMES);
    setModel(tableModel);
    setAutoCreateRowSorter(false);
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);

    // Pinning both min and max width to 0 hides the column from view only; its cells stay in the
    // model and are still written by both serializers.
    if (!BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TASK_OPTION_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TASK_OPTION_COLUMN).setMaxWidth(0);
    }

    if (!BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TASK_PARAMETERS_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TASK_PARAMETERS_COLUMN).setMaxWidth(0);
    }

    // These three columns are hidden together, as one group that depends on the allocation check.
    if (!isAllocationCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TASK_ALLOCATION_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TASK_ALLOCATION_COLUMN).setMaxWidth(0);

      getColumnModel().getColumn(TabsConstants.TASK_BUFFER_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TASK_BUFFER_COLUMN).setMaxWidth(0);

      getColumnModel().getColumn(TabsConstants.TASK_CONTROL_BLOCK_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TASK_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
    }

  }

  /**
   * Adds one checkbox item per model column to the header popup, skipping columns that getColumn
   * does not find and those held in removeList.
   */
  @Override
  void setTableHeaderPopumMenu() {
    // add/remove columns dropdown menu
    final int columns = getModel().getColumnCount();

    for (int i = 0; i < columns; i++) {
      final String columnName = getModel().getColumnName(i);
      // The Parameters item is left out while that column is kept at zero width by the
      // constructor, so the user cannot bring it back through the menu.
      if ("Parameters".equals(columnName) && !BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
        LOGGER.debug("Parameters column not yet visible, menu hidden !");
      } else {
        final TableColumn tc = getColumn(columnName);
        if ((tc != null) && !removeList.contains(tc)) {
          final JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
          popupMenu.add(menu);
          final Boolean enable = enableColumnMap.get(tc);
          // A column with no entry in enableColumnMap counts as shown, so its item starts checked.
          menu.setSelected(enable == null ? true : enable.booleanValue());
          menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
              // Text and state are read at click time, so the handler passes the column name and
              // its new checked state.
              setColumnMenuShow(menu.getText(), menu.isSelected());
            }
          });
        }
      }
    }
  }

  /**
   * Add a row on the end.
   */

  public void addItem(final String name, final String priority, final String stacksize, final String function, final String option,
      final String parameters, final String allocationOption, final String buffer, final String controlBlock) {

    // Each cell is placed by its column constant, so the row only has to be as long as the column
    // count; the order of the set calls does not matter.
    final List<Object> newRow = tableModel.createRow();
    newRow.set(TabsConstants.TASK_NAME_COLUMN, name);
    newRow.set(TabsConstants.TASK_PRIORITY_COLUMN, priority);
    newRow.set(TabsConstants.TASK_STACK_SIZE_COLUMN, stacksize);
    newRow.set(TabsConstants.TASK_START_FUNCTION_COLUMN, function);
    newRow.set(TabsConstants.TASK_OPTION_COLUMN, option);
    newRow.set(TabsConstants.TASK_PARAMETERS_COLUMN, parameters);
    newRow.set(TabsConstants.TASK_ALLOCATION_COLUMN, allocationOption);
    newRow.set(TabsConstants.TASK_BUFFER_COLUMN, buffer);
    newRow.set(TabsConstants.TASK_CONTROL_BLOCK_COLUMN, controlBlock);
    tableModel.addRow(newRow);
  }

  /**
   * Edit the row at the given index.
   *
   * @return false if nothing changed, true otherwise
   */

  public boolean editItem(final int index, final String name, final String priority, final String stacksize, final String function,
      final String option, final String parameters, final String allocationOption, final String buffer, final String controlBlock) {

    // The call reports true unless the nine incoming values all equal the stored ones.
    boolean result = true;
    final String oldName = (String) getModel().getValueAt(index, TabsConstants.TASK_NAME_COLUMN);
    final String oldPriority = (String) getModel().getValueAt(index, TabsConstants.TASK_PRIORITY_COLUMN);
    final String oldstackSize = (String) getModel().getValueAt(index, TabsConstants.TASK_STACK_SIZE_COLUMN);
    final String oldfunction = (String) getModel().getValueAt(index, TabsConstants.TASK_START_FUNCTION_COLUMN);
    final String oldOption = (String) getModel().getValueAt(index, TabsConstants.TASK_OPTION_COLUMN);
    final String oldParameters = (String) getModel().getValueAt(index, TabsConstants.TASK_PARAMETERS_COLUMN);
    final String oldAllocationOption = (String) getModel().getValueAt(index, TabsConstants.TASK_ALLOCATION_COLUMN);
    final String oldBuffer = (String) getModel().getValueAt(index, TabsConstants.TASK_BUFFER_COLUMN);
    final String oldControlBlock = (String) getModel().getValueAt(index, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

    // A dialog confirmed with nothing changed returns false and leaves the model alone. If even
    // one field differs, for example priority moving from "P1" to "P2", the whole row is rebuilt
    // and replaced through editRow.
    if (oldName.equals(name) && oldPriority.equals(priority) && oldstackSize.equals(stacksize) && oldfunction.equals(function)
        && oldOption.equals(option) && oldParameters.equals(parameters) && oldAllocationOption.equals(allocationOption)
        && oldBuffer.equals(buffer) && oldControlBlock.equals(controlBlock)) {
      result = false;
    } else {
      final List<Object> newRow = tableModel.createRow();
      newRow.set(TabsConstants.TASK_NAME_COLUMN, name);
      newRow.set(TabsConstants.TASK_PRIORITY_COLUMN, priority);
      newRow.set(TabsConstants.TASK_STACK_SIZE_COLUMN, stacksize);
      newRow.set(TabsConstants.TASK_START_FUNCTION_COLUMN, function);
      newRow.set(TabsConstants.TASK_OPTION_COLUMN, option);
      newRow.set(TabsConstants.TASK_PARAMETERS_COLUMN, parameters);
      newRow.set(TabsConstants.TASK_ALLOCATION_COLUMN, allocationOption);
      newRow.set(TabsConstants.TASK_BUFFER_COLUMN, buffer);
      newRow.set(TabsConstants.TASK_CONTROL_BLOCK_COLUMN, controlBlock);
      tableModel.editRow(index, newRow);
    }
    return result;

  }

  /**
   * Joins every row into records such as "T1,P,128,f,1,O,(void*) p,A,B,C" (name, priority, stack
   * size, start function, generate flag, option, parameters, allocation, buffer, control block).
   * Records are joined by ";" and passed to updateArguments.
   */
  @Override
  public void addVariablesToIp(final Middleware swIpInst, final String argName) {
    LOGGER.debug("addVariablesToIp " + argName);
    final TableModel tableModel = this.getModel();
    final int nbTasks = tableModel.getRowCount();
    // With no rows, updateArguments is never called, so the argument keeps whatever it held
    // before.
    if (nbTasks > 0) {
      String codegenOption, generateStartFunction, name, priority, stacksize, function;
      String buffer, controlBlock, parameters, allocationOption;
      StringBuilder tasks = new StringBuilder("");
      for (int i = 0; i < nbTasks; i++) {
        name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);

        priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
        stacksize = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
        function = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
        codegenOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
        parameters = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
        allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
        buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
        controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

        // Only earlier rows are checked, so the first row with a given function gets flag 1. Each
        // later duplicate gets 0: with rows using f, g, f the flags come out 1, 1, 0.
        if (alreadyGenerated(i, function)) {
          // Do NOT generate code if startfunction already used!
          // send value 0 to startfunction parameter and
          // keep user string function for GUI purpose
          LOGGER.warn("START FUNCTION ALREADY USED: DO NOT GENERATE CODE: " + function);
          generateStartFunction = "0";
        } else {
          generateStartFunction = "1";
        }

        // The separator goes only between records, never before the first or after the last.
        if (tasks.length() != 0) {
          tasks.append(";");
        }

        tasks.append(name + "," + priority);
        tasks.append("," + stacksize);
        tasks.append("," + function); // still used by user in GUI
        tasks.append("," + generateStartFunction); // but not for code gen
        tasks.append("," + codegenOption);

        // prefix parameters with a (void*) cast unless already cast or NULL
        String validValue = StringUtils.replace(parameters, " ", "");
        // The test runs on the space-stripped value. "( void* ) x" starts with "(void*)" after
        // stripping and is appended as originally typed, spaces included, while "my arg" becomes
        // "(void*) myarg".
        if (!validValue.startsWith("(void*)") && !"NULL".equals(validValue)) {
          parameters = "(void*) " + validValue;
        }
        tasks.append("," + parameters);

        tasks.append("," + allocationOption);
        tasks.append("," + buffer);
        tasks.append("," + controlBlock);

      }

      updateArguments(swIpInst, argName, tasks.toString());

    }

  }

  /**
   * The stored parameter is overwritten only when at least one row exists; an empty table leaves
   * the previous value in place.
   */
  @Override
  public void updateParameters(final Middleware swIpInst, final String keyName) {
    final int nbTasks = getModel().getRowCount();
    if (nbTasks > 0) {
      final String tasks = formatObjectsToSave();
      swIpInst.setParameterValue(keyName, tasks);
    }
  }

  /**
   * verify if the same start function is already used by a previous row.
   *
   * @return true if the function is already used by an earlier row.
   */
  private boolean alreadyGenerated(final int index, final String newStartFunction) {
    String function;
    boolean result = false;
    final TableModel tableModel = this.getModel();

    for (int i = 0; i < index; i++) {
      function = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
      if (function.equals(newStartFunction)) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Builds the stored form: nine fields per record in column order, with no generate flag and with
   * parameters written exactly as entered.
   */
  @Override
  String formatObjectsToSave() {
    String name, priority, stacksize, function, option, parameters, allocationOption, controlBlock, buffer;
    final StringBuilder newTasks = new StringBuilder("");
    final TableModel tableModel = this.getModel();
    final int nbTasks = tableModel.getRowCount();
    // With no rows the builder stays empty, so the result is "".
    if (nbTasks > 0) {
      for (int i = 0; i < nbTasks; i++) {
        name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
        priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
        stacksize = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
        function = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
        option = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
        parameters = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
        allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
        buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
        controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

        if (newTasks.length() != 0) {
          newTasks.append(";");
        }

        // CMSIS priorities are saved as their numeric value
        final int cmsisPriority = Conversion.toInteger(priority);

        // Only the priority is converted; every other cell is written as held, so a comma inside a
        // cell would shift the fields of that record.
        newTasks.append(name + "," + cmsisPriority);
        newTasks.append("," + stacksize);
        newTasks.append("," + function);
        newTasks.append("," + option);
        newTasks.append("," + parameters);
        newTasks.append("," + allocationOption);
        newTasks.append("," + buffer);
        newTasks.append("," + controlBlock);

      }

    }

    return newTasks.toString();

  }

  /**
   * Update table content with information from TableModel
   *
   * @param tableModel
   *          source table model
   */

  public void update(final TableModel tableModel) {

    String name, priority, stackSize, startFunction, option, parameters, allocationOption, controlBlock, buffer;
    // Existing rows are removed first, so update replaces the content rather than appending to it.
    removeAlItems();

    final int rowCount = tableModel.getRowCount();
    // The source is read with this table's own column constants, so it must use the same column
    // layout as the task table.
    for (int i = 0; i < rowCount; i++) {
      name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
      priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
      stackSize = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
      startFunction = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
      option = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
      parameters = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
      allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
      buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
      controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
      // addItem copies the values into fresh rows, so later changes to the source model do not
      // reach this table.
      addItem(name, priority, stackSize, startFunction, option, parameters, allocationOption, buffer, controlBlock);

    }
  }

  @Override
  public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {

    // The cast requires the renderer component to be a JLabel, as the default table renderer is;
    // any other component type throws ClassCastException.
    final JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
    // Row 0 is the default task, and its tooltip says it can be edited but not removed.
    if (row == 0) {
      label.setToolTipText("<html>Default task, mainly in charge of freeRTOS init (when some are selected).<BR>"
          + "Can be modified but not removed!<BR>Double-click to edit and modify.</html>");
    } else {
      label.setToolTipText("Double-click to edit and modify.");
    }

    return label;
  }

}
