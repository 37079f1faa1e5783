package com.st.microxplorer.plugins.ip.freertos;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MutexesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.RtosEventsTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TasksAndQueuesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TimersAndSemaphoresTab;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.UserConstantsTab;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MainPanel contains the UI of the plug-in
 */
public final class RtosPanel extends MainPanel implements PropertyChangeListener, ButtonStateConstants {

  /**
   * Logger
   */
  static final Logger LOGGER = LogManager.getLogger(RtosPanel.class.getName());

  private static final long serialVersionUID = 6731133973672054427L;

  /**
   * Indicates if we already added the Threads and Queues tabs.
   */
  private boolean extraTabAdded = false;

  /**
   * TASKS AND QUEUES tab index
   */
  private static final int TASKS_QUEUES_ADDED_TAB_INDEX = 0;

  /**
   * TIMERS AND SEMAPHORES tab index
   */
  private static final int TIMERS_SEMAPHORES_ADDED_TAB_INDEX = 1;

  /**
   * MUTEXES tab index
   */
  private static final int MUTEXES_ADDED_TAB_INDEX = 2;

  /**
   * EVENT tab index
   */
  private static final int EVENTS_ADDED_TAB_INDEX = 3;

  /**
   * FOOTPRINT tab index
   */
  private static final int FOOTPRINT_ADDED_TAB_INDEX = 4;

  /**
   * Constructor
   * 
   * @param pluginClass
   * @param paramManager
   */
  public RtosPanel(IPUIPlugin pluginClass, ParamManager paramManager) {
    super(pluginClass, paramManager);
    LOGGER.debug("constructor ");
    // Field initializers of this class, including tabChangeListener, listener and extraTabAdded,
    // run only after super returns. Both listeners are therefore set by this point, and initTabs
    // can register listener.
    tabs.addChangeListener(tabChangeListener);
    initTabs();
  }

  /**
   * handle the tab change
   */
  private ChangeListener tabChangeListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      JTabbedPane tabSource = ((JTabbedPane) e.getSource());
      int tabIndex = tabSource.getSelectedIndex();

      String tabName = tabSource.getTitleAt(tabIndex);
      LOGGER.debug("The selected tab is: " + tabName);

