// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a semaphore that is set.
package com.st.microxplorer.util;

public class SemaphoreTrue extends MXSemaphore {

    public SemaphoreTrue(String name) {
        super(name);
    }
}
