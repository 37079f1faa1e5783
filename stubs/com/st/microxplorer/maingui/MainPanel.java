// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's main panel and its project state.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;

public class MainPanel {

    private static boolean ideMode = Boolean.getBoolean("ide.mode");

    private boolean modified;

    /**
     * The project counts as modified once a plug-in tells the host that something changed.
     */
    public MainPanel() {
        MxSystem.getMxSystem().addPropertyChangeListener(e -> {
            if ("EventGuiEditConstant".equals(e.getPropertyName())) {
                modified = true;
            }
        });
    }

    /**
     * @return true when the host runs inside STM32CubeIDE (system property ide.mode)
     */
    public static boolean isIdeMode() {
        return ideMode;
    }

    public boolean isModified() {
        return modified;
    }
}
