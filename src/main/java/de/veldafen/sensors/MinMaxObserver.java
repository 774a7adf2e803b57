package de.veldafen.sensors;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SQLHandler;

import java.util.Calendar;
import java.util.Date;

/**
 * Die Hauptklasse für die Verwaltung der Personalisierung von Maximum und Minimum eines Bereichs im WeatherDisplay für einen Sensor (z.B. für
 * Temperatur oder Luftdruck).<br>
 * <br>
 * Diese umfasst die Entscheidung der Visualisierung des Wertebereichs durch Maximum und Minimum.<br>
 * Zudem enthält dieser die voreingestellte Zeitspanne in welcher das Maximum sowie das Minimum bestimmt werden sollen.
 */
public class MinMaxObserver {

	/**
	 * Der Sensor, über dessen Minimum und Maximum die Statistik geführt werden soll.
	 */
	private ASensor sensor;
	/**
	 * Das niedrigste im RAM gespeicherte Minimum.
	 */
	private WeatherValue minimum = new WeatherValue(new Date(), Double.NaN);
	/**
	 * Das höchste im RAM gespeicherte Maximum.
	 */
	private WeatherValue maximum = new WeatherValue(new Date(), Double.NaN);
	/**
	 * Die Einstellung des Nutzers, ob das Minimum und das Maximum der Wetterdaten auf ihrem WeatherDisplay dargestellt werden sollen.
	 */
	private boolean drawMinMax;
	/**
	 * Beginn des Bezugszeitraums für Min/Max.<br>
	 * <br>
	 * In {@link #refreshAndSetData()} werden Min und Max aus der Datenbank ab diesem Zeitpunkt bestimmt.
	 */
	private Calendar period;
	/**
	 * Entspricht <code>0</code>, <code>1</code> oder <code>2</code>, wodurch der Beginn von {@link #period} bestimmt wird.<br>
	 * <ul>
	 * <li><code>0</code>: Genutzt wird 00:00 vom aktuellen Tag bis jetzt;</li>
	 * <li><code>1</code>: die letzten 24 Stunden werden ausgewertet;</li>
	 * <li><code>2</code>: die {@link #period} beginnt beim manuellen Löschzeitpunkt, der durch {@link #resetMinMax()} gesetzt
	 * wird/ wurde.</li>
	 * </ul>
	 */
	private int minMaxSetting;
	/**
	 * Einstellungswert: Min/Max seit 00:00 des aktuellen Tages.
	 * 
	 * @see #minMaxSetting
	 */
	public static final int TODAY = 0;
	/**
	 * Einstellungswert: Min/Max der letzten 24 Stunden.
	 * 
	 * @see #minMaxSetting
	 */
	public static final int HOUR24 = 1;
	/**
	 * Einstellungswert: Min/Max seit dem letzten Zurücksetzen durch {@link #resetMinMax()}.
	 * 
	 * @see #minMaxSetting
	 */
	public static final int SINCE_CLEAR = 2;
	/**
	 * Die {@link #minMaxSetting} wurde noch nicht gesetzt und ist auf diesem Wert gesetzt.
	 */
	public static final int ERROR = -1;

	/**
	 * Erzeugt einen neuen {@link MinMaxObserver} für den übergebenen {@link ASensor}.<br>
	 * Ist {@code minMaxSetting} noch auf {@link #ERROR} gesetzt, wird die Einstellung auf {@link #TODAY} gesetzt und wird der aktuelle Zeitpunkt als
	 * {@link #resetMinMax} gespeichert (beides in den Preferences).
	 * 
	 * @param sensor
	 *            {@link #sensor}
	 * @param drawMinMax
	 *            {@link #drawMinMax}
	 */
	public MinMaxObserver(ASensor sensor, boolean drawMinMax) {
		// The sensor must be assigned first, because setDrawMinMax reads its name for the
		// preference key.
		this.sensor = sensor;
		this.setDrawMinMax(drawMinMax);
		this.minMaxSetting = GlobalHandler.getPreferencesHandler().getIntPreference(sensor.getSensorName() + "_prefMinMax", ERROR);
		// The clear time is seeded only on first use, so a later switch to SINCE_CLEAR has a start
		// time. If a setting is already stored, no refresh runs here, and minimum and maximum stay
		// NaN until refreshAndSetData is called.
		if (this.minMaxSetting == ERROR) {
			GlobalHandler.getPreferencesHandler().setLongPreference(sensor.getSensorName() + "_clearTime", System.currentTimeMillis());
			setEinstellungMinMax(TODAY);
		}
	}

