package de.veldafen.gui.weatherdisplay;

import java.awt.Color;

/**
 * Rain display with four values, current and last hour and current and last day, each with its own
 * label and color; each default color for a past period is a lighter shade of the current one,
 * (255,100,100) beside red for hours and (150,150,255) beside blue for days.
 */
public interface IRainComponent extends IWeatherDisplayComponent {

	/** Default color for last hour's rain */
	public static final Color LAST_HOUR_COLOR = new Color(255, 100, 100);
	/** Default color for current hour's rain */
	public static final Color CURRENT_HOUR_COLOR = Color.red;
	/** Default color for last day's rain */
	public static final Color LAST_DAY_COLOR = new Color(150, 150, 255);
	/** Default color for current day's rain */
	public static final Color CURRENT_DAY_COLOR = Color.blue;

	/**
	 * Set the current hour value
	 * 
	 * @param value
	 *            the value of the rain for current hour
	 */
	public void setCurrentHourValue(double value);

	/**
	 * Set the current day value
	 * 
	 * @param value
	 *            the value of the rain for the current day
	 */
	public void setCurrentDayValue(double value);

	/**
	 * Set the last hour value
	 * 
	 * @param value
	 *            the value of the rain for last hour
	 */
	public void setLastHourValue(double value);

	/**
	 * Set the last day value
	 * 
	 * @param value
	 *            the value of the rain for last day
	 */
	public void setLastDayValue(double value);

	/**
	 * Set the label for current hour
	 * 
	 * @param label
	 *            the label for example "Curr. h/m"
	 */
	public void setCurrentHourLabel(String label);

	/**
	 * Set the label for current day
	 * 
	 * @param label
	 *            the label for example "Curr. day"
	 */
	public void setCurrentDayLabel(String label);

	/**
	 * The label for last hour
	 * 
	 * @param label
	 *            the label for example "Last h/m"
	 */
	public void setLastHourLabel(String label);

	/**
	 * The label for last day
	 * 
	 * @param label
	 *            the label for example "Last day"
	 */
	public void setLastDayLabel(String label);

	/**
	 * Set the color for current hour
	 * 
	 * @param color
	 *            the color used for current hour
	 */
	public void setCurrentHourColor(Color color);

	/**
	 * Set the color for current day
	 * 
	 * @param color
	 *            the color used for current day
	 */
	public void setCurrentDayColor(Color color);

	/**
	 * Set the color for last hour
	 * 
	 * @param color
	 *            the color used for last hour
	 */
	public void setLastHourColor(Color color);

	/**
	 * Set the color for last day
	 * 
	 * @param color
	 *            the color used for last day
	 */
	public void setLastDayColor(Color color);

	/**
	 * Set the unit for all values
	 * 
	 * @param unit
	 *            the unit for the values
	 */
	public void setUnit(String unit);
}
