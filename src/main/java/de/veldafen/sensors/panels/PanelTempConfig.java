/*
 * Temperature settings panel: it adds a unit choice to the config area of the base panel and marks
 * the data as changed when the user picks another unit. On save it writes the chosen index to the
 * sensor, then lets the base panel save its own part.
 */
package de.veldafen.sensors.panels;

import de.veldafen.fields.ITemperature;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.TempSensor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * 
 * Temperature config panel.
 * 
 */
public class PanelTempConfig extends APanelSensorConfig {
	/**
	 * Kept with its own type so that setUnit can be reached; the base panel gets the same sensor.
	 */
	private TempSensor sensor;
	private JComboBox unitComboBox = new JComboBox(ITemperature.TEMP_UNITS);

	public PanelTempConfig(final TempSensor sensor, final PanelConfigSensors configSensors) {
		super(sensor, configSensors);
		this.sensor = sensor;
		// The sensor unit is an index into TEMP_UNITS. The listener is added after the initial
		// selection, so loading the current unit does not mark the data as changed.
		this.unitComboBox.setSelectedIndex(sensor.getUnit());
		this.unitComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The outer instance is named because the anonymous listener has no setDataChanged
				// of its own.
				PanelTempConfig.this.setDataChanged(true);
			}
		});
		// Row 0 of the config area: the label in column 0, and the combo box in column 1,
		// stretched across the width.
		this.getConfigComponents().add(new JLabel(GlobalHandler.getLanguageHandler().getValue("common.unit")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		this.getConfigComponents().add(this.unitComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	public void saveConfigChanges() {
		// The unit is on the sensor before the base save, in the same order as the wind force
		// panel.
		this.sensor.setUnit(this.unitComboBox.getSelectedIndex());
		super.saveConfigChanges();
	}
}
