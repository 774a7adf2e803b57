/*
 * Holds the latest forecast state (forecast code, trend, rain flag, outside temperature, humidity,
 * wind force) in one shared instance and lets listeners learn when it changed. Only temperature
 * and humidity are written to preferences and read back at construction, defaulting to 15.0 and
 * 50; the rest start at fixed defaults each run. Setters fire no events, so callers set the values
 * and then call fireForcastChange.
 */
package de.veldafen.handler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class WeatherForecast {
	/**
	 * Three code groups reuse the same small ints: forecast 0 to 3, trend 0 to 4 and rain 0 to 1,
	 * so a value has meaning only with the field it is stored in; setters do not check ranges.
	 */
	public static final int SONNIG = 0;
	public static final int HEITER = 1;
	public static final int BEWOELKT = 2;
	public static final int REGNERISCH = 3;
	public static final int GLEICHBLEIBEND = 0;
	public static final int STEIGEND = 1;
	public static final int STARK_STEIGEND = 2;
	public static final int FALLEND = 3;
	public static final int START_FALLEND = 4;
	public static final int KEIN_REGEN = 0;
	public static final int ES_REGNET = 1;
	private static final WeatherForecast INSTANCE = new WeatherForecast();
	private int wettervorhersage;
	private int tendenz;
	private int regen;
	private double outsideTemp;
	private double outsideHum;
	private double windForce;
	private PropertyChangeSupport propertyChangeSupport;

	private WeatherForecast() {
		this.wettervorhersage = SONNIG;
		this.tendenz = GLEICHBLEIBEND;
		this.regen = KEIN_REGEN;
		this.outsideTemp = GlobalHandler.getPreferencesHandler().getDoublePreference(
				"lastoutsidetemp", 15.0);
		this.outsideHum = GlobalHandler.getPreferencesHandler().getDoublePreference(
				"lastoutsidehum", 50);
		this.windForce = 0.0;
		this.propertyChangeSupport = new PropertyChangeSupport(this);
	}

	public synchronized static WeatherForecast getInstance() {
		return INSTANCE;
	}

	public int getWettervorhersage() {
		return this.wettervorhersage;
	}

	public int getTendenz() {
		return this.tendenz;
	}

	public void setRegen(int regen) {
		this.regen = regen;
	}

	public void setWettervorhersage(int wettervorhersage) {
		this.wettervorhersage = wettervorhersage;
	}

	public void setTendenz(int tendenz) {
		this.tendenz = tendenz;
	}

	public void setWindForce(double windForce) {
		this.windForce = windForce;
	}

	public void setOutsideTemp(double outsideTemp) {
		this.outsideTemp = outsideTemp;
		GlobalHandler.getPreferencesHandler().setDoublePreference("lastoutsidetemp",
				outsideTemp);
	}

	public void setOutsideHum(double outsideHum) {
		this.outsideHum = outsideHum;
		GlobalHandler.getPreferencesHandler().setDoublePreference("lastoutsidehum",
				outsideHum);
	}

	public int getRegen() {
		return this.regen;
	}

	public double getWindForce() {
		return this.windForce;
	}

	public double getOutsideTemp() {
		return this.outsideTemp;
	}

	public double getOutsideHum() {
		return this.outsideHum;
	}

	public void fireForcastChange() {
		// PropertyChangeSupport skips events whose old and new values are equal; false to true
		// always differs, so each call notifies every listener, which must read the new state
		// through the getters.
		this.propertyChangeSupport.firePropertyChange("weatherforecast", false, true);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.propertyChangeSupport.removePropertyChangeListener(l);
	}
}
