// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the generic panel of an IP's parameters.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class MainPanel extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    protected JTabbedPane tabs;
    protected List<ParamTabInterface> addedTabs;
    protected ParamManager paramManager;
    protected IPUIPlugin pluginClass;
    protected IP ip;
    protected Window ownerWindow;
    protected List<Parameter> parameters;
    protected JPanel paramTab;
    protected UserConstantsTab constantTab;
    protected IpParametersView ipParametersView;
    protected List<IpParametersView> ipParametersTabs;

    /**
     * Sets the fields, creates the tabs, then keeps the selected tab in the preferences.
     */
    public MainPanel(IPUIPlugin pluginClass, ParamManager paramManager) {
        this.pluginClass = pluginClass;
        this.paramManager = paramManager;
        this.ip = paramManager.getIp();
        this.ownerWindow = pluginClass.getParent();
        this.ipParametersTabs = new ArrayList<>();
        createTabs();
        paramManager.addPropertyChangeListener(this);
        String key = "stm_microxplorer." + ip.getName().replaceAll("([A-Z])", "/$1") + " /Tab/Selected/Index";
        tabs.addChangeListener(e -> ToolPreferences.getPreferencesAccessor().writeString(key,
                Integer.toString(tabs.getSelectedIndex())));
    }

    public abstract void createTabs();

    /**
     * @return the host's controls above the tabs: "Reset Configuration"
     */
    public Component createControlPanel() {
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton resetButton = new JButton("Reset Configuration");
        resetButton.addActionListener(e -> resetConfiguration());
        controlPanel.add(resetButton);
        return controlPanel;
    }

    /**
     * Sets the visible parameters back to their defaults and restores every added tab.
     */
    public void resetConfiguration() {
        for (Parameter parameter : paramManager.getIpParameters()) {
            if (!parameter.getRefParameter().getTab().isEmpty()) {
                parameter.setCurrentValue(parameter.getRefParameter().getDefaultValue());
            }
        }
        for (IpParametersView view : ipParametersTabs) {
            view.rebuild();
        }
        if (addedTabs != null) {
            for (ParamTabInterface tab : addedTabs) {
                tab.restore();
            }
        }
        pluginClass.setConfigurationState();
        pluginClass.updateDiagram();
    }

    public void updateMinimumSize(Component parent, Component child) {
        Dimension parentSize = parent.getMinimumSize();
        Dimension childSize = child.getMinimumSize();
        parent.setMinimumSize(new Dimension(Math.max(parentSize.width, childSize.width),
                Math.max(parentSize.height, childSize.height)));
    }

    /**
     * Shows on each tab of parameters whether all its values are in range.
     */
    public void updateTabIcons() {
        for (int i = 0; i < ipParametersTabs.size(); i++) {
            boolean ok = true;
            for (Parameter parameter : paramManager.getIpParameters()) {
                if (ipParametersTabs.get(i).getTabName().equals(parameter.getRefParameter().getTab())) {
                    ok &= parameter.isInRange(parameter.getCurrentValue());
                }
            }
            tabs.setIconAt(i, (ok ? IconsList.ConfigOK : IconsList.ConfigIssue).getIcon(STGuiConst.resizeInt(16)));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        updateTabIcons();
    }
}
