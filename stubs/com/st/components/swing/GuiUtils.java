// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): shows the host's option dialogs.
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class GuiUtils {

    private GuiUtils() {
    }

    /**
     * Shows a modal option dialog and returns the option chosen by the user.
     */
    public static int showOptionDialog(Component parent, String msg, String title, int optionType, int messageType,
            Image icon) {
        return JOptionPane.showOptionDialog(parent, msg, title, optionType, messageType,
                icon == null ? null : new ImageIcon(icon), null, null);
    }
}
