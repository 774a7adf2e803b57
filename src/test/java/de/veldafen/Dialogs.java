package de.veldafen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the program's modal dialogs the way a user would: a file chooser gets a file, a message
 * or question gets a button.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /** Waits for a file chooser, selects the file (and the filter of that name, if given) and approves. */
    public static void chooseFile(File file, String filter) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters()) {
                if (f.getDescription().equals(filter)) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Waits for a message or question, answers it with the option given and returns its text. */
    public static String answer(int option) throws Exception {
        JOptionPane pane = find(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        return String.valueOf(pane.getMessage());
    }

    /** Waits up to 60 s for a shown component of the type. */
    public static <T> T find(Class<T> type) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(type, window) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    public static <T> T find(Class<T> type, Container container) {
        for (Component c : container.getComponents()) {
            // the exact class: a progress monitor's pane is no message
            T found = c.getClass() == type ? type.cast(c) : c instanceof Container ? find(type, (Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
