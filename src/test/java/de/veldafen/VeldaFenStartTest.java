package de.veldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.fields.Data;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.WeatherForecast;

import java.awt.Frame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop program starts on a server without its database, creates it with its
 * tables, opens the main window and stores the station's history records.
 */
public class VeldaFenStartTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        new VeldaFen().start();
    }

    @Test
    public void startCreatesTheDatabaseAndOpensTheMainWindow() throws Exception {
        // After creation and updates, the public schema must hold 26 tables; adding or removing a
        // table changes this number.
        assertEquals(26, TestSupport.value(TestSupport.WS500,
                "select count(*) from information_schema.tables where table_schema = 'public'"), 0);
        boolean shown = false;
        // Any showing JFrameVeldaFen counts; other frames are ignored.
        for (Frame frame : Frame.getFrames()) {
            shown |= frame instanceof JFrameVeldaFen && frame.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void readingTheStationStoresTheHistoryAndShowsTheCurrentValues() throws Exception {
        String device = TestSupport.WS500;
        // Polls for up to 60 s until three air-pressure rows are stored.
        assertEquals(3, TestSupport.waitFor(device, "select count(*) from airpressure", 3, 60), 0);
        // The oldest outside-temperature record is 6.2, while the largest is 8.7.
        assertEquals(6.2, TestSupport.value(device, "select weatherdata from outside_temp order by savetime limit 1"), 0.001);
        assertEquals(8.7, TestSupport.value(device, "select max(weatherdata) from outside_temp"), 0.001);
        assertEquals(12, TestSupport.value(device, "select max(counteramount) from rainfall"), 0);
        assertEquals(-0.1, TestSupport.value(device, "select min(weatherdata) from temp1"), 0.001);
        assertEquals(1013, TestSupport.value(device, "select max(weatherdata) from airpressure"), 0);
        // records are five hours apart: ages 600, 300 and 5 minutes
        assertEquals(595, TestSupport.value(device,
                "select extract(epoch from max(savetime) - min(savetime)) / 60 from inside_temp"), 0);

        // The current values agree with the history: sensor 3 holds the same 8.7 as the
        // outside_temp maximum, and sensor 2 holds 1013.
        assertEquals(8.7, Data.getAllSensors()[3].getCurrentValue(), 0.001);
        assertEquals(1013, Data.getAllSensors()[2].getCurrentValue(), 0.001);
        // The forecast singleton holds the forecast and tendency taken from the station's reading.
        assertEquals(WeatherForecast.HEITER, WeatherForecast.getInstance().getWettervorhersage());
        assertEquals(WeatherForecast.STEIGEND, WeatherForecast.getInstance().getTendenz());
    }
}
