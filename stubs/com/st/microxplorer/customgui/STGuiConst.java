// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): scales sizes to the screen resolution.
package com.st.microxplorer.customgui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class STGuiConst {

    private STGuiConst() {
    }

    /**
     * Scales a size given for a 96 dpi screen to the current screen.
     */
    public static int resizeInt(double size) {
        int dpi = GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
        return (int) Math.round(size * Math.max(dpi, 96) / 96.0);
    }
}
