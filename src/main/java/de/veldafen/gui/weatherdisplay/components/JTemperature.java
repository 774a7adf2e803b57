package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.handler.GlobalHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.logging.Level;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Thermometer gauge for one temperature that also keeps the lowest and highest value seen and
 * marks them on the plot.
 */
public class JTemperature extends ChartPanel implements Serializable {

    private static final double ZERO_VALUE = 0d;
    public static final int DEFAULT_LOWER_BOUND = -10;
    public static final int DEFAULT_UPPER_BOUND = 30;
    private static final float DEFAULT_STROKE_WIDTH = 1f;
    private static final int DEFAULT_DECIMAL_PLACES = 1;
    private static final Color DEFAULT_MINUS_PAINT = Color.BLUE;
    private static final Color DEFAULT_PLUS_PAINT = Color.RED;
    private DefaultValueDataset dataset;
    private JFreeChart chart;
    private MyThermometerPlot thermometerPlot;
    private double currentValue;
    private Color minusPaint;
    private Color plusPaint;
    private int decimalPlaces = DEFAULT_DECIMAL_PLACES;
    private float thermometeStrokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Field initializers run before the constructor body, when currentValue is still 0.0, so min
     * and max both start at 0.
     */
    private double minimumValue = getValue();
    private double maximumValue = getValue();

    public JTemperature() {

        super(null);

        // dataset and plot must exist before setValue, which writes to both.
        dataset = new DefaultValueDataset(ZERO_VALUE);
        thermometerPlot = new MyThermometerPlot(dataset);
        // With min and max at 0, the value 0 passes both the >= and <= tests and is pushed to the
        // plot as min and max.
        setValue(ZERO_VALUE);
        try {
            initComponent();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }

    }

