/*
 * Handles wind speed readings, which are kept internally in km/h and shown in two user-chosen
 * units at once. setCurrentValue stores the km/h value and pushes both converted values to a
 * lazily created speed display. setUnit and setSecondUnit change a unit and re-push the current
 * value so the display refreshes; setSecondUnit also persists its choice under the sensor name
 * plus "unit2". currentValueToUnitValue and convertUnitValueToSaveableValue convert between km/h
 * and unit indexes 0 to 5, with index 4 going through a Beaufort formula. The SQL builders write
 * km/h rows, and the select scales them to the chart unit read from preferences.
 */
package de.veldafen.sensors;

import de.veldafen.fields.IWindForce;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.gui.weatherdisplay.WindSpeedComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelWindForceConfig;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

public class WindForceSensor extends MultipleUnitASensor implements IWindForce {

    private WindSpeedComponent windSpeedComponent;

    /**
     * Index of the second displayed unit; it starts at 2, the same default getSecondUnit uses, and
     * the constructor replaces it with the stored preference.
     */
    private int secondUnitIndex = 2;

    private ISensorConfig configPanel = null;

    /**
     * Erstellt ein WindForceSensor Objekt und übernimmt die gespeicherten
     * Einheiten.
     * 
     * @param index
     */
    public WindForceSensor(final int index) {

        super(index);

        // Re-applies the stored primary and second unit through the setters, which also write them
        // into the display component.
        this.setUnit(this.getUnit());
        this.setSecondUnit(this.getSecondUnit());

    }

    public String getSQLQuery(final GregorianCalendar from, final GregorianCalendar to) {

        final String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        final String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();

        String sql;
        // Chart units 1 to 3 are converted inside the query by multiplying the km/h column; unit 0
        // and any other index, including 4 and 5, return the stored km/h values unchanged.
        final int chartUnit = this.getChartUnit();
        if (chartUnit == 2) {
            sql = "select (weatherdata *" + FAKTOR_KMH_KNOTEN + ") as \"" + this.getSensorName() + "\" from  " + this.getTableName() + " where " +
                    "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";

        } else if (chartUnit == 1) {
            sql = "select (weatherdata *" + FAKTOR_KMH_MS + ") as \"" + this.getSensorName() + "\" from  " + this.getTableName() + " where " +
                    "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
        } else if (chartUnit == 3) {
            sql = "select (weatherdata *" + FAKTOR_KMH_MPH + ") as \"" + this.getSensorName() + "\" from  " + this.getTableName() + " where " +
                    "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
        } else {
            sql = "select weatherdata as \"" + this.getSensorName() + "\" from  " + this.getTableName() + " where " + "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
        }

        return sql;

    }

    public String getSaveSQLQuery(final Timestamp timestamp, final Double value, final boolean newflag) {

        final GregorianCalendar time = new GregorianCalendar();
        time.setTime(timestamp);

        final String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();

        // A null from the error counter stores a null speed with flag false; otherwise the
        // counter's number is written with a literal true, whatever newflag is. The insert lists
        // no columns, so it relies on the table's column order.
        final Number n = this.getErrorCounter().getValue(newflag, value);
        if (n == null) {
            return "insert into " + this.getTableName() + " values('" + timeString + "', null, false);";
        } else {
            return "insert into " + this.getTableName() + " values('" + timeString + "', " + n.doubleValue() + ", true);";
        }

    }

