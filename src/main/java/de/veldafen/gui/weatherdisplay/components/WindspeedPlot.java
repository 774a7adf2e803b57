/*
 * Draws a round wind-speed meter face on top of WeatherMeterPlot. drawTicks steps from the minimum
 * to the maximum value and calls the inherited three-argument drawTick for each step. The
 * overriding drawTick here places a dot and, at whole multiples of 10% of the upper bound, a label
 * on a circle when curValue is false. When curValue is true it writes the value at the centre
 * instead, optionally followed by a second reading kept in this class's fields. setUnit must run
 * to switch units: it stores the unit index that drawTicks checks, sets the unit label and picks a
 * fixed scale range.
 */
package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.fields.IWindForce;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;
import org.jfree.text.TextUtilities;

public class WindspeedPlot extends WeatherMeterPlot implements IWindForce {

    /**
     * Scale ranges chosen per unit in setUnit.
     */
    private static final Range RANGE_0_150 = new Range(0.0, 150.0);
    private static final Range RANGE_0_100 = new Range(0.0, 100.0);
    private static final Range RANGE_0_50 = new Range(0.0, 50.0);
    private static final Range RANGE_0_50_ALT = new Range(0.0, 50.0);
    private static final Range RANGE_0_10 = new Range(0.0, 10.0);
    /**
     * Second reading shown below the current value when drawSecondValue is set; secondUnit may be
     * null, and drawTick then stores an empty string in this field.
     */
    private double secondValue;
    private String secondUnit;
    private boolean drawFirstValue = true;
    private boolean drawSecondValue = true;
    /**
     * Initialised from the inherited tick-label format, value paint and value font when the object
     * is built; the cast needs the value paint to be a Color at that moment, and later changes to
     * those inherited settings are not followed here.
     */
    private NumberFormat secondNumberFormat = this.getTickLabelFormat();
    private Color secondValueColor = (Color) getValuePaint();
    private Font secondValueFont = this.getValueFont();
    /**
     * Formats the current value in the default locale with decimals, whereas scale labels use the
     * tick-label format on the value cut down to an int.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Last index passed to setUnit; drawTicks compares it with WIND_BEAUFORT.
     */
    private int unitIndex = 0;

    public WindspeedPlot() {
    }

    public WindspeedPlot(ValueDataset vd) {
        super(vd);
    }

    /**
     * rangeCheck is the value as a truncated percentage of the upper bound: with range 0–150,
     * value 15 gives 10 and gets a label, while value 7.5 gives 5 and gets only a dot.
     */
    @Override
    protected void drawTick(Graphics2D g2, Rectangle2D meterArea, double value, boolean label, Paint labelPaint, boolean curValue, String units) {

        int rangeCheck = (int) ((value * 100.0) / getRange().getUpperBound());

        double valueAngle = calculateAngle(value);

        double meterMiddleX = meterArea.getCenterX();
        double meterMiddleY = meterArea.getCenterY();

        if (labelPaint == null) {
            labelPaint = getTickLabelPaint();
        }
        g2.setPaint(labelPaint);
        g2.setStroke(getTickStroke());

        double valueP1X = 0.0;
        double valueP1Y = 0.0;

        // Dot circle radius is (half width + 3 - 5) * 0.8; for a 200-pixel-wide area that is 98 *
        // 0.8 = 78.4, and scale labels sit at 1.2 times that, 94.08.
        double radius = ((meterArea.getWidth() / 2.0) + 3.0 - 5) * 0.8;

        if (!curValue) {
            double cyrclesize = getTickCircleSize(radius, rangeCheck);

            // The angle is in degrees and is turned into radians; y is subtracted because screen y
            // grows downwards, so 90 degrees lies straight above the centre.
            valueP1X = meterMiddleX + (radius * Math.cos(Math.PI * (valueAngle / 180.0)));
            valueP1Y = meterMiddleY - (radius * Math.sin(Math.PI * (valueAngle / 180.0)));

            Ellipse2D circle = new Ellipse2D.Double(valueP1X - cyrclesize / 2,
                    valueP1Y - cyrclesize / 2, cyrclesize, cyrclesize);

            g2.fill(circle);
        } else {
            // The centre readout starts at the meter centre with the angle forced to 90 degrees.
            valueP1X = meterMiddleX;
            valueP1Y = meterMiddleY;
            valueAngle = 90.0;
        }

        // Scale labels only where rangeCheck is a multiple of 10, value 0 included; the centre
        // readout is always written.
        if (rangeCheck % 10 == 0 || curValue) {
            String tickLabel;
            if (curValue) {
                tickLabel = numberFormat.format(value);
            } else {
                tickLabel = getTickLabelFormat().format((int) value);
            }
            if (curValue && units != null) {
                tickLabel += " " + units;
            }

            if (curValue) {
                g2.setFont(resizeValueFont(getValueFont(), radius));
            } else {
                if (getTickLabelFont() != null) {
                    g2.setFont(resizeTickLabelFont(getTickLabelFont(), radius));
                }
            }
            FontMetrics fm = g2.getFontMetrics();
            Rectangle2D tickLabelBounds = TextUtilities.getTextBounds(tickLabel, g2, fm);

            double x, y;
            if (!curValue) {
                double factor = 1.2;
                x = meterMiddleX + (radius * factor) * Math.cos(Math.PI * (valueAngle / 180.0));
                y = meterMiddleY - (radius * factor) * Math.sin(Math.PI * (valueAngle / 180.0));
            } else {
                x = valueP1X;
                y = valueP1Y;
            }

            // Raise by half the font size; the centre readout is then moved down by half the
            // radius so it sits below the pivot.
            y -= g2.getFont().getSize() / 2;

            if (curValue) {
                y += radius / 2.0;
            }

            // centre the label on the tick
            x -= tickLabelBounds.getWidth() / 2;
            y += tickLabelBounds.getHeight() / 2;

            if (!curValue) {
                g2.drawString(tickLabel, (float) x, (float) y);
            }
            // With drawFirstValue false the first text is skipped, but its measured bounds still
            // set the midpoint used to centre the second value.
            if (curValue) {
                if(drawFirstValue){ 
                g2.setFont(resizeValueFont(getValueFont(), radius));
                g2.setPaint(getValuePaint());
                g2.drawString(tickLabel, (float) x, (float) y);
                }
                if (drawSecondValue) {

                    // A null unit is replaced in the field itself, so getSecondUnit returns an
                    // empty string after the first draw.
                    if (secondUnit == null) {
                        secondUnit = "";
                    }
                    g2.setFont(resizeValueFont(getSecondValueFont(), radius));
                    g2.setPaint(secondValueColor);
                    // Undo the first label's centring to get back to the midpoint, then centre the
                    // second text on it; it goes one resized second-font height below the first
                    // line.
                    x += tickLabelBounds.getWidth() / 2;
                    tickLabelBounds = TextUtilities.getTextBounds(secondNumberFormat.format(secondValue) + " " + secondUnit, g2, g2.getFontMetrics());
                    x -= tickLabelBounds.getWidth() / 2;
                    g2.drawString(secondNumberFormat.format(secondValue) + " " + secondUnit, (float) x, (float) (y + resizeValueFont(getSecondValueFont(), radius).getSize()));
                }
            }
        }
    }