    /**
     * inits components
     *
     */
    private void initComponent() throws Exception {
        thermometerPlot.setFollowDataInSubranges(true);
        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, thermometerPlot, false);
        setChart(chart);
        // Both defaults pass their checks: -10 is at most the starting minimum 0, and 30 is at
        // least the starting maximum 0.
        setLowerBound(DEFAULT_LOWER_BOUND);
        setUpperBound(DEFAULT_UPPER_BOUND);
        setMinusPaint(DEFAULT_MINUS_PAINT);
        setPlusPaint(DEFAULT_PLUS_PAINT);
        setValuePaint(Color.black);
        setValueLocation(MyThermometerPlot.RIGHT);
        thermometerPlot.setDrawMinMax(true);
    }

    /**
     * Returns the gialue of therometer
     *
     * @return
     */
    public double getValue() {
        return currentValue;
    }

    /**
     * Sets a new value for the thermometer
     *
     * @param value
     */
    public void setValue(double value) {
        currentValue = value;
        // currentValue is set first, so the checks in setMaximumValue and setMinimumValue see the
        // new value and accept it. Example: min 2, max 8, value 11 raises max to 11 and leaves min
        // at 2.
        if (value >= maximumValue) {
            setMaximumValue(value, false);
        }
        if (value <= minimumValue) {
            setMinimumValue(value, false);
        }
        dataset.setValue(new Double(value));
        repaint();
    }

    /**
     * Sets the current minimum value
     *
     * @param minimumValue
     * @param reset
     */
    public void setMinimumValue(double minimumValue, boolean reset) {
        // With a NaN current value there is nothing to compare, so any minimum is accepted.
        if (Double.isNaN(currentValue)) {
            this.minimumValue = minimumValue;
            thermometerPlot.setMinimumValue(minimumValue);
        } else if (minimumValue <= currentValue || reset) {
            this.minimumValue = minimumValue;
            thermometerPlot.setMinimumValue(minimumValue);
        }
        repaint();
    }

    /**
     * Sets the current maximum value
     *
     * @param maximumValue
     * @param reset
     */
    public void setMaximumValue(double maximumValue, boolean reset) {
        if (Double.isNaN(currentValue)) {
            this.maximumValue = maximumValue;
            thermometerPlot.setMaximumValue(maximumValue);
        } else if (maximumValue >= currentValue || reset) {
            this.maximumValue = maximumValue;
            thermometerPlot.setMaximumValue(maximumValue);
        }
        repaint();
    }

    /**
     * Sets the color for minues temperatre
     *
     * @param minusPaint
     */
    public void setMinusPaint(Color minusPaint) {
        this.minusPaint = minusPaint;
        // Subranges 0 and 1 lie below 0 (see setLowerBound), so both take the minus paint;
        // subrange 2 takes the plus paint.
        thermometerPlot.setSubrangePaint(MyThermometerPlot.NORMAL, minusPaint);
        thermometerPlot.setSubrangePaint(MyThermometerPlot.WARNING, minusPaint);
        repaint();
    }

    /**
     * SEts the lower bound of therometer
     *
     * @param plotLowerBound
     */
    public void setLowerBound(double plotLowerBound) {
        // A bound above the recorded minimum is ignored, so the scale never cuts off the minimum
        // mark; repaint still runs.
        if (plotLowerBound <= minimumValue) {
            thermometerPlot.setLowerBound(plotLowerBound);
            // Subranges 0 and 1 both span the lower bound up to 0, e.g. -10 to 0 with the default.
            thermometerPlot.setSubrangeInfo(MyThermometerPlot.NORMAL, plotLowerBound, 0, plotLowerBound, 0);
            thermometerPlot.setSubrangeInfo(MyThermometerPlot.WARNING, plotLowerBound, 0, plotLowerBound, 0);
        }
        repaint();
    }

    /**
     *Sets the upper bound of thermoerte
     *
     * @param plotUpperBound
     */
    public void setUpperBound(double plotUpperBound) {
        // A bound below the recorded maximum is ignored.
        if (plotUpperBound >= maximumValue) {
            thermometerPlot.setUpperBound(plotUpperBound);
            // Subrange 2 spans 0 up to the upper bound, e.g. 0 to 30 with the default.
            thermometerPlot.setSubrangeInfo(MyThermometerPlot.CRITICAL, 0, plotUpperBound, 0, plotUpperBound);
        }
        repaint();
    }

    /**
     * GEts the lower bound
     *
     * @return
     */
    public double getLowerBound() {
        return thermometerPlot.getLowerBound();
    }

    /**
     * Gets the upper bound
     *
     * @return
     */
    public double getUpperBound() {
        return thermometerPlot.getUpperBound();
    }

    /**
     * TRue if subrangepaint is used
     *
     * @return
     */
    public boolean isUseSubrangePaint() {
        return thermometerPlot.getUseSubrangePaint();
    }

    /**
     * Gets the gap radius
     *
     * @return
     */
    public int getGapRadius() {
        return thermometerPlot.getGapRadius();
    }

    /**
     * GEts the column radius
     *
     * @return
     */
    public int getColumnRadius() {
        return thermometerPlot.getColumnRadius();
    }

    /**
     * Gest teh Bulb radius
     *
     * @return
     */
    public int getBulbRadius() {
        return thermometerPlot.getBulbRadius();
    }

    /**
     * Axis gap
     *
     * @return
     */
    public int getAxisGap() {
        return thermometerPlot.getAxisGap();
    }

    /**
     * Gets the axis location
     *
     * @return
     */
    public int getAxisLocation() {
        return thermometerPlot.getAxisLocation();
    }

    /**
     *
     * Gets the value location
     * @return
     */
    public int getValueLocation() {
        return thermometerPlot.getValueLocation();
    }

    /**
     * Gets the value font
     *
     * @return
     */
    public Font getValueFont() {
        return thermometerPlot.getValueFont();
    }

    /**
     * Gets the value color
     *
     * @return
     */
    public Color getValuePaint() {
        return (Color) thermometerPlot.getValuePaint();
    }

    /**
     * Gets the units
     *
     * @return
     */
    public int getUnits() {
        return thermometerPlot.getUnits();
    }

    /**
     * Gets the units location
     *
     * @return
     */
    public int getUnitLocation() {
        return thermometerPlot.getUnitLocation();
    }

    /**
     * True if value lines
     *
     * @return
     */
    public boolean isShowValueLines() {
        return thermometerPlot.getShowValueLines();
    }

    /**
     * True to follow data in subrange
     *
     * @return
     */
    public boolean isFollowDataInSubrange() {
        return thermometerPlot.getFollowDataInSubranges();
    }

    /**
     * Gets the thermometer color
     *
     * @return
     */
    public Color getThermometerPaint() {
        return (Color) thermometerPlot.getThermometerPaint();
    }

    /**
     * Gets the decimal places
     *
     * @return
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * Gets the thermometer stroke width
     *
     * @return
     */
    public float getThermometeStrokeWidth() {
        return thermometeStrokeWidth;
    }

    /**
     * Gest the minumum value
     *
     * @return
     */
    public double getMinimumValue() {
        return minimumValue;
    }

    /**
     * Gets the maximum value
     *
     * @return
     */
    public double getMaximumValue() {
        return maximumValue;
    }

    /**
     * Returns the paint value for plus temperature
     *
     * @return
     */
    public Color getPlusPaint() {
        return plusPaint;
    }

    /**
     * Returns the paint value for minus temperature
     *
     * @return
     */
    public Color getMinusPaint() {
        return minusPaint;
    }

    /**
     *
     * Returns the font of the labels for min and max values
     * @return
     */
    public Font getMinMaxFont() {
        return thermometerPlot.getMinMaxFont();
    }

    /**
     * Returns teh plot instance
     *
     * @return thermometer plot
     */
    public MyThermometerPlot getPlot() {
        return thermometerPlot;
    }

    /**
     * Returns the chart
     *
     * @return
     */
    @Override
    public JFreeChart getChart() {
        return chart;
    }

    /**
     * Use subrangePaint
     *
     * @param useSubrangePaint
     */
    public void setUseSubrangePaint(boolean useSubrangePaint) {
        thermometerPlot.setUseSubrangePaint(useSubrangePaint);
        repaint();
    }

    /**
     * Sets the gap radius
     *
     * @param gapRadius
     */
    public void setGapRadius(int gapRadius) {
        thermometerPlot.setGapRadius(gapRadius);
        repaint();
    }

    /**
     * Sets the column radius
     *
     * @param columnRadius
     */
    public void setColumnRadius(int columnRadius) {
        thermometerPlot.setColumnRadius(columnRadius);
        repaint();
    }

    /**
     * Sets the Buld radius
     *
     * @param bulbRadius
     */
    public void setBulbRadius(int bulbRadius) {
        thermometerPlot.setBulbRadius(bulbRadius);
        repaint();
    }

    /**
     * Sets the axis gap
     *
     * @param axisGap
     */
    public void setAxisGap(int axisGap) {
        thermometerPlot.setAxisGap(axisGap);
        repaint();
    }

    /**
     * Sets the axis location ( LEFT , RIGHT)
     *
     * @param axisLocation
     */
    public void setAxisLocation(int axisLocation) {
        thermometerPlot.setAxisLocation(axisLocation);
        repaint();
    }

    /**
     * Sets the valuelocetion
     *
     * @param valueLocation
     */
    public void setValueLocation(int valueLocation) {
        thermometerPlot.setValueLocation(valueLocation);
        repaint();
    }

    /**
     * Sets the Value font
     *
     * @param valueFont
     */
    public void setValueFont(Font valueFont) {
        thermometerPlot.setValueFont(valueFont);
        repaint();
    }

    /**
     * Sets the value color
     *
     * @param valuePaint
     */
    public void setValuePaint(Color valuePaint) {
        thermometerPlot.setValuePaint(valuePaint);
        repaint();
    }

    /**
     * Sets the unity
     *
     * @param units
     */
    public void setUnits(int units) {
        thermometerPlot.setUnits(units);
        repaint();
    }

    /**
     * Sets the unit location
     *
     * @param unitLocation
     */
    public void setUnitLocation(int unitLocation) {
        thermometerPlot.setUnitLocation(unitLocation);
        repaint();
    }

    /**
     * Sets the show value lines flag
     *
     * @param showValueLines
     */
    public void setShowValueLines(boolean showValueLines) {
        thermometerPlot.setShowValueLines(showValueLines);
        repaint();
    }

    /**
     *
     * True to set there follow data in subranges
     * @param followDataInSubrange
     */
    public void setFollowDataInSubrange(boolean followDataInSubrange) {
        thermometerPlot.setFollowDataInSubranges(followDataInSubrange);
        repaint();
    }

    /**
     * Sets the thermometer paint
     *
     * @param thermometerPaint
     */
    public void setThermometerPaint(Color thermometerPaint) {
        thermometerPlot.setThermometerPaint(thermometerPaint);
        repaint();
    }

    /**
     * Sets the decimal places
     *
     * @param decimalPlaces
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        // Only 0, 2 and 3 have their own pattern. 1 and any other count, negative too, give one
        // decimal, e.g. 12.36 shows as "12.4". getDecimalPlaces still returns the number passed.
        switch (decimalPlaces) {
            case 0:
                thermometerPlot.setValueFormat(new DecimalFormat("0"));
                break;
            case 2:
                thermometerPlot.setValueFormat(new DecimalFormat("0.00"));
                break;
            case 3:
                thermometerPlot.setValueFormat(new DecimalFormat("0.000"));
                break;
            default:
                thermometerPlot.setValueFormat(new DecimalFormat("0.0"));
        }
        repaint();
    }

    /**
     *
     * Sets the thermometer stroke width
     * @param thermometeStrokeWidth
     */
    public void setThermometeStrokeWidth(float thermometeStrokeWidth) {
        this.thermometeStrokeWidth = thermometeStrokeWidth;
        thermometerPlot.setThermometerStroke(new BasicStroke(thermometeStrokeWidth));
        repaint();
    }

    /**
     * SEts the paint fro the plus values
     *
     * @param plusPaint
     */
    public void setPlusPaint(Color plusPaint) {
        this.plusPaint = plusPaint;
        thermometerPlot.setSubrangePaint(MyThermometerPlot.CRITICAL, plusPaint);
        thermometerPlot.setMercuryPaint(plusPaint);
        repaint();
    }

    /**
     * Sets the currnet minmax label font
     *
     * @param minMaxFont
     */
    public void setMinMaxFont(Font minMaxFont) {
        thermometerPlot.setMinMaxFont(minMaxFont);
        repaint();
    }

    /**
     * Sets the rthermometer plot
     *
     * @param plot
     */
    public void setPlot(MyThermometerPlot plot) {
        // Swaps the field and builds a new chart on the new plot, fed by this dataset.
        this.thermometerPlot = plot;
        plot.setDataset(dataset);
        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        setChart(chart);
    }

    /**
     * CSets the minimum value
     *
     * @param minimumValue
     */
    public void setMinimumValue(double minimumValue) {
        // Unlike the two-argument form, this takes the value with no check against the current
        // value.
        this.minimumValue = minimumValue;
        thermometerPlot.setMinimumValue(minimumValue);
        repaint();
    }

    /**
     * SEts the maximum value
     *
     * @param maximumValue
     */
    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;
        thermometerPlot.setMaximumValue(maximumValue);
        repaint();
    }

    /**
     * Resets the bounds to the defaults and min / max to the current value
     */
    public void resetThermometer() {
        // reset=true forces min and max to the current value even where the normal check would
        // refuse.
        setMinimumValue(getValue(), true);
        setMaximumValue(getValue(), true);
        // Bounds go after min and max are reset. A default that would cut off the current value
        // is skipped and the previous bound stays.
        setUpperBound(DEFAULT_UPPER_BOUND);
        setLowerBound(DEFAULT_LOWER_BOUND);
        // Pushes the value again so the dataset and the plot match the reset state.
        setValue(getValue());
    }

    /**
     * Sets wether max and min valuesare drawed
     *
     * @param draw
     */
    public void setDrawMinMax(boolean draw) {
        thermometerPlot.setDrawMinMax(draw);
    }

    /**
     *
     * True if min / max values are drawn
     * @return
     */
    public boolean isDrawMinMax() {
        return thermometerPlot.isDrawMinMax();
    }

}
