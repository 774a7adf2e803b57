/*
 * Exports the stored readings of chosen sensors over a time range into a spreadsheet file, as SYLK
 * when the file name ends in ".slk" and as CSV otherwise. export hands off to export_new, which
 * builds one SQL statement: a UNION of every savetime in the range from all sensor tables, with
 * each sensor table left-joined onto it. It then copies the result row by row into a Sylk grid
 * below three header rows and writes the grid to the file. export_old instead runs a separate
 * query per sensor and fills one column per query, using writeRainColumn for rain sensors. While
 * the query runs, a local helper thread animates a second progress monitor, and it must be ended
 * on every exit path.
 */
package de.veldafen.export;

import de.veldafen.fields.IRainfall;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SQLHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.datasets.RainJDBCXYDataset;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * Thread der Daten exportiert.
 */
public class DataExporteur extends Thread {

    /**
     * The file name's suffix alone decides the output format.
     */
    private File exportFile;
    /**
     * List order fixes column order: the sensor at index i goes to sheet column i + 2, beside the
     * date column.
     */
    private Vector<ASensor> sensors;
    /**
     * Range bounds for the SQL BETWEEN filter, which includes both ends.
     */
    private GregorianCalendar from;
    private GregorianCalendar to;
    /**
     * Data row n of the result lands in sheet row HEADER_ROWS + n, so the first data row is row 4.
     */
    private static final int ROW_NAME = 1;
    private static final int ROW_UNIT = 2;
    private static final int COLUMN_DATE = 1;
    private static final int HEADER_ROWS = 3;
    /**
     * Default pattern and locale, used for the date column.
     */
    SimpleDateFormat formatter = new SimpleDateFormat();
    /**
     * Two decimals with grouping, e.g. 1234.5 becomes "1,234.50"; the separators follow the
     * default locale.
     */
    DecimalFormat dFormat = new DecimalFormat("###,##0.00");
    /**
     * In export_new this caps the count of data rows and sizes the grid; in export_old it caps the
     * total including the header rows.
     */
    private static final int MAX_ROWS = 65536;

    /**
     * Only stores the arguments and names the thread; nothing is queried until export is called.
     */
    public DataExporteur(File exportFile, Vector<ASensor> sensorsToExport, GregorianCalendar from, GregorianCalendar to) {
        super("dataexport");
        this.exportFile = exportFile;
        this.sensors = sensorsToExport;
        this.from = from;
        this.to = to;
    }


    /**
     * Public entry point; true means the file was written.
     */
    public boolean export(Component parent) {
        return export_new(parent);
    }

