package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;

/**
 * Settings for the humidity needle gauge; the unit is free text, unlike the int unit codes of the
 * air pressure and wind speed gauges.
 */
public interface IHumidityComponent extends IWeatherDisplayComponent {

	/**
	 * Sets the humidity unit which can be %
	 * 
	 * @param unit
	 *            the %-sign or other unit
	 */
	public void setUnit(String unit);

	/**
	 * Sets the color of the needle
	 * 
	 * @param color
	 *            object
	 */
	public void setNeedleColor(Color color);

	/**
	 * Sets the color of the needle Border
	 * 
	 * @param color
	 *            object
	 */
	public void setNeedleBorderColor(Color color);

	/**
	 * Sets the font for the ticks
	 * 
	 * @param font
	 *            object
	 */
	public void setTickLabelFont(Font font);

	/**
	 * Sets the color for ticks
	 * 
	 * @param color
	 *            object
	 */
	public void setTickLabelColor(Color color);

	/**
	 * Sets the lower Bound normally 0
	 * 
	 * @param lowerBound
	 *            the value for minimum
	 */
	public void setLowerBound(double lowerBound);

	/**
	 * Sets the upper Bound
	 * 
	 * @param upperBound
	 *            normally 100
	 */
	public void setUpperBound(double upperBound);

	/**
	 * Sets the color for the well area between needle and arch border
	 * 
	 * @param color
	 *            object
	 */
	public void setWellAreaColor(Color color);

	/**
	 * Sets number of ticks
	 * 
	 * @param numberTicks
	 *            the number of ticks in well area
	 */
	public void setNumberOfTicks(int numberTicks);

}
