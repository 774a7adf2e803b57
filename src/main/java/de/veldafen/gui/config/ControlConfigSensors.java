/*
 * Keeps the sensor configuration panel in step with the sensor chosen in its combo box and tracks
 * whether the user edited anything. Choosing another sensor first lets the owner offer to save
 * pending edits, then loads the new sensor's values into the fields. Colour, line-width and text
 * edits mark the panel changed. saveData writes the fields back to the sensor at the panel's
 * stored current index, the one whose values were last loaded.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class handles the events of PanelConfigSensors.
 */
public class ControlConfigSensors implements ActionListener, DocumentListener,
		IWS300Fields {
	private PanelConfigSensors configPanel;

	/**
	 * True only while a sensor's values are copied into the text fields, so the document events
	 * fired by those setText calls are not counted as user edits.
	 */
	private boolean suppressChanges = false;

	/**
	 * Constructor.
	 * 
	 * @param configSensors
	 *            -The affected parent.
	 */
	public ControlConfigSensors(PanelConfigSensors configSensors) {
		this.configPanel = configSensors;
	}

	/**
	 * Handles the events "comboBoxChanged", "chooseColor" and "linewidth".
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Read before the command is examined; for "comboBoxChanged" it is already the newly
		// chosen sensor.
		ASensor sensor = (ASensor) configPanel.getSensorChooser().getSelectedItem();

		// Change the Sensor
		if (command.equals("comboBoxChanged")) {
			// Runs before the fields or the stored index change, so a save triggered here still
			// reads the previous sensor's values.
			configPanel.getOwner().checkSaving();
			suppressChanges = true;
			configPanel.remove(configPanel.getMinMaxPanel());
			configPanel.getLabel_hardware_name().setText(sensor.getWS300Sensor().getName());
			configPanel.getField_location().setText(sensor.getWS300Sensor().getOrt());
			configPanel.getFieldSensorName().setText(sensor.getSensorName());
			configPanel.getFieldShortName().setText(sensor.getShortName());
			configPanel.setCurrentColor(sensor.getChartColor());
			configPanel.getLabelCurrentColor().setBackground(sensor.getChartColor());
			// The width list starts at 1, so width w sits at index w - 1; for example, width 2
			// selects index 1, and saveData adds the 1 back.
			configPanel.getLinewidth().setSelectedIndex(sensor.getLinewidth() - 1);
			configPanel.setCurrentIndex(configPanel.getSensorChooser().getSelectedIndex());
			configPanel.setSensorPanel(sensor.getConfigPanel(configPanel));
			// Loading a sensor is not an edit, so the flag is cleared only after every field is
			// filled.
			configPanel.setDataChanged(false);
			configPanel.repaint();
			suppressChanges = false;
		}
		// Changed the Color
		else if (command.equals("chooseColor")) {
			String title = GlobalHandler.getLanguageHandler().getValue(
					"weatherdisplay.choosecolor");
			Color initColor = sensor.getChartColor();
			JColorChooser tcc = new JColorChooser();
			Color bgcolor = tcc.showDialog(configPanel, title, initColor);
			// showDialog returns null when the user cancels, and the current colour then stays as
			// it was.
			if (bgcolor != null) {
				configPanel.setCurrentColor(bgcolor);
				configPanel.setDataChanged(true);
			}
		}
		// Changed the Linewidth
		else if (command.equals("linewidth")) {
			// The width is read from the combo box only in saveData, so here only the flag
			// changes.
			configPanel.setDataChanged(true);
		}
	}

	/**
	 * Changed a field.
	 */
	public void changedUpdate(DocumentEvent e) {
		if (!suppressChanges) {
			configPanel.setDataChanged(true);
		}
	}

	/**
	 * Insert in a field.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (!suppressChanges) {
			configPanel.setDataChanged(true);
		}
	}

	/**
	 * Remove from a field.
	 */
	public void removeUpdate(DocumentEvent e) {
		if (!suppressChanges) {
			configPanel.setDataChanged(true);
		}
	}

	/**
	 * Save the changed data.
	 */
	public void saveData() {
		// Uses the stored index rather than the current selection, so the values go back to the
		// sensor they were loaded from.
		ASensor sensor = (ASensor) configPanel.getSensorChooser().getItemAt(
				configPanel.getCurrentIndex());
		sensor.setChartColor(configPanel.getCurrentColor());
		// Updates series 0 of the sensor's renderer so its chart draws the new colour and width.
		sensor.getRenderer().setSeriesPaint(0, configPanel.getCurrentColor());
		sensor.setLinewidth(configPanel.getLinewidth().getSelectedIndex() + 1);
		sensor.getRenderer().setSeriesStroke(0, new BasicStroke(sensor.getLinewidth()));
		// An empty short name or sensor name is ignored and the old name kept, while the location
		// is stored even when empty.
		if (configPanel.getFieldShortName().getText().length() > 0) {
			sensor.setShortName(configPanel.getFieldShortName().getText());
		}
		if (configPanel.getFieldSensorName().getText().length() > 0) {
			sensor.setSensorName(configPanel.getFieldSensorName().getText());
		}
		sensor.getWS300Sensor().setOrt(configPanel.getField_location().getText());
		// The sensor-specific panel saves its own settings last.
		configPanel.getSensorPanel().saveConfigChanges();
	}
}
