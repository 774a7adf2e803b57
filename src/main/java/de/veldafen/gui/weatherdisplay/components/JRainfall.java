package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar chart of four rainfall values: last hour, current hour, last day and current day. Each is
 * its own series in a single category named by the unit, so the bars stand side by side.
 */
public class JRainfall extends ChartPanel implements Serializable {

    private static final double ZERO_VALUE = 0d;
    private static final int LAST_HOUR_SERIES = 0;
    private static final int CURRENT_HOUR_SERIES = 1;
    private static final int LAST_DAY_SERIES = 2;
    private static final int CURRENT_DAY_SERIES = 3;
    /**
     * Order matches the rows added in updateDataset; setValueFont and setValueColor walk this
     * array to reach every series.
     */
    private static final int[] SERIES_INDEXES = {LAST_HOUR_SERIES, CURRENT_HOUR_SERIES, LAST_DAY_SERIES, CURRENT_DAY_SERIES
    };
    private static final String DEFAULT_LAST_HOUR_LABEL = "last hour";
    private static final String DEFAULT_CURRENT_HOUR_LABEL = "current hour";
    private static final String DEFAULT_LAST_DAY_LABEL = "last day";
    private static final String DEFAULT_CURRENT_DAY_LABEL = "current day";
    /**
     * Axis range kept while every value fits in it; see setValue.
     */
    private static final Range FIXED_RANGE = new Range(0, 10);
    private String unit = "";
    private double lastHourValue = ZERO_VALUE;
    private double currentHourValue = ZERO_VALUE;
    private double lastDayValue = ZERO_VALUE;
    private double currentDayValue = ZERO_VALUE;
    private String lastHourLabel = DEFAULT_LAST_HOUR_LABEL;
    private String currentHourLabel = DEFAULT_CURRENT_HOUR_LABEL;
    private String lastDayLabel = DEFAULT_LAST_DAY_LABEL;
    private String currentDayLabel = DEFAULT_CURRENT_DAY_LABEL;
    private String domainAxisLabel = "";
    private String rangAxisLabel = "";
    private boolean showLegend = true;
    /**
     * the legend built with the chart, added again when the legend is shown
     */
    private LegendTitle legendTitle;
    private boolean showToolTips = true;
    private boolean urls = false;
    private DefaultCategoryDataset dataset;
    private CategoryPlot plot;
    private JFreeChart chart;
    private BarRenderer barRenderer;
    private CategoryItemRenderer renderer;
    private CategoryAxis domainAxis;
    private Color valueColor;
    private Font valueFont;

    public JRainfall() {

        // No chart yet; initComponent supplies it. If initComponent throws, the warning is only
        // logged and plot and renderer stay null, so the setters that use them throw
        // NullPointerException.
        super(null);

        try {
            initComponent();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }

    }

