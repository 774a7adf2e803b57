/*
 * Shows the sensor checkbox panels on three tabs (combined, inside and additional sensors) and
 * acts as the action listener those panels are built with. When a checkbox is toggled, the sensor
 * named by its action command is looked up and the checkbox state is stored as a boolean
 * preference under "selectedforminmax_" plus the sensor name. PanelMinMax.getSelectedSensors and
 * the additional-sensors panel read that same key.
 */
package de.veldafen.gui.minmax;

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

public class PanelChoiceMinMaxSensors extends JPanel implements ActionListener {
	
	/**
	 * Tab positions passed to insertTab. The tabs are inserted in ascending order, so each index
	 * equals the current tab count and is valid when it is used.
	 */
	public static final int PANEL_KOMBI = 0;
	public static final int PANEL_INSIDE = 1;
	public static final int PANEL_ADDITIONAL = 2;
	
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Each sensor panel gets this panel as its listener, so every checkbox event arrives at
	 * actionPerformed below.
	 */
	APanelSensorsMinMax panelInsideSensor1 = new PanelMinMaxInsideSensors(this);
	APanelSensorsMinMax panelAdditionalSensors1 = new PanelMinMaxAdditionalSensors(this);
	APanelSensorsMinMax panelFixSensors1 = new PanelMinMaxFixSensors(this);
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	
	public PanelChoiceMinMaxSensors() {
		try {
			initComponents();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
	}
	
	private void initComponents() throws Exception {
		this.setLayout(borderLayout1);
		jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.kombisensor"), null, panelFixSensors1, GlobalHandler.getLanguageHandler().getValue("common.kombisensor"), PANEL_KOMBI);
		jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.insidesensor"), null, panelInsideSensor1, GlobalHandler.getLanguageHandler().getValue("common.insidesensor"), PANEL_INSIDE);
		jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"), null, panelAdditionalSensors1, GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"), PANEL_ADDITIONAL);
		this.add(jTabbedPane1, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof JCheckBox ) {
			JCheckBox box = (JCheckBox)e.getSource();
			// The action command holds the sensor's table name, not its display name. If no sensor
			// matches, nothing is stored.
			ASensor sensor = Data.getASensorByRowName(box.getActionCommand());
			if(sensor != null) {
				GlobalHandler.getPreferencesHandler().setBooleanPreference("selectedforminmax_"+sensor.getSensorName(),box.isSelected());
			}
		} 
	}
}
