/*
 * Lets the user pick sensors manually through three tabbed checkbox panels, all of which report to
 * this panel. A click writes the box's state into the matching sensor's manual and selected flags.
 * Switching tabs redraws the newly shown panel's boxes from the sensor state.
 */
package de.veldafen.gui.panels;

import de.veldafen.fields.Data;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JPanel ermöglicht das manuelle Auswählen der Sensoren.
 * 
 */
public class PanelManualChoice extends JPanel implements ActionListener,
        ChangeListener {

    /**
     * Tab indices; they match the order of the inserts in init.
     */
    public static final int PANEL_KOMBI = 0;
    
    public static final int PANEL_INSIDE = 1;
    
    public static final int PANEL_ADDITIONAL = 2;
 
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Created as field initializers with this as their listener, so they build their boxes before
     * the constructor body runs.
     */
    APanelSensors panelInsideSensor1 = new PanelInsideSensor(this);

    APanelSensors panelAdditionalSensors1 = new PanelAdditionalSensors(this);
    
    APanelSensors panelFixSensors1 = new PanelFixSensors(this);

    JTabbedPane jTabbedPane1 = new JTabbedPane();

    public PanelManualChoice() {
        try {
            init();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     * Erzeugt das JPanel
     * @throws Exception
     */
    private void init() throws Exception {
        setLayout(borderLayout1);

        // insertTab needs an index no larger than the current tab count, so the inserts must run
        // in index order 0, 1, 2.
        jTabbedPane1.insertTab(
                GlobalHandler.getLanguageHandler().getValue("common.kombisensor"),
        		null,
        		panelFixSensors1,
                GlobalHandler.getLanguageHandler().getValue("common.kombisensor"),
                PANEL_KOMBI);

        jTabbedPane1.insertTab(
                GlobalHandler.getLanguageHandler().getValue("common.insidesensor"),
        		null,
        		panelInsideSensor1,
                GlobalHandler.getLanguageHandler().getValue("common.insidesensor"),
                PANEL_INSIDE);
        
        jTabbedPane1.insertTab(
                GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"),
        		null,
                panelAdditionalSensors1,
                GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"),
                PANEL_ADDITIONAL);

        add(jTabbedPane1, BorderLayout.CENTER);

        // Added after the inserts, so the selection change caused by inserting the first tab does
        // not reach stateChanged during setup.
        jTabbedPane1.addChangeListener(this);

    }

    /**
     * Der Auswahlstatus aller Panels wird neu gesetzt.
     *
     */
    public void setVisibleStatus()
    {
    	// Refreshes all three panels at once, whereas stateChanged refreshes only the shown one.
    	panelFixSensors1.setVisibleStatus();
    	panelAdditionalSensors1.setVisibleStatus();
    	panelInsideSensor1.setVisibleStatus();
    }

    /**
     * Wird aufgerufen, wenn das JTabbedPane gewechselt wurde.
     */
	public void stateChanged(ChangeEvent e) {

        // Index -1, when no tab is selected, matches none of the branches and refreshes nothing.
        if (jTabbedPane1.getSelectedIndex() == PANEL_ADDITIONAL) {
        	panelAdditionalSensors1.setVisibleStatus();
        } else if (jTabbedPane1.getSelectedIndex() == PANEL_INSIDE) {
		    panelInsideSensor1.setVisibleStatus();
        } else if (jTabbedPane1.getSelectedIndex() == PANEL_KOMBI) {
    	    panelFixSensors1.setVisibleStatus();
        }
	}

	/**
	 * Wird aufgerufen, wenn eine CheckBox eines Sensorenpanels betätigt wurde.
	 */
	public void actionPerformed(ActionEvent e)
	{
        if (e.getSource() instanceof JCheckBox) {
            JCheckBox box = (JCheckBox) e.getSource();
        	
            // The action command holds the sensor's table name, set when the sensor panel built
            // the box.
            ASensor sensor = 
            	Data.getASensorByRowName(box.getActionCommand());
            // A name Data does not know leaves the click without effect.
            if (sensor != null) {
            	// Both flags follow the box. Unchecking sets both to false, after which
            	// setVisibleStatus also shows the box unchecked.
            	sensor.setManualChoiced(box.isSelected());
                sensor.setSelected(box.isSelected());
            
            }
        }

	}
}
