// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a mode of a middleware.
package com.st.microxplorer.mcu;

public class Mode {

    private final String name;

    public Mode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
