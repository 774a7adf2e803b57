/*
 * Wraps a JTemperature thermometer in the shared titled frame and maps the component interface
 * onto it. initialize fixes the bulb, column and gap geometry, places the units and value, and
 * enables subrange colors. It then sets the value to NaN, meaning no reading yet, before adding
 * the thermometer as the display. Most methods forward directly; setUnits translates unit codes,
 * and resetMinMax collapses the recorded extremes onto the current reading.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.fields.ITemperature;
import de.veldafen.gui.weatherdisplay.components.JTemperature;
import de.veldafen.gui.weatherdisplay.components.MyThermometerPlot;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JPanel;

public class TemperatureComponent extends PanelForWeatherDisplayComponents implements ITemperaturComponent, ITemperature {

  /**
   * Package-visible and created in initialize; every forwarding method below assumes it exists.
   */
  JTemperature thermometer;

  public TemperatureComponent () {
  	try
	{
		initialize();
	}
	catch(Exception ex)
	{
		GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	}
  }

  private void initialize () throws Exception {
    thermometer = new JTemperature();

    thermometer.setBulbRadius(20);
    thermometer.setColumnRadius(10);
    thermometer.setGapRadius(5);
    thermometer.setUnitLocation(MyThermometerPlot.UNITS_VALUE);
    thermometer.setUseSubrangePaint(true);
    thermometer.setFollowDataInSubrange(false);
    thermometer.setValueLocation(MyThermometerPlot.RIGHT);
    thermometer.setValue(Double.NaN);

    this.setDisplayComponent(thermometer);
  }

  // Interface Implementation

  public void setRange (double upper, double lower) {
  	// The arguments pass through in upper, lower order, as the plot's setRange receives them.
  	thermometer.getPlot().setRange(upper, lower);
  }

  /**
   * Sets the units.
   *
   * @param   units  the units (SI, Fahrenheit)
   */
  public void setUnits(int units) {
  	// maps the unit system code to the thermometer's unit code
  	if (units == TEMP_CELSIUS)
    {
      thermometer.setUnits(MyThermometerPlot.UNITS_CELCIUS);
    }
    else if (units == TEMP_FAHRENHEIT)
    {
      // Any code other than these two is ignored, and the previous units remain.
      thermometer.setUnits(MyThermometerPlot.UNITS_FAHRENHEIT);
    }
  }

  public void setValue (double value) {
  	thermometer.setValue(value);
  }

  public void setMinimumValue (double minValue) {
  	// The false flag separates these routine updates from resetMinMax, which passes true.
  	thermometer.setMinimumValue(minValue, false);
  }

  public void setMaximumValue (double maxValue) {
  	thermometer.setMaximumValue(maxValue, false);
  }

  public void setMinMaxFont (Font smallValueFont) {
  	thermometer.setMinMaxFont(smallValueFont);
  }

  public void setValueFont(Font valueFont) {
    thermometer.setValueFont(valueFont);
  }

  public void setValuePaint(Color valueColor) {
  	thermometer.setValuePaint(valueColor);
  }

  public double getValue() {
    return thermometer.getValue();
  }

  public void setMinusColor(Color color) {
  	thermometer.setMinusPaint(color);
  }

  public void setPlusColor(Color color) {
  	thermometer.setPlusPaint(color);
  }

  public void setUpperBound (int upperBound) {
  	thermometer.setUpperBound(upperBound);
  }

  public void setLowerBound (int lowerBound) {
  	thermometer.setLowerBound(lowerBound);
  }

  public void resetMinMax() {
  	// Both extremes are set to the current reading, so a reading of 12.5 gives a minimum and
  	// maximum of 12.5; before any reading arrives, this passes NaN.
  	thermometer.setMinimumValue(this.getValue(), true);
  	thermometer.setMaximumValue(this.getValue(), true);
  }

  public JPanel getWeatherDisplayComponent() {
    return thermometer;
  }

  public void setDrawMinMax (boolean draw) {
	  thermometer.setDrawMinMax (draw);
  }
}
