/*
 * Wraps a JAirpressure display as a weather-display panel. The constructor builds it, loads three
 * weather images from the image handler, applies needle and tick defaults, and passes it to
 * setDisplayComponent. After that, each setter forwards straight to the wrapped display, or to its
 * plot cast to WeatherMeterPlot for the min/max calls, so the plot must be of that type.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.gui.weatherdisplay.components.JAirpressure;
import de.veldafen.gui.weatherdisplay.components.WeatherMeterPlot;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jfree.data.Range;

public class AirPressureComponent extends PanelForWeatherDisplayComponents
		implements IAirPressureComponent {

	/**
	 * Assigned first in initComponent because every setter below, including the defaults applied
	 * during setup, writes through it.
	 */
	private JAirpressure airPressureDisplay;

	/** Creates a new air pressure component */
	public AirPressureComponent() {
		// Any exception from setup is logged at WARNING level with its stack trace instead of
		// propagating, so setup exceptions never leave the constructor.
		try {
			initComponent();

		} catch (Exception e) {
			GlobalHandler.getLogger().log(Level.WARNING,
					e.toString(), e);
		}

	}

	/**
	 * The display is created first and installed last, so the images and colors are already on it
	 * when setDisplayComponent receives it.
	 */
	private void initComponent() throws Exception {

		// Create Display Component
		airPressureDisplay = new JAirpressure();

		// Set Default Images
		setSunnyImage(GlobalHandler.getImageHandler().getIcon("sun200_200")
				.getImage());
		setSunCloudImage(GlobalHandler.getImageHandler()
				.getIcon("sunnycloudy200_200").getImage());
		setRainyImage(GlobalHandler.getImageHandler().getIcon(
				"cloudyrainy_200_200").getImage());

		// Set Default Colors
		setNeedleColor(Color.orange);
		setNeedleBorderColor(Color.black);
		setNumberOfTicks(100);
		setTickLabelColor(Color.black);

		// Set Display Component
		setDisplayComponent(airPressureDisplay);

	}

	public double getValue() {
		return 0;
	}

	public void setValue(double value) {
		airPressureDisplay.setValue(value);
	}

	public void setValueFont(Font valueFont) {
		airPressureDisplay.setValueFont(valueFont);
	}

	public void setValuePaint(Color valueColor) {
		airPressureDisplay.setValuePaint(valueColor);
	}

	public void setUnit(int unit) {
		airPressureDisplay.setUnit(unit);
	}

	public void setNeedleColor(Color color) {
		airPressureDisplay.setNeedlePaint(color);
	}

	public void setNeedleBorderColor(Color color) {
		airPressureDisplay.setNeedleBorderColor(color);
	}

	public void setTickLabelFont(Font font) {
		airPressureDisplay.setTickLabelFont(font);
	}

	public void setTickLabelColor(Color color) {
		airPressureDisplay.setTickLabelPaint(color);
	}

	/**
	 * Builds a JFreeChart Range from the two bounds, for example 950 and 1050; Range rejects a
	 * lower bound greater than the upper one.
	 */
	public void setRange(double lower, double upper) {
		airPressureDisplay.setRange(new Range(lower, upper));
	}

	public void setNumberOfTicks(int numberTicks) {
		airPressureDisplay.setNumberOfTicks(numberTicks);
	}

	public void setSunnyImage(Image image) {
		airPressureDisplay.setSunny(image);
	}

	public void setSunCloudImage(Image image) {
		airPressureDisplay.setSunCloud(image);
	}

	public void setRainyImage(Image image) {
		airPressureDisplay.setRainy(image);
	}

	// IWeatherDisplayComponent methods
	public JPanel getWeatherDisplayComponent() {
		return airPressureDisplay;
	}

	/**
	 * The cast assumes the display's plot is a WeatherMeterPlot; any other plot type raises
	 * ClassCastException here and in the two methods below.
	 */
	public void setMinimumValue(double minValue) {
		((WeatherMeterPlot) airPressureDisplay.getPlot())
				.setMinimumValue(minValue);
	}

	public void setMaximumValue(double maxValue) {
		((WeatherMeterPlot) airPressureDisplay.getPlot())
				.setMaximumValue(maxValue);
	}

	public void setDrawMinMax(boolean draw) {
		((WeatherMeterPlot) airPressureDisplay.getPlot()).setDrawMinMax(draw);
	}
}
