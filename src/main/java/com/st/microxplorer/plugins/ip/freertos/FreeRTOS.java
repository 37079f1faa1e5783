/*
 * Backs the FreeRTOS middleware configuration: eight in-memory table models (tasks, queues,
 * timers, mutexes, recursive mutexes, binary and counting semaphores, events) are filled from .ioc
 * parameters when a configuration loads and written back as code-generation arguments. onEnable
 * must run before getUI, because it creates the ParamManager and the tables; getUI builds a new
 * panel around tabs created once and reused. The static apiInUse string decides default
 * priorities, the configMAX_PRIORITIES adjustment and which objects count toward the heap
 * estimate. Once a panel exists, table lookups read the tabs' tables, and the estimate is compared
 * with configTOTAL_HEAP_SIZE to flag the footprint.
 */
package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MpuSettingsTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MutexesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.RtosEventsTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TasksAndQueuesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TimersAndSemaphoresTab;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.EventTable;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.Conversion;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.util.MXSemaphore;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the FreeRTOS Middleware implementation.
 *
 */
public final class FreeRTOS extends IPUIPlugin implements ButtonStateConstants {
    private static final Logger LOGGER = LogManager.getLogger(FreeRTOS.class.getName());

    /**
     * Main panel for the FreeRTOS module.
     */
    private RtosPanel mainPanel = null;

    /**
     * Object that reads configuration file and returns parameters. Paramaneters can be concrete
     * (i.e: direct values like const) or symbolic (i.e: macros)
     */
    private ParamManager paramManager = null;

    // The tasks and queues property tab
    private TasksAndQueuesTab tasksAndQueuesTab = null;

    // The timers and semaphores property tab
    private TimersAndSemaphoresTab timersAndSemaphoresTab = null;

    // The mutexes property tab
    private MutexesTab mutexesTab = null;

    // The footprint tab
    private FootprintTab footprintTab = null;

    // The events tab
    private RtosEventsTab eventsTab = null;

    // The MPU settings tab
    private MpuSettingsTab mpuSettingsTab = null;

    /**
     * Data model containing the thread table to be manipulated by the GUI (thread tab)
     */
    private ThreadTable threadTable = null;

    /**
     * Data model containing the queue table to be manipulated by the GUI (thread tab)
     */
    private QueueTable queueTable = null;

    /**
     * Data model containing the timer table to be manipulated by the GUI (timers tab)
     */
    private TimerTable timerTable = null;

    /**
     * Data model containing the mutex table to be manipulated by the GUI (mutex tab)
     */
    private BinarySemaphoreTable mutexTable = null;

    /**
     * Data model containing the recursive mutex table to be manipulated by the GUI (mutex tab)
     */
    private BinarySemaphoreTable recursiveMutexTable = null;

    /**
     * Data model containing the binary semaphore table to be manipulated by the GUI (timers & semaphores tab)
     */
    private BinarySemaphoreTable binarySemaphoreTable = null;

    /**
     * Data model containing the counting semaphore table to be manipulated by the GUI
     * (timers & semaphores tab)
     */
    private CountingSemaphoreTable countingSemaphoreTable = null;

    /**
     * Data model containing the events table to be manipulated by the GUI (events tab)
     */
    private EventTable eventsTable = null;

    /**
     * Set once by createTables and never reset, so the eight tables are built only on the first
     * compatible onEnable. onDisable checks it before clearing, because clearAllTables
     * dereferences every table field and those fields stay null until createTables has run.
     */
    private boolean tablesCreated = false;

    /**
     * Priority of the USB_HOST process, on the 0 to 6 scale of convertToFreeRTOSPriority, as read
     * by the last adjustMaxPriorityForV1 call. The -1 start value means "not read yet", so the
     * first read never raises refreshNeeded. Being static, it is shared by every FreeRTOS
     * instance.
     */
    private static int usbhPriority = -1;

    /**
     * Last TCPIP_THREAD_PRIO value read from the LWIP middleware by adjustMaxPriorityForV1, parsed
     * as a plain integer. As with usbhPriority, -1 marks "not read yet" and the field is shared by
     * every instance.
     */
    private static int lwipPriority = -1;

    /**
     * Cleared at the start of each adjustMaxPriorityForV1 run and set there only when the USB_HOST
     * or LWIP priority differs from the value seen on the previous run, so it reports a change
     * between the last two runs, not since startup.
     */
    private static boolean refreshNeeded = false;

    /**
     * One of "CMSIS_RTOS_V1", "CMSIS_RTOS_V2" or "NATIVE". checkApiInUse and setApiInUse write it;
     * default task priority, adjustMaxPriority, useEvents and the static-timer footprint read it.
     * It is static and public, so every instance and any outside reader see the same value.
     */
    public static String apiInUse = "CMSIS_RTOS_V1";

    /**
     * Compared case-insensitively with property values from the panel and with the result of the
     * "1" mapping done when no panel exists.
     */
    private static final String ENABLED = "enabled";

    /**
     * Only logs the toolchain property and the IDE mode; no field is set here, so the ParamManager
     * and the tables stay null until onEnable.
     */
    public FreeRTOS() {
        LOGGER.debug("FreeRTOS constructor");

        LOGGER.trace(MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", "empty"));
        LOGGER.trace(MainPanel.isIdeMode());
        if (MainPanel.isIdeMode()) {
            LOGGER.trace("Ide mode detected");
        }
    }

    public void clearGraphicListeners(Component ipPluginUI) {
        LOGGER.trace("CALLED NOW: to check what needs to be cleared here ");
    }

    public ParamManager getParamManager() {
        return paramManager;
    }

    /**
     * Returns null until getUI has run with both FirstAddedTab and SecondAddedTab parameters
     * present; the same holds for the other tab getters.
     */
    public TasksAndQueuesTab getThreadTab() {
        return tasksAndQueuesTab;
    }

    public TimersAndSemaphoresTab getTimerSemaphoreTab() {
        return timersAndSemaphoresTab;
    }

    public MutexesTab getMutexesTab() {
        return mutexesTab;
    }

    /**
     * Null until createTables runs from onEnable with a compatible database; afterwards the same
     * instance is kept for the life of the plugin, even across onDisable, which only empties it.
     */
    public ThreadTable getThreadTable() {
        return threadTable;
    }

    public QueueTable getQueueTable() {
        return queueTable;
    }

    public TimerTable getTimerTable() {
        return timerTable;
    }

    public BinarySemaphoreTable getMutexTable() {
        return mutexTable;
    }

    public BinarySemaphoreTable getRecursiveMutexTable() {
        return recursiveMutexTable;
    }

    public BinarySemaphoreTable getBinarySemaphoreTable() {
        return binarySemaphoreTable;
    }

    public CountingSemaphoreTable getCountingSemaphoreTable() {
        return countingSemaphoreTable;
    }

    public EventTable getEventsTable() {
        return eventsTable;
    }

    /**
     * Reflects only the most recent adjustMaxPriorityForV1 run; under the V2 or NATIVE API that
     * method is not reached, so the flag keeps its previous value.
     */
    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    /**
     * Clears the tables only when the database format suits the GUI and the tables exist; the
     * tables and the ParamManager themselves are kept, so a later onEnable refills the same
     * objects.
     */
    public void onDisable() {
        LOGGER.debug("onDisable (" + this.toString() + " " + this.ip.getInstanceName() + " )");
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            if (tablesCreated) {
                LOGGER.debug("Tables should be cleared");

                clearAllTables();
            }
        }
    }

    /**
     * Requires createTables to have run, since every table is dereferenced. Emptying the models
     * alone would leave the old objects in the code-generation arguments, so each argument is then
     * overwritten with its reset value. Called from onDisable and when setConfigurationState finds
     * the state NOT_USED.
     */
    private void clearAllTables() {
        LOGGER.trace("TABLES ARE CLEARED");
        threadTable.removeAlItems();
        queueTable.removeAlItems();
        timerTable.removeAlItems();
        mutexTable.removeAlItems();
        recursiveMutexTable.removeAlItems();
        binarySemaphoreTable.removeAlItems();
        countingSemaphoreTable.removeAlItems();
        eventsTable.removeAlItems();

        // Init associated Argument in IP
        updateArguments((Middleware) ip, "Threads", "");
        // Threads is reset to an empty string, while every other argument gets a fixed placeholder
        // field list; each placeholder has its own field count, so a changed argument layout needs
        // its reset string changed here too.
        updateArguments((Middleware) ip, "Queues", "0,0,x,NULL");
        updateArguments((Middleware) ip, "Timers", "0,x,x,0");
        updateArguments((Middleware) ip, "Mutexes", "0");
        updateArguments((Middleware) ip, "RecursiveMutexes", "0");
        updateArguments((Middleware) ip, "BinarySemaphores", "0");
        updateArguments((Middleware) ip, "Semaphores", "0,0");
        updateArguments((Middleware) ip, "Events", "0,0,0");
    }

