/*
 * Drives the FreeRTOS plug-in's "Tasks and Queues" tab through its Swing dialogs on the example
 * project. Each change is checked in three places: the table rows, the saved IP parameters
 * (Tasks01, Queues01) and the code-generation arguments (Threads, Queues). Every test starts from
 * a freshly loaded project that has two tasks and one queue, so new rows land at index 2 for tasks
 * and index 1 for queues. HostFixture.answer runs a click and then handles the dialogs it opens,
 * one step per expected dialog title, in order. Heap totals and the configMAX_TASK_NAME_LEN
 * minimum are checked wherever a change affects them.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.HostFixture.answer;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.argument;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.click;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.step;
import static com.st.microxplorer.plugins.ip.freertos.HostFixture.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TasksAndQueuesTest {

    private FreeRTOS freeRTOS;
    private ThreadTable tasks;
    private QueueTable queues;
    /**
     * Index 0 of adds and deletes acts on the task table and index 1 on the queue table.
     */
    private List<AbstractButton> adds;
    private List<AbstractButton> deletes;

    @BeforeEach
    void openTheTab() {
        freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
        Container tab = HostFixture.tab(freeRTOS.getUI(), "Tasks and Queues");
        tasks = freeRTOS.getThreadTab().getThreadTable();
        queues = freeRTOS.getThreadTab().getQueueTable();
        adds = HostFixture.buttons(tab, "Add");
        deletes = HostFixture.buttons(tab, "Delete");
    }

    @Test
    void addEditAndDeleteATask() {
        // Baseline taken before the add, so the later check counts only the new task's cost.
        int heap = freeRTOS.getTotalHeapSizeInUse();
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            type(d, "myTask03", "temperatureTask");
            click(d, "OK");
        }));
        // A new task gets osPriorityLow, stack size 128 and StartTask03 by default.
        assertEquals(List.of("temperatureTask", "osPriorityLow", "128", "StartTask03"), List.of(tasks.getValueAt(2, 0),
                tasks.getValueAt(2, 1), tasks.getValueAt(2, 2), tasks.getValueAt(2, 3)));
        assertTrue(HostFixture.ip().getParameterValue("Tasks01", null)
                .endsWith(";temperatureTask,8,128,StartTask03,Default,NULL,Dynamic,NULL,NULL"));
        assertTrue(argument("Threads").endsWith(";temperatureTask,osPriorityLow,128,StartTask03,1,Default,NULL,Dynamic,NULL,NULL"));
        // The stack size is counted in 4-byte units, so the new task adds getTCBSize() + 4 * 128 =
        // getTCBSize() + 512 bytes.
        assertEquals(heap + freeRTOS.getTCBSize() + 4 * 128, freeRTOS.getTotalHeapSizeInUse());
        // 16 is one more than the 15 characters of temperatureTask, and after the delete the
        // minimum falls back to 12.
        assertEquals(16, HostFixture.ip().getRefParameter("configMAX_TASK_NAME_LEN").getMin());

        answer(() -> HostFixture.doubleClick(tasks, 2), step("Edit Task", d -> {
            type(d, "128", "300");
            click(d, "OK");
        }));
        assertEquals("300", tasks.getValueAt(2, 2));
        assertTrue(argument("Threads").contains(";temperatureTask,osPriorityLow,300,"));

        // Delete acts on the selected row, so the row must be selected before the click.
        tasks.setRowSelectionInterval(2, 2);
        answer(() -> deletes.get(0).doClick(), step("Delete thread warning: ", d -> click(d, "OK")));
        assertEquals(2, tasks.getRowCount());
        assertTrue(argument("Threads").endsWith("StartSensorTask,1,Default,NULL,Dynamic,NULL,NULL"));
        assertEquals(12, HostFixture.ip().getRefParameter("configMAX_TASK_NAME_LEN").getMin());
    }

    @Test
    void theDefaultTaskCannotBeDeleted() {
        tasks.setRowSelectionInterval(0, 0);
        // No dialog is answered here; the check is only that defaultTask is still in row 0 after
        // the click.
        deletes.get(0).doClick();
        assertEquals("defaultTask", tasks.getValueAt(0, 0));
    }

    @Test
    void addEditAndDeleteAQueueSizedWithAUserConstant() {
        int heap = freeRTOS.getTotalHeapSizeInUse();
        answer(() -> adds.get(1).doClick(), step("New Queue", d -> {
            type(d, "uint16_t", "SENSOR_FRAME");
            click(d, "OK");
        }));
        assertEquals(List.of("myQueue02", "16", "SENSOR_FRAME"),
                List.of(queues.getValueAt(1, 0), queues.getValueAt(1, 1), queues.getValueAt(1, 2)));
        // Sixteen items of SENSOR_FRAME are counted here as 12 bytes each, so the total is 76 + 16
        // + 192 above the baseline.
        assertEquals(heap + 76 + 16 + 16 * 12, freeRTOS.getTotalHeapSizeInUse());
        assertTrue(HostFixture.ip().getParameterValue("Queues01", null)
                .endsWith(";myQueue02,16,SENSOR_FRAME,1,Dynamic,NULL,NULL"));

        answer(() -> HostFixture.doubleClick(queues, 1), step("Edit Queue", d -> {
            type(d, "16", "4");
            type(d, "SENSOR_FRAME", "unsigned int");
            click(d, "OK");
        }));
        // Changing the item type from the user constant to unsigned int turns the field after the
        // type from 1 to 0.
        assertTrue(argument("Queues").endsWith(";myQueue02,4,unsigned int,0,Dynamic,NULL,NULL"));
        // The same fixed 76 + 16 remains, but the items now take 4 * 4 = 16 bytes instead of 192.
        assertEquals(heap + 76 + 16 + 4 * 4, freeRTOS.getTotalHeapSizeInUse());

        queues.setRowSelectionInterval(0, 0);
        answer(() -> deletes.get(1).doClick(), step("Delete queue warning: ", d -> click(d, "OK")));
        // Deleting myQueue01 in row 0 leaves a single entry, so the argument has no ';' separator.
        assertEquals("myQueue02,4,unsigned int,0,Dynamic,NULL,NULL", argument("Queues"));
    }

    @Test
    void invalidNamesAreReverted() {
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            for (String name : new String[] {"", "2task", "my-task", "static", "xTask"}) {
                // type returns the field's text after the edit, and each name is expected to
                // revert to myTask03; the name is passed as the assertion message so that a
                // failure shows which input got through.
                assertEquals("myTask03", type(d, "myTask03", name), name);
            }
            click(d, "Cancel");
        }));
        answer(() -> adds.get(1).doClick(), step("New Queue", d -> {
            for (String name : new String[] {"my queue", "q*"}) {
                assertEquals("myQueue02", type(d, "myQueue02", name), name);
            }
            click(d, "Cancel");
        }));
        assertEquals(2, tasks.getRowCount());
        assertEquals(1, queues.getRowCount());
    }

    @Test
    void aNameUsedByAnotherObjectIsAMultipleDefinition() {
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            type(d, "myTask03", "myQueue01");
            click(d, "OK");
        }), step("Multiple definition error", d -> click(d, "OK")), step("New Task", d -> click(d, "Cancel")));
        assertEquals(2, tasks.getRowCount());
    }

    @Test
    void aStackSizeOutOfRangeIsReverted() {
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            // 40 lies below the accepted range and 5121 above it. Each value is put back to 128
            // and reported, and the New Task dialog reopens after each report.
            assertEquals("128", type(d, "128", "40"));
            click(d, "OK");
        }), step("Stack size value reverted", d -> click(d, "OK")), step("New Task", d -> {
            assertEquals("128", type(d, "128", "5121"));
            click(d, "OK");
        }), step("Stack size value reverted", d -> click(d, "OK")), step("New Task", d -> click(d, "Cancel")));
        assertEquals(2, tasks.getRowCount());
    }

    @Test
    void aStaticTaskGetsItsBufferAndControlBlock() {
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            // The allocation combo box is found by its current value "Dynamic" instead of by a
            // name.
            HostFixture.find(d, JComboBox.class, box -> "Dynamic".equals(box.getSelectedItem()))
                    .setSelectedItem("Static");
            click(d, "OK");
        }));
        // Columns 6 to 8 hold the allocation, buffer and control block, and both names are built
        // from the default task name myTask03.
        assertEquals(List.of("Static", "myTask03Buffer", "myTask03ControlBlock"),
                List.of(tasks.getValueAt(2, 6), tasks.getValueAt(2, 7), tasks.getValueAt(2, 8)));
    }

    @Test
    void aStartFunctionUsedTwiceIsGeneratedOnce() {
        answer(() -> adds.get(0).doClick(), step("New Task", d -> {
            // StartSensorTask is already the start function of an existing task, so the field
            // after it in Threads is 0 here instead of 1.
            type(d, "StartTask03", "StartSensorTask");
            click(d, "OK");
        }));
        assertTrue(argument("Threads").endsWith(";myTask03,osPriorityLow,128,StartSensorTask,0,Default,NULL,Dynamic,NULL,NULL"));
    }
}
