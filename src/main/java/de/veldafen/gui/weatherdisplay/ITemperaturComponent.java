package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;

/**
 * Temperature display with a min/max box, separate colors for rising and falling values, and int
 * bounds for the colored part, set apart from the double needle range given to setRange.
 */
public interface ITemperaturComponent extends IWeatherDisplayComponent {

	// Units
	public static final int UNITS_NONE = 0;
	/**
	 * Unit codes accepted by setUnits; UNITS_NONE shows no unit.
	 */
	public static final int UNITS_FAHRENHEIT = 1;
	public static final int UNITS_CELCIUS = 2;

	/**
	 * Sets the units to be displayed
	 * 
	 * @param units
	 *            is UNITS_NONE, UNITS_CELCIUS or UNITS_FAHRENHEIT
	 */
	public void setUnits(int units);

	/**
	 * Sets the minimum value to be displayed.
	 */
	public void setMinimumValue(double minValue);

	/**
	 * Sets the maximum value to be displayed.
	 */
	public void setMaximumValue(double maxValue);

	/**
	 * Sets the font used to draw min and max values
	 * 
	 * @param font
	 *            the font of the "max/min" display box
	 */
	public void setMinMaxFont(Font font);

	/**
	 * Defines the second color that will be used for decreasing the values.
	 * 
	 * @param color
	 *            the color for decreasing values
	 */
	public void setMinusColor(Color color);

	/**
	 * Defines the first color that will be used for incresing the temperatur
	 * value
	 * 
	 * @param color
	 *            the color for increasing values
	 */
	public void setPlusColor(Color color);

	/**
	 * Sets upper bound for colored temparature display
	 * 
	 * @param upperBound
	 *            the upper bound
	 */
	public void setUpperBound(int upperBound);

	/**
	 * Sets lower bound for colored temperature display
	 * 
	 * @param lowerBound
	 *            the lower bound
	 */
	public void setLowerBound(int lowerBound);

	/**
	 * Resets the values for min and max
	 */
	public void resetMinMax();

	/**
	 * Set if minimum and maximum value is displayed or not
	 * 
	 * @param draw
	 *            true if to be drawn else false
	 */
	public void setDrawMinMax(boolean draw);

	/**
	 * Sets the range of values for the needle
	 * 
	 * @param lower
	 *            the lower value
	 * @param upper
	 *            the upper value
	 */
	public void setRange(double lower, double upper);
}
