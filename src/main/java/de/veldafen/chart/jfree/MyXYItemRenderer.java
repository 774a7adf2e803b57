/*
 * Renders one XY series as lines and optional shapes, but joins a point to the last drawn point
 * only once it has moved more than two pixels on screen in x or y, so dense data needs far fewer
 * segments. drawItem relies on items arriving in order from 0: item 0 resets the shared
 * orientation, axis edges, entity collection and previousOffset that later items read. Segments
 * are drawn by drawSeriesLine, either one working line each or into a path stroked at the last
 * item; shapes, labels, crosshair and entities follow only for working-line segments that cross
 * the data area.
 */
package de.veldafen.chart.jfree;

import de.veldafen.sensors.ASensor;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

/**
 * <p>Renderer does not draw each series item by item, but multiple items in a row.
 * Necessary to reduce computation time of the renderer.</p>
 * <p>Tooltip generator is added.</p>
 */
@SuppressWarnings("serial")
public class MyXYItemRenderer extends XYLineAndShapeRenderer {

	/**
	 * Number of items back to the last drawn point: 0 only before item 0 is drawn, 1 right after a
	 * draw, and one more for each item skipped as too close.
	 */
	private int previousOffset = 0;
	private EntityCollection entityCollection = null;
	private PlotOrientation orientation;
	private RectangleEdge domainEdge;
	private RectangleEdge rangeEdge;
	/**
	 * Both formats go to the tooltip generator in the three-argument constructor; the date format
	 * uses the full date style and the short time style of the default locale.
	 */
	private java.text.NumberFormat yFormat = java.text.NumberFormat.getNumberInstance(java.util.Locale
			.getDefault());
	private java.text.DateFormat xDateFormat = java.text.DateFormat.getDateTimeInstance(
			java.text.DateFormat.FULL, java.text.DateFormat.SHORT, java.util.Locale.getDefault());
	private MyTooltipGenerator toolTipGenerator;

	/**
	 * Leaves the tooltip generator null and keeps the superclass defaults.
	 */
	public MyXYItemRenderer() {
	}

	/**
	 * Constructs a renderer 
	 * 
	 * @param lines visible lines
	 * @param shapes visible shape
	 * @param sensor sensor information for the drawing
	 */
	public MyXYItemRenderer(final boolean lines, final boolean shapes, ASensor sensor) {
		super(lines, shapes);
		// Only series 0 is styled, from the sensor's chart colour and line width.
		this.setSeriesPaint(0, sensor.getChartColor());
		this.setSeriesItemLabelsVisible(0, false);
		this.setSeriesStroke(0, new BasicStroke(sensor.getLinewidth()));

		// The generator builds its text from the sensor itself; the pattern string passed here is
		// not used by it.
		this.toolTipGenerator =  new MyTooltipGenerator(sensor, "<html>" + sensor.getSensorName() + "<br>{1}<br>{2}"
				+ sensor.getChartUnitString() + "<br>", xDateFormat, yFormat);

		this.setToolTipGenerator(this.toolTipGenerator);
		this.setURLGenerator(null);
	}

