// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a named semaphore of the code generator.
package com.st.microxplorer.util;

public class MXSemaphore {

    private final String name;

    public MXSemaphore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
