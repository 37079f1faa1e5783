// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the parameters of an IP, read from its description.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ParamManager {

    private final IP ip;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private List<Parameter> ipParameters = new ArrayList<>();
    private String configurationState = "NOT_USED";

    public ParamManager(IP ip) {
        this.ip = ip;
        updateIpParameters();
    }

    public IP getIp() {
        return ip;
    }

    public void updateIpParameters() {
        ipParameters = new ArrayList<>();
        for (RefParameter refParameter : ip.getRefParameters().values()) {
            ipParameters.add(new Parameter(this, refParameter.getName(), refParameter));
        }
    }

    public List<Parameter> getIpParameters() {
        return ipParameters;
    }

    /**
     * @return the parameter, one the IP description does not hold but the .ioc file sets, or null
     */
    public Parameter getParam(String name) {
        for (Parameter parameter : ipParameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return ip.getParameterValue(name, null) == null ? null : new Parameter(this, name, null);
    }

    /**
     * @return the tabs the visible parameters show in, in order
     */
    public List<String> getTabNames() {
        List<String> tabNames = new ArrayList<>();
        for (Parameter parameter : ipParameters) {
            String tab = parameter.getRefParameter().getTab();
            if (!tab.isEmpty() && !tabNames.contains(tab)) {
                tabNames.add(tab);
            }
        }
        return tabNames;
    }

    /**
     * The IP is not used while no mode of the middleware is selected.
     */
    public void setConfigurationState() {
        boolean used = !(ip instanceof Middleware) || !((Middleware) ip).getModesSet().isEmpty();
        configurationState = used ? "CONFIGURED" : "NOT_USED";
    }

    public String getConfigurationState() {
        return configurationState;
    }

    public List<String> fetchSharedComponentsDependency() {
        return new ArrayList<>(ip.getSharedComponents());
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    void fireParameterChange(String name, String oldValue, String newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }
}
