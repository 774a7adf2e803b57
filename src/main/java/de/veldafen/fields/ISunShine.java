package de.veldafen.fields;

import de.veldafen.gui.weatherdisplay.IRainComponent;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;

/**
 * Interface fuer Sonnenscheinsesnor
 *
 */
public interface ISunShine
{
	/**
	 * Sunshine reuses the rain component colors, so both show last and current day alike.
	 */
	public final static Color LAST_DAY_COLOR = IRainComponent.LAST_DAY_COLOR;
	
	public final static Color CURRENT_DAY_COLOR = IRainComponent.CURRENT_DAY_COLOR;
	
	/**
	 * Index into SUNSHINE_UNITS, which has minutes as its only entry.
	 */
	public static final int MINUTES=0;
	
	/**<p><b>Definiert den hoechsten uebertragbaren Wert des Counters (FFFF)</b></p>  */
	public final static int MAX_COUNTER_VALUE = 65535; 
	
	/**<p><b>Definiert die Differenz (Default Wert)</b></p>  */
	public final static int MAX_COUNTER_DIFF = 65; 
	
	/**<p><b>Einheit: Minuten</b></p>  */
	public static final String[] SUNSHINE_UNITS = new String[]{GlobalHandler.getLanguageHandler().getValue("weatherdisplay.units.minutes")};
}
