package de.veldafen.chart.jfree;

import de.veldafen.chart.AChart;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.Zoomable;

/**
 * ChartPanel with zoom in and zoom out steps for the toolbar. The zoom counter counts the steps
 * zoomed in since the last new dataset; zooming out past the first step restores the axes of the
 * owning chart.
 */
@SuppressWarnings("serial")
public class MyChartPanel extends ChartPanel {

	/**
	 * The chart which owns this panel. It is still being constructed when the panel is built, so
	 * it is only kept here.
	 */
	private AChart owner;
	private int zoomCounter = 0;

	public MyChartPanel(JFreeChart chart, AChart owner) {
		super(chart);
		this.owner = owner;
	}

	/**
	 * Zooms in on both axes around the centre of the data area.
	 */
	public void zoomIn() {
		Rectangle2D area = getScreenDataArea();
		zoomInBoth(area.getCenterX(), area.getCenterY());
		zoomCounter++;
	}

	/**
	 * Zooms out one step on both axes; the last step returns to the automatic ranges.
	 */
	public void zoomOut() {
		if (zoomCounter > 1) {
			Rectangle2D area = getScreenDataArea();
			zoomOutBoth(area.getCenterX(), area.getCenterY());
			zoomCounter--;
		} else {
			owner.relocate();
			zoomCounter = 0;
		}
	}

	/**
	 * Resets the domain at the centre of the data area, where zoomIn zooms: a combined plot finds
	 * the subplot to reset by that point, and there is none without a mouse press.
	 */
	public void restoreAutoDomainBounds() {
		if (getChart().getPlot() instanceof Zoomable) {
			PlotRenderingInfo info = getChartRenderingInfo().getPlotInfo();
			Rectangle2D area = info.getDataArea();
			((Zoomable) getChart().getPlot()).zoomDomainAxes(0.0, info, new Point2D.Double(area.getCenterX(), area.getCenterY()));
		}
	}

	public void setZoomCounter(int zoomCounter) {
		this.zoomCounter = zoomCounter;
	}
}
