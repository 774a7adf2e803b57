package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;

/**
 * Compass display for wind direction with a needle, a fluctuation band of the given degrees, and
 * eight settable labels for the main and intermediate directions.
 */
public interface IWindDirectionComponent extends IWeatherDisplayComponent {

	/**
	 * Sets the fluctuation for the wind direction
	 * 
	 * @param fluctuation
	 *            number of degrees to fluctuate in each leaf
	 */
	public void setFluctuation(double fluctuation);

	/**
	 * Sets the color for the evenly spaced ticks
	 * 
	 * @param color
	 *            the color for the ticks
	 */
	public void setTickColor(Color color);

	/**
	 * Sets the color of the border of the needle
	 * 
	 * @param color
	 *            the border color of needle
	 */
	public void setNeedleBorderColor(Color color);

	/**
	 * Sets the color of the needle
	 * 
	 * @param color
	 *            the color of the needle
	 */
	public void setNeedleColor(Color color);

	/**
	 * Sets the color of the fluctuation of wind
	 * 
	 * @param color
	 *            the color used for drawing fluctuation
	 */
	public void setFluctuationColor(Color color);

	/**
	 * Sets the color of the circle inside
	 * 
	 * @param color
	 *            the color of the circle inside display
	 */
	public void setCircleColor(Color color);

	/**
	 * Sets the font of the directional labels
	 * 
	 * @param font
	 *            the font for the labels like "N" "E" ...
	 */
	public void setLabelFont(Font font);

	/**
	 * Sets the color of the labels
	 * 
	 * @param color
	 *            the color of the labels for the display
	 */
	public void setLabelColor(Color color);

	/**
	 * Sets the label for north
	 * 
	 * @param label
	 *            the label used for "north"
	 */
	public void setNorthLabel(String label);

	/**
	 * Sets the label for east
	 * 
	 * @param label
	 *            the label used for "east"
	 */
	public void setEastLabel(String label);

	/**
	 * Sets the label for south
	 * 
	 * @param label
	 *            the label used for "south"
	 */
	public void setSouthLabel(String label);

	/**
	 * Sets the label for west
	 * 
	 * @param label
	 *            the label used for "west"
	 */
	public void setWestLabel(String label);

	/**
	 * Sets the label for north-east
	 * 
	 * @param label
	 *            the label used for "north-east"
	 */
	public void setNorthEastLabel(String label);

	/**
	 * Sets the label for south-east
	 * 
	 * @param label
	 *            the label used for "south-east"
	 */
	public void setSouthEastLabel(String label);

	/**
	 * Sets the label for south-west
	 * 
	 * @param label
	 *            the label used for "south-west"
	 */
	public void setSouthWestLabel(String label);

	/**
	 * Sets the label for north-west
	 * 
	 * @param label
	 *            the label used for "north-west"
	 */
	public void setNorthWestLabel(String label);

}
