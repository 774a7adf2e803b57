/*
 * Checks the daily rows of the min/max table for March 2026 against four hand-written records of
 * each of four sensors. The set-up creates and updates the station database, writes the records as
 * SQL built by the sensors themselves and initialises the data period. The test builds the March
 * day periods the way the period chooser does and feeds them, with year, month and sensor list, to
 * the table model. It then runs the calculation and reads cells by row and column. Row 9 is 10
 * March and row 10 is 11 March. Columns 1 to 3 hold temperature, 4 to 6 rain, 7 to 9 sunshine and
 * 10 air pressure.
 */
package de.veldafen.gui.minmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.veldafen.TestSupport;
import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.fields.Data;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WeatherValue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The min/max table for the days of March 2026, filled as PanelMinMax fills it, from known
 * records of the 10th and 11th.
 */
public class MinMaxTableTest {

    private static ASensor[] sensors;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        // The three axis units are pinned to 0 before the sensors are built, so the expected
        // numbers do not depend on preferences left by earlier runs.
        GlobalHandler.getPreferencesHandler().setIntPreference("temp_axis_unit", 0);
        GlobalHandler.getPreferencesHandler().setIntPreference("rain_axis_unit", 0);
        GlobalHandler.getPreferencesHandler().setIntPreference("air_axis_unit", 0);
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
        sensors = Data.getAllSensors();
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            // Per record: index 0 is 10 March 6:00, 1 is 10 March 12:00, 2 is 11 March 6:00 and 3
            // is 11 March 12:00. Rain and sunshine are rising counters.
            double[] temp = {4.0, 8.0, 10.0, 6.0};
            int[] rain = {100, 104, 110, 125};
            int[] sun = {500, 530, 590, 600};
            for (int i = 0; i < 4; i++) {
                // 10 March 6:00 and 12:00, 11 March 6:00 and 12:00
                Timestamp time = new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10 + i / 2, 6 + 6 * (i % 2), 0).getTimeInMillis());
                stmt.execute(((TempSensor) sensors[3]).getSaveSQLQuery(time, temp[i], true));
                stmt.execute(((RainSensor) sensors[5]).getSaveSQLQuery(time, rain[i], false, true));
                stmt.execute(((SunSensor) sensors[8]).getSaveSQLQuery(time, sun[i], false, true));
                stmt.execute(((AirSensor) sensors[2]).getSaveSQLQuery(time, 983, true));
            }
        }
        DataPeriod.initDataPeriod();
    }

    /**
     * Temperature: minimum, maximum and average of the day. Rain (1 count = 0.295 mm): no minimum,
     * the largest step and the amount from 7:30 to 7:30 of the next day. Sunshine: the amount of
     * the day, counted from the last reading before it, with its smallest and largest step. Air
     * pressure at a height of 250 m: 983 hPa stored shows 1013.75 hPa.
     */
    @Test
    public void minMaxAverageAndAmountsOfKnownRecords() {
        PanelChooseZeitraum choice = new PanelChooseZeitraum(null);
        ArrayList<Period> days = new ArrayList<>();
        choice.initDayPeriods(2026, Calendar.MARCH, days);
        MinMaxTableModell model = new MinMaxTableModell(choice);
        model.setYear(2026);
        model.setModelTyp(IDoCalculateTask.MONTH);
        model.setZeitraeume(days);
        model.setProgress(choice);
        model.setMonth(Calendar.MARCH);
        // The station height has to be set before calculateValues, since the pressure column is
        // derived from it.
        GlobalHandler.getDeviceHandler().setWsHoehe(250);
        model.setSensors(new ArrayList<>(Arrays.asList(sensors[3], sensors[5], sensors[8], sensors[2])));
        model.calculateValues();

        assertEquals(31, model.getRowCount());
        // 10 March: temperatures 4.0 and 8.0 give a minimum of 4, a maximum of 8 and an average of
        // 6. On 11 March, 10.0 and 6.0 give a minimum of 6 and an average of 8.
        assertEquals(4.0, ((WeatherValue) model.getValueAt(9, 1)).getValue(), 1e-9);
        assertEquals(8.0, ((WeatherValue) model.getValueAt(9, 2)).getValue(), 1e-9);
        assertEquals(6.0, (Double) model.getValueAt(9, 3), 1e-9);
        assertEquals(6.0, ((WeatherValue) model.getValueAt(10, 1)).getValue(), 1e-9);
        assertEquals(8.0, (Double) model.getValueAt(10, 3), 1e-9);
        // Row 11, 12 March, has no records and stays empty.
        assertNull(model.getValueAt(11, 1));

        assertNull(model.getValueAt(9, 4));
        // Rain for 10 March, 7:30 to 7:30: the steps are 100→104 (4 counts) and 104→110 (6
        // counts). The largest step, 6 × 0.295, is 1.77 mm, and the amount, 110 − 100 = 10 counts,
        // is 2.95 mm. For 11 March, 125 − 110 = 15 counts gives 4.425 mm.
        assertEquals(1.77, ((WeatherValue) model.getValueAt(9, 5)).getValue(), 1e-9);
        assertEquals(2.95, (Double) model.getValueAt(9, 6), 1e-9);
        assertEquals(4.425, (Double) model.getValueAt(10, 6), 1e-9);

        // Sunshine on 10 March: 530 − 500 = 30. On 11 March, counted from the last earlier reading
        // of 530: 600 − 530 = 70, with steps of 60 (530→590) and 10 (590→600).
        assertEquals(30.0, (Double) model.getValueAt(9, 9), 1e-9);
        assertEquals(70.0, (Double) model.getValueAt(10, 9), 1e-9);
        assertEquals(10.0, ((WeatherValue) model.getValueAt(10, 7)).getValue(), 1e-9);
        assertEquals(60.0, ((WeatherValue) model.getValueAt(10, 8)).getValue(), 1e-9);

        assertEquals(1013.75, ((WeatherValue) model.getValueAt(9, 10)).getValue(), 1e-9);
    }
}