    /**
     * Order matters: the ParamManager must exist before the tables read parameters; checkApiInUse
     * must set apiInUse before adjustMaxPriority switches on it; and the tables must be filled
     * before addVariablesToIP copies them into the arguments. The footprint flag is recomputed on
     * every enable, even when tables stay empty.
     */
    public void onEnable() {

        LOGGER.debug("onEnable (" + this.toString() + ")");
        LOGGER.debug(MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", "empty"));
        // Created on the first enable only and reused afterwards, so the tabs built later in getUI
        // and this plugin share one parameter source.
        if (paramManager == null) {
            paramManager = new ParamManager(ip);
        }

        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            // create empty tables, filled in when a configuration is loaded
            createTables();

            // A null ip casts to a null reference without error, so the null check after the cast
            // is what guards the code below.
            Middleware mwIp = (Middleware) ip;
            if (mwIp != null) {
                LOGGER.debug(mwIp.getModesSet());

                // Tables are filled only when the middleware reports a configuration being loaded;
                // a fresh enable leaves them empty, and setConfigurationState later adds the
                // default task.
                if (mwIp.isLoadConfig()) {
                    checkApiInUse(mwIp);

                    LOGGER.debug("Tables should be filled in");
                    fetchObjectsFromConfigFile();
                    addVariablesToIP(mwIp);
                    // Runs after the tables are filled so the task priorities just read from the
                    // .ioc file raise the configMAX_PRIORITIES minimum; it has an effect only
                    // under the V1 API.
                    adjustMaxPriority(threadTable);
                } else {
                    LOGGER.debug("Keep tables empty");
                }

                LOGGER.debug("FOOTPRINT needs to be COMPUTED !!!!");
                // Stored in a static field of FootprintTab, so the value is shared by all
                // instances and is later read by getUI for the tab icon and by
                // setConfigurationState to turn the state into "Error".
                FootprintTab.footprintOK = isComputedSizeOK();
                LOGGER.debug("Leaving onEnable with FootprintTab.footprintOK == " + FootprintTab.footprintOK);
            }
        }
    }

    /**
     * Looks for FREERTOS_USE_NEWLIB first in the environment, then in the system properties; the
     * environment wins when both are set. When neither is set, or the value is empty, nothing
     * happens. Otherwise the Project Manager plugin supplies the toolchain name, and the
     * S_CUBEIDE_SET semaphore is added to the MCU parser when that name contains the text tested
     * below, or removed when it does not.
     */
    private void manageSemaphoreForCubeIDE() {
        String allowedToUse = System.getenv("FREERTOS_USE_NEWLIB");

        if (null == allowedToUse) {
            allowedToUse = System.getProperty("FREERTOS_USE_NEWLIB");
            if (null == allowedToUse) {
                allowedToUse = "";
            }
        }

        LOGGER.trace("***** allowedToUse ******* : " + allowedToUse);

        if (!allowedToUse.isEmpty()) {
            PluginView projectManager = PluginManage.getPlugin("Project Manager");

            if (projectManager != null) {
                String mxToolChain = projectManager.getSpecificTask(11, null).toString();
                LOGGER.trace("Toolchain in use: " + mxToolChain);

                // Built on every call only to supply the semaphore name and object; adding
                // registers it with the parser, removing uses just the name.
                SemaphoreTrue semaphoreTrue = new SemaphoreTrue("S_CUBEIDE_SET");

                // The test is case-insensitive because the toolchain name is lower-cased first;
                // any other toolchain leads to removal, so switching toolchains and reopening the
                // UI undoes a previous add.
                if (mxToolChain != null && mxToolChain.toLowerCase().contains("cubeide")) {
                    MXSemaphore semaphore = mcu.getParser().addSemaphore(semaphoreTrue.getName(), semaphoreTrue);
                    LOGGER.trace("semaphore created: " + semaphore.toString());
                } else {
                    // semaphore not needed if no cubeIDE
                    LOGGER.trace("semaphore not created or removed: ");
                    mcu.getParser().removeSemaphore(semaphoreTrue.getName());
                }
            }
        }
    }

    /**
     * Resets apiInUse to V1, then scans the .ioc pin properties Mcu.Pin0 up to Mcu.Pin(N-1), N
     * being Mcu.PinsNb, for a key naming V2 or NATIVE; the first matching pin decides. For
     * example, with Mcu.PinsNb 3 and Mcu.Pin2 equal to VP_FREERTOS_VS_NATIVE, the result is
     * NATIVE. Any exception ends the scan with apiInUse still V1, because the value is only
     * changed at the point of a match.
     */
    private static void checkApiInUse(Middleware mwIp) {

        String cmsisV2Key = "";
        String nativeKey = "";
        // V1 unless a pin of the ioc file names V2 or NATIVE
        apiInUse = "CMSIS_RTOS_V1";
        try {

            String instanceName = mwIp.getInstanceName();
            Mcu mcu = MxSystem.getMxSystem().getMcu();
            String series = mcu.getFamily().toUpperCase();
            LOGGER.trace("Series in use: " + series);

            List<Context> contexts = mcu.getContexts();
            LOGGER.trace("SIZE: " + contexts.size());

            // On the series tested here with more than one context, keys carry the instance name:
            // an instance named X looks for VP_X_VS_CMSIS_V2 and VP_X_VS_NATIVE. In every other
            // case the fixed FREERTOS keys are used.
            if ("STM32H7".equals(series) && contexts.size() > 1) {
                LOGGER.trace("INSTANCE NAME: " + instanceName);
                cmsisV2Key = "VP_" + instanceName + "_VS_CMSIS_V2";
                nativeKey = "VP_" + instanceName + "_VS_NATIVE";

            } else {
                cmsisV2Key = "VP_FREERTOS_VS_CMSIS_V2";
                nativeKey = "VP_FREERTOS_VS_NATIVE";
            }

            String pinNumber = MxSystem.getMxSystem().getProperty("Mcu.PinsNb", "0");

            LOGGER.trace("Pin number in the .ioc file: " + pinNumber);

            // A non-numeric pin count throws NumberFormatException, caught below, leaving V1; a
            // count of 0 skips the loop and also leaves V1.
            int pinNb = Integer.parseInt(pinNumber);

            // now iterate on pins
            for (int i = 0; i < pinNb; i++) {
                String pinName = "Mcu.Pin" + i;
                String property = MxSystem.getMxSystem().getProperty(pinName, "");
                // Matching ignores case, and the break makes the lowest-numbered matching pin win
                // even if a later pin names the other API.
                if (cmsisV2Key.equalsIgnoreCase(property)) {
                    LOGGER.trace(pinName + " " + property);
                    LOGGER.trace("API used in the ioc file is V2, must use it!");

                    apiInUse = "CMSIS_RTOS_V2";
                    break;
                } else if (nativeKey.equalsIgnoreCase(property)) {
                    LOGGER.trace(pinName + " " + property);
                    LOGGER.trace("API used in the ioc file is NATIVE, must use it!");

                    apiInUse = "NATIVE";
                    break;
                }

            }

        } catch (NumberFormatException e) {
            LOGGER.debug("NumberFormatException while parsing Mcu.PinsNb");
        } catch (Exception e) {
            LOGGER.debug("Issue detected with: " + e.getMessage());
        }

    }

    /**
     * Parses configTOTAL_HEAP_SIZE in base RADIX_10, or in base RADIX_16 after stripping
     * HEX_PREFIX when the value starts with it, and compares it with getTotalHeapSizeInUse. A
     * parse failure leaves the fetched size at 0, so the result is false; a failure in the heap
     * computation leaves the total at 0, so any positive configured size passes.
     */
    public boolean isComputedSizeOK() {
        int totalHeapSizeFetched = 0;
        int radix;
        String value;
        try {
            Parameter param = paramManager.getParam("configTOTAL_HEAP_SIZE");
            value = param.getCurrentValue();
            radix = CommonConstants.RADIX_10;

            if (value.startsWith(CommonConstants.HEX_PREFIX)) {
                radix = CommonConstants.RADIX_16;
                value = value.substring(CommonConstants.HEX_PREFIX.length());
            }

            totalHeapSizeFetched = Integer.parseInt(value, radix);

        } catch (NumberFormatException e) {
            LOGGER.debug("NumberFormatException in getConfigTotalHeapSize: "
                    + e.getClass() + " " + e.getMessage());
        } catch (Exception e) {
            LOGGER.debug("Exception in getConfigTotalHeapSize: "
                    + e.getClass() + " " + e.getMessage());

        }
        LOGGER.debug("totalHeapSizeFetched: " + totalHeapSizeFetched);

        int total = 0;
        try {
            total = getTotalHeapSizeInUse();
            LOGGER.debug("********************* COMPUTED TOTAL: " + total);
        } catch (Exception e) {
            // the total stays at 0 when it cannot be computed
        }

        // The test is strict: a configured heap of 3072 with 3072 bytes in use gives false, so an
        // exact fit is reported as not OK.
        return totalHeapSizeFetched > total;
    }

    /**
     * Each table receives this plugin as owner. The mutex and recursive mutex tables share the
     * mutex column names, while the binary semaphore table has its own, although all three use the
     * same class.
     */
    private void createTables() {
        if (!tablesCreated) {
            tablesCreated = true;
            // created only once
            threadTable = new ThreadTable(this);
            queueTable = new QueueTable(this);
            timerTable = new TimerTable(this);
            mutexTable = new BinarySemaphoreTable(this, TabsConstants.MUTEX_COLUMN_NAMES);
            recursiveMutexTable = new BinarySemaphoreTable(this, TabsConstants.MUTEX_COLUMN_NAMES);
            binarySemaphoreTable = new BinarySemaphoreTable(this, TabsConstants.BINARY_SEMAPHORE_COLUMN_NAMES);
            countingSemaphoreTable = new CountingSemaphoreTable(this);
            eventsTable = new EventTable(this);
            LOGGER.debug("Tables created!");
        }
    }

