package de.veldafen.gui.weatherdisplay;

import java.awt.Color;

/**
 * Sunshine duration display with two values, current day and last day, each with its own label and
 * color, defaulting to blue for the current day and red for the last day.
 */
public interface ISunshineComponent extends IWeatherDisplayComponent {

	/** Default color for last day's sunshine */
	public static final Color LAST_DAY_COLOR = Color.red;
	/** Default color for current day's sunshine */
	public static final Color CURRENT_DAY_COLOR = Color.blue;

	/**
	 * Set the current day sunshine value
	 * 
	 * @param value
	 *            the value of duration for sunshine during the current day
	 */
	public void setCurrentDayValue(double value);

	/**
	 * Set the value of total sunshine duration for last day
	 * 
	 * @param value
	 *            the value of the sunshine duration in the last day
	 */
	public void setLastDayValue(double value);

	/**
	 * Set the label for current day
	 * 
	 * @param value
	 *            the label for the current day
	 */
	public void setCurrentDayLabel(String value);

	/**
	 * Set the label for last day
	 * 
	 * @param value
	 *            the label for the last day
	 */
	public void setLastDayLabel(String value);

	/**
	 * Set the color for current day sunshine duration
	 * 
	 * @param color
	 *            the color used for drawing ( default is blue)
	 */
	public void setCurrentDayColor(Color color);

	/**
	 * Set the color for last day sunshine duration
	 * 
	 * @param color
	 *            the color used for drawing the duration (default is red)
	 */
	public void setLastDayColor(Color color);

	/**
	 * Set the string for the unit
	 * 
	 * @param unit
	 *            the unit for the drawing
	 */
	public void setUnit(String unit);

}
