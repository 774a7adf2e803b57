package de.veldafen.chart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;

/**
 * Interface for FreeCharts specially for the SingleChart
 * 
 */
public interface InterfaceSingleFreeChart {

    /**
     * Create a new FreeChart
     */
    public void createFreeChart();

    /**
     * Returns the DateAxis of the Plot
     * 
     * @return The DateAxis of the Plot
     */
    public DateAxis getDateAxis();

    /**
     * Returns the FreeChart
     * 
     * @return The FreeChart
     */
    public JFreeChart getFreeChart();

    /**
     * Gets the SingleChart
     * 
     * @return The SingleChart
     */
    public AChart getSingleChart();

    /**
     * Sets the Colors for the chart background and the plot
     */
    public void setColor();

    /**
     * Set the drawing of the grid
     * 
     * @param draw If the grid should be shown or not, true for showing
     */
    public void setDrawGrid(boolean draw);

    /**
     * Set the background image for the plot
     */
    public void setImage();

    /**
     * Sets the FreeChart
     *
     * @param freeChart The new FreeChart
     */
    public void setFreeChart(JFreeChart freeChart);

    /**
     * Refesh the displayed data
     */
    public void refreshData();
}
