/*
 * Builds one checkbox per additional sensor, two to a row. Each box's action command is the
 * sensor's table name, so the shared listener can find the sensor again.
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
 * JPanel enthält alle "Zusatzsensoren"
 */
public class PanelAdditionalSensors extends APanelSensors
{

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Listener supplied by the owner; every box reports its clicks to it.
     */
    private ActionListener actionListener = null;

    /**
     * @param listener
     */
    public PanelAdditionalSensors(ActionListener listener)
    {
        actionListener = listener;

        try {
            jbInit();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     *  Erzeugt das JPanel.
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        int i = 0;
        // Starts at -1 because the first even index increments it before use, which puts the first
        // row at 0.
        int y = -1;
        int b_height = 0;
        setLayout(gridBagLayout1);
        setBorder(MyElements.createMyTitleBorder(""));

        JCheckBox b;
        for (i = 0; i < Data.getAdditionalSensors().length; i++) {
            ASensor sensor = Data.getAdditionalSensors()[i];

            b = new JCheckBox();
            b.setName(sensor.getTableName());
            b.setActionCommand(sensor.getTableName());
            b.setText(sensor.getSensorName());
            b.addActionListener(actionListener);

            // CheckBox selektieren, wenn der Sensor ausgewählt und verfügbar
            // oder manuell gewählt ist

            b.setSelected(sensor.isSelected() && sensor.isAvailable() ||
                    sensor.isManualChoiced());

            // Only the last box gets vertical weight 1, so its row takes all spare height and the
            // boxes above stay packed at the top.
            if (i == (Data.getAdditionalSensors().length-1)){
            	b_height = 1;
            }

            // Even indices open a new row in column 0, and odd ones fill column 1 of the same row.
            // Five sensors give rows 0, 0, 1, 1 and 2, with the fifth box alone in column 0.
            if (i%2 == 0) {
                y += 1;
                add(
                        b,
                        createGrid(0, y, 1f , b_height));
            } else {
                add(b, createGrid(1, y, 1f, b_height));
            }   
            getCheckBoxes().put(sensor.getTableName(), b);
        }
    }
}
