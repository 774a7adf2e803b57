package de.veldafen.chart;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Builds one subplot for each enabled comparison period and adds it to the combined plot, which
 * shares one range axis between all subplots.
 */
public abstract class AVarianzDataset implements IVarianzDataset {

	/**
	 * Period selectors for createVarianzDataset.
	 */
	public static final int YESTERDAY = 0;
	public static final int LAST_WEEK = 1;
	public static final int THIS_MONTH = 2;
	public static final int LAST_MONTH = 3;
	public static final int THIS_YEAR = 4;
	public static final int LAST_YEAR = 5;
	/**
	 * Unit selectors; this is a separate set, so its values overlap the period constants.
	 */
	public static final int AVERAGE = 0;
	public static final int COUNT = 1;
	public static final int DATA = 2;
	public static final int MAXIMUM = 3;
	/**
	 * Is used to select one of the different datatypes count,data,mean,
	 * maximum.
	 */
	private int unit;
	/**
	 * Holds the currently selected sensor for which the varianzen are to be
	 * calculated.
	 */
	private ASensor sensor;
	/**
	 * Is used as container for the subplots of the varianzen.
	 */
	private CombinedRangeXYPlot combinedPlot;
	/**
	 * The varianzen chart, which provides the selection and the settings.
	 */
	private FreeChartVarianzen varianzChart;
	/**
	 * The datasets of the varianzen.
	 */
	private XYDataset yesterdayDataset, weekDataset, thisMonthDataset,
			lastMonthDataset, thisYearDataset, lastYearDataset;
	/**
	 * Is used to format the numbers within the mouse-listener tooltip text.
	 */
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	private StandardXYItemRenderer renderer = null;
	/**
	 * Not filled within this class. getList hands out this same list.
	 */
	private ArrayList<Double> list = new ArrayList<Double>(10000);
	private List subplots;
	private Iterator subplotIterator;

	public AVarianzDataset(FreeChartVarianzen varianzChart,
			CombinedRangeXYPlot combinedPlot, ASensor sensor, int unit) {
		this.varianzChart = varianzChart;
		this.combinedPlot = combinedPlot;
		this.sensor = sensor;
		this.unit = unit;
	}

	public ArrayList<Double> getList() {
		return list;
	}

	/**
	 * This method is used to draw the varianzen within the combined plot
	 */
	public void addVarianzenToPlot() {
		// Each enabled period is appended with weight 1. The subplots follow in the order
		// yesterday, week, this month, last month, this year, last year, after any subplots
		// already present.
		if (showYesterday()) {
			yesterdayDataset = createVarianzDataset(YESTERDAY, sensor, unit);
			combinedPlot
					.add(
							createVarianzPlot(yesterdayDataset, GlobalHandler
									.getLanguageHandler().getValue("single.tag")),
							1);
		}
		if (showWeek()) {
			weekDataset = createVarianzDataset(LAST_WEEK, sensor, unit);
			combinedPlot
					.add(
							createVarianzPlot(weekDataset, GlobalHandler
									.getLanguageHandler().getValue("single.woche")),
							1);
		}
		if (showThisMonth()) {
			thisMonthDataset = createVarianzDataset(THIS_MONTH, sensor, unit);
			combinedPlot.add(createVarianzPlot(thisMonthDataset,
					GlobalHandler.getLanguageHandler().getValue(
							"single.diesermonat")), 1);
		}
		if (showLastMonth()) {
			lastMonthDataset = createVarianzDataset(LAST_MONTH, sensor, unit);
			combinedPlot.add(createVarianzPlot(lastMonthDataset,
					GlobalHandler.getLanguageHandler().getValue(
							"single.letztermonat")), 1);
		}
		if (showThisYear()) {
			thisYearDataset = createVarianzDataset(THIS_YEAR, sensor, unit);
			combinedPlot.add(createVarianzPlot(thisYearDataset,
					GlobalHandler.getLanguageHandler().getValue(
							"single.diesesjahr")), 1);
		}
		if (showLastYear()) {
			lastYearDataset = createVarianzDataset(LAST_YEAR, sensor, unit);
			combinedPlot.add(createVarianzPlot(lastYearDataset,
					GlobalHandler.getLanguageHandler().getValue(
							"single.letztesjahr")), 1);
		}

		// Only the origin-plot keeps its legend entries; the series of all
		// other subplots are hidden in the legend.
		subplots = combinedPlot.getSubplots();
		subplotIterator = subplots.iterator();
		while (subplotIterator.hasNext()) {
			XYPlot item = (XYPlot) subplotIterator.next();
			// The origin plot is matched by identity. All comparison subplots share one renderer,
			// so the legend flag set for the first one applies to all of them.
			if (item != varianzChart.getPlot()) {
				item.getRenderer().setSeriesVisibleInLegend(Boolean.valueOf(false));
			}
		}
	}

