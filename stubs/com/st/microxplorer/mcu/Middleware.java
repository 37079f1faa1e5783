// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a middleware IP with its modes and generated files.
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.RefConfigFile;

import java.util.ArrayList;
import java.util.List;

public class Middleware extends IP {

    /** The selected modes: empty when the middleware is disabled. */
    private final List<Mode> modesSet = new ArrayList<>();
    private final List<RefConfigFile> refConfigFiles = new ArrayList<>();
    private boolean loadConfig;

    public Middleware(String name, String instanceName) {
        super(name, instanceName);
    }

    public List<Mode> getModesSet() {
        return modesSet;
    }

    /**
     * Selects a mode, or none (disabled) when mode is null.
     */
    public void setMode(Mode mode) {
        modesSet.clear();
        if (mode != null) {
            modesSet.add(mode);
        }
    }

    /**
     * @return true while the configuration is being loaded from a .ioc file
     */
    public boolean isLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(boolean loadConfig) {
        this.loadConfig = loadConfig;
    }

    public List<RefConfigFile> getListOfRefConfigFiles() {
        return refConfigFiles;
    }
}
