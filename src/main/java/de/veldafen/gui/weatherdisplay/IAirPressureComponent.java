/*
 * Declares the setters an air pressure display offers: a numeric unit code, needle and tick-label
 * appearance, a value range with tick count, and three weather images.
 */
package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public interface IAirPressureComponent {

	public void setUnit(int unit);

	public void setNeedleColor(Color color);

	public void setNeedleBorderColor(Color color);

	public void setTickLabelFont(Font font);

	public void setTickLabelColor(Color color);

	public void setRange(double lower, double upper);

	public void setNumberOfTicks(int numberTicks);

	public void setSunnyImage(Image image);

	public void setRainyImage(Image image);

	public void setSunCloudImage(Image image);

}
