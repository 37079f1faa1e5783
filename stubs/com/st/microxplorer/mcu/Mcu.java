// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the MCU of the project.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Mcu {

    private final String family;
    private final int ram;
    private final List<Context> contexts = new ArrayList<>();
    private final List<IP> inUseIPs = new ArrayList<>();
    private final Parser parser = new Parser();

    /**
     * @param ram size of the RAM in KB
     */
    public Mcu(String family, int ram) {
        this.family = family;
        this.ram = ram;
    }

    public String getFamily() {
        return family;
    }

    public int getRam() {
        return ram;
    }

    public List<Context> getContexts() {
        return contexts;
    }

    public List<IP> getInUseIPs() {
        return inUseIPs;
    }

    public Parser getParser() {
        return parser;
    }
}
