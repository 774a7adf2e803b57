package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;

/**
 * Interface fuer Windstarkesensor
 *
 */
public interface IWindForce
{
	/**<p><b>Einheit: Kilometer pro Stunde (km/h)</b></p>  */
	public static final int WIND_KMH=0;
	
	/**<p><b>Einheit: Meter pro Sekunde (m/s)</b></p>  */
	public static final int WIND_MS=1;
	
	/**<p><b>Einheit: Knoten (kn)</b></p>  */
	public static final int WIND_KNOTEN=2;
	
	/**<p><b>Einheit: Meilen pro Stunde (mph)</b></p>  */
	public static final int WIND_MPH=3;
	
	/**<p><b>Einheit: Windstärke (Beaufort)</b></p>  */
	public static final int WIND_BEAUFORT=4;
	
	/**<p><b>Einheit: Seemeilen pro Stunde (nmh)</b></p>  */
	public static final int WIND_NMH=5;
	
	/**  Faktor für Umrechnung von km/h in m/s */
	public static final double FAKTOR_KMH_MS = 1/3.6;
	
	/**  Faktor für Umrechnung von km/h in mph */
	public static final double FAKTOR_KMH_MPH = 0.621371192237334;
	
	/**  Faktor für Umrechnung von km/h in Knoten */
	public static final double FAKTOR_KMH_KNOTEN = 0.539956803455723520;
	
	/**  Faktor für Umrechnung von km/h in NMH */
	public static final double FAKTOR_SEEMEILEN = 0.539956803455723520;
	
	/**  Strings für die Einheiten der Angezeigten Zahlenwerte  */
	public static final String[] WINDFORCE_UNITS = new String[] {
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.kmh"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.ms"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.knoten"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.mph"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.beaufort"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.nmh")};
}