	/**
	 * 
	 * @return {@link #minimum}
	 */
	public double getMinimumValue() {
		return minimum.getValue();
	}

	/**
	 * 
	 * @return {@link #maximum}
	 */
	public double getMaximumValue() {
		return maximum.getValue();
	}

	/**
	 * 
	 * @return {@link #minimum}
	 */
	public Date getMinimumSavetime() {
		return minimum.getSavetime();
	}

	/**
	 * 
	 * @return {@link #maximum}
	 */
	public Date getMaximumSavetime() {
		return maximum.getSavetime();
	}

	/**
	 * 
	 * @return {@link #drawMinMax}
	 */
	public boolean isDrawMinMax() {
		return drawMinMax;
	}

	/**
	 * 
	 * @return {@link #minMaxSetting}
	 */
	public int getEinstellungMinMax() {
		return minMaxSetting;
	}

	/**
	 * Gibt die Zeitspanne an, in welcher das Minimum sowie das Maximum gesucht werden soll.
	 * 
	 * @return {@link #period}
	 */
	public Calendar getZeitraum_minmax() {
		// The start is recomputed from the current time on each call, so TODAY and HOUR24 move
		// forward with the clock.
		this.period = Calendar.getInstance();
		if (this.minMaxSetting == SINCE_CLEAR) {
			// With no stored clear time the start defaults to now, giving an empty range, so the
			// current sensor value becomes both minimum and maximum.
			this.period.setTimeInMillis(GlobalHandler.getPreferencesHandler().getLongPreference(sensor.getSensorName() + "_clearTime",
					System.currentTimeMillis()));
		} else if (this.minMaxSetting == HOUR24) {
			// Subtracting 24 via Calendar.HOUR moves the start back exactly one day.
			this.period.add(Calendar.HOUR, -24);
		} else {
			this.period.set(Calendar.HOUR_OF_DAY, 0);
			this.period.set(Calendar.MINUTE, 0);
			this.period.set(Calendar.SECOND, 0);
			this.period.set(Calendar.MILLISECOND, 0);
		}
		return this.period;
	}

	/**
	 * Setzt den Löschzeitpunkt auf den aktuellen Zeitpunkt, sodass alle bisherigen Aufzeichnungen nicht weiter beachtet werden, und bestimmt Minimum
	 * und Maximum neu.<br>
	 * <br>
	 * Dafür wird ebenfalls der Löschzeitpunkt in den Preferences angepasst.
	 */
	public void resetMinMax() {
		// The clear time is persisted before the refresh so the refresh uses it. It affects the
		// range only while the setting is SINCE_CLEAR.
		GlobalHandler.getPreferencesHandler().setLongPreference(sensor.getSensorName() + "_clearTime", System.currentTimeMillis());
		refreshAndSetData();
	}

	/**
	 * Setzt, ob das Minimum und das Maximum auf dem WeatherDisplay angezeigt werden soll sowie {@link #drawMinMax}.
	 * 
	 * @param drawMinMax
	 *            die neue Einstellung, ob das Minimum und das Maximum auf dem WeatherDisplay angezeigt werden sollen
	 */
	public void setDrawMinMax(boolean drawMinMax) {
		this.drawMinMax = drawMinMax;
		GlobalHandler.getPreferencesHandler().setBooleanPreference(sensor.getSensorName() + "_drawMinMax", drawMinMax);
	}

	/**
	 * Setzt, welcher Zeitspanne das Minimum und das Maximum bestimmt werden soll. Zudem wird die {@link #minimum} und {@link #maximum} eingehend
	 * bestimmt.
	 * 
	 * @param einstellungMinMax
	 *            {@link #minMaxSetting}
	 */
	public void setEinstellungMinMax(int einstellungMinMax) {
		this.minMaxSetting = einstellungMinMax;
		GlobalHandler.getPreferencesHandler().setIntPreference(sensor.getSensorName() + "_prefMinMax", einstellungMinMax);
		refreshAndSetData();
	}

