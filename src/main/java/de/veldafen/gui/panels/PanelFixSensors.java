/*
 * Builds one checkbox per combined sensor in a single column, each named and commanded by the
 * sensor's table name for the shared listener. For device id 0 it disables and unchecks the wind
 * direction and sunshine boxes.
 */
package de.veldafen.gui.panels;

import de.veldafen.fields.Data;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JCheckBox;

/**
 * JPanel enthält SensorenAuswahl
 */
public class PanelFixSensors extends APanelSensors {

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    private ActionListener actionListener = null;

    /**
     * @param listener
     */
    public PanelFixSensors(ActionListener listener) {
        actionListener = listener;

        try {
            jbInit();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     * Erzeugt die Elemente des JPanels.
     * @throws Exception
     */
    void jbInit() throws Exception
    {

    	int b_height = 0;
        setLayout(gridBagLayout1);
        setBorder(MyElements.createMyTitleBorder(""));

        JCheckBox b;
        // Box i sits in row i of column 0, so the rows follow the order of Data.getKombiSensors().
        for (int i = 0; i < Data.getKombiSensors().length; i++) {
            ASensor sensor = Data.getKombiSensors()[i];
            b = new JCheckBox();
            b.setName(sensor.getTableName());
            b.setActionCommand(sensor.getTableName());
            b.setText(sensor.getSensorName());
            b.addActionListener(actionListener);

            // CheckBox selektieren, wenn der Sensor ausgewählt und verfügbar
            // oder manuell gewählt ist

            b.setSelected(sensor.isSelected() && sensor.isAvailable() ||
            				sensor.isManualChoiced());

            // Only the last row gets vertical weight 1; it takes the spare height so the boxes
            // stay at the top.
            if (i == (Data.getKombiSensors().length - 1)) {b_height = 1;}
            add(b, createGrid(0, i, 1f, b_height));
            getCheckBoxes().put(sensor.getTableName(), b);
        }
        // The lookups use the table names of the all-sensors entries at these two indices. Both
        // sensors must be among the combined sensors, because Hashtable.get would otherwise return
        // null.
        if(GlobalHandler.getDeviceHandler().getDevice_id()==0) {
        	getCheckBoxes().get(
        			de.veldafen.fields.Data.getAllSensors()[WIND_DIRECTION].getTableName()).setEnabled(false);
        	// setSelected fires no action event, so the listener is not told and the sensors' own
        	// selection flags stay unchanged.
        	getCheckBoxes().get(
        			de.veldafen.fields.Data.getAllSensors()[WIND_DIRECTION].getTableName()).setSelected(false);
        	getCheckBoxes().get(
        			de.veldafen.fields.Data.getAllSensors()[SUNSHINE].getTableName()).setEnabled(false);
        	getCheckBoxes().get(
        			de.veldafen.fields.Data.getAllSensors()[SUNSHINE].getTableName()).setSelected(false);
       
        	
        }
    }
}
