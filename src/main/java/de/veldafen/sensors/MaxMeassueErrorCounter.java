package de.veldafen.sensors;

import de.veldafen.handler.GlobalHandler;

/**
 * Ein {@link MaxMeassueErrorCounter} hält den letzten Wert und stellt nach fehlgeschlagenen Messungen weiterhin diesen letzten Wert bereit, bis
 * eine gewisse Anzahl an Fehlern in Folge erreicht ist. Danach wird {@code null} bereitgestellt, um den Ausfall eines Sensors zu erkennen.
 * <p>
 * Neue Werte werden unverändert bereitgestellt.
 */
public class MaxMeassueErrorCounter {

	/**
	 * Der Sensor, dessen {@code null}-Werte gemessen und gegebenenfalls bereitgestellt werden.
	 */
	private ASensor sensor;
	/**
	 * Der zuletzt bereitgestellte Wert.
	 */
	private double lastValue;
	/**
	 * Die aktuelle {@code null}-Folge. Ein Wert ungleich {@code null} setzt diesen Wert wieder auf {@code 0}.
	 */
	private int errorCount;
	/**
	 * Die Anzahl an {@code null}-Werten, die bereitgestellt werden, bevor bei weiteren {@code null}-Werten als Wert {@code null} bereitgestellt
	 * wird.
	 */
	private static int maxErrors;
	/**
	 * Der Wert, der {@link #maxErrors} als Standardwert zugewiesen wird, wenn dieses nicht in der Standard-Konfiguration gefunden wird.
	 */
	private static final int DEFAULT_MAX_ERRORS = 5;

	/**
	 * Erzeugt einen {@link MaxMeassueErrorCounter}.
	 * <p>
	 * <strong>{@link #maxErrors}wird, wenn nicht bereits ein Wert benutzt wird, auf {@value #DEFAULT_MAX_ERRORS} gesetzt.</strong>
	 * 
	 * @param sensor
	 *            {@link #sensor}<br>
	 *            Gespeicherte Werte: {@link #lastValue} und {@link #errorCount} (über Bezeichnung des Sensor).<br>
	 *            {@link #errorCount} wird gesetzt, sobald {@code getValue} aufgerufen wird und sich die Fehleranzahl ändert.<br>
	 *            {@link #lastValue} wird gesetzt, sobald {@code getValue} mit einem neuen Wert aufgerufen wird.
	 */
	public MaxMeassueErrorCounter(ASensor sensor) {
		this.sensor = sensor;
		// maxErrors is static, so every new counter reloads it from the preferences, and the value
		// then applies to all counters at once.
		maxErrors = GlobalHandler.getPreferencesHandler().getIntPreference("global_max_errors", DEFAULT_MAX_ERRORS);
		// A sensor with no stored count starts at maxErrors. A miss before its first real value
		// therefore returns null at once instead of the initial 0.
		errorCount = GlobalHandler.getPreferencesHandler().getIntPreference(sensor.getTableName() + "errors", maxErrors);
		lastValue = GlobalHandler.getPreferencesHandler().getDoublePreference(sensor.getTableName() + "lastValue", 0.0); // initialisiere mit 0
	}

	/**
	 * Gibt den übergebenen und neu gemessenen Wert oder, wenn kein neuer Wert vorliegt, den letzten Wert zurück.<br>
	 * Setzt {@link #lastValue}.<br>
	 * Setzt {@link #errorCount}, je nachdem, ob ein neuer Wert vorliegt.
	 * 
	 * @param newflag
	 *            ob ein neuer Wert gemessen wurde
	 * @param value
	 *            der bereitzustellende Wert (wie er vom Sensor gegeben wird)
	 * @return den neuen Wert, den letzten Wert oder {@code null}, wenn bereits {@link #maxErrors}-mal kein neuer Wert vorlag
	 */
	public Number getValue(boolean newflag, Integer value) {
		// The count is reset only when a value is both flagged as new and non-null. A new flag
		// with a null value counts as a miss.
		if (newflag && value != null) {
			setErrorCount(0);
			setLastValue(value.intValue());
			return value;
		}
		// The count stops rising once it reaches maxErrors. With maxErrors 5 and a count of 0,
		// misses one to five return the last value and the sixth returns null. Every later miss
		// also returns null until a new value arrives.
		if (getErrorCount() >= maxErrors)
			return null;
		setErrorCount(getErrorCount() + 1);
		// The cast truncates toward zero. If a Double call stored 21.7 under the same key, this
		// overload returns 21.
		return (int)getLastValue();
	}

