/*
 * A humidity gauge panel that swaps in a HumidityPlot sharing the base dataset and wraps it in a
 * new chart.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jfree.chart.JFreeChart;

public class JHumidity extends AbstractJWeatherMeter implements Serializable {

  /**
   * Created after the base constructor, from its dataset, so values set through the base reach
   * this plot.
   */
  private HumidityPlot humidityPlot = new HumidityPlot(getDataset());
  private JFreeChart chart;

  public JHumidity() {
    super();
    setPlot(humidityPlot);
    chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, humidityPlot, false);
    setChart(chart);
  }

  public void setWellAreaColor(final Color wellAreaColor) {
    // Does not repaint; the colour shows the next time the dial is painted.
    humidityPlot.setWellArea(wellAreaColor);
  }

  public Color getWellAreaColor() {
    return humidityPlot.getWellArea();
  }

  private void readObject(final ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    ois.defaultReadObject();
  }

  private void writeObject(final ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }

}
