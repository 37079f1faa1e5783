// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's colour chart.
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
    LightGray(new Color(0xB4, 0xB4, 0xB4));

    private final Color color;

    STGraphicChart(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
