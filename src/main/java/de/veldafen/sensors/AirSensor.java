/*
 * Models the air pressure sensor: it builds the SQL that reads stored pressures for a period and
 * the SQL that stores a new reading, and converts between the stored hPa value and the unit chosen
 * for display or chart. A height correction derived from the station height is added to every raw
 * value before any unit factor is applied, inside the read query, in setCurrentValue and through
 * the min/max observer. The display unit (getUnit) and the chart unit (a separate preference) are
 * kept apart, so the live display and the chart can show different units.
 */
package de.veldafen.sensors;

import de.veldafen.fields.IAirpressure;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.AirPressureComponent;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelAirConfig;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

public class AirSensor extends MultipleUnitASensor implements IAirpressure{
	/**
	 * Has no field initializer, so the component created while the base constructor calls
	 * getDisplayComponent is kept after super returns; setCurrentValue and setUnit use this field
	 * directly and rely on that.
	 */
	private AirPressureComponent airPressureComponent;
	private ISensorConfig configPanel;
	/**
	 * Both buffers are reused by every call on this sensor, cleared with setLength(0) first, and
	 * each call returns a fresh String copy of the content.
	 */
	private StringBuffer queryBuffer = new StringBuffer(150);
	private StringBuffer saveQueryBuffer = new StringBuffer(150);
	/**
	 * Erzeugt einen Sensor mit dem übergebenen Index
	 *
	 */
	public AirSensor(int index) {
		super(index);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getSQLQuery(java.util.GregorianCalendar, java.util.GregorianCalendar)
	 */
	public String getSQLQuery(GregorianCalendar from, GregorianCalendar to) {
		// From und To Strings erstellen
		String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
		// Each bound is the Timestamp text followed by the calendar's zone ID, so the literal
		// carries its own time zone; between includes both ends.
		String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();

		int chartUnit = getChartUnit();
		// Unit Factor umrechnen
		double factor = getUnitFactor(chartUnit);
		// Höhenkorrekturwert berechnen (1mbar pro 8m)
		double hoehenkorrektur = getHoehenkorrektur();
		
		// Query zurückgeben
		queryBuffer.setLength(0);
		// The correction is added before multiplying, e.g. a height of 250 m and chart unit 0 give
		// select ((weatherdata  +30.75)*1.0), so the chart shows corrected values in the chart
		// unit.
		queryBuffer.append("select ((weatherdata  +");
		queryBuffer.append(hoehenkorrektur);
		queryBuffer.append(")*");
		queryBuffer.append(factor);
		queryBuffer.append(") as \"");
		// Double quotes inside the sensor name are doubled so the alias stays one quoted
		// identifier.
		queryBuffer.append(getSensorName().replace("\"", "\"\""));
		queryBuffer.append("\" from  ");
		queryBuffer.append(getTableName());
		queryBuffer.append(" where savetime between '");
		queryBuffer.append(fromString);
		queryBuffer.append("' and '");
		queryBuffer.append(toString);
		queryBuffer.append("' order by savetime;");
		return new String(queryBuffer);
	}

	/**
	 * Maps a chart unit to a multiplier for hPa values: 2 and 3 pick the mmHg and inHg factors,
	 * while 0, 1 and any unknown value fall to default and give 1.0.
	 */
	public static double getUnitFactor(int chartUnit) {
		double factor;
		switch(chartUnit) {
		// hPA, mbar
		default:
			factor = 1.0;
			break;
		// mmhg
		case 2: 
			factor = FACTOR_HPA_TO_MMHG;
			break;
		case 3: // inhg
			factor = FACTOR_HPA_TO_INCHHG;
			break;
		}
		return factor;
	}

	/**
	 * Erstellt die SQL-Query zum Speichern des übergebenen Wertes
	 */
	public String getSaveSQLQuery(Timestamp time, Integer value, boolean newflag) {
		// The timestamp is placed in a calendar in the default time zone, so the stored text names
		// that zone.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(time.getTime()));
		String timeString = new Timestamp(calendar.getTimeInMillis()) + " " + calendar.getTimeZone().getID();
		// The error counter decides what is written: null gives a row with a null value and flag
		// false, anything else is stored as a double with flag true.
		Number n = getErrorCounter().getValue(newflag, value);
		saveQueryBuffer.setLength(0);
		if (n == null) {
			saveQueryBuffer.append("insert into ");
			saveQueryBuffer.append(getTableName());
			saveQueryBuffer.append(" values('");
			saveQueryBuffer.append(timeString);
			saveQueryBuffer.append("', null, false);");
		}
		else {
			saveQueryBuffer.append("insert into ");
			saveQueryBuffer.append(getTableName());
			saveQueryBuffer.append(" values('");
			saveQueryBuffer.append(timeString);
			saveQueryBuffer.append("', ");
			saveQueryBuffer.append(n.doubleValue());
			saveQueryBuffer.append(", true);");
		}
		return new String(saveQueryBuffer);
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setWS300Sensor()
	 */
	public void setWS300Sensor() {
		// Only the index AIRPRESSURE is linked to the KOMBI station sensor; any other index leaves
		// the station sensor unset.
		if (getIndex() == AIRPRESSURE) {
			setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getDisplayComponent()
	 */
	public IWeatherDisplayComponent getDisplayComponent() {
		if (airPressureComponent == null) {
			airPressureComponent = new AirPressureComponent();
		}
		return airPressureComponent;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getConfigPanel(de.veldafen.gui.config.PanelConfigSensors)
	 */
	public ISensorConfig getConfigPanel(PanelConfigSensors configSensors) {
		// Builds a new panel on every call and keeps only the latest one in configPanel.
		configPanel = new PanelAirConfig(this, configSensors);
		return configPanel;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setCurrentValue(double)
	 */
	public void setCurrentValue(double currentValue) {
		if (isAvailable()) {
			// The correction is added to the raw value before conversion: raw 983 at a height of
			// 250 m shows 1013.75 hPa.
			double hoehenkorrektur = getHoehenkorrektur();
			super.setCurrentValue(currentValue);
			airPressureComponent.setValue(convertSavedValueToUnitValue(getCurrentValue() + hoehenkorrektur, getUnit()));
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.MultipleUnitASensor#setMinumumAndMaximumValues()
	 */
	public void setMinumumAndMaximumValues() {
		// Berechnet die Höhe korrekt
		getMinMaxObserver().refreshAndSetData(getHoehenkorrektur());
		// The observer is created in the base constructor, since AirSensor is none of the sensor
		// types it skips; the corrected extremes are converted to the display unit before they are
		// shown.
		getDisplayComponent().setDrawMinMax(getMinMaxObserver().isDrawMinMax());
		getDisplayComponent().setMinimumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMinimumValue(), getUnit()));
		getDisplayComponent().setMaximumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMaximumValue(), getUnit()));
		getDisplayComponent().setToolTip(generateWeatherDisplayToolTip());		
	}

	/**
	 * Liefert den Korrekturwert für die Höhe der Wetterstation
	 */
	public double getHoehenkorrektur() {
		int hoehe = GlobalHandler.getDeviceHandler().getWsHoehe();
		// The division is done in floating point: 250 m gives 30750 / 1000 = 30.75.
		return (hoehe*123)/1000.0;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.MultipleUnitASensor#getConfigPanel()
	 */
	public JPanel getConfigPanel() {
		return new JPanel();
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.MultipleUnitASensor#getUnitString()
	 */
	public String getUnitString() {
		// Units beyond the end of AIR_UNITS fall back to the first entry.
		if (getUnit() < AIR_UNITS.length) {
			return AIR_UNITS[getUnit()];
		}
		else {
			return AIR_UNITS[0];
		}
	}

	/** 
	 * (non-Javadoc)
	 * @see de.veldafen.sensors.MultipleUnitASensor#setUnit(int)
	 */
	@Override
	public void setUnit(int unit) {
		// The base call stores the unit and its preference first, so the min/max refresh and
		// tooltip below already convert into the new unit.
		super.setUnit(unit);
		setMinumumAndMaximumValues();
		airPressureComponent.setUnit(unit);
		
	}
	

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#convertSavedValueToUnitValue(double, int)
	 */
	public double convertSavedValueToUnitValue(double currentValue, int unit) {
		// Units 3 and 2 multiply by the inHg and mmHg factors; 1, 0 and any other unit return the
		// value unchanged.
		switch (unit) {
			case 3: return currentValue * FACTOR_HPA_TO_INCHHG;
			case 2: return currentValue * FACTOR_HPA_TO_MMHG;
			case 1: 
			default : return currentValue;
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#convertUnitValueToSaveableValue(double, int)
	 */
	public double convertUnitValueToSaveableValue(double value, int unit) {
		// Inverse of convertSavedValueToUnitValue: dividing by the same factor turns an inHg or
		// mmHg value back into the stored unit.
		if (unit == 3) {
			return value / FACTOR_HPA_TO_INCHHG;
		}
		else if (unit == 2) {
			return value / FACTOR_HPA_TO_MMHG;
		}
		else {
			return value;
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getChartUnit()
	 */
	public int getChartUnit() {
		// The chart unit is its own preference, independent of getUnit; without a stored value it
		// is 0 for a German interface and 3 otherwise.
		return GlobalHandler.getPreferencesHandler().getIntPreference("air_axis_unit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 3);
	}
	
	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getChartUnitString()
	 */
	public String getChartUnitString() {
		int chartUnit = getChartUnit();
		if (chartUnit < AIR_UNITS.length) {
			return AIR_UNITS[chartUnit];
		}
		else {
			return AIR_UNITS[0];
		}
	}

}