	/**
	 * This method is used to produce a single plot for one of the number of
	 * varianzen.
	 * 
	 * @param dataset
	 *            is the dataset of the plot
	 * @param axisLabel
	 *            is the label of the range axis.
	 * @return the single plot of one of the varianzen.
	 */
	private XYPlot createVarianzPlot(XYDataset dataset, String axisLabel) {
		// The labelled axis is the domain axis. The range axis is null because the combined plot
		// supplies the shared one.
		XYPlot varianzPlot = new XYPlot(dataset, new NumberAxis(axisLabel),
				null, createRenderer());
		// The domain range is fixed to 0.5 ... 0.6.
		varianzPlot.getDomainAxis().setRange(0.5, 0.6);
		// the tickmarks are not drawn, as they overlay with the labels of the
		// origin plot.
		varianzPlot.getDomainAxis().setTickLabelsVisible(false);
		varianzPlot.getDomainAxis().setTickMarksVisible(false);
		// put in some settings
		applyBackgroundColor(varianzPlot);
		applyBackgroundImage(varianzPlot);
		applyGridPreference(varianzPlot);

		return varianzPlot;
	}

	/**
	 * creates a renderer for the varianzen. the renderer is only created once
	 * and assigned to all 6 varianzen.
	 */
	private StandardXYItemRenderer createRenderer() {
		// Series 0 is drawn blue and 3 px wide; series 1 and 2 are red and 1 px wide. The tooltip
		// shows the y value followed by the unit of the sensor that was set when the renderer was
		// first created.
		if (renderer == null) {
			renderer = new StandardXYItemRenderer();
			renderer.setSeriesPaint(0, Color.BLUE);
			renderer.setSeriesPaint(1, Color.RED);
			renderer.setSeriesPaint(2, Color.RED);
			renderer.setSeriesStroke(0, new BasicStroke(3.0f));
			renderer.setSeriesStroke(1, new BasicStroke(1.0f));
			renderer.setSeriesStroke(2, new BasicStroke(1.0f));
			XYToolTipGenerator gen = new StandardXYToolTipGenerator(
					"{2} " + sensor.getChartUnitString(), DateFormat
							.getDateTimeInstance(DateFormat.FULL,
									DateFormat.SHORT, Locale.getDefault()),
					numberFormat);
			renderer.setToolTipGenerator(gen);
		}
		return renderer;
	}

	/**
	 * Uses the same key and default as AChart, so subplots follow the main chart's grid setting.
	 */
	private static void applyGridPreference(XYPlot plot) {
		boolean draw = GlobalHandler.getPreferencesHandler()
				.getBooleanPreference("chartDrawGrid", true);
		plot.setDomainGridlinesVisible(draw);
		plot.setRangeGridlinesVisible(draw);

	}

	/**
	 * 
	 * @param plot
	 *            The plot to apply the color preferences
	 */
	private void applyBackgroundColor(XYPlot plot) {
		// single chart is needed for getBGColorChart
		plot.setBackgroundPaint(varianzChart.getSingleChart()
				.getBGColorChart());

	}

	/**
	 * Sets the backgroundimage stored in preferences if image storage is
	 * available
	 * 
	 * @param plot
	 *            The plot where the image should be applied
	 */
	private void applyBackgroundImage(XYPlot plot) {
		// Relies on AChart.setImage having registered "chartBGImage"; this method never registers
		// it. An empty stored path always clears the image.
		if (GlobalHandler.getImageHandler().imageAvailable("chartBGImage")) {
			plot.setBackgroundImage(GlobalHandler.getImageHandler().getIcon(
					"chartBGImage").getImage());
		} else {
			plot.setBackgroundImage(null);
		}
		// Check if there is a imagepath available
		if (varianzChart.getSingleChart().getBGImage().length() == 0) {
			plot.setBackgroundImage(null);
		}
	}

	/**
	 * Each flag is read from the chart every time addVarianzenToPlot runs.
	 */
	private boolean showYesterday() {
		return varianzChart.isAvgYesterday();
	}

	private boolean showWeek() {
		return varianzChart.isAvgWeek();
	}

	private boolean showThisYear() {
		return varianzChart.isAvgThisYear();
	}

	private boolean showThisMonth() {
		return varianzChart.isAvgThisMonth();
	}

	private boolean showLastMonth() {
		return varianzChart.isAvgLastMonth();
	}

	private boolean showLastYear() {
		return varianzChart.isAvgLastYear();
	}
}
