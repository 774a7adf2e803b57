package de.veldafen.fields;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Interface für alle variablen der Wetterstation
 *   
 */
public interface IWS300Fields {
	
	
	/**  INSIDE_TEMP -> 0 */
	public final static int INSIDE_TEMP=0;
	
	/**  INSIDE_HUM -> 1 */
	public final static int INSIDE_HUM=1;
	
	/**  AIRPRESSURE -> 2 */
	public final static int AIRPRESSURE=2;
	
	/**  OUTSIDE_TEMP -> 3 */
	public final static int OUTSIDE_TEMP=3;
	
	/**  OUTSIDE_HUM (Feuchte) -> 4 */
	public final static int OUTSIDE_HUM=4;

	/**  RAIN (Regen) -> 5 */
	public final static int RAIN=5;
	
	/**  WIND_FORCE (Windstärke) -> 6 */
	public final static int WIND_FORCE=6;
	
	/**  WIND_DIRECTION (Windrichtung) -> 7 */
	public final static int WIND_DIRECTION=7;
	
	/**  SUNSHINE (Sonnenschein) */
	public final static int SUNSHINE=8;
	
	/**  TEMP_1 (Temperatur) */
	public final static int TEMP_1=9;
	
	/**  HUM_1 (Feuchte) */
	public final static int HUM_1=10;
	
	/**  TEMP_2 (Temperatur) */
	public final static int TEMP_2=11;
	
	/**  HUM_2 (Feuchte) */
	public final static int HUM_2=12;
	
	/**  TEMP_3 (Temperatur) */
	public final static int TEMP_3=13;
	
	/**  HUM 3 (Feuchte) */
	public final static int HUM_3=14;
	
	/**  TEMP_4 (Temperatur) */
	public final static int TEMP_4=15;
	
	/**  HUM_4 (Feuchte) */
	public final static int HUM_4=16;
	
	/**  TEMP_5 (Temperatur) */
	public final static int TEMP_5=17;
	
	/**  HUM_5 (Feuchte) */
	public final static int HUM_5=18;
	
	/**  TEMP_6 (Temperatur) */
	public final static int TEMP_6=19;
	
	/**  HUM_6 (Feuchte) */
	public final static int HUM_6=20;
	
	/**  TEMP_7 (Temperatur) */
	public final static int TEMP_7=21;
	
	/**  HUM_7 (Feuchte) */
	public final static int HUM_7=22;
	
	/**  TEMP_8 (Temperatur) */
	public final static int TEMP_8=23;
	
	/**  HUM_8 (Feuchte) */
	public final static int HUM_8=24;
	
	/**  Anzahl der anwesenden Sensoren */
	public static final int SENSOR_NUMBER = 25;
	
	/**  TABLENAMES fuer Datenbank*/
	public static final String[] tableNames = {
		"inside_temp", "inside_hum", "airpressure",
		"outside_temp", "outside_hum", "rainfall",
		"windforce", "winddirection", "sunshine",
		"temp1", "hum1", "temp2", "hum2", "temp3", "hum3",
		"temp4", "hum4", "temp5", "hum5", "temp6", "hum6",
		"temp7", "hum7", "temp8", "hum8"};

	/**  Sammlung aller Temperatursensoren */
	public final static int[] TEMP_SENSORS = {0,3,9,11,13,15,17,19,21,23};
	
	/**  Sammlung aller Feuchtesensoren */
	public final static int[] HUM_SENSORS = {1,4,10,12,14,16,18,20,22,24};
	
	/**  Sammlung aller Regensensoren */
	public final static int[] RAIN_SENSORS = {5};
	
	/**  Sammlung aller Luftdrucksensoren */
	public final static int[] AIRPRESSURE_SENSORS = {2};
	
	/**  Sammlung aller Windrichtungssensoren */
	public final static int[] WIND_DIRECTION_SENSORS = {7};
	
	/**  Sammlung aller Windstärkesensoren */
	public final static int[] WIND_FORCE_SENSORS = {6};
	
	/**  Sammlung aller Sonnenscheinsesnoren */
	public final static int[] SUN_SENSORS = {8};
	
	/**  Dient zur Unterscheidung in den Konstruktoren */
	public final static int NAVIGATION_DISPLAY=1;
	/**  Dient zur Unterscheidung in den Konstruktoren */
	public final static int VIEWER_DISPLAY=2;
	
	/**  IDs fuer die Weather Displays */
	public final static String[] WEATHER_DISPLAY_IDS = new String[]{ "wd1",
																	 "wd2",
																	 "wd3" };
	
	/**
	 * Light yellow background, RGB 255,255,150, for a selected display.
	 */
	public static final Color SELECTED_COLOR = new Color(255,255,150);
	
	public static final Color NOT_SELECTED_COLOR = Color.white;
	
	/**
	 * Twice the navigation size in each direction, 200x250 against 100x125, so both keep the same
	 * 4:5 shape.
	 */
	public static final Dimension VIEWER_DIMENSION = new Dimension(200,250);
	
	public static final Dimension NAVI_DIMENSION = new Dimension(100,125);
	
}
