/*
 * An air-pressure gauge panel: it replaces the base plot with an AirpressurePlot on the same
 * dataset, builds a chart around it, and forwards unit and weather-image settings to that plot.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jfree.chart.JFreeChart;

public class JAirpressure extends AbstractJWeatherMeter implements Serializable {

  private JFreeChart chart;
  /**
   * Created after the base constructor and uses its dataset, so setValue moves this plot's needle.
   * The bounds the base constructor set went to the replaced plot.
   */
  private AirpressurePlot airpressurePlot = new AirpressurePlot(getDataset());

  public JAirpressure() {
    super();
    setPlot(airpressurePlot);
    chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, airpressurePlot, false);
    setChart(chart);
  }

  public Image getSunny() {
    return airpressurePlot.getSunny();
  }

  /**
   * The image setters do not repaint; new images appear on the next repaint.
   */
  public void setRainy(final Image rainy) {
    airpressurePlot.setRainy(rainy);
  }

  public void setSunCloud(final Image suncloud) {
    airpressurePlot.setSunCloud(suncloud);
  }

  public void setSunny(final Image sunny) {
    airpressurePlot.setSunny(sunny);
  }

  public Image getRainy() {
    return airpressurePlot.getRainy();
  }

  @Override
  public void setUnit(final int unit) {
    // Skips the base WindspeedPlot cast; the unit also sets the dial range.
    airpressurePlot.setUnit(unit);
    repaint();
  }

  private void readObject(final ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    ois.defaultReadObject();
  }

  private void writeObject(final ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }

}
