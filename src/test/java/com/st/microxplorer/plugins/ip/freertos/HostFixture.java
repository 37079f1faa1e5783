package com.st.microxplorer.plugins.ip.freertos;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Middleware;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the host for the tests: loads a .ioc through the start's own setup, and answers modal dialogs.
 */
final class HostFixture {

    static final String EXAMPLE_IOC = "stubs/example.ioc";

    private HostFixture() {
    }

    /**
     * Writes a .ioc of an STM32F4 using FREERTOS in the given mode, with the given FREERTOS lines.
     */
    static String ioc(Path dir, String mode, String... freertosLines) {
        // The mode goes both into the virtual pin name and into its Mode value, and every extra
        // line gets the "FREERTOS." prefix.
        List<String> lines = new ArrayList<>(Arrays.asList("Mcu.Family=STM32F4", "Mcu.UserName=STM32F407VGTx",
                "Mcu.IPNb=1", "Mcu.IP0=FREERTOS", "Mcu.PinsNb=1", "Mcu.Pin0=VP_FREERTOS_VS_" + mode,
                "VP_FREERTOS_VS_" + mode + ".Mode=" + mode));
        for (String line : freertosLines) {
            lines.add("FREERTOS." + line);
        }
        try {
            // The file is always test.ioc, so a second call with the same directory overwrites the
            // first file.
            Path file = dir.resolve("test.ioc");
            Files.write(file, lines);
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the .ioc with a host window, as the start does. */
    static FreeRTOS load(String iocPath) {
        // Each load gets a new host JFrame, which is never shown.
        return (FreeRTOS) MicroXplorer.load(iocPath, new JFrame());
    }

    static Middleware ip() {
        return MicroXplorer.middleware();
    }

    static String argument(String name) {
        for (RefConfigFile file : ip().getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                if (argument.getName().equals(name)) {
                    return argument.getArgumentValue();
                }
            }
        }
        // A missing argument throws rather than returning null, so the test fails right at the
        // lookup.
        throw new IllegalArgumentException(name);
    }

    /** One answer to a modal dialog: what to do in the dialog with the given title. */
    record Step(String title, Consumer<Dialog> answer) {
    }

    static Step step(String title, Consumer<Dialog> answer) {
        return new Step(title, answer);
    }

    /**
     * Runs the action, which opens modal dialogs, and answers them in turn on the event thread.
     */
    static void answer(Runnable action, Step... steps) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The answers run on a pool thread, because the action blocks the calling thread while its
        // modal dialog is open.
        CompletableFuture<Void> answered = CompletableFuture.runAsync(() -> {
            for (int i = 0; i < steps.length; i++) {
                Step step = steps[i];
                Dialog dialog = waitFor(step.title());
                // The answer runs on the event thread, where Swing components must be used.
                SwingUtilities.invokeLater(() -> {
                    try {
                        step.answer().accept(dialog);
                    } catch (Throwable e) {
                        // Only the first failure is kept. Disposing the dialog lets the blocked
                        // action return.
                        failure.compareAndSet(null, e);
                        dialog.dispose();
                    }
                });
                // When the next step has the same title, this waits until the dialog closes;
                // otherwise waitFor would return this same dialog again.
                while (i + 1 < steps.length && steps[i + 1].title().equals(step.title()) && dialog.isShowing()) {
                    pause();
                }
            }
        });
        action.run();
        // Bounded at 20 s, the same as waitFor's 400 tries of 50 ms.
        answered.orTimeout(20, TimeUnit.SECONDS).join();
        if (failure.get() != null) {
            // A failure inside an answer is rethrown here on the test thread.
            throw new AssertionError(failure.get());
        }
    }

    /** Gives the field a new text and checks it as when the field loses the focus. */
    static String type(Container dialog, String oldText, String newText) {
        // The field is found by its current text; if none matches, find returns null and setText
        // throws.
        JTextComponent field = find(dialog, JTextComponent.class, f -> oldText.equals(f.getText()));
        field.setText(newText);
        // A formatted field commits its edit, and other fields run their input verifier, as on
        // focus loss.
        if (field instanceof JFormattedTextField) {
            try {
                ((JFormattedTextField) field).commitEdit();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        } else {
            field.getInputVerifier().verify(field);
        }
        return field.getText();
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static Dialog waitFor(String title) {
        // 400 tries of 50 ms give up after about 20 s.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            pause();
        }
        throw new IllegalStateException("No dialog " + title);
    }

    /** The content of the panel's tab with the given title. */
    static Container tab(Component panel, String title) {
        // The first JTabbedPane found depth-first is taken as the panel's tabs.
        JTabbedPane tabs = find((Container) panel, JTabbedPane.class, t -> true);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    /** The buttons with the given text in the container, in order. */
    static List<AbstractButton> buttons(Container container, String text) {
        List<AbstractButton> buttons = new ArrayList<>();
        // Search is depth-first in component order, so the index into the result matches the
        // layout order. Buttons are not searched inside.
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                buttons.add((AbstractButton) component);
            } else if (component instanceof Container) {
                buttons.addAll(buttons((Container) component, text));
            }
        }
        return buttons;
    }

    /** Changes a parameter in the Config parameters sheet, as the user's edit does. */
    static void setParameter(Component panel, String name, String label) {
        PropertySheetPanel sheet = find(tab(panel, "Config parameters"), PropertySheetPanel.class, p -> true);
        for (Property property : sheet.getProperties()) {
            // Every property with the name is set. If no property matches, nothing happens and no
            // error is raised.
            if (property.getName().equals(name)) {
                property.setValue(label);
            }
        }
    }

    /** Selects the tab with the given title, as the user's click does. */
    static void select(Component panel, String title) {
        JTabbedPane tabs = find((Container) panel, JTabbedPane.class, t -> true);
        tabs.setSelectedIndex(tabs.indexOfTab(title));
    }

    /** Double-clicks the row of the table, as the user does to edit it. */
    static void doubleClick(JTable table, int row) {
        table.setRowSelectionInterval(row, row);
        // A click count of 2 at x 5 and 2 pixels below the top of the row, in column 0, counts as
        // a double click there.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.nanoTime(), 0, 5,
                table.getCellRect(row, 0, true).y + 2, 2, false, MouseEvent.BUTTON1));
    }

    /** Clicks the button with the given text in the container. */
    static void click(Container container, String text) {
        find(container, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    /**
     * Depth-first search; returns the first match, or null when there is none.
     */
    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
