package de.veldafen.sensors.panels;

import de.veldafen.fields.IWindForce;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.WindForceSensor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * 
 * Wind force config panel: the unit of the value and the unit of the second value.
 * 
 */
public class PanelWindForceConfig extends APanelSensorConfig {
	private WindForceSensor sensor;
	private JComboBox unitComboBox = new JComboBox(IWindForce.WINDFORCE_UNITS);
	private JComboBox secondUnitComboBox = new JComboBox(IWindForce.WINDFORCE_UNITS);

	public PanelWindForceConfig(final WindForceSensor sensor, final PanelConfigSensors configSensors) {
		super(sensor, configSensors);
		this.sensor = sensor;
		// Both units are indexes into WINDFORCE_UNITS. The listener is added after the initial
		// selections, so loading the current units does not mark the data as changed.
		this.unitComboBox.setSelectedIndex(sensor.getUnit());
		this.secondUnitComboBox.setSelectedIndex(sensor.getSecondUnit());
		ActionListener changeListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PanelWindForceConfig.this.setDataChanged(true);
			}
		};
		this.unitComboBox.addActionListener(changeListener);
		this.secondUnitComboBox.addActionListener(changeListener);
		String unitText = GlobalHandler.getLanguageHandler().getValue("common.unit");
		this.getConfigComponents().add(new JLabel(unitText), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getConfigComponents().add(this.unitComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.getConfigComponents().add(new JLabel("2. " + unitText), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getConfigComponents().add(this.secondUnitComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	public void saveConfigChanges() {
		// The units are set before the base save, so the redraw it triggers uses the new units.
		this.sensor.setUnit(this.unitComboBox.getSelectedIndex());
		this.sensor.setSecondUnit(this.secondUnitComboBox.getSelectedIndex());
		super.saveConfigChanges();
	}
}
