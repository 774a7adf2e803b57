package de.veldafen.chart;

import de.veldafen.gui.minmax.Period;
import de.veldafen.sensors.ASensor;

import java.util.ArrayList;

import javax.swing.table.TableModel;

import org.jfree.data.time.TimeSeries;

/**
 * Interface for a TableModel from a Counter Sensor
 * 
 */
public interface InterfaceCounterTableModel extends TableModel {

    /**
     * Set the actual timeseries
     * 
     * @param dataseries The actual timeseries
     */
    void setDataseries(TimeSeries dataseries);

    /**
     * Sets the actual type (Day,Month or Year)
     * 
     * @param type The actual type (Day,Month or Year)
     */
    void setType(int type);

    /**
     * Sets the actual periods
     * 
     * @param zeitraeume The actual periods
     */
    void setZeitraeume(ArrayList<Period> zeitraeume);

    /**
     * Returns the sensor of the table model
     * 
     * @return The Sensor of the table model
     */
    ASensor getSensor();

    /**
     * Returns the actual type
     * 
     * @return The actual type
     */
    int getType();

    /**
     * Returns the actual periods
     * 
     * @return The actual periods
     */
    ArrayList<Period> getZeitraeume();

    /**
     * Returns the actual datseries
     * 
     * @return The actual dataseries
     */
    TimeSeries getDataseries();
}
