package de.veldafen.chart;

import de.veldafen.sensors.ASensor;

import org.jfree.data.xy.XYDataset;

/**
 * Interface for a class to create a varianz dataset
 *
 * 
 */
public interface IVarianzDataset {

    /**
     * Creates the varianz dataset
     * 
     * @param type Determines the period of the dataset
     * @param sensor The Sensor that should be used for the dataset
     * @param unit The unit of the sensor used for the dataset
     * @return The varianz dataset
     */
    public XYDataset createVarianzDataset(int type, ASensor sensor, int unit);
}
