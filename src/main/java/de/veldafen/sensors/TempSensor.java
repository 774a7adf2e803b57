/*
 * Turns temperature readings into SQL text and display values, always storing degrees Celsius and
 * converting to Fahrenheit (unit 1) only for display, charts and input. Saving passes each reading
 * through the error counter and writes either the value or null with a validity flag. Showing a
 * value goes through setCurrentValue and setMinumumAndMaximumValues, which push converted numbers
 * and a thermometer range into the shared TemperatureComponent. Changing the unit recomputes that
 * range from the min/max observer, so the observer must hold current data first.
 */
package de.veldafen.sensors;

import de.veldafen.fields.ITemperature;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.gui.weatherdisplay.TemperatureComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelTempConfig;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

public class TempSensor extends MultipleUnitASensor implements ITemperature {

    private TemperatureComponent temperatureComponent;
    private ISensorConfig configPanel;
    private StringBuffer sqlBuffer;

   

    public TempSensor(int index) {
        super(index);
        sqlBuffer = new StringBuffer(150);
        temperatureComponent.setMinMaxFont(IWeatherDisplayComponent.SMALL_VALUE_FONT);
    }

    @Override
    /**
     * Diese Funktion erzeugt die SQL-Anfrage für die Temperaturwerte im
     * angegebenen Zeitraum. Die Zeiten werden mit der Zeitzone angegeben.
     * Ist Fahrenheit die Einheit des Charts, werden die gespeicherten Werte
     * in der Anfrage umgerechnet.
     */
    public String getSQLQuery(GregorianCalendar from, GregorianCalendar to) {
        // Both bounds carry the timestamp followed by the calendar's time zone ID, so the database
        // compares instants in that zone.
        String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();
        String sql;
        int chartUnit = getChartUnit();
        // For Fahrenheit the conversion happens inside the query: a stored 20.0 comes back as 20 *
        // 1.8 + 32 = 68.0.
        if (chartUnit == 1) {
            sql = "select (weatherdata * 1.8 + 32) as \"" + getSensorName() + "\" from  " + getTableName() + " where " + "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
        } else {
            sql = "select weatherdata as \"" + getSensorName() + "\" from  " + getTableName() + " where " + "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
        }
        return sql;
    }

    public String getSaveSQLQuery(Timestamp timestamp, Double value, boolean newflag) {
        // The error counter decides whether this reading is accepted; a null result means it is
        // stored as an invalid row.
        Number n = getErrorCounter().getValue(newflag, value);
        // The one buffer is reused by every call, so it is emptied first; the result is copied
        // into a new String before returning.
        sqlBuffer.setLength(0);
        GregorianCalendar time = new GregorianCalendar();
        time.setTime(timestamp);
        String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();

        // Rejected readings are written with a null value and false as the validity column.
        if (n == null) {
            sqlBuffer.append("insert into ");
            sqlBuffer.append(getTableName());
            sqlBuffer.append(" values('" );
            sqlBuffer.append(timeString );
            sqlBuffer.append( "', null, false);" );


        } else {
            sqlBuffer.append("insert into ");
            sqlBuffer.append(getTableName());
            sqlBuffer.append(" values('" );
            sqlBuffer.append(timeString );
            sqlBuffer.append("', " );
            sqlBuffer.append(n.doubleValue() );
            sqlBuffer.append(", true);" );

        }
        return new String (sqlBuffer);
    }

