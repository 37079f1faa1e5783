// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a code-generation argument.
package com.st.microxplorer.codegenerator;

public class Argument {

    private final String name;
    private String argumentValue = "";

    public Argument(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getArgumentValue() {
        return argumentValue;
    }

    public void setArgumentValue(String argumentValue) {
        this.argumentValue = argumentValue;
    }
}
