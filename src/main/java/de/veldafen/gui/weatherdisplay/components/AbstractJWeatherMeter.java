/*
 * Provides a dial-gauge Swing panel built on JFreeChart: a single-value dataset feeds a
 * WeatherMeterPlot, and a chart wraps that plot for display in the panel. Each setter forwards to
 * the plot and then repaints. The value is kept both in a field and in the dataset. Subclasses
 * swap in a specialised plot that reads the same dataset, using getDataset, setPlot and a new
 * chart, so values set here still reach the replacement plot.
 */
package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.logging.Level;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.Plot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public abstract class AbstractJWeatherMeter extends ChartPanel implements
    Serializable {

  private static final double DEFAULT_VALUE = 0.0;
  /**
   * Field initialisers run before the constructor body, so the dataset and plot already exist when
   * the constructor sets the bounds.
   */
  private DefaultValueDataset dataset = new DefaultValueDataset(DEFAULT_VALUE);
  private JFreeChart chart;
  private WeatherMeterPlot plot = new WeatherMeterPlot(dataset);
  private double value = DEFAULT_VALUE;

  public AbstractJWeatherMeter() {
    // Starts with no chart; init installs one after the bounds are set.
    super(null);
    // Each bound setter rebuilds the range from the other bound's current value, so the two bounds
    // are set one after the other.
    setLowerBound(0.0);
    setUpperBound(100.0);
    try {
      init();
    } catch (final Exception ex) {
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
    }
  }

  private void init() throws Exception {
    setPlot(plot);
    chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    setChart(chart);
  }

  /**
   * Returns the cached field, not the dataset's value.
   */
  public double getValue() {
    return value;
  }

  public int getMeterAngle() {
    return plot.getMeterAngle();
  }

  public Color getNeedlePaint() {
    return (Color) plot.getNeedlePaint();
  }

  public Range getRange() {
    return plot.getRange();
  }

  public DialShape getShape() {
    return plot.getDialShape();
  }

  public Font getTickLabelFont() {
    return plot.getTickLabelFont();
  }

  public String getUnit() {
    return plot.getUnits();
  }

  public Font getValueFont() {
    return plot.getValueFont();
  }

  public Color getValuePaint() {
    return (Color) plot.getValuePaint();
  }

  public Color getTickLabelPaint() {
    return (Color) plot.getTickLabelPaint();
  }

  public int getNumberOfTicks() {
    return plot.getNumberOfTicks();
  }

  public double getUpperBound() {
    return plot.getRange().getUpperBound();
  }

  public double getLowerBound() {
    return plot.getRange().getLowerBound();
  }

  /**
   * @return the dataset
   */
  public DefaultValueDataset getDataset() {
    return dataset;
  }

  public Color getNeedleBorderColor() {
    return (Color) plot.getNeedleBorderPaint();
  }

  public void setValue(final double value) {
    this.value = value;
    // The plot reads the needle position from this dataset, while the field keeps the raw double
    // for getValue.
    dataset.setValue(new Double(value));
    repaint();
  }

  public void setNeedlePaint(final Color needlePaint) {
    plot.setNeedlePaint(needlePaint);
    repaint();
  }

  public void setRange(final Range range) {
    plot.setRange(range);
    repaint();
  }

  public void setShape(final DialShape shape) {
    plot.setDialShape(shape);
    repaint();
  }

  public void setTickLabelFont(final Font tickLabelFont) {
    plot.setTickLabelFont(tickLabelFont);
    repaint();
  }

  /**
   * Requires the current plot to be a WindspeedPlot, otherwise the cast throws ClassCastException;
   * JAirpressure overrides this method for its own plot.
   */
  public void setUnit(final int unit) {
    ((WindspeedPlot) plot).setUnit(unit);
    repaint();
  }

  public void setValueFont(final Font valueFont) {
    plot.setValueFont(valueFont);
    repaint();
  }

  public void setValuePaint(final Color valuePaint) {
    plot.setValuePaint(valuePaint);
    repaint();
  }

  public void setTickLabelPaint(final Color tickLabelPaint) {
    plot.setTickLabelPaint(tickLabelPaint);
    repaint();
  }

  public void setNumberOfTicks(final int numberOfTicks) {
    plot.setNumberOfTicks(numberOfTicks);
    repaint();
  }

  public void setUpperBound(final double upperBound) {
    // JFreeChart's Range throws IllegalArgumentException when the lower bound exceeds the upper.
    // So with a range of 0 to 100, moving to 150 to 200 needs setUpperBound(200) before
    // setLowerBound(150).
    setRange(new Range(getLowerBound(), upperBound));
    repaint();
  }

  public void setLowerBound(final double lowerBound) {
    setRange(new Range(lowerBound, getUpperBound()));
    repaint();
  }

  /**
   * @param plot the plot to set
   */
  public void setPlot(final WeatherMeterPlot plot) {
    // Only swaps the reference the setters use. The chart keeps drawing the plot it was built
    // with, so a caller must also build a new chart, as JAirpressure does.
    this.plot = plot;
  }

  public void setNeedleBorderColor(final Color needleBorderColor) {
    plot.setNeedleBorderPaint(needleBorderColor);
    repaint();
  }

  /**
   * @return the plot
   */
  public Plot getPlot() {
    return plot;
  }

  private void readObject(final ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    // Default serialization of the non-transient fields.
    ois.defaultReadObject();
  }

  private void writeObject(final ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }

}