    /**
     * Binds each temperature index to its slot in the shared station-sensor array; an index
     * matching no case leaves the binding unchanged.
     */
    public void setWS300Sensor() {
        switch (getIndex()) {
            case INSIDE_TEMP:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.INDOOR]);
                break;
            case OUTSIDE_TEMP:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);
                break;
            case TEMP_1:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT1]);
                break;
            case TEMP_2:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT2]);
                break;
            case TEMP_3:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT3]);
                break;
            case TEMP_4:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT4]);
                break;
            case TEMP_5:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT5]);
                break;
            case TEMP_6:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT6]);
                break;
            case TEMP_7:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT7]);
                break;
            case TEMP_8:
                setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT8]);
                break;

        }
    }

    /**
     * Stored values are Celsius; unit 1 gives Fahrenheit, e.g. 25.0 becomes 25 * 1.8 + 32 = 77.0,
     * and any other unit returns the value unchanged.
     */
    public double convertSavedValueToUnitValue(double celsiusValue, int unit) {
        if (unit == 0) {
            return celsiusValue;
        } else if (unit == 1) {
            return celsiusValue * 1.8 + 32.0;
        } else {
            return celsiusValue;
        }


    }

    /**
     * Every unit other than 0 is converted from Fahrenheit, e.g. 77.0 becomes (77 - 32) / 1.8 =
     * 25.0.
     */
    public double convertUnitValueToSaveableValue(double value, int unit) {
        if (unit == 0) {
            return value;
        } else {
            return (value - 32.0) / 1.8;
        }
    }

    public IWeatherDisplayComponent getDisplayComponent() {
        if (temperatureComponent == null) {
            temperatureComponent = new TemperatureComponent();
        }
        return temperatureComponent;

    }

    @Override
    public void setCurrentValue(double currentValue) {
        // Nothing is updated while the sensor is unavailable; otherwise the superclass keeps the
        // Celsius value and the display gets it in the chosen unit.
        if (isAvailable()) {
            super.setCurrentValue(currentValue);
            temperatureComponent.setValue(convertSavedValueToUnitValue(currentValue, getUnit()));
        }
    }

    @Override
    public void setMinumumAndMaximumValues() {
        // The observer is refreshed before any getter is read, so the display, tooltip and range
        // use the same fresh minimum and maximum.
        getMinMaxObserver().refreshAndSetData();
        getDisplayComponent().setDrawMinMax(getMinMaxObserver().isDrawMinMax());
        getDisplayComponent().setMinimumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMinimumValue(), getUnit()));
        getDisplayComponent().setMaximumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMaximumValue(), getUnit()));
        getDisplayComponent().setToolTip(generateWeatherDisplayToolTip());
        // The range is computed from the converted values truncated to int.
        setRange((int) convertSavedValueToUnitValue(getMinMaxObserver().getMinimumValue(), getUnit()), (int) convertSavedValueToUnitValue(getMinMaxObserver().getMaximumValue(), getUnit()));
    }

    /**
     * Together with the temperature unit, the range of the thermometer has to
     * be changed too
     *
     * @param unit
     */
    @Override
    public void setUnit(int unit) {
        // The superclass stores the new unit first, so getUnit inside setRange already returns it.
        super.setUnit(unit);
        setRange((int) convertSavedValueToUnitValue(getMinMaxObserver().getMinimumValue(), getUnit()), (int) convertSavedValueToUnitValue(getMinMaxObserver().getMaximumValue(), getUnit()));
        temperatureComponent.setUnits(unit);
    }

    public ISensorConfig getConfigPanel(PanelConfigSensors configSensors) {
        // A new panel is built on every call, replacing the previous one.
        configPanel = new PanelTempConfig(this, configSensors);
        return configPanel;
    }

    public void setRange(int minimum, int maximum) {
        // Java's % keeps the sign, so for minimum -12 temp is -2 and low = -12 - 2 - 5 = -19; for
        // minimum 3, low = 3 + 3 - 5 = 1.
        int temp = minimum % 5;
        int low = minimum + temp - 5;
        // The lower end is never above -10 °C in the current unit: low 1 becomes -10 in Celsius or
        // 14 in Fahrenheit, while -19 stays.
        if (low > convertSavedValueToUnitValue(-10.0, getUnit())) {
            low = (int) convertSavedValueToUnitValue(-10.0, getUnit());
        }




        temp = maximum % 5;
        // For maximum 33 up = 33 + 3 + 5 = 41; for maximum 22 up = 22 + 2 + 5 = 29, which the next
        // check raises to 30.
        int up = maximum + temp + 5;
        if (up < convertSavedValueToUnitValue(30.0, getUnit())) {
            up = (int) convertSavedValueToUnitValue(30.0, getUnit());
        }
        temperatureComponent.setRange(low, up);
    }

    /**
     * A unit index past the end of TEMP_UNITS falls back to the first entry.
     */
    public String getUnitString() {
        if (getUnit() < ITemperature.TEMP_UNITS.length) {
            return ITemperature.TEMP_UNITS[getUnit()];
        } else {
            return ITemperature.TEMP_UNITS[0];
        }
    }

    /**
     * Diese Funktion ruft die Einheit ab, in welcher die Daten für den Chart
     * gezeichnet werden.
     *
     * @return
     */
    public int getChartUnit() {
        // With no saved preference the chart uses Celsius (0) when the language is German and
        // Fahrenheit (1) otherwise.
        return GlobalHandler.getPreferencesHandler().getIntPreference("temp_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 1);
    }

    public String getChartUnitString() {
        int chartUnit = getChartUnit();
        if (chartUnit < ITemperature.TEMP_UNITS.length) {
            return ITemperature.TEMP_UNITS[chartUnit];
        } else {
            return ITemperature.TEMP_UNITS[0];
        }
    }
}