    /**
     * Steps by (max - min) / numberOfTicks with a double counter, e.g. 0–150 with 15 ticks visits
     * 0, 10, 20 and so on; with WIND_BEAUFORT one extra call after the loop draws a tick at
     * maxValue.
     */
    @Override
    protected void drawTicks(Graphics2D g2, Rectangle2D meterArea, double minValue, double maxValue) {

        double diff = (maxValue - minValue) / this.getNumberOfTicks();
        for (double i = minValue; i <= maxValue; i += diff) {
            drawTick(g2, meterArea, i);
        }
        if (unitIndex == WIND_BEAUFORT) {
            drawTick(g2, meterArea, maxValue);
        }
    }

    public Color getSecondValueColor() {
        return secondValueColor;
    }

    public Font getSecondValueFont() {
        return secondValueFont;
    }

    public double getSecondValue() {
        return secondValue;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public NumberFormat getSecondNumberFormat() {
        return secondNumberFormat;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public boolean isDrawSecondValue() {
        return drawSecondValue;
    }

    public void setDrawFirstValue(boolean drawFirstValue) {
        this.drawFirstValue = drawFirstValue;
    }

    public void setSecondValueColor(Color secondValuePaint) {
        this.secondValueColor = secondValuePaint;
    }

    public void setSecondValueFont(Font secondValueFont) {
        this.secondValueFont = secondValueFont;
    }

    public void setSecondValue(double secondValue) {
        this.secondValue = secondValue;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public void setSecondNumberFormat(NumberFormat secondNumberFormat) {
        this.secondNumberFormat = secondNumberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setDrawSecondValue(boolean drawSecondValue) {
        this.drawSecondValue = drawSecondValue;
    }

    public boolean isDrawFirstValue() {
        return drawFirstValue;
    }

    /**
     * Stores the index and looks up its label in WINDFORCE_UNITS, so an index outside that array
     * throws before the range changes. The switch then sets WIND_KMH to 0–150 and WIND_MPH to
     * 0–100. WIND_MS, WIND_KNOTEN and WIND_NMH get 0–50, and WIND_BEAUFORT gets 0–10. Any other
     * index that the array accepts leaves the range unchanged.
     */
    public void setUnit(int unit) {
        this.unitIndex = unit;
        setUnits(WINDFORCE_UNITS[unit]);

        switch (unit) {
            case WIND_KMH:
                setRange(RANGE_0_150);
                break;
            case WIND_MS:
                setRange(RANGE_0_50);
                break;
            case WIND_KNOTEN:
                setRange(RANGE_0_50_ALT);
                break;
            case WIND_MPH:
                setRange(RANGE_0_100);
                break;
            case WIND_BEAUFORT:
                setRange(RANGE_0_10);
                break;
            case WIND_NMH:
                setRange(RANGE_0_50_ALT);
                break;
        }
    }
}