    /**
     *
     * inits the component
     *
     */
    private void initComponent() throws Exception {
        // Runs before the chart exists, while plot is still null, so updateDataset only fills the
        // field that createBarChart3D reads next.
        updateDataset();
        // showLegend, showToolTips and urls build the chart here. Their setters later apply the flag
        // to the built chart and repaint.
        chart = ChartFactory.createBarChart3D(null, domainAxisLabel, rangAxisLabel, dataset, PlotOrientation.VERTICAL, showLegend, showToolTips, urls);
        plot = chart.getCategoryPlot();
        renderer = plot.getRenderer();
        domainAxis = plot.getDomainAxis();
        // createBarChart3D gives a 3D bar renderer, which is a BarRenderer subclass, so the cast
        // holds.
        barRenderer = (BarRenderer) renderer;

        setChart(chart);

        domainAxis.setTickLabelsVisible(true);
        domainAxis.setCategoryMargin(100);

        // "{2}" prints the bar value with two decimals, e.g. 3.456 becomes "3.46".
        StandardCategoryItemLabelGenerator generator = new StandardCategoryItemLabelGenerator("{2}", new DecimalFormat("0.00"));
        barRenderer.setItemLabelGenerator(generator);
        // Clears the renderer-wide visibility override so the per-series flags set next take
        // effect.
        barRenderer.setItemLabelsVisible(null);
        barRenderer.setSeriesItemLabelsVisible(LAST_HOUR_SERIES, true);
        barRenderer.setSeriesItemLabelsVisible(CURRENT_HOUR_SERIES, true);
        barRenderer.setSeriesItemLabelsVisible(LAST_DAY_SERIES, true);
        barRenderer.setSeriesItemLabelsVisible(CURRENT_DAY_SERIES, true);
        barRenderer.setItemMargin(0.4);

        // The legend is kept among the subtitles, so it is found by type and given a transparent
        // background.
        List legend = chart.getSubtitles();
        Iterator iter = legend.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof LegendTitle) {
                legendTitle = (LegendTitle) obj;
                legendTitle.setBackgroundPaint(IWeatherDisplayComponent.TRANSPARENT);
            }
        }

    }

    /**
     * Sets the rainfall value visually
     *
     * @param value
     */
    public void setValue(double value) {
        // The parameter never enters the dataset. Each caller stores it in its field first, and
        // this rebuild reads the fields.
        updateDataset();
        // Only the passed value is tested against the axis top, and once it reaches the top, auto
        // range takes over. Example: axis 0 to 10 and current day 12 gives auto range; when all
        // four values later drop to 10 or below, the next call returns to the fixed 0 to 10. If
        // neither branch matches, the range stays as it is.
        if (value >= plot.getRangeAxis().getRange().getUpperBound()) {
            plot.getRangeAxis().setAutoRange(true);
        } else if (lastHourValue <= FIXED_RANGE.getUpperBound() && currentHourValue <= FIXED_RANGE.getUpperBound() && lastDayValue <= FIXED_RANGE.getUpperBound() && currentDayValue <= FIXED_RANGE.getUpperBound()) {
            plot.getRangeAxis().setAutoRange(false);
            plot.getRangeAxis().setRange(FIXED_RANGE);
        }

        repaint();
    }

    /**
     * True is show urls
     *
     * @return
     */
    public boolean isUrls() {
        return urls;
    }

    /**
     * True to show tooltips
     *
     * @return
     */
    public boolean isShowToolTips() {
        return showToolTips;
    }

    /**
     * true to show legend
     *
     * @return
     */
    public boolean isShowLegend() {
        return showLegend;
    }

    /**
     * Gets teh label for rangaxis
     *
     * @return
     */
    public String getRangAxisLabel() {
        return rangAxisLabel;
    }

    /**
     * Gets the last hours rainfall
     *
     * @return
     */
    public double getLastHourValue() {
        return lastHourValue;
    }

    /**
     * Gets the last days rainfall
     *
     * @return
     */
    public double getLastDayValue() {
        return lastDayValue;
    }

    /**
     * Sets the domain axis label
     *
     * @param domainAxisLabel
     */
    public void setDomainAxisLabel(String domainAxisLabel) {
        this.domainAxisLabel = domainAxisLabel;
        plot.getDomainAxis().setLabel(domainAxisLabel);
        repaint();
    }

    /**
     * True to show urls
     *
     * @param urls
     */
    public void setUrls(boolean urls) {
        this.urls = urls;
        renderer.setBaseItemURLGenerator(urls ? new StandardCategoryURLGenerator() : null);
        repaint();
    }

    /**
     * True to show tooltips
     *
     * @param showToolTips
     */
    public void setShowToolTips(boolean showToolTips) {
        this.showToolTips = showToolTips;
        renderer.setBaseToolTipGenerator(showToolTips ? new StandardCategoryToolTipGenerator() : null);
        repaint();
    }

    /**
     * True to shoe legend
     *
     * @param showLegend
     */
    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
        chart.removeLegend();
        if (showLegend && legendTitle != null) {
            chart.addSubtitle(legendTitle);
        }
        repaint();
    }

    /**
     * Sets the range axis label
     *
     * @param rangAxisLabel
     */
    public void setRangAxisLabel(String rangAxisLabel) {
        this.rangAxisLabel = rangAxisLabel;
        plot.getRangeAxis().setLabel(rangAxisLabel);
        repaint();
    }

    /**
     * Sets the last hour rainfall
     *
     * @param lastHourValue
     */
    public void setLastHourValue(double lastHourValue) {
        // Stored before setValue, which rebuilds the dataset from this field.
        this.lastHourValue = lastHourValue;
        setValue(lastHourValue);
        repaint();
    }

    /**
     * Sets the leb for the last hour series
     *
     * @param lastHourLabel
     */
    public void setLastHourLabel(String lastHourLabel) {
        this.lastHourLabel = lastHourLabel;
        // Rebuilds the dataset so the new series key shows; the stored values are kept.
        updateDataset();
    }

    /**
     * Sets the leb for the last day series
     *
     * @param lastDayLabel
     */
    public void setLastDayLabel(String lastDayLabel) {
        this.lastDayLabel = lastDayLabel;
        updateDataset();
    }

    /**
     * Sets the last days rainfall value
     *
     * @param lastDayValue
     */
    public void setLastDayValue(double lastDayValue) {
        this.lastDayValue = lastDayValue;
        setValue(lastDayValue);
    }

    /**
     * Sets the last hour color
     *
     * @param lastHourColor
     */
    public void setLastHourColor(Color lastHourColor) {
        renderer.setSeriesPaint(LAST_HOUR_SERIES, lastHourColor);
    }

    /**
     * Sets the last days series color
     *
     * @param lastDayColor
     */
    public void setLastDayColor(Color lastDayColor) {
        renderer.setSeriesPaint(LAST_DAY_SERIES, lastDayColor);
    }

    /**
     * Sets the rainfall value for the current hour
     *
     * @param currentHourValue
     */
    public void setCurrentHourValue(double currentHourValue) {
        this.currentHourValue = currentHourValue;
        setValue(currentHourValue);
    }

    /**
     * Sets the label for the current rainfall value
     *
     * @param currentHourLabel
     */
    public void setCurrentHourLabel(String currentHourLabel) {
        this.currentHourLabel = currentHourLabel;
        updateDataset();
    }

    /**
     * Sets the color for curretn rainfall data
     *
     * @param currentHourColor
     */
    public void setCurrentHourColor(Color currentHourColor) {
        renderer.setSeriesPaint(CURRENT_HOUR_SERIES, currentHourColor);
    }

    /**
     * SEts the rainfall value for the curreent day
     *
     * @param currentDayValue
     */
    public void setCurrentDayValue(double currentDayValue) {
        this.currentDayValue = currentDayValue;
        setValue(currentDayValue);
    }

    /**
     * sets the lebel fro the current day series
     *
     * @param currentDayLabel
     */
    public void setCurrentDayLabel(String currentDayLabel) {
        this.currentDayLabel = currentDayLabel;
        updateDataset();
    }

    /**
     * Sets the color for trhe current day series
     *
     * @param currentDayColor
     */
    public void setCurrentDayColor(Color currentDayColor) {
        renderer.setSeriesPaint(CURRENT_DAY_SERIES, currentDayColor);
    }

    /**
     * Gets the label of domain axis
     *
     * @return
     */
    public String getDomainAxisLabel() {
        return domainAxisLabel;
    }

    /**
     * Gets the leb of the last hour series
     *
     * @return
     */
    public String getLastHourLabel() {
        return lastHourLabel;
    }

    /**
     * GEts the labels of the last day series
     *
     * @return
     */
    public String getLastDayLabel() {
        return lastDayLabel;
    }

    /**
     * Gets the last hour senrie's color
     *
     * @return
     */
    public Color getLastHourColor() {
        return (Color) renderer.getSeriesPaint(LAST_HOUR_SERIES);
    }

    /**
     * Gets the last day series corol
     *
     * @return
     */
    public Color getLastDayColor() {
        return (Color) renderer.getSeriesPaint(LAST_DAY_SERIES);
    }

    /**
     * Gets the rainfall value of current hour
     *
     * @return
     */
    public double getCurrentHourValue() {
        return currentHourValue;
    }

    /**
     * gets the label of currenr hour series
     *
     * @return
     */
    public String getCurrentHourLabel() {
        return currentHourLabel;
    }

    /**
     * gets the color of current hours series
     *
     * @return
     */
    public Color getCurrentHourColor() {
        return (Color) renderer.getSeriesPaint(CURRENT_HOUR_SERIES);
    }

    /**
     * Gets the rainfall valeu of current day
     *
     * @return
     */
    public double getCurrentDayValue() {
        return currentDayValue;
    }

    /**
     * Gets the label of the current day series
     *
     * @return
     */
    public String getCurrentDayLabel() {
        return currentDayLabel;
    }

    /**
     * Gets the value color
     *
     * @return
     */
    public Color getValueColor() {
        return valueColor;
    }

    /**
     * GEts Valeu Font
     *
     * @return
     */
    public Font getValueFont() {
        return valueFont;
    }

    /**
     * Gets Rainfall unit
     *
     * @return
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Gets the color of current day series
     *
     * @return
     */
    public Color getCurrentDayColor() {
        return (Color) renderer.getSeriesPaint(CURRENT_DAY_SERIES);
    }

    /**
     * Reads the instance with default serialization
     *
     * @param ois
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    /**
     * Writes the instance with default serialization
     *
     * @param oos
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    /**
     * Sets the font for value labels
     *
     * @param valueFont
     */
    public void setValueFont(Font valueFont) {
        this.valueFont = valueFont;
        // Label font is set per series, so all four indexes get it.
        for (int i = 0; i < SERIES_INDEXES.length; i++) {
            renderer.setSeriesItemLabelFont(SERIES_INDEXES[i], valueFont);
        }
    }

    /**
     * Sets the color for value labels
     *
     * @param valueColor
     */
    public void setValueColor(Color valueColor) {
        this.valueColor = valueColor;
        for (int i = 0; i < SERIES_INDEXES.length; i++) {
            renderer.setSeriesItemLabelPaint(SERIES_INDEXES[i], valueColor);
        }
    }

    /**
     * Sets the rainfall unit, used as the category of the bars
     *
     * @param unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
        updateDataset();
    }

    /**
     * Updates the dataset
     */
    private void updateDataset() {
        // A new dataset every time, with rows added as series 0 to 3 in the order of the series
        // constants. Equal labels share one row key, so the later value replaces the earlier and
        // fewer series exist than the four constants index.
        dataset = new DefaultCategoryDataset();
        dataset.addValue(lastHourValue, lastHourLabel, unit);
        dataset.addValue(currentHourValue, currentHourLabel, unit);
        dataset.addValue(lastDayValue, lastDayLabel, unit);
        dataset.addValue(currentDayValue, currentDayLabel, unit);
        // plot is null only during the first update from initComponent.
        if (plot != null) {
            plot.setDataset(0, dataset);
        }
        repaint();
    }

}
