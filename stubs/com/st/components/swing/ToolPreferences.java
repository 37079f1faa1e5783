// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the tool's preferences, kept for the session.
package com.st.components.swing;

import java.util.HashMap;
import java.util.Map;

public final class ToolPreferences {

    private static final ToolPreferences ACCESSOR = new ToolPreferences();

    private final Map<String, String> values = new HashMap<>();

    public static ToolPreferences getPreferencesAccessor() {
        return ACCESSOR;
    }

    public String readString(String key, String def) {
        return values.getOrDefault(key, def);
    }

    public void writeString(String key, String value) {
        values.put(key, value);
    }
}
