package de.veldafen.chart;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;

import java.beans.PropertyChangeEvent;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import org.jfree.chart.axis.AxisLocation;

/**
 * The main chart. Every sensor kind has its own range axis, and axis indices 0 to 6 are shared
 * with setAxisToPlot and updateAxesVisibility.
 */
public class Chart extends AChart {

	/**
	 * Inits a chart, which can show other chart's when selected
	 */
	public Chart() {
		super();
		// Listening to every sensor lets selection and availability changes redraw the chart.
		for (int i = 0; i < Data.getAllSensors().length; i++) {
			Data.getAllSensors()[i].addPropertyChangeListener(this);
		}

		initialisePlot();

		initialiseChart();

		this.getFreeChart().addSubtitle(getSubTitle());

		initialiseAxis();
		this.initSubTitle(this.getPlot().getDomainAxis());
		this.setColorLegend(true);
	}

	public void initialiseChart() {

		getFreeChart().setTitle(GlobalHandler.getLanguageHandler().getValue("chart.mainChartTitle"));

		setColor();

		setImage();
	}

	public void initialisePlot() {
		// Axis map: 0 temperature, 1 humidity, 2 air pressure, 3 wind force, 4 wind direction, 5
		// rain, 6 sun.
		getPlot().setRangeAxis(0, getTempAxis().getWSAxis());
		getPlot().setRangeAxis(1, getHumAxis().getWSAxis());
		getPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
		getPlot().setRangeAxis(2, getAirAxis().getWSAxis());
		getPlot().setRangeAxisLocation(2, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(3, getWindForceAxis().getWSAxis());
		getPlot().setRangeAxisLocation(3, AxisLocation.BOTTOM_OR_RIGHT);
		getPlot().setRangeAxis(5, getRainAxis().getWSAxis());
		getPlot().setRangeAxisLocation(5, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(4, getWindDirectionAxis().getWSAxis());
		getPlot().setRangeAxisLocation(4, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(6, getSunAxis().getWSAxis());
		getPlot().setRangeAxisLocation(6, AxisLocation.BOTTOM_OR_RIGHT);
		// Auto range is off, and the domain range is set explicitly from the data period.
		getPlot().getDomainAxis().setAutoRange(false);

		getPlot().setDomainGridlinesVisible(getDrawGrid());
		getPlot().setRangeGridlinesVisible(getDrawGrid());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Wait-cursor events are ignored. Only selected and available events rebuild a dataset;
		// the other events just reset bounds and subtitle.
		if (evt.getPropertyName().equals("waitcursor") == false) {
			getFreeChart().removeProgressListener(this);
			getFreeChart().addProgressListener(this);

			GregorianCalendar from = GlobalHandler.getDataPeriod()
					.getStartTime();
			GregorianCalendar to = GlobalHandler.getDataPeriod().getEndTime();

			if (evt.getPropertyName().equals("selected")
					|| evt.getPropertyName().equals("available")) {
				setAxisToPlot((ASensor) evt.getSource(), from, to);
				// An empty or reversed range would be rejected by the axis, so the range is set
				// only when from is before to.
				if (from.before(to))
					getPlot().getDomainAxis().setRange(from.getTimeInMillis(),
							to.getTimeInMillis());
			}
			getChartPanel().restoreAutoDomainBounds();
			this.initSubTitle(this.getPlot().getDomainAxis());
		}
	}

	public void initialiseAxis() {
		ASensor[] alleSensoren = Data.getAllSensors();
		GregorianCalendar from = GlobalHandler.getDataPeriod().getStartTime();
		GregorianCalendar to = GlobalHandler.getDataPeriod().getEndTime();

		// Needs at least 25 sensors; only the first 25 are placed here.
		for (int i = 0; i < 25; i++) {
			setAxisToPlot(alleSensoren[i], from, to);
		}

		if (from.before(to))
			getPlot().getDomainAxis().setRange(from.getTimeInMillis(),
					to.getTimeInMillis());

		getPlot().getDomainAxis().setLowerMargin(0);
		getPlot().getDomainAxis().setUpperMargin(0);
	}

	/**
	 * Adds the series of the ASensor class to the matching axis
	 * 
	 * @param sensor
	 *            the sensor
	 * @param from
	 *            the startime in <code>GregorianCalendar</code>
	 * @param to
	 *            the stoptime in <code>GregorianCalendar</code>
	 */
	public void setAxisToPlot(ASensor sensor, GregorianCalendar from,
			GregorianCalendar to) {
		// The sensor index doubles as dataset and renderer index, so each sensor needs a unique
		// index.
		int index = sensor.getIndex();
		// A series shows only when its sensor is selected and is either available or manually
		// chosen. Otherwise the dataset is cleared and the series vanishes.
		if (sensor.isSelected() && (sensor.isAvailable() || sensor.isManualChoiced())) {
			try {
				getPlot().setDataset(index, sensor.getXyDataset(from, to));
				getPlot().setRenderer(index, sensor.getRenderer());
				getPlot().getRenderer(index).setBaseItemLabelsVisible(false);

				if (sensor instanceof TempSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 0);
				} else if (sensor instanceof HumSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 1);
				} else if (sensor instanceof AirSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 2);
				} else if (sensor instanceof WindForceSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 3);
				} else if (sensor instanceof RainSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 5);
				} else if (sensor instanceof WindDirectionSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 4);
				} else if (sensor instanceof SunSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, 6);
				}
				// All datasets share domain axis 0.
				this.getPlot().mapDatasetToDomainAxis(index, 0);
			} catch (Exception ex) {
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			}
		} else {
			getPlot().setDataset(index, null);
		}

		// Axis visibility is recomputed after every change.
		updateAxesVisibility();
	}

	private void updateAxesVisibility() {
		updateAxisVisibility(IWS300Fields.TEMP_SENSORS, 0);
		updateAxisVisibility(IWS300Fields.HUM_SENSORS, 1);
		updateAxisVisibility(IWS300Fields.AIRPRESSURE_SENSORS, 2);
		updateAxisVisibility(IWS300Fields.WIND_FORCE_SENSORS, 3);
		updateAxisVisibility(IWS300Fields.RAIN_SENSORS, 5);
		updateAxisVisibility(IWS300Fields.SUN_SENSORS, 6);
		updateAxisVisibility(IWS300Fields.WIND_DIRECTION_SENSORS, 4);
	}

	/**
	 * The axis is visible if any sensor in its group is shown. It is hidden only after the last
	 * sensor fails the check. An empty group leaves the axis untouched.
	 */
	private void updateAxisVisibility(int[] sensor, int axis) {
		for (int i = 0; i < sensor.length; i++) {
			if (Data.getAllSensors()[sensor[i]].isSelected()
					&& (Data.getAllSensors()[sensor[i]].isAvailable() || Data.getAllSensors()[sensor[i]]
							.isManualChoiced())) {
				getPlot().getRangeAxis(axis).setVisible(true);
				break;
			} else if (i == sensor.length - 1) {
				getPlot().getRangeAxis(axis).setVisible(false);
			}
		}
	}

}
