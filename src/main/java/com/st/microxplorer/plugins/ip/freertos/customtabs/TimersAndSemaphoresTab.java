/*
 * Presents the FreeRTOS timers, binary semaphores and counting semaphores as three tables, each
 * with Add and Delete buttons and a mouse listener for selecting and editing rows. The tables come
 * from the shared FreeRTOS object at construction. getUI wraps them in panels and wires the
 * listeners, so getUI must run before any method that touches the buttons. A confirmed add, a
 * changing edit or a confirmed delete goes through a modal dialog, sets somethingWasChanged, fires
 * a GUI edit event, refreshes the footprint and calls apply, which writes the table contents to
 * the middleware IP. save also detaches the listeners and pushes the local models back into the
 * FreeRTOS tables.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditMutexDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditSemaphoreDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditTimerDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements ChangeListener only with a stateChanged that logs, so change events reaching this tab
 * alter no table, button or flag.
 */
public final class TimersAndSemaphoresTab extends UserObjectsTab implements ParamTabInterface, ChangeListener{

    // local variables
    private static final Logger LOGGER = LogManager.getLogger(TimersAndSemaphoresTab.class.getName());

    // main panels
    private JPanel timersPanel;
    /**
     * Each of the three panels is recreated on every getUI call and holds one table in a scroll
     * pane above its row of buttons.
     */
    private JPanel binarySemaphoresPanel;
    private JPanel countingSemaphoresPanel;

    // buttons
    private JButton addTimerButton;
    /**
     * These button fields stay null until the matching build method runs in getUI, and a build
     * method skips them when its table is null; removeListeners and the enable methods dereference
     * them.
     */
    private JButton deleteTimerButton;
    private JButton addBinarySemaphoreButton;
    private JButton deleteBinarySemaphoreButton;
    private JButton addCountingSemaphoreButton;
    private JButton deleteCountingSemaphoreButton;

    // last handled mouse event, used to skip the same event delivered again
    private static MouseEvent lastMouseEvent = null;

