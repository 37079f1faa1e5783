/*
 * Drives host-side actions on a loaded FreeRTOS instance through MicroXplorer. These cover
 * switching between the CMSIS V1, CMSIS V2 and Disable modes, a load without objects, the
 * dependency list, the Reset Configuration button, the thread table's header menu and the
 * S_CUBEIDE_SET semaphore. After a mode change the tests call getUI again before reading the
 * tables. They check the display, the .ioc parameter values and the generated arguments side by
 * side, since each action must keep all three in step.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.HostFixture.argument;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostActionsTest {

    /**
     * Two tasks in their stored .ioc form; the idle task's -3 is expected to show as
     * osPriorityIdle under CMSIS V1, and its stored number changes with the mode.
     */
    private static final String TASKS = "Tasks01=defaultTask,-3,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL;"
            + "idleTask,-3,128,StartIdleTask,Default,NULL,Dynamic,NULL,NULL";

    @Test
    void cmsisV1ToV2TurnsIdlePrioritiesIntoLowAndBack(@TempDir Path dir) {
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.ioc(dir, "CMSIS_V1", TASKS));
        freeRTOS.getUI();
        assertEquals("osPriorityIdle", freeRTOS.getThreadTable().getValueAt(1, 1));

        // Under CMSIS V2 the idle priority becomes osPriorityLow in both the table and the
        // argument, and is stored as 8 in Tasks01.
        MicroXplorer.setMode(freeRTOS, HostFixture.ip(), "CMSIS_V2");
        freeRTOS.getUI();
        assertEquals("osPriorityLow", freeRTOS.getThreadTable().getValueAt(1, 1));
        assertTrue(argument("Threads").contains("idleTask,osPriorityLow,"));
        assertTrue(HostFixture.ip().getParameterValue("Tasks01", null).contains("idleTask,8,"));

        // osPriorityHigh3 is a CMSIS V2 priority; going back to V1 maps it to osPriorityHigh,
        // stored as 2.
        freeRTOS.getThreadTable().getModel().setValueAt("osPriorityHigh3", 1, 1);
        MicroXplorer.setMode(freeRTOS, HostFixture.ip(), "CMSIS_V1");
        freeRTOS.getUI();
        assertEquals("osPriorityHigh", freeRTOS.getThreadTable().getValueAt(1, 1));
        assertTrue(HostFixture.ip().getParameterValue("Tasks01", null).contains("idleTask,2,"));
    }

    @Test
    void anEmptyConfigurationGetsTheDefaultTask(@TempDir Path dir) {
        // The generated .ioc has no FREERTOS lines, yet the load still counts as configured and
        // creates defaultTask at osPriorityNormal, stored as 24, with a 128-word stack.
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.ioc(dir, "CMSIS_V2"));
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());
        assertEquals(List.of("defaultTask", "osPriorityNormal", "128"), List.of(freeRTOS.getThreadTable().getValueAt(0, 0),
                freeRTOS.getThreadTable().getValueAt(0, 1), freeRTOS.getThreadTable().getValueAt(0, 2)));
        assertEquals("defaultTask,24,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL",
                HostFixture.ip().getParameterValue("Tasks01", null));
    }

    @Test
    void disablingEmptiesTheTablesAndResetsTheArguments() {
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
        freeRTOS.getUI();
        MicroXplorer.setMode(freeRTOS, HostFixture.ip(), "Disable");
        // The state is recomputed after the mode change, so NOT_USED is read instead of the state
        // from before disabling.
        freeRTOS.setConfigurationState();

        assertEquals("NOT_USED", freeRTOS.getConfigurationState());
        assertEquals(0, freeRTOS.getThreadTable().getRowCount());
        assertEquals(0, freeRTOS.getEventsTable().getRowCount());
        // Every argument except Threads falls back to a fixed non-empty default; Threads becomes
        // the empty string.
        assertEquals(List.of("", "0,0,x,NULL", "0,x,x,0", "0", "0", "0", "0,0", "0,0,0"),
                List.of(argument("Threads"), argument("Queues"), argument("Timers"), argument("Mutexes"),
                        argument("RecursiveMutexes"), argument("BinarySemaphores"), argument("Semaphores"),
                        argument("Events")));
    }

    @Test
    void theDependenciesAreTheSharedComponentsAndTheMiddlewaresInUse(@TempDir Path dir) throws Exception {
        String ioc = HostFixture.ioc(dir, "CMSIS_V2");
        // The .ioc is rewritten to declare three IPs, with LWIP and RCC besides FREERTOS; the
        // expected list holds CMSIS, FREERTOS and LWIP, so RCC is left out.
        java.nio.file.Files.writeString(Path.of(ioc), java.nio.file.Files.readString(Path.of(ioc))
                .replace("Mcu.IPNb=1", "Mcu.IPNb=3\nMcu.IP1=LWIP\nMcu.IP2=RCC"));
        FreeRTOS freeRTOS = HostFixture.load(ioc);
        assertEquals(List.of("CMSIS", "FREERTOS", "LWIP"), freeRTOS.getDependencyList());
    }

    @Test
    void resetKeepsTheDefaultTaskOnlyAndEmptiesTheOtherTables() {
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
        Component panel = freeRTOS.getUI();
        // Reset leaves only defaultTask, empties every other object key, sets the heap to 15360
        // and drops the old queue from the report.
        HostFixture.click((java.awt.Container) panel, "Reset Configuration");

        assertEquals(1, freeRTOS.getThreadTable().getRowCount());
        assertEquals("defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL,Dynamic,NULL,NULL",
                argument("Threads"));
        for (String key : new String[] {"Queues01", "Timers01", "Mutexes01", "RecursiveMutexes01",
            "BinarySemaphores01", "CountingSemaphores01", "Events01"}) {
            assertEquals("", HostFixture.ip().getParameterValue(key, null), key);
        }
        assertEquals("15360", HostFixture.ip().getParameterValue("configTOTAL_HEAP_SIZE", null));
        assertFalse(MicroXplorer.report(freeRTOS, HostFixture.ip()).contains("myQueue01"));
    }

    @Test
    void theHeaderMenuHidesAndShowsColumnsButNotTheName() throws Exception {
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
        // The panel is shown in a real frame, sized and made visible on the event thread, so the
        // header has a screen position for the popup menu to open at.
        JFrame frame = new JFrame();
        frame.add(freeRTOS.getUI());
        frame.setSize(1000, 700);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        HostFixture.select(frame.getContentPane().getComponent(0), "Tasks and Queues");
        ThreadTable table = freeRTOS.getThreadTable();

        // A right-button press on the header opens the column menu.
        SwingUtilities.invokeAndWait(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 50, 40, 1, true,
                MouseEvent.BUTTON3)));
        JPopupMenu menu = null;
        // The popup may sit in any open window, so every window is searched and the first showing
        // menu is kept.
        for (Window window : Window.getWindows()) {
            menu = menu != null ? menu : HostFixture.find(window, JPopupMenu.class, JPopupMenu::isShowing);
        }
        JCheckBoxMenuItem name = HostFixture.find(menu, JCheckBoxMenuItem.class, i -> "Task Name".equals(i.getText()));
        JCheckBoxMenuItem priority = HostFixture.find(menu, JCheckBoxMenuItem.class, i -> "Priority".equals(i.getText()));
        // Nine entries, one per column; the Task Name entry is disabled, so the name column cannot
        // be hidden.
        assertEquals(9, menu.getComponentCount());
        assertFalse(name.isEnabled());

        // Unticking Priority hides column 1, so Stack Size (Words) moves into its place; a second
        // click restores it.
        SwingUtilities.invokeAndWait(priority::doClick);
        assertEquals(8, table.getColumnCount());
        assertEquals("Stack Size (Words)", table.getColumnName(1));
        SwingUtilities.invokeAndWait(priority::doClick);
        assertEquals("Priority", table.getColumnName(1));
        frame.dispose();
    }

    @Test
    void theNewlibSemaphoreFollowsTheToolchain(@TempDir Path dir) {
        // The property is set before loading, and getUI on the example .ioc then adds the
        // semaphore.
        System.setProperty("FREERTOS_USE_NEWLIB", "1");
        HostFixture.load(HostFixture.EXAMPLE_IOC).getUI();
        assertTrue(MxSystem.getMxMcu().getParser().getSemaphores().containsKey("S_CUBEIDE_SET"));

        String ioc = HostFixture.ioc(dir, "CMSIS_V2", "Tasks01=defaultTask,24,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL");
        FreeRTOS freeRTOS = HostFixture.load(ioc);
        // The semaphore is added by hand before getUI, so the assertion shows that getUI on this
        // one-task .ioc removes it.
        MxSystem.getMxMcu().getParser().addSemaphore("S_CUBEIDE_SET", null);
        freeRTOS.getUI();
        assertFalse(MxSystem.getMxMcu().getParser().getSemaphores().containsKey("S_CUBEIDE_SET"));
    }
}
