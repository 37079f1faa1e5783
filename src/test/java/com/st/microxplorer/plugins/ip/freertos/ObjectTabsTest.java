/*
 * Exercises the object tabs for timers, semaphores, mutexes and events through their Add and
 * Delete buttons and the double-click edit dialog. The modal dialogs these open are answered by
 * HostFixture.answer. Each add, rename and delete must show up in the table, the .ioc parameter
 * value, the generated argument and the heap total. Feature flags and the CMSIS mode decide
 * whether the Add buttons are enabled. Each test starts from the example .ioc.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.HostFixture.answer;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.argument;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.click;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.step;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectTabsTest {

    private FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
    private Component panel = freeRTOS.getUI();

    /**
     * Adds an object with the tab's n-th "Add" button, renames it by double-click, then deletes it; the .ioc
     * value and the argument follow each step.
     */
    private void addRenameAndDelete(String tab, int n, JTable table, String object, String key, String argument) {
        // Buttons are collected in on-screen order, so n picks which table of a shared tab the
        // action goes to, such as 1 for binary and 2 for counting semaphores.
        List<AbstractButton> adds = HostFixture.buttons(HostFixture.tab(panel, tab), "Add");
        List<AbstractButton> deletes = HostFixture.buttons(HostFixture.tab(panel, tab), "Delete");
        int rows = table.getRowCount();
        // The row count and heap total from before the add are the baseline that the delete must
        // return to.
        int heap = freeRTOS.getTotalHeapSizeInUse();

        // The new object keeps the default name the dialog proposes and lands in the row after the
        // old last one.
        answer(() -> adds.get(n).doClick(), step("New " + object, d -> click(d, "OK")));
        assertEquals(rows + 1, table.getRowCount());
        String name = (String) table.getValueAt(rows, 0);
        assertTrue(HostFixture.ip().getParameterValue(key, null).contains(name + ","));
        assertTrue(argument(argument).contains(name + ","));
        assertTrue(freeRTOS.getTotalHeapSizeInUse() > heap);

        // type finds the field by its current text, the name just added, and replaces it.
        answer(() -> HostFixture.doubleClick(table, rows), step("Edit " + object, d -> {
            type(d, name, "renamed");
            click(d, "OK");
        }));
        assertEquals("renamed", table.getValueAt(rows, 0));
        assertTrue(HostFixture.ip().getParameterValue(key, null).contains("renamed,"));
        assertTrue(argument(argument).contains("renamed,"));

        // Delete acts on the selected row, so the renamed row is selected first.
        table.setRowSelectionInterval(rows, rows);
        // The dialog title is built from the object kind: "Binary Semaphore" gives "Delete
        // semaphore warning: " and "Recursive Mutex" gives "Delete mutex warning: ".
        answer(() -> deletes.get(n).doClick(), step("Delete " + (object.contains("Semaphore") ? "semaphore"
                : object.replace("Recursive ", "").toLowerCase()) + " warning: ", d -> click(d, "OK")));
        assertEquals(rows, table.getRowCount());
        assertFalse(HostFixture.ip().getParameterValue(key, null).contains("renamed,"));
        assertFalse(argument(argument).contains("renamed,"));
        assertEquals(heap, freeRTOS.getTotalHeapSizeInUse());
    }

    @Test
    void timers() {
        addRenameAndDelete("Timers and Semaphores", 0, freeRTOS.getTimerSemaphoreTab().getTimerTable(), "Timer",
                "Timers01", "Timers");
    }

    @Test
    void binaryAndCountingSemaphores() {
        addRenameAndDelete("Timers and Semaphores", 1, freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable(),
                "Binary Semaphore", "BinarySemaphores01", "BinarySemaphores");
        // The counting semaphores' argument is named Semaphores, not CountingSemaphores.
        addRenameAndDelete("Timers and Semaphores", 2, freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable(),
                "Counting Semaphore", "CountingSemaphores01", "Semaphores");
    }

    @Test
    void mutexesAndRecursiveMutexes() {
        addRenameAndDelete("Mutexes", 0, freeRTOS.getMutexesTab().getMutexTable(), "Mutex", "Mutexes01", "Mutexes");
        addRenameAndDelete("Mutexes", 1, freeRTOS.getMutexesTab().getRecursiveMutexTable(), "Recursive Mutex",
                "RecursiveMutexes01", "RecursiveMutexes");
    }

    @Test
    void events() {
        addRenameAndDelete("Events", 0, freeRTOS.getEventsTable(), "Event", "Events01", "Events");
    }

    @Test
    void aLoadedRecursiveMutexKeepsItsStateWhenEdited() {
        JTable table = freeRTOS.getMutexesTab().getRecursiveMutexTable();
        answer(() -> HostFixture.doubleClick(table, 0), step("Edit Recursive Mutex", d -> {
            type(d, "myRecursiveMutex01", "lockA");
            click(d, "OK");
        }));
        // Renaming keeps the loaded trailing Available state; the second edit confirms the dialog
        // again without changes.
        assertEquals("lockA,Dynamic,NULL,Available", HostFixture.ip().getParameterValue("RecursiveMutexes01", null));
        answer(() -> HostFixture.doubleClick(table, 0), step("Edit Recursive Mutex", d -> click(d, "OK")));
    }

    @Test
    void buttonsFollowTheFeatureFlags() {
        // Each Add button is read only after its tab has been selected.
        HostFixture.setParameter(panel, "configUSE_TIMERS", "Disabled");
        HostFixture.setParameter(panel, "configUSE_COUNTING_SEMAPHORES", "Disabled");
        HostFixture.setParameter(panel, "configUSE_MUTEXES", "Disabled");
        HostFixture.setParameter(panel, "configUSE_RECURSIVE_MUTEXES", "Disabled");
        HostFixture.select(panel, "Timers and Semaphores");
        HostFixture.select(panel, "Mutexes");

        List<AbstractButton> adds = HostFixture.buttons(HostFixture.tab(panel, "Timers and Semaphores"), "Add");
        // Only the binary semaphore's Add stays enabled, and each disabled button names in its
        // tooltip the flag to enable.
        assertEquals(List.of(false, true, false), adds.stream().map(AbstractButton::isEnabled).toList());
        assertEquals("Set configUSE_TIMERS to Enabled first", adds.get(0).getToolTipText());
        assertEquals("Set configUSE_COUNTING_SEMAPHORES to Enabled first", adds.get(2).getToolTipText());
        adds = HostFixture.buttons(HostFixture.tab(panel, "Mutexes"), "Add");
        assertEquals(List.of(false, false), adds.stream().map(AbstractButton::isEnabled).toList());
    }

    @Test
    void eventsNeedCmsisV2(@TempDir Path dir) {
        // Under CMSIS V1 the Events Add button is disabled, with a tooltip that names the V2 API.
        freeRTOS = HostFixture.load(HostFixture.ioc(dir, "CMSIS_V1"));
        panel = freeRTOS.getUI();
        HostFixture.select(panel, "Events");
        AbstractButton add = HostFixture.buttons(HostFixture.tab(panel, "Events"), "Add").get(0);
        assertFalse(add.isEnabled());
        assertEquals("Only available with CMSIS_RTOS V2 API", add.getToolTipText());
    }

    @Test
    void aNameUsedByAnotherObjectIsAMultipleDefinition() {
        List<AbstractButton> adds = HostFixture.buttons(HostFixture.tab(panel, "Mutexes"), "Add");
        // Giving a new mutex an existing task's name raises a Multiple definition error. After
        // that error is closed, the New Mutex dialog comes back and is cancelled, so no mutex is
        // added.
        answer(() -> adds.get(0).doClick(), step("New Mutex", d -> {
            type(d, "myMutex02", "sensorTask");
            click(d, "OK");
        }), step("Multiple definition error", d -> click(d, "OK")), step("New Mutex", d -> click(d, "Cancel")));
        assertEquals(1, freeRTOS.getMutexesTab().getMutexTable().getRowCount());
    }
}
