package de.veldafen.sensors.panels;

import de.veldafen.fields.MyElements;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.sensors.SunSensor;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * Sunshine config panel: the two colours of the display. Sunshine has no min/max observer, so
 * this panel does without the min/max part.
 * 
 */
public class PanelSunConfig extends JPanel implements ISensorConfig {
	private SunSensor sensor;
	private JLabel lastDayColor, currentDayColor;

	public PanelSunConfig(final SunSensor sensor, final PanelConfigSensors configSensors) {
		this.sensor = sensor;
		this.setLayout(new GridBagLayout());
		this.setBorder(MyElements.createMyTitleBorder(""));
		// The labels are the ones the sunshine display shows for these values.
		this.lastDayColor = PanelRainConfig.addColorRow(this, 0, "single.yesterday", sensor.getLastDayColor(), 0.0, configSensors);
		this.currentDayColor = PanelRainConfig.addColorRow(this, 1, "toolbar.label.today", sensor.getCurrentDayColor(), 1.0, configSensors);
	}

	public void saveConfigChanges() {
		this.sensor.setLastDayColor(this.lastDayColor.getBackground());
		this.sensor.setCurrentDayColor(this.currentDayColor.getBackground());
	}
}
