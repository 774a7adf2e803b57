/*
 * Draws a meter dial with a triangular needle, a round hub and an optional min/max line, built on
 * JFreeChart's MeterPlot. draw first shrinks the plot area to a centred square. It then stores the
 * range's lower bound, start angle and span in fields, and draws the ticks, the current value and
 * the needle. calculateAngle reads those stored fields, so it gives usable angles only after a
 * draw that had a dataset. Values are clamped to the range before they are turned into an angle.
 * Other public methods scale fonts and tick dots from the dial radius.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.ValueDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleInsets;

public class WeatherMeterPlot extends MeterPlot {

	/**
	 * Overwritten on every draw with a fifth of the needle radius, so a value set beforehand does
	 * not survive a draw.
	 */
	private int arrowCircleSize = 10;
	private Paint needleBorderPaint = Color.BLACK; 
	
	
	/**
	 * These three are cached by draw from the current range and meter angle and read by
	 * calculateAngle; the -1 values remain until the first draw with a dataset.
	 */
	private double lowerBound = 0.0;
	private int startAngle = -1;
	private double rangeSpan = -1; 
	
	private Stroke tickStroke = new BasicStroke(1f);
	private Paint tickLabelPaint = Color.BLACK;
	
	/**
	 * Number of intervals between minimum and maximum; drawTicks draws one more tick than this,
	 * e.g. 100 gives 101 ticks.
	 */
	private int numberOfTicks = 100;
	
	private double minimumValue = Double.NaN;
	private double maximumValue = Double.NaN;
	
	private boolean drawMinMax = false;
	
	public WeatherMeterPlot(){
		super();
	}
	
	public WeatherMeterPlot(ValueDataset dataset){
		super(dataset);
	}
	
	@Override
	public void draw(Graphics2D g2, 
			 		 Rectangle2D plotArea,
			 		 Point2D anchor,
			 		 PlotState parentState,
			 		 PlotRenderingInfo info) {

		if (info != null) {
			info.setPlotArea(plotArea);
		}

		// adjust for insets...
		RectangleInsets insets = getInsets();
		insets.trim(plotArea);
		
		plotArea.setRect(
				plotArea.getX(), 
				plotArea.getY(), 
				plotArea.getWidth(), 
				plotArea.getHeight());

		double gapHorizontal = 6.0;
		double gapVertical = 6.0;

		double meterX = plotArea.getX() + gapHorizontal / 2;
		double meterY = plotArea.getY() + gapVertical / 2;
		double meterW = plotArea.getWidth() - gapHorizontal;
		// For dials of 180° or less that are not full circles, the height is stretched by
		// height/1.25, so the square built below can exceed the visible area; e.g. a 200×100 area
		// gives meterW 194 and meterH 94 + 80 = 174.
		double meterH = plotArea.getHeight() - gapVertical
				+ ((getMeterAngle() <= 180 && getDialShape() != DialShape.CIRCLE) 
						? plotArea.getHeight() / 1.25 : 0);
		
		// Fits a square of side min(meterW, meterH) centred on the original box: each corner moves
		// to the box centre minus half the side.
		double min = Math.min(meterW, meterH) / 2;
		meterX = (meterX + meterX + meterW) / 2 - min;
		meterY = (meterY + meterY + meterH) / 2 - min;
		meterW = 2 * min;
		meterH = 2 * min;

		Rectangle2D meterArea = new Rectangle2D.Double(meterX, meterY + 4,
				meterW - 4, meterH - 4);
		Rectangle2D outerMeterArea = new Rectangle2D.Double(meterArea.getX() - 4, meterArea.getY() - 4,
				meterArea.getWidth() + 2 * 4, meterArea.getHeight() + 4);

		double meterMiddleX = meterArea.getCenterX();
		double meterMiddleY = meterArea.getCenterY();
		// Needle radius is 70% of half the meter width less 2 px; e.g. meterArea width 200 gives
		// (100 − 2) × 0.7 = 68.6, a tail radius of 13.72 and a hub diameter of 13.
		double radius = (meterArea.getWidth() / 2 + 3 - 5) * 0.7;
		int arrowwidth = 10;
		double radius2 = radius * 0.2;
		
		int circleSize = (int) (radius * 0.2);		
		setArrowCircleSize(circleSize);
		
		// draw the data indicators...
		ValueDataset data = getDataset();
		if (data != null) {
			double dataMin = getRange().getLowerBound();
			double dataMax = getRange().getUpperBound();
			
			 lowerBound = dataMin;
			 // Integer arithmetic: a 270° meter gives 180 + 45 = 225, so the minimum sits lower
			 // left and angles decrease clockwise from there.
			 startAngle = 180 + (((getMeterAngle() - 180) / 2));
			 rangeSpan = dataMax - dataMin;

			drawTicks(g2, meterArea, dataMin, dataMax);

			Number n = data.getValue();
			if (n != null) {
				double value = n.doubleValue();

				drawTick(g2, meterArea, value, true, getValuePaint(), true, getUnits());

				g2.setPaint(getNeedlePaint());
				
				g2.setStroke(new BasicStroke(2f));					//needle stroke
				
				// Values outside the range are pinned to the nearest bound, so the needle stays on
				// the dial.
				double valueAngle;
				if (value < getRange().getLowerBound()) {
					valueAngle = calculateAngle(getRange().getLowerBound());
				} else if (value > getRange().getUpperBound()) {
					valueAngle = calculateAngle(getRange().getUpperBound());
				} else {
					valueAngle = calculateAngle(value);
				}

				// Tip of the needle: a standard math angle, with y subtracted because screen y
				// grows downwards.
				double valueP1 = meterMiddleX + (radius * Math.cos(Math.PI * (valueAngle / 180.0)));
				double valueP2 = meterMiddleY - (radius * Math.sin(Math.PI * (valueAngle / 180.0)));
				 
				
				Polygon arrow = new Polygon();				
				
				
				double valueAngle1 = valueAngle;
				// counter angle
				double angle1 = Math.toRadians(valueAngle - 195);

				// base point 10° beside the counter angle
				valueAngle1 -= 180.0;
				// The two base points lie 10° either side of the direction opposite the tip, on
				// the short tail radius, so the needle is a thin triangle crossing the hub.
				valueAngle1 -=10.0;
				double valuePT1 = meterMiddleX + (radius2 * Math.cos(Math.PI * (valueAngle1 / 180.0)));
				double valuePT2 = meterMiddleY - (radius2 * Math.sin(Math.PI * (valueAngle1 / 180.0)));
				 
				arrow.addPoint((int) valuePT1, (int) valuePT2);
				
				valueAngle1 = valueAngle;

				// base point 10° beside the counter angle, other side
				valueAngle1 -= 180.0;
				valueAngle1 +=10.0;
				 valuePT1 = meterMiddleX + (radius2 * Math.cos(Math.PI * (valueAngle1 / 180.0)));
				 valuePT2 = meterMiddleY - (radius2 * Math.sin(Math.PI * (valueAngle1 / 180.0)));
				arrow.addPoint((int) valuePT1, (int) valuePT2);
				
				arrow.addPoint((int) valueP1, (int) valueP2);
				
				g2.setStroke(new BasicStroke(1));			
				g2.fill(arrow);
				// The paints are cast to Color here and below, so needle and border paints must be
				// Color instances.
				g2.setColor((Color)getNeedleBorderPaint());
				g2.draw(arrow);
				
				
				Ellipse2D circle = new Ellipse2D.Double(meterMiddleX - circleSize/2, 
						meterMiddleY - circleSize/2, 
						circleSize,circleSize);
				g2.setColor((Color)getNeedlePaint());
				g2.fill(circle);
				g2.setColor((Color)getNeedleBorderPaint());
				g2.draw(circle);
				
				// Inner dot a quarter of the hub diameter, filled in the border colour still set
				// from above; integer division makes it vanish for hubs under 4 px.
				circle = new Ellipse2D.Double(meterMiddleX - circleSize/8, 
						meterMiddleY - circleSize/8, 
						circleSize/4,circleSize/4);
				
				g2.fill(circle);
			}
			
			// The min/max line is drawn only when a dataset exists, even if drawMinMax is set.
			if(drawMinMax)
				drawMinMaxLabel(g2, plotArea);
		}
	}

	/**
	 * Centred on plotArea's width and placed 5 px above its bottom edge. Both the position and
	 * the size of plotArea are used. With "0.#", 12.34 prints as 12.3. Min and max stay NaN until they are
	 * set.
	 */
	private void drawMinMaxLabel(Graphics2D g2, Rectangle2D plotArea) {
		NumberFormat format = new DecimalFormat("0.#");
		String minmax = "Min: " + format.format(getMinimumValue()) + " " + getUnits() + " - " + "Max: " + format.format(getMaximumValue()) + " " + getUnits();
		g2.setPaint(getValuePaint());
		g2.setFont(getValueFont());
		FontMetrics fm = g2.getFontMetrics();
		float width = fm.stringWidth(minmax);
		float x = (float)plotArea.getX() + ((float)plotArea.getWidth() - width) / 2;
		g2.drawString(minmax, x, (float)plotArea.getMaxY() - 5);
	}
	
	@Override
	protected void drawTicks(Graphics2D g2, Rectangle2D meterArea, double minValue, double maxValue)
	{
        // The last tick takes maxValue itself rather than minValue + n × diff, so rounding cannot
        // leave it short; with numberOfTicks 0 the step is not finite and the loop draws only the
        // maxValue tick.
        double diff = (maxValue - minValue) / getNumberOfTicks();
		for (int t = 0; t <= getNumberOfTicks(); t++)
		{
			double i = t < getNumberOfTicks() ? minValue + t * diff : maxValue;
			drawTick(g2,meterArea, i);			
		}
	}

	/**
	 * Places a tick label at 1.2 × radius along valueAngle or, for the current value, at the given
	 * point moved down by half the radius; in both cases the text is centred horizontally on that
	 * x using the current font.
	 */
	public void drawLabel(Graphics2D g2, boolean curValue, double valueAngle,
			double meterMiddleX, double meterMiddleY, double valueP1X,
			double valueP1Y, double radius, String tickLabel) {
		FontMetrics fm = g2.getFontMetrics();
		Rectangle2D tickLabelBounds = TextUtilities.getTextBounds(tickLabel, g2,
				fm);
		double x, y;
		if (curValue == false) {
			double factor = 1.2;
			x = meterMiddleX + (radius * factor * Math.cos(Math.PI * (valueAngle / 180.0)));
			y = meterMiddleY - (radius * factor * Math.sin(Math.PI * (valueAngle / 180.0)));
		} else {
			x = valueP1X;
			y = valueP1Y;
		}
		if (curValue == true) {
			y += radius / 2;
		}
		x -= tickLabelBounds.getWidth() / 2;

		g2.drawString(tickLabel, (float) x, (float) y);
	}
	
	/**
	 * Linear map from value to degrees: a range of 0–100 on a 270° meter with value 50 gives 225 −
	 * 0.5 × 270 = 90, straight up. Relies on the fields cached by draw; a zero span divides by
	 * zero.
	 */
	public double calculateAngle(double value) {
		value -= lowerBound; // Reset to zero
		return startAngle - ((value / (rangeSpan) * getMeterAngle()));

	}
	
	/**
	 * Dot size is 1% of the radius, at least 1, and doubled for multiples of 10: radius 300 gives
	 * 3, or 6 for value 20.
	 */
	public double getTickCircleSize(double radius, double value) {
		double circlesize = (radius * 0.01);
		if (circlesize < 1) {
			circlesize = 1;
		}
		if (value % 10 == 0) {
			circlesize = circlesize * 2;
		} else {
			circlesize = circlesize * 1;
		}
		return circlesize;
	}
	
	/**
	 * Fonts only grow: radius 200 with a 12 pt font gives 25 pt, while radius 80 gives 10, below
	 * 12, so the font is returned unchanged.
	 */
	public Font resizeValueFont(Font font, double radius) {
		int fontSize = (int) (radius / 8);
		if(fontSize < font.getSize())
			return font;
		return new Font(font.getFamily(), font.getStyle(), fontSize);
	}
	
	/**
	 * Same rule as resizeValueFont, with a tenth of the radius.
	 */
	public Font resizeTickLabelFont(Font font, double radius) {
		int fontSize = (int) (radius / 10);
		if(fontSize < font.getSize())
			return font;
		return new Font(font.getFamily(), font.getStyle(), fontSize);
	}
	
	public void setArrowCircleSize(int arrowCircleSize) {
		this.arrowCircleSize = arrowCircleSize;
	}

	public void setNeedleBorderPaint(Paint needleBorderPaint) {
		this.needleBorderPaint = needleBorderPaint;
	}

	public void setTickLabelPaint(Paint tickLabelPaint) {
		this.tickLabelPaint = tickLabelPaint;
	}
	
	public void setTickStroke(Stroke tickStroke) {
		this.tickStroke = tickStroke;
	}

	public void setNumberOfTicks(int numberOfTicks) {
		this.numberOfTicks = numberOfTicks;
	}

	public void setMinimumValue(double minimumValue) {
		this.minimumValue = minimumValue;
	}

	public void setMaximumValue(double maximumValue) {
		this.maximumValue = maximumValue;
	}
	
	public void setDrawMinMax(boolean drawMinMax) {
		this.drawMinMax = drawMinMax;
	}
	
	public int getArrowCircleSize() {
		return arrowCircleSize;
	}

	public Paint getNeedleBorderPaint() {
		return needleBorderPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}
	
	public Stroke getTickStroke() {
		return tickStroke;
	}

	public int getNumberOfTicks() {
		return numberOfTicks;
	}

	public double getMinimumValue() {
		return minimumValue;
	}

	public double getMaximumValue() {
		return maximumValue;
	}

	public boolean isDrawMinMax() {
		return drawMinMax;
	}
}
