// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): a tab a plug-in adds to its panel.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import java.awt.Component;

public interface ParamTabInterface {

    Component getUI();

    String getTabTitle();

    int getTabIndex();

    void apply();

    void cancel();

    void save();

    void restore();
}
