/*
 * Wraps a JHumidity display as a weather-display panel. At construction it gets an orange needle,
 * black value and tick text, 100 ticks, a 0 to 100 scale and an initial value of 10, then is
 * installed via setDisplayComponent. Later setters forward directly to the display. Unit and
 * min/max calls go to its plot, cast to WeatherMeterPlot for the unit and to HumidityPlot for
 * min/max, so the plot must satisfy both casts.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.gui.weatherdisplay.components.HumidityPlot;
import de.veldafen.gui.weatherdisplay.components.JHumidity;
import de.veldafen.gui.weatherdisplay.components.WeatherMeterPlot;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JPanel;

public class HumidityComponent extends PanelForWeatherDisplayComponents
		implements IHumidityComponent {

	private JHumidity humidityDisplay;

	/** Creates a new humidity component */
	public HumidityComponent() {
		// Setup exceptions are logged at WARNING level with their stack trace and are not
		// rethrown.
		try {
			initComponent();
		} catch (Exception e) {
			GlobalHandler.getLogger().log(Level.WARNING,
					e.toString(), e);

		}

	}

	private void initComponent() throws Exception {

		// Create Display Component
		humidityDisplay = new JHumidity();

		// Set Default Colors
		setNeedleColor(Color.orange);
		setValuePaint(Color.black);
		setNumberOfTicks(100);
		setTickLabelColor(Color.black);
		// The bounds give a 0 to 100 scale, and the starting value 10 set below falls inside it.
		setLowerBound(0);
		setNeedleBorderColor(Color.black);
		setUpperBound(100);
		setValue(10);

		setDisplayComponent(humidityDisplay);

	}

	/**
	 * Reads the value back from the display itself, so it reflects the last setValue call.
	 */
	public double getValue() {
		return humidityDisplay.getValue();
	}

	public void setValue(double value) {
		humidityDisplay.setValue(value);
	}

	public void setValueFont(Font valueFont) {
		humidityDisplay.setValueFont(valueFont);
	}

	public void setValuePaint(Color valueColor) {
		humidityDisplay.setValuePaint(valueColor);
	}

	/**
	 * The unit here is text, for example a percent sign, and goes to the plot rather than to the
	 * display.
	 */
	public void setUnit(String unit) {
		((WeatherMeterPlot) humidityDisplay.getPlot()).setUnits(unit);
	}

	public void setNeedleColor(Color color) {
		humidityDisplay.setNeedlePaint(color);
	}

	public void setNeedleBorderColor(Color color) {
		humidityDisplay.setNeedleBorderColor(color);
	}

	public void setTickLabelFont(Font font) {
		humidityDisplay.setTickLabelFont(font);
	}

	public void setTickLabelColor(Color color) {
		humidityDisplay.setTickLabelPaint(color);
	}

	public void setLowerBound(double lowerBound) {
		humidityDisplay.setLowerBound(lowerBound);
	}

	public void setUpperBound(double upperBound) {
		humidityDisplay.setUpperBound(upperBound);
	}

	public void setWellAreaColor(Color color) {
		humidityDisplay.setWellAreaColor(color);
	}

	public void setNumberOfTicks(int numberTicks) {
		humidityDisplay.setNumberOfTicks(numberTicks);
	}

	// IWeatherDisplayComponent methods
	public JPanel getWeatherDisplayComponent() {
		return humidityDisplay;
	}

	public void setMinimumValue(double minValue) {
		((HumidityPlot) humidityDisplay.getPlot()).setMinimumValue(minValue);
	}

	public void setMaximumValue(double maxValue) {
		((HumidityPlot) humidityDisplay.getPlot()).setMaximumValue(maxValue);
	}

	public void setDrawMinMax(boolean draw) {
		((HumidityPlot) humidityDisplay.getPlot()).setDrawMinMax(draw);
	}

}
