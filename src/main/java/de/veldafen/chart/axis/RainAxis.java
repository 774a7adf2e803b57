/*
 * A rain axis that stores its unit index under "rain_axis_unit", defaulting to 0 when the language
 * is German and 2 otherwise. Its default bounds are 0 to 100. Auto range and zero inclusion keep
 * the base defaults, both true.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IRainfall;
import de.veldafen.handler.GlobalHandler;

/**
 * 
 * RainAxis
 */

public class RainAxis extends AbstractWSNumberAxis implements IRainfall{

    public RainAxis(){
	// The base constructor has already read the title, unit string and bounds through this class's
	// overrides before the unit is stored here.
	super();
	// set default Unit
	setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit", (GlobalHandler.getLanguageHandler().isGerman()?0:2)));
    }
    
    public String getValueAxisTitle() {
	return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName()+"AxisTitle", GlobalHandler.getLanguageHandler().getValue("common.rain"));
    }
    
    public double getLowerBound() {
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Lower", 0.0D));
    }
    
    /**
     * These defaults apply only until bounds are stored, which the base constructor does when auto
     * range is off.
     */
    public double getUpperBound() {
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Upper", 100.0D));
    }
    
    public String getScaleName() {
	return(GlobalHandler.getLanguageHandler().getValue("common.rain"));
    }
    
    /**
     * Only indices 0, 1 and 2 are stored as given; any other value is stored as 0.
     */
    public void setUnit(int unit){
	if (unit == 2 || unit == 0 || unit == 1)
	    GlobalHandler.getPreferencesHandler().setIntPreference("rain_axis_unit", unit);
	else
	    GlobalHandler.getPreferencesHandler().setIntPreference("rain_axis_unit", 0);
	    }
    
    public int getUnit(){
	return(GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit", (GlobalHandler.getLanguageHandler().isGerman()?0:2)));
    }
    
    /**
     * getUnitString() indexes this array with getUnit().
     */
    public String[] getPossibleUnits(){
	return(IRainfall.RAIN_UNITS);
    }
}
