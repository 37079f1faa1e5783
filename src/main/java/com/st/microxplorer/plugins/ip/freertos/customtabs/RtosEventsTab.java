/*
 * Edits the FreeRTOS events table through a panel with Add and Delete buttons and a double-click
 * edit dialog. Each confirmed change sets somethingWasChanged, fires the EventGuiEditConstant
 * property change, refreshes the footprint status and calls apply. apply writes the table's
 * variables to the middleware IP and, only while the flag is set, its parameters. getUI builds the
 * panel and clears the flag, and enableEventButtons enables or disables the controls according to
 * freeRTOS.useEvents(). Other methods switch rows between static and dynamic allocation, empty the
 * table on restore, and copy the model back into the FreeRTOS events table on save.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditEventDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.tables.EventTable;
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

public class RtosEventsTab extends UserObjectsTab implements ParamTabInterface, ChangeListener {

    private static final Logger LOGGER =
            LogManager.getLogger(RtosEventsTab.class.getName());

    private JPanel eventsPanel;

    private JButton addEventButton;
    private JButton deleteEventButton;
    private FreeRTOS freeRTOS;

    /**
     * This field is static, so every instance of the tab shares it. It records the last click that
     * was processed, so a second delivery with the same getWhen timestamp is ignored.
     */
    private static MouseEvent lastMouseEvent = null;

    /**
     * A double click on a selected row opens EditEventDialog, pre-filled with that row's values.
     * The table and the IP are updated only if the dialog reports a confirmed edit and editItem
     * reports that the row changed.
     */
    private MouseAdapter eventsMouseListener = new MouseAdapter()
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            LOGGER.debug("eventsMouseListener: mouseEvent = "
                    + e.paramString() + " " + e.getWhen());
            //we want to handle each event only once
            if(lastMouseEvent != null && e.getWhen() == lastMouseEvent.getWhen())
            {
                LOGGER.debug("Event already handled. Skipped.");
                return;
            }
            else
            {
                lastMouseEvent = e;
            }

            //only events with left button are handled
            if (e.getButton() != MouseEvent.BUTTON1)
            {
                return;
            }

            // A single click only logs; row selection itself is left to the table.
            if (e.getClickCount() == 1)
            {
                LOGGER.debug("eventsMouseListener: ONE CLICK");
            }
            else
            if (e.getClickCount() == 2)
            {
                LOGGER.debug("eventsMouseListener: DOUBLE CLICK");

                int selectedRow = eventTable.getSelectedRow();
                if (selectedRow < 0)
                {
                    // no row selected
                    return;
                }

                //operations for CMSIS_RTOS API V1 are 'Not Allowed'
                if(FreeRTOS.apiInUse.equals("CMSIS_RTOS_V1"))
                {
                    eventTable.clearSelection();
                    return;

                }

                //otherwise open the Edit Event dialog
                List<Object> rowValues = new ArrayList<>();
                TableModel tableModel = eventTable.getModel();
                int columnCount = tableModel.getColumnCount();
                // Copies every column of the selected row, in column order and converted with
                // toString, as the dialog's initial values.
                for (int index = 0; index < columnCount; index++)
                {
                    Object currentObject = tableModel.getValueAt(selectedRow, index);
                    rowValues.add(currentObject.toString());
                }

                // Besides the row values, the dialog also receives the model and the row index.
                // Its results are read immediately after it is constructed.
                EditEventDialog dialogWindows =
                        new EditEventDialog(RtosEventsTab.this,
                                getOwnerWindow(),
                                "Edit Event",
                                rowValues,
                                tableModel,
                                selectedRow);

                //get returned user parameters
                try
                {
                    // If the add flag is false, nothing is touched and none of the change steps
                    // run.
                    if (dialogWindows.isAddFlag())
                    {
                        String name = dialogWindows.getEventName();
                        String option = dialogWindows.getAllocationOption();
                        String controlBlock = dialogWindows.getControlBlock();
                        //update the internal table data
                        boolean changed = eventTable.editItem(selectedRow,
                                name, option, controlBlock);
                        if (changed)
                        {
                            LOGGER.debug("CHANGED: " + name);
                            //we have edited the row. ask the table to be redrawn
                            eventTable.revalidate();
                            somethingWasChanged = true;
                            MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
                            freeRTOS.updateFootprintStatus();
                            apply();
                        }

                    }

                } catch (Exception exception)
                {
                    LOGGER.error("Exception due to the closing " +
                            "of the window");
                }

            }

        }
    };



    /**
     * NO_EXCLUDE means the owner window is not exempt from modal blocking, so the confirmation
     * dialog shown next blocks it.
     */
    private void setParentModalExclusion(Window parentWindow)
    {
        parentWindow. setModalExclusionType(Dialog. ModalExclusionType. NO_EXCLUDE);
    }


    /**
     * Proposes defaults for a new event. The name search starts at the row count plus one, so with
     * 3 rows the first candidate is myEvent04.
     */
    private ActionListener listenerForAddEvent =  new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            LOGGER.debug("listenerForAddEvent: " );

            TableModel tableModel = eventTable.getModel();
            int rowNumber = tableModel.getRowCount() + 1;

            //we pass a list with the current values
            List<Object> values = new ArrayList<>();
            String eventName = getValidEventName(rowNumber);
            values.add(eventName);

            String memoryAllocation = getParameter("MEMORY_ALLOCATION");
            // Under ONLY_STATIC the defaults are Static with a control block named after the
            // event, for example myEvent04ControlBlock. Otherwise they are Dynamic with NULL.
            if(memoryAllocation.equals(CommonConstants.ONLY_STATIC))
            {
                values.add("Static");
                values.add(eventName + "ControlBlock");
            }
            else
            {
                values.add("Dynamic");
                values.add("NULL");
            }


            EditEventDialog dialogWindows =
                    new EditEventDialog(RtosEventsTab.this,
                            getOwnerWindow(),
                            "New Event",
                            values);

            //get returned user parameters
            try
            {
                if (dialogWindows.isAddFlag())
                {
                    String name = dialogWindows.getEventName();
                    String option = dialogWindows.getAllocationOption();
                    String controlBlock = dialogWindows.getControlBlock();

                    eventTable.addItem(name, option, controlBlock);

                    //we have added the row. ask the table to be redrawn
                    eventTable.revalidate();
                    somethingWasChanged = true;
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
                    freeRTOS.updateFootprintStatus();
                    apply();
                }

            } catch (Exception exception)
            {
                LOGGER.error("Exception due to the closing of the window");
            }

            // Button states are recomputed even when the dialog is cancelled. After the first row
            // is added, Delete becomes enabled.
            enableEventButtons();

        }
    };

    /**
     * Asks for confirmation, then removes the selected row and runs the same change steps as add
     * and edit.
     */
    private ActionListener listenerForDeleteEvent =  new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            String textToDisplay = "The selected event will be deleted! ";
            String title = "Delete event warning: ";

            int selectedRow = eventTable.getSelectedRow();

            // With no row selected (-1), no dialog appears and the button states are not
            // refreshed.
            if(selectedRow != -1)
            {
                //this setting lets the dialog frame get the focus
                setParentModalExclusion(getOwnerWindow());

                int answer = GuiUtils.showOptionDialog(getOwnerWindow(),
                        textToDisplay, title,
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        TabsConstants.ICON_IMAGE);

                if (answer == JOptionPane.OK_OPTION)
                {
                    //delete selected row
                    eventTable.removeItem(selectedRow);

                    eventTable.revalidate();
                    somethingWasChanged = true;
                    freeRTOS.updateFootprintStatus();
                    MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
                    apply();
                }
                enableEventButtons();
            }

        }
    };

    /**
     * The table comes from freeRTOS.getEventsTable() and is listed in localTables, which
     * restoreTab clears. The ip argument is cast to Middleware, so any other IP type throws
     * ClassCastException.
     */
    public RtosEventsTab(String name, int index,
                         IP ip, FreeRTOS freeRTOS) {

        super(freeRTOS);
        LOGGER.debug("RtosEventsTab constructor");
        this.panelName = name;
        this.index = index;
        this.mwIp = (Middleware) ip;
        this.freeRTOS = freeRTOS;
        this.eventTable = freeRTOS.getEventsTable();
        this.localTables = new AbstractTable[]{eventTable};
        this.somethingWasChanged = false;
    }

    public EventTable getEventTable()
    {
        return this.eventTable;
    }


    /**
     * Returns the first name of the form myEventNN, starting at rowNumber, that does not match an
     * existing event name in any letter case. With rows myEvent03 and MYEVENT04 and rowNumber 3,
     * the name 03 is taken, then 04 matches ignoring case, so the result is myEvent05.
     */
    protected String getValidEventName(int rowNumber)
    {
        boolean found = true;
        boolean search = true;

        String eventName;
        TableModel tableModel = eventTable.getModel();
        int rowCount = tableModel.getRowCount();

        // Numbers below 10 get a leading zero: 3 gives myEvent03, while 12 gives myEvent12.
        if (rowNumber < 10)
        {
            eventName = "myEvent0" + rowNumber;
        }
        else
        {
            eventName = "myEvent" + rowNumber;
        }

        while (search)
        {
            for (int i = 0; i < rowCount; i++)
            {
                String name;
                name = (String) tableModel.getValueAt(i, TabsConstants.EVENT_NAME_COLUMN);
                // found stays true only if no row's name matches the candidate. A single match
                // makes it false for the rest of the scan.
                found = found && !name.equalsIgnoreCase(eventName);
            }


            if (found)
            {
                search = false; // no duplications
            }
            else
            {
                // found is reset before the next candidate is scanned. Without this reset a single
                // clash would make the loop run forever.
                found = true;
                rowNumber++;
                if (rowNumber < 10)
                {
                    eventName = "myEvent0" + rowNumber;
                }
                else
                {
                    eventName = "myEvent" + rowNumber;
                }
            }
        }

        return eventName;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent)
    {
        LOGGER.debug("stateChanged");

    }

    /**
     * Writes the table variables first, then the parameters. The parameter step is skipped unless
     * somethingWasChanged is set.
     */
    public void apply()
    {
        LOGGER.debug("apply");

        addVariablesToIP();
        updateIPParameters();


    }

    /**
     * Reloads eventTable from the model of the table returned by freeRTOS.getEventsTable().
     */
    public void cancel()
    {
        LOGGER.debug("cancel");
        //put the original data into the current table
        eventTable.update(freeRTOS.getEventsTable().getModel());


    }



    /*
      To specify the name of the window
     */
    @Override
    public String getTabTitle()
    {
        LOGGER.debug("getTabTitle");
        return this.panelName;
    }

    /*
      To specify the position of the window in the freeRTOS tabs
     */
    @Override
    public int getTabIndex()
    {
        LOGGER.debug("getTabIndex: " + this.index);
        return this.index;
    }



    /**
     * Fills the inherited table fields from the thread, timer/semaphore and mutex tabs. Those tab
     * getters must return non-null objects when this runs, or a NullPointerException follows.
     */
    public void setTables()
    {
        LOGGER.debug("setTables");

        threadTable  =           freeRTOS.getThreadTab().getThreadTable();
        queueTable =             freeRTOS.getThreadTab().getQueueTable();
        timerTable =             freeRTOS.getTimerSemaphoreTab().getTimerTable();
        binarySemaphoreTable =   freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable();
        countingSemaphoreTable = freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable();
        mutexTable =             freeRTOS.getMutexesTab().getMutexTable();
        recursiveMutexTable =    freeRTOS.getMutexesTab().getRecursiveMutexTable();

    }

    /**
     * Creates new panels on every call. Clearing somethingWasChanged at the end discards any
     * pending-change mark made before the rebuild.
     */
    @Override
    public Component getUI()
    {

        LOGGER.debug("getUI");

        //events
        this.mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        this.eventsPanel = new JPanel();
        eventsPanel.setLayout(new BorderLayout());

        String eventsTableTitle = "Events";
        buildEventsPanel(eventsTableTitle);


        mainPanel.add(eventsPanel);

        somethingWasChanged = false;
        return mainPanel;
    }


    /**
     * Left empty because selecting an event never needs to clear a selection in the other object
     * tables.
     */
    void unselectOtherTables(AbstractTable currentTable)
    {
        //events are independent from the other tables: nothing to unselect
    }


    private void buildEventsPanel(String eventsTableTitle)
    {

        LOGGER.debug("buildEventsPanel called");

        if (eventTable != null)
        {

            // The custom renderer is registered for Object.class, so it applies to every column
            // that has no more specific renderer.
            eventTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());

            eventTable.setPreferredScrollableViewportSize(eventsPanel.getMaximumSize());
            eventTable.setOpaque(true); //content panes must be opaque
            eventTable.addTableHeaderPopupMenu();

            //disable the header of the first column
            String firstColumnName = eventTable.getColumnName(0);
            eventTable.setTableHeaderEnable(eventTable.getColumn(firstColumnName), false);

            // A listener counts as already present if its class name contains this tab's simple
            // name, such as the anonymous RtosEventsTab$1. Repeated getUI calls on the same table
            // therefore do not stack listeners, and a listener left by another instance of this
            // tab also counts.
            LOGGER.debug("existingListeners before: " + eventTable.getMouseListeners().length);
            String tabClassName = this.getClass().getSimpleName();
            MouseListener[] listeners = eventTable.getMouseListeners();
            boolean listenerNeeded = true;
            for(MouseListener listener : listeners)
            {
                String listenerClass = listener.getClass().getName();
                if(listenerClass.contains(tabClassName))
                {
                    listenerNeeded = false;
                    break;
                }
            }
            if(listenerNeeded)
            {
                eventTable.addMouseListener(eventsMouseListener);
                LOGGER.debug("eventsMouseListener added");
            }
            LOGGER.debug("existingListeners after: " + eventTable.getMouseListeners().length);

            // Single selection matches the handlers, which read only getSelectedRow.
            eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            STScrollPane sequenceScroll = new STScrollPane(eventTable);

            TitledBorder borderTemp= BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    panelName, TitledBorder.LEFT, TitledBorder.TOP,
                    TabsConstants.TITLE_FONT);
            sequenceScroll.setBorder(borderTemp);

            // New buttons are created on each build, but the listeners are instance fields shared
            // by every set of buttons.
            addEventButton = new JButton("Add");
            addEventButton.addActionListener(listenerForAddEvent);
            deleteEventButton = new JButton("Delete");
            deleteEventButton.addActionListener(listenerForDeleteEvent);

            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(addEventButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(deleteEventButton);

            // Sets the initial enabled state and tooltips before the panel is shown.
            enableEventButtons();

            eventsPanel.add(sequenceScroll, BorderLayout.CENTER);
            eventsPanel.add(buttonPane, BorderLayout.PAGE_END);
        }
    }

    /**
     * When freeRTOS.useEvents() is true, Add is enabled and Delete is enabled only if there is at
     * least one row. When it is false, both buttons and row selection are disabled and tooltips
     * explain why.
     */
    public void enableEventButtons()
    {
        LOGGER.debug(FreeRTOS.apiInUse);

        if(freeRTOS.useEvents())
        {
            // With zero rows, Delete is disabled and its tooltip says the table is empty.
            boolean enableDeleteButton = eventTable.getModel().getRowCount() > 0;

            deleteEventButton.setEnabled(enableDeleteButton);
            addEventButton.setEnabled(true);

            addEventButton.setToolTipText("");
            eventTable.setToolTipText("");
            if(enableDeleteButton)
            {
                deleteEventButton.setToolTipText("");
            }
            else
            {
                deleteEventButton.setToolTipText("The events table is empty!");
            }

            eventTable.setRowSelectionAllowed(true);
        }
        else
        {
            // events not available with the API in use
            deleteEventButton.setEnabled(false);
            deleteEventButton.setToolTipText("Only available with CMSIS_RTOS V2 API");

            addEventButton.setEnabled(false);
            addEventButton.setToolTipText("Only available with CMSIS_RTOS V2 API");

            //disable row selection on the table
            eventTable.setToolTipText("Only available with CMSIS_RTOS V2 API");
            eventTable.setRowSelectionAllowed(false);
        }

    }



    /*
     removes all items from the tables and applies the result
   */
    private void restoreTab()
    {
        // Empties every table in localTables, which the constructor sets to the events table
        // alone.
        for(AbstractTable table : localTables)
        {
            table.removeAlItems();
        }

        // The flag is forced on so that apply also writes the now-empty table to the IP
        // parameters.
        somethingWasChanged = true;
        apply();
    }

    /*
     adds the events of the table to the middleware IP
   */
    private void addVariablesToIP()
    {
        LOGGER.debug("addVariablesToIP");
        eventTable.addVariablesToIp(mwIp, "Events");

    }


    /*
      Updates the IP parameters from the table if something has been modified
    */
    private void updateIPParameters()
    {
        LOGGER.debug("updateIPParameters - " + somethingWasChanged);

        if(somethingWasChanged)
        {
            // Parameters are written under the key supplied by freeRTOS.getFirstKeyForEvents.
            eventTable.updateParameters(mwIp, freeRTOS.getFirstKeyForEvents());
        }


    }

    /*
     The restore (factory) object tab is a subfunction of the overall Restore tab.
     The tab removes all items currently framed in the tables.
     */
    public void restore()
    {
        LOGGER.debug("restore");
        restoreTab();
    }


    private void updateTables()
    {
        LOGGER.debug("updateTables");

        // update the local tables data too
        freeRTOS.getEventsTable().update(eventTable.getModel());
    }

    /**
     * Writes to the IP first, then calls removeListeners, whose body is empty. Last, it copies
     * this table's model into the table returned by freeRTOS.getEventsTable().
     */
    public void save()
    {
        LOGGER.debug("save");
        addVariablesToIP();

        updateIPParameters();
        removeListeners();
        updateTables();
    }

    private void removeListeners()
    {


    }


    /**
     * Marks the tab as changed and turns every Static row into Dynamic. Nothing is written to the
     * IP until the next apply or save.
     */
    public void updateStaticObjects()
    {
        somethingWasChanged = true;
        updateStaticEvents();
    }

    private void updateStaticEvents()
    {

        TableModel tableModel = eventTable.getModel();
        int rowCount = tableModel.getRowCount();

        for(int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            String allocation = (String)tableModel.getValueAt(rowIndex, TabsConstants.EVENT_ALLOCATION_COLUMN);
            // The match is exact and case-sensitive; rows with any other allocation text are left
            // as they are.
            if(allocation.equals("Static"))
            {
                //replace allocation with dynamic and other instanceReference with NULL
                tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.EVENT_ALLOCATION_COLUMN);
                tableModel.setValueAt("NULL", rowIndex, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
            }
        }

    }


    /**
     * Marks the tab as changed and turns every Dynamic row into Static. As with the static update,
     * the IP is written only on the next apply or save.
     */
    public void updateDynamicObjects()
    {
        somethingWasChanged = true;
        updateDynamicEvents();
    }

    private void updateDynamicEvents()
    {

        TableModel tableModel = eventTable.getModel();
        int rowCount = tableModel.getRowCount();

        for(int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            String rowName = (String)tableModel.getValueAt(rowIndex, TabsConstants.EVENT_NAME_COLUMN);

            String allocation = (String)tableModel.getValueAt(rowIndex, TabsConstants.EVENT_ALLOCATION_COLUMN);
            if(allocation.equals("Dynamic"))
            {
                //replace allocation with static and other instanceReference with default name
                tableModel.setValueAt("Static", rowIndex, TabsConstants.EVENT_ALLOCATION_COLUMN);
                // The control block is derived from the row's own name, so a row named myEvent02
                // gets myEvent02ControlBlock.
                tableModel.setValueAt(rowName + "ControlBlock", rowIndex, TabsConstants.EVENT_CONTROL_BLOCK_COLUMN);
            }
        }
    }


}
