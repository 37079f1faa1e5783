// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the project's user constants.
package com.st.microxplorer.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserConstant {

    private final LinkedHashMap<String, String> constants = new LinkedHashMap<>();

    public void setConstant(String name, String value) {
        constants.put(name, value);
    }

    /**
     * Returns a copy of the constants whose name starts with the given prefix ("" for all).
     */
    public LinkedHashMap<String, String> getConstantsCopy(String prefix) {
        LinkedHashMap<String, String> copy = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : constants.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }
}
