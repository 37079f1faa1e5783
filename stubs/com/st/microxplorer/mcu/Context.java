// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a core context of the MCU.
package com.st.microxplorer.mcu;

public class Context {

    private final String name;

    public Context(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
