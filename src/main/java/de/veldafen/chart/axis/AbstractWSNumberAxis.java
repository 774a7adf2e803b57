/*
 * A JFreeChart NumberAxis that keeps its title, colours, range mode, bounds and zero inclusion in
 * the preferences handler. Each setting is stored under a key made of getScaleName() plus a suffix
 * such as "LabelColor", "Lower" or "AutoRange". The constructor reads each setting through getters
 * that subclasses may override and applies it to the superclass. Each setter first writes the
 * preference and then updates the drawn axis, so the stored and shown states match. The
 * constructor calls these overrides before any subclass constructor body runs, so overrides must
 * read only preferences, never subclass instance fields.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.Range;
import org.jfree.data.RangeType;
import org.jfree.ui.RectangleInsets;

/**
 * 
 * Das etwas andere NumberAxis.
 * 
 * @see org.jfree.chart.axis.NumberAxis;
 */

public abstract class AbstractWSNumberAxis extends NumberAxis implements IntefaceWSAxis, IWS300Fields{

    public AbstractWSNumberAxis(){
	super();
	// getUnitString() already starts with a space, so title "T" and unit "u" give the label "T
	// u", with two spaces.
	setLabel(getValueAxisTitle()+" "+getUnitString());
	setLabelPaint(getLabelColor());
	setTickLabelPaint(getLabelColor());
//	 Tick Marks
	setTickMarkPaint(getScaleColor());
	setAxisLinePaint(getScaleColor());
	// Shows at most three decimals and drops trailing zeros: 3.0 gives "3" and 1013.25 gives
	// "1013.25".
	setNumberFormatOverride(new DecimalFormat("0.###"));
	// Goes through the overriding setter, so the value just read is written back to the
	// preferences.
	setAutoRange(isAutoRange());
	setAutoRangeIncludesZero(isShowAllwaysNull());
	// No padding below the data and 5% padding above it, so auto range starts right at the lowest
	// value.
	setLowerMargin(0.0D);
	setUpperMargin(0.05D);
	setLabelFont(new Font("SansSerif", Font.PLAIN, 10));
	setTickLabelFont(new Font("SansSerif", Font.PLAIN, 10));
	setLabelInsets(new RectangleInsets(2D, 1.5D, 2D, 1.5D));
	setTickLabelInsets(new RectangleInsets(2D, 1.0D, 2D, 1.0D));
	setRangeType(RangeType.POSITIVE);
	
//	apply the stored bounds when the range is fixed
	if (!isAutoRange()){
	    // In subclasses the getters return the stored bound or a default, and the setters persist
	    // it, so on first use the defaults become stored values.
	    setLowerBound(getLowerBound());
	    setUpperBound(getUpperBound());
	}
    }
    
    /**
     * The axis is turned into text as its scale name.
     */
    public String toString(){
	return getScaleName();
    }

    
    public String getValueAxisTitle() {
	return GlobalHandler.getPreferencesHandler().getStringPreference(getScaleName()+"AxisTitle", getScaleName());
    }

    /**
     * The colour is stored as a packed RGB int, black by default; new Color(int) makes it opaque,
     * so any stored alpha is dropped.
     */
    public Color getLabelColor() {
	return(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getScaleName()+"LabelColor", Color.BLACK.getRGB())));  
    }

    public void setLabelColor(Color color) {
	GlobalHandler.getPreferencesHandler().setIntPreference(getScaleName()+"LabelColor", color.getRGB());
	super.setTickLabelPaint(color);
	super.setLabelPaint(color);
    }

    public Color getScaleColor() {
	return(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getScaleName()+"ScaleColor", Color.BLACK.getRGB())));
    }

    public void setScaleColor(Color color) {
	GlobalHandler.getPreferencesHandler().setIntPreference(getScaleName()+"ScaleColor", color.getRGB());
	super.setTickMarkPaint(color);
	super.setAxisLinePaint(color);
    }

    public void setLowerBound(double bound) {
	GlobalHandler.getPreferencesHandler().setDoublePreference(getScaleName()+"Lower", bound);
	super.setLowerBound(bound);
    }
    
    public void setUpperBound(double bound) {
	GlobalHandler.getPreferencesHandler().setDoublePreference(getScaleName()+"Upper", bound);
	super.setUpperBound(bound);
    }
    
    public boolean isAutoRange() {
	return(GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName()+"AutoRange", true));
    }

    public void setAutoRange(boolean auto) {
	GlobalHandler.getPreferencesHandler().setBooleanPreference(getScaleName()+"AutoRange", auto);
	super.setAutoRange(auto);
    }
    
    public void setShowAllwaysNull(boolean showNull) {
	GlobalHandler.getPreferencesHandler().setBooleanPreference(getScaleName()+"ShowNull", showNull);
	super.setAutoRangeIncludesZero(showNull);
    }

    public boolean isShowAllwaysNull() {
	return(GlobalHandler.getPreferencesHandler().getBooleanPreference(getScaleName()+"ShowNull", true));
    }

    public void setValueAxisTitle(String title) {
	GlobalHandler.getPreferencesHandler().setStringPreference(getScaleName()+"AxisTitle", title);
	super.setLabel(getValueAxisTitle()+" "+getUnitString());
    }

    /**
     * Needs getUnit() to be a valid index into getPossibleUnits(); otherwise the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getUnitString(){
	return(" "+getPossibleUnits()[getUnit()]);
    }

    @Override
    public void resizeRange(double percent, double anchorValue) {
       // A positive percent rescales around the anchor: range 950..1050 with percent 0.5 and
       // anchor 1000 gives half range 25, so 975..1025.
       if (percent > 0.0D) {
        double halfRange = getRange().getLength() * percent / 2D;
        Range adjusted = new Range(anchorValue - halfRange, anchorValue + halfRange);
        setRange(adjusted);
       } else if (!isAutoRange()) {
	   setRange(getLowerBound(), getUpperBound());
       } else
	   setAutoRange(true);
    }
    
    public NumberAxis getWSAxis(){
	return(this);
    }
}
