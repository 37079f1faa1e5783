// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's scroll pane.
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public STScrollPane(Component view) {
        super(view);
    }
}
