// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the registry of the host's plug-ins.
package com.st.microxplorer.plugin;

import java.util.HashMap;
import java.util.Map;

public final class PluginManage {

    private static final Map<String, PluginView> PLUGINS = new HashMap<>();

    private PluginManage() {
    }

    public static void register(String name, PluginView plugin) {
        PLUGINS.put(name, plugin);
    }

    public static PluginView getPlugin(String name) {
        return PLUGINS.get(name);
    }
}
