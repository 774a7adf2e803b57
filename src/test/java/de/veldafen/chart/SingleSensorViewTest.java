/*
 * Builds a WS 500-type database with four hourly records of temperature, rain, wind direction and
 * sunshine on 10 March 2026. It then drives the single sensor view through its combo boxes and
 * reads back the chart's dataset and the table model. Sensors are taken by index from
 * Data.getAllSensors() into SENSORS, and choose() selects them by name in the panel's first combo
 * box. Loading after a choice can lag, so the table checks poll with waitUntil.
 */
package de.veldafen.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.veldafen.TestSupport;
import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.fields.Data;
import de.veldafen.fields.IAirpressure;
import de.veldafen.gui.PanelSingleChartAndTable;
import de.veldafen.gui.panels.PanelSingleSensor;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.table.PanelSingleSensorWetherDataTable;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The single sensor view (PanelSingleSensor with SingleChart and its table) on known records
 * of 10 March 2026.
 */
public class SingleSensorViewTest {

    private static ASensor[] SENSORS;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        // English defaults give the °F and inHg units the later tests expect.
        Locale.setDefault(Locale.ENGLISH);
        // The rain unit preference is set before any chart reads it; the rain test's values rest
        // on it.
        GlobalHandler.getPreferencesHandler().setIntPreference("rain_axis_unit", 0);
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
        SENSORS = Data.getAllSensors();
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            // Between the four hours, the rain counter rises by 4, 0 and 6, and sunshine by 30, 30
            // and 0.
            int[] rain = {100, 104, 104, 110};
            int[] sun = {500, 530, 560, 560};
            for (int hour = 0; hour < 4; hour++) {
                // Records fall at 0:10, 1:10, 2:10 and 3:10, with temperatures 20 to 23 and wind
                // directions 0, 90, 180 and 270.
                Timestamp time = at(hour, 10);
                stmt.execute(((TempSensor) SENSORS[0]).getSaveSQLQuery(time, 20.0 + hour, true));
                stmt.execute(((RainSensor) SENSORS[5]).getSaveSQLQuery(time, rain[hour], false, true));
                stmt.execute(((WindDirectionSensor) SENSORS[7]).getSaveSQLQuery(time, 90 * hour, 0.0, true));
                stmt.execute(((SunSensor) SENSORS[8]).getSaveSQLQuery(time, sun[hour], false, true));
            }
        }
        DataPeriod.initDataPeriod();
    }

    /**
     * Local time in the default time zone; the month is zero-based, hence Calendar.MARCH.
     */
    private static Timestamp at(int hour, int minute) {
        return new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10, hour, minute).getTimeInMillis());
    }

    /** Rain per hour is counted from half past (1 count = 0.295 mm), sunshine per clock hour. */
    @Test
    public void rainAndSunshineAmountsOfTheChosenDay() throws Exception {
        PanelSingleChartAndTable chartAndTable = new PanelSingleChartAndTable();
        PanelSingleSensor panel = new PanelSingleSensor(chartAndTable.getSingleChart());
        // The table view is the tabbed pane's second tab.
        JTable table = ((PanelSingleSensorWetherDataTable) chartAndTable.getTabbedPane().getComponentAt(1)).getJTable1();

        choose(panel, SENSORS[5]);
        // The choice first shows today's hours; then 10 March 2026 is chosen and accepted.
        waitUntil(() -> table.getModel() instanceof RainTableModel && table.getRowCount() == 24);
        SwingUtilities.invokeAndWait(() -> {
            // Direct children of the panel's second component, in their order: the year, month and
            // day combo boxes. The first button then accepts the day.
            ArrayList<Component> combos = find((Container) panel.getComponent(1), JComboBox.class);
            ((JComboBox<?>) combos.get(0)).setSelectedItem(2026);
            ((JComboBox<?>) combos.get(1)).setSelectedIndex(Calendar.MARCH);
            ((JComboBox<?>) combos.get(2)).setSelectedItem(10);
            ((JButton) find((Container) panel.getComponent(1), JButton.class).get(0)).doClick();
        });
        // Rain rows start half an hour (1800000 ms) before midnight, so the first row spans 23:30
        // to 0:30 and holds the 0:10 reading.
        waitUntil(() -> ((Long) table.getValueAt(0, 0)) == at(0, 0).getTime() - 1800000);
        // The first reading has no earlier one, so its amount is 0. Row 1 is 4 counts × 0.295 =
        // 1.18, row 2 has no rise, and row 3 is 6 × 0.295 = 1.77.
        assertEquals(0.0, (Double) table.getValueAt(0, 2), 1e-9);
        assertEquals(1.18, (Double) table.getValueAt(1, 2), 1e-9);
        assertEquals(0.0, (Double) table.getValueAt(2, 2), 1e-9);
        assertEquals(1.77, (Double) table.getValueAt(3, 2), 1e-9);
        // The hour from 3:30 holds no record, so its cell is null rather than 0.
        assertNull(table.getValueAt(4, 2));

        choose(panel, SENSORS[8]);
        waitUntil(() -> table.getModel() instanceof SunTableModel && table.getRowCount() == 24);
        // Sunshine rows start at midnight, and the rises of 30, 30 and 0 land in rows 1 to 3.
        assertEquals(at(0, 0).getTime(), table.getValueAt(0, 0));
        assertEquals(0.0, (Double) table.getValueAt(0, 2), 1e-9);
        assertEquals(30.0, (Double) table.getValueAt(1, 2), 1e-9);
        assertEquals(30.0, (Double) table.getValueAt(2, 2), 1e-9);
        assertEquals(0.0, (Double) table.getValueAt(3, 2), 1e-9);

        // kept for the next start
        assertSame(SENSORS[8], new PanelSingleChartAndTable().getSingleChart().getSelectedSensor());
    }

    /** Picking wind direction after another sensor shows the stored wind directions. */
    @Test
    public void windDirectionShowsItsOwnRecords() throws Exception {
        // The period covers 10 March from 0:00 to 23:00, so all four wind records fall in it.
        GlobalHandler.getDataPeriod().setStartEndTime(at(0, 0).getTime(), at(23, 0).getTime());
        PanelSingleChartAndTable chartAndTable = new PanelSingleChartAndTable();
        PanelSingleSensor panel = new PanelSingleSensor(chartAndTable.getSingleChart());
        // Temperature is picked first so that the switch from another sensor to wind direction is
        // what gets tested.
        choose(panel, SENSORS[0]);
        choose(panel, SENSORS[7]);

        XYDataset shown = chartAndTable.getSingleChart().getPlot().getDataset();
        // Series 0 holds one item per record, in time order: 0, 90, 180 and 270.
        assertEquals(4, shown.getItemCount(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(90.0 * i, shown.getYValue(0, i), 1e-9);
        }
    }

    /**
     * The variance bands in °F: yesterday 20 and 22 °C (average 69.8 °F, deviation 1.8 °F) and
     * last week, Monday to Sunday before this week's Monday, in a locale whose week starts on
     * Sunday; the Sunday before that week is left out.
     */
    @Test
    public void varianceBandsOfYesterdayAndLastWeek() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The Sunday on or after today. Last week, Monday to Sunday, then runs from 13 to 7 days
        // before it.
        LocalDate thisSunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            stmt.execute(((TempSensor) SENSORS[3]).getSaveSQLQuery(Timestamp.valueOf(yesterday.atTime(6, 0)), 20.0, true));
            stmt.execute(((TempSensor) SENSORS[3]).getSaveSQLQuery(Timestamp.valueOf(yesterday.atTime(18, 0)), 22.0, true));
            // 11 days before this Sunday falls on Wednesday of last week. 14 days before is the
            // Sunday just ahead of that week, so only the 25 °C record counts.
            stmt.execute(((TempSensor) SENSORS[9]).getSaveSQLQuery(Timestamp.valueOf(thisSunday.minusDays(11).atTime(12, 0)), 25.0, true));
            stmt.execute(((TempSensor) SENSORS[9]).getSaveSQLQuery(Timestamp.valueOf(thisSunday.minusDays(14).atTime(12, 0)), 27.0, true));
        }
        Locale locale = Locale.getDefault();
        // The US locale starts weeks on Sunday. The previous default comes back in the finally
        // block, so later tests keep English.
        Locale.setDefault(Locale.US);
        try {
            PanelSingleChartAndTable chartAndTable = new PanelSingleChartAndTable();
            VarianzDataset variance = new VarianzDataset((FreeChartVarianzen) chartAndTable.getSingleChart().getFreeChartVarianzen(),
                    new CombinedRangeXYPlot(), SENSORS[3], 1);
            XYDataset day = variance.createVarianzDataset(AVarianzDataset.YESTERDAY, SENSORS[3], 1);
            assertEquals(69.8, day.getYValue(0, 0), 1e-9);
            // Series 1 is the upper band and series 2 the lower one: the average plus and minus
            // the deviation.
            assertEquals(71.6, day.getYValue(1, 0), 1e-9);
            assertEquals(68.0, day.getYValue(2, 0), 1e-9);
            // 25 × 9/5 + 32 = 77 °F.
            assertEquals(77.0, variance.createVarianzDataset(AVarianzDataset.LAST_WEEK, SENSORS[9], 1).getYValue(0, 0), 1e-9);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** With English defaults the air-pressure axis shows inHg, and its fixed range holds 1013 hPa (29.91 inHg). */
    @Test
    public void airPressureAxisHoldsTheReadingsInTheDefaultUnit() {
        IntefaceWSAxis axis = new PanelSingleChartAndTable().getSingleChart().getAirAxis();
        assertEquals(IAirpressure.AIR_INCH_HG, axis.getUnit());
        // The range is fixed, so the check converts by hand at 0.02953 inHg per hPa.
        assertTrue(axis.getWSAxis().getRange().contains(1013 * 0.02953));
    }

    /**
     * invokeAndWait runs the selection on the event thread and returns once its listeners have
     * run; loading started by them may still be under way.
     */
    private static void choose(PanelSingleSensor panel, ASensor sensor) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) panel.getComponent(0)).setSelectedItem(sensor.getSensorName()));
    }

    /**
     * Searches only direct children, in container order, which the date choice relies on.
     */
    private static ArrayList<Component> find(Container container, Class<?> type) {
        ArrayList<Component> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
        }
        return found;
    }

    /**
     * Polls for about 10 s, then asserts once more so that a timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
