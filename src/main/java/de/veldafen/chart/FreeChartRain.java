/*
 * Rain version of the counter bar chart: it supplies the rain axis, a bar color chosen by period
 * type, and rain queries in the unit stored under the "rain_axis_unit" preference, whose default
 * depends on whether the UI language is German. Hour and month calculations are overridden to
 * shift each query window and plot position. Other types go through the inherited loop, which
 * calls refreshDatasetValues and then reads getMaxAmountJDBCDataset. Every query fills the single
 * rainDataset, so getAmount must be read right after its executeQuery.
 */
package de.veldafen.chart;

import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.gui.minmax.IGetDoTaskProgress;
import de.veldafen.gui.minmax.Period;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.datasets.AbstractMaxAmountJDBCDataset;
import de.veldafen.sensors.datasets.RainMaxAmountJDBCDataset;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;

public class FreeChartRain extends AbstractFreeChartCounter {

	/**
	 * Holds only the result of the latest query; each executeQuery replaces the amount read by
	 * getAmount.
	 */
	private RainMaxAmountJDBCDataset rainDataset = new RainMaxAmountJDBCDataset();

	private Calendar calendar = Calendar.getInstance();

	private Connection con = null;

	private Period period;

	/**
	 * Scratch value in milliseconds, reused for both window bounds in each loop pass.
	 */
	private long groesse;

	private Date von;

	private Date bis;

	public FreeChartRain(SingleChart singleChart) {
		super(singleChart);
	}

	@Override
	public void initRenderer(int type, XYPlot plot) {
		// The cast relies on the bar chart created by the base class, whose renderer is an
		// XYBarRenderer.
		XYBarRenderer rend = (XYBarRenderer) plot.getRenderer();
		// Tooltips show only the y value with one decimal plus the sensor's unit, so 12.345
		// appears as 12.3 followed by the unit.
		StandardXYToolTipGenerator gen = new StandardXYToolTipGenerator(
				"{2}" + getSingleChart().getSelectedSensor().getChartUnitString(),
				new SimpleDateFormat(), new DecimalFormat("0.0"));
		// Each period type takes its bar color from a different color of the selected sensor,
		// which must be a RainSensor or the cast throws ClassCastException.
		if (type == DAY)
			rend.setSeriesPaint(0, ((RainSensor) getSingleChart()
					.getSelectedSensor()).getCurrentHour());
		else if (type == MONTH)
			rend.setSeriesPaint(0, ((RainSensor) getSingleChart()
					.getSelectedSensor()).getLastHour());
		else if (type == ONE_YEAR)
			rend.setSeriesPaint(0, ((RainSensor) getSingleChart()
					.getSelectedSensor()).getCurrentDay());
		else
			rend.setSeriesPaint(0, ((RainSensor) getSingleChart()
					.getSelectedSensor()).getLastDay());
		rend.setToolTipGenerator(gen);
		rend.setSeriesVisibleInLegend(false);

	}

	@Override
	public IntefaceWSAxis getValueAxis() {
		return getSingleChart().getRainAxis();
	}

	@Override
	public void calculateMonthValues(IGetDoTaskProgress progress,
			ArrayList<Period> zeitraeume) {
		for (int i = 0; i < zeitraeume.size(); i++) {

			period = zeitraeume.get(i);

			// shift the query window back by 16.5 hours
			groesse = period.getFrom().getTime() - 59400000L;

			von = new java.util.Date(groesse);

			// Both bounds move by the same amount, so the window keeps the period's length.
			groesse = period.getTo().getTime() - 59400000L;

			bis = new java.util.Date(groesse);

			try {
				con = GlobalHandler.getConnectionHandler().getConnection();

				rainDataset.executeQuery(con, von, bis, GlobalHandler
						.getPreferencesHandler().getIntPreference(
								"rain_axis_unit",
								GlobalHandler.getLanguageHandler()
										.isGerman() ? 0 : 2));
				// A fresh calendar each pass, set to the period start and moved back 270 minutes
				// (4.5 hours); a period starting at 00:00 is plotted at 19:30 on the day before,
				// while its query began at 07:30 the day before.
				calendar = Calendar.getInstance();
				calendar.setTime(period.getFrom());
				calendar.add(Calendar.MINUTE, -270);

				getDataTimeSeries().add(
						new org.jfree.data.time.Minute(calendar.getTime()),
						rainDataset.getAmount());

			} catch (SQLException ex) {
				// A failed query is logged and the period is skipped; the connection is still
				// closed in finally.
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			} finally {
				GlobalHandler.getConnectionHandler().closeConnection(con);
			}
			progress.getDoTaskProgress().setValue(i + 1);
		}
	}

	@Override
	public void calculateHourValues(IGetDoTaskProgress progress,
			ArrayList<Period> zeitraeume) {
		for (int i = 0; i < zeitraeume.size(); i++) {

			period = zeitraeume.get(i);

			// The query window sits 30 minutes before the period, so 14:00–15:00 queries
			// 13:30–14:30, but the bar stays at the unshifted start, 14:00.
			groesse = period.getFrom().getTime() - 30 * 60 * 1000;

			von = new java.util.Date(groesse);

			groesse = period.getTo().getTime() - 30 * 60 * 1000;

			bis = new java.util.Date(groesse);

			try {
				con = GlobalHandler.getConnectionHandler().getConnection();

				rainDataset.executeQuery(con, von, bis, GlobalHandler
						.getPreferencesHandler().getIntPreference(
								"rain_axis_unit",
								GlobalHandler.getLanguageHandler()
										.isGerman() ? 0 : 2));

				getDataTimeSeries().add(
						new org.jfree.data.time.Minute(period.getFrom()),
						rainDataset.getAmount());
			} catch (SQLException ex) {
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			} finally {
				GlobalHandler.getConnectionHandler().closeConnection(con);
			}
			progress.getDoTaskProgress().setValue(i + 1);
		}
	}

	@Override
	public AbstractMaxAmountJDBCDataset getMaxAmountJDBCDataset() {
		// The same dataset that refreshDatasetValues fills, so the inherited loop reads the amount
		// of the query it just ran.
		return rainDataset;
	}

	@Override
	public void refreshDatasetValues(Connection con, Date von, Date bis)
			throws SQLException {
		rainDataset.executeQuery(con, von, bis, GlobalHandler
				.getPreferencesHandler().getIntPreference("rain_axis_unit",
						GlobalHandler.getLanguageHandler().isGerman() ? 0 : 2));

	}

}