      // Both title parameters must exist or nothing here runs, including the footprint icon
      // refresh. That refresh redraws the stored footprintOK status without recomputing it.
      Parameter p = paramManager.getParam("SecondAddedTab");
      if (null != p) {
        String secondAddedTab = p.getCurrentValue();
        p = paramManager.getParam("FirstAddedTab");
        if (null != p) {
          String firstAddedTab = p.getCurrentValue();

          TasksAndQueuesTab tasksAndQueuesTab = getTasksAndQueuesTab();
          TimersAndSemaphoresTab timersAndSemaphoresTab = getTimersAndSemaphoresTab();
          MutexesTab mutexesTab = getMutexesTab();
          FootprintTab footprintTab = getFootPrintTab();
          RtosEventsTab eventsTab = getEventsTab();

          // Titles compare case-insensitively. The MPU branch expects the leading space in " MPU
          // Settings".
          if (tabName.equalsIgnoreCase(firstAddedTab)) {
            LOGGER.debug("MAKES UPDATE ON THREADS, IF NEEDED");
            tasksAndQueuesTab.checkStackSize();
            tasksAndQueuesTab.adjustMaxPriority();
            // the Tasks & Threads tab is always ok
          } else if (tabName.equalsIgnoreCase(secondAddedTab)) {
            timersAndSemaphoresTab.enableTimerButtons();
            timersAndSemaphoresTab.enableCountingSemaphoresButtons();
            // the Timers & Semaphores tab is always ok
          } else if ("Mutexes".equalsIgnoreCase(tabName)) {
            mutexesTab.enableRecursiveMutexButtons();
            mutexesTab.enableMutexButtons();
            // the Mutexes tab is always ok
          } else if (tabName.equalsIgnoreCase("FreeRTOS Heap Usage")) {
            footprintTab.updateGUI();
          } else if (tabName.equalsIgnoreCase(" MPU Settings")) {
            // always ok
            // perhaps we will update the UI
            LOGGER.debug("should probably update the ui");
          } else if (tabName.equalsIgnoreCase("Events")) {
            eventsTab.enableEventButtons();
          }

          // here we just update the icon of the tab footprint
          updateTabIcon(footprintTab, FootprintTab.footprintOK);

        }
      }

    }
  };

  /**
   * get the TasksAndQueuesTab
   * 
   * @return
   */
  private TasksAndQueuesTab getTasksAndQueuesTab() {
    // The getters cast by position in addedTabs, not by UI tab index, so addTab must be called in
    // this order: tasks and queues, timers and semaphores, mutexes, events, footprint. Another
    // order fails with ClassCastException, and fewer tabs fail with IndexOutOfBoundsException.
    return (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
  }

  /**
   * get the TimersAndSemaphoresTab
   * 
   * @return
   */
  private TimersAndSemaphoresTab getTimersAndSemaphoresTab() {
    return (TimersAndSemaphoresTab) addedTabs.get(TIMERS_SEMAPHORES_ADDED_TAB_INDEX);
  }

  /**
   * get the MutexesTab
   * 
   * @return
   */
  private MutexesTab getMutexesTab() {
    return (MutexesTab) addedTabs.get(MUTEXES_ADDED_TAB_INDEX);
  }

  /**
   * Get the FootPrintTab.
   * 
   * @return
   */
  private FootprintTab getFootPrintTab() {
    return (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);
  }

  /**
   * get the EventsTab
   * 
   * @return
   */
  private RtosEventsTab getEventsTab() {
    return (RtosEventsTab) addedTabs.get(EVENTS_ADDED_TAB_INDEX);
  }

  /**
   * Update the tab's icon.
   * 
   * @param tab
   * @param isOk
   */
  public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
    int index = tab.getTabIndex();
    // Only the upper bound is checked. A tab whose index lies past the last tab is skipped without
    // changing any icon.
    if (index < tabs.getTabCount()) {
      if (isOk) {
        tabs.setIconAt(index, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)));
        LOGGER.trace("updateTabIcon ==> OK");
      } else {
        // Footprint is not properly configured
        tabs.setIconAt(index, IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(16)));
        LOGGER.trace("updateTabIcon ==> Error");
      }
    }
  }

  /**
   * Update the footprint status ==> call this method when one of the following occurs: TASKS: change
   * the number of threads TIMERS: activate or not the timers MUTEXES: activate or not the mutexes
   * SEMAPHORES: activate or not the semaphores TASK NOTIFICATIONS: activate or not the notification
   * EVENTS: activate or not the list of events activate or not the event groups type of Heap
   * configTOTAL_HEAP_SIZE user heap size in the generic tab of user constants minimal stack size 
   */
  void updateFootprintStatus() {
    // get the FootPrint number
    FootprintTab footprintTab = getFootPrintTab();
    int usedSize = footprintTab.getTotalHeapSizeInUse();
    int configTotalHeapSize = getConfigTotalHeapSize();
    String heapScheme = getHeapScheme();
    // footprintOK is static, so every RtosPanel shares one status. The old value is kept so the
    // plugin is notified only on a change.
    boolean oldStatus = FootprintTab.footprintOK;

    // heap_3 wraps the C library malloc and free and does not use configTOTAL_HEAP_SIZE, so the
    // size check does not apply and the footprint is always reported OK. The scheme name compares
    // case-insensitively.
    if ("heap_3".equalsIgnoreCase(heapScheme)) {
      FootprintTab.footprintOK = true;
    } else {
      // Equal sizes count as OK. If the total heap size fails to parse it reads as 0, so any
      // non-zero usage is flagged.
      FootprintTab.footprintOK = (configTotalHeapSize >= usedSize) ;
    }
    LOGGER.debug("updateFootprintStatus ==> " + FootprintTab.footprintOK);
    // update the tab icon accordingly
    updateTabIcon(footprintTab, FootprintTab.footprintOK);

    // send the information to the global application --> print it in the output
    if (oldStatus != FootprintTab.footprintOK) {
      // This runs only when the status flips, so edits that keep the same status do not repeat the
      // configuration state and diagram refresh.
      pluginClass.setConfigurationState();
      pluginClass.updateDiagram();
    }
  }

  /**
   * Get the Footprint tab's status.
   */
  void getFootPrintTabStatus() {
    // get the footprint tab
    FootprintTab footprintTab = getFootPrintTab();

    // get the icon of the tab and print it
    Icon icon = tabs.getIconAt(footprintTab.getTabIndex());
    LOGGER.debug("getFootPrintTabStatus: " + icon.toString());
  }

  /**
   * Get the property value.
   * 
   * @param tabIndex
   * @param propertyName
   * @return
   */
  Object getPropertyValue(int tabIndex, String propertyName) {

    JPanel panelParameters = getConfigPanel(tabIndex, false);
    // Child 0 is the instruction text area that createTabs adds first, so the parameter view is
    // child 1. The method returns null when that child is not a PropertySheetPanel or no property
    // has the name. The first match wins.
    Component component = panelParameters.getComponent(1);

    if (component instanceof PropertySheetPanel) {
      PropertySheetPanel propertySheetPanel = (PropertySheetPanel) component;
      Property[] propertyArray = propertySheetPanel.getProperties();
      int size = propertyArray.length;
      for (int i = 0; i < size; i++) {
        Property property = propertyArray[i];
        String name = property.getName();

        if (name.equals(propertyName)) {
          return property.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Get the USER HEAP SIZE in the config general tab.
   * 
   * @return
   */
  public int getConfigTotalHeapSize() {
    int size = 0;
    String value;
    // first, we try to get the value in the configuration window (first tab)
    Object propertyValue = getPropertyValue(TabsConstants.CONFIG_PARAMETER_TAB, "configTOTAL_HEAP_SIZE");
    // The property sheet value wins. The ParamManager value is used only when the sheet has no
    // such property.
    if (propertyValue != null) {
      value = (String) propertyValue;
    } else {
      // if the user did not get the control to the GUI (click next or back button, the success can
      // depend on the kind of the version
      Parameter param = paramManager.getParam("configTOTAL_HEAP_SIZE");
      value = param.getCurrentValue();
    }

    try {
      int radix = CommonConstants.RADIX_10;
      if (value.startsWith(CommonConstants.HEX_PREFIX)) {
        radix = CommonConstants.RADIX_16;
        value = value.substring(CommonConstants.HEX_PREFIX.length());
      }
      // Example: the digits "1A" after HEX_PREFIX parse as 26 in base 16, and "26" without the
      // prefix parses as 26 in base 10. Non-numeric text or a value outside int range throws, is
      // logged, and leaves size at 0.
      size = Integer.parseInt(value, radix);
    } catch (NumberFormatException e) {
      LOGGER.debug("Exception in getConfigTotalHeapSize: " + e.getClass() + " " + e.getMessage());
    }
    return size;
  }

  /**
   * Return the heap scheme selected
   * 
   * @return
   */
  public String getHeapScheme() {

    String value;
    // first, we try to get the value in the configuration window (first tab)
    Object propertyValue = getPropertyValue(TabsConstants.CONFIG_PARAMETER_TAB, "HEAP_NUMBER");
    // This uses the same lookup order as getConfigTotalHeapSize. The value is returned unparsed.
    if (propertyValue != null) {
      value = (String) propertyValue;
    } else {
      // if the user did not get the control to the GUI (click next or back button, the success can
      // depend on the kind of the version
      Parameter param = paramManager.getParam("HEAP_NUMBER");
      value = param.getCurrentValue();
    }
    return value;
  }

  /**
   * return the content of a tab for our custom plug-in
   * 
   * @param tabIndex
   * @param newCodeUsed
   *          : indicates "how" the GUI is built
   * @return
   */
  private JPanel getConfigPanel(int tabIndex, boolean newCodeUsed) {
    JPanel panelConfigParameters;

    // The true path expects an STScrollPane whose viewport holds the panel. The false path expects
    // the panel itself as the tab component.
    if (newCodeUsed) {
      // new code
      STScrollPane pane = (STScrollPane) tabs.getComponentAt(tabIndex);
      JViewport view = (JViewport) pane.getComponent(0);
      panelConfigParameters = (JPanel) view.getComponent(0);
    } else {
      // old code
      // the old code send a FPanel as a tabComponent.
      panelConfigParameters = (JPanel) tabs.getComponentAt(tabIndex);
    }
    return panelConfigParameters;
  }

  /**
   * Init the Tabs for freeRTOS configuration.
   */
  private void initTabs() {

    JPanel panelConfigParameters = getConfigPanel(TabsConstants.CONFIG_PARAMETER_TAB, false);

    Component component = panelConfigParameters.getComponent(1);

    if (component instanceof PropertySheetPanel) {
      PropertySheetPanel propertySheetPanel = (PropertySheetPanel) component;
      // The footprint listener is registered only when child 1 is a PropertySheetPanel. Otherwise,
      // edits in the configuration tab never trigger updateFootprintStatus.
      propertySheetPanel.addPropertySheetChangeListener(listener);

      Property[] properties = propertySheetPanel.getProperties();

      for (int j = 0; j < properties.length; j++) {
        Property prop = properties[j];

        // This switch only logs and changes no state.
        switch (prop.getName()) {
          case "configMINIMAL_STACK_SIZE":
          case "configUSE_TIMERS":
          case "configUSE_MUTEXES":
          case "configUSE_RECURSIVE_MUTEXES":
          case "configUSE_COUNTING_SEMAPHORES":

            LOGGER.debug("Property: " + prop.getName() + " " + prop.getValue());
            break;

          case "FREERTOS_version":
            LOGGER.debug("VERSION in USE: " + prop.getName() + " " + prop.getValue());
            Boolean v9InUse = prop.getValue().toString().startsWith("9");
            LOGGER.debug("isV9InUse: " + v9InUse);
            break;

          case "MEMORY_ALLOCATION":
            LOGGER.debug("Property V9: " + prop.getName() + " " + prop.getValue());
            break;
          default:
            break;
        }
      }
    } else {
      LOGGER.warn(String.format("Got %s instead of PropertySheePanel", component.getClass().getSimpleName())); 
    }
  }

  /**
   * Get the number of tab presents in the UI.
   * 
   * @return
   */
  public int getTabCount() {
    return tabs.getTabCount();
  }

  /**
   * Restore the selected tab in the /Tab/Selected/Index
   */
  protected void restoreTheSelectedTab() {

    LOGGER.debug("restoreTheSelectedTab: " + extraTabAdded);
    if (extraTabAdded) {
      ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
      try {
        TasksAndQueuesTab tasksAndQueuesTab = getTasksAndQueuesTab();
        // This runs before the preference read, so the priority is adjusted even if restoring the
        // index fails.
        tasksAndQueuesTab.adjustMaxPriority();

        // The preferences node and the first key string feed only the debug log. The index is read
        // from the fixed key assigned next.
        java.util.prefs.Preferences preferences = java.util.prefs.Preferences.userRoot()
            .node("/com/st/library/analyticscore");
        LOGGER.debug(preferences.absolutePath());
        String chaine = "stm_microxplorer." + ip.getName() + " TabSelectedIndex";
        LOGGER.debug(chaine);
        chaine = "stm_microxplorer./F/R/E/E/R/T/O/S /Tab/Selected/Index";
        LOGGER.debug(chaine);

        // A missing key yields "-1", which selects the first tab. A saved 0 is redirected to index
        // 3 when FreeRTOS.isRefreshNeeded() is true. A non-numeric value or an out-of-range index
        // throws and is caught below, leaving the selection unchanged.
        int tabIndex = Integer.parseInt(prefs.readString(chaine, "-1"));
        LOGGER.debug("tabIndex: " + tabIndex);
        LOGGER.debug("tabs: " + tabs.getTabCount());
        if (tabIndex == -1) {
          // default when we load for the first time
          tabs.setSelectedIndex(0);
        } else {
          // for the other cases
          if (tabIndex == 0 && FreeRTOS.isRefreshNeeded()) {
            // here we have to select the Events Tab
            tabIndex = 3;
          }
          tabs.setSelectedIndex(tabIndex);
        }
      } catch (Exception e) {
        LOGGER.error("Can not restore the selected Tab for " + ip.getName()
            + "(A reason can be that the tab is no more available.)");
      }
    }
  }

  /**
   * Add a tab
   */
  public void addTab(ParamTabInterface tab) {

    LOGGER.debug("addTab: " + tab.getTabTitle());
    if (addedTabs == null) {
      LOGGER.debug("addTab - init addedTabs");
      addedTabs = new ArrayList<ParamTabInterface>();
    }

    try {
      Component tabUI = tab.getUI();
      // The tab goes in at its own getTabIndex in the UI, which is independent of its position in
      // addedTabs. Every added tab starts with the OK icon.
      tabs.insertTab(tab.getTabTitle(), IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)), tabUI, null,
          tab.getTabIndex());

      updateMinimumSize(this, tabUI);
      // The tab is recorded only after a successful insert. An index beyond the tab count throws,
      // is logged, and leaves both addedTabs and extraTabAdded unchanged.
      addedTabs.add(tab);
      // Once this is true, createTabs no longer rebuilds the tab pane and restoreTheSelectedTab
      // starts acting.
      extraTabAdded = true;

    } catch (IndexOutOfBoundsException e) {
      LOGGER.error("Tab " + tab.getTabTitle() + "cannot be added. IndexOutOfBoundsException: " + tab.getTabIndex());
    }
  }

  /**
   * Create the Tabs.
   */
  @Override
  public void createTabs() {

    LOGGER.debug("createTabs");
    // Rebuilding would replace tabs with a new JTabbedPane and drop the tabs inserted by addTab,
    // along with the change listener registered in the constructor.
    if (extraTabAdded) {
      LOGGER.debug("Avoir re-creating tabs and losing custom ones...");
      LOGGER.trace("Abnormal path. Check why that code could be executed.");
    } else {
      LOGGER.trace("Normal path.");

      tabs = new JTabbedPane();
      tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

      parameters = new ArrayList<>();
      setMinimumSize(new Dimension(450, 400));
      setLayout(new BorderLayout());
      paramTab = new JPanel();
      constantTab = new UserConstantsTab(ownerWindow, paramManager, ip);
      // Parameters are refreshed before getIpParameters and the views below read them.
      paramManager.updateIpParameters();
      parameters = paramManager.getIpParameters();

      List<String> tabNamesList = paramManager.getTabNames();
      for (String tabName : tabNamesList) {
        JPanel paramTab = new JPanel();
        paramTab.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
        JTextArea message = new JTextArea();
        message.setText("Configure the below parameters :");
        LookAndFeelTweaks.makeMultilineLabel(message);
        paramTab.add(message);

        ipParametersView = new IpParametersView(paramManager, tabName);
        ipParametersView.getTable().setWantsExtraIndent(false);
        paramTab.add(ipParametersView, "*");
        LOGGER.debug("tabName == " + tabName);
        tabs.add(tabName, paramTab);

        ipParametersTabs.add(ipParametersView);
      }
      tabs.add("User Constants", constantTab);

      updateMinimumSize(this, paramTab);
      try {
        tabs.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            int selectedTabIndex = tabs.getSelectedIndex();
            // Positions below ipParametersTabs.size() are taken as generic parameter views in the
            // order they were added, so selecting position i rebuilds view i. The User Constants
            // tab, added last here, and -1 when nothing is selected are both skipped.
            if (selectedTabIndex < ipParametersTabs.size() && selectedTabIndex >= 0) {
              ipParametersTabs.get(tabs.getSelectedIndex()).rebuild();
              ipParametersTabs.get(tabs.getSelectedIndex()).clearSearchTextField();
            }
          }
        });
      } catch (Exception e) {
        LOGGER.error("An exception has occured when trying to rebuild the tab with index: " + tabs.getSelectedIndex());
      }

      // Add the tabs to the panel
      add(tabs, BorderLayout.CENTER);

      // Advance Mode
      add(createControlPanel(), BorderLayout.NORTH);

      // update tab icons
      try {
        updateTabIcons();
      } catch (Exception ex) {
        LOGGER.info("Exception in the updateTabIcons");
      }

      // Restore the selected tab from last startup
      this.restoreTheSelectedTab();
    }
  }

  /**
   * Custom serialization: writes nothing.
   * 
   * @param out
   * @throws IOException
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
  }

  /**
   * Custom deserialization: reads nothing.
   * 
   * @param in
   * @throws IOException
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }

  
  /**
   * listen to the change event which are made in the property sheet panel
   */
  private PropertyChangeListener listener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only "value" changes coming from a ParameterProperty are handled. Other property names or
      // sources are ignored.
      if ("value".equals(evt.getPropertyName()) && evt.getSource() instanceof ParameterProperty) {

        Object before = evt.getOldValue();
        Object after = evt.getNewValue();

        ParameterProperty property = (ParameterProperty) evt.getSource();
        // Get its name
        String name = property.getName();
        switch (name) {
          case "HEAP_NUMBER":
            // The scheme names are only logged. The footprint check reads the scheme again through
            // getHeapScheme.
            String oldHeapScheme = (String) before;
            String newHeapScheme = (String) after;
            LOGGER.debug("HEAP_NUMBER: " + oldHeapScheme + " " + newHeapScheme);
            updateFootprintStatus();
            break;
          case "configTOTAL_HEAP_SIZE":
            try {
              String oldValueString = (String) before;
              String newValueString = (String) after;

              int oldRadix = CommonConstants.RADIX_10;
              if (oldValueString.startsWith(CommonConstants.HEX_PREFIX)) {
                oldRadix = CommonConstants.RADIX_16;
              }
              int newRadix = CommonConstants.RADIX_10;
              if (newValueString.startsWith(CommonConstants.HEX_PREFIX)) {
                newRadix = CommonConstants.RADIX_16;
              }
              LOGGER.debug("configTOTAL_HEAP_SIZE: " + oldValueString + " " + newValueString);

              if (oldValueString.startsWith(CommonConstants.HEX_PREFIX)) {
                oldValueString = oldValueString.substring(CommonConstants.HEX_PREFIX.length());
              }
              if (newValueString.startsWith(CommonConstants.HEX_PREFIX)) {
                newValueString = newValueString.substring(CommonConstants.HEX_PREFIX.length());
              }

              // Both the old and the new value must parse. If either fails, the
              // NumberFormatException skips updateFootprintStatus and the footprint status keeps
              // its last value. The parsed numbers feed only the log.
              Integer oldValueInt = Integer.parseInt(oldValueString, oldRadix);
              Integer newValueInt = Integer.parseInt(newValueString, newRadix);
              LOGGER.debug("configTOTAL_HEAP_SIZE: " + oldValueInt + " " + newValueInt);

              updateFootprintStatus();
            } catch (NumberFormatException e) {
              LOGGER.error("propertyChange ==> exception: " + e.getClass() + " " + e.getMessage());
            }
            break;
          case "configUSE_TIMERS":
          case "configTIMER_TASK_STACK_DEPTH":
          case "configUSE_MUTEXES":
          case "configUSE_RECURSIVE_MUTEXES":
          case "configUSE_COUNTING_SEMAPHORES":
          case "configUSE_TASK_NOTIFICATIONS":

            LOGGER.debug(name + ": " + before + " " + after);
            // update the HEAP SIZE used

            updateFootprintStatus();
            break;

          // The footprint is updated first, then the tasks tab rechecks stack sizes, flags a
          // change and redraws its table.
          case "configMINIMAL_STACK_SIZE":
            LOGGER.debug(name + ": " + before + " " + after);
            updateFootprintStatus();

            TasksAndQueuesTab tab = getTasksAndQueuesTab();
            tab.checkStackSize();
            // to refresh the Main Panel, and to call upToDate()
            tab.setSomethingWasChanged(true);
            // to refresh the Tasks & Queues Panel, and to call upToDate()
            tab.refreshTheThreadsTable();
            break;

          case "MEMORY_ALLOCATION":
            LOGGER.debug("LISTENER in RTOSPANEL: " + name + ": " + before + " " + after);

            String newAllocation = (String) after;
            TasksAndQueuesTab tasksAndQueuesTab = getTasksAndQueuesTab();
            TimersAndSemaphoresTab timersAndSemaphoresTab = getTimersAndSemaphoresTab();
            MutexesTab mutexesTab = getMutexesTab();
            RtosEventsTab eventsTab = getEventsTab();

            // we make sure to update all the tabs
            switch (newAllocation) {
              // "Dynamic" calls updateStaticObjects and "Static" calls updateDynamicObjects on
              // each of the four object tabs, each followed by apply, before the footprint is
              // recomputed.
              case "Dynamic":
                tasksAndQueuesTab.updateStaticObjects();
                tasksAndQueuesTab.apply();

                timersAndSemaphoresTab.updateStaticObjects();
                timersAndSemaphoresTab.apply();

                mutexesTab.updateStaticObjects();
                mutexesTab.apply();

                eventsTab.updateStaticObjects();
                eventsTab.apply();

                updateFootprintStatus();
                break;
              case "Static":
                tasksAndQueuesTab.updateDynamicObjects();
                tasksAndQueuesTab.apply();

                timersAndSemaphoresTab.updateDynamicObjects();
                timersAndSemaphoresTab.apply();

                mutexesTab.updateDynamicObjects();
                mutexesTab.apply();

                eventsTab.updateDynamicObjects();
                eventsTab.apply();

                updateFootprintStatus();
                break;
              case "Dynamic / Static":
                // Switching to "Dynamic / Static" touches no tab, and recomputes the footprint
                // only when the previous value was "Dynamic". Any other value does nothing.
                if (before.equals("Dynamic"))
                  updateFootprintStatus();
                break;
              default:
                break;
            }

            break;
          default:
            break;
        }

      }
    }
  };

}
