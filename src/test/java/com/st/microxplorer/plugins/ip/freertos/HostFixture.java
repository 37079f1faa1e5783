package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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
        List<String> lines = new ArrayList<>(Arrays.asList("Mcu.Family=STM32F4", "Mcu.UserName=STM32F407VGTx",
                "Mcu.IPNb=1", "Mcu.IP0=FREERTOS", "Mcu.PinsNb=1", "Mcu.Pin0=VP_FREERTOS_VS_" + mode,
                "VP_FREERTOS_VS_" + mode + ".Mode=" + mode));
        for (String line : freertosLines) {
            lines.add("FREERTOS." + line);
        }
        try {
            Path file = dir.resolve("test.ioc");
            Files.write(file, lines);
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the .ioc with a host window, as the start does. */
    static FreeRTOS load(String iocPath) {
        return (FreeRTOS) MicroXplorer.load(iocPath, new JFrame());
    }

    static Middleware ip() {
        return (Middleware) MxSystem.getMxMcu().getInUseIPs().stream()
                .filter(ip -> "FREERTOS".equals(ip.getName())).findFirst().orElseThrow();
    }

    static String argument(String name) {
        for (RefConfigFile file : ip().getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                if (argument.getName().equals(name)) {
                    return argument.getArgumentValue();
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Runs the action that opens a modal dialog, and answers the dialog with the given title on the event thread.
     */
    static void answer(Runnable action, String title, Consumer<Dialog> answer) {
        CompletableFuture<Void> answered = CompletableFuture.runAsync(() -> {
            Dialog dialog = waitFor(title);
            try {
                SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        action.run();
        answered.orTimeout(20, TimeUnit.SECONDS).join();
    }

    private static Dialog waitFor(String title) {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new IllegalStateException("No dialog " + title);
    }

    /** Clicks the button with the given text in the container. */
    static void click(Container container, String text) {
        find(container, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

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
