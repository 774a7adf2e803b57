/*
 * Adds a unit selector for the air pressure sensor to the upper area of the base panel. Its index
 * is read from and written back to the sensor as the unit value, and any selection marks the
 * sensor configuration as changed.
 */
package de.veldafen.sensors.panels;

import de.veldafen.fields.IAirpressure;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.AirSensor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * 
 * Air config panel.
 * 
 */
public class PanelAirConfig extends APanelSensorConfig implements IAirpressure {
	private AirSensor sensor;
	private JLabel unitLabel = new JLabel();
	private JComboBox unitComboBox = new JComboBox(PanelAirConfig.AIR_UNITS);

	public PanelAirConfig(final AirSensor sensor, final PanelConfigSensors configSensors) {
		super(sensor, configSensors);
		this.sensor = sensor;
		try {
			this.init();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void init() throws Exception {
		this.unitLabel.setText(GlobalHandler.getLanguageHandler().getValue("common.unit"));

		// The sensor's unit number is used directly as an index into AIR_UNITS; the listener is
		// registered afterwards, so this initial selection does not flag a change.
		this.unitComboBox.setSelectedIndex(this.sensor.getUnit());
		this.unitComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PanelAirConfig.this.setDataChanged(true);
			}
		});

		this.getConfigComponents().add(this.unitComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.getConfigComponents().add(this.unitLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	public void saveConfigChanges() {
		// The unit is stored before the base class saves the min/max settings and redraws with the
		// current value.
		this.sensor.setUnit(this.unitComboBox.getSelectedIndex());
		super.saveConfigChanges();
	}
}
