/*
 * Builds a column of check boxes, one per inside sensor, for choosing what the min/max view shows.
 * Each box is named by its table name, restored from a preference keyed by sensor name, wired to
 * the caller's listener and stored in the inherited map under the table name.
 */
package de.veldafen.gui.minmax;

import de.veldafen.fields.Data;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PanelMinMaxInsideSensors extends APanelSensorsMinMax {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ActionListener actionListener;

  public PanelMinMaxInsideSensors(ActionListener listener) {
    this.actionListener = listener;
    try {
      initPanel();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void initPanel() throws Exception {
    this.setLayout(this.gridBagLayout1);
    this.setBorder(MyElements.createMyTitleBorder(""));

    int weighty = 0;
    // Unlike the combined-sensor panel, no sensor is skipped here, so the grid row always equals
    // the array index.
    int numberOfSensors = Data.getInsideSensors().length;
    for (int i = 0; i < numberOfSensors; i++) {
      ASensor sensor = Data.getInsideSensors()[i];

      JCheckBox b = new JCheckBox();
      b.setName(sensor.getTableName());
      b.setActionCommand(sensor.getTableName());
      b.setText(sensor.getSensorName());
      b.addActionListener(actionListener);
      // The preference key uses the display name while the map key uses the table name, so a
      // sensor whose display name changes falls back to the default false.
      b.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference(
          "selectedforminmax_" + sensor.getSensorName(), false));
      if (i == numberOfSensors - 1) {
        weighty = 1;
      }
      this.add(b, createGrid(0, i, 1.0, weighty));
      this.getCheckBoxes().put(sensor.getTableName(), b);
    }

  }
}
