package de.veldafen.sensors.panels;

/**
 * 
 * Interface for config panels.
 * 
 */
public interface ISensorConfig {

	/**
	 * Applies the values edited in the panel to its sensor.
	 */
	public void saveConfigChanges();

}
