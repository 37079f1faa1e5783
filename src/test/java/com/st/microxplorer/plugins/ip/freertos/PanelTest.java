/*
 * Loads the example .ioc and checks the tabs that getUI builds, in order. It also checks that each
 * object table holds, in its first rows, the objects the .ioc defines.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class PanelTest {

    /**
     * Titles are gathered in tab index order, so the assertion checks the order as well as the
     * names.
     */
    private static List<String> titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    @Test
    void getUiShowsTheParameterAndObjectTabsWithTheIocObjects() {
        FreeRTOS freeRTOS = HostFixture.load(HostFixture.EXAMPLE_IOC);
        RtosPanel panel = (RtosPanel) freeRTOS.getUI();
        JTabbedPane tabs = HostFixture.find(panel, JTabbedPane.class, t -> true);

        // The MPU Settings title starts with a space, and the whole list must match exactly.
        assertEquals(List.of("Config parameters", "User Constants", "Tasks and Queues", "Timers and Semaphores",
                "Mutexes", "Events", "FreeRTOS Heap Usage", " MPU Settings"), titles(tabs));
        // Tables are read through the tab getters, so the check also covers what those getters
        // return.
        assertEquals(List.of("defaultTask", "sensorTask"), List.of(
                freeRTOS.getThreadTab().getThreadTable().getValueAt(0, 0),
                freeRTOS.getThreadTab().getThreadTable().getValueAt(1, 0)));
        assertEquals("myQueue01", freeRTOS.getThreadTab().getQueueTable().getValueAt(0, 0));
        assertEquals("myTimer01", freeRTOS.getTimerSemaphoreTab().getTimerTable().getValueAt(0, 0));
        assertEquals("myBinarySem01", freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable().getValueAt(0, 0));
        assertEquals("myCountingSem01",
                freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable().getValueAt(0, 0));
        assertEquals("myMutex01", freeRTOS.getMutexesTab().getMutexTable().getValueAt(0, 0));
        assertEquals("myRecursiveMutex01", freeRTOS.getMutexesTab().getRecursiveMutexTable().getValueAt(0, 0));
        assertEquals("myEvent01", freeRTOS.getEventsTable().getValueAt(0, 0));
    }
}
