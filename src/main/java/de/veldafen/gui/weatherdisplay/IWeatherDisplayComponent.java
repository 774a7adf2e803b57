package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * Shared contract for all weather display panels, with default fonts, colors and a number format
 * shared by every implementation.
 */
public interface IWeatherDisplayComponent {

	/**
	 * Default font for displayed values, 14 point.
	 */
	public static final Font VALUE_FONT = new Font("SansSerif", Font.PLAIN, 14);

	/**
	 * Smaller 10 point value font, the same size as SMALL_TITLE_FONT.
	 */
	public static final Font SMALL_VALUE_FONT = new Font("SansSerif",
			Font.PLAIN, 10);

	/**
	 * Default color for displayed values.
	 */
	public static final Color VALUE_COLOR = Color.BLACK;

	/**
	 * White with alpha 0, so it draws as fully transparent; the RGB part has no visible effect.
	 */
	public static final Color TRANSPARENT = new Color(255, 255, 255, 0);

	public static final Font SMALL_TITLE_FONT = new Font("SansSerif",
			Font.PLAIN, 10);

	/**
	 * Large 17 point title font.
	 */
	public static final Font BIG_TITLE_FONT = new Font("SansSerif", Font.PLAIN,
			17);

	/**
	 * Always one fraction digit and at least one integer digit, for example 3.14 gives "3.1" and
	 * 12 gives "12.0"; the separator follows the default locale. A single DecimalFormat is shared
	 * and is not synchronized, so use it from one thread at a time.
	 */
	public static final DecimalFormat ONE_DECIMAL_PLACE = new DecimalFormat(
			"#0.0");

	/**
	 * Sets the display component
	 */
	public void setDisplayComponent(JPanel componentPanel);

	/**
	 * Gets the displaypanel
	 * 
	 * @return the JPanel of this Component
	 */
	public JPanel getWeatherDisplayComponent();

	/**
	 * Set the title for the component
	 * 
	 * @param title
	 *            the title , ex. Rain
	 */
	public void setTitle(String title);

	/**
	 * Set the tooltip for the component
	 * 
	 * @param tooltip
	 *            the tooltip for this component
	 */
	public void setToolTip(String tooltip);

	/**
	 * Set the font used for the title
	 * 
	 * @param titleFont
	 *            the font used for the title
	 */
	public void setTitleFont(Font titleFont);

	/**
	 * Set the font for the plotted values
	 * 
	 * @param valueFont
	 *            the font used for the values
	 */
	public void setValueFont(Font valueFont);

	/**
	 * Sets the color of the plotted values Default is Color.Black
	 * 
	 * @param valueColor
	 *            the color of the values
	 * @see java.awt.Color
	 */
	public void setValuePaint(Color valueColor);

	/**
	 * Returns the current value of the component.
	 */
	public double getValue();

	/**
	 * Sets the value to be displayed.
	 */
	public void setValue(double value);

	/**
	 * Adds a propertyChangeListener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a propertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Sets the color of the plot Background
	 * 
	 * @param color
	 *            the color of the plot's background
	 */
	public void setBackground(Color color);

	/**
	 * Sets the size of the Component
	 * 
	 * @param dim
	 *            the dimension
	 */
	public void setOptSize(Dimension dim);

	/**
	 * Sets the minimum value to be displayed.
	 */
	public void setMinimumValue(double minValue);

	/**
	 * Sets the maximum value to be displayed.
	 */
	public void setMaximumValue(double maxValue);

	/**
	 * Set if minimum and maximum value is displayed or not
	 * 
	 * @param draw
	 *            true if to be drawn else false
	 */
	public void setDrawMinMax(boolean draw);

}
