/*
 * Table model for one sensor at a time, with fixed columns: row number, measurement time and the
 * sensor's value. The current sensor is swapped by property-change events whose old and new values
 * are sensors; the model then moves its dataset subscription to the new sensor and rebuilds the
 * header. Editing follows the same confirm, store and update path as the all-sensors model,
 * converting to the storage unit through the base class.
 */
package de.veldafen.table;

import de.veldafen.chart.AChart;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.WindDirectionSensor;

import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

public class SingleSensorsTableModell extends AbstractSensorsTableModell {

    /**
     * Sensor currently shown; replaced on each property change.
     */
    private ASensor sensor;
    /**
     * Scratch holder for the last x value read in getValueAt.
     */
    private Number xValue = null;


    public SingleSensorsTableModell(AChart chart,ASensor sensor) {
        super(chart);
        this.sensor = sensor;
    }

    public int getRowCount() {
        try {
            // Any failure here, for example while no sensor is set, yields an empty table.
            return sensor.getXyDataset(null,null).getItemCount();
        }
         catch (Exception ex) {
             return 0;
         }
    }


    public int getColumnCount() {
     return 3;
    }


    public String getColumnName(int columnIndex) {
        // Unlike the all-sensors model, the header uses the full sensor name.
        if (columnIndex == 0)
            return GlobalHandler.getLanguageHandler().getValue("table.nr");
        else if (columnIndex == 1)
            return GlobalHandler.getLanguageHandler().getValue("table.date");
        else if (columnIndex > 1)
            return "<html><center> " +
                    sensor.getSensorName() + " <p> " +
                    getUnitString(sensor) + "</center></html>";
        else
            return "";
    }


    public Class getColumnClass(int columnIndex) {
        Class c = null;
        if (columnIndex == 0)
            c = Integer.class;
        else if (columnIndex == 1)
            c = Long.class;
        else if (columnIndex > 1)
            c = sensor.getValueClass();

        return c;
    }


    public boolean isCellEditable(int rowIndex, int columnIndex) {
     if (columnIndex > 1)
         return true;
     else
         return false;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) //row number
            return rowIndex;

        if (columnIndex == 1) {

            // The x values of series 0 are the measurement times, returned as long milliseconds
            // for the date renderer.
            xValue = sensor.getXyDataset(null,null).getXValue(0, rowIndex);

            return xValue.longValue();

        } else if (columnIndex > 1) {

            return sensor.getXyDataset(null,null).getY(0,rowIndex);

        }

        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // Logs each incoming edit value at INFO level before any checks.
        GlobalHandler.getLogger().info(String.valueOf(aValue));

        SimpleDateFormat formatter = new SimpleDateFormat();
        Connection con = null;

        // Rain, sun and wind direction data is read-only here: the user gets a notice and nothing
        // is written.
        if (sensor instanceof RainSensor ||
            sensor instanceof SunSensor ||
            sensor instanceof WindDirectionSensor) {
            JOptionPane.showMessageDialog(null,
                                          GlobalHandler.getLanguageHandler().
                                          getValue("table.nochange"),
                                          GlobalHandler.getLanguageHandler().
                                          getValue("table.changedata"),
                                          JOptionPane.INFORMATION_MESSAGE, null);
            return;
        }

        try {
            con = GlobalHandler.getConnectionHandler().getConnection();
            // The row's time from column 1 identifies the database record.
            Timestamp savetime = new Timestamp(((Number) getValueAt(rowIndex, 1)).longValue());
            Number oldValue = (Number) getValueAt(rowIndex, columnIndex);
            Number newValue = (Number) aValue;

            Statement stmt = con.createStatement();
            GlobalHandler.getLogger().log(Level.FINEST, "update " + sensor.getTableName() + " set weatherdata= " +
                    newValue + " where savetime = '" + savetime + "';");

            String message = "<html>" + GlobalHandler.getLanguageHandler().getValue("table.changequestion") + "<p><p>";
            message = message + sensor.getSensorName() + "<p>";
            message = message + formatter.format(new Date(savetime.getTime())) + "<p>";
            if (oldValue == null)
                message = message + GlobalHandler.getLanguageHandler().getValue("table.oldvalue") + " --- " + getUnitString(sensor) + "<p>";
            else
                message = message + GlobalHandler.getLanguageHandler().getValue("table.oldvalue") + " " + oldValue + " " + getUnitString(sensor) + "<p>";

            if (newValue == null)
                message = message + GlobalHandler.getLanguageHandler().getValue("table.newvalue") + " --- " + getUnitString(sensor) + "<p>";
            else
                message = message + GlobalHandler.getLanguageHandler().getValue("table.newvalue") + " " + newValue + " " + getUnitString(sensor) + "</html>";

            int result = JOptionPane.showConfirmDialog(null, message, GlobalHandler.getLanguageHandler().
                                                       getValue("table.changedata"),
                                                       JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);

            // The database and the dataset are touched only after OK; cancel leaves both as they
            // were.
            if (result == JOptionPane.OK_OPTION) {
                if (newValue == null) {
                    stmt.executeUpdate("update " + sensor.getTableName() + " set weatherdata= " +
                                       newValue + " where savetime = '" + savetime + "';");
                    // A cleared value is stored as SQL null and kept in the dataset as NaN.
                    newValue = Double.NaN; //NaN
                } else {

                    // The entry is in the axis's current display unit and is converted for
                    // storage; the dataset keeps the value as entered.
                    double valueToSave = getSaveValueForUnit(sensor,newValue.doubleValue());
                    stmt.executeUpdate("update " + sensor.getTableName() + " set weatherdata= " +
                                    valueToSave + " where savetime = '" + savetime + "';");

                }
                sensor.getXyDataset(null,null).setY(rowIndex, newValue);
                // The event covers just the edited cell, so only that cell repaints.
                fireTableChanged(new TableModelEvent(this,rowIndex,rowIndex,columnIndex));
                // Recomputes min and max so they reflect the edit.
                sensor.setMinumumAndMaximumValues();
            }
        }
        catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
        finally{
            // Closes the connection on OK, cancel and failure alike.
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }
    }


    public void propertyChange(PropertyChangeEvent evt) {

        // Both the old and the new event values are cast to ASensor, so every event reaching this
        // model, including chart events from the base class registration, must carry sensors.
        sensor = (ASensor)evt.getNewValue();

        // Subscribes to the new sensor's dataset for the current period before dropping the old
        // one, so datasetChanged repaints for the sensor now shown.
        sensor.getXyDataset(GlobalHandler.getDataPeriod().getStartTime(), GlobalHandler.getDataPeriod().getEndTime())
      .addChangeListener(this);

        ((ASensor)evt.getOldValue()).getXyDataset(GlobalHandler.getDataPeriod().getStartTime(), GlobalHandler.getDataPeriod().getEndTime())
                   .removeChangeListener(this);

        // Header-row event, so the table rebuilds the value column with the new name and unit.
        fireTableChanged(new TableModelEvent(this,TableModelEvent.HEADER_ROW));

    }
}
