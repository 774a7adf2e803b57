/*
 * Draws a humidity dial: dots around the rim, a label on every multiple of 10, the current value
 * at the centre, and a band of arcs between 40 and 60 in the well-area colour. drawTick handles
 * each tick and passes the 40 and 60 ticks to drawWellArea. drawWellArea paints in its own colour
 * and then restores the tick label paint, so later ticks are not tinted.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.MeterInterval;
import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;

 public class HumidityPlot extends WeatherMeterPlot {
  // to be able to set color during runtime
  private Color wellArea = Color.lightGray;

  public HumidityPlot() {
    super();
  }

  public HumidityPlot(final ValueDataset dataset) {
    super(dataset);
    // Only this constructor adds an interval, covering 20 to 40; the no-argument constructor adds
    // none.
    addInterval(new MeterInterval("Test", new Range(20.0, 40.0)));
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

    // Same ring radius as the air-pressure dial, 78.4 for a 200-pixel area.
    final double radius = (meterArea.getWidth() / 2 + 3.0 - 5.0) * 0.8;

    if (!curValue) {
      final double circlesize = getTickCircleSize(radius, value);
      valueP1X = meterMiddleX + radius * Math.cos(Math.PI * (valueAngle / 180));
      valueP1Y = meterMiddleY - radius * Math.sin(Math.PI * (valueAngle / 180));
      final Ellipse2D circle = new Ellipse2D.Double(valueP1X - (circlesize / 2), valueP1Y - (circlesize / 2), circlesize, circlesize);
      g2.fill(circle);
      // Exact comparison: only tick values that land exactly on 40.0 or 60.0 trigger the well
      // area.
      if ((value == 40.0) || (value == 60.0)) {
        drawWellArea(g2, value, valueAngle, meterMiddleX, meterMiddleY, valueP1X, valueP1Y, radius);
      }
    } else {
      valueP1X = meterMiddleX;
      valueP1Y = meterMiddleY;
      // value-axis is vertical
      valueAngle = 90;
    }
    // draw big ticks
    if (((value % 10) == 0) || curValue) {
      String tickLabel = getTickLabelFormat().format(value);
      if (curValue && (units != null)) {
        tickLabel = tickLabel + " " + units;
      }
      if (curValue) {
        g2.setFont(resizeValueFont(getValueFont(), radius));
      } else if (getTickLabelFont() != null) {
        g2.setFont(resizeTickLabelFont(getTickLabelFont(), radius));
      }
      drawLabel(g2, curValue, valueAngle, meterMiddleX, meterMiddleY, valueP1X, valueP1Y, radius, tickLabel);
    }
  }

  private void drawWellArea(final Graphics2D g2, final double value, final double valueAngle, final double meterMiddleX,
      final double meterMiddleY, double valueP1X, double valueP1Y, final double radius) {
    g2.setColor(getWellArea());
    valueP1X = meterMiddleX + (radius / 5) * 4 * Math.cos(Math.PI * (valueAngle / 180));
    valueP1Y = meterMiddleY - (radius / 5) * 4 * Math.sin(Math.PI * (valueAngle / 180));
    final Line2D needle = new Line2D.Double(valueP1X, valueP1Y, meterMiddleX, meterMiddleY);
    // draw only at defined values
    if (value == 40.0) {
      double valueP2XTemp = meterMiddleX + (radius / 5) * 4 * Math.cos(Math.PI * (calculateAngle(60.0) / 180));
      double valueP2YTemp = meterMiddleY - (radius / 5) * 4 * Math.sin(Math.PI * (calculateAngle(60.0) / 180));
      double value1 = 40.0;
      double value2 = 60.0;
      double d = 4;
      // Draws 14 curves from the 40 angle toward the x position of the 60 angle, all at the height
      // of the 40 point. The distance from the centre starts at 4/5 of the radius and shrinks by
      // 0.3 fifths each pass, while the bulge falls from 16 to 3 pixels. With radius 78.4, the
      // first curve sits 62.72 pixels out and the last 1.57 pixels out.
      for (int i = 16; i > 2; i--) {
        double x1 = meterMiddleX + (radius / 5) * d * Math.cos(Math.PI * (calculateAngle(value1) / 180));
        double x2 = meterMiddleX + (radius / 5) * d * Math.cos(Math.PI * (calculateAngle(value2) / 180));
        double y1 = meterMiddleY - (radius / 5) * d * Math.sin(Math.PI * (calculateAngle(value1) / 180));
        QuadCurve2D c = new QuadCurve2D.Double(x1, y1, x1 + ((x2 - x1) / 2), y1 - i, x2, y1);
        g2.draw(c);
        d -= 0.3;
      }
    }
    // Restores the tick label paint; the cast requires that paint to be a Color.
    g2.setColor((Color) getTickLabelPaint());
  }

  public void setWellArea(final Color wellArea) {
    this.wellArea = wellArea;
  }

  public Color getWellArea() {
    return wellArea;
  }
}
