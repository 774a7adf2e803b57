package de.veldafen.chart;

import de.veldafen.chart.axis.IntefaceWSAxis;

import java.awt.Color;

/**
 * Interface for charts, returns common values
 * 
 */
public interface IChart {

    /**
     * Set the first color of the background
     * 
     * @param color The first color of the background
     */
    public void setBGColor1(Color color);

    /**
     * Returns the first color of the background
     * 
     * @return The first color of the background
     */
    public Color getBGColor1();

    /**
     * Set the second color of the background
     * 
     * @param color The second color of the background
     */
    public void setBGColor2(Color color);

    /**
     * Returns the second color of the background
     * 
     * @return The second color of the background
     */
    public Color getBGColor2();

    /**
     * Sets the background color of the chart
     * 
     * @param color The color of the chart
     */
    public void setBGColorChart(Color color);

    /**
     * Returns the background color of the chart
     * 
     * @return The color of the chart
     */
    public Color getBGColorChart();

    /**
     * Sets the background image of the chart
     * 
     * @param image The image of the chart as path
     */
    public void setBGImage(String image);

    /**
     * Returns the background image of the chart
     * 
     * @return The image path of the chart
     */
    public String getBGImage();

    /**
     * The axis of all sensors
     * 
     * @return The axis of all sensors
     */
    public IntefaceWSAxis[] getAllAxis();

    /**
     * Returns true, if the grid is shown
     * 
     * @return grid showing
     */
    public boolean getDrawGrid();

    /**
     * Sets the showing of the grid with true/false
     * 
     * @param draw In- or excludes the showing of the grid
     */
    public void setDrawGrid(boolean draw);
}
