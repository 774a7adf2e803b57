/*
 * Hosts a JSunshine bar chart inside the shared titled frame and forwards the day values, labels,
 * colors, unit, font and value color to it. The generic single-value, minimum, maximum and min/max
 * drawing methods do nothing, and getValue returns 0; the chart is fed only through the day
 * setters.
 */
package de.veldafen.gui.weatherdisplay;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

public class SunshineComponent extends PanelForWeatherDisplayComponents implements ISunshineComponent {

	private JSunshine sunshine;

	public SunshineComponent () {
		try
		{
			initialize();
		}
		catch(Exception ex)
		{
			// Unlike RainfallComponent and TemperatureComponent, this component prints a failure
			// to standard error instead of sending it to the shared logger.
			ex.printStackTrace();
		}
	}

	private void initialize () throws Exception {
		sunshine = new JSunshine();
		this.setDisplayComponent(sunshine);
	}

	// Interface implementation

	public void setCurrentDayValue(double value) {
		sunshine.setCurrentDayValue(value);
	}

	public void setLastDayValue(double value) {
		sunshine.setLastDayValue(value);
	}

	public void setCurrentDayLabel(String label) {
		sunshine.setCurrentDayLabel(label);
	}

	public void setLastDayLabel(String label) {
		sunshine.setLastDayLabel(label);
	}

	public void setCurrentDayColor(Color color) {
		sunshine.setCurrentDayColor(color);
	}

	public void setLastDayColor(Color color) {
		sunshine.setLastDayColor(color);
	}

	public void setUnit(String unit) {
		sunshine.setUnit(unit);
	}

	public JPanel getWeatherDisplayComponent() {
		return sunshine;
	}


	public void setValueFont(Font valueFont) {
		sunshine.setValueFont(valueFont);
	}

	public void setValuePaint(Color valueColor) {
		sunshine.setValueColor(valueColor);
	}

	public double getValue() {
		return 0;
	}

	public void setValue(double value) {
	}

	public void setMinimumValue(double minValue) {
	}

	public void setMaximumValue(double maxValue) {
	}

	public void setDrawMinMax (boolean draw)
	{
	}

}
