/*
 * Lays out a sensor configuration panel in two stacked cells: an upper container that subclasses
 * fill with their own controls through getConfigComponents, and a lower PanelMinMaxConfig for the
 * min/max period and drawing options. Saving copies the draw-min/max checkbox into the sensor's
 * min/max observer and triggers a redraw. Subclasses store their own fields first and then call up
 * to this class.
 */
package de.veldafen.sensors.panels;

import de.veldafen.fields.MyElements;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * 
 * Abstract class for sensordata configuration panels.
 * 
 */
public abstract class APanelSensorConfig extends JPanel implements ISensorConfig {
	private PanelMinMaxConfig panelMinMaxConfig;
	private JPanel configComponents = new JPanel();
	private GridBagLayout layout = new GridBagLayout();
	private ASensor sensor;
	private PanelConfigSensors configSensors;

	public APanelSensorConfig(final ASensor sensor, final PanelConfigSensors configSensors) {
		this.sensor = sensor;
		this.configSensors = configSensors;
		this.panelMinMaxConfig = new PanelMinMaxConfig(sensor, configSensors);
		// A failure while building the layout is only logged, so the panel still exists but may be
		// incomplete.
		try {
			this.init();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void init() throws Exception {
		this.setLayout(this.layout);
		this.setBorder(MyElements.createMyTitleBorder(""));

		configComponents.setBorder(MyElements.createMyTitleBorder(""));

		configComponents.setLayout(this.layout);
		this.add(configComponents,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

		this.add(this.panelMinMaxConfig,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
	}

	public JPanel getConfigComponents() {
		return this.configComponents;
	}

	public PanelMinMaxConfig getPanelMinMaxConfig() {
		return this.panelMinMaxConfig;
	}

	public void saveConfigChanges() {
		// The checkbox state is applied only here; toggling it in the panel merely flags the data
		// as changed.
		sensor.getMinMaxObserver().setDrawMinMax(this.getPanelMinMaxConfig().getCheckDrawMinMax().isSelected());
		sensor.setCurrentValue(sensor.getCurrentValue()); // neu zeichnen ohne besonderer
		// Neuberechnung
	}

	public void setDataChanged(final boolean changed) {
		this.configSensors.setDataChanged(changed);
	}

}
