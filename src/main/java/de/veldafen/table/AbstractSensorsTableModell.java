/*
 * Shared base for the sensor table models: it keeps the chart whose axes set the display units,
 * finds the unit and unit label that apply to a sensor by its type, and turns dataset changes into
 * full table refreshes. The constructor registers the model for the chart's property changes, so
 * each subclass must supply propertyChange and gets chart events from construction on. Subclasses
 * call getUnitString for headers and dialogs and getSaveValueForUnit before writing an edit to the
 * database.
 */
package de.veldafen.table;

import de.veldafen.chart.AChart;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;

import java.beans.PropertyChangeListener;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;

public abstract class AbstractSensorsTableModell extends AbstractTableModel implements PropertyChangeListener,
        DatasetChangeListener {

    /**
     * Chart whose axes hold the current unit for each kind of measurement.
     */
    private AChart chart;

    public AbstractSensorsTableModell(AChart chart) {
        super();

        this.chart = chart;
        chart.addPropertyChangeListener(this);
    }

    /**
     * liefert einen Speicherbaren Wert zurück, gemäß der aktuellen Einheit
     * @param value double
     */
    public double getSaveValueForUnit(ASensor sensor, double value) {
        int unit;

        // The type decides the axis; a sensor matching none of the six listed types falls through
        // to the sun axis.
        if (sensor instanceof TempSensor)
            unit = chart.getTempAxis().getUnit();
        else if (sensor instanceof HumSensor)
            unit = chart.getHumAxis().getUnit();
        else if (sensor instanceof AirSensor)
            unit = chart.getAirAxis().getUnit();
        else if (sensor instanceof RainSensor)
            unit = chart.getRainAxis().getUnit();
        else if (sensor instanceof WindForceSensor)
            unit = chart.getWindForceAxis().getUnit();
        else if (sensor instanceof WindDirectionSensor)
            unit = chart.getWindDirectionAxis().getUnit();
        else //SunSensor
            unit = chart.getSunAxis().getUnit();

        return sensor.convertUnitValueToSaveableValue(value, unit);
    }

    /**
     * liefert den String der Einheit des Sensors
     * @param sensor ASensor
     * @return String
     */
    public String getUnitString(ASensor sensor) {

        if (sensor instanceof TempSensor)
            return chart.getTempAxis().getUnitString();
        else if (sensor instanceof HumSensor)
            return chart.getHumAxis().getUnitString();
        else if (sensor instanceof AirSensor)
            return chart.getAirAxis().getUnitString();
        else if (sensor instanceof RainSensor)
            return chart.getRainAxis().getUnitString();
        else if (sensor instanceof WindForceSensor)
            return chart.getWindForceAxis().getUnitString();
        else if (sensor instanceof WindDirectionSensor)
            return chart.getWindDirectionAxis().getUnitString();
        else //SunSensor
            return chart.getSunAxis().getUnitString();
    }

    public void datasetChanged(DatasetChangeEvent datasetChangeEvent) {
        // An event with only a source marks every row as changed, so all cells repaint while the
        // columns stay as they are.
        this.fireTableChanged(new TableModelEvent(this));
    }
}
