package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;

/**
 * Interface fuer Temperatursensoren
 *
 */
public interface ITemperature
{
	/**
	 * Temperatur in Celsius
	 */
	public final static int TEMP_CELSIUS=0;
	
	/**
	 * Temperatur in Fahrenheit
	 */
	public final static int TEMP_FAHRENHEIT=1;
	
	/**  Strings für die Einheiten der Angezeigten Zahlenwerte  */
	public static final String[] TEMP_UNITS = new String[]{
				GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.celsius"),
				GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.fahrenheit")};
	
}
