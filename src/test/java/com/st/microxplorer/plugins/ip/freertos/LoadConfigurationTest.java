/*
 * Loads a CMSIS V1 .ioc with two tasks and a queue. It checks that the tables, the Threads and
 * Queues arguments and the configMAX_PRIORITIES minimum all follow from that file.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadConfigurationTest {

    @Test
    void onEnableFillsTheTablesAndArgumentsFromTheIoc(@TempDir Path dir) {
        // Stored priorities 0 and 1 are expected to read as osPriorityNormal and
        // osPriorityAboveNormal.
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.ioc(dir, "CMSIS_V1",
                "Tasks01=defaultTask,0,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL;"
                        + "sensorTask,1,256,StartSensorTask,Default,NULL,Dynamic,NULL,NULL",
                "Queues01=myQueue01,16,uint16_t,0,Dynamic,NULL,NULL"));

        TableModel threads = freeRTOS.getThreadTable().getModel();
        assertEquals(2, threads.getRowCount());
        assertEquals("sensorTask", threads.getValueAt(1, 0));
        assertEquals("osPriorityAboveNormal", threads.getValueAt(1, 1));
        assertEquals("256", threads.getValueAt(1, 2));
        assertEquals("myQueue01", freeRTOS.getQueueTable().getModel().getValueAt(0, 0));
        // Unlike the stored Tasks01 value, the Threads argument holds priority names and an extra
        // 1 after each function name.
        assertEquals("defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL,Dynamic,NULL,NULL;"
                + "sensorTask,osPriorityAboveNormal,256,StartSensorTask,1,Default,NULL,Dynamic,NULL,NULL",
                HostFixture.argument("Threads"));
        assertEquals("myQueue01,16,uint16_t,0,Dynamic,NULL,NULL", HostFixture.argument("Queues"));
        // CMSIS V1: configMAX_PRIORITIES must exceed the highest priority in use (osPriorityAboveNormal is 4)
        assertEquals(5, HostFixture.ip().getRefParameter("configMAX_PRIORITIES").getMin());
    }
}