    /**
     * Returns the value of the parameter as an integer value.
     */
    public int getParameterValue(String parameter) {
        int result = -1;
        switch (parameter) {
        case "configUSE_TIMERS":
        case "configUSE_MUTEXES":
        case "configUSE_RECURSIVE_MUTEXES":
        case "configUSE_COUNTING_SEMAPHORES":
        case "configTIMER_TASK_PRIORITY":
        case "configMAX_TASK_NAME_LEN":
        case "configMAX_PRIORITIES":
        case "configTOTAL_HEAP_SIZE":
        case "configMINIMAL_STACK_SIZE":
        case "USE_MPU":
            Parameter param = paramManager.getParam(parameter);
            String value = param.getCurrentValue();
            int radix = CommonConstants.RADIX_10;
            if (value.startsWith(CommonConstants.HEX_PREFIX)) {
                radix = CommonConstants.RADIX_16;
                value = value.substring(CommonConstants.HEX_PREFIX.length());
            }
            try {
                result = Integer.parseInt(value, radix);
            } catch (NumberFormatException e) {
                LOGGER.error("Exception caught in getParameterValue (" + parameter + ")");
            }
            break;
        default:
            LOGGER.error("getParameterValue: unexpected case detected: " + parameter);
            break;
        }
        return result;
    }

    /**
     * Returns the value of the parameter as a string value.
     */
    public String getParameter(String parameter) {
        String result = "";
        Parameter param = paramManager.getParam(parameter);
        if (param != null) {
            result = param.getCurrentValue();
        }
        return result;
    }

    /**
     * Derives the API from the first mode in the middleware's mode set, upper-cased: "V1" is
     * tested before "V2", then "NATIVE", with V1 as fallback. Any exception, such as an empty mode
     * set, leaves newApiInUse empty so apiInUse is kept. Only a real change is applied, and the
     * tasks tab, when it exists, is told the old API so it can convert existing task priorities.
     */
    private void setApiInUse() {
        String newApiInUse = "";

        try {

            Middleware mwIp = (Middleware) ip;
            if (mwIp != null) {

                LOGGER.debug(mwIp.getModesSet());
                Mode selectedMode = (Mode) mwIp.getModesSet().get(0);
                String mode = selectedMode.toString().toUpperCase();

                // The test order decides ties: a mode string containing both "V1" and "V2" selects
                // V1.
                if (mode.contains("V1")) {
                    newApiInUse = "CMSIS_RTOS_V1";
                    LOGGER.debug("S_CMSIS_RTOS_V1: true");
                } else if (mode.contains("V2")) {
                    newApiInUse = "CMSIS_RTOS_V2";
                    LOGGER.debug("S_CMSIS_RTOS_V2: true");
                } else if (mode.contains("NATIVE")) {
                    newApiInUse = "NATIVE";
                    LOGGER.debug("S_FREERTOS_NATIVE: true");
                } else {
                    newApiInUse = "CMSIS_RTOS_V1"; // default
                    LOGGER.debug("S_CMSIS_RTOS_V1: true (for default case)");
                }
            }
        } catch (Exception e) {
            LOGGER.error("Unexpected issue!!!");
        }

        if (!apiInUse.isEmpty() && !newApiInUse.isEmpty() && !apiInUse.equals(newApiInUse)) {
            LOGGER.debug("API before: " + apiInUse);
            String oldOne = apiInUse;
            LOGGER.debug("API after: " + newApiInUse);
            apiInUse = newApiInUse;

            // Before getUI has created the tab, as when setConfigurationState runs first, the new
            // API is stored but existing task priorities are not converted.
            if (tasksAndQueuesTab == null) {
                LOGGER.warn("Case being investigated as it may cause exception (when called to early by set config state");
            } else {
                LOGGER.debug("API WAS CHANGED: SHOULD UPDATE CORRECTLY THE PRIORITY OF EXISTING TASKS!!!!");
                tasksAndQueuesTab.setSomethingWasChanged(true);
                tasksAndQueuesTab.updateOnApiChange(oldOne);
            }

        }

    }

    /*
     * Builds the main panel and adds the FreeRTOS tabs to it, creating them on first use.
     *
     * @see com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin#getUI()
     */
    public Component getUI() {
        LOGGER.debug("getUI <-- IN");

        LOGGER.trace(MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", "empty"));

        manageSemaphoreForCubeIDE();

        setApiInUse();
        // A new panel is built on every call, while the tabs are reused. From here on mainPanel is
        // non-null, so every get*TableModel method reads the tabs' tables instead of the plugin's
        // own.
        mainPanel = new RtosPanel(this, paramManager);

        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            // The titles of the first two tabs are read from parameters
            Parameter p = paramManager.getParam("FirstAddedTab");

            if (p == null) {
                // Without the tab title parameters the bare panel is returned early, so no tab is
                // added and the footprint icon is not updated.
                return mainPanel;
            }

            String firstAddedTab = p.getCurrentValue();
            p = paramManager.getParam("SecondAddedTab");

            if (p == null) {
                return mainPanel;
            }

            String secondAddedTab = p.getCurrentValue();

            // Tabs are created lazily; their tables are set once all of them are added
            if (tasksAndQueuesTab == null) {
                // The current tab count is passed before adding, so each tab receives the index it
                // is about to occupy.
                tasksAndQueuesTab = new TasksAndQueuesTab(firstAddedTab, mainPanel.getTabCount(), paramManager, ip,
                        this);
            }

            mainPanel.addTab(tasksAndQueuesTab);

            if (timersAndSemaphoresTab == null) {
                timersAndSemaphoresTab = new TimersAndSemaphoresTab(secondAddedTab, mainPanel.getTabCount(), ip, this);
            }

            mainPanel.addTab(timersAndSemaphoresTab);

            if (mutexesTab == null) {
                mutexesTab = new MutexesTab("Mutexes", mainPanel.getTabCount(), ip, this);
            }

            mainPanel.addTab(mutexesTab);

            if (eventsTab == null) {
                eventsTab = new RtosEventsTab("Events", mainPanel.getTabCount(), ip, this);
            }

            mainPanel.addTab(eventsTab);

            if (footprintTab == null) {
                footprintTab = new FootprintTab("FreeRTOS Heap Usage", mainPanel.getTabCount(), this);
            }

            mainPanel.addTab(footprintTab);

            if (mpuSettingsTab == null) {
                mpuSettingsTab = new MpuSettingsTab(TabsConstants.MPU_SETTINGS_TAB_NAME, mainPanel.getTabCount(), this);
            }

            mainPanel.addTab(mpuSettingsTab);

            // Called only after every tab is added, so each tab links its tables once all tabs are
            // in place.
            tasksAndQueuesTab.setTables();
            timersAndSemaphoresTab.setTables();
            mutexesTab.setTables();
            eventsTab.setTables();
            mainPanel.restoreTheSelectedTab();

            // The Max Priority (configMAX_PRIORITIES) property must be updated to the current task in use
            // with the highest priority in case its value is lower.
            if (threadTable != null) {
                // Raises the configMAX_PRIORITIES minimum to fit the tasks shown, under the V1 API
                // only.
                adjustMaxPriority(threadTable);
            }
        }

        // Uses the footprint flag last computed by onEnable, so the icon shows the state found at
        // enable time.
        updateTabIcon(footprintTab, FootprintTab.footprintOK);

        LOGGER.debug("getUI --> OUT");
        return mainPanel;
    }

    /**
     * Adds a new row with default values to the thread table.
     */
    private void addDefaultTaskInTable() {
        Parameter p = paramManager.getParam("configMINIMAL_STACK_SIZE");
        String stackSize = p.getCurrentValue();

        // The default priority depends on the API in use
        String priority = null;

        switch (apiInUse) {
        case "CMSIS_RTOS_V1":

            priority = "osPriorityNormal";
            break;
        case "CMSIS_RTOS_V2":

            priority = "osPriorityNormal";
            break;
        case "NATIVE":

            priority = "1";
            break;
        default:
            LOGGER.trace("unexpected case (cannot add the task)");
            break;
        }

        if (priority != null) {
            threadTable.addItem("defaultTask", priority, stackSize,
                    "StartDefaultTask", "Default", "NULL",
                    "Dynamic", "NULL", "NULL");

        }

    }

    /**
     * add Variables to FreeRTOS.
     *
     * @param mwIp
     *            middleware to which variables are to be added
     */
    private void addVariablesToIP(Middleware mwIp) {
        // Copies each table into the middleware argument of the same kind. Timers, mutexes,
        // recursive mutexes and counting semaphores are copied only when their config flag parses
        // to 1, while binary semaphores, queues, threads and events are always copied. A null
        // middleware is rejected with IllegalArgumentException.
        if (mwIp == null) {
            throw new IllegalArgumentException("Null argument in addVariablesToIP!!!");
        }

        if (useTimers()) {
            timerTable.addVariablesToIp(mwIp, "Timers");
        }

        int mutexValue = getParameterValue("configUSE_MUTEXES");
        LOGGER.trace("mutexValue: " + mutexValue);

        // getParameterValue returns -1 for a missing or non-numeric value, so such a flag is
        // treated as disabled and the argument keeps its previous content.
        if (mutexValue == 1) {
            mutexTable.addVariablesToIp(mwIp, "Mutexes");
        }

        int recursiveMutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
        LOGGER.trace("recursiveMutexValue: " + recursiveMutexValue);

        if (recursiveMutexValue == 1) {
            recursiveMutexTable.addVariablesToIp(mwIp, "RecursiveMutexes");
        }

        binarySemaphoreTable.addVariablesToIp(mwIp, "BinarySemaphores");

        int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
        LOGGER.trace("semaphoreValue: " + semaphoreValue);

        if (semaphoreValue == 1) {
            countingSemaphoreTable.addVariablesToIp(mwIp, "Semaphores");
        }

        queueTable.addVariablesToIp(mwIp, "Queues");
        threadTable.addVariablesToIp(mwIp, "Threads");
        eventsTable.addVariablesToIp(mwIp, "Events");

    }

