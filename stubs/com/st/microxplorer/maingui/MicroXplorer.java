// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the host's main frame, and the start that
// plays the host's part: it loads a .ioc file, creates the FREERTOS plug-in with its IP and shows its panel.
package com.st.microxplorer.maingui;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.util.UserConstant;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class MicroXplorer {

    /** The middleware whose plug-in the start shows. */
    public static final String MIDDLEWARE = "FREERTOS";

    private static final String DISABLE = "Disable";

    private static final MicroXplorer FRAME = new MicroXplorer();

    /** The modes of the middleware, read from its description. */
    private static final List<String> MODES = new ArrayList<>();

    private final MainPanel mainPanel = new MainPanel();

    private MicroXplorer() {
    }

    public static MicroXplorer getIMainFrame() {
        return FRAME;
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Reads the .ioc file and the IP descriptions, builds the project, creates the plug-in with its IP,
     * then calls onEnable() and setConfigurationState().
     */
    public static IPUIPlugin load(String iocPath, Window window) {
        Properties ioc = new Properties();
        Map<String, String> db = new LinkedHashMap<>();
        try (Reader reader = Files.newBufferedReader(Paths.get(iocPath), StandardCharsets.ISO_8859_1);
                BufferedReader dbReader = new BufferedReader(new InputStreamReader(
                        MicroXplorer.class.getResourceAsStream("/db/" + MIDDLEWARE + ".txt"), StandardCharsets.UTF_8))) {
            ioc.load(reader);
            for (String line : (Iterable<String>) dbReader.lines()::iterator) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    db.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        String family = ioc.getProperty("Mcu.Family", "");
        String ram = db.getOrDefault("Ram." + ioc.getProperty("Mcu.UserName"), db.getOrDefault("Ram." + family, "0"));
        Mcu mcu = new Mcu(family, Integer.parseInt(ram));
        for (int i = 0; i < Integer.parseInt(ioc.getProperty("Mcu.ContextNb", "0")); i++) {
            mcu.getContexts().add(new Context(ioc.getProperty("Mcu.Context" + i)));
        }
        UserConstant userConstant = new UserConstant();
        for (String constant : ioc.getProperty("Mcu.UserConstants", "").split(";")) {
            if (constant.contains(",")) {
                userConstant.setConstant(constant.substring(0, constant.indexOf(',')),
                        constant.substring(constant.indexOf(',') + 1));
            }
        }
        MxSystem.getMxSystem().load(ioc, mcu, db.get("DataBaseVersion"), userConstant);

        List<String> middlewares = Arrays.asList(db.get("Middlewares").split(","));
        for (int i = 0; i < Integer.parseInt(ioc.getProperty("Mcu.IPNb", "0")); i++) {
            String name = ioc.getProperty("Mcu.IP" + i);
            IP ip = middlewares.contains(name) ? new Middleware(name, name) : new IP(name, name);
            for (String key : ioc.stringPropertyNames()) {
                if (key.startsWith(name + ".") && !key.equals(name + ".IPParameters")) {
                    ip.setParameterValue(key.substring(name.length() + 1), ioc.getProperty(key));
                }
            }
            mcu.getInUseIPs().add(ip);
        }
        if (middleware() == null) {
            mcu.getInUseIPs().add(new Middleware(MIDDLEWARE, MIDDLEWARE));
        }
        Middleware ip = middleware();
        describe(ip, db);
        for (int i = 0; i < Integer.parseInt(ioc.getProperty("Mcu.PinsNb", "0")); i++) {
            String pin = ioc.getProperty("Mcu.Pin" + i, "");
            if (pin.startsWith("VP_" + MIDDLEWARE + "_VS_")) {
                ip.setMode(new Mode(ioc.getProperty(pin + ".Mode", pin.substring(("VP_" + MIDDLEWARE + "_VS_").length()))));
            }
        }

        PluginManage.register("Project Manager",
                (task, argument) -> task == 11 ? ioc.getProperty("ProjectManager.TargetToolchain", "") : null);

        IPUIPlugin plugin;
        try {
            plugin = (IPUIPlugin) Class.forName(db.get(MIDDLEWARE + ".Plugin")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.init(ip, mcu, window);
        if (!ip.getModesSet().isEmpty()) {
            ip.setLoadConfig(true);
            plugin.onEnable();
            ip.setLoadConfig(false);
        }
        plugin.setConfigurationState();
        return plugin;
    }

    /**
     * @return the middleware of the loaded project whose plug-in the start shows, null before it is loaded
     */
    public static Middleware middleware() {
        return (Middleware) MxSystem.getMxMcu().getInUseIPs().stream()
                .filter(inUse -> MIDDLEWARE.equals(inUse.getName())).findFirst().orElse(null);
    }

    /**
     * Gives the middleware the parameters, shared components and generated files of its description.
     */
    private static void describe(Middleware ip, Map<String, String> db) {
        String prefix = MIDDLEWARE + ".";
        for (Map.Entry<String, String> entry : db.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix + "Param.")) {
                // default | min | max | value:label,... | tab (empty for a hidden parameter)
                String[] fields = entry.getValue().split("\\|", -1);
                Map<String, String> labels = new LinkedHashMap<>();
                for (String valueAndLabel : fields[3].split(",")) {
                    if (!valueAndLabel.isEmpty()) {
                        labels.put(valueAndLabel.substring(0, valueAndLabel.indexOf(':')),
                                valueAndLabel.substring(valueAndLabel.indexOf(':') + 1));
                    }
                }
                ip.addRefParameter(new RefParameter(key.substring((prefix + "Param.").length()), fields[0],
                        fields[1].isEmpty() ? 0 : Double.parseDouble(fields[1]),
                        fields[2].isEmpty() ? Integer.MAX_VALUE : Double.parseDouble(fields[2]), labels, fields[4]));
            } else if (key.startsWith(prefix + "ConfigFile.")) {
                RefConfigFile file = new RefConfigFile(key.substring((prefix + "ConfigFile.").length()));
                for (String argument : entry.getValue().split(",")) {
                    file.getArguments().add(new Argument(argument));
                }
                ip.getListOfRefConfigFiles().add(file);
            } else if (key.equals(prefix + "Modes")) {
                MODES.clear();
                MODES.addAll(Arrays.asList(entry.getValue().split(",")));
            } else if (key.equals(prefix + "SharedComponents")) {
                ip.getSharedComponents().addAll(Arrays.asList(entry.getValue().split(",")));
            }
        }
    }

    /**
     * @return what the host saves and generates for the plug-in's middleware
     */
    public static String report(IPUIPlugin plugin, Middleware ip) {
        StringBuilder report = new StringBuilder();
        Map<String, String> values = new TreeMap<>(ip.getModesSet().isEmpty() ? Map.of() : ip.getValuesToSave());
        report.append(MIDDLEWARE + ".IPParameters=" + String.join(",", values.keySet()) + "\n");
        values.forEach((key, value) -> report.append(MIDDLEWARE + "." + key + "=" + value + "\n"));
        for (RefConfigFile file : ip.getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                report.append(file.getName() + "." + argument.getName() + "=" + argument.getArgumentValue() + "\n");
            }
        }
        report.append("Configuration state: " + plugin.getConfigurationState() + "\n");
        report.append("Dependencies: " + (ip.getModesSet().isEmpty() ? List.of() : plugin.getDependencyList()) + "\n");
        report.append("Semaphores: " + MxSystem.getMxMcu().getParser().getSemaphores().keySet() + "\n");
        return report.toString();
    }

    /**
     * Changes the middleware's mode as the host's mode panel does; the caller then rebuilds the panel of an
     * enabled middleware with getUI() and calls setConfigurationState().
     */
    public static void setMode(IPUIPlugin plugin, Middleware ip, String mode) {
        boolean wasDisabled = ip.getModesSet().isEmpty();
        if (DISABLE.equals(mode)) {
            plugin.onDisable();
            ip.setMode(null);
            ip.clearParameterValues();
        } else {
            ip.setMode(new Mode(mode));
            if (wasDisabled) {
                plugin.onEnable();
            }
        }
    }

    /**
     * Starts the host stand-in on a .ioc file: java MicroXplorer project.ioc
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("STM32CubeMX stand-in - " + MIDDLEWARE + " - " + args[0]);
            IPUIPlugin plugin = load(args[0], frame);
            Middleware ip = middleware();

            List<String> modes = new ArrayList<>(List.of(DISABLE));
            modes.addAll(MODES);
            JComboBox<String> modeBox = new JComboBox<>(modes.toArray(new String[0]));
            modeBox.setSelectedItem(ip.getModesSet().isEmpty() ? DISABLE : ip.getModesSet().get(0).toString());
            JLabel stateLabel = new JLabel("Configuration state: " + plugin.getConfigurationState());
            MxSystem.getMxSystem().addPropertyChangeListener(e -> stateLabel.setText(
                    "Configuration state: " + plugin.getConfigurationState()));
            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            modePanel.add(new JLabel(MIDDLEWARE + " Mode:"));
            modePanel.add(modeBox);
            modePanel.add(stateLabel);
            frame.add(modePanel, BorderLayout.NORTH);

            Component[] panel = {ip.getModesSet().isEmpty() ? new JPanel() : plugin.getUI()};
            frame.add(panel[0], BorderLayout.CENTER);
            modeBox.addActionListener(e -> {
                plugin.clearGraphicListeners(panel[0]);
                frame.remove(panel[0]);
                setMode(plugin, ip, (String) modeBox.getSelectedItem());
                panel[0] = ip.getModesSet().isEmpty() ? new JPanel() : plugin.getUI();
                plugin.setConfigurationState();
                stateLabel.setText("Configuration state: " + plugin.getConfigurationState());
                frame.add(panel[0], BorderLayout.CENTER);
                frame.revalidate();
                frame.repaint();
            });

            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    System.out.print(report(plugin, ip));
                    System.exit(0);
                }
            });
            frame.setSize(1100, 750);
            frame.setVisible(true);
        });
    }
}
