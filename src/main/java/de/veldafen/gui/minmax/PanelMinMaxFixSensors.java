/*
 * Builds a column of check boxes for choosing which combined sensors the min/max view shows, one
 * box per sensor except wind direction sensors. Each box uses the sensor's table name as its name
 * and action command, and its checked state is restored from a preference keyed by sensor name.
 * Every box reports to the listener the caller passes in and is stored in the inherited check box
 * map under its table name.
 */
package de.veldafen.gui.minmax;

import de.veldafen.fields.Data;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.WindDirectionSensor;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PanelMinMaxFixSensors extends APanelSensorsMinMax {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ActionListener actionListener;

  /**
   * Any exception while building is only printed, so a failed build leaves a partly filled panel.
   */
  public PanelMinMaxFixSensors(ActionListener listener) {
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
    int numberOfSensors = Data.getKombiSensors().length;
    for (int i = 0; i < numberOfSensors; i++) {
      ASensor sensor = Data.getKombiSensors()[i];
      if (sensor instanceof WindDirectionSensor) {
        continue;
      }
      JCheckBox b = new JCheckBox();
      b.setName(sensor.getTableName());
      b.setActionCommand(sensor.getTableName());
      b.setText(sensor.getSensorName());
      b.addActionListener(actionListener);
      b.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference(
          "selectedforminmax_" + sensor.getSensorName(), false));
      // Only the row at the last array index gets weighty 1; every earlier row gets 0.
      if (i == numberOfSensors - 1) {
        weighty = 1;
      }
      this.add(b, createGrid(0, i, 1.0, weighty));
      this.getCheckBoxes().put(sensor.getTableName(), b);
    }

    // Bei Geraet 0 ist Sensor 8 nicht auswaehlbar
    if (GlobalHandler.getDeviceHandler().getDevice_id() == 0) {
      // This runs after the loop, so it overrides any selection restored from the preferences.
      this.getCheckBoxes().get(Data.getAllSensors()[SUNSHINE].getTableName()).setEnabled(false);
      this.getCheckBoxes().get(Data.getAllSensors()[SUNSHINE].getTableName()).setSelected(false);
    }
  }

}