    /**
     * Adds the 'default' row of the thread table to IP (code generation argument and .ioc parameter).
     */
    private void addDefaultTasktoIp(Middleware mwIp) {
        // Reads row 0 of the thread table, expected to be the default task just added, and builds
        // two comma lists: one for code generation, with the priority as shown and a "1" inserted
        // after the start function, and one for the .ioc file, with the priority passed through
        // Conversion.toInteger and no flag. Any exception is logged and swallowed, so the argument
        // may be updated while the .ioc value is not.
        try {

            if (mwIp == null) {
                LOGGER.debug("should not happen: to be investigated");
            } else {
                TableModel tableModel = threadTable.getModel();
                String name = (String) tableModel.getValueAt(0, TabsConstants.TASK_NAME_COLUMN);
                String priority = (String) tableModel.getValueAt(0, TabsConstants.TASK_PRIORITY_COLUMN);
                String stacksize = (String) tableModel.getValueAt(0, TabsConstants.TASK_STACK_SIZE_COLUMN);
                String function = (String) tableModel.getValueAt(0, TabsConstants.TASK_START_FUNCTION_COLUMN);
                String option = (String) tableModel.getValueAt(0, TabsConstants.TASK_OPTION_COLUMN);
                String parameters = (String) tableModel.getValueAt(0, TabsConstants.TASK_PARAMETERS_COLUMN);
                String generateStartFunction = "1";

                // Add "generateStartFunction", "option" and "parameters"
                String taskForCodeGen = name + "," + priority + "," + stacksize + "," + function + ","
                        + generateStartFunction;
                taskForCodeGen += "," + option;
                taskForCodeGen += "," + parameters;
                taskForCodeGen += ",Dynamic,NULL,NULL"; // allocation, buffer and control block

                LOGGER.trace("=====>  addDefaultTasktoIp :" + taskForCodeGen);

                // The Threads argument is replaced outright, so it holds only this one task
                // afterwards.
                updateArguments(mwIp, "Threads", taskForCodeGen);

                String taskKey = getFirstKeyForTasks();

                int cmsisPriority = Conversion.toInteger(priority);

                String taskForIocFile = name + "," + cmsisPriority + "," + stacksize + "," + function;
                taskForIocFile += "," + option;
                taskForIocFile += "," + parameters;
                taskForIocFile += ",Dynamic,NULL,NULL"; // allocation, buffer and control block

                // Stored under the first key listed in TasksKeys, or Tasks01 when that parameter
                // is missing, so later fetchTasks calls read this task back.
                ip.setParameterValue(taskKey, taskForIocFile);

            }
        } catch (Exception e) {
            LOGGER.error("Exception caught. Case to be investigated and fixed asap.");
        }
    }

    /**
     * The parameter holds keys separated by semicolons and the first one is returned; for
     * "Tasks01;Tasks02" that is "Tasks01". A missing parameter gives the default, but an empty
     * value gives an empty key, because split returns one empty field for an empty string.
     */
    private String getFirstKey(String refParameterName, String defaultValue) {
        String keyName = defaultValue;
        Parameter param = paramManager.getParam(refParameterName);
        if (param != null) {
            String keys = param.getCurrentValue();
            String[] fields = keys.split(";");

            if (fields.length > 0) {
                keyName = fields[0];
                LOGGER.trace("getFirstKey for refParameter: " + refParameterName + " == " + keyName);
            }
        }

        return keyName;
    }

    public String getFirstKeyForTasks() {
        return getFirstKey("TasksKeys", "Tasks01");
    }

    public String getFirstKeyForQueues() {
        return getFirstKey("QueuesKeys", "Queues01");
    }

    public String getFirstKeyForTimers() {
        return getFirstKey("TimersKeys", "Timers01");
    }

    public String getFirstKeyForMutexes() {
        return getFirstKey("MutexesKeys", "Mutexes01");
    }

    public String getFirstKeyForRecursiveMutexes() {
        return getFirstKey("RecursiveMutexesKeys", "RecursiveMutexes01");
    }

    public String getFirstKeyForBinarySemaphores() {
        return getFirstKey("BinarySemaphoresKeys", "BinarySemaphores01");
    }

    public String getFirstKeyForCountingSemaphores() {
        return getFirstKey("CountingSemaphoresKeys", "CountingSemaphores01");
    }

    public String getFirstKeyForEvents() {
        return getFirstKey("EventsKeys", "Events01");
    }

