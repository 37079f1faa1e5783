/*
 * Holds the software-timer list as a Swing table, one row of seven string cells per timer, built
 * the same way as the task table but with a feature-enabled flag. The flag decides whether rows
 * reach code generation and how cells are drawn. addVariablesToIp builds the code-generation form
 * with a per-record callback flag and (void*) parameter casts. When the flag is off or the table
 * is empty, it falls back to the placeholder "0,x,x,0", which is sent only if the database check
 * allows it. updateParameters stores formatObjectsToSave's plain form, or an empty string when
 * there are no rows.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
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

public final class TimerTable extends AbstractTable {

  private static final Logger LOGGER = LogManager.getLogger(TimerTable.class.getName());
  private static final long serialVersionUID = -2490234497333620421L;
  /**
   * Read on every cell render and on every export, so changing it affects both. Both constructors
   * start it as true.
   */
  private boolean featureEnabled;

  /**
   * Builds its own FreeRTOS instance and hides no columns.
   */
  public TimerTable() {
    super(new FreeRTOS());
    tableModel = new ModeleTable(TabsConstants.TIMER_COLUMN_NAMES);
    setModel(tableModel);
    // Without a sorter, view and model row indices are the same, which editItem relies on.
    setAutoCreateRowSorter(false);
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
    setFeatureEnabled(true);

  }

  public TimerTable(final FreeRTOS freeRTOS) {
    super(freeRTOS);
    tableModel = new ModeleTable(TabsConstants.TIMER_COLUMN_NAMES);
    setModel(tableModel);
    setAutoCreateRowSorter(false);
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);

    setFeatureEnabled(true);

    // A zero width hides the column on screen only; its cells are still exported and saved.
    if (!BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TIMER_OPTION_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TIMER_OPTION_COLUMN).setMaxWidth(0);
    }

    if (!BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TIMER_PARAMETERS_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TIMER_PARAMETERS_COLUMN).setMaxWidth(0);
    }

    // The allocation check hides two columns here, because timer rows have no buffer column.
    if (!isAllocationCompatibleWithGUI()) {
      getColumnModel().getColumn(TabsConstants.TIMER_ALLOCATION_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TIMER_ALLOCATION_COLUMN).setMaxWidth(0);

      getColumnModel().getColumn(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN).setMinWidth(0);
      getColumnModel().getColumn(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
    }
  }

  /**
   * Adds one checked-by-default popup item per available column. Parameters is skipped while that
   * column is forced hidden, so the user cannot bring it back through the menu.
   */
  @Override
  void setTableHeaderPopumMenu() {
    // add/remove columns dropdown menu
    final int columns = getModel().getColumnCount();

    for (int i = 0; i < columns; i++) {
      final String columnName = getModel().getColumnName(i);
      if ("Parameters".equals(columnName) && !BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
        LOGGER.debug("Parameters column not yet visible, menu hidden !");
      } else {
        final TableColumn tc = getColumn(columnName);
        if ((tc != null) && !removeList.contains(tc)) {
          final JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
          popupMenu.add(menu);
          final Boolean enable = enableColumnMap.get(tc);
          // A column missing from enableColumnMap counts as visible.
          menu.setSelected(enable == null ? true : enable.booleanValue());
          menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
              setColumnMenuShow(menu.getText(), menu.isSelected());
            }
          });
        }
      }
    }
  }

  /**
   * @return the featureEnabled
   */
  public boolean isFeatureEnabled() {
    return featureEnabled;
  }

  /**
   * @param myEnable
   *          the featureEnabled to set
   */
  public void setFeatureEnabled(final boolean myEnable) {
    // The setter only logs and stores the value; nothing is repainted here.
    LOGGER.debug("[" + TimerTable.class.getSimpleName() + "] setFeatureEnabled: " + myEnable);
    this.featureEnabled = myEnable;
  }

  /**
   * Add a row on the end.
   */

  public void addItem(final String name, final String callbackName, final String type, final String option, final String parameters,
      final String allocationOption, final String controlBlock) {

    // Cells are placed by column constant into the row that createRow returns.
    final List<Object> newRow = tableModel.createRow();
    newRow.set(TabsConstants.TIMER_NAME_COLUMN, name);
    newRow.set(TabsConstants.TIMER_CALLBACK_COLUMN, callbackName);
    newRow.set(TabsConstants.TIMER_TYPE_COLUMN, type);
    newRow.set(TabsConstants.TIMER_OPTION_COLUMN, option);
    newRow.set(TabsConstants.TIMER_PARAMETERS_COLUMN, parameters);
    newRow.set(TabsConstants.TIMER_ALLOCATION_COLUMN, allocationOption);
    newRow.set(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN, controlBlock);
    tableModel.addRow(newRow);

  }

  /**
   * Edit the row at the given index.
   *
   * @return false if nothing changed, true otherwise
   */

  public boolean editItem(final int index, final String name, final String callbackName, final String type, final String option,
      final String parameters, final String allocationOption, final String controlBlock) {

    // Reports true unless all seven incoming values equal the stored cells.
    boolean result = true;
    final String oldName = (String) getModel().getValueAt(index, TabsConstants.TIMER_NAME_COLUMN);
    final String oldCallback = (String) getModel().getValueAt(index, TabsConstants.TIMER_CALLBACK_COLUMN);
    final String oldType = (String) getModel().getValueAt(index, TabsConstants.TIMER_TYPE_COLUMN);
    final String oldOption = (String) getModel().getValueAt(index, TabsConstants.TIMER_OPTION_COLUMN);
    final String oldParameters = (String) getModel().getValueAt(index, TabsConstants.TIMER_PARAMETERS_COLUMN);
    final String oldAllocationOption = (String) getModel().getValueAt(index, TabsConstants.TIMER_ALLOCATION_COLUMN);
    final String oldControlBlock = (String) getModel().getValueAt(index, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);

    // Returns false and leaves the model untouched when nothing differs. Changing only the type,
    // for example, rebuilds the whole row and replaces it through editRow.
    if (oldName.equals(name) && oldCallback.equals(callbackName) && oldType.equals(type) && oldOption.equals(option)
        && oldParameters.equals(parameters) && oldAllocationOption.equals(allocationOption) && oldControlBlock.equals(controlBlock)) {
      result = false;
    } else {
      final List<Object> newRow = tableModel.createRow();
      newRow.set(TabsConstants.TIMER_NAME_COLUMN, name);
      newRow.set(TabsConstants.TIMER_CALLBACK_COLUMN, callbackName);
      newRow.set(TabsConstants.TIMER_TYPE_COLUMN, type);
      newRow.set(TabsConstants.TIMER_OPTION_COLUMN, option);
      newRow.set(TabsConstants.TIMER_PARAMETERS_COLUMN, parameters);
      newRow.set(TabsConstants.TIMER_ALLOCATION_COLUMN, allocationOption);
      newRow.set(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN, controlBlock);
      tableModel.editRow(index, newRow);
    }

    return result;

  }

  @Override
  public void addVariablesToIp(final Middleware mwIp, final String varName) {

    // Name, Callback, Type, generateCallback, Option, Parameters, allocationOption, controlBlock
    StringBuilder timers = new StringBuilder("0,x,x,0");
    // When the feature is disabled, the placeholder is kept even if rows exist, so no timer
    // reaches code generation.
    if (isFeatureEnabled()) {
      final TableModel tableModel = getModel();
      final int nbTimers = tableModel.getRowCount();

      if (nbTimers > 0) {
        String callback, generateCallback, name, type, option, parameters;
        String allocationOption, controlBlock;

        // The builder is reset so that real records are not preceded by the placeholder.
        timers = new StringBuilder("");
        for (int i = 0; i < nbTimers; i++) {

          name = (String) tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
          callback = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
          type = (String) tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
          option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
          parameters = (String) tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
          allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
          controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);

          // Only earlier rows are checked: with callbacks cb, cb the flags are 1 then 0, and the
          // second callback name is still sent for display.
          if (alreadyGenerated(i, callback)) {
            // Do NOT generate code if Callback already used!
            // send value 0 to CallBack parameter and
            // keep user string callback for GUI purpose
            LOGGER.warn("CALLBACK ALREADY USED: DO NOT GENERATE CODE: " + callback);
            generateCallback = "0";
          } else {
            generateCallback = "1";
          }

          // The separator goes only between records.
          if (timers.length() != 0) {
            timers.append(";");
          }

          // The callback flag comes after the type here, in fourth place, whereas in the task
          // record the flag follows the start function.
          timers.append(name + "," + callback); // for User GUI
          timers.append("," + type);
          timers.append("," + generateCallback); // for code gen
          timers.append("," + option);

          // prefix parameters with a (void*) cast unless already cast or NULL
          String validValue = StringUtils.replace(parameters, " ", "");
          // The check runs on the space-stripped value. An already cast or NULL value is appended
          // as typed, and anything else becomes "(void*) " plus the value without spaces, so "a b"
          // gives "(void*) ab".
          if (!validValue.startsWith("(void*)") && !"NULL".equals(validValue)) {
            parameters = "(void*) " + validValue;
          }

          timers.append("," + parameters);
          timers.append("," + allocationOption);
          timers.append("," + controlBlock);

        }

        // The guard skips building the debug string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("TIMERS: " + timers);
        }

      }

    }

    // Any real timer list is always sent. The placeholder is sent only when
    // databaseCompatibleWithCodeGen returns true, so a disabled or empty table with that check
    // false leaves the argument untouched.
    if (!timers.toString().contentEquals("0,x,x,0") || BackwardCompatibilityServices.databaseCompatibleWithCodeGen()) {
      // add timers only if configured, or if the database is compatible with code gen
      updateArguments(mwIp, varName, timers.toString());

    }

  }

  /**
   * verify if the same callback is already used by a previous row.
   *
   * @return true if the callback is already used by an earlier row.
   */
  private boolean alreadyGenerated(final int index, final String newcallback) {
    // Scans rows 0 to index-1 for an exact, case-sensitive match on the callback cell and stops at
    // the first hit.
    String callback;
    boolean result = false;
    final TableModel tableModel = this.getModel();

    for (int i = 0; i < index; i++) {
      callback = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
      if (callback.equals(newcallback)) {
        result = true;
        break;
      }
    }

    return result;
  }

  @Override
  public void updateParameters(final Middleware ip, final String keyName) {
    // Writing an empty string when there are no rows makes a cleared table also clear the stored
    // value. featureEnabled is not consulted, so disabled timers are still saved.
    String timers = "";

    final int nbTimers = getModel().getRowCount();
    if (nbTimers > 0) {
      final String funcSel = formatObjectsToSave();
      ip.setParameterValue(keyName, funcSel);

    } else {
      // no timers configured
      ip.setParameterValue(keyName, timers);
    }

  }

  /**
   * Builds seven fields per record in column order, with no callback flag, no parameter cast and
   * no placeholder. An empty table gives "" because the loop never runs.
   */
  @Override
  String formatObjectsToSave() {
    final StringBuilder timers = new StringBuilder("");
    final TableModel tableModel = getModel();
    String name, callback, type, option, parameters, allocationOption, controlBlock;
    final int nbTimers = tableModel.getRowCount();

    for (int i = 0; i < nbTimers; i++) {
      name = (String) tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
      callback = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
      type = (String) tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
      option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
      parameters = (String) tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
      allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
      controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);

      if (timers.length() != 0) {
        timers.append(";");
      }

      timers.append(name + "," + callback);
      timers.append("," + type);
      timers.append("," + option);
      timers.append("," + parameters);
      timers.append("," + allocationOption);
      timers.append("," + controlBlock);
    }

    return timers.toString();

  }

  /**
   * Update table content with information from TableModel
   *
   * @param tableModel
   *          source table model
   */

  public void update(final TableModel tableModel) {

    String name, callback, type, option, parameters, allocationOption, controlBlock;
    // Existing rows are cleared before copying, so the result mirrors the source. The source must
    // use the timer column layout.
    removeAlItems();

    final int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      name = (String) tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
      callback = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
      type = (String) tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
      option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
      parameters = (String) tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
      allocationOption = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
      controlBlock = (String) tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
      // Each source row is copied into a fresh row through addItem.
      addItem(name, callback, type, option, parameters, allocationOption, controlBlock);

    }
  }

  @Override
  public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {

    // The cast requires the renderer to supply a JLabel; any other component type throws
    // ClassCastException.
    final JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
    // An enabled table gets the edit tooltip, while a disabled one only greys the text and sets no
    // tooltip here.
    if (isFeatureEnabled()) {
      label.setToolTipText("Double-click to edit and modify.");
    } else {
      label.setForeground(STGraphicChart.LightGray.getColor());
    }

    return label;
  }

}
