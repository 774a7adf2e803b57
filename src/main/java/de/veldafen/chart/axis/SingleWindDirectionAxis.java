/*
 * Provides a wrapping 0–360 degree axis that shows a window of compass degrees centred on a
 * current wind direction. The window's half-width is set with setDegrees. Title, colours, bounds,
 * auto-range and the include-zero flag are kept in preferences under keys built from the localized
 * scale name. Each setter first stores its value and then applies it to the inherited axis. The
 * constructor applies the stored settings, installs compass tick units and finally centres the
 * window. setDirection and setDegrees both rebuild the display range from the two fields.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IWindDirection;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;

import org.jfree.chart.axis.CompassFormat;
import org.jfree.chart.axis.ModuloAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.data.Range;
import org.jfree.ui.RectangleInsets;

/**
 * Special axis type which is optimized for showing current wind direction compared to a defined area
 */
public class SingleWindDirectionAxis extends ModuloAxis implements IntefaceWSAxis, IWindDirection {

    /**
     * Centre of the displayed range.
     */
    private double direction = 0d;
    /**
     * Half-width of the displayed range around the direction.
     */
    private double degrees = 0d;

    /**
     * The fixed range 0..360 passed to the superclass makes values wrap around the circle. The
     * label starts as null and is set from preferences right after. Margins are zeroed so that the
     * display range is not padded.
     */
    public SingleWindDirectionAxis() {
        super(null, new Range(0d, 360d));
        setLabel(getValueAxisTitle() + " " + getUnitString());
        setLabelPaint(getLabelColor());
        setTickLabelPaint(getLabelColor());
        setTickMarkPaint(getScaleColor());
        setAxisLinePaint(getScaleColor());
        // Passing the stored flag through the overriding setter also writes it back to
        // preferences, so a missing key is saved as false.
        setAutoRange(isAutoRange());
        setAutoRangeIncludesZero(isShowAllwaysNull());
        setLowerMargin(0);
        setUpperMargin(0);
        setDisplayRange(0d, 360d);
        setLabelFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
        setTickLabelFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
        setLabelInsets(new RectangleInsets(2.0, 1.5, 2.0, 1.5));
        setTickLabelInsets(new RectangleInsets(2.0, 1.0, 2.0, 1.0));
        // Tick steps of half, quarter and sixteenth of a circle (22.5 = 360 / 16) are all labelled
        // through CompassFormat, and the axis picks among them.
        TickUnits standardUnits = new TickUnits();
        standardUnits.add(new NumberTickUnit(180d, new CompassFormat()));
        standardUnits.add(new NumberTickUnit(90d, new CompassFormat()));
        standardUnits.add(new NumberTickUnit(22.5d, new CompassFormat()));
        setStandardTickUnits(standardUnits);
        // At this point degrees is still 0, so the display range becomes 180..180 until setDegrees
        // widens it.
        setDirection(180d);
    }

