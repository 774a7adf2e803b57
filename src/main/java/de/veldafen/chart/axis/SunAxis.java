/*
 * Describes a sunshine axis whose title, bounds (default 0 to 1000) and unit are read from
 * preferences under keys built from the localized sunshine label. The unit key stores only index
 * 0.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.ISunShine;
import de.veldafen.handler.GlobalHandler;

public class SunAxis extends AbstractWSNumberAxis implements ISunShine {

    /**
     * Reads the stored unit and passes it through setUnit, so the normalized value is written
     * back.
     */
    public SunAxis() {
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("sunshine_axis_unit", 0));
    }

    @Override
    public String getValueAxisTitle() {
        // The default title is the localized scale name itself.
        return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName() + "AxisTitle", GlobalHandler.getLanguageHandler().getValue("common.sunshine"));
    }

    public String getScaleName() {
        return GlobalHandler.getLanguageHandler().getValue("common.sunshine");
    }

    @Override
    public double getLowerBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Lower", 0);
    }

    @Override
    public double getUpperBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Upper", 1000);
    }

    /**
     * Any value other than 0 is replaced by 0, so indexing SUNSHINE_UNITS with getUnit stays at
     * the first entry.
     */
    public void setUnit(int unit) {
        if (unit == 0) {
            GlobalHandler.getPreferencesHandler().setIntPreference("sunshine_axis_unit", unit);
        } else {
            GlobalHandler.getPreferencesHandler().setIntPreference("sunshine_axis_unit", 0);
        }
    }

    public int getUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("sunshine_axis_unit", 0);
    }

    public String[] getPossibleUnits() {
        return SUNSHINE_UNITS;
    }
}
