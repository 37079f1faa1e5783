// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the code generator's parser and its semaphores.
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.MXSemaphore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parser {

    private final Map<String, MXSemaphore> semaphores = new LinkedHashMap<>();

    public MXSemaphore addSemaphore(String name, MXSemaphore semaphore) {
        semaphores.put(name, semaphore);
        return semaphore;
    }

    public MXSemaphore removeSemaphore(String name) {
        return semaphores.remove(name);
    }

    public Map<String, MXSemaphore> getSemaphores() {
        return semaphores;
    }
}