    /**
     * Führt den Export in die Datei durch.
     *
     * @see Sylk
     */
    public boolean export_new(Component parent) {
        // state is only read by the final return, which is reached after the generic exception
        // handler; the success and SQLException paths return directly.
        boolean state = true;
        Sylk excelsylk = null;
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        ASensor sensor = null;
        String sqlHeader = "";
        String sqlQuery = "";
        String sqlFooter = "";
        int unit = 0;

        // Result column 1 is savetime, and sensor i's value is result column i + 2, which is also
        // its sheet column, so one offset serves both.
        final int TABLE_TIMESTAMP = 1;
        final int TABLE_TIMESTAMP_OFFSET = 2;


        // Fortschrittsanzeige für den Export
        ProgressMonitor progress = new ProgressMonitor(parent,
                GlobalHandler.getLanguageHandler().getValue("export.dataexport"), null, 0, sensors.size() + 2);

        // Laufschale anzeigen während Daten generiert werden
        ProgressMonitor progress2 = new ProgressMonitor(parent, GlobalHandler.getLanguageHandler().getValue("export.generateData"), null, 0, 100);

        // Laufschale wird als eigener Thread erzeugt
        final class ProgressThread extends Thread {

            /**
             * Cycles through 1..100 and then 0, matching progress2's range of 0 to 100.
             */
            int counter = 0;
            /**
             * volatile so that the loop sees setEnd calls made from the export thread.
             */
            volatile boolean end = false;
            ProgressMonitor progress;

            ProgressThread(ProgressMonitor progress) {
                this.progress = progress;
            }

            synchronized void setEnd(boolean end) {
                this.end = end;
            }

            void setProgress(int value) {
                this.progress.setProgress(value);
            }

            @Override
            public void run() {
                counter = 0;
                while (!end) {
                    counter++;
                    if (counter > 100) {
                        counter = 0; // Beginne wieder von vorn
                    }
                    // ProgressMonitor is a Swing component, so updates are posted to the event
                    // thread; the runnable reads counter when it runs, which may already be a
                    // later value.
                    EventQueue.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            progress.setProgress(counter);
                        }
                    });
                    // Checked again so the thread does not sleep another 200 ms after being told
                    // to stop.
                    if (end) {
                        break;
                    }
                    try {
                        Thread.sleep(200); // warte 200 Millisekunden
                    } catch (InterruptedException ex) {
                    }
                }
                // Reached only once end is set, so the animated monitor stays open until
                // setEnd(true).
                progress.close(); // schliesse Laufschale
            }
        }


        // Starte Laufschalenthread
        ProgressThread pt = new ProgressThread(progress2);
        // Started before connecting, so the animation covers both the query and the row loop.
        pt.start();
        try {
            con = GlobalHandler.getConnectionHandler().getConnection();
            stmt = con.createStatement();

            // Konstruiere Haupt Abfrage um Daten aus mehreren Tabellen via UNION zusammen zu bekommen.
            // Die Sensoren auf eigene Spalten sollte dann in einem zweiten Schritt geschehen.
            int listSize = sensors.size();

            // For tables a and b this yields "SELECT savetime FROM a WHERE ... UNION SELECT
            // savetime FROM b WHERE ...". UNION drops duplicates, so a timestamp found in several
            // tables appears once. The first monitor advances once per sensor.
            for (int sensorCounter = 0; sensorCounter < listSize; sensorCounter++) {
                progress.setProgress(sensorCounter);
                sensor = sensors.get(sensorCounter);
                sqlQuery += "SELECT savetime FROM " + sensor.getTableName() + " WHERE savetime BETWEEN '" + new Timestamp(this.from.getTimeInMillis()) + "' AND '" + new Timestamp(this.to.getTimeInMillis()) + "'";
                sqlQuery += (sensorCounter < listSize - 1) ? " UNION " : "";
            }
            sensor = null; // Speicher kritische Referenz wieder freigeben soweit möglich


            // The union becomes the derived table querysavetimebounded, and its savetime is the
            // first selected column.
            sqlHeader = "SELECT querysavetimebounded.savetime, ";
            sqlFooter = ") AS querysavetimebounded ";

            // Konvertiere die Sensorliste in SQL Spalten und füge JOIN's ein.
            String tablename = "";
            // Rain and sun sensors export counteramount, wind direction exports degree, and all
            // others export weatherdata; each is aliased by its table name. For rain table r and
            // table t the result is "SELECT querysavetimebounded.savetime, r.counteramount AS r,
            // t.weatherdata AS t FROM ( union ) AS querysavetimebounded LEFT JOIN r AS r
            // USING(savetime) LEFT JOIN t AS t USING(savetime) ORDER BY savetime;".
            for (int sensorCounter = 0; sensorCounter < listSize; sensorCounter++) {
                sensor = sensors.get(sensorCounter);
                tablename = sensor.getTableName();
                if (sensor instanceof RainSensor) {
                    sqlHeader += tablename + ".counteramount AS " + tablename + (sensorCounter == listSize - 1 ? " " : ", ");
                    // LEFT JOIN keeps timestamps where this sensor has no row, which gives NULL in
                    // its column.
                    sqlFooter += "LEFT JOIN " + tablename + " AS " + tablename + " USING(savetime) ";
                } else if (sensor instanceof SunSensor) {
                    sqlHeader += tablename + ".counteramount AS " + tablename + (sensorCounter == listSize - 1 ? " " : ", ");
                    sqlFooter += "LEFT JOIN " + tablename + " AS " + tablename + " USING(savetime) ";
                } else if (sensor instanceof WindDirectionSensor) {
                    sqlHeader += tablename + ".degree AS " + tablename + (sensorCounter == listSize - 1 ? " " : ", ");
                    sqlFooter += "LEFT JOIN " + tablename + " AS " + tablename + " USING(savetime) ";
                } else {
                    sqlHeader += tablename + ".weatherdata AS " + tablename + (sensorCounter == listSize - 1 ? " " : ", ");
                    sqlFooter += "LEFT JOIN " + tablename + " AS " + tablename + " USING(savetime) ";
                }
            }
            sensor = null;
            tablename = null;
            sqlHeader += "FROM ( ";
            sqlFooter += "ORDER BY savetime;";
            // The parts must be joined as header, union, footer, because the footer closes the
            // parenthesis that the header opens.
            rs = stmt.executeQuery(sqlHeader + sqlQuery + sqlFooter);

            // Regenwerte noch um Faktor einer bestimmten Größe umrechnen
            unit = 0;
            double factor = 0;
            // Defaults to unit 0 for German and 2 otherwise. Units 0 and 1 share one factor, and 2
            // adds the inch conversion. Any other value leaves factor at 0, so every rain cell
            // becomes 0.00.
            unit = GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 2);
            switch (unit) {
                case 0:
                case 1:
                    factor = GlobalHandler.getDeviceHandler().getWsWippenschlag() * IRainfall.FAKTOR_ML_TO_L;

                    break;
                case 2:
                    factor = GlobalHandler.getDeviceHandler().getWsWippenschlag() * IRainfall.FAKTOR_ML_TO_L * IRainfall.FAKTOR_MM_TO_INCH;
                    break;
            }


            // The suffix check ignores case, so "Data.SLK" also gives SLK; the extra column holds
            // the dates.
            if (exportFile.getName().toLowerCase().endsWith(".slk")) {
                excelsylk = new Sylk(MAX_ROWS, listSize + 1, Sylk.SLK);
            } else {
                excelsylk = new Sylk(MAX_ROWS, listSize + 1, Sylk.CSV);

            }

            // Kopfzeilen: Name, Einheit, Leerzeile
            excelsylk.setCell(ROW_NAME, COLUMN_DATE, GlobalHandler.getLanguageHandler().getValue("table.date"));
            // Rows 2 and 3 of the date column stay empty, so only row 1 carries a label.
            excelsylk.setCell(ROW_UNIT, COLUMN_DATE, "");
            excelsylk.setCell(HEADER_ROWS, COLUMN_DATE, "");

            for (int sensorCounter = 0; sensorCounter < listSize; sensorCounter++) {
                sensor = sensors.get(sensorCounter);
                // Each sensor's column header is its name, then its chart unit, then an empty row.
                excelsylk.setCell(ROW_NAME, sensorCounter + TABLE_TIMESTAMP_OFFSET, sensor.getSensorName()); //Name
                excelsylk.setCell(ROW_UNIT, sensorCounter + TABLE_TIMESTAMP_OFFSET, sensor.getChartUnitString()); //Einheit
                excelsylk.setCell(HEADER_ROWS, sensorCounter + TABLE_TIMESTAMP_OFFSET, ""); //leer
            }

            sensor = null; // Gib Referenz wieder frei

            // current_row counts the data rows written. first and offset keep one running baseline
            // per column and are used only for rain sensors.
            int current_row = 0;
            boolean[] first = new boolean[listSize];
            Arrays.fill(first, true);
            int[] offset = new int[listSize];
            int counteramount = 0;
            double tempValue = 0.0;
            String tempStrValue = "";

            while (rs.next()) {
                // Grenze überschritten?
                current_row++;
                // When the 65537th row arrives, a dialog is shown and reading stops. current_row
                // is stepped back to 65536, and the rows already filled are still written.
                if (current_row > MAX_ROWS) {
                    // Maximale Zeilenzahl überschritten, Export wird hier beendet.
                    JOptionPane.showMessageDialog(parent, GlobalHandler.getLanguageHandler().getValue("export.tomuchrows"), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
                    current_row--;
                    break;
                }

                // Schreibe in Data Table erste Spalte Datumswerte
                // Sylk Tabellenzeilen / Index beginnen bei eins
                excelsylk.setCell(HEADER_ROWS + current_row, TABLE_TIMESTAMP, formatter.format(rs.getTimestamp(TABLE_TIMESTAMP).getTime()));

                // Durchlaufe alle Sensorwerte im ResultSet
                for (int sensorCounter = 0; sensorCounter < listSize; sensorCounter++) {
                    // Durchlaufe jedesmal die Sensoren und trage die Sensorwerte
                    // in die XLS Datei ein.
                    sensor = sensors.get(sensorCounter);
                    // Beginne wieder bei Spalte zwei da Spalte eins die Datumswerte
                    // enthält und die anderen Spalten die Werte der Sensoren
                    if (sensor instanceof RainSensor) { // Korrigiere Regenwerte bzgl. Zählimpuls

                        // Der Regenwert ergibt sich aus der Differenz zum vorherigen
                        // Zählerstand, umgerechnet mit dem Faktor.

                        counteramount = rs.getInt(sensorCounter + TABLE_TIMESTAMP_OFFSET);
                        // getInt returns 0 for NULL, so wasNull is needed. Skipping leaves the
                        // cell empty and keeps offset, so the next non-null count is compared with
                        // the last one seen.
                        if (rs.wasNull()) {
                            continue;
                        }
                        // The first non-null count becomes the baseline, so the first rain cell of
                        // each column is always 0.00.
                        if (first[sensorCounter]) {
                            offset[sensorCounter] = counteramount;
                            first[sensorCounter] = false;
                        }
                        // For counts 10, 13, 13, 15 and factor 0.5, the cells are 0.00, 1.50,
                        // 0.00, 1.00.
                        tempValue = (counteramount - offset[sensorCounter]) * factor;
                        excelsylk.setCell(HEADER_ROWS + current_row, sensorCounter + TABLE_TIMESTAMP_OFFSET, dFormat.format(tempValue));
                        // The baseline moves on to each count, so every cell holds the increase
                        // since the previous non-null row.
                        offset[sensorCounter] = counteramount;

                    } else {
                        // A NULL from the LEFT JOIN leaves the cell unset. Without this check,
                        // getDouble would return 0 and write 0.00 instead. The value is written in
                        // the chart unit that the unit row names.
                        tempStrValue = rs.getString(sensorCounter + TABLE_TIMESTAMP_OFFSET);
                        if (tempStrValue != null) {
                            // The column is read again as a double after the null test, and the
                            // sensor converts the stored number before two-decimal formatting.
                            excelsylk.setCell(HEADER_ROWS + current_row, sensorCounter + TABLE_TIMESTAMP_OFFSET, dFormat.format(sensor.convertSavedValueToUnitValue(rs.getDouble(sensorCounter + TABLE_TIMESTAMP_OFFSET), sensor.getChartUnit())));
                        }
                    }
                }
            } // Datensätze abgearbeitet

            // The animation stops once all rows are read; writing the file reports progress on the
            // first monitor.
            pt.setEnd(true); // Laufschale abbrechen und schliessen

            // Ermittle Anzahl der Tabellenzeilen und nutze die
            // ProgressMonitor Schale
            progress.setMinimum(0);
            // The row count passed on covers only the filled rows, e.g. 3 header rows plus 120
            // data rows gives 123, not the grid's MAX_ROWS.
            progress.setMaximum((HEADER_ROWS + current_row));
            excelsylk.toFile(exportFile, (HEADER_ROWS + current_row), progress);

            // pt is nulled here, so the finally block skips setEnd on success; the thread was
            // already told to stop above.
            pt = null;
            excelsylk = null;
            System.gc();
            return (state = true);
        } catch (SQLException ex) {
            // SQL failures are only logged, with no dialog, and return false.
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return (state = false);
        } catch (Exception ex) {
            // Other failures are logged and shown to the user, then fall through to the final
            // return with state false.
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            JOptionPane.showMessageDialog(parent, ex.getLocalizedMessage(), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
            state = false;
        } finally {
            // Without this, the helper thread would loop forever and keep its monitor open after a
            // failure.
            if (pt != null) {
                pt.setEnd(true); // Laufschale auch im Fehlerfall beenden
            }
            // Closed from result set down to connection; the connection is handed back through the
            // connection handler instead of being closed directly.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    GlobalHandler.getConnectionHandler().closeConnection(con);
                }
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
            rs = null;
            stmt = null;
            con = null;
        }
        return state;
    }

    /**
     * Rows are matched by position only: the n-th value of each sensor's query is placed beside
     * the n-th timestamp.
     */
    public boolean export_old(Component parent) {
        ProgressMonitor progress = new ProgressMonitor(parent, GlobalHandler.getLanguageHandler().getValue("export.dataexport"), null, 0, sensors.size() + 2);

        // The monitor pops up after 10 ms instead of its default delay.
        progress.setMillisToDecideToPopup(10);
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            Sylk excelsylk = null;
            Statement stmt = null;
            ResultSet rs = null;

            ASensor sensor = sensors.firstElement();
            // The row count of the first sensor's table in the range, plus the header rows, sizes
            // the grid and decides whether the export is refused.
            int rows = SQLHandler.getInstance().getRowCount(sensor.getTableName(), "savetime", this.from, this.to);
            rows += HEADER_ROWS; // 3 Kopfzeilen: Name, Einheit, Leerzeile
            // Prüfe ob Excel da noch mitkommt.
            if (rows > MAX_ROWS) {
                JOptionPane.showMessageDialog(parent, GlobalHandler.getLanguageHandler().getValue("export.tomuchrows"), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (this.exportFile.getName().toLowerCase().endsWith(".slk")) {
                excelsylk = new Sylk(rows, sensors.size() + 1, Sylk.SLK);
            } else {
                excelsylk = new Sylk(rows, sensors.size() + 1, Sylk.CSV);
            }
            // Timestamps always come from inside_temp, whichever sensors were chosen.
            String sqlQuery = "select savetime from inside_temp where savetime between '" + new Timestamp(this.from.getTimeInMillis()) + "' and '" + new Timestamp(this.to.getTimeInMillis()) + "' order by savetime;"; // Datumswerte
            try {
                stmt = con.createStatement();
                rs = stmt.executeQuery(sqlQuery);
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }

            excelsylk.setCell(ROW_NAME, COLUMN_DATE, GlobalHandler.getLanguageHandler().getValue("table.date"));
            excelsylk.setCell(ROW_UNIT, COLUMN_DATE, "");
            excelsylk.setCell(HEADER_ROWS, COLUMN_DATE, "");
            progress.setProgress(0);
            // Row 4 is HEADER_ROWS + 1, the first data row.
            int current_row = 4; //Startposition der ResultSet Inhalte;
            while (rs.next()) {
                excelsylk.setCell(current_row, COLUMN_DATE, formatter.format(rs.getTimestamp(1).getTime()));
                current_row++;
            }

            progress.setProgress(1);
            int column = 2; //Spalte 1 enthält das Datum
            double value = 0.0;
            Enumeration<ASensor> e = sensors.elements();
            while (e.hasMoreElements()) {
                sensor = e.nextElement();
                excelsylk.setCell(ROW_NAME, column, sensor.getSensorName());
                excelsylk.setCell(ROW_UNIT, column, sensor.getChartUnitString());
                excelsylk.setCell(HEADER_ROWS, column, "");
                sqlQuery = sensor.getSQLQuery(this.from, this.to);
                if (sensor instanceof RainSensor) {
                    // Rain columns are filled by writeRainColumn, starting at the same row 4; if
                    // it fails, the whole export is abandoned.
                    if (!writeRainColumn(sqlQuery, excelsylk, column, 4)) {
                        return false;
                    }
                } else {
                    try {
                        rs = stmt.executeQuery(sqlQuery);
                        current_row = 4;
                        value = 0.0;
                        while (rs.next()) {
                            value = rs.getDouble(1);
                            // Stops once the grid computed from the first sensor's rows is full;
                            // any further values of this sensor are dropped.
                            if (current_row > rows) {
                                break;
                            }
                            excelsylk.setCell(current_row, column, dFormat.format(value));
                            current_row++;
                        }
                    } catch (SQLException ex) {
                        GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                    } finally {
                        // Each sensor's result set is closed before the next query reuses stmt.
                        rs.close();
                    }
                }
                progress.setProgress(column);
                column++;
            }

            // Written without a monitor; the bar jumps to its end afterwards.
            excelsylk.toFile(exportFile);
            excelsylk = null;
            System.gc();
            progress.setProgress(column + 1);
            stmt.close();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            JOptionPane.showMessageDialog(parent, ex.getLocalizedMessage(), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            // The connection is returned on every path, including the early returns.
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }
        return true;
    }

    /**
     * Uses its own connection and fills one column from startRow downward; it returns false only
     * when the dataset query fails.
     */
    private boolean writeRainColumn(String sqlQuery, Sylk excelsylk, int column, int startRow) {
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            RainJDBCXYDataset rainData = new RainJDBCXYDataset();
            rainData.executeQuery(con, sqlQuery);
            int current_row = startRow;
            for (int i = 0; i < rainData.getItemCount(); i++) {
                try {
                    // A failure on one item is logged and skipped; the row still advances below,
                    // so later values stay on their positions.
                    excelsylk.setCell(current_row, column, dFormat.format(rainData.getY(1, i).doubleValue()));
                } catch (Exception ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                current_row++;
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            return false;
        } finally {
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }
        return true;
    }
}