	/**
	 * Draws multiple data points until the distance to the previous data position is greater than two pixels.
	 * @see org.jfree.chart.renderer.xy.XYItemRendererState
	 */
	@Override
	public void drawItem(final java.awt.Graphics2D g2, final XYItemRendererState state,
			final Rectangle2D dataArea, final PlotRenderingInfo info, final XYPlot plot,
			final ValueAxis domainAxis, final ValueAxis rangeAxis, final XYDataset dataset,
			final int series, final int item, final CrosshairState crosshairState, final int pass) {

		// get the data point...
		if (!getItemVisible(series, item)) {
			return;
		}

		//initial values
		if(item == 0) {
			// Per-series setup done once at item 0; every later item reads these fields, so
			// drawing has to start at item 0.
			entityCollection = null;
			if (info != null) {
				entityCollection = info.getOwner().getEntityCollection();
			}
			orientation = plot.getOrientation();
			java.awt.Paint paint = getItemPaint(series, item);
			java.awt.Stroke seriesStroke = getItemStroke(series, item);
			// Paint and stroke are set once on the graphics here and reused by every working-line
			// segment of the series.
			g2.setPaint(paint);
			g2.setStroke(seriesStroke);
			
			//Axis locations
			domainEdge = plot.getDomainAxisEdge();
			rangeEdge = plot.getRangeAxisEdge();
			previousOffset = 0;
		}

		//current point
		double x1 = dataset.getXValue(series, item);
		double y1 = dataset.getYValue(series, item);
		if (!Double.isNaN(x1) && !Double.isNaN(y1)) {
			double transX1 = domainAxis.valueToJava2D(x1, dataArea, domainEdge);
			double transY1 = rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);

			//previous point 
			double x0 = dataset.getXValue(series, item - previousOffset);
			double y0 = dataset.getYValue(series, item - previousOffset);
			if (Double.isNaN(x0) && Double.isNaN(y0)) {
				return;
			}
			double transX0 = domainAxis.valueToJava2D(x0, dataArea, domainEdge);
			double transY0 = rangeAxis.valueToJava2D(y0, dataArea, rangeEdge);
			if (Double.isNaN(transX0) || Double.isNaN(transY0) || Double.isNaN(transX1) || Double.isNaN(transY1)) {
				return;
			}

			//is one point within the data area?
			if (!dataArea.contains(transX0, transY0) && !dataArea.contains(transX1, transY1)
					&& !isLastPathItem(dataset, series, item)) {
				return;
			}


			//do we have a distance of two pixels in x or in y, or the last item of a path?
			if ((transX1 - transX0 > 2d) || (transX1 - transX0 < -2d) || (transY1 - transY0 > 2d) || (transY1 - transY0 < -2d) ||
					previousOffset == 0 || isLastPathItem(dataset, series, item)) {
				// Reached when the point moved more than 2 pixels, at item 0, or at the last path
				// item. Example: after item 5 is drawn, items 6 and 7 lie within 2 pixels of it,
				// so previousOffset grows to 2 and then 3; at item 8, 8 - 3 points back to item 5,
				// and if item 8 is farther away the segment from 5 to 8 is drawn and the offset
				// drops back to 1.
				previousOffset = 1;

				boolean drawShape = false;

				if (getItemLineVisible(series, item)) {
					drawShape = drawSeriesLine(item, state, dataset, series, g2, transX1, transY1, transY0, transX0,
							dataArea, drawShape);
				}

				// drawShape is true only when a working-line segment crossed the data area, so
				// path mode produces no shapes, labels or entities.
				if (drawShape) {
					Shape entityArea = null;
					drawItemShapeAndLabel(g2, dataArea, entityArea, transY1, transX1, y1, x1, dataset, series, item, crosshairState);
				}
			}
			else {
				previousOffset += 1;
			}
		}
	}

	/**
	 * Methods draws the series line.
	 * @see org.jfree.chart.renderer.xy.XYItemRendererState
	 */
	private boolean drawSeriesLine(final int item, final XYItemRendererState state, final XYDataset dataset,
			final int series, final java.awt.Graphics2D g2, double transX1, double transY1, double transY0, double transX0,
			final Rectangle2D dataArea, boolean drawShape) {
		// At item 0 in path mode, the path held in the renderer state is emptied so points from an
		// earlier drawing are not joined; the cast needs the state created by the superclass.
		if (item == 0) {
			if (getDrawSeriesLineAsPath()) {
				State s = (State) state;
				s.seriesPath.reset();
				s.setLastPointGood(false);
			}
		}

		// draw the line...
		if (getDrawSeriesLineAsPath()) {
			int count = dataset.getItemCount(series);
			drawSeriesLineAsPath(state, g2, transX1, transY1, series, item, count);
		}
		else {
			// Item 0 has no previous point, so no working-line segment is drawn for it.
			if (item != 0) {
				if (orientation == PlotOrientation.HORIZONTAL) {
					// Horizontal plots lay the domain axis out vertically, so the screen x and y
					// values swap.
					state.workingLine.setLine(transY0, transX0, transY1, transX1);
				}
				else if (orientation == PlotOrientation.VERTICAL) {
					state.workingLine.setLine(transX0, transY0, transX1, transY1);
				}
				if (state.workingLine.intersects(dataArea)) {
					drawShape = true;
					g2.draw(state.workingLine);
				}
			}
		}
		return drawShape;
	}

	/**
	 * Method adds a shape at the data point and adds a item label.
	 * @see org.jfree.chart.renderer.xy.XYItemRendererState
	 */
	private void drawItemShapeAndLabel(final java.awt.Graphics2D g2, final Rectangle2D dataArea,
			Shape entityArea, double transY1, double transX1, double y1, double x1,
			final XYDataset dataset, final int series, final int item, final CrosshairState crosshairState) {
		if (getItemShapeVisible(series, item)) {
			Shape shape = getItemShape(series, item);
			if (orientation == PlotOrientation.HORIZONTAL) {
				shape = ShapeUtilities.createTranslatedShape(shape, transY1, transX1);
			}
			else if (orientation == PlotOrientation.VERTICAL) {
				shape = ShapeUtilities.createTranslatedShape(shape, transX1, transY1);
			}
			// The shape is painted only if it touches the data area, but it still becomes the
			// entity area below.
			if (shape.intersects(dataArea)) {
				if (getItemShapeFilled(series, item)) {
					g2.fill(shape);
				}
				else {
					g2.draw(shape);
				}
			}
			entityArea = shape;
		}

		if (isItemLabelVisible(series, item)) {
			drawItemLabel(g2, orientation, dataset, series, item, transX1,
					transY1, (y1 < 0.0));
		}

		updateCrosshairValues(crosshairState, x1, y1, transX1, transY1, orientation);
		if (entityCollection != null) {
			addEntity(entityCollection, entityArea, dataset, series, item, transX1, transY1);
		}
	}

	/**
	 * Draw the line as path.
	 * @see org.jfree.chart.renderer.xy.XYItemRendererState
	 */
	private void drawSeriesLineAsPath(final XYItemRendererState state, final java.awt.Graphics2D g2,
			final double transX1, final double transY1, final int series, final int item, final int count) {
		State s = (State) state;
		// update path to reflect latest point
		if (!Double.isNaN(transX1) && !Double.isNaN(transY1)) {
			float x = (float) transX1;
			float y = (float) transY1;
			if (orientation == PlotOrientation.HORIZONTAL) {
				x = (float) transY1;
				y = (float) transX1;
			}
			// Continues the current subpath; at item 0 or after a NaN point, moveTo starts a new
			// subpath and leaves a gap.
			if (s.isLastPointGood()) {
				s.seriesPath.lineTo(x, y);
			}
			else {
				s.seriesPath.moveTo(x, y);
			}
			s.setLastPointGood(true);
		}
		else {
			s.setLastPointGood(false);
		}
		// The whole path is stroked once, at the last item, with the series stroke and paint.
		if (item == count - 1) {
			g2.setStroke(getSeriesStroke(series));
			g2.setPaint(getSeriesPaint(series));
			g2.draw(s.seriesPath);
		}
	}
	
	/**
	 * Returns the generator installed by the three-argument constructor, which also implements
	 * PropertyChangeListener; null after the no-argument constructor.
	 */
	public MyTooltipGenerator getToolTipGenerator() {
		return this.toolTipGenerator;
	}

	/**
	 * True only in path mode for the final item, the one that strokes the path.
	 */
	private boolean isLastPathItem(final XYDataset dataset, final int series, final int item) {
		return getDrawSeriesLineAsPath() && item == dataset.getItemCount(series) - 1;
	}

}
