package de.veldafen.tools;

import de.veldafen.handler.GlobalHandler;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.logging.Level;

/**
 * Oeffnet Webseiten und Dateien (z.B. das Handbuch) im Browser bzw. Betrachter des Systems.
 */
public class BrowserControl {

    /**
     * Zeigt eine Adresse (http...) oder eine Datei an. Dateipfade duerfen mit Windows-Trennzeichen
     * geschrieben sein; sie werden relativ zum Arbeitsverzeichnis aufgeloest.
     *
     * @param url Adresse oder Dateipfad
     */
    public static void displayURL(String url) {
        try {
            URI uri;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                uri = new URI(url);
            } else {
                uri = new File(url.replace('\\', File.separatorChar)).getAbsoluteFile().toURI();
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
            } else {
                // Linux desktops without the AWT desktop support open it through xdg-open.
                new ProcessBuilder("xdg-open", uri.toString()).inheritIO().start();
            }
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
    }
}