    /**
     * The ip argument is cast to Middleware, so any other IP type throws ClassCastException here.
     * The three tables come from the freeRTOS getters, and localTables lists them in timer,
     * binary, counting order for restoreTab to walk.
     */
    public TimersAndSemaphoresTab(String name, int index, IP ip, FreeRTOS freeRTOS) {
        super(freeRTOS);
        LOGGER.debug("TimersAndSemaphoresTab");
        panelName = name;
        this.index = index;
        this.mwIp = (Middleware) ip;
        this.timerTable = freeRTOS.getTimerTable();
        this.binarySemaphoreTable = freeRTOS.getBinarySemaphoreTable();
        this.countingSemaphoreTable = freeRTOS.getCountingSemaphoreTable();
        localTables = new AbstractTable[] { timerTable, binarySemaphoreTable, countingSemaphoreTable };
        // A new tab starts with no pending change, so updateIPParameters does nothing until an
        // edit, restore or static/dynamic switch sets the flag.
        somethingWasChanged = false;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Getters and Setters
    //
    ////////////////////////////////////////////////////////////////////////
    public TimerTable getTimerTable() { return timerTable; }
    public BinarySemaphoreTable getBinarySemaphoreTable() { return binarySemaphoreTable; }
    public CountingSemaphoreTable getCountingSemaphoreTable() { return countingSemaphoreTable; }

    /**
     * Lets outside code force or clear the pending-change flag that decides whether
     * updateIPParameters rewrites the parameters.
     */
    public void setSomethingWasChanged(boolean somethingWasChanged) {
        this.somethingWasChanged = somethingWasChanged;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Methods called when at the buttons of the panel were pushed:
    // Cancel, Apply, Save, Restore
    //
    ////////////////////////////////////////////////////////////////////////
    public void cancel() {
        // Calls update on each local table with the model of the table the FreeRTOS getter returns
        // now; the pending-change flag is left as it is, so a later apply still rewrites
        // parameters if an edit had set it.
        LOGGER.debug("cancel");
        // reset all objects to the initial state of the ipTable
        timerTable.update(freeRTOS.getTimerTable().getModel());
        binarySemaphoreTable.update(freeRTOS.getBinarySemaphoreTable().getModel());
        countingSemaphoreTable.update(freeRTOS.getCountingSemaphoreTable().getModel());
    }

    /**
     * Writes the tables' variables to the IP first and then, only while somethingWasChanged is
     * set, their parameters; the flag is not cleared here, so later applies repeat the parameter
     * update until getUI or setSomethingWasChanged resets it.
     */
    public void apply() {
        LOGGER.debug("apply");
        addVariablesToIP();

        // update the IP parameters
        updateIPParameters();
    }

    /**
     * Does what apply does, then detaches all button and mouse listeners and copies the local
     * models into the FreeRTOS tables; the buttons stay on screen but no longer react until getUI
     * builds new ones.
     */
    public void save() {
        LOGGER.debug("save");
        addVariablesToIP();

        // update the IP parameters
        updateIPParameters();

        // removeListeners dereferences all six button fields, so save must only be called after
        // getUI has built all three panels.
        removeListeners();
        updateTables();
    }

    /**
     * Empties all three tables and pushes the empty state to the IP through restoreTab.
     */
    public void restore() {
        LOGGER.debug("restore");
        restoreTab();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // update Table for other tabs
    //
    ////////////////////////////////////////////////////////////////////////
    private void updateTables() {
        // Pushes the local models into the tables held by FreeRTOS, the reverse direction of
        // cancel, so other tabs that read those tables see this tab's rows.
        LOGGER.debug("updateTables");
        freeRTOS.getTimerTable().update(timerTable.getModel());
        freeRTOS.getBinarySemaphoreTable().update(binarySemaphoreTable.getModel());
        freeRTOS.getCountingSemaphoreTable().update(countingSemaphoreTable.getModel());
    }

    /**
     * Fetches the thread and queue tables from the thread tab and the two mutex tables from the
     * mutexes tab; unselectOtherTables reads mutexTable and recursiveMutexTable, which this method
     * fills.
     */
    public void setTables() {
        LOGGER.debug("setTables");
        // for threads
        threadTable = freeRTOS.getThreadTab().getThreadTable();
        // for queues
        queueTable = freeRTOS.getThreadTab().getQueueTable();
        // for mutexes
        mutexTable = freeRTOS.getMutexesTab().getMutexTable();
        // for recursiveMutexes
        recursiveMutexTable = freeRTOS.getMutexesTab().getRecursiveMutexTable();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Get and design the tab
    //
    ////////////////////////////////////////////////////////////////////////
    @Override
    public Component getUI() {
        // Builds a fresh main panel and three fresh sub-panels on every call, stacked by the
        // Y-axis BoxLayout in timer, binary, counting order, while the table objects themselves
        // are reused.
        LOGGER.debug("getUI");
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // build the timers panel
        timersPanel = new JPanel();
        timersPanel.setLayout(new BorderLayout());
        buildTimersPanel();

        // build the binary semaphores panel
        binarySemaphoresPanel = new JPanel();
        binarySemaphoresPanel.setLayout(new BorderLayout());
        buildBinarySemaphoresPanel();

        // build the counting semaphores panel
        countingSemaphoresPanel = new JPanel();
        countingSemaphoresPanel.setLayout(new BorderLayout());
        buildCountingSemaphoresPanel();

        // add the three panels to the main panel
        mainPanel.add(timersPanel);
        mainPanel.add(binarySemaphoresPanel);
        mainPanel.add(countingSemaphoresPanel);

        // Building the panels counts as no change, so the flag is reset and updateIPParameters
        // stays idle until the next edit.
        somethingWasChanged = false;

        return mainPanel;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Reset the tab
    //
    ////////////////////////////////////////////////////////////////////////
    private void restoreTab() {
        // removes all the items from each table of the tab
        for(AbstractTable table : localTables) {
            // Clears each local table in the timer, binary, counting order of localTables.
            table.removeAlItems();
        }
        // Forced to true so the following apply rewrites the IP parameters from the now empty
        // tables instead of skipping them.
        somethingWasChanged = true;
        // reset all parameters for the MW
        apply();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // read out the tables and add all available timers, binary and
    // counting semaphores to the FreeRTOS IP
    //
    ////////////////////////////////////////////////////////////////////////
    private void addVariablesToIP() {
        // Binary semaphores are always written, while counting semaphores and timers first get
        // their table's feature flag from the configuration and are written afterwards.
        LOGGER.debug("addVariablesToIP");
        // for Binary Semaphores
        binarySemaphoreTable.addVariablesToIp(mwIp,"BinarySemaphores");
        // for CountingSemaphores
        int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
        // The feature counts as enabled only when configUSE_COUNTING_SEMAPHORES reads exactly 1; 0
        // and any other value disable it.
        countingSemaphoreTable.setFeatureEnabled(semaphoreValue == 1);
        countingSemaphoreTable.addVariablesToIp(mwIp,"Semaphores");
        // for Timers
        timerTable.setFeatureEnabled(freeRTOS.useTimers());
        // Timers take their enabled state from freeRTOS.useTimers rather than from a parameter
        // read in this method.
        timerTable.addVariablesToIp(mwIp, "Timers");
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // Update the IP parameters of timers, binary and counting semaphores
    //
    ////////////////////////////////////////////////////////////////////////
    private void updateIPParameters() {
        LOGGER.debug("updateIPParameters - " + somethingWasChanged);
        // Each table writes its parameters starting at the first key FreeRTOS reports for that
        // object kind; with the flag false none of the three tables is touched.
        if(somethingWasChanged) {
            String timerKey = freeRTOS.getFirstKeyForTimers();
            String binarySemaphoreKey = freeRTOS.getFirstKeyForBinarySemaphores();
            String countingSemaphoreKey = freeRTOS.getFirstKeyForCountingSemaphores();

            timerTable.updateParameters(mwIp, timerKey);
            binarySemaphoreTable.updateParameters(mwIp, binarySemaphoreKey);
            countingSemaphoreTable.updateParameters(mwIp, countingSemaphoreKey);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // Additionally needed from ParamTabInterface
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String getTabTitle() {
        LOGGER.debug("getTabTitle");
        return panelName;
    }

    @Override
    public int getTabIndex() {
        LOGGER.debug("getTabIndex: " + index);
        return index;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Logs only; no table, button or flag is updated from a change event.
        LOGGER.debug("stateChanged");
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // unselect rows in the other tables when a mouse event took
    // place in the current table
    //
    ////////////////////////////////////////////////////////////////////////
    void unselectOtherTables(AbstractTable currentTable) {
        // Keeps a single selection across this tab and the mutexes tab: the clicked table keeps
        // its rows selected and the others are cleared. mutexTable and recursiveMutexTable must
        // have been filled by setTables, or the clear calls throw NullPointerException.
        if(currentTable instanceof TimerTable) {
            // clear all other tables:
            mutexTable.clearSelection();
            recursiveMutexTable.clearSelection();
            binarySemaphoreTable.clearSelection();
            countingSemaphoreTable.clearSelection();
        }
        else if(currentTable instanceof BinarySemaphoreTable) {
            // clear the other tables
            timerTable.clearSelection();
            countingSemaphoreTable.clearSelection();
            // Inside this branch identity decides which table of this type was clicked: the binary
            // semaphore table here, the mutex table next, and any other instance falls into the
            // last branch, which clears the mutex and binary tables and leaves the recursive mutex
            // table selected.
            if(currentTable == binarySemaphoreTable) {
                mutexTable.clearSelection();
                recursiveMutexTable.clearSelection();
            }
            else if(currentTable == mutexTable) {
                binarySemaphoreTable.clearSelection();
                recursiveMutexTable.clearSelection();
            }
            else {
                mutexTable.clearSelection();
                binarySemaphoreTable.clearSelection();
            }
        }
        else if(currentTable instanceof CountingSemaphoreTable) {
            // clear the other tables
            timerTable.clearSelection();
            // The counting table keeps its own selection; timers, both mutex tables and binary
            // semaphores are cleared.
            mutexTable.clearSelection();
            recursiveMutexTable.clearSelection();
            binarySemaphoreTable.clearSelection();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // build the timer panel including table and buttons
    //
    ////////////////////////////////////////////////////////////////////////
    private void buildTimersPanel() {
        // Without a timer table the whole build is skipped, leaving timersPanel empty and both
        // timer buttons null.
        if(timerTable != null) {
            // The custom renderer serves every column whose class has no more specific renderer,
            // since Object is the root of all column classes.
            timerTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
            // The preferred viewport size is taken from the maximum size of the still empty panel.
            timerTable.setPreferredScrollableViewportSize(timersPanel.getMaximumSize());
            timerTable.setOpaque(true);
            timerTable.addTableHeaderPopupMenu();

            // The first column's header is disabled through setTableHeaderEnable; its name is read
            // first because getColumn looks columns up by identifier.
            String firstColumnName = timerTable.getColumnName(0);
            timerTable.setTableHeaderEnable(timerTable.getColumn(firstColumnName),false);

            LOGGER.debug("existingListeners before: " + timerTable.getMouseListeners().length);
            // Listeners are matched by class name: the binary names of anonymous classes declared
            // here begin with the enclosing class's name, so a listener added by an earlier getUI
            // call or an earlier tab instance on the same shared table is found.
            String tabClassName = this.getClass().getSimpleName();

            // The match is by substring, so a listener of any anonymous class of this tab counts,
            // not only timerMouseListener; when one is found it is kept and no second listener is
            // stacked, whichever tab instance added it.
            boolean listenerNeeded = true;
            for(MouseListener listener : timerTable.getMouseListeners()) {
                String listenerClass = listener.getClass().getName();
                if(listenerClass.contains(tabClassName)) {
                    listenerNeeded = false;
                    break;
                }
            }
            if(listenerNeeded) {
                timerTable.addMouseListener(timerMouseListener);
                LOGGER.debug("timerMouseListener added");
            }
            LOGGER.debug("existingListeners after: " + timerTable.getMouseListeners().length);

            // set the selection mode:
            timerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //Create the scroll pane and add the table to it.
            STScrollPane sequenceScroll = new STScrollPane(timerTable);
            TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    "Timers", TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);

            sequenceScroll.setBorder(borderTemp);

            // Add and Delete get new button objects on each build, but the listener fields are the
            // same objects each time, so removeListeners can detach exactly what was attached
            // here.
            addTimerButton = new JButton("Add");
            addTimerButton.addActionListener(listenerForAddTimer);
            deleteTimerButton = new JButton("Delete");
            deleteTimerButton.addActionListener(listenerForDeleteTimer);

            // set the buttons
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            // The empty border leaves 10 pixels on left, bottom and right and none on top; the
            // glue pushes both buttons to the right edge with a 10-pixel gap between them.
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(addTimerButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(deleteTimerButton);

            // Sets the initial enabled state and tooltips from the configuration and row count; it
            // must follow the button creation above because it dereferences both buttons.
            enableTimerButtons();

            // The scroll pane fills the center and the button row sits at the page end below it.
            timersPanel.add(sequenceScroll, BorderLayout.CENTER);
            timersPanel.add(buttonPane, BorderLayout.PAGE_END);

        }
    }

    /**
     * Gates both buttons and the table on freeRTOS.useTimers: when on, Add is enabled and Delete
     * only if a row exists; when off, both buttons and row selection are disabled and each tooltip
     * names the setting to enable. Requires the buttons built by buildTimersPanel.
     */
    public void enableTimerButtons() {

        // check if timers are used:
        if(freeRTOS.useTimers()) {
            // enable the delete button if the timerTable is not empty
            boolean enableDeleteButton = timerTable.getModel().getRowCount() > 0;
            // Example: with 0 rows Delete is disabled and shows the empty-table hint; with 1 or
            // more rows it is enabled and its tooltip is cleared.
            deleteTimerButton.setEnabled(enableDeleteButton);
            addTimerButton.setEnabled(true);

            addTimerButton.setToolTipText("");
            // Empty strings replace the hint left by the disabled branch on an earlier call.
            timerTable.setToolTipText("");

            if (enableDeleteButton) {
                deleteTimerButton.setToolTipText("");
            } else {
                deleteTimerButton.setToolTipText("The timers table is empty!");
            }

            timerTable.setRowSelectionAllowed(true);
            // The table's feature flag follows the same switch, as addVariablesToIP also sets it
            // from useTimers.
            timerTable.setFeatureEnabled(true);
        }
        else {
            // timers are not used:
            deleteTimerButton.setEnabled(false);
            deleteTimerButton.setToolTipText("Set configUSE_TIMERS to Enabled first");
            addTimerButton.setEnabled(false);
            addTimerButton.setToolTipText("Set configUSE_TIMERS to Enabled first");

            timerTable.setToolTipText("Set configUSE_TIMERS to Enabled first");
            // Row selection is turned off together with both buttons while timers are unused.
            timerTable.setRowSelectionAllowed(false);
            timerTable.setFeatureEnabled(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // returns a default timer name not yet used in the timer table
    //
    ////////////////////////////////////////////////////////////////////////
    protected String getValidTimerName() {
        // Proposes a name from the row count plus one, zero-padded below 10, and bumps the number
        // until no existing name matches, ignoring case. Example: rows myTimer01 and myTimer03
        // give rowCount 2, so myTimer03 is tried, matched, and myTimer04 returned; with nine rows
        // the first try is myTimer10.
        boolean notFound = true;
        boolean goOn = true;
        TableModel tableModel = timerTable.getModel();
        int rowCount = tableModel.getRowCount();
        int rowNumber = rowCount + 1;
        String timerName;

        if (rowNumber < 10) {
            timerName = "myTimer0" + rowNumber;
        } else {
            timerName = "myTimer" + rowNumber;
        }

        while (goOn) {
            // Each pass scans all rows; notFound becomes false at the first match and stays false,
            // because it is and-ed with every later comparison.
            for (int i = 0; i < rowCount; i++) {
                // Each name cell must hold a non-null String, or the cast or equalsIgnoreCase
                // throws.
                String name = (String)tableModel.getValueAt(i,TabsConstants.TIMER_NAME_COLUMN);

                notFound = notFound && !name.equalsIgnoreCase(timerName);
            }

            // The loop ends: candidates are all distinct, even ignoring case, and only rowCount
            // names exist, so at most rowCount + 1 candidates are tried.
            if (notFound) // there is no entry yet with timerName
            {
                goOn = false;
            } else {
                rowNumber++;
                if (rowNumber < 10) {
                    timerName = "myTimer0" + rowNumber;
                } else {
                    timerName = "myTimer" + rowNumber;
                }
                // Reset before the next pass so the new candidate is judged only on its own
                // matches.
                notFound = true;
            }
        }
        return timerName;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // build the BinarySemaphores panel including table and buttons
    //
    ////////////////////////////////////////////////////////////////////////
    private void buildBinarySemaphoresPanel() {
        // Same layout as the timer panel, with the action listeners attached after the panel is
        // filled; the buttons' first state comes from the row count alone, since binary semaphores
        // have no configuration switch in this tab.
        if(binarySemaphoreTable != null) {
            binarySemaphoreTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
            binarySemaphoreTable.setPreferredScrollableViewportSize(binarySemaphoresPanel.getMaximumSize());
            binarySemaphoreTable.setOpaque(true);
            binarySemaphoreTable.addTableHeaderPopupMenu();

            String firstColumnName = binarySemaphoreTable.getColumnName(0);
            binarySemaphoreTable.setTableHeaderEnable(binarySemaphoreTable.getColumn(firstColumnName),false);

            LOGGER.debug("existingListeners before: " + binarySemaphoreTable.getMouseListeners().length);
            String tabClassName = this.getClass().getSimpleName();

            boolean listenerNeeded = true;
            // Same name-based check as for timers, so the shared table never receives a second
            // mouse listener from this tab's classes.
            for(MouseListener listener : binarySemaphoreTable.getMouseListeners()) {
                String listenerClass = listener.getClass().getName();
                if(listenerClass.contains(tabClassName)) {
                    listenerNeeded = false;
                    break;
                }
            }
            if(listenerNeeded) {
                binarySemaphoreTable.addMouseListener(binarySemaphoreMouseListener);
                LOGGER.debug("binarySemaphoreMouseListener added");
            }
            LOGGER.debug("existingListeners after: " + binarySemaphoreTable.getMouseListeners().length);

            // set the selection mode: only one row can be selected
            binarySemaphoreTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            //Create the scroll pane and add the table to it.
            STScrollPane sequenceScroll = new STScrollPane(binarySemaphoreTable);
            TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    "Binary Semaphores", TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);

            sequenceScroll.setBorder(borderTemp);

            addBinarySemaphoreButton = new JButton("Add");
            deleteBinarySemaphoreButton = new JButton("Delete");

            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(addBinarySemaphoreButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(deleteBinarySemaphoreButton);

            binarySemaphoresPanel.add(sequenceScroll, BorderLayout.CENTER);
            binarySemaphoresPanel.add(buttonPane, BorderLayout.PAGE_END);

            // Attached here after placement rather than at creation as in the timer panel;
            // removeListeners detaches the same field objects.
            addBinarySemaphoreButton.addActionListener(listenerForAddBinarySemaphore);
            deleteBinarySemaphoreButton.addActionListener(listenerForDeleteBinarySemaphore);

            enableBinarySemaphoresButtons();
        }
    }

    /**
     * Unlike the timer and counting versions, Add is always enabled and the table's state is
     * untouched; only Delete depends on the row count. Example: 0 rows disable Delete with the
     * empty-table hint, 2 rows enable it.
     */
    private void enableBinarySemaphoresButtons() {
        // get number of rows in binarySemaphoreTable:
        int rowCount = binarySemaphoreTable.getModel().getRowCount();
        // enable the delete button if the binarySemaphoreTable is not empty
        boolean enableDeleteButton = rowCount > 0;
        deleteBinarySemaphoreButton.setEnabled(enableDeleteButton);
        addBinarySemaphoreButton.setEnabled(true);

        if(enableDeleteButton)
        {
            deleteBinarySemaphoreButton.setToolTipText("");
        }
        else
        {
            deleteBinarySemaphoreButton.setToolTipText("The binary semaphores table is empty!");
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // returns a default binary semaphore name not yet used in the table
    //
    ////////////////////////////////////////////////////////////////////////
    protected String getValidBinarySemaphoreName(int rowNumber) {
        // Same search as getValidTimerName but starting from the caller's rowNumber, which callers
        // pass as row count plus one. Example: rows myBinarySem01 and MYBINARYSEM03 with rowNumber
        // 3 try myBinarySem03, match the second row despite the case, and return myBinarySem04.
        boolean notFound = true;
        boolean goOn = true;
        TableModel tableModel = binarySemaphoreTable.getModel();
        int rowCount = tableModel.getRowCount();
        String semaphoreName;

        // rowNumber is the next number (n+1) where n is the number of rows
        if (rowNumber < 10) {
            semaphoreName = "myBinarySem0" + rowNumber;
        } else {
            semaphoreName = "myBinarySem" + rowNumber;
        }

        while (goOn) {
            for (int i = 0; i < rowCount; i++) {
                String name = (String)tableModel.getValueAt(i,TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);

                // Each name cell must be a non-null String, as in the timer search.
                notFound = notFound && !name.equalsIgnoreCase(semaphoreName);
            }

            if (notFound) // there is no binary semaphore entry yet with semaphoreName
            {
                goOn = false;
            } else {
                // rowNumber is a parameter, so incrementing it changes only the local copy, not
                // the caller's value.
                rowNumber++;
                if (rowNumber < 10) {
                    semaphoreName = "myBinarySem0" + rowNumber;
                } else {
                    semaphoreName = "myBinarySem" + rowNumber;
                }
                notFound = true;
            }
        }
        return semaphoreName;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // build the countingSemaphores panel including table and buttons
    //
    ////////////////////////////////////////////////////////////////////////
    private void buildCountingSemaphoresPanel() {
        // Same structure as the binary semaphore panel, but the buttons and the table are then
        // gated on configUSE_COUNTING_SEMAPHORES by enableCountingSemaphoresButtons.
        if(countingSemaphoreTable != null) {
            countingSemaphoreTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
            countingSemaphoreTable.setPreferredScrollableViewportSize(countingSemaphoresPanel.getMaximumSize());
            countingSemaphoreTable.setOpaque(true);
            countingSemaphoreTable.addTableHeaderPopupMenu();

            String firstColumnName = countingSemaphoreTable.getColumnName(0);
            countingSemaphoreTable.setTableHeaderEnable(countingSemaphoreTable.getColumn(firstColumnName),false);

            LOGGER.debug("existingListeners before: " + countingSemaphoreTable.getMouseListeners().length);
            String tabClassName = this.getClass().getSimpleName();

            boolean listenerNeeded = true;
            // Same name-based check as the other tables, so a listener from any of this tab's
            // anonymous classes blocks adding another.
            for(MouseListener listener : countingSemaphoreTable.getMouseListeners()) {
                String listenerClass = listener.getClass().getName();
                if(listenerClass.contains(tabClassName)) {
                    listenerNeeded = false;
                    break;
                }
            }
            if(listenerNeeded) {
                // The counting table's listener lives in the field semaphoreMouseListener, which
                // removeListeners detaches.
                countingSemaphoreTable.addMouseListener(semaphoreMouseListener);
                LOGGER.debug("semaphoreMouseListener added");
            }
            LOGGER.debug("existingListeners after: " + countingSemaphoreTable.getMouseListeners().length);

            // set the selection mode:
            countingSemaphoreTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //Create the scroll pane and add the table to it.
            STScrollPane sequenceScroll = new STScrollPane(countingSemaphoreTable);
            TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    "Counting Semaphores", TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);

            sequenceScroll.setBorder(borderTemp);

            addCountingSemaphoreButton = new JButton("Add");
            deleteCountingSemaphoreButton = new JButton("Delete");

            // set the buttons
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(addCountingSemaphoreButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(deleteCountingSemaphoreButton);

            countingSemaphoresPanel.add(sequenceScroll, BorderLayout.CENTER);
            countingSemaphoresPanel.add(buttonPane, BorderLayout.PAGE_END);

            addCountingSemaphoreButton.addActionListener(listenerForAddCountingSemaphore);
            deleteCountingSemaphoreButton.addActionListener(listenerForDeleteCountingSemaphore);

            // Must follow the button creation above, since the gate dereferences both counting
            // buttons.
            enableCountingSemaphoresButtons();
        }
    }

    /**
     * Reads configUSE_COUNTING_SEMAPHORES on each call; only the value 0 takes the disabled
     * branch, and any other value enables Add and, with rows present, Delete. Unlike the timer
     * version this also enables or disables the table component itself.
     */
    public void enableCountingSemaphoresButtons() {
        int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
        LOGGER.debug("VALUE of configUSE_COUNTING_SEMAPHORES == " + semaphoreValue);
        if (semaphoreValue == 0) // counting semaphores disabled
        {
            deleteCountingSemaphoreButton.setEnabled(false);
            deleteCountingSemaphoreButton.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");
            addCountingSemaphoreButton.setEnabled(false);
            addCountingSemaphoreButton.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");

            countingSemaphoreTable.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");
            // While the feature is off the whole table is disabled, not only its row selection.
            countingSemaphoreTable.setEnabled(false);
            countingSemaphoreTable.setRowSelectionAllowed(false);
            countingSemaphoreTable.setFeatureEnabled(false);
        }
        else {
            // get number of rows in countingSemaphoreTable:
            int rowCount = countingSemaphoreTable.getModel().getRowCount();
            // enable the delete button if the countingSemaphoreTable is not empty
            boolean enableDeleteButton = rowCount > 0;
            // Example: with the feature on and 3 rows both buttons are enabled and every tooltip
            // cleared; with 0 rows Delete stays disabled with the empty-table hint.
            deleteCountingSemaphoreButton.setEnabled(enableDeleteButton);
            addCountingSemaphoreButton.setEnabled(true);

            addCountingSemaphoreButton.setToolTipText("");
            countingSemaphoreTable.setToolTipText("");

            if (enableDeleteButton) {
                deleteCountingSemaphoreButton.setToolTipText("");
            } else {
                deleteCountingSemaphoreButton.setToolTipText("The counting semaphores table is empty!");
            }

            countingSemaphoreTable.setEnabled(true);
            countingSemaphoreTable.setRowSelectionAllowed(true);
            countingSemaphoreTable.setFeatureEnabled(true);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // returns a default counting semaphore name not yet used in the table
    //
    ////////////////////////////////////////////////////////////////////////
    protected String getValidCountingSemaphoreName(int rowNumber) {
        // Counterpart for counting semaphores: with no clash, rowNumber 5 gives myCountingSem05
        // and rowNumber 12 gives myCountingSem12; a clash bumps the number as in the other
        // searches.
        boolean notFound = true;
        boolean goOn = true;
        TableModel tableModel = countingSemaphoreTable.getModel();
        int rowCount = tableModel.getRowCount();
        String semaphoreName;

        // rowNumber is the next number (n+1) where n is the number of rows
        if (rowNumber < 10) {
            semaphoreName = "myCountingSem0" + rowNumber;
        } else {
            semaphoreName = "myCountingSem" + rowNumber;
        }

        while (goOn) {
            for (int i = 0; i < rowCount; i++) {
                // Each name cell must be a non-null String, as in the other name searches.
                String name = (String)tableModel.getValueAt(i,TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);

                notFound = notFound && !name.equalsIgnoreCase(semaphoreName);
            }

            if (notFound) // there is no counting semaphore entry yet with semaphoreName
            {
                goOn = false;
            } else {
                rowNumber++;
                if (rowNumber < 10) {
                    semaphoreName = "myCountingSem0" + rowNumber;
                } else {
                    semaphoreName = "myCountingSem" + rowNumber;
                }
                notFound = true;
            }
        }
        return semaphoreName;
    }

    /**
     * Detaches the six button listeners and the three table mouse listeners wired by the build
     * methods. Every button field must be non-null, so getUI must have built all three panels;
     * Swing ignores removal of an unregistered listener, so a second call changes nothing.
     */
    protected void removeListeners() {
        LOGGER.debug("removeListeners");
        // U S E D  F O R  T I M E R S
        addTimerButton.removeActionListener(listenerForAddTimer);
        deleteTimerButton.removeActionListener(listenerForDeleteTimer);
        timerTable.removeMouseListener(timerMouseListener);

        // U S E D  F O R  B I N A R Y  S E M A P H O R E S
        addBinarySemaphoreButton.removeActionListener(listenerForAddBinarySemaphore);
        deleteBinarySemaphoreButton.removeActionListener(listenerForDeleteBinarySemaphore);
        binarySemaphoreTable.removeMouseListener(binarySemaphoreMouseListener);

        // U S E D  F O R  C O U N T I N G  S E M A P H O R E S
        addCountingSemaphoreButton.removeActionListener(listenerForAddCountingSemaphore);
        deleteCountingSemaphoreButton.removeActionListener(listenerForDeleteCountingSemaphore);
        countingSemaphoreTable.removeMouseListener(semaphoreMouseListener);
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // show the multiple definition error in a popup window
    //
    ////////////////////////////////////////////////////////////////////////
    void displayMultipleDefinitionPopUp(String objName) {
        // Shows an error dialog saying the given name belongs to an existing object; the owner
        // window is first set to NO_EXCLUDE so the dialog blocks it.
        String textToDisplay = objName + " is the field name of an existing object.\nPlease choose another one!";
        String title = "Multiple definition error";
        setParentModalExclusion(getOwnerWindow());
        GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
                JOptionPane.CLOSED_OPTION,
                JOptionPane.ERROR_MESSAGE,
                TabsConstants.ICON_IMAGE);
    }

    /**
     * NO_EXCLUDE means the window is not exempted from modal blocking, so a modal dialog shown
     * next blocks it; the window must be non-null or this throws NullPointerException.
     */
    private void setParentModalExclusion(Window parentWindow) {
        parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
    }

    // M I D D L E W A R E   F R A M E W O R K - I N T E G R A T I O N //
    public void updateStaticObjects() {
        // Switches every statically allocated timer and semaphore to dynamic allocation and sets
        // the flag; apply is not called, so the IP only sees the change at the next apply or save.
        somethingWasChanged = true;

        // updateStaticMutexes handles the binary and counting semaphore tables, not the mutex
        // tables.
        updateStaticTimers();
        updateStaticMutexes();
    }

    /**
     * Rows whose allocation is Static become Dynamic with the control block NULL; rows with any
     * other value stay as they are. Example: myTimer02 with Static and myTimer02ControlBlock
     * becomes Dynamic with NULL. Each allocation cell must be a non-null String.
     */
    private void updateStaticTimers() {
        TableModel tableModel = timerTable.getModel();
        int rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.TIMER_ALLOCATION_COLUMN);
            if(allocation.equals("Static"))
            {
                tableModel.setValueAt("Dynamic",rowIndex,TabsConstants.TIMER_ALLOCATION_COLUMN);
                tableModel.setValueAt("NULL",rowIndex,TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
            }
        }
    }

    /**
     * Applies the same Static-to-Dynamic rewrite as updateStaticTimers, first to the binary
     * semaphore table and then to the counting semaphore table.
     */
    private void updateStaticMutexes() {
        TableModel tableModel = binarySemaphoreTable.getModel();
        int rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
            if(allocation.equals("Static"))
            {
                tableModel.setValueAt("Dynamic",rowIndex,TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
                tableModel.setValueAt("NULL",rowIndex,TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
            }
        }

        // The second pass reuses the local variables but uses the counting table's own column
        // indices.
        tableModel = countingSemaphoreTable.getModel();
        rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
            if(allocation.equals("Static"))
            {
                tableModel.setValueAt("Dynamic",rowIndex,TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
                tableModel.setValueAt("NULL",rowIndex,TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
            }
        }
    }

    /**
     * The reverse switch: every dynamically allocated timer and semaphore becomes static with a
     * control block named after the object; like updateStaticObjects it sets the flag but leaves
     * apply to later calls.
     */
    public void updateDynamicObjects(){
        somethingWasChanged = true;

        updateDynamicTimers();
        updateDynamicMutexes();
    }

    /**
     * Example: myTimer01 with Dynamic becomes Static with control block myTimer01ControlBlock;
     * rows already Static keep their existing control block name.
     */
    private void updateDynamicTimers() {
        TableModel tableModel = timerTable.getModel();
        int rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String rowName = (String)tableModel.getValueAt(rowIndex,TabsConstants.TIMER_NAME_COLUMN);
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.TIMER_ALLOCATION_COLUMN);
            if(allocation.equals("Dynamic"))
            {
                tableModel.setValueAt("Static",rowIndex,TabsConstants.TIMER_ALLOCATION_COLUMN);
                tableModel.setValueAt(rowName+"ControlBlock",rowIndex,TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
            }
        }
    }

    /**
     * Same Dynamic-to-Static rewrite for binary and then counting semaphores, each control block
     * named after its row, e.g. myCountingSem02ControlBlock.
     */
    private void updateDynamicMutexes() {
        TableModel tableModel = binarySemaphoreTable.getModel();
        int rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String rowName = (String)tableModel.getValueAt(rowIndex,TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
            if(allocation.equals("Dynamic"))
            {
                tableModel.setValueAt("Static",rowIndex,TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
                tableModel.setValueAt(rowName+"ControlBlock",rowIndex,TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
            }
        }

        tableModel = countingSemaphoreTable.getModel();
        rowCount = tableModel.getRowCount();
        for(int rowIndex = 0 ; rowIndex < rowCount ; rowIndex++)
        {
            String rowName = (String)tableModel.getValueAt(rowIndex,TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
            String allocation = (String)tableModel.getValueAt(rowIndex,TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
            if(allocation.equals("Dynamic"))
            {
                tableModel.setValueAt("Static",rowIndex,TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
                tableModel.setValueAt(rowName+"ControlBlock",rowIndex,TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //
    // mouse listener of the timer table: a single click unselects the
    // other tables, a double click opens the edit dialog
    //
    ////////////////////////////////////////////////////////////////////////
    private MouseAdapter timerMouseListener = new MouseAdapter() {
        // Reacts only to left-button clicks: a single click clears the selections in the other
        // tables, a double click opens the edit dialog on the selected row, and a click count of
        // three or more does nothing.
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            LOGGER.debug("timerMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
            // lastMouseEvent is static, so it is shared by all three table listeners and every tab
            // instance; an event whose timestamp equals the last handled one is dropped whichever
            // table reported it, and two distinct events carrying the same timestamp are also
            // treated as one.
            if(lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
                // Skip, we already handled this event.
                LOGGER.debug("Event already handled. Skipped.");
            }
            else {
                // remember the event to skip it if delivered again
                lastMouseEvent = mouseEvent;

                // left main button clicked
                if(mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    // if a single click was detected
                    if ((mouseEvent.getClickCount() == 1)) {
                        LOGGER.debug("timerMouseListener: ONE CLICK");
                        // unselect the rows of the other tables
                        unselectOtherTables(timerTable);
                    } else if (mouseEvent.getClickCount() == 2) {
                        LOGGER.debug("timerMouseListener: DOUBLE CLICK");
                        // Get the index of the row that was selected,
                        // using the mouse.
                        int selectedRow = timerTable.getSelectedRow();
                        // getSelectedRow returns -1 when nothing is selected, so a double click
                        // with no selection is ignored.
                        if (selectedRow >= 0) {
                            // The configuration parameter is read directly here, not useTimers as
                            // in enableTimerButtons; with value 0 the selection is dropped and no
                            // dialog opens.
                            int useTimerValue = getParameterValue("configUSE_TIMERS");
                            if(useTimerValue == 0)
                                timerTable.clearSelection();
                            else {
                                // get all elements of the selected row
                                List<Object> rowValues = new ArrayList<>();
                                TableModel tableModel = timerTable.getModel();
                                int columnCount = tableModel.getColumnCount();
                                // Every cell is turned into a String with toString for the dialog,
                                // so every cell of the selected row must be non-null.
                                for(int index = 0 ; index < columnCount ; index ++)
                                {
                                    Object currentObject = tableModel.getValueAt(selectedRow,index);
                                    rowValues.add(currentObject.toString());
                                }

                                // open the corresponding dialog using modal
                                EditTimerDialog dialogWindows = new EditTimerDialog(TimersAndSemaphoresTab.this,
                                        getOwnerWindow(), "Edit Timer", rowValues, tableModel, selectedRow);

                                // read the new row values from the dialog
                                try {
                                    // The dialog is read as soon as its constructor returns, which
                                    // only yields the user's input because it is modal; nothing is
                                    // changed unless isAddFlag returns true.
                                    if (dialogWindows.isAddFlag()) {
                                        String name = dialogWindows.getTimerName();
                                        String callback = dialogWindows.getTimerCallback();
                                        String type = dialogWindows.getTimerType();
                                        String option = dialogWindows.getCodegenOption();
                                        String parameters = dialogWindows.getParameters();
                                        String allocationOption = dialogWindows.getAllocationOption();
                                        String controlBlock = dialogWindows.getControlBlock();

                                        // Only a true result from editItem runs the follow-up
                                        // steps, so a confirmed dialog that leaves the row as it
                                        // was fires no event and calls no apply.
                                        boolean changed = timerTable.editItem(selectedRow, name, callback, type, option, parameters, allocationOption, controlBlock);

                                        if (changed) {
                                            LOGGER.debug("CHANGED: " + name + " " + callback + " " + type);
                                            // Revalidate, flag, GUI event, footprint refresh and
                                            // apply form the post-edit sequence; apply must come
                                            // after the flag is set, or updateIPParameters would
                                            // skip the parameter rewrite.
                                            timerTable.revalidate();
                                            somethingWasChanged = true;
                                            // fire the GUI edit event
                                            MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value",
                                                    "new value");

                                            // Update the footprint label.
                                            freeRTOS.updateFootprintStatus();

                                            // update the IP parameters
                                            apply();

                                        }
                                    }
                                } catch (Exception exception) {
                                    // Any exception raised while reading the dialog or editing the
                                    // row is caught and logged with a fixed message, so the click
                                    // handler never propagates it.
                                    LOGGER.error("Exception due to the closing of the window");
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Prefills a New Timer dialog with a free name, a callback name, osTimerPeriodic, Default,
     * NULL, then allocation and control block, and appends the row if the confirmed names pass the
     * checks below.
     */
    private ActionListener listenerForAddTimer = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            LOGGER.debug("listenerForAddTimer: ");
            // How many timers are already defined?
            int rowCount = timerTable.getModel().getRowCount();
            // Set name for the timer we're about to create.
            int rowNumber = rowCount+1;
            List<Object> values = new ArrayList<>();

            String timerName = getValidTimerName();
            values.add(timerName);
            values.add("Callback0"+ rowNumber);
            values.add("osTimerPeriodic");
            values.add("Default");
            values.add("NULL");
            // MEMORY_ALLOCATION equal to ONLY_STATIC preselects Static with a control block named
            // after the timer, e.g. myTimer03ControlBlock; any other value preselects Dynamic and
            // NULL. getParameter must return non-null here.
            if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC))
            {
                values.add("Static");
                values.add(timerName + "ControlBlock");
            }
            else
            {
                values.add("Dynamic");
                values.add("NULL");
            }

            // open the corresponding dialog using modal
            EditTimerDialog dialogWindows = new EditTimerDialog(TimersAndSemaphoresTab.this,
                    getOwnerWindow(), "New Timer", values);

            // Update our table with the new values
            try {
                if (dialogWindows.isAddFlag()) {
                    String name = dialogWindows.getTimerName();
                    String fctName = dialogWindows.getTimerCallback();

                    // Both validity checks run before the same-name test, whichever branch is then
                    // taken.
                    boolean validName1 = checkNameIsValid(name);
                    boolean validName2 = checkCallbackNameIsValid(fctName);

                    // The same-name test comes first and is case-sensitive, so myTimer01 and
                    // mytimer01 pass it and go on to the validity checks.
                    if(name.equals(fctName))
                    {
                        String textToDisplay = "Timer and callback cannot have the same name!";
                        String title = "Multiple definition error";
                        setParentModalExclusion(getOwnerWindow());
                        GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
                                JOptionPane.CLOSED_OPTION,
                                JOptionPane.ERROR_MESSAGE,
                                TabsConstants.ICON_IMAGE);
                    }
                    else if(validName1 && validName2) {
                        String callback = dialogWindows.getTimerCallback();
                        String type = dialogWindows.getTimerType();
                        String option = dialogWindows.getCodegenOption();
                        String parameters = dialogWindows.getParameters();
                        String allocationOption = dialogWindows.getAllocationOption();
                        String controlBlock = dialogWindows.getControlBlock();

                        // add a row to the timerTable with the values:
                        timerTable.addItem(name, callback, type, option, parameters, allocationOption, controlBlock);
                        timerTable.revalidate();
                        somethingWasChanged = true;

                        // fire the GUI edit event
                        MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                        // Update the footprint label.
                        freeRTOS.updateFootprintStatus();

                        // update the IP parameters
                        apply();
                    }
                    else {
                        // When both names are invalid, only the timer name is reported.
                        if(!validName1)
                        {
                            displayMultipleDefinitionPopUp(name);
                        }
                        else {
                            displayMultipleDefinitionPopUp(fctName);
                        }
                    }
                }
            } catch (Exception exception) {
                LOGGER.error("Exception due to the closing of the window");
            }
            // Runs on every path, including a cancelled dialog, a rejected name or a caught
            // exception, so the buttons follow the current row count.
            enableTimerButtons();
        }
    };

    /**
     * Deletes the selected timer row after an OK/Cancel warning; with no selected row nothing
     * happens at all, not even a button refresh.
     */
    private ActionListener listenerForDeleteTimer = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

            String textToDisplay = "The selected timer will be deleted! ";
            String title = "Delete timer warning: ";
            // read out the selected row
            int selectedRow = timerTable.getSelectedRow();

            // check if we have selected a row
            if (selectedRow != -1) {

                setParentModalExclusion(getOwnerWindow());

                int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        TabsConstants.ICON_IMAGE);

                // 0 is taken as OK; any other answer leaves the table unchanged but still
                // refreshes the buttons below.
                if (answer == 0) // ok was pressed
                {
                    // remove the item from the timerTable
                    timerTable.removeItem(selectedRow);
                    timerTable.revalidate();
                    somethingWasChanged = true;
                    // Here the footprint refresh precedes the GUI event, the reverse of the add
                    // and edit paths; apply still comes last so it sees the flag set above.
                    freeRTOS.updateFootprintStatus();

                    // fire the GUI edit event
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                    // update the IP parameters
                    apply();
                }
                // update the status of the buttons depending on the
                // remaining number of entries
                enableTimerButtons();
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////
    //
    // mouse listener of the binary semaphore table: a single click
    // unselects the other tables, a double click opens the edit dialog
    //
    ////////////////////////////////////////////////////////////////////////
    private MouseAdapter binarySemaphoreMouseListener = new MouseAdapter() {
        // Same click handling as the timer listener, except that a double click opens an
        // EditMutexDialog without any configuration check, since binary semaphores have no enable
        // switch in this tab.
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            LOGGER.debug("binarySemaphoreMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
            if(lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
                // Skip, we already handled this event.
                LOGGER.debug("Event already handled. Skipped.");
            }
            else {
                // remember the event to skip it if delivered again
                lastMouseEvent = mouseEvent;

                // left main button clicked
                if(mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    // if a single click was detected
                    if ((mouseEvent.getClickCount() == 1)) {
                        LOGGER.debug("binarySemaphoreMouseListener: ONE CLICK");
                        // unselect the rows of the other tables
                        unselectOtherTables(binarySemaphoreTable);
                    } else if (mouseEvent.getClickCount() == 2) {
                        LOGGER.debug("binarySemaphoreMouseListener: DOUBLE CLICK");
                        // Get the index of the row that was selected,
                        // using the mouse.
                        int selectedRow = binarySemaphoreTable.getSelectedRow();
                        if (selectedRow >= 0) {
                            // get all elements of the selected row
                            List<Object> rowValues = new ArrayList<>();
                            TableModel tableModel = binarySemaphoreTable.getModel();
                            int columnCount = tableModel.getColumnCount();
                            for (int index = 0; index < columnCount; index++) {
                                Object currentObject = tableModel.getValueAt(selectedRow, index);
                                rowValues.add(currentObject.toString());
                            }

                            // open the corresponding dialog using modal
                            EditMutexDialog dialogWindows = new EditMutexDialog(TimersAndSemaphoresTab.this,
                                    getOwnerWindow(), "Edit Binary Semaphore", rowValues, tableModel, selectedRow);
                            // read the new row values from the dialog
                            try {
                                // Four values are read back and passed to editItem in name, state,
                                // allocation, control block order.
                                if (dialogWindows.isAddFlag()) {
                                    String name = dialogWindows.getMutexName();
                                    String state = dialogWindows.getInitialState();
                                    String option = dialogWindows.getAllocationOption();
                                    String controlBlock = dialogWindows.getControlBlock();

                                    boolean changed = binarySemaphoreTable.editItem(selectedRow, name, state, option, controlBlock);

                                    if (changed) {
                                        LOGGER.debug("CHANGED: " + name);
                                        binarySemaphoreTable.revalidate();
                                        somethingWasChanged = true;

                                        // fire the GUI edit event
                                        MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                                        // Update the footprint label.
                                        freeRTOS.updateFootprintStatus();

                                        // update the IP parameters
                                        apply();
                                    }
                                }
                            } catch (Exception exception) {
                                LOGGER.error("Exception due to the closing of the window");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Prefills name, allocation, control block and then the state Available; addItem takes the
     * state before the allocation, so the dialog list order and the table argument order differ.
     */
    private ActionListener listenerForAddBinarySemaphore = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            LOGGER.debug("listenerForAddBinarySemaphore: ");
            // How many binary semaphores are already defined?
            int rowCount = binarySemaphoreTable.getModel().getRowCount();
            // Example: with 4 rows the name search starts at myBinarySem05.
            int rowNumber = rowCount+1;
            List<Object> values = new ArrayList<>();
            String semaphoreName = getValidBinarySemaphoreName(rowNumber);
            values.add(semaphoreName);
            if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC))
            {
                values.add("Static");
                values.add(semaphoreName + "ControlBlock");
            }
            else
            {
                values.add("Dynamic");
                values.add("NULL");
            }
            values.add("Available");

            // open the corresponding dialog using modal
            EditMutexDialog dialogWindows = new EditMutexDialog(TimersAndSemaphoresTab.this,
                    getOwnerWindow(), "New Binary Semaphore", values);
            // Update our table with the new values
            try {
                if (dialogWindows.isAddFlag()) {
                    String name = dialogWindows.getMutexName();
                    String option = dialogWindows.getAllocationOption();
                    String state = dialogWindows.getInitialState();
                    String controlBlock = dialogWindows.getControlBlock();

                    // add a row to the binarySemaphoreTable with the values:
                    binarySemaphoreTable.addItem(name, state, option, controlBlock);
                    binarySemaphoreTable.revalidate();
                    somethingWasChanged = true;

                    // fire the GUI edit event
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                    // Update the footprint label.
                    freeRTOS.updateFootprintStatus();

                    // update the IP parameters
                    apply();
                }
            } catch (Exception exception) {
                LOGGER.error("Exception due to the closing of the window");
            }
            // Runs on every path so Delete becomes enabled as soon as the first row exists.
            enableBinarySemaphoresButtons();
        }
    };

    /**
     * Same confirm-and-remove flow as the timer delete; the button refresh runs only when a row
     * was selected.
     */
    private ActionListener listenerForDeleteBinarySemaphore = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

            String textToDisplay = "The selected semaphore will be deleted! ";
            String title = "Delete semaphore warning: ";
            // read out the selected row
            int selectedRow = binarySemaphoreTable.getSelectedRow();

            // check if we have selected a row
            if (selectedRow != -1) {

                setParentModalExclusion(getOwnerWindow());

                int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        TabsConstants.ICON_IMAGE);

                if (answer == 0) // ok was pressed
                {
                    // remove the item from the binarySemaphoreTable
                    binarySemaphoreTable.removeItem(selectedRow);
                    binarySemaphoreTable.revalidate();
                    somethingWasChanged = true;
                    freeRTOS.updateFootprintStatus();

                    // fire the GUI edit event
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                    // update the IP parameters
                    apply();
                }
                enableBinarySemaphoresButtons();
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////
    //
    // mouse listener of the counting semaphore table: a single click
    // unselects the other tables, a double click opens the edit dialog
    //
    ////////////////////////////////////////////////////////////////////////
    private MouseAdapter semaphoreMouseListener = new MouseAdapter() {
        // Same handling as the timer listener; the double-click gate reads
        // configUSE_COUNTING_SEMAPHORES and treats only 0 as disabled, matching
        // enableCountingSemaphoresButtons.
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            LOGGER.debug("semaphoreMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
            if(lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
                // Skip, we already handled this event.
                LOGGER.debug("Event already handled. Skipped.");
            }
            else {
                // remember the event to skip it if delivered again
                lastMouseEvent = mouseEvent;

                // left main button clicked
                if(mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    // if a single click was detected
                    if ((mouseEvent.getClickCount() == 1)) {
                        LOGGER.debug("semaphoreMouseListener: ONE CLICK");
                        // unselect the rows of the other tables
                        unselectOtherTables(countingSemaphoreTable);
                    } else if (mouseEvent.getClickCount() == 2) {
                        LOGGER.debug("semaphoreMouseListener: DOUBLE CLICK");
                        // Get the index of the row that was selected,
                        // using the mouse.
                        int selectedRow = countingSemaphoreTable.getSelectedRow();
                        if (selectedRow >= 0) {
                            // With the feature off the selection is dropped and no dialog opens.
                            int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
                            if(semaphoreValue == 0)
                                countingSemaphoreTable.clearSelection();
                            else {
                                // get all elements of the selected row
                                List<Object> rowValues = new ArrayList<>();
                                TableModel tableModel = countingSemaphoreTable.getModel();
                                int columnCount = tableModel.getColumnCount();
                                for (int index = 0; index < columnCount; index++) {
                                    Object currentObject = tableModel.getValueAt(selectedRow, index);
                                    rowValues.add(currentObject.toString());
                                }

                                // open the corresponding dialog using modal
                                EditSemaphoreDialog dialogWindows = new EditSemaphoreDialog(TimersAndSemaphoresTab.this,
                                        getOwnerWindow(), "Edit Counting Semaphore", rowValues, tableModel, selectedRow);

                                // read the new row values from the dialog
                                try {
                                    if (dialogWindows.isAddFlag()) {
                                        String name = dialogWindows.getSemaphoreName();
                                        String count = dialogWindows.getSemaphoreCount();
                                        String initCount = dialogWindows.getInitialCount();
                                        String option = dialogWindows.getAllocationOption();
                                        String controlBlock = dialogWindows.getControlBlock();

                                        // editItem takes name, count, initial count, allocation
                                        // and control block in that order.
                                        boolean changed = countingSemaphoreTable.editItem(selectedRow, name, count, initCount, option, controlBlock);

                                        if (changed) {
                                            LOGGER.debug("CHANGED: " + name + " " + count);
                                            countingSemaphoreTable.revalidate();
                                            somethingWasChanged = true;

                                            // fire the GUI edit event
                                            MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                                            // Update the footprint label.
                                            freeRTOS.updateFootprintStatus();

                                            // update the IP parameters
                                            apply();

                                        }
                                    }
                                } catch (Exception exception) {
                                    LOGGER.error("Exception due to the closing of the window");
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Prefills name, the count 2, allocation, control block and the initial count 0, then appends
     * the confirmed values; addItem takes both counts before the allocation, so list and argument
     * orders differ.
     */
    private ActionListener listenerForAddCountingSemaphore = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            LOGGER.debug("listenerForAddCountingSemaphore: ");
            // How many counting semaphores are already defined?
            int rowCount = countingSemaphoreTable.getModel().getRowCount();
            // Set name for the semaphore we're about to create.
            int rowNumber = rowCount+1;
            List<Object> values = new ArrayList<>();
            // Example: with rows myCountingSem01 and myCountingSem02, rowNumber is 3 and
            // myCountingSem03 is proposed.
            String semaphoreName = getValidCountingSemaphoreName(rowNumber);
            values.add(semaphoreName);
            values.add(String.valueOf(2));
            if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC))
            {
                values.add("Static");
                values.add(semaphoreName + "ControlBlock");
            }
            else
            {
                values.add("Dynamic");
                values.add("NULL");
            }
            values.add(String.valueOf(0));

            // open the corresponding dialog using modal
            EditSemaphoreDialog dialogWindows = new EditSemaphoreDialog(TimersAndSemaphoresTab.this,
                    getOwnerWindow(), "New Counting Semaphore", values);
            // Update our table with the new values
            try {
                if (dialogWindows.isAddFlag()) {
                    String name = dialogWindows.getSemaphoreName();
                    String count = dialogWindows.getSemaphoreCount();
                    String value = dialogWindows.getInitialCount();
                    String option = dialogWindows.getAllocationOption();
                    String controlBlock = dialogWindows.getControlBlock();

                    // add a row to the countingSemaphoreTable with the values:
                    countingSemaphoreTable.addItem(name, count, value, option, controlBlock);
                    countingSemaphoreTable.revalidate();
                    somethingWasChanged = true;

                    // fire the GUI edit event
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                    // Update the footprint label.
                    freeRTOS.updateFootprintStatus();

                    // update the IP parameters
                    apply();
                }
            } catch (Exception exception) {
                LOGGER.error("Exception due to the closing of the window");
            }
            // Runs on every path, so the buttons follow the new row count and the current
            // configuration value.
            enableCountingSemaphoresButtons();
        }
    };

    /**
     * Same flow as the other deletes; with no selected row neither the warning dialog nor the
     * button refresh runs.
     */
    private ActionListener listenerForDeleteCountingSemaphore = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

            String textToDisplay = "The selected semaphore will be deleted! ";
            String title = "Delete semaphore warning: ";
            // read out the selected row
            int selectedRow = countingSemaphoreTable.getSelectedRow();

            // check if we have selected a row
            if (selectedRow != -1) {

                setParentModalExclusion(getOwnerWindow());

                int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        TabsConstants.ICON_IMAGE);

                if (answer == 0) // ok was pressed
                {
                    // remove the item from the countingSemaphoreTable
                    countingSemaphoreTable.removeItem(selectedRow);
                    countingSemaphoreTable.revalidate();
                    somethingWasChanged = true;
                    freeRTOS.updateFootprintStatus();

                    // fire the GUI edit event
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                    // update the IP parameters
                    apply();
                }
                // update the status of the buttons depending on the
                // remaining number of entries
                enableCountingSemaphoresButtons();
            }
        }
    };
}
