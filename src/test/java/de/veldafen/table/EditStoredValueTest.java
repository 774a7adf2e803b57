/*
 * Edits one stored value through the table of the single-sensor view and checks the database, the
 * table and the chart. The set-up writes temperature and wind direction records for 10, 11 and 12
 * h and sets the data period to that day. Each test builds a fresh view, and the shared edit
 * helper selects the sensor and answers the program's dialog from a separate thread. It then
 * writes the cell for 11 h. The first test expects an entry in the display unit to be converted
 * back for storage. The second expects wind direction to be refused.
 */
package de.veldafen.table;

import static org.junit.Assert.assertEquals;

import de.veldafen.Dialogs;
import de.veldafen.TestSupport;
import de.veldafen.chart.SingleChart;
import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.fields.Data;
import de.veldafen.gui.PanelSingleChartAndTable;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;

import java.awt.EventQueue;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing a value in the single sensor table on known records of 10 March 2026, 10 to 12 h.
 */
public class EditStoredValueTest {

    private static ASensor[] sensors;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        // Temperature display unit 1; the tests expect it to show Fahrenheit while the database
        // keeps Celsius.
        GlobalHandler.getPreferencesHandler().setIntPreference("temp_axis_unit", 1);
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
        sensors = Data.getAllSensors();
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            for (int i = 0; i < 3; i++) {
                // Temperatures 20.0, 21.0 and 22.0 and wind directions 0, 90 and 180 at 10, 11 and
                // 12 h.
                stmt.execute(((TempSensor) sensors[0]).getSaveSQLQuery(at(10 + i), 20.0 + i, true));
                stmt.execute(((WindDirectionSensor) sensors[7]).getSaveSQLQuery(at(10 + i), 90 * i, 0.0, true));
            }
        }
        DataPeriod.initDataPeriod();
        // The period spans 0 to 23 h of 10 March, so all three records appear as table rows 0 to
        // 2.
        GlobalHandler.getDataPeriod().setStartEndTime(at(0).getTime(), at(23).getTime());
    }

    private static Timestamp at(int hour) {
        return new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10, hour, 0).getTimeInMillis());
    }

    /** 77 °F entered and confirmed: 25 °C is stored, and the curve shows 77. */
    @Test
    public void editedValueIsStoredInTheSavedUnit() throws Exception {
        PanelSingleChartAndTable chartAndTable = new PanelSingleChartAndTable();
        SingleChart chart = chartAndTable.getSingleChart();
        TableModel model = edit(chartAndTable, sensors[0], 77.0);

        // (77 − 32) × 5 / 9 = 25, so 25 °C must be stored for the 11 h record.
        assertEquals(25.0, TestSupport.value(TestSupport.WS500, "select weatherdata from inside_temp where savetime = '" + at(11) + "'"), 1e-6);
        assertEquals(77.0, ((Number) model.getValueAt(1, 2)).doubleValue(), 1e-9);
        // Series 0, item 1 is the same 11 h point in the chart, which must show the edited value
        // too.
        assertEquals(77.0, chart.getPlot().getDataset().getYValue(0, 1), 1e-9);
    }

    /** Wind direction, like rain and sunshine, is refused with its message and left as stored. */
    @Test
    public void windDirectionIsRefused() throws Exception {
        PanelSingleChartAndTable chartAndTable = new PanelSingleChartAndTable();
        edit(chartAndTable, sensors[7], 45.0);

        assertEquals(GlobalHandler.getLanguageHandler().getValue("table.nochange"), lastMessage);
        // 90 is the 11 h direction written in the set-up (90 × 1), so the refused edit left the
        // row unchanged.
        assertEquals(90.0, TestSupport.value(TestSupport.WS500, "select degree from winddirection where savetime = '" + at(11) + "'"), 1e-9);
    }

    /**
     * Text of the dialog answered in the latest edit call, read by the test that follows it.
     */
    private static String lastMessage;

    /**
     * Shows the sensor in the single view and edits its value of 11 h in the table, answering
     * the program's question or message with OK.
     */
    private static TableModel edit(PanelSingleChartAndTable chartAndTable, ASensor sensor, double value) throws Exception {
        EventQueue.invokeAndWait(() -> chartAndTable.getSingleChart().setSelectedSensor(sensor));
        // Tab 1 of the view holds the table panel, whose model is edited below.
        TableModel model = ((PanelSingleSensorWetherDataTable) chartAndTable.getTabbedPane().getComponentAt(1)).getJTable1().getModel();
        // The answer runs on its own thread, since the test thread is about to block in
        // invokeAndWait while setValueAt waits on the event thread for the modal dialog.
        Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> Dialogs.answer(JOptionPane.OK_OPTION));
        EventQueue.invokeAndWait(() -> model.setValueAt(value, 1, 2));
        // Waits until the dialog was answered and keeps its text.
        lastMessage = answer.get();
        return model;
    }
}
