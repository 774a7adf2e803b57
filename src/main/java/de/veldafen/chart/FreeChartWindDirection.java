/*
 * Builds a wind-direction chart from a single XY plot. createFreeChart loads the selected sensor's
 * dataset, attaches the renderer from getRenderer and the wind-direction range axis, then wraps
 * the plot in a JFreeChart titled with the sensor name. refreshData reloads the dataset on the
 * chart that createFreeChart stored.
 */
package de.veldafen.chart;

import de.veldafen.handler.GlobalHandler;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Creates a FreeChart for the wind direction
 * 
 */
public class FreeChartWindDirection extends AbstractFreeChartXY {

    /**
     * Built on the first getRenderer call and kept after that, so the paint and the line and shape
     * settings are read only once.
     */
    private XYLineAndShapeRenderer renderer;

    /**
     * This constructor sets the SingleChart
     * 
     * @param singleChart
     */
    public FreeChartWindDirection(SingleChart singleChart) {
        super(singleChart);
    }

    /**
     * Creates a new FreeChart
     */
    public void createFreeChart() {
        getPlot().setDataset(getSingleChart().getSelectedSensor().getXyDataset(null, null));
        getPlot().setRenderer(getRenderer());

        getPlot().setRangeAxis(getSingleChart().getWindDirectionAxis().getWSAxis());

        setFreeChart(new JFreeChart(getPlot()));
        getFreeChart().setTitle(getSingleChart().getSelectedSensor().getSensorName());
        getFreeChart().addSubtitle(getSingleChart().getSubTitle());
        getSingleChart().initSubTitle(getDateAxis());
    }

    /**
     * Refresh the data in the chart
     */
    @Override
    public void refreshData() {
        getFreeChart().addProgressListener(getSingleChart());
        // The plot's dataset is cleared before a fresh one from the sensor is attached, so the
        // plot lets go of the old data first.
        getPlot().setDataset(null);
        getPlot().setDataset(getSingleChart().getSelectedSensor().getXyDataset(null, null));

        super.refreshData();
    }

    /**
     * Returns the renderer and create a new one, if needed
     * 
     * @return The XYLineAndShapeRenderer
     */
    public XYLineAndShapeRenderer getRenderer() {
        // Paint and visibility are set only here, so a later change to the sensor color or to the
        // preferences does not reach a renderer that already exists.
        if (renderer == null) {
            renderer = new XYLineAndShapeRenderer();
            renderer.setPaint(getSingleChart().getSelectedSensor().getChartColor());
            // Unless the preferences say otherwise, points are drawn as shapes with no connecting
            // lines.
            renderer.setDefaultLinesVisible(GlobalHandler.getPreferencesHandler().getBooleanPreference("winddirection_lines", false));
            renderer.setDefaultShapesVisible(GlobalHandler.getPreferencesHandler().getBooleanPreference("winddirection_shapes", true));

        }
        return renderer;
    }
}
