/*
 * Builds a bar chart of one value per time period for the selected sensor, leaving the
 * sensor-specific query, renderer and value axis to subclasses. executeCalculateTask starts a
 * fresh time series and fills it one period at a time, each time through refreshDatasetValues and
 * getMaxAmountJDBCDataset. It then wraps the series in a bar dataset and rebuilds the chart
 * through createFreeChart, which calls the subclass hooks getValueAxis and initRenderer. The
 * period, calendar and connection are fields that each loop pass overwrites, so calculations on
 * one instance must not overlap.
 */
package de.veldafen.chart;

import de.veldafen.gui.minmax.IDoCalculateTask;
import de.veldafen.gui.minmax.IGetDoTaskProgress;
import de.veldafen.gui.minmax.Period;
import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYBarDataset;

public abstract class AbstractFreeChartCounter implements IDoCalculateTask, InterfaceFreeChartCounter {

	/**
	 * Points to seriesCollection once updateSeriesCollection has run; it is the input the bar
	 * dataset wraps.
	 */
	private IntervalXYDataset intervalDataset = null;

	private SingleChart singleChart;

	private JFreeChart freeChart = null;

	private TimeSeries dataTimeSeries;

	private XYBarDataset barDataset = null;

	/**
	 * One collection, reused for every calculation and emptied before each new series is added.
	 */
	private TimeSeriesCollection seriesCollection = new TimeSeriesCollection();

	private Period period;

	private Calendar calendar = Calendar.getInstance();

	private Connection connection = null;

	public AbstractFreeChartCounter(SingleChart singleChart) {
		this.singleChart = singleChart;
	}

	private void setFreeChart(JFreeChart freeChart) {
		this.freeChart = freeChart;
	}

	@Override
	public JFreeChart getFreeChart() {
		// Lazy creation builds a DAY chart from whatever barDataset holds, which is still null
		// until executeCalculateTask has run.
		if (freeChart == null)
			createFreeChart(DAY);

		return freeChart;
	}

	public TimeSeries getDataTimeSeries() {
		return dataTimeSeries;
	}

	public SingleChart getSingleChart() {
		return this.singleChart;
	}

	@Override
	public void createFreeChart(int type) {
		// generates the bar chart from the current bar dataset
		setFreeChart(ChartFactory.createXYBarChart(
				singleChart.getSelectedSensor().getSensorName(), null, true,
				null, barDataset, PlotOrientation.VERTICAL, false, true, false));

		// freeChart was set just above, so getFreeChart returns it here and does not start a
		// second lazy build.
		XYPlot plot = getFreeChart().getXYPlot();

		plot.setRangeAxis(getValueAxis().getWSAxis());

		singleChart.setUnit(singleChart.getSelectedSensor().getChartUnitString());

		initRenderer(type, plot);

		// The cast holds because the chart factory call above asks for a date-based x axis.
		DateAxis axis = (DateAxis) plot.getDomainAxis();

		if (type == DAY)
			axis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
		else
			axis.setTickMarkPosition(DateTickMarkPosition.START);

		// Zero margins let the first and last bars touch the plot edges instead of leaving empty
		// time at either end.
		axis.setLowerMargin(0.0);
		axis.setUpperMargin(0.0);

		getFreeChart().removeLegend();
		getFreeChart().setOldLegend(null);
	}

	@Override
	public void executeCalculateTask(int year, int month, int type,
			ArrayList<Period> zeitraeume, IGetDoTaskProgress progress) {
		// Each period counts as one progress step, and the calculate methods advance the bar to i
		// + 1 after each period.
		progress.getDoTaskProgress().setMaximum(zeitraeume.size());
		progress.getDoTaskProgress().setValue(0);

		progress.getDoTaskProgress().setVisible(true);

		if (type == DAY) {
			dataTimeSeries = new TimeSeries("", org.jfree.data.time.Minute.class);
			calculateHourValues(progress, zeitraeume);
			updateSeriesCollection();
		} else if (type == MONTH) {
			dataTimeSeries = new TimeSeries("", org.jfree.data.time.Minute.class);
			calculateMonthValues(progress, zeitraeume);
			updateSeriesCollection();
		} else if (type == ONE_YEAR) {
			dataTimeSeries = new TimeSeries("", org.jfree.data.time.Minute.class);
			calculateValues(type, progress, zeitraeume);
			updateSeriesCollection();
		} else {
			dataTimeSeries = new TimeSeries("", org.jfree.data.time.Minute.class);
			calculateValues(type, progress, zeitraeume);
			updateSeriesCollection();
		}

		// The bar width is the duration of the first period in milliseconds, so a 00:00–01:00
		// period gives 3,600,000 ms bars. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		barDataset = new XYBarDataset(intervalDataset, zeitraeume
				.get(0).getTo().getTime()
				- zeitraeume.get(0).getFrom().getTime());

		createFreeChart(type);

		progress.getDoTaskProgress().setVisible(false);
	}

	/**
	 * Leaves exactly one series, the newest, in the collection that backs the chart.
	 */
	private void updateSeriesCollection() {
		seriesCollection.removeAllSeries();
		seriesCollection.addSeries(dataTimeSeries);
		intervalDataset = seriesCollection;
	}

	public void calculateValues(int type, IGetDoTaskProgress progress, ArrayList<Period> zeitraeume) {
		for (int i = 0; i < zeitraeume.size(); i++) {

			period = zeitraeume.get(i);

			try {
				connection = GlobalHandler.getConnectionHandler()
						.getConnection();

				// The subclass runs its query for this period, and getMaxAmountJDBCDataset below
				// returns the amount that query produced.
				refreshDatasetValues(connection, period.getFrom(),
						period.getTo());

				// Each bar is placed at the period's midpoint, so a period from 00:00 to 02:00 is
				// plotted at the 01:00 minute.
				calendar.setTimeInMillis((period.getFrom().getTime() + period
						.getTo().getTime()) / 2);

				getDataTimeSeries().add(
						new org.jfree.data.time.Minute(calendar.getTime()),
						getMaxAmountJDBCDataset().getAmount());
			} catch (SQLException ex) {
				// A failed query is only logged: that period gets no point, and the loop goes on
				// with the next one.
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			} finally {
				// Runs on success and on failure, so every period's connection is handed back to
				// the handler.
				GlobalHandler.getConnectionHandler()
						.closeConnection(connection);
			}
			progress.getDoTaskProgress().setValue(i + 1);
		}

	}

	public void calculateMonthValues(IGetDoTaskProgress progress,
			ArrayList<Period> zeitraeume) {
		calculateValues(1, progress, zeitraeume);
	}

	public void calculateHourValues(IGetDoTaskProgress progress,
			ArrayList<Period> zeitraeume) {
		calculateValues(1, progress, zeitraeume);
	}

}
