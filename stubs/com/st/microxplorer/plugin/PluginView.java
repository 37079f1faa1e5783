// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a plug-in view of the host.
package com.st.microxplorer.plugin;

public interface PluginView {

    /**
     * Runs one of the plug-in's specific tasks, given by its number, and returns its result.
     */
    Object getSpecificTask(int task, Object argument);
}
