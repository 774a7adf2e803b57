/*
 * Draws a wind-direction compass on top of JFreeChart's CompassPlot: tick rings, cardinal and
 * intercardinal labels, a grey sector for direction fluctuation and a four-point needle with a
 * hub. draw derives every size from the smaller half-side of the plot area and reads the value
 * from its own dataset field. Tick and label angles grow counter-clockwise from north, while the
 * needle and the sector are placed clockwise, which is why west is labelled at 90° and east at
 * 270°. draw calls fillFluctuation before it draws the needle, so the needle is painted over the
 * sector.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.CompassPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.ValueDataset;
import org.jfree.text.TextUtilities;

public class WindDirectionPlot extends CompassPlot {
	
	/**
	 * Replaceable texts for the eight compass points drawn around the ring.
	 */
	private String north = "N";
	private String east = "E";
	private String south = "S";
	private String west = "W";
	private String northeast = "NE";
	private String southeast = "SE";
	private String southwest = "SW";
	private String northwest = "NW";

	private Paint tickPaint = Color.black;
	private Paint tickLabelPaint = Color.black;
	private Paint needleBorderPaint = Color.black;
	private Paint needleFillPaint = Color.orange;
	private Paint circlePaint = Color.BLACK;
	private Paint labelPaint = Color.BLACK;
	
	/**
	 * Set only by the constructor that takes a dataset. draw reads it directly.
	 */
	private ValueDataset dataset;
	
	/**
	 * Half-width in degrees of the sector drawn on either side of the needle; the default 0
	 * collapses the sector to a line.
	 */
	private double fluctuation = 0;
	private Color fluctuationColor = new Color(238,238,238);

	public WindDirectionPlot() {
		// This constructor passes an empty DefaultValueDataset to the constructor that takes a
		// dataset.
		this(new DefaultValueDataset());
	}
	
	public WindDirectionPlot(ValueDataset dataset) {
		super(dataset);
		this.dataset = dataset;
	}

	@Override
	public void draw(Graphics2D g2, 
					 Rectangle2D plotArea, 
					 Point2D point2D, 
					 PlotState parentState,
					 PlotRenderingInfo info) {

		// set the plot area...
		if (info != null) {
			info.setPlotArea(plotArea);

		}

		// draw the background
		if (getDrawBorder()) {
			drawBackground(g2, plotArea);
		}

		// Sizes come from the smaller half-side: a 200×300 area at (10,20) gives radius 100,
		// radius2 80 and radiusLabels 96, then radius 70 and centre (110,170).
		int midX = (int) (plotArea.getWidth() / 2.0);
		int midY = (int) (plotArea.getHeight() / 2.0);
		int radius = midX;
		if (midY < midX) {
			radius = midY;
		}

		int radius2 = (int) (radius * 0.8);
		int radiusLabels = (int) (radius2 * 1.2);
		radius = (int) (radius * 0.7);
		midX += (int) plotArea.getMinX();
		midY += (int) plotArea.getMinY();
		
		double a;
		int x1;
		int y1;
		int x2;
		int y2;
		double degree;

		 // Gradstriche
		
		g2.setPaint(tickPaint);
		// Cardinal ticks, 6 px wide, run from 0.7 to 0.8 of the half-side; because x = mid − sin
		// and y = mid − cos, 0° points up and 90° points left.
		for (int w = 0; w < 360; w += 90)
		{
			a = Math.toRadians(w); 
			x1 = midX - (int) (Math.sin(a) * radius);
			y1 = midY - (int) (Math.cos(a) * radius);
			x2 = midX - (int) (Math.sin(a) * radius2);
			y2 = midY - (int) (Math.cos(a) * radius2);
			g2.setStroke(new BasicStroke(6f));
			g2.drawLine(x1,y1, x2, y2);
		}
		// Intercardinal ticks are 4 px wide and run from radius out to radius + 10%.
		radius2 = radius + (int) (radius * 0.1);
		for (int w = 45; w < 360; w += 90)
		{
			a = Math.toRadians(w); 
			x1 = midX - (int) (Math.sin(a) * radius);
			y1 = midY - (int) (Math.cos(a) * radius);
			x2 = midX - (int) (Math.sin(a) * radius2);
			y2 = midY - (int) (Math.cos(a) * radius2);
			g2.setStroke(new BasicStroke(4f));
			g2.drawLine(x1,y1, x2, y2);
		}
		radius2 = radius + (int) (radius * 0.1);
		// 2 px ticks halfway between the eight main directions, at 22.5° offsets.
		for (int w = 0; w < 360; w += 45)
		{
			a = Math.toRadians(w + 22.5); 
			x1 = midX - (int) (Math.sin(a) * radius);
			y1 = midY - (int) (Math.cos(a) * radius);

			x2 = midX - (int) (Math.sin(a) * radius2);
			y2 = midY - (int) (Math.cos(a) * radius2);
			g2.setStroke(new BasicStroke(2f));
			g2.drawLine(x1,y1, x2, y2);
		}
		// 16stel ticks
		degree = 5;
		g2.setStroke(new BasicStroke(1f));
		radius2 = radius + (int) (radius * 0.1 / 2.0);
		// Each pass advances degree by 5 + 2.5 + 5 + 10 = 22.5, so 16 passes cover 360°. Each pass
		// draws two 5° chords on a ring at radius + 5%, e.g. 5–10° and 12.5–17.5°, leaving 5° gaps
		// around each 22.5° tick.
		for (int w = 0; w < 16; w ++)
		{
			a = Math.toRadians(degree); 
			degree +=5;
			double b = Math.toRadians(degree);
			x1 = midX - (int) (Math.sin(a) * radius2);
			x2 = midX - (int) (Math.sin(b) * radius2); 
			y1 = midY - (int) (Math.cos(a) * radius2);
			y2 = midY - (int) (Math.cos(b) * radius2);		
			g2.drawLine(x1,y1, x2, y2);
			degree += 2.5;
			a = Math.toRadians(degree);
			degree +=5;
			b = Math.toRadians(degree);
			x1 = midX - (int) (Math.sin(a) * radius2);
			x2 = midX - (int) (Math.sin(b) * radius2); 
			y1 = midY - (int) (Math.cos(a) * radius2);
			y2 = midY - (int) (Math.cos(b) * radius2);		
			g2.drawLine(x1,y1, x2, y2);
			degree +=10;
		}
		g2.setPaint(labelPaint);
		Font f = getCompassFont(radius);
		// Bold at one and a half times the compass font, dividing first: size 11 gives 5 × 3 = 15,
		// and size 12 gives 18.
		Font dynFont = new Font(f.getFamily(), Font.BOLD, f.getSize() / 2 * 3);
		g2.setFont(dynFont);
		FontMetrics fm = g2.getFontMetrics();
		String label;
		// Runs 360, 270, 180, 90 and 0; 360 stands for north, and the 0 pass draws an empty
		// string.
		for (int i = 360; i >= 0; i -=90)
		{
			a = Math.toRadians(i); 
			x2 = midX - (int) (Math.sin(a) * radiusLabels);
			y2 = midY - (int) (Math.cos(a) * radiusLabels);			
			
		
			switch (i) {
			case 360:
				label = north;
				break;
			case 270:
				label = east;
				break;
			case 180:
				label = south;
				break;
			case 90:
				label = west;
				break;				
			default:
				label = "";
			}
			
			Rectangle2D tickLabelBounds = TextUtilities.getTextBounds(label,
					g2, fm);
			// Centres the text on the point: half the width to the left and half the height up,
			// then down by the font size because drawString takes a baseline.
			x2 -= (int)tickLabelBounds.getWidth() / 2;
			y2 -= (int)tickLabelBounds.getHeight() / 2;			
			y2 += g2.getFont().getSize();
			g2.drawString(label,x2, y2);	
		}
		
		//Intercardinals
		f = getCompassFont(radius);
		g2.setFont(f);
		fm = g2.getFontMetrics();
		// Under this counter-clockwise convention 315° lies up and to the right, hence northeast.
		for (int i = 315; i >= 0; i -=90)
		{
			a = Math.toRadians(i); 
			x2 = midX - (int) (Math.sin(a) * radiusLabels);
			y2 = midY - (int) (Math.cos(a) * radiusLabels);			
			
		
			switch (i) {
			case 315:
				label = northeast;
				break;
			case 225:
				label = southeast;
				break;
			case 135:
				label = southwest;
				break;
			case 45:
				label = northwest;
				break;				
			default:
				label = "";
			}
			
			
			
			Rectangle2D tickLabelBounds = TextUtilities.getTextBounds(label,
					g2, fm);
			x2 -= (int)tickLabelBounds.getWidth() / 2;
			y2 -= (int)tickLabelBounds.getHeight() / 2;			
			y2 += g2.getFont().getSize();
			g2.drawString(label,x2, y2);	
		}
		
		
		// Circle
		g2.setPaint(circlePaint);
		radius2 = (int) (radius2 * 1.15); // add borderspace
		radius2 += 3; // add line to border
				
		int y1temp = radius * 2 / 3;
		int x1temp = radius / 6;
		
		// Draw Needle
		 double value = 0.0;
	        // The sector and the needle are drawn only when the dataset holds a value.
	        if (this.dataset != null
	        		&& this.dataset.getValue() != null) {
	        	
	        	
	            // Reduces the value modulo revolutionDistance and scales it to degrees; with a
	            // revolutionDistance of 360, 370 becomes 10. Negative inputs keep their sign under
	            // %.
	            value = this.dataset.getValue().doubleValue() 
	            			% revolutionDistance;
	            value = value / revolutionDistance * 360;
	        	fillFluctuation(g2, midX, midY, radius, value, fluctuation);
	            // Hub diameter is 40% of radius; with radius 70 that is 28, and needleLength is 23
	            // × 2 = 46, so the head reaches 60 px from the centre.
	            int needleDiameter = (int) (radius * 0.4);
	            Ellipse2D needleCircle = new Ellipse2D.Double(midX - (needleDiameter / 2), midY - (needleDiameter / 2), needleDiameter, needleDiameter);
	            
	            g2.setPaint(needleFillPaint);
	            g2.fill(needleCircle);
	            g2.setPaint(needleBorderPaint);
	            g2.draw(needleCircle);
	            
	            int needleLength = (radius / 3) * 2;
	            // Negating turns the counter-clockwise formula below into a clockwise one, so 90
	            // points right (east), matching the sector.
	            value *= -1.0;
	            a = Math.toRadians(value);
	            x1 = midX - (int) (Math.sin(a) * (needleLength + (needleDiameter / 2)));
	            y1 = midY - (int) (Math.cos(a) * (needleLength + (needleDiameter / 2)));
	            Point head = new Point(x1, y1);
	            

	            a = Math.toRadians(value - 180);
	            x2 = midX - (int) (Math.sin(a) * needleLength);
	            y2 = midY - (int) (Math.cos(a) * needleLength);			
				Point lineEnd = new Point(x2, y2);
				Line2D middleLine = new Line2D.Double(head, lineEnd);
	            
	            // The two tail corners sit 15° either side of the opposite direction, at the
	            // head's distance, while the tail point is pulled in to needleLength, giving a
	            // notched four-point outline.
	            a = Math.toRadians(value -165);
	            x1 = midX - (int) (Math.sin(a) * (needleLength + (needleDiameter / 2)));
	            y1 = midY - (int) (Math.cos(a) * (needleLength + (needleDiameter / 2)));
	            Point poly1 = new Point(x1, y1);

	            a = Math.toRadians(value - 195);
	            x1 = midX - (int) (Math.sin(a) * (needleLength + (needleDiameter / 2)));
	            y1 = midY - (int) (Math.cos(a) * (needleLength + (needleDiameter / 2)));
	            Point poly2 = new Point(x1, y1);
	            
	            
	            Polygon p = new Polygon();
	            p.addPoint(head.x, head.y);
	            p.addPoint(poly1.x, poly1.y);
	            p.addPoint(lineEnd.x, lineEnd.y);
	            p.addPoint(poly2.x, poly2.y);
	            g2.setPaint(needleFillPaint);
	            g2.fill(p);
	            g2.setPaint(needleBorderPaint);
	            g2.draw(p);
	            // Small centre dot and a head-to-tail line, both in the border paint that is still
	            // set.
	            g2.fillOval(midX - 3, midY - 3, 6,6);
	            g2.draw(middleLine);           
	        }
		if (this.getDrawBorder()) {
			drawOutline(g2, plotArea);
		}

	}
	
	/**
	 * Builds a polygon from the centre, the two edge points and 101 arc points stepping from start
	 * to ende, then draws and fills it in the fluctuation colour; e.g. value 10 with fluctuation
	 * 30 gives start 340, ende 40 and a step of (40 + 360 − 340) / 100 = 0.6°.
	 */
	private void fillFluctuation(Graphics2D g2,double meterMiddleX,
			double meterMiddleY, double radius,double value, double fluctuation) {
		Polygon fluctuationArea = new Polygon();
		double start, ende;
		
		// Arc radius is 94% of the needle radius.
		double factor = radius / 5 * 4.7;

		// caclulate start and end

		if (value < fluctuation) {
			start = (value + 360 - fluctuation);
		} else {
			start = (value - fluctuation);
		};

		if (value + fluctuation > 360) {
			ende = (value + fluctuation - 360);
		} else {
			ende = (value + fluctuation);
		}
		
		g2.setColor(getFluctuationColor());

		fluctuationArea.addPoint((int)meterMiddleX, (int)meterMiddleY);
		
		// Unlike the ticks, x adds sin here, so angles in this method run clockwise from north.
		double valueX = meterMiddleX + factor * (Math.sin(Math.toRadians(start)));
		
		double valueY = meterMiddleY -  factor * Math.cos(Math.toRadians(start));
		
		fluctuationArea.addPoint((int)valueX, (int)valueY);
		
		valueX = meterMiddleX + factor * (Math.sin(Math.toRadians(ende)));
		valueY = meterMiddleY -  factor * Math.cos(Math.toRadians(ende));
		
		fluctuationArea.addPoint((int)valueX, (int)valueY);
		
		double diff;
		
		if (ende < start) {
			diff = (ende + 360 - start) / 100;
		} else {
			diff = (ende - start) / 100;
		}

		double angle = start;
		for (int i = 0; i <= 100;  i++)
		{
			// Keeps the stepped angle within 0–360 when the arc crosses north.
			if (angle >= 360) {angle-=360;};
			if (angle < 0) {angle+=360;};
			valueX = meterMiddleX + factor * (Math.sin(Math.toRadians(angle)));
			valueY =  meterMiddleY - factor * Math.cos(Math.toRadians(angle));
			fluctuationArea.addPoint((int)valueX, (int)valueY);
			angle +=diff;
		}
		g2.draw(fluctuationArea);
		g2.fill(fluctuationArea);
		// Leaves the colour at tickLabelPaint, cast to Color, so that paint must be a Color.
		g2.setColor((Color)getTickLabelPaint());

	}
	
	public Color getFluctuationColor() {
		return fluctuationColor;
	}

	public void setFluctuationColor(Color color) {
		this.fluctuationColor = color;
	}
	
	public void setTickPaint(Paint tickPaint) {
		this.tickPaint = tickPaint;
	}
	
	public void setTickLabelPaint(Paint tickLabelPaint) {
		this.tickLabelPaint = tickLabelPaint;
	}

	public void setNeedleBorderPaint(Paint needleBorderPaint) {
		this.needleBorderPaint = needleBorderPaint;
	}

	public void setWest(String west) {
		this.west = west;
	}

	public void setSouthwest(String southwest) {
		this.southwest = southwest;
	}

	public void setSoutheast(String southeast) {
		this.southeast = southeast;
	}

	public void setSouth(String south) {
		this.south = south;
	}

	public void setNorthwest(String northwest) {
		this.northwest = northwest;
	}

	public void setNortheast(String northeast) {
		this.northeast = northeast;
	}

	public void setNorth(String north) {
		this.north = north;
	}

	public void setNeedleFillPaint(Paint needleFillPaint) {
		this.needleFillPaint = needleFillPaint;
	}

	public void setLabelPaint(Paint labelPaint) {
		this.labelPaint = labelPaint;
	}

	public void setEast(String east) {
		this.east = east;
	}

	public void setCirclePaint(Paint circlePaint) {
		this.circlePaint = circlePaint;
	}

	public Paint getTickPaint() {
		return tickPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	public Paint getNeedleBorderPaint() {
		return needleBorderPaint;
	}

	public String getWest() {
		return west;
	}

	public String getSouthwest() {
		return southwest;
	}

	public String getSoutheast() {
		return southeast;
	}

	public String getSouth() {
		return south;
	}

	public String getNorthwest() {
		return northwest;
	}

	public String getNortheast() {
		return northeast;
	}

	public String getNorth() {
		return north;
	}

	public Paint getNeedleFillPaint() {
		return needleFillPaint;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public String getEast() {
		return east;
	}
	
	public Paint getCirclePaint() {
		return circlePaint;
	}
	
	/**
	 * The cast requires that the plot was built with a DefaultValueDataset, as the no-argument
	 * constructor does.
	 */
	public DefaultValueDataset getDataset() {
		return (DefaultValueDataset) dataset;
	}
	
	public void setFluctuation(double fluctuation) {
		this.fluctuation = fluctuation;
	}
	
}
