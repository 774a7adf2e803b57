/*
 * Table model showing all sensors side by side: column 0 holds the row number, column 1 the
 * measurement time, and each further column one sensor that is selected and either available or
 * manually chosen. findSensor recounts the visible sensors on every call, so the columns follow
 * selection changes without cached state. Edits are confirmed in a dialog, written to the sensor's
 * database table in the storage unit, then put into the in-memory dataset.
 */
package de.veldafen.table;

import de.veldafen.chart.AChart;
import de.veldafen.fields.Data;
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

public class AllSensorsTableModell extends AbstractSensorsTableModell {

    /**
     * The order of this array is the left-to-right order of the sensor columns.
     */
    ASensor[] allSensors;

    private Number xValue;

    /**
     *
     * @param chart AChart
     */
    public AllSensorsTableModell(AChart chart) {
        super(chart);
        allSensors = Data.getAllSensors();
        GlobalHandler.getDataPeriod().addPropertyChangeListener(this);

        for (int i = 0; i < allSensors.length; i++) {
            allSensors[i].addPropertyChangeListener(this);
            // Subscribes to each sensor's dataset for the current data period so that
            // datasetChanged repaints the table.
            allSensors[i].getXyDataset(GlobalHandler.getDataPeriod().getStartTime(),
                    GlobalHandler.getDataPeriod().getEndTime()).
                    addChangeListener(this);
        }
    }

    public int getRowCount() {
        // Rows come from the first visible sensor's dataset; with no visible sensor the table is
        // empty.
        ASensor sensor = findSensor(2);
        if(sensor !=null){
            return sensor.getXyDataset(null,null).getItemCount();
        }

        return 0;
    }

    public int getColumnCount() {
        // Uses the same visibility test as findSensor, and the two must stay in step. The two
        // fixed columns are added only when a sensor is visible: 3 visible sensors give 5 columns,
        // none gives 0.
        int columnCount = 0;
        for (int i = 0; i < allSensors.length; i++) {
            if (allSensors[i].isSelected() && (allSensors[i].isAvailable() ||
                    allSensors[i].isManualChoiced()))
                columnCount = columnCount + 1;
        }

        //mind. 1 Timestamp + Rownumber
        if (columnCount != 0)
            columnCount = columnCount + 2;
        return columnCount;
    }

    public String getColumnName(int columnIndex) {
        // Sensor headers are two-line HTML with the short name over the unit of the matching chart
        // axis.
        if (columnIndex == 0)
            return GlobalHandler.getLanguageHandler().getValue("table.nr");
        else if (columnIndex == 1)
            return GlobalHandler.getLanguageHandler().getValue("table.date");
        else if (columnIndex > 1)
            return "<html><center> " +
                    findSensor(columnIndex).getShortName() + " <p> " +
                    getUnitString(findSensor(columnIndex)) + "</center></html>";
        else
            return "";
    }

    public Class getColumnClass(int columnIndex) {
        // Integer and Long select the row-number and date renderers that the panels register;
        // sensor columns use the sensor's own value class.
        Class c = null;
        if (columnIndex == 0)
            c = Integer.class;
        else if (columnIndex == 1)
            c = Long.class;
        else if (columnIndex > 1)
            c = findSensor(columnIndex).getValueClass();

        return c;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex > 1)
            return true;
        else
            return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ASensor sensor;

        if (columnIndex == 0) //row number
            return rowIndex;

        if (columnIndex == 1) {

            // Times come from the first visible sensor, so all sensor datasets are read as sharing
            // their timestamps row by row.
            sensor = findSensor(columnIndex + 1);
            if (sensor != null) {

                xValue = sensor.getXyDataset(null,null).getXValue(0, rowIndex);

                // Long milliseconds suit both LongToDateRenderer and the Timestamp built in
                // setValueAt.
                return xValue.longValue();
            }
        } else if (columnIndex > 1) {
            sensor = findSensor(columnIndex);
            if (sensor != null) {
                return sensor.getXyDataset(null,null).getY(0,rowIndex);
            }
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        ASensor sensor = findSensor(columnIndex);
        Connection con = null;

        // Rain, sun and wind direction values are read-only here: the user gets a notice and
        // nothing is written.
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
            // The row's time identifies the database record to update.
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

            // The database and the dataset change only after OK.
            if (result == JOptionPane.OK_OPTION) {
                if (newValue == null) {
                    stmt.executeUpdate("update " + sensor.getTableName() + " set weatherdata= " +
                                       newValue + " where savetime = '" + savetime + "';");
                    // A cleared cell is stored as SQL null and kept in the dataset as NaN.
                    newValue = Double.NaN; //NaN
                } else {

                    // The entry is in the axis's current display unit and is converted for
                    // storage; the dataset keeps it as entered.
                    double valueToSave = getSaveValueForUnit(sensor,newValue.doubleValue());
                    stmt.executeUpdate("update " + sensor.getTableName() + " set weatherdata= " +
                                    valueToSave + " where savetime = '" + savetime + "';");

                }
                sensor.getXyDataset(null,null).setY(rowIndex, newValue);
                fireTableChanged(new TableModelEvent(this,rowIndex,rowIndex,columnIndex));
                // Min and max are recomputed to include the edit.
                sensor.setMinumumAndMaximumValues();
            }
        }
        catch (Exception ex) {
            // Failures such as a database error or a value that is not a Number are only logged.
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
        finally{
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only these two properties change which columns exist; the header-row event makes the
        // JTable rebuild its columns.
        if (evt.getPropertyName().equals("selected") || evt.getPropertyName().equals("available"))
            fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * liefert den Sensor zur Spalte unter den ausgewählten Sensoren
     * @param columnIndex int
     * @return ASensor
     */
    private ASensor findSensor(int columnIndex) {
        int selectedSensors = 0;
        // allSensors.length marks that no sensor matched.
        int sensorIndex = allSensors.length;
        for (int i = 0; i < allSensors.length; i++) {
            if (allSensors[i].isSelected() && (allSensors[i].isAvailable() ||
                    allSensors[i].isManualChoiced())) {
                selectedSensors = selectedSensors + 1;
                if (selectedSensors == columnIndex - 1) {
                    sensorIndex = i;
                    break;
                }
            }
        }

        if (sensorIndex < allSensors.length)
            return allSensors[sensorIndex];

        return null;
    }
}
