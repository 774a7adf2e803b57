/*
 * Describes a wind-force axis whose bounds (default 0 to 100), title and unit are read from
 * preferences under keys built from the localized wind-force label. The unit is an index from 0 to
 * 3. When no valid unit is stored, German locales get 0 and all others get 3.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IWindForce;
import de.veldafen.handler.GlobalHandler;

public class WindForceAxis extends AbstractWSNumberAxis implements IWindForce {

    public WindForceAxis() {
        // The stored unit, or the language default when none is stored, is passed through setUnit
        // so that only a valid index is written back.
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("windforce_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 3));
    }

    @Override
    public String getValueAxisTitle() {
        return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName() + "AxisTitle", GlobalHandler.getLanguageHandler().getValue("common.windforce"));
    }

    @Override
    public double getLowerBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Lower", 0);
    }

    @Override
    public double getUpperBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Upper", 100);
    }

    public String getScaleName() {
        return GlobalHandler.getLanguageHandler().getValue("common.windforce");
    }

    public void setUnit(int unit) {
        // Accepts exactly indices 0 through 3. Anything else, for example 5 or -1, stores the
        // language-based default.
        if (unit == 0 || unit == 3 || unit == 1 || unit == 2) {
            GlobalHandler.getPreferencesHandler().setIntPreference("windforce_axis_unit", unit);
        } else {
            GlobalHandler.getPreferencesHandler().setIntPreference("windforce_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 3);
        }
    }

    public int getUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("windforce_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 3);
    }

    /**
     * Builds a new four-element array from the first four WINDFORCE_UNITS entries on each call,
     * matching the index range that setUnit accepts.
     */
    public String[] getPossibleUnits() {
        String[] returnValue = new String[4];
        returnValue[0] = WINDFORCE_UNITS[0];
        returnValue[1] = WINDFORCE_UNITS[1];
        returnValue[2] = WINDFORCE_UNITS[2];
        returnValue[3] = WINDFORCE_UNITS[3];
        return returnValue;
    }
}
