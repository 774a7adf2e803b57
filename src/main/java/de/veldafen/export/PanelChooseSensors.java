/*
 * Shows the sensors as check boxes on three tabs of sensor panels, for choosing which ones to
 * export. Each box's state is kept in the preferences handler under export_ plus a key.
 * setSelectionStatus loads the boxes from those keys, and actionPerformed writes a key back
 * whenever a box is clicked. enableCheckBoxes switches the whole choice on or off, and
 * DialogExport calls it before setSelectionStatus when it builds its dialog.
 */
package de.veldafen.export;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.panels.APanelSensors;
import de.veldafen.gui.panels.PanelAdditionalSensors;
import de.veldafen.gui.panels.PanelFixSensors;
import de.veldafen.gui.panels.PanelInsideSensor;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PanelChooseSensors extends JPanel implements ActionListener {
    //constants for switching panels
	public final static int PANEL_KOMBI = 0;
	public final static int PANEL_INSIDE = 1;
	public final static int PANEL_ADDITIONAL = 2;
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Each sensor panel is handed this panel, an ActionListener. Its actionPerformed below reacts
	 * only to check box sources.
	 */
	APanelSensors panelInsideSensor1 = new PanelInsideSensor(this);
	APanelSensors panelAdditionalSensors1 = new PanelAdditionalSensors(this);
	APanelSensors panelFixSensors1 = new PanelFixSensors(this);
	JTabbedPane jTabbedPane1 = new JTabbedPane();
    BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * Construction errors are logged as warnings rather than thrown, which can leave the panel
	 * without its tabs.
	 */
	public PanelChooseSensors() {
        try {
            initComponents();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
	}

	  private void initComponents() throws Exception{
	    this.setLayout(borderLayout2);
	    this.setBorder(MyElements.createMyTitleBorder(""));
	    jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.kombisensor"), null, 
                panelFixSensors1, GlobalHandler.getLanguageHandler().getValue("common.kombisensor"), PANEL_KOMBI);
	    jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.insidesensor"), null, 
	            panelInsideSensor1, GlobalHandler.getLanguageHandler().getValue("common.insidesensor"), PANEL_INSIDE);
	    jTabbedPane1.insertTab(GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"), null, 
	            panelAdditionalSensors1, GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"), PANEL_ADDITIONAL);
        this.add(jTabbedPane1, BorderLayout.CENTER);
	  }

	  /**
	   * For each of the three panels, ticks every box whose export_ plus key preference is true
	   * and clears the rest, treating a missing preference as false. setSelected fires no
	   * ActionEvent, so loading does not write the preferences back.
	   */
	  public void setSelectionStatus() {
        Enumeration e = panelFixSensors1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelFixSensors1.getCheckBoxes().get(key).setSelected(
                    GlobalHandler.getPreferencesHandler().getBooleanPreference("export_" + key, false));
        }
        e = panelAdditionalSensors1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelAdditionalSensors1.getCheckBoxes().get(key).setSelected(
                    GlobalHandler.getPreferencesHandler().getBooleanPreference("export_" + key, false));
        }
        e = panelInsideSensor1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelInsideSensor1.getCheckBoxes().get(key).setSelected(
                    GlobalHandler.getPreferencesHandler().getBooleanPreference("export_" + key, false));
        }
        
	  }
    
    /**
     * Maps the box's action command, a row name, to its sensor and stores the tick under export_
     * plus the sensor's table name. setSelectionStatus and DialogExport read that same key.
     * Sources other than check boxes are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JCheckBox){
            JCheckBox box = (JCheckBox) e.getSource();
            ASensor sensor = Data.getASensorByRowName(box.getActionCommand());
            GlobalHandler.getPreferencesHandler().setBooleanPreference("export_" + sensor.getTableName(), box.isSelected());
        }
    }
    
    /**
     * Enables or disables the tab pane together with every check box on all three panels.
     */
    public void enableCheckBoxes(boolean enable){
        jTabbedPane1.setEnabled(enable);
        Enumeration e = panelFixSensors1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelFixSensors1.getCheckBoxes().get(key).setEnabled(enable);
        }
        e = panelAdditionalSensors1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelAdditionalSensors1.getCheckBoxes().get(key).setEnabled(enable);
        }
        e = panelInsideSensor1.getCheckBoxes().keys();
        while (e.hasMoreElements()){
            String key = (String) e.nextElement();
            panelInsideSensor1.getCheckBoxes().get(key).setEnabled(enable);
        }
        // With device id 0, the wind direction and sunshine boxes, looked up by table name, are
        // disabled and unticked whatever enable says. This matches DialogExport dropping those
        // sensors in all-sensors mode.
        if (GlobalHandler.getDeviceHandler().getDevice_id() == 0){
            panelFixSensors1.getCheckBoxes().get( 
                    Data.getAllSensors()[IWS300Fields.WIND_DIRECTION].getTableName()).setEnabled(false);
            panelFixSensors1.getCheckBoxes().get( 
                    Data.getAllSensors()[IWS300Fields.WIND_DIRECTION].getTableName()).setSelected(false);
            panelFixSensors1.getCheckBoxes().get( 
                    Data.getAllSensors()[IWS300Fields.SUNSHINE].getTableName()).setEnabled(false);
            panelFixSensors1.getCheckBoxes().get( 
                    Data.getAllSensors()[IWS300Fields.SUNSHINE].getTableName()).setSelected(false);
        }
    }
}
