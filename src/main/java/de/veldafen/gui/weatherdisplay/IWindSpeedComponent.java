package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * Wind speed needle gauge with settable bounds, int unit code and number format, plus a second
 * value that has its own format, font, color and text unit.
 */
public interface IWindSpeedComponent extends IWeatherDisplayComponent {

	/**
	 * Sets the wind unit
	 * 
	 * @param unit
	 *            one of the wind units
	 */
	public void setUnit(int unit);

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
	 * Sets the lower Bound
	 * 
	 * @param lowerBound
	 *            the value for minimum
	 */
	public void setLowerBound(double lowerBound);

	/**
	 * Sets the upper Bound
	 * 
	 * @param upperBound
	 *            the value for maximum
	 */
	public void setUpperBound(double upperBound);

	/**
	 * Sets the numberformat used to display the wind speed
	 * 
	 * @param format
	 *            the number format used for display
	 */
	public void setNumberFormat(NumberFormat format);

	/**
	 * Sets number of ticks
	 * 
	 * @param numberTicks
	 *            the number of ticks in well area
	 */
	public void setNumberOfTicks(int numberTicks);

	/**
	 * Sets number format for the second value
	 * 
	 * @param format
	 *            the numberformat used for the second value
	 */
	public void setSecondNumberFormat(NumberFormat format);

	/**
	 * Sets the font of the second value
	 * 
	 * @param font
	 *            the font used for the second value
	 */
	public void setSecondValueFont(Font font);

	/**
	 * Sets the color of the second value
	 * 
	 * @param color
	 *            the color of the second value
	 */
	public void setSecondValueColor(Color color);

	/**
	 * Sets the unit for the second value
	 * 
	 * @param unit
	 *            the unit used for the secondvalue
	 */
	public void setSecondUnit(String unit);

	/**
	 * Sets the second value
	 * 
	 * @param value
	 *            the value that will be printed
	 */
	public void setSecondValue(double value);

	/**
	 * Returns the lowerbound of this meter
	 * 
	 * @return the lower bound of this meter
	 */
	public double getLowerBound();

	/**
	 * Returns the upperbound of this meter
	 * 
	 * @return the upper bound of this meter
	 */
	public double getUpperBound();
}
