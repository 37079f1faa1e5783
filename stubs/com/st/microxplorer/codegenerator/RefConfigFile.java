// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a generated file and its arguments.
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

public class RefConfigFile {

    private final String name;
    private final List<Argument> arguments = new ArrayList<>();

    public RefConfigFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Argument> getArguments() {
        return arguments;
    }
}
