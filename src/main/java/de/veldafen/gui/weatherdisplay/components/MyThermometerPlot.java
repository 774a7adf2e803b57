package de.veldafen.gui.weatherdisplay.components;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.ValueDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * A plot that displays a single value on a floating bar style of thermometer.
 *
 */
public class MyThermometerPlot extends ThermometerPlot {

    /** Displays the units symbol next to the title **/
    public static final int UNITS_TOP = 1;
    /** Displays the units symbol next to the value if aligned to the bulb **/
    public static final int UNITS_VALUE = 2;
    /** Displays the units symbol next to the title as well 
     * as next to the value if aligned to the bulb **/
    public static final int UNITS_BOTH = 3;
    
    /** The radius of the bulb. */
    private int bulbRadius = 40;

    /** The diameter of the bulb. */
    private int bulbDiameter = this.bulbRadius * 2;

    /** The radius of the column. */
    private int columnRadius = 20;

    /** The diameter of the column. */
    private int columnDiameter = this.columnRadius * 2;

    /** The gap between the outer and the inner outline. */
    private int gapRadius = 5;

    /** Twice the gap radius. */
    private int gapDiameter = this.gapRadius * 2;

    /** The gap between the plot's axis and the bulb. */
    private int axisGap = 10;

    /** 
     * The location of the unit sign on the image:
     * possible values are UNITS_TOP, UNITS_VALUE and UNITS_BOTH
     */
    private int unitLocation = UNITS_TOP;

    /** The format object used to format the temperature value. */
    private NumberFormat valueFormat = new DecimalFormat("0.0");

    /**
     * Limits for the three subranges.
     * [i][0] and [i][1] are the lower and upper bounds of subrange i,
     * [i][2] and [i][3] are the lower and upper bounds of its display range.
     */
    private double[][] subrangeInfo = {
            {0.0d, 50.0d, 0.0d, 50.0d},
            {50.0d, 75.0d, 50.0d, 75.0d},
            {75.0d, 100.0d, 75.0d, 100.0d}
    };
    
    /** The indicator stroke. */
    private transient Stroke subrangeIndicatorStroke = new BasicStroke(2.0f);

	// For displaying the min and max values of the current data set
    private double minimumValue;
    /**
     * Set only through the setters; nothing here derives them from the dataset. They are drawn
     * only when drawMinMax is true.
     */
    private double maximumValue;
    private boolean drawMinMax = false;
    private Font minMaxFont = new Font("SansSerif", Font.PLAIN, 10);

    /**
     * Default constructor.
     */
    public MyThermometerPlot() {
        // A DefaultValueDataset built this way holds no value, so draw shows no mercury and no
        // value label until one is set.
        this(new DefaultValueDataset());
    }

    /**
     * Creates a new plot for the specified dataset.
     *
     * @param dataset  the dataset.
     */
    public MyThermometerPlot(final ValueDataset dataset) {
        super(dataset);
    }

    /**
     * Returns the gap radius.
     *
     * @return the gap radius.
     *
     * @see #getGapDiameter()
     * @see #gapRadius
     */
    public int getGapRadius() {
        return this.gapRadius;
    }

