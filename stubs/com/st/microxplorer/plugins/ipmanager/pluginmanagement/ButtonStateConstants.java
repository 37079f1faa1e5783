// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's button states (none used here).
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {
}
