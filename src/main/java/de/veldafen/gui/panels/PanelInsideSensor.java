/*
 * Builds one checkbox per inside sensor in a single column. Each box is named and commanded by the
 * sensor's table name, so the shared listener and the inherited refresh methods can find the
 * sensor again.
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
 * JPanel enthält alle "Innensensoren"
 */
public class PanelInsideSensor extends APanelSensors
{

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    private ActionListener actionListener = null;

    /**
     * @param listener
     */
    public PanelInsideSensor(ActionListener listener)
    {
        actionListener = listener;

        try {
            jbInit();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     *  Erzeugt das JPanel
     * @throws Exception
     */
    void jbInit() throws Exception {

    	int b_height = 0;
    	setLayout(gridBagLayout1);
        setBorder(MyElements.createMyTitleBorder(""));

        JCheckBox b;

        // The box for index i goes into row i, so an empty sensor array leaves the panel with only
        // its border.
        for (int i = 0; i < Data.getInsideSensors().length; i++) {
            ASensor sensor = Data.getInsideSensors()[i];
            b = new JCheckBox();
            b.setName(sensor.getTableName());
            b.setActionCommand(sensor.getTableName());
            b.setText(sensor.getSensorName());
            b.addActionListener(actionListener);

            // CheckBox selektieren, wenn der Sensor ausgewählt und verfügbar
            // oder manuell gewählt ist

            b.setSelected(sensor.isSelected() && sensor.isAvailable() ||
            				sensor.isManualChoiced());
			
            // Only the last row gets vertical weight 1; it takes the spare height and keeps the
            // boxes at the top.
            if (i == (Data.getInsideSensors().length -1)) {b_height = 1;}
            add(b, createGrid(0, i, 1f, b_height));
            // Registering under the table name is what lets setVisibleStatus and setLabelsText
            // reach this box later.
            getCheckBoxes().put(sensor.getTableName(), b);
        }
    }
}