    /**
     * Sets the gap radius (and updates the gap diameter) and sends a
     * {@link PlotChangeEvent} to all registered listeners.
     *
     * @param r  the radius.
     */
    public void setGapRadius(final int r) {
        this.gapRadius = r;
        // The diameter is cached, not computed, and draw reads radius and diameter separately, so
        // any change to a radius must update both.
        this.gapDiameter = 2 * r;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the radius of the column.
     *
     * @return the radius.
     *
     * @see #getColumnDiameter()
     */
    public int getColumnRadius() {
        return this.columnRadius;
    }

    /**
     * Returns the radius of the bulb.
     *
     * @return the radius.
     *
     * @see #getBulbDiameter()
     * @see #setBulbRadius(int)
     */
    public int getBulbRadius() {
        return this.bulbRadius;
    }

    /**
     * Returns the gap between the plot's axis and the thermometer bulb.
     *
     * @return The gap.
     */
    public int getAxisGap() {
        return this.axisGap;
    }

    /**
     * Sets the gap between the plot's axis and the thermometer bulb.
     *
     * @param gap  the gap.
     */
    public void setAxisGap(final int gap) {
        this.axisGap = gap;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the location of the unit sign:
     * UNITS_TOP, UNITS_VALUE or UNITS_BOTH.
     *
     * @return the location.
     */
    public int getUnitLocation() {
        return this.unitLocation;
    }

    /**
     * Sets the location of the unit sign:
     * UNITS_TOP, UNITS_VALUE or UNITS_BOTH.
     *
     * @param location the location.
     */
    public void setUnitLocation(final int location) {
        this.unitLocation = location;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the gap diameter (twice the gap radius).
     *
     * @return The diameter.
     *
     * @see #getGapRadius()
     */
    public int getGapDiameter() {
        return this.gapDiameter;
    }

    /**
     * Returns the diameter of the column.
     *
     * @return The diameter.
     *
     * @see #getColumnRadius()
     */
    public int getColumnDiameter() {
        return this.columnDiameter;
    }

    /**
     * Sets the radius of the column (this then updates the diameter).  This
     * method is provided for use by the property editor.
     *
     * @param r  the radius.
     */
    public void setColumnRadius(final int r) {
        this.columnRadius = r;
        this.columnDiameter = 2 * r;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the diameter of the bulb.
     *
     * @return The diameter.
     *
     * @see #getBulbRadius()
     */
    public int getBulbDiameter() {
        return this.bulbDiameter;
    }

    /**
     * Sets the radius for the bulb (and updates the diameter also).  This
     * method is provided primarily for use by the PropertyEditor.
     *
     * @param radius  the radius.
     */
    public void setBulbRadius(final int radius) {
        this.bulbRadius = radius;
        this.bulbDiameter = 2 * radius;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the value format.
     *
     * @return the value format.
     */
    public NumberFormat getValueFormat() {
        return this.valueFormat;
    }    

    /**
     * Returns the subrange information.  The first index is the subrange,
     * where 0=standard, 1=warning and 2=critical.  The second index is to
     * the lower and upper bounds of the subrange, followed by the lower and
     * upper bounds of its display range.
     *
     * @return the subrange information.
     */
    public double[][] getSubrangeInfo() {
        // Returns the live array. Edits made through it take effect at the next draw and send no
        // PlotChangeEvent.
        return this.subrangeInfo;
    }

    /**
     * Returns the stroke used to indicate the thermometer subranges
     * to which the data value belongs.
     *
     * @return the stroke.
     */
    public Stroke getSubrangeIndicatorStroke() {
        return this.subrangeIndicatorStroke;
    }
        
    /**
    * Method to get the minimum Value.
    * @return minimumValue
    */
    public double getMinimumValue() {
            return this.minimumValue;
    }
    
    /**
    * Method to get the maximum Value.
    * @return maximumValue
    */
    public double getMaximumValue() {
            return this.maximumValue;
    }
    
    /**
     * Method to get the flag to draw the min/max indicators
     * @return true if the min/max indicators are drawn
     */
    public boolean isDrawMinMax() {
            return this.drawMinMax;
    }
    
    /**
     * Method to get the font to use when drawing Min/Max indicators.
     * 
     * @return Font
     */
    public Font getMinMaxFont() {
            return this.minMaxFont;
    }

    /**
     * Draws the plot on a Java 2D graphics device (such as the screen or a
     * printer).
     *
     * @param g2  the graphics device.
     * @param plotArea  the area within which the plot should be drawn.
     * @param anchor  the anchor point (unused).
     * @param parentState  the state of the parent plot (unused).
     * @param info  optional information about the plot's dimensions.
     */
    @Override
    public void draw(final Graphics2D g2, 
                     final Rectangle2D plotArea, 
                     final Point2D anchor, 
                     final PlotState parentState, 
                     final PlotRenderingInfo info) {
        RoundRectangle2D outerStem = new RoundRectangle2D.Double();
        RoundRectangle2D innerStem = new RoundRectangle2D.Double(); 
        RoundRectangle2D mercuryStem = new RoundRectangle2D.Double(); 
        Ellipse2D outerBulb = new Ellipse2D.Double(); 
        Ellipse2D innerBulb = new Ellipse2D.Double();
                
        // Taken from the width before the insets are trimmed. For example, a width of 200 gives
        // 80, which resizeValueFont turns into size 10.
        double radius = (plotArea.getWidth() / 2) * 0.8;
        
        FontMetrics fm = null;
        
        // record the plot area...
        if (info != null) {
            info.setPlotArea(plotArea);
        }

        // adjust the plot area by the interior spacing value
        RectangleInsets insets = getInsets();
        // trim adjusts plotArea in place, so every position computed below uses the inner area.
        insets.trim(plotArea);

        this.drawBackground(g2, plotArea);

        int midX = (int) (plotArea.getX() + (plotArea.getWidth() / 2));
        int midY = (int) (plotArea.getY() + plotArea.getHeight() / 2);
        // For example, with y from 0 to 300 and bulbRadius 40, stemTop is 40 and stemBottom is
        // 220, so the bulb frame spans 220 to 300.
        int stemTop = (int) (plotArea.getMinY() + this.bulbRadius);
        int stemBottom = 
            (int) (plotArea.getMaxY() - this.bulbDiameter);
    
        // Only the vertical extent matters here, because values are mapped with the LEFT edge,
        // which uses y.
        Rectangle2D dataArea = new Rectangle2D.Double(
                midX - this.columnRadius, stemTop, 
                this.columnRadius, stemBottom - stemTop
        );

        Area temp;
    
        outerBulb.setFrame(midX - this.bulbRadius, stemBottom, 
              this.bulbDiameter, this.bulbDiameter);
        
        // The height ends at the bulb centre. With the numbers above, 0 + (220 + 80 - 40) = 260 =
        // stemBottom + bulbRadius.
        outerStem.setRoundRect(midX - this.columnRadius, 
              plotArea.getMinY(), this.columnDiameter, 
              stemBottom + this.bulbDiameter - stemTop, 
              this.columnDiameter, this.columnDiameter);

        Area outerThermometer = new Area(outerBulb);
        temp = new Area(outerStem);
        outerThermometer.add(temp);
    
        // Each inner shape is inset by gapRadius on every side, which leaves a band gapRadius wide
        // between the two outlines.
        innerBulb.setFrame(midX - this.bulbRadius + this.gapRadius, 
              stemBottom + this.gapRadius, 
              this.bulbDiameter-this.gapDiameter, 
              this.bulbDiameter-this.gapDiameter);
        
        innerStem.setRoundRect(midX - this.columnRadius + this.gapRadius, 
              plotArea.getMinY() + this.gapRadius, 
              this.columnDiameter - this.gapDiameter, 
              stemBottom + this.bulbDiameter 
                  - this.gapDiameter - stemTop, 
              this.columnDiameter - this.gapDiameter, 
              this.columnDiameter - this.gapDiameter);


        Area innerThermometer = new Area(innerBulb);
        temp = new Area(innerStem);
        innerThermometer.add(temp);
    

        // draw mercury...
        if (getDataset() != null && getDataset().getValue() != null) {
            double current = getDataset().getValue().doubleValue();
            double mercuryY = getRangeAxis().valueToJava2D(
                current, dataArea, RectangleEdge.LEFT
            );

            int mercuryWidth = this.columnDiameter - this.gapDiameter;
            int mercuryOffset = this.columnRadius - this.gapRadius;
            int mercuryArcRadius = mercuryWidth / 2;

            int mercuryTop = (int) Math.round(mercuryY);
            // A value above the axis top is pinned gapRadius below the plot top, and the arc is
            // widened so the full column ends rounded.
            if (mercuryTop < this.gapRadius + plotArea.getMinY()) {
                mercuryTop = (int) (this.gapRadius + plotArea.getMinY());
                mercuryArcRadius = this.bulbRadius;
            }

            Area mercury = new Area(innerBulb);
            // The stem is added only when the top lies above the bulb centre; otherwise the inner
            // bulb alone is the mercury.
            if (mercuryTop < stemBottom + this.bulbRadius) {
                mercuryStem.setRoundRect(
                        midX - mercuryOffset, mercuryTop, mercuryWidth, 
                        stemBottom + this.bulbRadius - mercuryTop, 
                        mercuryArcRadius, mercuryArcRadius
                );
                
                temp = new Area(mercuryStem);
                mercury.add(temp);
            }
                
	    g2.setPaint(selectMercuryPaint());
	    g2.fill(mercury);
	    
	    // Now lets draw our min/max Indicators
	    drawMinMaxLabels(g2, midX, dataArea);

            // draw axis...
            if (getRangeAxis() != null && getAxisLocation() != NONE) {
                int drawWidth = this.axisGap;
                if (getShowValueLines()) {
                    // With value lines shown, the axis area also spans the column width.
                    drawWidth += this.columnDiameter;
                }
                double cursor = 0.0;
                Rectangle2D drawRect;
                switch (getAxisLocation()) {
                case RIGHT:
                    cursor = midX + this.columnRadius;
                    drawRect = new Rectangle2D.Double(
                            cursor, stemTop, drawWidth, stemBottom - stemTop + 1);
                    getRangeAxis().draw(g2, cursor, plotArea, drawRect, 
                            RectangleEdge.RIGHT, null);
                    break;
                default:
                    cursor = midX - this.columnRadius;
                    drawRect = new Rectangle2D.Double(
                            cursor, stemTop, drawWidth, stemBottom - stemTop + 1
                    );
                    getRangeAxis().draw(g2, cursor, plotArea, drawRect, 
                            RectangleEdge.LEFT, null);
                    break;
                }
            }

            // draw value...
            g2.setFont(getValueFont());
            g2.setPaint(getValuePaint());
            g2.setStroke(this.subrangeIndicatorStroke);
            fm = g2.getFontMetrics();
            String valueStr = "";

            // The unit follows the value for UNITS_VALUE and UNITS_BOTH; for UNITS_TOP it appears
            // only in the title.
            if (unitLocation != MyThermometerPlot.UNITS_TOP)
                valueStr += valueFormat.format(current) + " " + UNITS[getUnits()];
            else
                valueStr += valueFormat.format(current);
            
            float y = (float) getRangeAxis().valueToJava2D(
                    current, dataArea, RectangleEdge.LEFT
            );
	    double x;
	    Line2D line;
            switch (getValueLocation()) {
	case RIGHT:
	    x = midX + this.columnRadius + 2;
	    line = new Line2D.Double(x, y, x + 15, y);
	    g2.draw(line);
	    // Lowering the baseline by size/2.5 roughly centres the text on the tick: size 10 moves it
	    // down 4.
	    g2.drawString(valueStr, midX + this.columnRadius + this.gapRadius + 15,
			  y + getValueFont().getSize() / 2.5f);
                    break;
	case LEFT:
                    int w = fm.stringWidth(valueStr);

	    x = midX - this.columnRadius - 2;
	    line = new Line2D.Double(x, y, x - 15, y);
	    g2.draw(line);
	    // Right-aligned, so the text ends 15 pixels plus gapRadius left of the column.
	    g2.drawString(valueStr,
			  midX - this.columnRadius - this.gapRadius - w - 15,
			  y + getValueFont().getSize()/2.5f);
	    break;
	case BULB:
	    int strHalf = fm.stringWidth(valueStr) / 2;
	    // Centred on the bulb, with its baseline gapRadius below the bulb centre.
	    g2.drawString(valueStr, midX - strHalf + 1, stemBottom + this.bulbRadius + this.gapRadius);
	    break;
                // No label is drawn.
                case NONE:
                default:
            }

        }

        // draw title...
        g2.setPaint(getThermometerPaint());
        
        
        // Scales with the plot width, but never smaller than the value font.
        Font titleFont = this.resizeValueFont(getValueFont(), radius);

        g2.setFont(titleFont);
        fm = g2.getFontMetrics();
        
        // Right-aligns the unit symbol a gap diameter left of the column.
        int tickX1 = midX - columnRadius - gapDiameter - fm.stringWidth(UNITS[getUnits()]);

	// Draw Units title if there is room.
        if (tickX1 > plotArea.getMinX() && unitLocation != MyThermometerPlot.UNITS_VALUE)
            g2.drawString(UNITS[getUnits()], 
                          tickX1, 
                          (int) (plotArea.getMinY() + 20));
        
        // draw the outline last to hide the 'fill' join lines
        g2.setStroke(getThermometerStroke());
        g2.draw(outerThermometer);
        g2.draw(innerThermometer);
        
    }
    
    /**
    * Draws the low and high values on the Gauge
    * @param g2 Graphics2D
    * @param midX X-Centre
    * @param dataArea Rectangle2D
    */
    private void drawMinMaxLabels(final Graphics2D g2, final int midX, final Rectangle2D dataArea){
	    if (this.drawMinMax) {
		    g2.setStroke(this.subrangeIndicatorStroke);
		    g2.setFont(getMinMaxFont());
		    String labelStr = "";
		    
		    if (unitLocation != MyThermometerPlot.UNITS_TOP)
			    labelStr += valueFormat.format(minimumValue) + " " + UNITS[getUnits()];
		    else
			    labelStr += valueFormat.format(minimumValue);
		    
		    // Both ticks sit just right of the column, at the positions of the stored min and max
		    // on the same axis mapping as the mercury.
		    double x = midX + this.columnRadius + 2;
		    double y = getRangeAxis().valueToJava2D(
			minimumValue, dataArea, RectangleEdge.LEFT);
		    Line2D line = new Line2D.Double(x, y, x + 10, y);
		    // The min tick uses the first subrange paint and the max tick the third.
		    g2.setPaint(getSubrangePaint(NORMAL));
		    g2.draw(line);
		    // The min label goes two font heights below its tick and the max label one height
		    // above its own, which keeps them apart when the values are close.
		    g2.drawString(labelStr, (float)x + 10f,  (float)(y + (g2.getFont().getSize() * 2)));
		    
		    labelStr = "";
		    if (unitLocation != MyThermometerPlot.UNITS_TOP)
			    labelStr += valueFormat.format(maximumValue) + " " + UNITS[getUnits()];
		    else
			    labelStr += valueFormat.format(maximumValue);
		    
		    x = midX + this.columnRadius + 2;
		    y = getRangeAxis().valueToJava2D(
			maximumValue, dataArea, RectangleEdge.LEFT);
		    line = new Line2D.Double(x, y, x + 10, y);
		    g2.setPaint(getSubrangePaint(CRITICAL));
		    g2.draw(line);
		    g2.drawString(labelStr, (float)x + 10f,  (float)(y - g2.getFont().getSize()));
		    
	    }

    }


    public Font resizeValueFont(Font f, double radius) {

        // For example, radius 80 gives 10. With a 12-point font the original is returned, while
        // radius 120 gives a new 15-point font in the same family and style.
        int size = (int)(radius / 8);

        if (size < f.getSize()) return f; 

        String fnt = f.getFamily();
        return new Font(fnt, f.getStyle(), size);

    }

    /**
    * Method to set the minimum value.
    * @param value the minimum value.
    */
    public void setMinimumValue(double value) {
            this.minimumValue = value;

    }
    
    /**
    * Method to set the maximum value.
    * @param value the maximum value.
    */
    public void setMaximumValue(double value) {
            this.maximumValue = value;
    }
    
    /**
     * Unlike the geometry setters, the min/max setters send no PlotChangeEvent, so the change
     * shows at the next redraw.
     */
    public void setDrawMinMax(boolean drawMinMax) {
            this.drawMinMax = drawMinMax;
    }
    
    public void setMinMaxFont(Font value) {
            this.minMaxFont = value;

    }


    private Paint selectMercuryPaint() {
        Paint result = getMercuryPaint();
        // Only reached from draw after a non-null value is confirmed. The first matching subrange
        // wins, and a value in none of them keeps the mercury paint.
        if (getUseSubrangePaint()) {
            double value = getDataset().getValue().doubleValue();
            if (isInSubrange(NORMAL, value)) {
                result = getSubrangePaint(NORMAL);
            }
            else if (isInSubrange(WARNING, value)) {
                result = getSubrangePaint(WARNING);
            }
            else if (isInSubrange(CRITICAL, value)) {
                result = getSubrangePaint(CRITICAL);
            }
        }
        return result;
    }

    private boolean isInSubrange(final int subrange, final double value) {
        // The lower bound is exclusive and the upper inclusive. With the defaults, 50 belongs to
        // subrange 0 and 0 belongs to none.
        return (value > this.subrangeInfo[subrange][RANGE_LOW] 
                && value <= this.subrangeInfo[subrange][RANGE_HIGH]);
    }

    /**
     * Sets the subrange information in the plot.
     *
     * @param subrange  the subrange index (0, 1 or 2);
     * @param lowerBound  the lower limit for the subrange.
     * @param upperBound  the upper limit for the subrange.
     */
    @Override
	public void setSubrange(final int subrange, 
            final double lowerBound, 
            final double upperBound) {
        // An index outside 0 to 2 is ignored without error, and the bounds are stored without any
        // ordering check.
        if (subrange >= 0 && subrange < 3) {
            this.subrangeInfo[subrange][RANGE_HIGH] = upperBound;
            this.subrangeInfo[subrange][RANGE_LOW] = lowerBound;
        }
    }
    
    /**
     * Set the display range.
     * @param displayIndex the subrange index (0-2 permitted)
     * @param lowerBound lower limit of display range
     * @param upperBound upper limit of display range
     *
     */
    @Override
    public void setDisplayRange(final int displayIndex,
            final double lowerBound, 
            final double upperBound) {
        if (displayIndex >= 0 && displayIndex < this.subrangeInfo.length) {
	    // If either bound fails isValidNumber, the display range is left unchanged.
	    if(!isValidNumber(upperBound)) {
		return;
	    }
            if(!isValidNumber(lowerBound)) {
                return;
            }
            if (upperBound > lowerBound) {
                this.subrangeInfo[displayIndex][DISPLAY_HIGH] = upperBound;
                this.subrangeInfo[displayIndex][DISPLAY_LOW] = lowerBound;
            }
            else {
                this.subrangeInfo[displayIndex][DISPLAY_HIGH] = lowerBound;
                this.subrangeInfo[displayIndex][DISPLAY_LOW] = upperBound;
            }
        }
    }



}
