/*
 * Draws an air-pressure dial: dots around the rim, numeric labels on major ticks, the current
 * value as a label at the centre, and up to three weather images around the centre. setUnit
 * chooses the unit text and the pressure range. The stored unit also sets the major-tick spacing
 * in drawTick and getTickCircleSize: every 1 for inch Hg, every 10 otherwise.
 */
package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.fields.IAirpressure;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;

 public class AirpressurePlot extends WeatherMeterPlot implements IAirpressure {

  private Image rainy = null;
  private Image sunny = null;
  private Image sunCloud = null;

  private static final Range RANGE_FOR_UNITS_0_1 = new Range(950.0, 1050.0);
  private static final Range RANGE_FOR_UNIT_2 = new Range(700.0, 800.0);
  private static final Range RANGE_FOR_UNIT_3 = new Range(23.0, 33.0);

  /**
   * Allows at most one decimal place for the central value: 1013.27 becomes "1013.3" and 1013.0
   * becomes "1013".
   */
  NumberFormat format = new DecimalFormat("0.#");
  /**
   * Index into AIR_UNITS; drawTicks reads it directly and the other methods read it through
   * getUnit.
   */
  int unit = 0;

  public AirpressurePlot() {
    super();

  }

  public AirpressurePlot(final ValueDataset dataset) {
    super(dataset);
  }

  @Override
  protected void drawTick(final Graphics2D g2, final Rectangle2D meterArea, final double value, final boolean label, Paint labelPaint,
      final boolean curValue, final String units) {

    double valueAngle = calculateAngle(value);

    final double meterMiddleX = meterArea.getCenterX();
    final double meterMiddleY = meterArea.getCenterY();

    if (labelPaint == null) {
      labelPaint = getTickLabelPaint();
    }
    g2.setPaint(labelPaint);
    g2.setStroke(getTickStroke());
    double valueP1X = 0;
    double valueP1Y = 0;

    // Radius of the dot ring. A 200-pixel-wide area gives (100 + 3 - 5) * 0.8 = 78.4.
    double radius = (meterArea.getWidth() / 2 + 3.0 - 5.0) * 0.8;

    if (!curValue) {
      final double cyrclesize = getTickCircleSize(radius, value);
      valueP1X = meterMiddleX + radius * Math.cos(Math.PI * (valueAngle / 180));
      valueP1Y = meterMiddleY - radius * Math.sin(Math.PI * (valueAngle / 180));
      final Ellipse2D circle = new Ellipse2D.Double(valueP1X - (cyrclesize / 2), valueP1Y - (cyrclesize / 2), cyrclesize, cyrclesize);
      g2.fill(circle);
    } else {
      // The current value is labelled at the dial centre rather than on the rim.
      valueP1X = meterMiddleX;
      valueP1Y = meterMiddleY;
      // value-axis is vertical
      valueAngle = 90;
    }
    // big ticks
    int devisor;
    if (getUnit() == AIR_INCH_HG) {
      devisor = 1;
    } else {
      devisor = 10;
    }
    final double delta = 0.001;
    final double temp = value % devisor;
    // A tick is major when value % devisor is within delta of 0, or, for inch Hg, within delta of
    // 1. The tolerance absorbs drift from summing the step in drawTicks. In hPa, 1000 % 10 = 0
    // gives the label "1000", while 1005 leaves 5 and gets only a dot.
    if ((delta >= temp) || ((1 - temp <= delta) && (devisor == 1)) || ((devisor == 10) && (temp == 0.0)) || curValue) {
      String tickLabel;
      if (curValue) {
        tickLabel = format.format(value);
      } else {
        // Rim labels are truncated to whole numbers.
        tickLabel = String.valueOf((int) value);
      }
      if (curValue && (units != null)) {
        tickLabel = tickLabel + " " + units;
      }

      if (curValue) {
        g2.setFont(resizeValueFont(getValueFont(), radius));
      } else if (getTickLabelFont() != null) {
        g2.setFont(resizeTickLabelFont(getTickLabelFont(), radius));
      }
      drawLabel(g2, curValue, valueAngle, meterMiddleX, meterMiddleY, valueP1X, valueP1Y, radius, tickLabel);
      // weather images around the middle of the dial
      radius = (int) ((meterArea.getWidth() / 2 + 3.0) / 2.7);
      if (rainy != null) {
        g2.drawImage(rainy, (int) (meterMiddleX - radius * 2), (int) (meterMiddleY - radius / 2), (int) radius, (int) radius, null);
      }
      if (sunny != null) {
        g2.drawImage(sunny, (int) (meterMiddleX + radius), (int) (meterMiddleY - radius / 2), (int) radius, (int) radius, null);
      }
      if (sunCloud != null) {
        g2.drawImage(sunCloud, (int) (meterMiddleX - radius / 2), (int) (meterMiddleY - (2 * radius)), (int) radius, (int) radius, null);
      }
    }
  }

  @Override
  protected void drawTicks(final Graphics2D g2, final Rectangle2D meterArea, final double minValue, final double maxValue) {
    final double diff = (maxValue - minValue) / getNumberOfTicks();

    // Steps by (max - min) / getNumberOfTicks from the minimum; for example, 950 to 1050 with 20
    // ticks gives a dot every 5 hPa.
    for (double i = minValue; i <= maxValue; i += diff) {
      drawTick(g2, meterArea, i);
    }
    // For inch Hg the maximum is drawn separately, because repeated addition can land slightly
    // above 33 and end the loop before it.
    if (unit == AIR_INCH_HG) {
      drawTick(g2, meterArea, maxValue);
    }

  }

  @Override
  public double getTickCircleSize(final double radius, final double value) {
    // The base dot diameter is 1% of the radius but never below 1 pixel. Radius 78.4 gives 1,
    // which is doubled to 2 on major ticks.
    double circlesize = radius * 0.01;
    if (circlesize < 1) {
      circlesize = 1;
    }
    int devisor;
    if (getUnit() == AIR_INCH_HG) {
      devisor = 1;
    } else {
      devisor = 10;
    }
    final double delta = 0.0000000001;
    final double temp = value % devisor;
    if ((delta >= temp) || ((1 - temp <= delta) && (devisor == 1)) || ((devisor == 10) && (temp == 0.0))) {
      circlesize *= 2.0;
    } else {
      circlesize *= 1.0;
    }

    return circlesize;
  }

  public Image getSunny() {
    return sunny;
  }

  public void setRainy(final Image rainy) {
    this.rainy = rainy;
  }

  public void setSunny(final Image sunny) {
    this.sunny = sunny;
  }

  public void setSunCloud(final Image suncloud) {
    sunCloud = suncloud;
  }

  /**
   * The unit must index AIR_UNITS or the lookup throws ArrayIndexOutOfBoundsException. A unit with
   * no matching case keeps the current range.
   */
  public void setUnit(final int unit) {
    this.unit = unit;
    setUnits(AIR_UNITS[unit]);
    switch (unit) {
      case AIR_HPA:
      case AIR_MBAR:
        setRange(RANGE_FOR_UNITS_0_1);
        break;
      case AIR_MM_HG:
        setRange(RANGE_FOR_UNIT_2);
        break;
      case AIR_INCH_HG:
        setRange(RANGE_FOR_UNIT_3);
        break;
      default:
        break;
    }
  }

  public Image getRainy() {
    return rainy;
  }

  /**
   * @return the unit
   */
  public int getUnit() {
    return unit;
  }
}
