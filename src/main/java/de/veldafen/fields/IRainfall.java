/*
 * Constants for the rain sensor: unit indices, conversion factors, a default volume and counter
 * limits.
 */
package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;

/**
 * Interface fuer Regensensor
 */
public interface IRainfall
{
	/**
	 * These indices point into RAIN_UNITS, so the two orders must match.
	 */
	public static final int RAIN_LM2 = 0;
	public static final int RAIN_MM = 1;
	public static final int RAIN_INCH = 2;
	
	public static final int DEFAULT_MILLILITER = 295;
	
	/**
	 * For example, 10 mm times 1/25.4 gives about 0.394 inch.
	 */
	public static final double FAKTOR_MM_TO_INCH = 1/25.4;
	public static final double FAKTOR_ML_TO_L = 0.001;
	public static final double FAKTOR_ML_TO_CUIN = 0.06102398242509306;
	
	/**
	 * Looked up when the interface is first initialised, so the language handler must be ready by
	 * then.
	 */
	public static final String[] RAIN_UNITS = new String[]{
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.lm2"),
    	GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.mm"),
		GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.inch")};
	
	public final static int DEFAULT_MAX_COUNTER_DIFF = 255;
	
	/**
	 * 4095 is 0xFFF, the largest 12-bit value.
	 */
	public final static int MAX_COUNTER_VALUE = 4095;
}
