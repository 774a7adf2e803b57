/*
 * An air-pressure axis that differs from the base axis in its defaults. By default it uses a fixed
 * range, leaves out zero, and stores its unit index under "air_axis_unit". The unit defaults to 0
 * when the language is German and 3 otherwise. The default bounds scale with
 * AirSensor.getUnitFactor for the current unit.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IAirpressure;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.AirSensor;

/**
 * 
 * AirpressureAxis
 */

public class AirpressureAxis extends AbstractWSNumberAxis implements IAirpressure{

    public AirpressureAxis(){
	// The base constructor runs first; it reads the unit through getUnit(), which uses the same
	// preference and default as the line below.
	super();
	// set default Unit
	setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("air_axis_unit", (GlobalHandler.getLanguageHandler().isGerman()?0:3)));
    }

    /**
     * Defaults to false, so an auto range does not stretch down to zero unless the user enables
     * it.
     */
    public boolean isShowAllwaysNull() {
	return(GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName()+"ShowNull", false));
    }
    
    /**
     * Air pressure defaults to the fixed range 950..1050 hPa, given in the axis unit, instead of
     * auto range.
     */
    public boolean isAutoRange() {
	return(GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName()+"AutoRange", false));
    }
    
    public String getValueAxisTitle() {
	return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName()+"AxisTitle", GlobalHandler.getLanguageHandler().getValue("common.airpressure"));
    }
    
    public double getLowerBound() {
	// The default is 950 times the current unit's factor, but it is used only until a bound is
	// stored; the base constructor stores bounds for a fixed range, and later unit changes do not
	// rescale them.
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Lower", 950.0D * AirSensor.getUnitFactor(getUnit())));
    }
    
    public double getUpperBound() {
	return(GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Upper", 1050.0D * AirSensor.getUnitFactor(getUnit())));
    }
    
    /**
     * The name is localized text, so all preference keys built from it depend on the active
     * language.
     */
    public String getScaleName() {
	return(GlobalHandler.getLanguageHandler().getValue("common.airpressure"));
    }
    
    public void setUnit(int unit){
	// Only indices 0 to 3 are stored as given; any other value is stored as 0.
	if (unit == 0 || unit == 3 || unit == 1 || unit == 2)
	    GlobalHandler.getPreferencesHandler().setIntPreference("air_axis_unit", unit);
	else
	    GlobalHandler.getPreferencesHandler().setIntPreference("air_axis_unit", 0);
    }
    
    public int getUnit(){
	return(GlobalHandler.getPreferencesHandler().getIntPreference("air_axis_unit", (GlobalHandler.getLanguageHandler().isGerman()?0:3)));
    }
    
    public String[] getPossibleUnits(){
	return(IAirpressure.AIR_UNITS);
    }
}
