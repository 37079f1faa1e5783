// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the plug-in type the host loads for an IP.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

public abstract class IPUIPlugin {

    protected IP ip;
    protected Mcu mcu;
    /** The configuration state shown by the host. */
    protected String mState = "";
    private Window parent;

    /**
     * Hands the plug-in its IP, the MCU and the host's window.
     */
    public void init(IP pluginIp, Mcu pluginMcu, Window hostWindow) {
        ip = pluginIp;
        mcu = pluginMcu;
        parent = hostWindow;
    }

    public Window getParent() {
        return parent;
    }

    public String getConfigurationState() {
        return mState;
    }

    /**
     * Tells the host to show the configuration state again.
     */
    public void updateDiagram() {
        MxSystem.MxFirePropertyChange("ConfigurationState", null, mState);
    }

    public abstract void setConfigurationState();

    public abstract Component getUI();

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract List<String> getDependencyList();

    public abstract void clearGraphicListeners(Component ipPluginUI);
}
