package de.veldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.handler.GlobalHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Console mode reads the station once without a display, stores the history records and
 * ends after 30 s.
 */
public class ConsoleModeTest {

    @BeforeClass
    public static void database() throws Exception {
        TestSupport.station(TestSupport.WS300, "ws300-replies.txt");
        GlobalHandler.getDeviceHandler();
        assertTrue(new DialogStartCreateDB(null).createDatabase());
        DatabaseUpdates.updateDatabase();
        // The preferences are written into the temporary root, which the child reads through
        // java.util.prefs.userRoot.
        GlobalHandler.getPreferencesHandler().writeAll();
    }

    @Test
    public void autoReadsTheStationOnceAndStoresItsRecords() throws Exception {
        // Under surefire the test class path is held in its own property; otherwise the JVM's
        // class path is used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = File.createTempFile("veldafen-auto", ".log");
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Djd2xx.device=" + TestSupport.WS300, "-Djd2xx.replies=stubs/ws300-replies.txt",
                "-cp", classPath, "de.veldafen.VeldaFen", "--auto");
        // With DISPLAY removed and headless set, the child cannot open a window.
        pb.environment().remove("DISPLAY");
        // stdout and stderr go to one log, which is printed as the message when a later assertion
        // fails.
        pb.redirectErrorStream(true).redirectOutput(log);
        long start = System.currentTimeMillis();
        Process process = pb.start();
        assertTrue(process.waitFor(90, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(output, 0, process.exitValue());
        // The run must last at least 30 s, the time console mode stays up before it ends.
        assertTrue(System.currentTimeMillis() - start >= 30000);
        assertTrue(output, output.contains("Lese Daten aus"));
        assertEquals(3, TestSupport.value(TestSupport.WS300, "select count(*) from outside_temp"), 0);
        assertEquals(4.2, TestSupport.value(TestSupport.WS300, "select max(weatherdata) from outside_temp"), 0.001);
        assertEquals(1210, TestSupport.value(TestSupport.WS300, "select max(raincounter) from rainfall"), 0);
    }
}
