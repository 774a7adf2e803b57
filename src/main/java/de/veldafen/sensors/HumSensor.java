/*
 * Models a humidity sensor whose values are stored and shown unchanged in %rH, so every unit
 * conversion is the identity and the chart unit is always 0. The index given at construction picks
 * the station sensor it belongs to. The display component is created lazily while the base
 * constructor runs, which then calls setLabelText on it. New readings pass through
 * setCurrentValue, which starts the min/max refresh before storing the value, and getSaveSQLQuery
 * writes readings as whole numbers.
 */
package de.veldafen.sensors;

import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.HumidityComponent;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelHumConfig;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

/**
 * Klasse, mit dem HumiditySensor
 * 
 */
public class HumSensor extends ASensor {
	/**
	 * Has no field initializer, so the component made while the base constructor runs stays set
	 * after super returns; setLabelText and setCurrentValue rely on it being set.
	 */
	private HumidityComponent humidityComponent;
	/**
	 * Starts at 0.0 and changes only through setCurrentValue while the sensor is available.
	 */
	private double currentHumidity;
	private ISensorConfig configPanel;
	private StringBuffer saveQueryBuffer = new StringBuffer(150);

	/**
	 * Erzeugt einen Sensor mit dem übergebenen Index
	 * @param index Der Index des zu erzeugenden Sensors
	 */
	public HumSensor(int index) {
		super(index);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getSQLQuery(java.util.GregorianCalendar, java.util.GregorianCalendar)
	 */
	public String getSQLQuery(GregorianCalendar from, GregorianCalendar to) {
		// From und To Strings erstellen
		String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
		// Reads the raw weatherdata column with no correction or factor; the bounds carry the
		// calendar's zone ID, and double quotes in the sensor name are doubled for the alias.
		String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();

		// Query zurückgeben
		return "select weatherdata as \"" + getSensorName().replace("\"", "\"\"") + "\" from  " + getTableName() + " where " +
		"savetime between '" + fromString + "' and '" + toString + "' order by savetime;";
	}



	/**
	 * Erstellt die SQL-Query zum Speichern des übergebenen Wertes
	 */
	public String getSaveSQLQuery(Timestamp timestamp, Integer newValue, boolean newflag) {
		// A null from the error counter stores a null value with flag false; otherwise the value
		// is written through intValue, so any fraction is dropped.
		Number n = getErrorCounter().getValue(newflag, newValue);
		saveQueryBuffer.setLength(0);
		// Den aktuellen Zeitstempel erzeugen
		GregorianCalendar time = new GregorianCalendar();
		// Timestamp is a Date, so it sets the calendar directly; the appended zone ID is that of
		// the default time zone.
		time.setTime(timestamp);
		String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();
		// Query zurückgeben
		if (n == null) {
			saveQueryBuffer.append("insert into ");
			saveQueryBuffer.append(getTableName());
			saveQueryBuffer.append(" values('");
			saveQueryBuffer.append(timeString);
			saveQueryBuffer.append("', null, false);");
			return new String(saveQueryBuffer);
		}

		saveQueryBuffer.append("insert into ");
		saveQueryBuffer.append(getTableName());
		saveQueryBuffer.append(" values('");
		saveQueryBuffer.append(timeString);
		saveQueryBuffer.append("', ");
		saveQueryBuffer.append(n.intValue());
		saveQueryBuffer.append(", true);");
		return new String(saveQueryBuffer);
	}

	/**
	 * Each humidity index maps to exactly one station sensor (INDOOR, KOMBI or OUT1 to OUT8); an
	 * index not listed leaves the station sensor unset.
	 */
	public void setWS300Sensor() {
		// Die WS300Sensortypen setzen
		switch(getIndex()) {
			case INSIDE_HUM: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.INDOOR]);
					break;
			case OUTSIDE_HUM: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);
					break;
			case HUM_1: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT1]);
					break;
			case HUM_2: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT2]);
					break;
			case HUM_3: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT3]);
					break;
			case HUM_4: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT4]);
					break;
			case HUM_5: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT5]);
					break;
			case HUM_6: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT6]);
					break;
			case HUM_7: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT7]);
					break;
			case HUM_8: setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.OUT8]);
					break;
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getDisplayComponent()
	 */
	public IWeatherDisplayComponent getDisplayComponent() {
		if (humidityComponent == null) {
			humidityComponent = new HumidityComponent();
			// During base construction currentHumidity is still 0.0, so the new component starts
			// at 0.
			humidityComponent.setValue(getCurrentValue());
		}
		return humidityComponent;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getConfigPanel(de.veldafen.gui.config.PanelConfigSensors)
	 */
	public ISensorConfig getConfigPanel(PanelConfigSensors configSensors) {
		configPanel = new PanelHumConfig(this, configSensors);
		return configPanel;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setLabelText()
	 */
	public void setLabelText() {
		// Called from the base constructor right after getDisplayComponent, which is what makes
		// humidityComponent non-null here.
		humidityComponent.setUnit(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.humidity"));
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setCurrentValue(double)
	 */
	public void setCurrentValue(double currentValue) {
		// Readings that arrive while the sensor is unavailable are ignored, leaving the old value
		// and display unchanged.
		if (isAvailable()) {
			// Must run before the assignment: refreshMinAndMaxValues compares the stored value
			// with the new one, e.g. 55 then 57 differ by 2 and start a refresh thread, while
			// storing first would leave a difference of 0.
			refreshMinAndMaxValues(currentValue);
			this.currentHumidity = currentValue;
			humidityComponent.setValue(currentValue);
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getCurrentValue()
	 */
	public double getCurrentValue() {
		return currentHumidity;
	}

	/** Übernimmt geänderte Einstellungen */
	public void saveConfigChanges() {
		// Nichts zu tun
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getUnitString()
	 */
	public String getUnitString() {
		// Fixed text, whatever the selected unit is.
		return "%rH";
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#convertUnitValueToSaveableValue(double, int)
	 */
	public double convertUnitValueToSaveableValue(double value, int unit) {
		return value;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#convertSavedValueToUnitValue(double, int)
	 */
	public double convertSavedValueToUnitValue(double value, int unit) {
		return value;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getChartUnit()
	 */
	public int getChartUnit() {
		// Humidity has a single unit, so unit arguments are ignored here and in both conversions
		// above.
		return 0;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getChartUnitString()
	 */
	public String getChartUnitString() {
		return "%rH";
	}

}
