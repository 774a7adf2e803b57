/*
 * A humidity axis with a single unit, index 0, and default bounds 0 to 100. Auto range and zero
 * inclusion keep the base defaults, both true.
 */
package de.veldafen.chart.axis;

import de.veldafen.handler.GlobalHandler;

/**
 * 
 * HumidityAxis
 */

public class HumidityAxis extends AbstractWSNumberAxis{

    /**
     * The one unit index this axis accepts.
     */
    public static final int HUM_PROZENT = 0; 
    
    public HumidityAxis(){
	super();
	// set default Unit
	setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("hum_axis_unit", HUM_PROZENT));
    }
    
    public String getValueAxisTitle() {
	return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName()+"AxisTitle", GlobalHandler.getLanguageHandler().getValue("common.humidity"));
    }
    
    public double getLowerBound() {
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Lower", 0.0D));
    }

    public double getUpperBound() {
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Upper", 100.0D));
    }
        
    public String getScaleName() {
	return(GlobalHandler.getLanguageHandler().getValue("common.humidity"));
    }
   
    /**
     * Any value other than 0 is stored as 0, so getUnitString() always indexes the one-element
     * array below.
     */
    public void setUnit(int unit){
	if (unit == HUM_PROZENT)
	    GlobalHandler.getPreferencesHandler().setIntPreference("hum_axis_unit", unit);
	else
	    GlobalHandler.getPreferencesHandler().setIntPreference("hum_axis_unit", HUM_PROZENT);
    }
    
    public int getUnit(){
	return(GlobalHandler.getPreferencesHandler().getIntPreference("hum_axis_unit", HUM_PROZENT));
    }
    
    /**
     * Holds one localized unit text and is built fresh on each call.
     */
    public String[] getPossibleUnits(){
	String[] values={GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.humidity")};
	return(values);
    }
}
