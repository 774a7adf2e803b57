/*
 * Shared base for the sensor checkbox panels. Subclasses put one box per sensor into a common
 * table keyed by the sensor's table name and place it with createGrid. setVisibleStatus and
 * setLabelsText later walk that table and look each sensor up again in Data by its key.
 */
package de.veldafen.gui.panels;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Enthält Standardimplementierungen der Sensorenpanels. Wird von den
 * konkreten Sensorenpanels geerbt.
 */
public abstract class APanelSensors extends JPanel implements IWS300Fields, IPanelSensors { 
    
    /**
     * A second box under the same name replaces the first entry, so the earlier box stays on
     * screen but is no longer updated.
     */
    private Hashtable<String, JCheckBox> checkBoxes = new Hashtable<>();

    /**
     * @param gridx
     * @param gridy
     * @param weightx
     * @param weighty
     * @return GridBagConstraints
     */
    public GridBagConstraints createGrid(
    		int gridx,
    		int gridy,
    		double weightx,
    		double weighty) {
        // One cell, anchored top-left without stretching, with 5 px above, 10 px left and right,
        // and none below.
        return new GridBagConstraints(
        		gridx,
        		gridy,
                1,
                1,
                weightx,
                weighty,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 0, 10),
                0,
                0);
    }
    
    /**
     * Setzt für alle Sensoren den Auswahlstatus der entsprechenden CheckBox
     */
    public void setVisibleStatus()
    {
        Enumeration<String> e = checkBoxes.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            // Checked only when the sensor is selected and is also manually chosen or available; a
            // sensor that is selected but neither gets an unchecked box. The Hashtable's key order
            // does not matter, since each box is set on its own.
            checkBoxes.get(key).setSelected(
            		Data.getASensorByRowName(key).isSelected() 
            		&& Data.getASensorByRowName(key).isManualChoiced() ||
            		Data.getASensorByRowName(key).isSelected() 
            		&& Data.getASensorByRowName(key).isAvailable());
        }
    }
    
    public Hashtable<String, JCheckBox> getCheckBoxes()
    {
        return checkBoxes;
    }

    /**
     * Setzt die Beschriftung der CheckBoxen in Abhängigkeit der
     * ausgewählten Sprache.
     */
    public void setLabelsText() 
    {
        // Rereading the names lets the texts follow a changed language.
        Enumeration<String> e = checkBoxes.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            checkBoxes.get(key).setText(
            		Data.getASensorByRowName(key).getSensorName());
        }
    }

}
