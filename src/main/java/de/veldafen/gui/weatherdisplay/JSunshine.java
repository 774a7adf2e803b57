/*
 * Draws a 3D vertical bar chart that compares a last-day value with a current-day value, each as
 * its own series in one category named by the unit. Every data change builds a new two-row dataset
 * from the stored values and labels and puts it into the plot, so a setter must update its field
 * before that rebuild runs. setValue then chooses between a fixed 0–60 value axis and
 * auto-ranging. The plot, renderer and axis references are taken once, when the constructor builds
 * the chart, and the setters work on them.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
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

public class JSunshine extends ChartPanel {

		// Ranges, constants, etc.
		private static final double ZERO = 0;

		/**
		 * Series indexes follow the order in which updateDataset adds rows: last day first,
		 * current day second.
		 */
		private static final int LAST_DAY_SERIES = 0;
		private static final int CURRENT_DAY_SERIES = 1;

		private static final int[] SERIES_INDEXES = new int[] {
			LAST_DAY_SERIES, CURRENT_DAY_SERIES
		};

		private static final String DEFAULT_LAST_DAY_LABEL = "last day";
		private static final String DEFAULT_CURRENT_DAY_LABEL = "current day";

		/**
		 * Fixed value-axis range, used while both stored values stay at or below 60; see setValue.
		 */
		private static final Range VALUE_RANGE = new Range (0, 60);

		// General Settings
		private String unit = "";

		// Data
		private double lastDayValue = ZERO;
		private double currentDayValue = ZERO;

		/**
		 * The labels are the dataset's row keys; if both are equal, the second addValue overwrites
		 * the first and the chart shows a single series.
		 */
		private String lastDayLabel = DEFAULT_LAST_DAY_LABEL;
		private String currentDayLabel = DEFAULT_CURRENT_DAY_LABEL;


		/**
		 * The axis labels are read when the chart is built; their setters later push changes onto
		 * the existing axes.
		 */
		private String domainAxisLabel = "";
	    private String rangeAxisLabel = "";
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


	    // Visual Settings
	    private Color valueColor;
	    private Font valueFont;

	    public JSunshine () {
	    	// The chart is created in initialize and attached with setChart, so the panel starts
	    	// without one.
	    	super(null);

	    	try {
	    		initialize();
	    	} catch (Exception ex) {
	    		// A failure while building the chart is logged as a warning rather than thrown.
	    		GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	    	}
	    }

	    private void initialize () throws Exception {

	    	// The dataset is built first because the chart factory needs it; plot is still null
	    	// here, so updateDataset only creates the dataset.
	    	updateDataset();

	        chart = ChartFactory.createBarChart3D(
	            null,
	            domainAxisLabel,
	            rangeAxisLabel,
	            this.dataset,
	            PlotOrientation.VERTICAL,
	            this.showLegend,
	            this.showToolTips,
	            this.urls
	        );

	        plot = chart.getCategoryPlot();
	        renderer = plot.getRenderer();
	        domainAxis =  plot.getDomainAxis();
	        // The 3D bar chart's renderer is a BarRenderer subclass, which makes this cast hold.
	        barRenderer = (BarRenderer)renderer;

	        setChart(chart);

	        domainAxis.setTickLabelsVisible(true);
	        domainAxis.setCategoryMargin(100);


	        // Item labels show only the value ({2}), rounded to a whole number, so 7.6 appears as
	        // 8.
	        StandardCategoryItemLabelGenerator s = new StandardCategoryItemLabelGenerator("{2}", new DecimalFormat("0"));
	        barRenderer.setItemLabelGenerator(s);
	        // Clearing the all-series override lets the per-series flags set next decide
	        // visibility.
	        barRenderer.setItemLabelsVisible(null);
	        barRenderer.setSeriesItemLabelsVisible(LAST_DAY_SERIES, true);
	        barRenderer.setSeriesItemLabelsVisible(CURRENT_DAY_SERIES, true);
	        barRenderer.setItemMargin(.3);

	        // Finds the legend among the chart's subtitles and keeps it, so setShowLegend can add
	        // it back after removing it.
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
	     * The argument is only compared with the axis; the plotted numbers come from the stored
	     * fields, which the callers set beforehand.
	     */
	    public void setValue(double value) {
	        updateDataset();

	    	// A value at or above the current top of the axis switches to auto-range, so the bar
	    	// is not clipped. A later call restores the fixed 0–60 range once both stored values
	    	// fit under 60. Example: a current-day value of 75 turns on auto-range. Setting it to
	    	// 40 afterwards, with last day at 10, goes back to 0–60, but with last day at 70
	    	// neither branch runs and auto-range stays.
	    	if (value >= plot.getRangeAxis().getRange().getUpperBound()) {
	    		plot.getRangeAxis().setAutoRange(true);
	    	}

	    	else if (lastDayValue <= VALUE_RANGE.getUpperBound() && currentDayValue <= VALUE_RANGE.getUpperBound()) {
	    		plot.getRangeAxis().setAutoRange(false);
	    		plot.getRangeAxis().setRange(VALUE_RANGE);
	    	}

	        repaint();
	    }

	    public boolean isUrls() {
	        return urls;
	    }

	    public boolean isShowToolTips() {
	        return showToolTips;
	    }

	    public boolean isShowLegend() {
	        return showLegend;
	    }

	    public String getRangAxisLabel() {
	        return rangeAxisLabel;
	    }

	    public double getLastDayValue () {
	    	return lastDayValue;
	    }

	    public void setDomainAxisLabel(String domainAxisLabel) {
	        this.domainAxisLabel = domainAxisLabel;
	        plot.getDomainAxis().setLabel(domainAxisLabel);
	        repaint();
	    }

	    /**
	     * These three flags build the chart in initialize. Later calls apply them to the existing
	     * chart.
	     */
	    public void setUrls(boolean urls) {
	        this.urls = urls;
	        renderer.setBaseItemURLGenerator(urls ? new StandardCategoryURLGenerator() : null);
	        repaint();
	    }

	    public void setShowToolTips(boolean showToolTips) {
	        this.showToolTips = showToolTips;
	        renderer.setBaseToolTipGenerator(showToolTips ? new StandardCategoryToolTipGenerator() : null);
	        repaint();
	    }

	    public void setShowLegend(boolean showLegend) {
	        this.showLegend = showLegend;
	        // Removing first means repeated calls do not add the legend twice.
	        chart.removeLegend();
	        if (showLegend && legendTitle != null) {
	            chart.addSubtitle(legendTitle);
	        }
	        repaint();
	    }

	    public void setRangAxisLabel(String rangAxisLabel) {
	        this.rangeAxisLabel = rangAxisLabel;
	        plot.getRangeAxis().setLabel(rangAxisLabel);
	        repaint();
	    }

	    public void setLastDayLabel(String lastDayLabel) {
	    	this.lastDayLabel = lastDayLabel;
	    	updateDataset();
	    }

	    public void setLastDayValue(double lastDayValue) {
	    	// The field is assigned before setValue so that the rebuilt dataset includes the new
	    	// value.
	    	this.lastDayValue = lastDayValue;
	    	setValue(this.lastDayValue);
	    }

	    public void setLastDayColor (Color lastDayColor) {
	    	renderer.setSeriesPaint(LAST_DAY_SERIES, lastDayColor);
	    }

	    public void setCurrentDayValue(double currentDayValue) {
	    	this.currentDayValue = currentDayValue;
	    	setValue(this.currentDayValue);
	    }

	    public void setCurrentDayLabel (String currentDayLabel) {
	    	this.currentDayLabel = currentDayLabel;
	    	updateDataset();
	    }

	    public void setCurrentDayColor (Color currentDayColor) {
	    	renderer.setSeriesPaint(CURRENT_DAY_SERIES, currentDayColor);
	    }

	    // Getter Methods
	    public String getDomainAxisLabel() {
	        return domainAxisLabel;
	    }

	    public String getLastDayLabel () {
	        return lastDayLabel;
	    }

	    public Color getLastDayColor () {
	    	 // The cast relies on the series paint having been set through setLastDayColor, which
	    	 // only accepts a Color.
	    	 return (Color)renderer.getSeriesPaint(LAST_DAY_SERIES);
	    }

	    public double getCurrentDayValue () {
	    	return currentDayValue;
	    }

	    public String getCurrentDayLabel () {
	    	return currentDayLabel;
	    }

	    public Color getValueColor () {
	    	return valueColor;
	    }

	    public Font getValueFont () {
	    	return valueFont;
	    }

	    public String getUnit () {
	    	return unit;
	    }

	    public Color getCurrentDayColor () {
	    	return (Color)renderer.getSeriesPaint(CURRENT_DAY_SERIES);
	    }

	    public void setValueFont(Font valueFont) {
	    	this.valueFont = valueFont;
	    	for (int i = 0; i < SERIES_INDEXES.length; i++) {
	    		renderer.setSeriesItemLabelFont(SERIES_INDEXES[i], valueFont);
	    	}
	    }

	    public void setValueColor (Color valueColor) {
	    	this.valueColor = valueColor;
	    	for (int i = 0; i < SERIES_INDEXES.length; i++) {
	    		renderer.setSeriesItemLabelPaint(SERIES_INDEXES[i], valueColor);
	    	}
	    }

	    public void setUnit (String unit) {
	    	this.unit = unit;
	    	updateDataset();
	    }

	    private void updateDataset () {
	    	// A new dataset each time drops stale rows, for instance after a label change, because
	    	// rows are keyed by label.
	    	dataset = new DefaultCategoryDataset();
	    	// The unit is the single column key, so it becomes the category label under both bars.
	    	dataset.addValue(this.lastDayValue, this.lastDayLabel, this.unit);
	    	dataset.addValue(this.currentDayValue, this.currentDayLabel, this.unit);
	    	if (plot != null) {
	    		plot.setDataset(0, dataset);
	    	}
	        repaint();
	    }
}
