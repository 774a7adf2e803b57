/*
 * Remembers which weather display was last active, as an ID stored in preferences, and looks
 * displays up by ID or by position in WEATHER_DISPLAY_IDS through
 * WeatherDisplay.getWeatherDisplay.
 */
package de.veldafen.handler;

import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.weatherdisplay.WeatherDisplay;

public final class WeatherDisplayHandler implements IWS300Fields {
	private static final WeatherDisplayHandler INSTANCE = new WeatherDisplayHandler();

	private WeatherDisplayHandler() {

	}

	public synchronized static WeatherDisplayHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Falls back to the first entry of WEATHER_DISPLAY_IDS when no ID has been stored.
	 */
	public String getLast_aktive_WD_ID() {
		return GlobalHandler.getPreferencesHandler().getStringPreference(
				"last_active_wd_index", WEATHER_DISPLAY_IDS[0]);
	}

	public WeatherDisplay getWeatherDisplay(int index, int displayTyp) {
		// Indexes past the end give null; a negative index throws ArrayIndexOutOfBoundsException.
		if (index < WEATHER_DISPLAY_IDS.length)
			return this.getWeatherDisplay(WEATHER_DISPLAY_IDS[index], displayTyp);
		return null;
	}

	public WeatherDisplay getWeatherDisplay(String id, int diplayTyp) {
		return WeatherDisplay.getWeatherDisplay(id, diplayTyp);
	}

	public WeatherDisplay getActiveWeatherDisplay(int diplayTyp) {
		return getWeatherDisplay(this.getLast_aktive_WD_ID(), diplayTyp);
	}

	public void setLast_aktive_WD_ID(String last_aktive_WD_ID) {
		GlobalHandler.getPreferencesHandler().setStringPreference("last_active_wd_index",
				last_aktive_WD_ID);
	}
}