    /**
     * The ParamManager recomputes the state first. With a compatible database, NOT_USED clears all
     * tables and CONFIGURED refreshes the API from the mode and ensures a default task.
     * Independently of that, an unfavourable footprint flag replaces the state with "Error" before
     * it is stored in mState. Only IllegalArgumentException is caught here.
     */
    @Override
    public void setConfigurationState() {
        try {

            Middleware mwIp = (Middleware) this.ip;
            if (paramManager != null && mwIp != null) {
                paramManager.setConfigurationState();
                String configState = paramManager.getConfigurationState();
                LOGGER.debug(configState);

                if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {

                    if (configState.equalsIgnoreCase("NOT_USED")) {
                        LOGGER.debug("Tables should be cleared");

                        clearAllTables();
                    }

                    if (configState.equalsIgnoreCase("CONFIGURED")) {

                        setApiInUse();
                        // addDefaultTask adds a row only to an empty thread table, so repeated
                        // CONFIGURED states do not duplicate the default task.
                        addDefaultTask(mwIp);
                    }
                }

                LOGGER.debug("Compatible with Footprint tab: " + FootprintTab.footprintOK);

                if (!FootprintTab.footprintOK) {
                    configState = "Error";
                }

                this.mState = configState;
            } else {
                if (paramManager == null) {
                    LOGGER.debug("paramManager is null !!!");
                }
                if (mwIp == null) {
                    LOGGER.debug("Middleware ip is null !!!");
                }

            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("Exception caught, issue being investigated");
        }

    }

    /**
     * Only an empty thread table gets the default task, both as a table row and as the Threads
     * argument and .ioc value; otherwise nothing is written.
     */
    private void addDefaultTask(Middleware mwIp) {
        if (threadTable.getRowCount() == 0) {
            LOGGER.debug("Add task0 to the table");

            addDefaultTaskInTable();
            addDefaultTasktoIp(mwIp);
        } else {
            LOGGER.debug("task0 already added to the table");
        }
    }

    /**
     * @return the list of ids which is used on this component
     */
    public List<String> getDependencyList() {
        List<String> dependencies = paramManager.fetchSharedComponentsDependency();

        for (IP middleware : getMiddlewaresInUse()) {
            dependencies.add(middleware.getName());
        }
        LOGGER.debug("Dependencies for " + this.ip.getInstanceName() + " : " + dependencies);
        return dependencies;
    }

    /**
     * Collects every in-use IP that is a Middleware; the switch and the Task1 lookup only read and
     * log values and have no effect on the returned list.
     */
    private List<IP> getMiddlewaresInUse() {
        List<IP> middlewares = new ArrayList<>();

        for (IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
            if (currentIp instanceof Middleware) {
                String middlewareName = currentIp.getName();
                LOGGER.trace("Middleware in use: " + middlewareName);

                String value;

                switch (middlewareName) {
                case "USB_HOST":
                    value = currentIp.getParameterDefaultValue("USBH_PROCESS_PRIO");
                    LOGGER.trace("USBH_PROCESS_PRIO:" + value);
                    break;

                case "LWIP":
                    LOGGER.trace("nothing to get in Lwip yet");
                    break;

                default:
                    break;
                }

                middlewares.add(currentIp);
                value = currentIp.getParameterDefaultValue("Task1");
                LOGGER.debug("Task1: " + value);

            }
        }
        return middlewares;
    }

    /**
     * Fetches all the RTOS objects from the Ioc configuration file.
     */
    private void fetchObjectsFromConfigFile() {
        try {
            fetchTasks();
            fetchQueues();
            fetchTimers();
            fetchMutexes();
            fetchRecursiveMutexes();
            fetchBinarySemaphores();
            fetchCountingSemaphores();
            fetchEvents();
        } catch (Exception e) {
            LOGGER.debug("Exception when fetching objects from ioc file: " + e.getMessage());
        }
    }

    /**
     * Fetches the tasks from the configuration file and adds them to the tasks and queues tab.
     */
    private void fetchTasks() {
        // Reads the key list from TasksKeys, or uses the single key Tasks01 when the parameter is
        // missing, and hands the .ioc value of each key to addOneTask; a key without a value
        // passes null.
        Parameter param = paramManager.getParam("TasksKeys");
        String keys = "Tasks01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            addOneTask(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Adds tasks to the thread table. There may be several tasks per value (i.e: Tasks01).
     *
     * @param value
     *            String containing one or several tasks fields, separated by a coma.
     *            Expected fields for the task are:
     *            <ul>
     *            <li><tt>TaskName</tt>
     *            <li><tt>Priority</tt></li><br>
     *            <li><tt>Stack size</tt></li><br>
     *            <li><tt>Entry function</tt></li><br>
     *            <li><tt>Code Generation Option</tt></li><br>
     *            <li><tt>Parameter</tt></li><br>
     *            <li><tt>Allocation Option</tt></li><br>
     *            <li><tt>Buffer_Name</tt></li><br>
     *            <li><tt>Control_Block_Name</tt></li><br>
     *            </ul>
     */
    private void addOneTask(final String value) {
        // Each value may hold several tasks separated by semicolons, split into fields with empty
        // fields kept, so "a,,b" gives three fields. Fewer than 4 fields are rejected and logged,
        // 4 to 8 fields go to addIncompleteTask, and 9 or more to addCompleteTask, where fields
        // beyond the ninth are ignored.
        LOGGER.debug(value);
        if (value == null || value.isEmpty()) {
            LOGGER.warn("Null or empty value: should not occur! (nothing added to the table)");
        } else {

            StringTokenizer tasks = new StringTokenizer(value, ";");

            while (tasks.hasMoreTokens()) {
                final String currentTask = tasks.nextToken();
                final String[] taskFields = StringUtils.splitPreserveAllTokens(currentTask, ",");
                int nbFields = taskFields.length;

                if (nbFields < 4) {
                    LOGGER.error("Incomplete task: " + currentTask);
                } else if (nbFields < 9) {
                    addIncompleteTask(taskFields);
                } else {
                    addCompleteTask(taskFields);
                }
            }
        }
    }

    /**
     * Add a task for the config file when some fields are missing.
     */
    private void addIncompleteTask(String[] taskFields) {
        final int nbFields = taskFields.length;
        final String taskAllocation = "Dynamic";
        final String taskBuffer = "NULL";
        final String taskControlBlock = "NULL";
        int priority = 0;

        try {
            // A non-numeric priority is logged and replaced by 0 before Conversion.toString turns
            // it back into the text stored in the table.
            priority = Integer.parseInt(taskFields[1]);
        } catch (NumberFormatException e) {
            LOGGER.error("Exception caught in defineTasks (" + taskFields[1] + ")");
        }
        String option, parameters;

        if (nbFields >= 5) {
            option = taskFields[4];
        } else {
            option = "Default";
        }

        if (nbFields >= 6) {
            parameters = taskFields[5];
        } else {
            parameters = "NULL";
        }

        threadTable.addItem(taskFields[0], Conversion.toString(priority), taskFields[2],
                taskFields[3], option, parameters,
                taskAllocation, taskBuffer, taskControlBlock);
    }

    /**
     * Add a task for the config file when figure out that all the fields are available.
     */
    private void addCompleteTask(String[] taskFields) {
        // All nine fields are used by position; only the priority goes through an int parse and
        // Conversion.toString, with 0 used when it is not numeric.
        String name = taskFields[0];
        String stackSize = taskFields[2];
        String startFunction = taskFields[3];
        String option = taskFields[4];
        String parameters = taskFields[5];
        String allocation = taskFields[6];
        String buffer = taskFields[7];
        String controlBlock = taskFields[8];
        int priority = 0;

        try {
            priority = Integer.parseInt(taskFields[1]);
        } catch (NumberFormatException e) {
            LOGGER.error("Exception caught in defineTasks (" + taskFields[1] + ")");
        }

        String taskPriority = Conversion.toString(priority);

        threadTable.addItem(name, taskPriority, stackSize, startFunction,
                option, parameters, allocation, buffer, controlBlock);

    }

    /**
     * Fetches the queues from the configuration file and adds them to the tasks and queues tab.
     */
    private void fetchQueues() {
        // Same key handling as fetchTasks, using QueuesKeys with the default key Queues01.
        Parameter param = paramManager.getParam("QueuesKeys");
        String keys = "Queues01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineQueues(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Fields 0 to 2 fill the first three columns and field 3 is never read. Allocation, buffer and
     * control block come from fields 4 to 6 only when there are exactly 7 fields; any other count
     * uses Dynamic, NULL and NULL. Fewer than 3 fields throws ArrayIndexOutOfBoundsException. Null
     * or empty values add nothing.
     */
    private void defineQueues(final String value) {
        if (value != null && !value.isEmpty()) {
            final StringTokenizer queues = new StringTokenizer(value, ";");
            String[] queueFields;

            while (queues.hasMoreTokens()) {
                queueFields = StringUtils.splitPreserveAllTokens(queues.nextToken(), ",");
                final String queueAllocation;
                final String queueBuffer;
                final String queueControlBlock;

                if (queueFields.length == 7) {
                    queueAllocation = queueFields[4];
                    queueBuffer = queueFields[5];
                    queueControlBlock = queueFields[6];
                } else {
                    queueAllocation = "Dynamic";
                    queueBuffer = "NULL";
                    queueControlBlock = "NULL";
                }

                queueTable.addItem(queueFields[0], queueFields[1], queueFields[2], queueAllocation, queueBuffer,
                        queueControlBlock);
            }
        }
    }

    /**
     * Fetches the timers from the configuration file and adds them to the timers and semaphores tab.
     */
    private void fetchTimers() {
        // Same key handling as fetchTasks, using TimersKeys with the default key Timers01.
        Parameter param = paramManager.getParam("TimersKeys");
        String keys = "Timers01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineTimers(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Fields 0 to 2 are mandatory. Option and parameters come from fields 3 and 4 when present;
     * allocation and control block come from fields 5 and 6 only with exactly 7 fields. For
     * example, a 5-field row keeps its option and parameters but gets Dynamic and NULL.
     */
    private void defineTimers(final String value) {
        if (value != null && !value.isEmpty()) {
            final StringTokenizer timers = new StringTokenizer(value, ";");
            String[] timerFields;

            while (timers.hasMoreTokens()) {
                timerFields = StringUtils.splitPreserveAllTokens(timers.nextToken(), ",");
                final int nbFields = timerFields.length;
                String timerOption = "Default";
                String timerParameters = "NULL";
                String timerAllocation = "Dynamic";
                String timerControlBlock = "NULL";

                if (nbFields >= 4) {
                    timerOption = timerFields[3];
                }

                if (nbFields >= 5) {
                    timerParameters = timerFields[4];
                }

                if (nbFields == 7) {
                    timerAllocation = timerFields[5];
                    timerControlBlock = timerFields[6];
                }

                timerTable.addItem(timerFields[0], timerFields[1] /* callback */,
                        timerFields[2], timerOption, timerParameters, timerAllocation, timerControlBlock);
            }
        }
    }

    /**
     * Fetches the mutexes from the configuration file and adds them to the mutex tab.
     */
    private void fetchMutexes() {
        // Same key handling as fetchTasks, using MutexesKeys with the default key Mutexes01.
        Parameter param = paramManager.getParam("MutexesKeys");
        String keys = "Mutexes01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineMutexes(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Allocation and buffer come from fields 1 and 2 only when the field count equals
     * MUTEXES_FIELDS_IN_V9; other counts use Dynamic and NULL. The state column is always
     * "Available", whatever the .ioc value holds.
     */
    private void defineMutexes(final String value) {
        if (value != null && !value.isEmpty()) {
            final StringTokenizer mutexes = new StringTokenizer(value, ";");
            String[] fields;

            while (mutexes.hasMoreTokens()) {
                fields = StringUtils.splitPreserveAllTokens(mutexes.nextToken(), ",");

                final String mutexAllocation;
                final String buffer;

                if (fields.length == CommonConstants.MUTEXES_FIELDS_IN_V9) {
                    mutexAllocation = fields[1];
                    buffer = fields[2];

                } else {
                    mutexAllocation = "Dynamic";
                    buffer = "NULL";
                }

                mutexTable.addItem(fields[0], "Available", mutexAllocation, buffer);

            }
        }
    }

    /**
     * Fetches the events from the configuration file and adds them to the event tab.
     */
    private void fetchEvents() {
        // Same key handling as fetchTasks, using EventsKeys with the default key Events01.
        Parameter param = paramManager.getParam("EventsKeys");
        String keys = "Events01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            addOneEvent(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Adds Events to the events table. There may be several events per value (i.e: Events01).
     *
     * @param value
     *            String containing one or several fields, separated by a coma.
     *            Expected fields for the event are:
     *            <ul>
     *            <li><tt>EventName</tt>
     *            <li><tt>Allocation Option</tt></li><br>
     *            <li><tt>Buffer_Name</tt></li><br>
     *            </ul>
     */
    private void addOneEvent(final String value) {
        // Every row must have at least three fields; a shorter row throws
        // ArrayIndexOutOfBoundsException, which fetchObjectsFromConfigFile catches after the
        // earlier rows are added. Null or empty values add nothing.
        if (value != null && !value.isEmpty()) {
            final StringTokenizer events = new StringTokenizer(value, ";");

            while (events.hasMoreTokens()) {
                final String[] fields = StringUtils.splitPreserveAllTokens(events.nextToken(), ",");
                final String eventName = fields[0];
                final String eventAllocation = fields[1];
                final String buffer = fields[2];

                eventsTable.addItem(eventName, eventAllocation, buffer);
            }
        }
    }

    /**
     * Fetches the recursive mutexes from the configuration file and adds them to the mutex tab.
     */
    private void fetchRecursiveMutexes() {
        // Same key handling as fetchTasks, using RecursiveMutexesKeys with the default key
        // RecursiveMutexes01.
        Parameter param = paramManager.getParam("RecursiveMutexesKeys");
        String keys = "RecursiveMutexes01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineRecursiveMutexes(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * Same parsing rules as defineMutexes, but rows go to the recursive mutex table.
     */
    private void defineRecursiveMutexes(final String value) {
        if (value != null && !value.isEmpty()) {
            final StringTokenizer mutexes = new StringTokenizer(value, ";");
            String[] fields;

            while (mutexes.hasMoreTokens()) {
                fields = StringUtils.splitPreserveAllTokens(mutexes.nextToken(), ",");

                final String mutexAllocation;
                final String buffer;

                if (fields.length == CommonConstants.MUTEXES_FIELDS_IN_V9) {
                    mutexAllocation = fields[1];
                    buffer = fields[2];

                } else {
                    mutexAllocation = "Dynamic";
                    buffer = "NULL";
                }

                recursiveMutexTable.addItem(fields[0], "Available", mutexAllocation, buffer);

            }
        }
    }

    /**
     * Fetches the binary semaphores from the configuration file and adds them to the binary semaphore tab.
     */
    private void fetchBinarySemaphores() {
        // Same key handling as fetchTasks, using BinarySemaphoresKeys with the default key
        // BinarySemaphores01.
        Parameter param = paramManager.getParam("BinarySemaphoresKeys");
        String keys = "BinarySemaphores01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineBinarySemaphore(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * With exactly 4 fields, allocation, buffer and state come from fields 1 to 3; any other count
     * uses Dynamic, NULL and an empty state. state is reassigned for every row, so one row's state
     * never carries into the next.
     */
    private void defineBinarySemaphore(final String value) {
        if (value != null && !value.isEmpty()) {
            String state = "";
            final StringTokenizer semaphores = new StringTokenizer(value, ";");
            String[] fields;

            while (semaphores.hasMoreTokens()) {
                fields = StringUtils.splitPreserveAllTokens(semaphores.nextToken(), ",");

                final String mutexAllocation;
                final String buffer;

                if (fields.length == 4) {
                    mutexAllocation = fields[1];
                    buffer = fields[2];
                    state = fields[3];

                } else {
                    mutexAllocation = "Dynamic";
                    buffer = "NULL";
                    state = "";
                }

                binarySemaphoreTable.addItem(fields[0], state, mutexAllocation, buffer);
            }
        }
    }

    /**
     * Fetches the counting semaphores from the configuration file and adds them to the counting semaphore tab.
     */
    private void fetchCountingSemaphores() {
        Parameter param = paramManager.getParam("CountingSemaphoresKeys");
        String keys = "CountingSemaphores01";
        if (param != null) {
            keys = param.getCurrentValue();
        }

        StringTokenizer fields = new StringTokenizer(keys, ";");

        while (fields.hasMoreTokens()) {
            defineCountingSemaphores(ip.getParameterValue(fields.nextToken(), null));
        }
    }

    /**
     * When the field count equals the counting semaphore column count, allocation, control block
     * and initial count come from fields 2 to 4. Otherwise field 1 fills both the second column
     * and the initial count: "s1,5" adds s1, 5, 5, Dynamic, NULL.
     */
    private void defineCountingSemaphores(final String value) {
        if (value != null && !value.isEmpty()) {
            final StringTokenizer semaphores = new StringTokenizer(value, ";");
            String[] fields;

            while (semaphores.hasMoreTokens()) {
                fields = StringUtils.splitPreserveAllTokens(semaphores.nextToken(), ",");
                final String semaphoreAllocation;
                final String controlBlock;
                final String initialCount;

                if (fields.length == TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES.length) {
                    semaphoreAllocation = fields[2];
                    controlBlock = fields[3];
                    initialCount = fields[4];

                } else {
                    semaphoreAllocation = "Dynamic";
                    controlBlock = "NULL";
                    initialCount = fields[1];
                }

                countingSemaphoreTable.addItem(fields[0], fields[1], initialCount, semaphoreAllocation, controlBlock);
            }
        }
    }

    /**
     * Updates a variable in a configuration file and replaces it with the new contents passed as
     * parameter.
     *
     * @param ip
     *            middleware to be updated
     *
     * @param varName
     *            name of the variable to be updated
     *
     * @param values
     *            updated values to be set in the file
     */
    public void updateArguments(Middleware ip, String varName, String values) {
        LOGGER.debug(ip.getName() + " " + varName + " " + values);

        // Update the configuration file
        for (RefConfigFile file : ip.getListOfRefConfigFiles()) {
            for (Argument arg : file.getArguments()) {
                if (arg.getName().equalsIgnoreCase(varName)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("RefConfigFile: " + file.getName() + " has " + varName);
                    }
                    arg.setArgumentValue(values);
                }
            }
        }
    }

    /**
     * The Max Priority (configMAX_PRIORITIES) property must be updated to the current task in use
     * with the highest priority in case its value is lower (FreeRTOS is only concerned).
     */
    public void adjustMaxPriority(ThreadTable table) {

        switch (apiInUse) {
        case "CMSIS_RTOS_V1":

            adjustMaxPriorityForV1(table);
            break;
        case "CMSIS_RTOS_V2":

            LOGGER.debug("CMSIS API V2 is in use!");
            break;
        case "NATIVE":

            LOGGER.debug("NATIVE API is in use!");
            break;
        default:
            LOGGER.error("Unexpected case here! " + apiInUse);
            break;
        }
    }

    /**
     * The Max Priority (configMAX_PRIORITIES) property must be updated to the current task in use
     * with the highest priority in case its value is lower (FreeRTOS is only concerned).
     * This method should only be called for CMSIS_RTOS_V1
     */
    public void adjustMaxPriorityForV1(ThreadTable table) {

        Middleware mwIp = (Middleware) this.ip;

        RefParameter refParam = mwIp.getRefParameter("configMAX_PRIORITIES");
        double min = refParam.getMin();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Min value for configMAX_PRIORITIES: " + min);
        }

        int prioMin = 0;
        int taskPriority;
        int rowCount;

        String priority = null;

        TableModel tableModel = table.getModel();
        rowCount = tableModel.getRowCount();

        try {
            for (int i = 0; i < rowCount; i++) {
                String taskName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);

                priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
                taskPriority = convertToFreeRTOSPriority(priority);

                LOGGER.debug("adjustMaxPriority ==> taskName: " + taskName + " prio: " + taskPriority);
                if (taskPriority > prioMin) {
                    prioMin = taskPriority;
                }
            }
        } catch (NumberFormatException e) {
            LOGGER.debug("issue found with: " + priority);
        }

        // Reset before the middleware scan so the flag only reports changes found in this run.
        refreshNeeded = false; // resetting the flag
        for (IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
            if (currentIp instanceof Middleware) {
                String middlewareName = currentIp.getName();
                switch (middlewareName) {
                case "USB_HOST":
                    // A fresh ParamManager is built for the other middleware on each run, so its
                    // current value is read rather than a cached one.
                    ParamManager usbParamManager = new ParamManager(currentIp);
                    final Parameter usbParam = usbParamManager.getParam("USBH_PROCESS_PRIO");
                    int usbhPrio = convertToFreeRTOSPriority(usbParam.getCurrentValue());
                    LOGGER.debug("USBH_PROCESS_PRIO:" + usbhPrio);
                    if (usbhPrio > prioMin) {
                        prioMin = usbhPrio;
                    }

                    // A change counts only after a first reading exists; the -1 start value keeps
                    // the first run from requesting a refresh.
                    if (usbhPriority != usbhPrio && usbhPriority != -1) {
                        refreshNeeded = true;
                    }
                    usbhPriority = usbhPrio;
                    break;

                case "LWIP":
                    ParamManager lwipParamManager = new ParamManager(currentIp);
                    final Parameter lwipParam = lwipParamManager.getParam("TCPIP_THREAD_PRIO");
                    // Unlike the USB_HOST value, the LWIP priority is parsed as a plain integer; a
                    // non-numeric value throws NumberFormatException out of this method before the
                    // minimum is set.
                    int lwipPrio = Integer.parseInt(lwipParam.getCurrentValue());
                    LOGGER.debug("TCPIP_THREAD_PRIO:" + lwipPrio);
                    if (lwipPrio > prioMin) {
                        prioMin = lwipPrio;
                    }

                    if (lwipPriority != lwipPrio && lwipPriority != -1) {
                        refreshNeeded = true;
                    }
                    lwipPriority = lwipPrio;
                    break;

                default:
                    break;
                }
            }
        }

        if (refreshNeeded) {
            LOGGER.debug("REFRESH NEEDED !!!!!!!!!!!!!!!!!!!!! " + prioMin);
        }

        LOGGER.debug("Lowest priority in use : " + prioMin);
        // FreeRTOS priorities run from 0 to configMAX_PRIORITIES - 1, so the minimum must be one
        // more than the highest priority in use.
        refParam.setMin(1 + prioMin);
        LOGGER.debug("New min value for configMAX_PRIORITIES: " + refParam.getMin());
    }

    /**
     * Maps the seven CMSIS V1 priority names to 0 through 6 in rising order. Any other text,
     * including a plain number, maps to 3, the same as osPriorityNormal; a null value would throw
     * in the switch.
     */
    private int convertToFreeRTOSPriority(final String priority) {
        int prio;
        // osPriorityIdle - osPriorityLow - osPriorityBelowNormal - osPriorityNormal -
        // osPriorityAboveNormal - osPriorityHigh - osPriorityRealtime

        switch (priority) {
        case "osPriorityIdle":
            prio = 0;
            break;
        case "osPriorityLow":
            prio = 1;
            break;
        case "osPriorityBelowNormal":
            prio = 2;
            break;
        case "osPriorityNormal":
            prio = 3;
            break;
        case "osPriorityAboveNormal":
            prio = 4;
            break;
        case "osPriorityHigh":
            prio = 5;
            break;
        case "osPriorityRealtime":
            prio = 6;
            break;
        default:
            prio = 3;
            break;
        }

        return prio;
    }

    /**
     * Returns the size of a task control block, in bytes, according to the enabled options.
     */
    public int getTCBSize() {
        int size = 96;

        Parameter param = paramManager.getParam("configUSE_TASK_NOTIFICATIONS");

        // optional size of direct task notification
        if (param != null) {
            if (Integer.parseInt(param.getCurrentValue()) == 1) {
                size = size + 8;
            }
        }

        if (ENABLED.equalsIgnoreCase(getUseTraceFacilityParameter())) {
            size += 8; // optional trace facility fields
        }

        if (ENABLED.equalsIgnoreCase(getUseMutexesParameter())) {
            size += 8; // optional recursive mutex variables
        }

        return size;
    }

    /**
     * With a panel the value comes from its configuration property grid, compared later against
     * "enabled"; without one, a parameter value of exactly "1" maps to "enabled" and anything
     * else, including a missing parameter, to "disabled".
     */
    private String getUseTraceFacilityParameter() {
        String result = "disabled";

        if (mainPanel != null) {
            result = getPropertyValue(TabsConstants.CONFIG_PARAMETER_TAB, "configUSE_TRACE_FACILITY");
        } else {
            result = "disabled";

            Parameter param = paramManager.getParam("configUSE_TRACE_FACILITY");

            if (param != null) {
                if ("1".equals(param.getCurrentValue())) {
                    result = ENABLED;
                }
            }
        }
        return result;
    }

    /**
     * Same two sources and the same mapping as getUseTraceFacilityParameter, applied to
     * configUSE_MUTEXES.
     */
    private String getUseMutexesParameter() {
        String result = "disabled";

        if (mainPanel != null) {
            result = getPropertyValue(TabsConstants.CONFIG_PARAMETER_TAB, "configUSE_MUTEXES");
        } else {
            result = "disabled";
            Parameter param = paramManager.getParam("configUSE_MUTEXES");
            if (param != null) {
                if ("1".equals(param.getCurrentValue())) {
                    result = ENABLED;
                }
            }
        }
        return result;

    }

    /**
     * Needs a panel. A missing property gives an empty string, which never equals "enabled"; a
     * non-String value would fail the cast.
     */
    private String getPropertyValue(int tabIndex, String parameterName) {
        String result = "";
        final Object obj = mainPanel.getPropertyValue(tabIndex, parameterName);
        if (obj != null) {
            result = (String) obj;
        }
        return result;
    }

    /**
     * Sums heapSizeForOneUserTask over rows whose allocation equals the option exactly, case
     * included; an empty table gives 0.
     */
    public int totalHeapSizeForUserTasks(String allocationOption) {
        int rowCount = getTasksCount();
        int size = 0;

        for (int i = 0; i < rowCount; i++) {
            if (getTaskAllocationOption(i).equals(allocationOption)) {
                size += heapSizeForOneUserTask(i);
            }
        }

        return size;
    }

    /**
     * Adds the TCB size to the stack depth times BYTES_IN_A_WORD; with a 112-byte TCB and 128
     * words the result is 112 + 128 × BYTES_IN_A_WORD. The stack column must hold a decimal
     * integer, otherwise NumberFormatException is thrown.
     */
    public int heapSizeForOneUserTask(int index) {
        TableModel tableModel = getThreadsTableModel();
        String stackSize = (String) tableModel.getValueAt(index, TabsConstants.TASK_STACK_SIZE_COLUMN);
        return getTCBSize() + (Integer.parseInt(stackSize) * CommonConstants.BYTES_IN_A_WORD);
    }

    public int getTasksCount() {
        return getThreadsTableModel().getRowCount();
    }

    public String getTaskName(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_NAME_COLUMN);
    }

    public String getTaskStartFunction(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_START_FUNCTION_COLUMN);
    }

    /**
     * The stack column is parsed as decimal, so a hexadecimal or symbolic entry throws
     * NumberFormatException.
     */
    public int getTaskStackSizeInWords(int index) {
        String stackSize = (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_STACK_SIZE_COLUMN);
        return Integer.parseInt(stackSize);
    }

    /**
     * Reads the tasks tab's table once a panel exists, otherwise the plugin's own table; the other
     * get*TableModel methods follow the same rule with their own tab.
     */
    private TableModel getThreadsTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getThreadTable().getModel();
        } else {
            tableModel = threadTable.getModel();
        }

        return tableModel;
    }

    public String getTaskAllocationOption(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_ALLOCATION_COLUMN);
    }

