/*
 * Configuration panel for the humidity sensor, which has no settings of its own: it shows only the
 * min/max section and the empty upper area provided by the base class.
 */
package de.veldafen.sensors.panels;

import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.HumSensor;

import java.util.logging.Level;

/**
 * 
 * Humidity config panel.
 * 
 */
public class PanelHumConfig extends APanelSensorConfig {
	private HumSensor sensor;

	public PanelHumConfig(final HumSensor sensor, final PanelConfigSensors configSensors) {
		super(sensor, configSensors);
		this.sensor = sensor;
		try {
			this.init();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void init() throws Exception {
	}

}
