/*
 * Hosts a rainfall display inside the shared titled frame and forwards per-period settings to it.
 * JRainfall is created in initialize and placed through setDisplayComponent. The value, label and
 * color setters for the current and last hour and day, and the unit, font and value color, are
 * passed straight to it. The generic single-value methods of the component interface do nothing
 * here and getValue returns 0, so values reach the display only through the per-period setters.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.gui.weatherdisplay.components.JRainfall;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JPanel;

public class RainfallComponent extends PanelForWeatherDisplayComponents implements IRainComponent {

	private JRainfall rainfall;

	public RainfallComponent () {
		try
		{
			initialize();
		}
		catch(Exception ex)
		{
			// If creating the display fails, the warning is logged and rainfall stays null, so the
			// forwarding calls depend on initialize having succeeded.
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void initialize () throws Exception {
		rainfall = new JRainfall();
		setDisplayComponent(rainfall);
	}

	// Interface Implementation
	public void setValue(double value) {
	}

	public void setValuePaint(Color valueColor) {
		rainfall.setValueColor(valueColor);
	}

	public void setValueFont(Font valueFont) {
		rainfall.setValueFont(valueFont);
	}

	public void setCurrentHourValue (double value) {
		rainfall.setCurrentHourValue(value);
	}

	public void setCurrentDayValue (double value) {
		rainfall.setCurrentDayValue(value);
	}

	public void setLastHourValue (double value) {
		rainfall.setLastHourValue(value);
	}

	public void setLastDayValue (double value) {
		rainfall.setLastDayValue(value);
	}

	public void setCurrentHourLabel (String label) {
  		rainfall.setCurrentHourLabel(label);
  	}

	public void setCurrentDayLabel (String label) {
  		rainfall.setCurrentDayLabel(label);
  	}

	public void setLastHourLabel (String label) {
  		rainfall.setLastHourLabel(label);
  	}

	public void setLastDayLabel (String label) {
  		rainfall.setLastDayLabel(label);
  	}

	public void setCurrentHourColor (Color color) {
  		rainfall.setCurrentHourColor(color);
  	}

	public void setCurrentDayColor (Color color) {
  		rainfall.setCurrentDayColor(color);
  	}

	public void setLastHourColor (Color color) {
  		rainfall.setLastHourColor(color);
  	}

	public void setLastDayColor (Color color) {
  		rainfall.setLastDayColor(color);
  	}

	public void setUnit (String unit) {
  		rainfall.setUnit(unit);
  	}

	public JPanel getWeatherDisplayComponent() {
		return rainfall;
	}

	public double getValue() {
		return 0;
	}

	public void setMinimumValue(double minValue) {
	}

	public void setMaximumValue(double maxValue) {
	}

	public void setDrawMinMax (boolean draw)
	{
	}

}