	/**
	 * Setzt {@link #minimum} durch eine Abfrage der Datenbank.
	 * Ist das {@link #minimum} nicht bestimmbar oder größer als der aktuelle Sensorwert, wird das {@link #minimum} auf diesen gesetzt.
	 */
	private void refreshMinimum() {
		this.minimum = SQLHandler.getInstance().getMinimum(this.sensor.getTableName(), getZeitraum_minmax().getTime(), new Date());
		// A NaN result means the query found no rows. The current reading then becomes the
		// minimum, with now as its time.
		if (Double.isNaN(this.minimum.getValue()) || (this.sensor.getCurrentValue() < this.minimum.getValue())) {
			this.minimum.setValue(this.sensor.getCurrentValue());
			this.minimum.setSavetime(new Date());
		}
	}

	/**
	 * Setzt {@link #minimum} durch eine Abfrage der Datenbank.
	 * Ist das {@link #minimum} nicht bestimmbar oder größer als der aktuelle Sensorwert, wird das {@link #minimum} auf diesen gesetzt.
	 * 
	 * @param heightCorrection
	 *            der Korrekturwert, um den das Minimum soll gesetzt werden (nur für Luftdruck).
	 */
	private void refreshMinimum(double heightCorrection) {
		this.minimum = SQLHandler.getInstance().getMinimum(this.sensor.getTableName(), getZeitraum_minmax().getTime(), new Date());
		if (Double.isNaN(this.minimum.getValue()) || (this.sensor.getCurrentValue() < this.minimum.getValue())) {
			this.minimum.setValue(this.sensor.getCurrentValue());
			this.minimum.setSavetime(new Date());
		}
		// The correction is added after the comparison, so the raw current reading is compared
		// with the raw stored minimum. Example: stored 1000, current 1005, correction 12 gives
		// 1012. It does not accumulate, because each call starts from a fresh query.
		this.minimum.setValue(this.minimum.getValue() + heightCorrection);
	}

	/**
	 * Setzt {@link #maximum} durch eine Abfrage der Datenbank.
	 * Ist das {@link #maximum} nicht bestimmbar oder niedriger als der aktuelle Sensorwert, wird das {@link #maximum} auf diesen gesetzt.
	 * 
	 * @param heightCorrection
	 *            der Korrekturwert, um den das Maximum soll gesetzt werden (für Luftdruck).
	 */
	private void refreshMaximum(double heightCorrection) {
		this.maximum = SQLHandler.getInstance().getMaximum(this.sensor.getTableName(), this.getZeitraum_minmax().getTime(), new Date());
		if (Double.isNaN(this.maximum.getValue()) || (this.sensor.getCurrentValue() > this.maximum.getValue())) {
			this.maximum.setValue(this.sensor.getCurrentValue());
			this.maximum.setSavetime(new Date());
		}
		// As with the minimum, the correction is applied once, after choosing between the stored
		// maximum and the current reading.
		this.maximum.setValue(this.maximum.getValue() + heightCorrection);
	}

	/**
	 * Setzt {@link #maximum} durch eine Abfrage der Datenbank.<br>
	 * Ist das {@link #maximum} nicht bestimmbar oder niedriger als der aktuelle Sensorwert, wird das {@link #maximum} auf diesen gesetzt.
	 */
	private void refreshMaximum() {
		this.maximum = SQLHandler.getInstance().getMaximum(this.sensor.getTableName(), this.getZeitraum_minmax().getTime(), new Date());
		if (Double.isNaN(this.maximum.getValue()) || (this.sensor.getCurrentValue() > this.maximum.getValue())) {
			this.maximum.setValue(sensor.getCurrentValue());
			this.maximum.setSavetime(new Date());
		}
	}

	/**
	 * Aktualisiert das Minimum und das Maximum durch die lokale Datenbank, sofern der Sensor verfügbar ist.
	 */
	public void refreshAndSetData() {
		// While the sensor is unavailable, the previous minimum and maximum are kept, which is NaN
		// before the first refresh.
		if (sensor.isAvailable()) {
			refreshMaximum();
			refreshMinimum();
		}
	}

	/**
	 * Aktualisiert das Minimum und das Maximum durch den Zugriff auf die lokale Datenbank, sofern der Sensor verfügbar ist. Beide werden zudem um
	 * einen gewählten Korrekturwert erhöht (für den Luftdrucksensor verwendet).
	 * 
	 * @param heightCorrection
	 *            der Korrekturwert, um den das Minimum und das Maximum sollen gesetzt werden (für Luftdrucksensor).
	 */
	public void refreshAndSetData(double heightCorrection) {
		if (sensor.isAvailable()) {
			refreshMaximum(heightCorrection);
			refreshMinimum(heightCorrection);
		}
	}
}
