package de.veldafen.chart;

import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.gui.minmax.IGetDoTaskProgress;
import de.veldafen.gui.minmax.Period;
import de.veldafen.sensors.datasets.AbstractMaxAmountJDBCDataset;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;

/**
 * Interface for a class to create a counter chart with periods
 *
 * 
 */
public interface InterfaceFreeChartCounter {

    /**
     * Sets the renderer
     * 
     * @param type Determines the period
     * @param plot The plot that needs to care of the renderer
     */
    public void initRenderer(int type, XYPlot plot);

    /**
     * Returns the value axis of this counter
     * 
     * @return The value axis of this counter
     */
    public IntefaceWSAxis getValueAxis();

    /**
     * Calculates the values for a certain period type
     * 
     * @param periodType Determines the period
     * @param progress The progress monitor
     * @param zeitraeume The periods
     */
    public void calculateValues(int periodType, IGetDoTaskProgress progress, ArrayList<Period> zeitraeume);

    /**
     * Calculates the values per Month
     *
     * @param progress The progress monitor
     * @param zeitraeume The periods
     */
    public void calculateMonthValues(IGetDoTaskProgress progress, ArrayList<Period> zeitraeume);

    /**
     * Calculates the values per Hour
     *
     * @param progress The progress monitor
     * @param zeitraeume The periods
     */
    public void calculateHourValues(IGetDoTaskProgress progress, ArrayList<Period> zeitraeume);

    /**
     * Returns the dataset for the distinct counter
     * 
     * @return The dataset for the distinct counter
     */
    public AbstractMaxAmountJDBCDataset getMaxAmountJDBCDataset();

    /**
     * Refreshes the datasets from the database
     *
     * @param con The database connection
     * @param from From which time
     * @param to To which time
     * @throws SQLException
     */
    public void refreshDatasetValues(Connection con, Date from, Date to) throws SQLException;

    /**
     * Returns the bar chart, created on first use
     *
     * @return The bar chart
     */
    public JFreeChart getFreeChart();

    /**
     * Creates the bar chart
     *
     * @param type The period type of the bars
     */
    public void createFreeChart(int type);
}
