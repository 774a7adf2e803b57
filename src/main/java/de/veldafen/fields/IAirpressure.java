package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;

/**
 * Interface for Airpressuresensor
 *
 */
public interface IAirpressure
{
	/**  Airpressure in hPA */
	public static final int AIR_HPA=0;
	
	/**  Airpressure in mbar*/
	public static final int AIR_MBAR=1;
	
	/**  Airpressure in mmHG */
	public static final int AIR_MM_HG=2;
	
	/**  Airpressure in InchHG */
	public static final int AIR_INCH_HG=3;
	
	
	/**  Faktor für Umrechnung von hPA in mmHG */
	public static final double FACTOR_HPA_TO_MMHG = 0.75006;
	
	/**  Faktor für Umrechnung von hPA in InchHG */
	public static final double FACTOR_HPA_TO_INCHHG = 0.02953;
	
	/**  Faktor für Umrechnung von Meter(m) in Foot(Fuss) */
	public static final double FACTOR_M_TO_FOOT = 3.28084;

	
	/**  Strings für die Einheiten der Angezeigten Zahlenwerte  */
	public static final String[] AIR_UNITS = new String[] {
			GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.hpa"),
			GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.mbar"),
			GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.mmhg"),
			GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.inchhg")}; 
}
