package de.veldafen.gui.weatherdisplay;

import de.veldafen.gui.weatherdisplay.components.JWindspeed;
import de.veldafen.gui.weatherdisplay.components.WindspeedPlot;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jfree.data.Range;

/**
 * Wraps a JWindspeed dial and passes the weather display settings on to it. Most setters only
 * forward their argument.
 */
public class WindSpeedComponent extends
PanelForWeatherDisplayComponents implements
    IWindSpeedComponent {

  private JWindspeed windspeed;

  /**
   * Any exception from init is logged as a warning and not rethrown, so construction always
   * returns.
   */
  public WindSpeedComponent() {
    super();
    try {
      init();
    } catch (final Exception ex) {
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
    }
  }

  private void init() throws Exception {
    // The dial must exist before the setters below run, because each of them forwards to it.
    windspeed = new JWindspeed();

    // The main and second values share VALUE_COLOR and one decimal place, so both readings look
    // alike.
    setValuePaint(VALUE_COLOR);
    setNeedleColor(Color.orange);
    setSecondValueColor(VALUE_COLOR);
    setNumberFormat(ONE_DECIMAL_PLACE);
    setSecondNumberFormat(ONE_DECIMAL_PLACE);
    setValueFont(VALUE_FONT);
    setDisplayComponent(windspeed);
  }

  @Override
  public double getValue() {
    return windspeed.getValue();
  }

  /**
   * Set value for wind speed component.
   */
  @Override
  public void setValue(final double value) {
    windspeed.setValue(value);
  }

  /**
   * Set font for both the current and the second value
   */
  @Override
  public void setValueFont(final Font valueFont) {
    // Applies one font to both values. setSecondValueFont changes only the second value.
    windspeed.setValueFont(valueFont);
    windspeed.setSecondValueFont(valueFont);
  }

  /**
   * Set color of the displayed values (wind speed)
   */
  @Override
  public void setValuePaint(final Color valueColor) {
    windspeed.setValuePaint(valueColor);
  }

  @Override
  public void setUnit(final int unit) {
    windspeed.setUnit(unit);
  }

  /**
   * Set the color of the needle.
   * 
   * @param color
   */
  @Override
  public void setNeedleColor(final Color color) {
    windspeed.setNeedlePaint(color);
  }

  public void setNeedleBorderColor(final Color color) {
    windspeed.setNeedleBorderColor(color);
  }

  /**
   * Set tick label font
   */
  @Override
  public void setTickLabelFont(final Font font) {
    windspeed.setTickLabelFont(font);
  }

  /**
   * Set tick label color
   */
  public void setTickLabelColor(final Color color) {
    windspeed.setTickLabelPaint(color);
  }

  /**
   * Set lower bound for range.
   * 
   * @param lowerBound lower bound for range. Default is 0.0
   */
  @Override
  public void setLowerBound(final double lowerBound) {
    windspeed.setLowerBound(lowerBound);
  }

  /**
   * Set upper bound for range
   * 
   * @param upperBound upper bound for range. Default is 100.0
   */
  @Override
  public void setUpperBound(final double upperBound) {
    windspeed.setUpperBound(upperBound);
  }

  /**
   * Set unit for the second value
   * 
   * @param secondUnit String containing the unit (e.g "mph")
   */
  @Override
  public void setSecondUnit(final String secondUnit) {
    windspeed.setSecondUnit(secondUnit);
  }

  /**
   * Set second value for wind speed component
   * 
   * @param secondValue Second value to be set (e.g. in mph)
   */
  @Override
  public void setSecondValue(final double secondValue) {
    windspeed.setSecondValue(secondValue);
  }

  /**
   * Set the number format for the second value
   * 
   * @param format Format e.g. new DecimalFormat("0.#")
   */
  public void setSecondNumberFormat(final NumberFormat format) {
    windspeed.setSecondNumberFormat(format);
  }

  /**
   * Set font for second value
   */
  public void setSecondValueFont(final Font valueFont) {
    windspeed.setSecondValueFont(valueFont);
  }

  /**
   * Set color for second value
   */
  public void setSecondValueColor(final Color valueColor) {
    windspeed.setSecondValueColor(valueColor);
  }

  /**
   * Set number of ticks
   */
  public void setNumberOfTicks(final int numberTicks) {
    windspeed.setNumberOfTicks(numberTicks);
  }

  /**
   * Set the number format for the value
   * 
   * @param format Format e.g. new DecimalFormat("0.#")
   */
  public void setNumberFormat(final NumberFormat format) {
    windspeed.setNumberFormat(format);
  }

  /**
   * The dial itself is the panel placed in the layout.
   */
  @Override
  public JPanel getWeatherDisplayComponent() {
    return windspeed;
  }

  @Override
  public double getLowerBound() {
    return windspeed.getLowerBound();
  }

  @Override
  public double getUpperBound() {
    return windspeed.getUpperBound();
  }

  public void setRange(final Range range) {
    windspeed.setRange(range);
  }

  /**
   * The min/max markers are set on the plot. The cast requires the dial's plot to be a
   * WindspeedPlot; any other plot type throws ClassCastException. The same holds for the two
   * methods below.
   */
  @Override
  public void setMinimumValue(final double minValue) {
    ((WindspeedPlot) windspeed.getPlot()).setMinimumValue(minValue);
  }

  @Override
  public void setMaximumValue(final double maxValue) {
    ((WindspeedPlot) windspeed.getPlot()).setMaximumValue(maxValue);
  }

  @Override
  public void setDrawMinMax(final boolean draw) {
    ((WindspeedPlot) windspeed.getPlot()).setDrawMinMax(draw);
  }
}
