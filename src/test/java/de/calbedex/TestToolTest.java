package de.calbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.TestSupport;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test tool reads the current values of a WS 300-type station through the stand-in and
 * prints them decoded; Clear empties the window.
 */
public class TestToolTest {

    @BeforeClass
    public static void station() throws Exception {
        TestSupport.station(TestSupport.WS300, "ws300-replies.txt");
    }

    @Test
    public void readPrintsTheDecodedCurrentValuesAndClearEmptiesTheWindow() throws Exception {
        final JFrameTestTool frame = new JFrameTestTool();
        DeviceHandler.getInstance();
        SwingUtilities.invokeAndWait(() -> frame.readButton.doClick());
        for (int i = 0; i < 50 && !frame.getMessagePane().getText().contains("Forcast:"); i++) {
            Thread.sleep(100);
        }
        String text = frame.getMessagePane().getText();
        assertTrue(text, text.contains("device: Conrad WS 444 PC"));
        // FF F8 FD on the line is FF FC: -0.4 degrees
        assertTrue(text, text.contains("Outdoor temperature 1:\t-0.4 Celsius"));
        assertTrue(text, text.contains("Outdoor temperature KS:\t4.2 Celsius"));
        assertTrue(text, text.contains("Rain KS:\t\t1210 counts"));
        assertTrue(text, text.contains("Airpressure:\t\t998 hPa"));
        assertTrue(text, text.contains("rainy - rising - raining"));

        SwingUtilities.invokeAndWait(() -> frame.clearButton.doClick());
        assertEquals("", frame.getMessagePane().getText());
    }
}
