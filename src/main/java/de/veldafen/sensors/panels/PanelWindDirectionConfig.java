package de.veldafen.sensors.panels;

import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.sensors.WindDirectionSensor;

import javax.swing.JPanel;

/**
 * 
 * Wind direction config panel. There is nothing to set, so it stays empty.
 * 
 */
public class PanelWindDirectionConfig extends JPanel implements ISensorConfig {

	public PanelWindDirectionConfig(final WindDirectionSensor sensor, final PanelConfigSensors configSensors) {
	}

	public void saveConfigChanges() {
	}
}
