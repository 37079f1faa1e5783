// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's icons, drawn as plain discs.
package com.st.microxplorer.customgui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
    ConfigOK(new Color(0, 160, 0)),
    ConfigIssue(new Color(210, 0, 0)),
    ProductIcon(new Color(3, 35, 78));

    private final Color color;

    IconsList(Color color) {
        this.color = color;
    }

    public Image getImage(int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(1, 1, size - 2, size - 2);
        g.dispose();
        return image;
    }

    public Icon getIcon(int size) {
        return new ImageIcon(getImage(size), name());
    }
}