    /**
     * Counts every row, whatever its allocation option.
     */
    public int getQueuesCount() {
        return getQueuesTableModel().getRowCount();
    }

    /**
     * Compares each cell's toString with the option exactly, so the match is case-sensitive.
     */
    public int getQueuesCount(String allocationOption) {
        TableModel model = getQueuesTableModel();
        final int rowCount = model.getRowCount();
        int queuesCount = 0;

        for (int i = 0; i < rowCount; i++) {
            String opt = model.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN).toString();
            if (opt.equals(allocationOption)) {
                queuesCount++;
            }
        }

        return queuesCount;
    }

    public String getQueueName(int index) {
        return (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_NAME_COLUMN);
    }

    public String getQueueOption(int index) {
        return (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_ALLOCATION_COLUMN);
    }

    public int getQueueElementsNumber(int index) {
        String elementsNumber = (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_SIZE_COLUMN);
        return Integer.parseInt(elementsNumber);
    }

    /**
     * Returns the raw type text only when SharedServices cannot size it, signalled by -1; a
     * recognised type returns an empty string.
     */
    public String getQueueElementType(int index) {
        TableModel tableModel = getQueuesTableModel();
        String result = "";
        final int size = getQueueElementsSize(index);

        if (size == -1) {
            result = (String) tableModel.getValueAt(index, TabsConstants.QUEUE_TYPE_COLUMN);
        }

        return result;
    }

    public int getQueueElementsSize(int index) {
        final String elementSize = (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_TYPE_COLUMN);
        return SharedServices.computesTypeSize(elementSize);
    }

    /**
     * Adds a fixed 76 plus 16 bytes to the element count times the element size, counting an
     * unrecognised type as 4 bytes. Ten elements of an unrecognised type give 76 + 16 + 40 = 132.
     */
    public int heapSizeForOneUserQueue(int index) {
        TableModel tableModel = getQueuesTableModel();
        int size = 76;

        String elementsNumber = (String) tableModel.getValueAt(index, TabsConstants.QUEUE_SIZE_COLUMN);
        int elementSizeNb = getQueueElementsSize(index);

        if (elementSizeNb == -1) {
            elementSizeNb = 4; // unknown element types are counted as pointers
        }
        size += 16 + (Integer.parseInt(elementsNumber) * elementSizeNb);

        return size;
    }

    /**
     * Only rows whose allocation is exactly "Dynamic" are summed; static queues add nothing.
     */
    public int totalHeapSizeForUserQueues() {
        int rowCount = getQueuesCount();
        int size = 0;

        String option;
        TableModel tableModel = getQueuesTableModel();

        for (int i = 0; i < rowCount; i++) {
            option = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            if (option.equals("Dynamic")) {
                size += heapSizeForOneUserQueue(i);
            }
        }

        return size;
    }

    private TableModel getQueuesTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getQueueTable().getModel();
        } else {
            tableModel = queueTable.getModel();
        }

        return tableModel;
    }

    public int getTimersCount() {
        return getTimersTableModel().getRowCount();
    }

    public String getTimerName(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_NAME_COLUMN);
    }

    public String getTimerAllocationOption(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_ALLOCATION_COLUMN);
    }

    /**
     * Returns the per-timer constant; it does not depend on the table contents.
     */
    public int heapSizeForUserTimers() {
        return TabsConstants.FOOTPRINT_DYNAMIC_TIMER;
    }

    public String getTimerCallback(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_CALLBACK_COLUMN);
    }

    private TableModel getTimersTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getTimerTable().getModel();
        } else {
            tableModel = timerTable.getModel();
        }

        return tableModel;
    }

    /**
     * Counts the idle task only when MEMORY_ALLOCATION equals ONLY_DYNAMIC: the TCB size plus
     * configMINIMAL_STACK_SIZE words times BYTES_IN_A_WORD. A missing MEMORY_ALLOCATION gives an
     * empty string, so the cost is 0.
     */
    public int heapSizeForIdleTask() {
        int size = 0;

        if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) {
            size += getTCBSize() + (getMinimalStackSize() * CommonConstants.BYTES_IN_A_WORD);
        }

        return size;
    }

    public int getMinimalStackSize() {
        return getParameterValue("configMINIMAL_STACK_SIZE");
    }

    /**
     * Counts the timer task only when timers are used and allocation is ONLY_DYNAMIC, sizing its
     * stack from getTimerTaskStackDepth.
     */
    public int heapSizeForTimerTask() {
        int size = 0;

        if (useTimers()) {
            if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) {
                size += getTCBSize() + (CommonConstants.BYTES_IN_A_WORD * getTimerTaskStackDepth());
            }
        }

        return size;
    }

    /**
     * Recognises only the exact text "( configMINIMAL_STACK_SIZE * 2 )", giving twice the minimal
     * stack size, so 128 becomes 256; any other expression that is not a decimal number gives 0.
     */
    public int getTimerTaskStackDepth() {
        int result = 0;

        Parameter param = paramManager.getParam("configTIMER_TASK_STACK_DEPTH");
        String value = param.getCurrentValue();

        try {
            if ("( configMINIMAL_STACK_SIZE * 2 )".equals(value)) {
                result = 2 * getMinimalStackSize();
            } else {
                result = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            // the depth stays at 0 when it cannot be parsed
        }

        return result;
    }

    /**
     * Under the same conditions as heapSizeForTimerTask, costs 76 + 12 × length + 16 bytes; a
     * queue length of 10 gives 76 + 120 + 16 = 212.
     */
    public int heapSizeForTimerQueue() {
        int size = 0;

        if (useTimers()) {
            if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) {
                size += 76 + ((12 * getTimerQueueLength()) + 16);
            }
        }

        return size;
    }

    /**
     * The length must be a decimal integer, otherwise NumberFormatException is thrown to the
     * caller.
     */
    public int getTimerQueueLength() {
        Parameter param = paramManager.getParam("configTIMER_QUEUE_LENGTH");
        String value = param.getCurrentValue();

        return Integer.parseInt(value);
    }

    /**
     * Returns 0 when timers are disabled. Otherwise Dynamic rows cost FOOTPRINT_DYNAMIC_TIMER
     * each, and, only under the V2 API, Static rows add FOOTPRINT_STATIC_TIMER each. For example,
     * 2 Dynamic and 1 Static timer under V2 give 2 × FOOTPRINT_DYNAMIC_TIMER +
     * FOOTPRINT_STATIC_TIMER.
     */
    public int totalHeapSizeForUserTimers() {
        int size = 0;
        int rowCountWithRightOption;
        int rowCount;

        if (useTimers()) {
            String option;
            TableModel tableModel = getTimersTableModel();
            rowCount = tableModel.getRowCount();
            rowCountWithRightOption = 0;

            for (int i = 0; i < rowCount; i++) {
                option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
                if (option.equals("Dynamic")) {
                    rowCountWithRightOption++;
                }
            }

            size += rowCountWithRightOption * heapSizeForUserTimers();
            rowCountWithRightOption = 0;

            for (int i = 0; i < rowCount; i++) {
                option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
                if (apiInUse.equals("CMSIS_RTOS_V2") && option.equals("Static")) {
                    rowCountWithRightOption++;
                }
            }

            size += rowCountWithRightOption * TabsConstants.FOOTPRINT_STATIC_TIMER;
        }

        return size;
    }

    public boolean useTimers() {
        return (getParameterValue("configUSE_TIMERS") == 1);
    }

    /**
     * All four kinds cost the same FOOTPRINT_MUTEX each. Mutex, recursive mutex and counting
     * semaphore counts are 0 when their flags are off, while binary semaphores always count. With
     * 2 binary semaphores, 1 counting semaphore and 1 mutex, all Dynamic, the cost is 4 ×
     * FOOTPRINT_MUTEX.
     */
    public int totalHeapSizeForMutexesAndSemaphores(String allocationOption) {
        int semaphoresCount;
        int mutexesCount;
        int size = TabsConstants.FOOTPRINT_MUTEX;

        semaphoresCount = getBinarySemaphoresCount(allocationOption) + getCountingSemaphoresCount(allocationOption);
        mutexesCount = getMutexesCount(allocationOption) + getRecursiveMutexesCount(allocationOption);

        return (semaphoresCount + mutexesCount) * size;
    }

    /**
     * Returns 0 when configUSE_MUTEXES is not 1, even if the table still holds rows.
     */
    public int getMutexesCount() {
        if (getParameterValue("configUSE_MUTEXES") == 1) {
            return getMutexTableModel().getRowCount();
        }

        return 0;
    }

    /**
     * Same flag gate as getMutexesCount, then counts only rows whose allocation matches the option
     * exactly.
     */
    public int getMutexesCount(String allocationOption) {
        int mutexesCount = 0;

        if (getParameterValue("configUSE_MUTEXES") == 1) {
            TableModel model = getMutexTableModel();
            final int rowCount = model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                String opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    mutexesCount++;
                }
            }
        }

        return mutexesCount;
    }

    public String getMutexName(int index) {
        return (String) getMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }

    public String getMutexOption(int index) {
        return (String) getMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
    }

    private TableModel getMutexTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = mutexesTab.getMutexTable().getModel();
        } else {
            tableModel = mutexTable.getModel();
        }

        return tableModel;
    }

    /**
     * Gated by configUSE_RECURSIVE_MUTEXES in the same way as getMutexesCount.
     */
    public int getRecursiveMutexesCount() {
        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) {
            return getRecursiveMutexTableModel().getRowCount();
        }

        return 0;
    }

    public int getRecursiveMutexesCount(String allocationOption) {
        int mutexesCount = 0;

        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) {
            TableModel model = getRecursiveMutexTableModel();
            final int rowCount = model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                String opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    mutexesCount++;
                }
            }
        }

        return mutexesCount;
    }

    public String getRecursiveMutexName(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }

    public String getRecursiveMutexOption(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
    }

    private TableModel getRecursiveMutexTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = mutexesTab.getRecursiveMutexTable().getModel();
        } else {
            tableModel = recursiveMutexTable.getModel();
        }

        return tableModel;
    }

    /**
     * Not gated by any config flag, unlike the mutex and counting semaphore counts.
     */
    public int getBinarySemaphoresCount() {
        return getBinarySemaphoreTableModel().getRowCount();
    }

    public int getBinarySemaphoresCount(String allocationOption) {
        TableModel model = getBinarySemaphoreTableModel();
        final int rowCount = model.getRowCount();
        int semaphoresCount = 0;

        for (int i = 0; i < rowCount; i++) {
            String opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
            if (opt.equals(allocationOption)) {
                semaphoresCount++;
            }
        }

        return semaphoresCount;
    }

    public String getBinarySemaphoreName(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }

    public String getBinarySemaphoreOption(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
    }

    private TableModel getBinarySemaphoreTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getBinarySemaphoreTable().getModel();
        } else {
            tableModel = binarySemaphoreTable.getModel();
        }

        return tableModel;
    }

    /**
     * Returns 0 unless configUSE_COUNTING_SEMAPHORES parses to 1.
     */
    public int getCountingSemaphoresCount() {
        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) {
            return getCountingSemaphoreTableModel().getRowCount();
        }

        return 0;
    }

    public int getCountingSemaphoresCount(String allocationOption) {
        int semaphoresCount = 0;

        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) {
            TableModel model = getCountingSemaphoreTableModel();
            final int rowCount = model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                String opt = model.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    semaphoresCount++;
                }
            }
        }

        return semaphoresCount;
    }

    public String getCountingSemaphoreName(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
    }

    public String getCountingSemaphoreOption(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
    }

    private TableModel getCountingSemaphoreTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getCountingSemaphoreTable().getModel();
        } else {
            tableModel = countingSemaphoreTable.getModel();
        }

        return tableModel;
    }

    private TableModel getEventTableModel() {
        TableModel tableModel;

        if (mainPanel != null) {
            tableModel = eventsTab.getEventTable().getModel();
        } else {
            tableModel = eventsTable.getModel();
        }

        return tableModel;
    }

    /**
     * Events count only under the V2 API; under V1 or NATIVE the event count and event heap are 0,
     * whatever the table holds.
     */
    public boolean useEvents() {
        return (apiInUse.equals("CMSIS_RTOS_V2"));
    }

    public int getEventsCount() {
        if (useEvents()) {
            return getEventTableModel().getRowCount();
        }

        return 0;
    }

    public String getEventAllocationOption(int index) {
        return (String) getEventTableModel().getValueAt(index, TabsConstants.EVENT_ALLOCATION_COLUMN);
    }

    public String getEventName(int index) {
        return (String) getEventTableModel().getValueAt(index, TabsConstants.EVENT_NAME_COLUMN);
    }

    /**
     * Get Events heap size for a specified allocation option: static or dynamic option
     */
    public int totalHeapSizeForUserEvents(String allocationOption) {
        int size = 0;
        int rowCount;
        int rowCountWithRightOption;
        String option;

        if (useEvents()) {
            TableModel tableModel = getEventTableModel();
            rowCount = tableModel.getRowCount();
            rowCountWithRightOption = 0;

            for (int i = 0; i < rowCount; i++) {
                option = (String) tableModel.getValueAt(i, TabsConstants.EVENT_ALLOCATION_COLUMN);
                if (option.equals(allocationOption)) {
                    rowCountWithRightOption++;
                }
            }

            size += rowCountWithRightOption * TabsConstants.FOOTPRINT_EVENT; // size of one event group
        }

        return size;
    }

    /**
     * Updates the footprint status shown by the main panel.
     */
    public void updateFootprintStatus() {
        // Needs the panel built by getUI; the same holds for getHeapScheme, getConfigTotalHeapSize
        // and updateTabIcon.
        this.mainPanel.updateFootprintStatus();
    }

    public String getHeapScheme() {
        return this.mainPanel.getHeapScheme();
    }

    public int getConfigTotalHeapSize() {
        return this.mainPanel.getConfigTotalHeapSize();
    }

    /**
     * Returns the heap size, in bytes, used by the dynamically allocated objects.
     */
    public int getTotalHeapSizeInUse() {
        int totalUserSize = totalHeapSizeForUserTasks("Dynamic") + totalHeapSizeForUserQueues()
                + totalHeapSizeForUserTimers();
        int totalTimersSize = heapSizeForTimerTask() + heapSizeForTimerQueue();

        int totalMutexesSize = totalHeapSizeForMutexesAndSemaphores("Dynamic");

        int eventsSize = totalHeapSizeForUserEvents("Dynamic");
        int total = totalUserSize + totalTimersSize + totalMutexesSize + heapSizeForIdleTask() + eventsSize;

        return total;
    }

    public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
        this.mainPanel.updateTabIcon(tab, isOk);
    }

    public static void main(String[] args) {
    }

}
