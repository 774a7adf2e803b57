package de.veldafen.sensors.panels;

import de.veldafen.fields.IRainfall;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.RainSensor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Rain config panel: the largest accepted counter jump and the four colours of the display. Rain
 * has no min/max observer, so this panel does without the min/max part.
 * 
 */
public class PanelRainConfig extends JPanel implements ISensorConfig {
	private RainSensor sensor;
	private JSpinner maxCounterDiffSpinner;
	private JLabel lastHourColor, currentHourColor, lastDayColor, currentDayColor;

	public PanelRainConfig(final RainSensor sensor, final PanelConfigSensors configSensors) {
		this.sensor = sensor;
		this.setLayout(new GridBagLayout());
		this.setBorder(MyElements.createMyTitleBorder(""));
		this.maxCounterDiffSpinner = new JSpinner(new SpinnerNumberModel(sensor.getMaxCounterDiff(), 1,
				IRainfall.MAX_COUNTER_VALUE, 1));
		this.maxCounterDiffSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				configSensors.setDataChanged(true);
			}
		});
		this.add(new JLabel(GlobalHandler.getLanguageHandler().getValue("sensors.maxcounterjump")), new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(this.maxCounterDiffSpinner, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The labels are the ones the rain display shows for these values.
		this.lastHourColor = addColorRow(this, 1, "weatherdisplay.lasthour", sensor.getLastHour(), 0.0, configSensors);
		this.currentHourColor = addColorRow(this, 2, "weatherdisplay.currenthour", sensor.getCurrentHour(), 0.0, configSensors);
		this.lastDayColor = addColorRow(this, 3, "weatherdisplay.lastday", sensor.getLastDay(), 0.0, configSensors);
		this.currentDayColor = addColorRow(this, 4, "weatherdisplay.currentday", sensor.getCurrentDay(), 1.0, configSensors);
	}

	/**
	 * Adds a row with a label, a colour preview and a "..." button that lets the user choose a new
	 * colour for the preview. The colour is only read from the preview when saving. The last row
	 * gets weighty 1.0, so the rows stay at the top of the panel.
	 * 
	 * @return the preview, whose background holds the chosen colour
	 */
	static JLabel addColorRow(final JPanel panel, final int row, final String key, final Color color,
			final double weighty, final PanelConfigSensors configSensors) {
		final JLabel preview = new JLabel();
		// The label only paints its background color when opaque.
		preview.setOpaque(true);
		preview.setBackground(color);
		JButton button = new JButton("...");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Color chosen = JColorChooser.showDialog(panel,
						GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor"), preview.getBackground());
				// null means the dialog was cancelled.
				if (chosen != null) {
					preview.setBackground(chosen);
					configSensors.setDataChanged(true);
				}
			}
		});
		panel.add(new JLabel(GlobalHandler.getLanguageHandler().getValue(key)), new GridBagConstraints(0, row, 1, 1,
				1.0, weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(preview, new GridBagConstraints(1, row, 1, 1, 0.0, weighty, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 15, 15));
		panel.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, weighty, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 5), -10, -5));
		return preview;
	}

	public void saveConfigChanges() {
		this.sensor.setMaxCounterDiff((Integer) this.maxCounterDiffSpinner.getValue());
		this.sensor.setLastHour(this.lastHourColor.getBackground());
		this.sensor.setCurrentHour(this.currentHourColor.getBackground());
		this.sensor.setLastDay(this.lastDayColor.getBackground());
		this.sensor.setCurrentDay(this.currentDayColor.getBackground());
	}
}
