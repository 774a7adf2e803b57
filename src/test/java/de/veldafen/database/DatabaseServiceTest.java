/*
 * Fills a fresh WS 500-type database with three outdoor temperature and three air pressure
 * records, backs them up through DatabaseService, then restores them. The file choosers and
 * messages are answered from the test thread with Dialogs. Each step starts on the event thread by
 * invokeLater, because its modal dialogs would block a waiting call. The test thread then answers
 * them in order: chooser first, message second.
 */
package de.veldafen.database;

import static org.junit.Assert.assertEquals;

import de.veldafen.Dialogs;
import de.veldafen.TestSupport;
import de.veldafen.fields.Data;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.TempSensor;

import java.awt.Dialog;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A backup (pg_dump from database/bin, see the README) of known records, then a restore
 * (pg_restore) into the emptied tables brings the records back.
 */
public class DatabaseServiceTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            for (int i = 0; i < 3; i++) {
                // 6:00, 12:00 and 18:00 on 10 March 2026, local time.
                Timestamp time = new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10, 6 + 6 * i, 0).getTimeInMillis());
                // Temperatures 4, 5 and 6 sum to 15; pressures 1010, 1011 and 1012 sum to 3033.
                stmt.execute(((TempSensor) Data.getAllSensors()[3]).getSaveSQLQuery(time, 4.0 + i, true));
                stmt.execute(((AirSensor) Data.getAllSensors()[2]).getSaveSQLQuery(time, 1010 + i, true));
            }
        }
        DataPeriod.initDataPeriod();
    }

    @Test
    public void backupThenRestoreBringsTheRecordsBack() throws Exception {
        File file = File.createTempFile("veldafen", ".backup");
        SwingUtilities.invokeLater(() -> new DatabaseService((Dialog) null, "backup", false).backupDatabase());
        // A null filter matches no filter description, so the chooser keeps its current filter.
        Dialogs.chooseFile(file, null);
        // The message text must equal the language handler's success text; any error message fails
        // here.
        assertEquals(GlobalHandler.getLanguageHandler().getValue("database.backupsuccessful"), Dialogs.answer(JOptionPane.OK_OPTION));

        SwingUtilities.invokeLater(() -> new DatabaseService((Dialog) null, "restore", false).restoreDatabase());
        Dialogs.chooseFile(file, null);
        assertEquals(GlobalHandler.getLanguageHandler().getValue("database.restoresuccessful"), Dialogs.answer(JOptionPane.OK_OPTION));
        // Three rows with unchanged sums show that each record came back once.
        assertEquals(3, TestSupport.value(TestSupport.WS500, "select count(*) from outside_temp"), 0);
        assertEquals(15, TestSupport.value(TestSupport.WS500, "select sum(weatherdata) from outside_temp"), 0.001);
        assertEquals(3033, TestSupport.value(TestSupport.WS500, "select sum(weatherdata) from airpressure"), 0);
    }
}
