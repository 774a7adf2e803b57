/*
 * Drives the preference export, deletion and import through their dialogs on the event thread. The
 * test thread answers each file chooser and message through the Dialogs helper. A value written
 * first must appear in the exported XML, be gone after the deletion and come back after the import
 * from the same file.
 */
package de.veldafen.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.veldafen.Dialogs;
import de.veldafen.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools → export, delete and import the preferences through an XML file.
 */
public class PreferencesHandlerTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
    }

    @Test
    public void exportDeleteAndImportThePreferences() throws Exception {
        PreferencesHandler handler = GlobalHandler.getPreferencesHandler();
        handler.setStringPreference("exportFilePath", "/data/");
        // A real temporary file, so the export writes to it and the import reads the same bytes
        // back.
        File file = File.createTempFile("veldafen-prefs", ".xml");
        // FutureTask carries the method's boolean result back from the event thread. invokeLater
        // is used because the call blocks there in a file chooser until the test thread picks the
        // file.
        FutureTask<Boolean> export = new FutureTask<Boolean>(() -> handler.exportPrefences(null));
        SwingUtilities.invokeLater(export);
        Dialogs.chooseFile(file, null);
        assertTrue(export.get());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<entry key=\"exportFilePath\" value=\"/data/\"/>"));

        SwingUtilities.invokeLater(() -> handler.removePreferences(null));
        // Deletion shows two dialogs in turn, a question and then a success message; each answer
        // returns the text shown, which is compared with the bundle text.
        assertEquals(GlobalHandler.getLanguageHandler().getValue("configuration.deleteprefs"), Dialogs.answer(JOptionPane.OK_OPTION));
        assertEquals(GlobalHandler.getLanguageHandler().getValue("configuration.deleteprefssuccess"), Dialogs.answer(JOptionPane.OK_OPTION));
        // Reads the backing Preferences node directly, so the check does not go through the
        // handler.
        assertNull(Preferences.userNodeForPackage(GlobalHandler.class).get("exportFilePath", null));

        FutureTask<Boolean> read = new FutureTask<Boolean>(() -> handler.importPrefences(null));
        SwingUtilities.invokeLater(read);
        Dialogs.chooseFile(file, null);
        // The success message is shown before importPrefences returns, so it has to be answered
        // before read.get() can finish.
        assertEquals(GlobalHandler.getLanguageHandler().getValue("configuration.importprefssucces"), Dialogs.answer(JOptionPane.OK_OPTION));
        assertTrue(read.get());
        assertEquals("/data/", Preferences.userNodeForPackage(GlobalHandler.class).get("exportFilePath", null));
    }
}
