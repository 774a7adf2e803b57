package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.logging.Level;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Compass gauge that shows a wind direction as a needle on a WindDirectionPlot, with labels for
 * the eight points settable one by one.
 */
public class JWindDirection extends ChartPanel implements Serializable {

    /**
     * Shared by the dataset and currentValue, so getValue matches the needle before the first
     * setValue.
     */
    private static final double DEFAULT_DIRECTION = 90d;
    private DefaultValueDataset dataset;
    private WindDirectionPlot plot;
    private JFreeChart chart;
    private double currentValue = DEFAULT_DIRECTION;

    public JWindDirection() {

        super(null);

        // A failure here is only logged. dataset and plot then stay null, so setValue and every
        // plot setter and getter throw NullPointerException.
        try {
            initComponent();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }

    }

    /**
     * inits the component
     */
    private void initComponent() throws Exception {
        dataset = new DefaultValueDataset(DEFAULT_DIRECTION);
        plot = new WindDirectionPlot(dataset);
        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        setChart(chart);
    }

    /**
     * Sets the valeu indcator
     *
     * @param value
     */
    public void setValue(double value) {
        // currentValue is a separate copy kept for getValue; the needle follows the dataset. The
        // value is passed on as given, with no wrap or range check here.
        currentValue = value;
        dataset.setValue(new Double(value));
        repaint();
    }

    /**
     * Returns the current wind direction
     *
     * @return
     */
    public double getValue() {
        return currentValue;
    }

    /**
     * Has no effect
     *
     * @param valueFont
     */
    public void setValueFont(Font valueFont) {
    }

    /**
     * Has no effect
     *
     * @param valueColor
     */
    public void setValuePaint(Color valueColor) {
    }

    /**
     * Sets the color of small ticks
     *
     * @param color
     */
    public void setTickColor(Color color) {
        plot.setTickPaint(color);
    }

    /**
     * Sets the color of needle border
     *
     * @param color
     */
    public void setNeedleBorderColor(Color color) {
        plot.setNeedleBorderPaint(color);
    }

    /**
     * Sets the fill color of the needle
     *
     * @param color
     */
    public void setNeedleColor(Color color) {
        plot.setNeedleFillPaint(color);
    }

    /**
     * Sets the color of the circle
     *
     * @param color
     */
    public void setCircleColor(Color color) {
        plot.setCirclePaint(color);
    }

    /**
     * Sets the font of the labels
     *
     * @param font
     */
    public void setLabelFont(Font font) {
        plot.setLabelFont(font);
    }

    /**
     * SEts the label color
     *
     * @param color
     */
    public void setLabelColor(Color color) {
        plot.setLabelPaint(color);
    }

    /**
     * Sets the label text to display
     *
     * @param label
     */
    public void setNorthLabel(String label) {
        plot.setNorth(label);
    }

    /**
     * Sets the label text to display
     *
     * @param label
     */
    public void setEastLabel(String label) {
        plot.setEast(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setSouthLabel(String label) {
        plot.setSouth(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setWestLabel(String label) {
        plot.setWest(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setNorthEastLabel(String label) {
        plot.setNortheast(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setSouthEastLabel(String label) {
        plot.setSoutheast(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setSouthWestLabel(String label) {
        plot.setSouthwest(label);
    }

    /**
     * Sets the labl text to displa
     *
     * @param label
     */
    public void setNorthWestLabel(String label) {
        plot.setNorthwest(label);
    }

    /**
     * Gets the border color of the needle
     *
     * @return
     */
    public Color getNeedleBorderColor() {
        // Cast to Color; the setters here only ever pass Color values to the plot.
        return (Color) plot.getNeedleBorderPaint();
    }

    /**
     * Returns the fill color of te indcator needle
     *
     * @return
     */
    public Color getNeedleColor() {
        return (Color) plot.getNeedleFillPaint();
    }

    /**
     * Gets teh color of the cricle
     *
     * @return
     */
    public Color getCircleColor() {
        return (Color) plot.getCirclePaint();
    }

    /**
     * Returns the font of labels
     *
     * @return
     */
    public Font getLabelFont() {
        return plot.getLabelFont();
    }

    /**
     * Gets the color of the labels
     *
     * @return
     */
    public Color getLabelColor() {
        return (Color) plot.getLabelPaint();
    }

    /**
     * Returns teh north laber text
     *
     * @return
     */
    public String getNorthLabel() {
        return plot.getNorth();
    }

    /**
     * Returns the east label text
     *
     * @return
     */
    public String getEastLabel() {
        return plot.getEast();
    }

    /**
     * Retunrs the sout label
     *
     * @return
     */
    public String getSouthLabel() {
        return plot.getSouth();
    }

    /**
     * Retunrs the west label
     *
     * @return
     */
    public String getWestLabel() {
        return plot.getWest();
    }

    /**
     * Retunrs the northeast label
     *
     * @return
     */
    public String getNorthEastLabel() {
        return plot.getNortheast();
    }

    /**
     * Retunrns the Southern east lebela
     *
     * @return
     */
    public String getSouthEastLabel() {
        return plot.getSoutheast();
    }

    /**
     * Returns the south wrest lbel
     *
     * @return
     */
    public String getSouthWestLabel() {
        return plot.getSouthwest();
    }

    /**
     * Retunrs the north west lablel
     *
     * @return
     */
    public String getNorthWestLabel() {
        return plot.getNorthwest();
    }

    /**
     * Retunrs the tick color
     *
     * @return
     */
    public Color getTickColor() {
        return (Color) plot.getTickPaint();
    }

    /**
     * Sets the fluctuation
     *
     * @param fluctuation
     */
    public void setFluctuation(double fluctuation) {
        // Passed to the plot as given; no range check happens here.
        plot.setFluctuation(fluctuation);
    }

    /**
     * SEts the fluctuation color
     *
     * @param color
     */
    public void setFluctuationColor(Color color) {
        plot.setFluctuationColor(color);
    }

}