	/**
	 * Gibt den übergebenen und neu gemessenen Wert oder, wenn kein neuer Wert vorliegt, den letzten Wert zurück.<br>
	 * Setzt {@link #lastValue}.<br>
	 * Setzt {@link #errorCount}, je nachdem, ob ein neuer Wert vorliegt.
	 * 
	 * @param newflag
	 *            ob ein neuer Wert gemessen wurde
	 * @param value
	 *            der bereitzustellende Wert (wie er vom Sensor gegeben wird)
	 * @return den neuen Wert, den letzten Wert oder {@code null}, wenn bereits {@link #maxErrors}-mal kein neuer Wert vorlag
	 */
	public Number getValue(boolean newflag, Double value) {
		if (newflag && value != null) {
			setErrorCount(0);
			setLastValue(value);
			return value;
		}
		if (getErrorCount() >= maxErrors)
			return null;
		setErrorCount(getErrorCount() + 1);
		return getLastValue();
	}

	/**
	 * Gibt {@link #lastValue} zurück.
	 * 
	 * @return den zuletzt bereitgestellten Wert oder {@code 0}, wenn noch kein Wert bereitgestellt wurde
	 */
	private double getLastValue() {
		return lastValue;
	}

	/**
	 * Setzt das Preferences-Entry der aktuellen {@code errors}-Nummer, wenn sich {@code errors} und {@link #errorCount} unterscheiden.
	 * 
	 * @param errors
	 *            die aktuelle Fehlernummer
	 */
	private void setErrorCount(int errors) {
		// The preference is written only on a change, so repeated successful readings at count 0
		// cause no writes.
		if (errorCount != errors) {
			GlobalHandler.getPreferencesHandler().setIntPreference(sensor.getTableName() + "errors", errors);
			errorCount = errors;
		}
	}

	/**
	 * Setzt {@link #lastValue}, wenn sich {@code lastValue} und {@link #lastValue} um mehr als <code>10<sup>-4</sup></code>unterscheiden.
	 * 
	 * @param lastValue
	 *            neuer letzter Wert, wenn dieser sich von {@link #lastValue} unterscheidet
	 */
	private void setLastValue(double lastValue) {
		// Differences of 1E-4 or less are neither stored nor kept in memory. After 20.0, a value
		// of 20.00005 leaves lastValue at 20.0.
		if (Math.abs(this.lastValue - lastValue) > 1E-4) {
			GlobalHandler.getPreferencesHandler().setDoublePreference(sensor.getTableName() + "lastValue", lastValue);
			this.lastValue = lastValue;
		}
	}

	/**
	 * Gibt {@link #errorCount} zurück.
	 * 
	 * @return {@link #errorCount}
	 */
	private int getErrorCount() {
		return errorCount;
	}

	/**
	 * Gibt {@link #maxErrors} zurück.
	 * 
	 * @return {@link #maxErrors}
	 */
	public static int getMaxErrors() {
		return maxErrors;
	}

	/**
	 * Setzt {@link #maxErrors} und speichert dieses Preferences-Entry.
	 * 
	 * @param newMaxErrors
	 *            neue {@link #maxErrors}
	 */
	public static void setMaxErrors(int newMaxErrors) {
		// This changes the limit for every counter, including ones already mid-sequence.
		maxErrors = newMaxErrors;
		GlobalHandler.getPreferencesHandler().setIntPreference("global_max_errors", maxErrors);
	}

}
