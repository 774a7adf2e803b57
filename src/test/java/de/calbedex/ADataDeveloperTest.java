/*
 * Feeds hand-built byte frames to WS500USBDataDeveloper and checks what comes back. Unescaping and
 * the forecast return their results directly. Decoding a current-values frame is checked only
 * through the text it writes into the JFrameTestTool's message pane, so the frame and the
 * developer fields must stay paired.
 */
package de.calbedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.usb.IllegalDataLengthException;

import org.junit.Test;

/**
 * The rules the test tool rests on: unescaping of F8 sequences, the WS 500 current-values layout
 * and the forecast byte.
 */
public class ADataDeveloperTest {

    private final JFrameTestTool frame = new JFrameTestTool();
    /**
     * The developer is built on this frame and prints into its message pane, which the decoding
     * test reads back.
     */
    private final WS500USBDataDeveloper developer = new WS500USBDataDeveloper(frame);

    /**
     * Parses hex pairs separated by single spaces. The cast keeps the low eight bits, so "FE"
     * becomes -2. Two spaces in a row give an empty part and a NumberFormatException.
     */
    private static byte[] bytes(String hex) {
        String[] parts = hex.trim().split(" ");
        byte[] data = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            data[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return data;
    }

    @Test
    public void f8SequencesAreUnescaped() {
        // Each F8 pair collapses into one byte, so ten bytes in come out as seven. A frame without
        // F8 comes back unchanged.
        assertArrayEquals(bytes("FE 33 FC FE F8 10 FC"), developer.bereinigeStartStopZeichen(bytes("FE 33 F8 FD F8 FF F8 F9 10 FC")));
        assertArrayEquals(bytes("FE 34 13 FC"), developer.bereinigeStartStopZeichen(bytes("FE 34 13 FC")));
    }

    @Test
    public void ws500CurrentValuesAreDecoded() throws Exception {
        // The frame holds an F8 pair, so it is unescaped first and the decoder sees the cleaned
        // bytes.
        developer.developCurrentRecord(developer.bereinigeStartStopZeichen(bytes(
                "FE 33 FF F8 FD 58 00 7D 3D 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 57 4C 01 9C 00 24 2D 01 01 38 00 D5 2D 03 F5 11 FC")));
        // The labels are matched with their exact tabs and spacing, so any change to the printed
        // layout fails these checks.
        String text = frame.getMessagePane().getText();
        assertTrue(text, text.contains("Outdoor temperature 1:\t-0.4 Celsius"));
        assertTrue(text, text.contains("Outdoor humidity 2:\t61 %rH"));
        assertTrue(text, text.contains("Winddirection KS:\t225 degree"));
        assertTrue(text, text.contains("Windfluctuation KS:\t+/-22.5 degree"));
        assertTrue(text, text.contains("Sunshine duration KS:\t312 minutes"));
        assertTrue(text, text.contains("Indoor temperature:\t21.3 Celsius"));
        assertTrue(text, text.contains("Airpressure:\t\t1013 hPa"));
        assertTrue(text, text.contains("cheerfully  - rising - no rain"));
    }

    @Test(expected = IllegalDataLengthException.class)
    public void aCurrentValuesFrameOfWrongLengthIsRefused() throws Exception {
        // Four bytes are far short of a current-values frame, so decoding refuses them with
        // IllegalDataLengthException.
        developer.developCurrentRecord(bytes("FE 33 10 FC"));
    }

    @Test
    public void forecastByteGivesForecastTendencyAndRain() {
        // Each byte gives three parts joined by " - ": forecast, tendency and rain. The three
        // cases cover three different forecasts and three different tendencies.
        assertEquals("rainy - rising - raining", developer.developWeatherForecast((byte) 0x93));
        assertEquals("sunny - strongly falling - no rain", developer.developWeatherForecast((byte) 0x40));
        assertEquals("cloudily - fallend - raining", developer.developWeatherForecast((byte) 0xB2));
    }
}
