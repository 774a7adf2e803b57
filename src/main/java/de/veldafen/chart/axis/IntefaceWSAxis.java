/*
 * The methods that settings code uses to read and change an axis without knowing its concrete
 * type: title, colours, range mode and bounds, zero inclusion and unit. getWSAxis() returns the
 * JFreeChart axis to draw.
 */
package de.veldafen.chart.axis;

import java.awt.Color;

import org.jfree.chart.axis.NumberAxis;

/**
 * 
 * Interface von Achsen
 */

public interface IntefaceWSAxis {

    public String getValueAxisTitle();
    public void setValueAxisTitle(String title);
    public boolean isAutoRange();
    public void setAutoRange(boolean auto);
    public String getScaleName();
    public Color getLabelColor();
    public void setLabelColor(Color color);
    public Color getScaleColor();
    public void setScaleColor(Color color);
    public void setShowAllwaysNull(boolean showNull);
    public boolean isShowAllwaysNull();
    /**
     * The unit is an index into getPossibleUnits().
     */
    public void setUnit(int unit);
    public int getUnit();
    public String[] getPossibleUnits();
    public double getLowerBound();
    public void setLowerBound(double bound);
    public double getUpperBound();
    public void setUpperBound(double bound);
    public NumberAxis getWSAxis();
    public String getUnitString();
}
