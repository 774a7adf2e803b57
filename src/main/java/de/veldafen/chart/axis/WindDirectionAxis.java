/*
 * Describes a wind-direction axis based on the shared number axis. Its ticks are formatted by
 * MyCompassFormat, its stored bounds default to 0..360 and auto range is off by default. The unit
 * key stores only index 0, and all keys use the localized wind-direction label.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IWindDirection;
import de.veldafen.handler.GlobalHandler;

public class WindDirectionAxis extends AbstractWSNumberAxis implements IWindDirection {

    public WindDirectionAxis() {
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("winddirection_axis_unit", 0));
        // The format override replaces the plain numeric tick labels with MyCompassFormat's output
        // for every tick.
        setNumberFormatOverride(new MyCompassFormat());
    }

    @Override
    public boolean isAutoRange() {
        // Overrides the inherited check so that auto range defaults to false unless it is stored.
        return GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName() + "AutoRange", false);
    }

    public String getScaleName() {
        return GlobalHandler.getLanguageHandler().getValue("common.winddirection");
    }

    @Override
    public double getLowerBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Lower", 0);
    }

    @Override
    public double getUpperBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Upper", 360);
    }

    /**
     * Both branches store 0, so getUnit always indexes the first WINDDIRECTION_UNITS entry once
     * set.
     */
    public void setUnit(int unit) {
        if (unit == 0) {
            GlobalHandler.getPreferencesHandler().setIntPreference("winddirection_axis_unit", unit);
        } else {
            GlobalHandler.getPreferencesHandler().setIntPreference("winddirection_axis_unit", 0);
        }
    }

    public int getUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("winddirection_axis_unit", 0);
    }

    public String[] getPossibleUnits() {
        return WINDDIRECTION_UNITS;
    }
}
