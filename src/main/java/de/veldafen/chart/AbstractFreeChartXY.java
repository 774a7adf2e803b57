/*
 * Base for the large single-sensor charts: the constructor builds an XYPlot on a shared DateAxis
 * with zero margins and then calls createFreeChart. That call runs before any subclass field
 * initializers, so createFreeChart must not rely on them. getFreeChart resets the title from the
 * selected sensor on each call. refreshData reapplies listener, subtitle, background image, grid
 * and colors.
 */
package de.veldafen.chart;

import de.veldafen.handler.GlobalHandler;

import java.awt.GradientPaint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * Abstract class to collect data for the large charts
 */
public abstract class AbstractFreeChartXY implements InterfaceSingleFreeChart {

	private SingleChart singleChart;

	private DateAxis dateAxis = new DateAxis();

	private JFreeChart freeChart;

	private XYPlot plot;

	public AbstractFreeChartXY(SingleChart singleChart) {
		this.singleChart = singleChart;
		getDateAxis().setLowerMargin(0);
		getDateAxis().setUpperMargin(0);

		plot = new XYPlot();

		plot.setDomainAxis(getDateAxis());

		createFreeChart();
	}

	public SingleChart getSingleChart() {
		return this.singleChart;
	}

	@Override
	public void setFreeChart(JFreeChart freeChart) {
		this.freeChart = freeChart;
	}

	@Override
	public JFreeChart getFreeChart() {
		// Throws a NullPointerException if createFreeChart has not yet assigned a chart through
		// setFreeChart.
		freeChart.setTitle(getSingleChart().getSelectedSensor().getSensorName());
		return this.freeChart;
	}

	public DateAxis getDateAxis() {
		return dateAxis;
	}

	public XYPlot getPlot() {
		return plot;
	}

	/**
	 * set the chart color
	 */
	public void setColor() {
		// Vertical gradient from BGColor1 at y=0 to BGColor2 at y=1000; past 1000 pixels the
		// second color stays constant.
		getFreeChart().setBackgroundPaint(
				new GradientPaint(0, 0, getSingleChart().getBGColor1(), 0,
						1000, getSingleChart().getBGColor2()));

		getFreeChart().getPlot().setBackgroundPaint(
				getSingleChart().getBGColorChart());
	}

	/**
	 * set the chart background image
	 */
	public void setImage() {
		GlobalHandler.getImageHandler().addImage(
				getSingleChart().getBGImage(), "chartBGImage");

		// The image goes onto the plot only if the handler returns an icon for the key just
		// registered.
		if (GlobalHandler.getImageHandler().getIcon("chartBGImage") != null) {
			getFreeChart().getPlot().setBackgroundImage(
					GlobalHandler.getImageHandler().getIcon("chartBGImage")
							.getImage());
		}
	}

	/**
	 * set the grid visible
	 * 
	 * @param draw
	 *            boolean value
	 */
	public void setDrawGrid(boolean draw) {
		getFreeChart().getXYPlot().setDomainGridlinesVisible(draw);
		getFreeChart().getXYPlot().setRangeGridlinesVisible(draw);
	}

	public void refreshData() {
		// Removing the listener before adding it means repeated refreshes do not stack up extra
		// registrations.
		getFreeChart().removeProgressListener(getSingleChart());
		getFreeChart().addProgressListener(getSingleChart());

		getSingleChart().initSubTitle(getDateAxis());

		getSingleChart().setColorLegend(false);
		setImage();

		setDrawGrid(getSingleChart().getDrawGrid());
		setColor();
	}

}
