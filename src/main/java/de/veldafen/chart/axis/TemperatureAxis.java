/*
 * Describes a temperature axis with stored bounds (default -10 to 30) and a unit index of 0 or 1.
 * When no valid unit is stored, German locales get 0 and all others get 1. Keys for title and
 * bounds are built from the localized temperature label.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.ITemperature;
import de.veldafen.handler.GlobalHandler;

import org.jfree.data.RangeType;

public class TemperatureAxis extends AbstractWSNumberAxis implements ITemperature {

    public TemperatureAxis() {
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("temp_axis_unit", 0));
        // RangeType.FULL lets the range span negative and positive values, which the default lower
        // bound of -10 requires.
        setRangeType(RangeType.FULL);
    }

    @Override
    public String getValueAxisTitle() {
        return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName() + "AxisTitle",GlobalHandler.getLanguageHandler().getValue("common.temperature"));
    }

    public String getScaleName() {
        return GlobalHandler.getLanguageHandler().getValue("common.temperature");
    }

    @Override
    public double getLowerBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Lower", -10);
    }

    @Override
    public double getUpperBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName()+"Upper", 30);
    }

    /**
     * Only 0 and 1 are accepted. Any other value falls back to the same language-based default
     * that getUnit uses for a missing key.
     */
    public void setUnit(int unit) {
        if (unit == 0 || unit == 1) {
            GlobalHandler.getPreferencesHandler().setIntPreference("temp_axis_unit", unit);
        } else {
            GlobalHandler.getPreferencesHandler().setIntPreference("temp_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 1);
        }
    }

    public int getUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("temp_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 1);
    }

    public String[] getPossibleUnits() {
        return TEMP_UNITS;
    }
}
