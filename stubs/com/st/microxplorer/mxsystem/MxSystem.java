// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the project loaded in the host.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.util.UserConstant;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

public final class MxSystem {

    private static final MxSystem MX_SYSTEM = new MxSystem();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /** The lines of the project's .ioc file. */
    private Properties properties = new Properties();
    private Mcu mcu;
    private String mxDataBaseVersion = "";
    private UserConstant userConstant = new UserConstant();

    private MxSystem() {
    }

    public static MxSystem getMxSystem() {
        return MX_SYSTEM;
    }

    public static Mcu getMxMcu() {
        return MX_SYSTEM.mcu;
    }

    /**
     * Tells the host's listeners that the project changed.
     */
    public static void MxFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        MX_SYSTEM.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Sets up the project read from a .ioc file.
     */
    public void load(Properties ioc, Mcu projectMcu, String dataBaseVersion, UserConstant constants) {
        properties = ioc;
        mcu = projectMcu;
        mxDataBaseVersion = dataBaseVersion;
        userConstant = constants;
    }

    public String getProperty(String key, String def) {
        return properties.getProperty(key, def);
    }

    public Mcu getMcu() {
        return mcu;
    }

    public String getMxDataBaseVersion() {
        return mxDataBaseVersion;
    }

    public UserConstant getUserConstant() {
        return userConstant;
    }
}