    /**
     * All preference keys begin with the localized scale name, so switching language reads and
     * writes a different set of keys.
     */
    public boolean isAutoRange() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName() + "AutoRange", false);
    }

    public String getScaleName() {
        return GlobalHandler.getLanguageHandler().getValue("common.winddirection");
    }

    /**
     * Returns the stored preference (default 0), not the axis's current range; getUpperBound works
     * the same way with default 360.
     */
    public double getLowerBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Lower", 0);
    }

    public double getUpperBound() {
        return GlobalHandler.getPreferencesHandler().getDoublePreference(getScaleName() + "Upper", 360);
    }

    /**
     * Both branches store 0, so the stored unit is always 0, which keeps getUnitString's array
     * index valid.
     */
    public void setUnit(int unit) {
        if (unit == 0) {
            GlobalHandler.getPreferencesHandler().setIntPreference("winddirection_axis_unit", unit);
        } else {
            GlobalHandler.getPreferencesHandler().setIntPreference("winddirection_axis_unit", 0);
        }
    }

    public int getUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("winddirection_axis_unit", 0);
    }

    public String[] getPossibleUnits() {
        return WINDDIRECTION_UNITS;
    }

    public String getValueAxisTitle() {
        return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName() + "AxisTitle", getScaleName());
    }

    /**
     * The colour is stored as a packed RGB int and defaults to black.
     */
    public Color getLabelColor() {
        return new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getScaleName() + "LabelColor", Color.BLACK.getRGB()));
    }

    /**
     * Persists the colour first and then applies it to both the tick labels and the axis label.
     */
    public void setLabelColor(Color paint) {
        GlobalHandler.getPreferencesHandler().setIntPreference(getScaleName() + "LabelColor", paint.getRGB());
        super.setTickLabelPaint(paint);
        super.setLabelPaint(paint);
    }

    public Color getScaleColor() {
        return new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getScaleName() + "ScaleColor", Color.BLACK.getRGB()));
    }

    public void setScaleColor(Color paint) {
        GlobalHandler.getPreferencesHandler().setIntPreference(getScaleName() + "ScaleColor", paint.getRGB());
        super.setTickMarkPaint(paint);
        super.setAxisLinePaint(paint);
    }

    /**
     * Stores the bound before applying it, so the resizeRange reset later restores this value.
     */
    public void setLowerBound(double lowerBound) {
        GlobalHandler.getPreferencesHandler().setDoublePreference(getScaleName() + "Lower", lowerBound);
        super.setLowerBound(lowerBound);
    }

    public void setUpperBound(double upperBound) {
        GlobalHandler.getPreferencesHandler().setDoublePreference(getScaleName() + "Upper", upperBound);
        super.setUpperBound(upperBound);
    }

    public void setAutoRange(boolean autoRange) {
        GlobalHandler.getPreferencesHandler().setBooleanPreference(getScaleName() + "AutoRange", autoRange);
        super.setAutoRange(autoRange);
    }

    /**
     * Stored under the "ShowNull" key; the getter defaults to true when the key is absent.
     */
    public void setShowAllwaysNull(boolean showAllwaysNull) {
        GlobalHandler.getPreferencesHandler().setBooleanPreference(getScaleName() + "ShowNull", showAllwaysNull);
        super.setAutoRangeIncludesZero(showAllwaysNull);
    }

    public boolean isShowAllwaysNull() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName() + "ShowNull", true);
    }

    public void setValueAxisTitle(String valueAxisTitle) {
        GlobalHandler.getPreferencesHandler().setStringPreference(getScaleName() + "AxisTitle", valueAxisTitle);
        super.setLabel(getValueAxisTitle() + " " + getUnitString());
    }

    /**
     * The leading space combines with the separator in the label, so a title "T" and unit "°"
     * yield "T  °" with two spaces.
     */
    public String getUnitString() {
        return " " + getPossibleUnits()[getUnit()];
    }

    /**
     * A positive percent scales the current length around the anchor. For example, length 360 with
     * percent 0.5 and anchor 180 gives 90..270. Zero or a negative value restores the stored
     * bounds, or re-enables auto range, which also persists true.
     */
    public void resizeRange(double percent, double anchorValue) {
        if (percent > 0) {
            double range = getRange().getLength() * percent;
            Range newRange = new Range(anchorValue - (range / 2), anchorValue + (range / 2));
            setRange(newRange);
        } else {
            if (!isAutoRange()) {
                setRange(getLowerBound(), getUpperBound());
            } else {
                setAutoRange(true);
            }
        }
    }

    /**
     * ModuloAxis is a NumberAxis, so the axis returns itself.
     */
    public NumberAxis getWSAxis() {
        return this;
    }

    /**
     * Keeps the current centre. For example, direction 180 with degrees 45 shows 135..225.
     */
    public void setDegrees(double degrees) {
        this.degrees = degrees;
        setDisplayRange(direction - this.degrees, direction + this.degrees);
    }

    /**
     * Recentres the window and keeps the current half-width.
     */
    public void setDirection(double direction) {
        this.direction = direction;
        setDisplayRange(this.direction - degrees, this.direction + degrees);
    }
}
