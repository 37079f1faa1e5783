/*
 * Checks the "FreeRTOS Heap Usage" tab and getTotalHeapSizeInUse against the objects of the loaded
 * .ioc while parameters are changed through the Config parameters sheet. Each test starts from the
 * example .ioc. It reads the tab as display name to value pairs, and reads the tab's icon
 * description as its state, ConfigOK or ConfigIssue. The expected byte counts are sums of
 * per-object sizes. Editing a parameter such as the allocation mode, heap size or minimal stack
 * size must update the tab, the tables, the .ioc values and the generated arguments together.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.HostFixture.answer;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.argument;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.click;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.setParameter;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.step;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.propertysheet.NewPropertySheetPanel;

import java.awt.Component;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeapUsageTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a freshly loaded example .ioc
     * and its own panel; tests that need another .ioc replace both fields.
     */
    private FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
    private Component panel = freeRTOS.getUI();

    /** The heap usage tab as the user sees it: display name to value. */
    private Map<String, String> heapUsage() {
        // Selecting another tab first makes the heap tab's selection a real change on every call,
        // including repeat calls within one test.
        HostFixture.select(panel, "Config parameters");
        HostFixture.select(panel, "FreeRTOS Heap Usage");
        Map<String, String> shown = new LinkedHashMap<>();
        NewPropertySheetPanel sheet = (NewPropertySheetPanel) HostFixture.tab(panel, "FreeRTOS Heap Usage");
        // Keys are the trimmed display names that the assertions look up; values are read as
        // strings such as "632  Bytes", with two spaces before the unit.
        for (Property property : sheet.getProperties()) {
            shown.put(property.getDisplayName().trim(), (String) property.getValue());
        }
        return shown;
    }

    private String heapTabIcon() {
        JTabbedPane tabs = HostFixture.find((java.awt.Container) panel, JTabbedPane.class, t -> true);
        // The icon's description is the state the tests compare, "ConfigOK" or "ConfigIssue".
        return ((ImageIcon) tabs.getIconAt(tabs.indexOfTab("FreeRTOS Heap Usage"))).getDescription();
    }

    @Test
    void theHeapUsageTabListsEachDynamicObject() {
        // defaultTask is its 120-byte TCB plus 4 bytes per word of its 128-word stack, 120 + 512 =
        // 632; sensorTask is 120 + 4 * 256 = 1144.
        Map<String, String> shown = heapUsage();
        // TCB = 96 + 8 (notifications) + 8 (trace facility) + 8 (mutexes) = 120
        assertEquals("632  Bytes", shown.get("defaultTask"));
        assertEquals("1144  Bytes", shown.get("sensorTask"));
        assertEquals("124  Bytes", shown.get("myQueue01"));
        assertEquals("48  Bytes", shown.get("myTimer01"));
        assertEquals("88  Bytes", shown.get("myRecursiveMutex01"));
        assertEquals("32  Bytes", shown.get("myEvent01"));
        // The idle task counts 0 bytes in this tab, while the dynamic-only test below counts it in
        // getTotalHeapSizeInUse.
        assertEquals("0  Bytes", shown.get("Idle task (FreeRTOS internal)"));
        assertEquals("2332  Bytes", shown.get("TOTAL HEAP USED"));
        // The available figure is the 20480-byte heap the assertion assumes minus the 2332 used,
        // 18148 Bytes.
        assertEquals((20480 - 2332) + "  Bytes", shown.get("HEAP STILL AVAILABLE"));
        assertEquals("ConfigOK", heapTabIcon());
    }

    @Test
    void dynamicOnlyAllocationCountsTheIdleAndTimerTasks(@TempDir Path dir) {
        // Notifications, trace facility and mutexes are switched off, so a TCB here is 96 bytes,
        // without the 8-byte additions counted in the first test.
        freeRTOS = HostFixture.load(HostFixture.ioc(dir, "CMSIS_V2", "MEMORY_ALLOCATION=0",
                "configUSE_TASK_NOTIFICATIONS=0", "configUSE_TRACE_FACILITY=0", "configUSE_MUTEXES=0"));
        panel = freeRTOS.getUI();
        // default task and idle task: 96 + 4 * 128; timer task: 96 + 4 * 256; timer queue: 76 + 12 * 10 + 16
        assertEquals(2 * 608 + 1120 + 212, freeRTOS.getTotalHeapSizeInUse());
        // Disabling timers removes the timer task and its queue, 1120 + 212 bytes, which leaves
        // the two 608-byte tasks.
        setParameter(panel, "configUSE_TIMERS", "Disabled");
        assertEquals(2 * 608, freeRTOS.getTotalHeapSizeInUse());
    }

    @Test
    void aHeapTooSmallGivesTheIssueIconAndTheErrorState() {
        // 0x800 is 2048 bytes, below the 2332 the example uses, so the tab shows the issue icon,
        // the state becomes Error and the available heap reads 0 rather than a negative value.
        setParameter(panel, "configTOTAL_HEAP_SIZE", "0x800");
        assertEquals("ConfigIssue", heapTabIcon());
        assertEquals("Error", freeRTOS.getConfigurationState());
        assertEquals("0  Bytes", heapUsage().get("HEAP STILL AVAILABLE"));

        // With heap_3 the same small heap size no longer raises the issue, as the icon and state
        // assert.
        setParameter(panel, "HEAP_NUMBER", "heap_3");
        assertEquals("ConfigOK", heapTabIcon());
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());

        // Back on heap_4, a 4096-byte heap exceeds the 2332 used, so the icon returns to ConfigOK.
        setParameter(panel, "HEAP_NUMBER", "heap_4");
        setParameter(panel, "configTOTAL_HEAP_SIZE", "4096");
        assertEquals("ConfigOK", heapTabIcon());
    }

    @Test
    void staticAllocationConvertsEveryObjectAndDynamicTurnsThemBack() {
        // Static allocation rewrites every object as Static with generated buffer and control
        // block names: in the thread table (column 6 for allocation, column 8 for control block)
        // and in the Threads, Queues, Timers, Mutexes and Events values.
        setParameter(panel, "MEMORY_ALLOCATION", "Static");
        assertEquals("not relevant (only static allocation is in use)", heapUsage().get("TOTAL HEAP USED"));
        assertEquals("Static", freeRTOS.getThreadTable().getValueAt(1, 6));
        assertEquals("sensorTaskControlBlock", freeRTOS.getThreadTable().getValueAt(1, 8));
        assertTrue(argument("Threads").contains("sensorTask,osPriorityAboveNormal,256,StartSensorTask,1,Default,NULL,"
                + "Static,sensorTaskBuffer,sensorTaskControlBlock"));
        assertTrue(HostFixture.ip().getParameterValue("Queues01", null).endsWith(",Static,myQueue01Buffer,myQueue01ControlBlock"));
        assertTrue(argument("Timers").endsWith(",Static,myTimer01ControlBlock"));
        assertTrue(argument("Mutexes").startsWith("myMutex01,Static,myMutex01ControlBlock"));
        assertTrue(argument("Events").startsWith("myEvent01,Static,myEvent01ControlBlock"));
        // only the 8 bytes of a static timer under CMSIS V2 stay in the heap
        assertEquals(8, freeRTOS.getTotalHeapSizeInUse());

        // Returning to Dynamic resets the allocation column and puts NULL back in place of the
        // buffer and control block names.
        setParameter(panel, "MEMORY_ALLOCATION", "Dynamic");
        assertEquals("Dynamic", freeRTOS.getThreadTable().getValueAt(1, 6));
        assertTrue(argument("Timers").endsWith(",Dynamic,NULL"));
        assertEquals("myQueue01,16,uint16_t,0,Dynamic,NULL,NULL", HostFixture.ip().getParameterValue("Queues01", null));
    }

    @Test
    void aLargerMinimalStackSizeRaisesTheSmallerTasks() {
        // A 200-word minimal stack opens a "Tasks table updated" dialog, which is answered OK.
        // defaultTask's 128 is raised to 200, sensorTask's 256 is already larger and is kept, and
        // the footprint still passes.
        answer(() -> setParameter(panel, "configMINIMAL_STACK_SIZE", "200"),
                step("Tasks table updated", d -> click(d, "OK")));
        assertEquals("200", freeRTOS.getThreadTable().getValueAt(0, 2));
        assertEquals("256", freeRTOS.getThreadTable().getValueAt(1, 2));
        assertTrue(argument("Threads").startsWith("defaultTask,osPriorityNormal,200,"));
        assertTrue(FootprintTab.footprintOK);
    }
}
