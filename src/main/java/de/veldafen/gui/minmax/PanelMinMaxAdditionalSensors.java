/*
 * Builds one checkbox for each additional sensor, two per grid row. Each checkbox's initial state
 * comes from the "selectedforminmax_" preference for that sensor. Its action command is the
 * sensor's table name, which the shared listener uses to look the sensor up again. Every checkbox
 * is also stored in the inherited map under that table name.
 */
package de.veldafen.gui.minmax;

import de.veldafen.fields.Data;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PanelMinMaxAdditionalSensors extends APanelSensorsMinMax {

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ActionListener listener;

	public PanelMinMaxAdditionalSensors(ActionListener listener) {
		this.listener = listener;
		try {
			this.initComponents();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void initComponents() throws Exception {
		this.setLayout(this.gridBagLayout1);
		this.setBorder(MyElements.createMyTitleBorder(""));
		// Starts at -1 so the first increment gives row 0. Trace: i=0 goes to column 0, row 0; i=1
		// to column 1, row 0; i=2 to column 0, row 1.
		int gridIndex = -1;
		int weighty = 0;
		for (int i = 0; i < Data.getAdditionalSensors().length; ++i) {
			ASensor sensor = Data.getAdditionalSensors()[i];
			JCheckBox checkBox = new JCheckBox();
			checkBox.setName(sensor.getTableName());
			checkBox.setActionCommand(sensor.getTableName());
			checkBox.setText(sensor.getSensorName());
			checkBox.addActionListener(this.listener);
			checkBox.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("selectedforminmax_"+sensor.getSensorName(), false));
			// Only the last checkbox gets weighty 1.
			if (i == Data.getAdditionalSensors().length - 1) {
				weighty = 1;
			}
			// zwei Checkboxen pro Zeile
			if (i % 2 == 0) {
				this.add(checkBox, this.createGrid(0, ++gridIndex, 1.0, weighty));
			} else {
				this.add(checkBox, this.createGrid(1, gridIndex, 1.0, weighty));
			}
			// A duplicate table name would replace the earlier checkbox in this map.
			this.getCheckBoxes().put(sensor.getTableName(), checkBox);
		}
	}

}