    /**
     * Setzt den Ws300Sensor, falls der Index betroffen ist.
     * 
     */
    public void setWS300Sensor() {

        // Only the wind force index is bound to the KOMBI entry; any other index leaves the
        // current WS300 sensor as it is.
        if (this.getIndex() == WIND_FORCE) {

            this.setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);

        }

    }

    public IWeatherDisplayComponent getDisplayComponent() {

        // Created on the first request and reused afterwards; no value is preset here, so the next
        // setCurrentValue, setUnit or setSecondUnit call fills it.
        if (this.windSpeedComponent == null) {

            this.windSpeedComponent = new WindSpeedComponent();

        }

        return this.windSpeedComponent;

    }

    @Override
    public void setCurrentValue(final double kmhValue) {

        if (this.isAvailable()) {

            // The base class keeps the km/h value, and the display receives it converted to the
            // primary unit and to the second unit.
            super.setCurrentValue(kmhValue);
            this.windSpeedComponent.setValue(this.currentValueToUnitValue(this.getUnit(), kmhValue));
            this.windSpeedComponent.setSecondValue(this.currentValueToUnitValue(this.secondUnitIndex, kmhValue));

        }

    }

    public void setSecondUnit(final int secondUnit) {

        this.secondUnitIndex = secondUnit;

        // Persisted under the sensor name plus "unit2", the key that getSecondUnit reads back.
        GlobalHandler.getPreferencesHandler().setIntPreference(this.getSensorName() + "unit2", secondUnit);

        // The label is taken straight from the unit table, so secondUnit must be a valid index
        // into WINDFORCE_UNITS.
        this.windSpeedComponent.setSecondUnit(WINDFORCE_UNITS[secondUnit]);

        // Re-sending the stored km/h value makes the display show it in the new second unit.
        this.setCurrentValue(this.getCurrentValue());

    }

    @Override
    public void setUnit(final int unit) {

        super.setUnit(unit);

        this.windSpeedComponent.setUnit(unit);

        // Re-sending the km/h value refreshes the primary display value in the new unit.
        this.setCurrentValue(this.getCurrentValue());
    }

    /**
     * The unit value is calculated from the given km/h value because the km/h
     * value is always used for the intern representation.
     */
    public double convertSavedValueToUnitValue(final double kmhValue, final int unit) {

        // Stored values are in km/h, so converting them for display takes the same path as live
        // readings.
        return this.currentValueToUnitValue(unit, kmhValue);
    }

    public double currentValueToUnitValue(final int unit, final double kmhValue) {

        // Indexes 1, 2, 3 and 5 scale km/h by their factor, 4 yields a whole Beaufort number, and
        // an unknown index yields 0.0.
        switch (unit) {
            case 0:
                return kmhValue;
            case 1:
                return kmhValue * FAKTOR_KMH_MS;
            case 2:
                return kmhValue * FAKTOR_KMH_KNOTEN;
            case 3:
                return kmhValue * FAKTOR_KMH_MPH;
            case 4:
                return kmhToBeaufort(kmhValue);
            case 5:
                return kmhValue * FAKTOR_SEEMEILEN;
            default:
                return 0.0D;
        }
    }

    public double convertUnitValueToSaveableValue(final double value, final int unit) {

        // Inverse of currentValueToUnitValue: factor units divide, Beaufort goes through
        // beaufortToKmh, and an unknown index keeps the value. Beaufort is not an exact round
        // trip, since 30 km/h gives 5 Bft, which converts back to about 33.65 km/h.
        switch (unit) {
            case 0:
                return value;
            case 1:
                return value / FAKTOR_KMH_MS;
            case 2:
                return value / FAKTOR_KMH_KNOTEN;
            case 3:
                return value / FAKTOR_KMH_MPH;
            case 4:
                return beaufortToKmh(value);
            case 5:
                return value / FAKTOR_SEEMEILEN;
            default:
                return value;
        }
    }

    /**
     * Rechnet die Geschwindigkeit in Kilometer pro Stunde in Beaufort um.
     * 
     * @param kmhValue Momentane Windgeschwindigkeit in Kilometer pro Stunde
     * @return Beaufortwert
     */
    private int kmhToBeaufort(final double kmhValue) {

        // Computes (kmh / 3.01) raised to 2/3 by squaring and then taking a cube root as exp(log /
        // 3). For 30 km/h this gives 9.97, squared 99.3, cube root 4.63, rounded 5. An input of 0
        // gives log(0) = -Infinity, whose exp is 0, so the result is 0.
        double temp = kmhValue / 3.01D;
        temp = Math.pow(temp, 2);
        temp = Math.exp(Math.log(temp) / 3);

        // Anything above 12, which is from about 125 km/h on, is capped at Beaufort 12.
        if (temp > 12D) {

            return 12;
        }

        return (int) Math.round(temp);
    }

    /**
     * Rechnet von Beaufort in Kilometer pro Stunde um.
     * 
     * @param beaufort
     * @return
     */
    private double beaufortToKmh(final double beaufort) {

        // Applies the inverse formula 3.01 * b^1.5; for 5 Bft, sqrt(125) = 11.18, and times 3.01
        // that gives about 33.65 km/h.
        double temp = Math.pow(beaufort, 3);
        temp = Math.sqrt(temp);
        temp = temp * 3.01D;

        return temp;
    }

    public int getSecondUnit() {

        // Defaults to unit index 2 when no preference is stored.
        return GlobalHandler.getPreferencesHandler().getIntPreference(this.getSensorName() + "unit2", 2);
    }

    public ISensorConfig getConfigPanel(final PanelConfigSensors configSensors) {

        // Built once and reused for later configuration panels.
        if (this.configPanel == null) {

            this.configPanel = new PanelWindForceConfig(this, configSensors);

        }

        return this.configPanel;

    }

    public String getUnitString() {

        // A unit index past the end of the table falls back to the first unit name.
        if (this.getUnit() < WINDFORCE_UNITS.length) {

            return WINDFORCE_UNITS[this.getUnit()];

        }

        return WINDFORCE_UNITS[0];

    }

    public int getChartUnit() {

        // The axis unit is a global preference that defaults to index 0 for German and 3
        // otherwise; both getSQLQuery and getChartUnitString read it.
        return GlobalHandler.getPreferencesHandler().getIntPreference("windforce_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 3);

    }

    public String getChartUnitString() {

        final int chartUnit = this.getChartUnit();
        if (chartUnit < WINDFORCE_UNITS.length) {

            return WINDFORCE_UNITS[chartUnit];

        }

        return WINDFORCE_UNITS[0];

    }

}
