/*
 * Main overview chart that draws every sensor on one time axis, with one range axis per sensor
 * kind. The constructor registers the chart as a listener on all sensors, sets up the range axes,
 * then title, color and image, and then attaches each sensor's dataset for the global data period.
 * propertyChange reattaches a sensor whenever it is selected or becomes available. setAxisToPlot
 * shows or hides each kind's axis depending on whether any sensor of that kind is shown.
 */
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

public class Chart extends AChart {

	/**
	 * Inits a chart, which can show other chart's when selected
	 */
	public Chart() {
		super();
		// Each sensor reports its property changes to propertyChange below, which keeps the plot
		// in step with the sensors.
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

		// The title comes from the language handler, so it follows the chosen UI language.
		getFreeChart().setTitle(GlobalHandler.getLanguageHandler().getValue("chart.mainChartTitle"));

		setColor();

		setImage();
	}

	public void initialisePlot() {
		// Each sensor kind gets its own range axis index, and the axes alternate between left and
		// right so their scales do not sit on top of one another.
		getPlot().setRangeAxis(TEMP_AXIS, getTempAxis().getWSAxis());
		getPlot().setRangeAxis(HUM_AXIS, getHumAxis().getWSAxis());
		getPlot().setRangeAxisLocation(HUM_AXIS, AxisLocation.BOTTOM_OR_RIGHT);
		getPlot().setRangeAxis(AIR_AXIS, getAirAxis().getWSAxis());
		getPlot().setRangeAxisLocation(AIR_AXIS, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(WIND_FORCE_AXIS, getWindForceAxis().getWSAxis());
		getPlot().setRangeAxisLocation(WIND_FORCE_AXIS, AxisLocation.BOTTOM_OR_RIGHT);
		getPlot().setRangeAxis(RAIN_AXIS, getRainAxis().getWSAxis());
		getPlot().setRangeAxisLocation(RAIN_AXIS, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(WIND_DIRECTION_AXIS, getWindDirectionAxis().getWSAxis());
		getPlot().setRangeAxisLocation(WIND_DIRECTION_AXIS, AxisLocation.BOTTOM_OR_LEFT);
		getPlot().setRangeAxis(SUN_AXIS, getSunAxis().getWSAxis());
		getPlot().setRangeAxisLocation(SUN_AXIS, AxisLocation.BOTTOM_OR_RIGHT);
		// Auto range is switched off so the domain range set in initialiseAxis and propertyChange
		// is kept when datasets change.
		getPlot().getDomainAxis().setAutoRange(false);

		getPlot().setDomainGridlinesVisible(getDrawGrid());
		getPlot().setRangeGridlinesVisible(getDrawGrid());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Waitcursor events are ignored. Every other property still restores the domain bounds and
		// the subtitle, but only "selected" and "available" change datasets.
		if (evt.getPropertyName().equals("waitcursor") == false) {
			getFreeChart().removeProgressListener(this);
			getFreeChart().addProgressListener(this);

			GregorianCalendar from = GlobalHandler.getDataPeriod()
					.getStartTime();
			GregorianCalendar to = GlobalHandler.getDataPeriod().getEndTime();

			if (evt.getPropertyName().equals("selected")
					|| evt.getPropertyName().equals("available")) {
				setAxisToPlot((ASensor) evt.getSource(), from, to);
				// The range is changed only when the period runs forward; if start equals or is
				// after end, the previous range stays.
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

		// Reads the first SENSOR_NUMBER entries of the sensor array, so the array needs at least
		// that many.
		for (int i = 0; i < SENSOR_NUMBER; i++) {
			setAxisToPlot(alleSensoren[i], from, to);
		}

		if (from.before(to))
			getPlot().getDomainAxis().setRange(from.getTimeInMillis(),
					to.getTimeInMillis());

		// Zero margins make the axis end exactly at the period's start and end times.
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
		// The sensor index serves as both the dataset slot and the renderer slot on the shared
		// plot.
		int index = sensor.getIndex();
		// A sensor is drawn only if it is selected and either available or chosen by hand;
		// otherwise its slot is cleared in the else branch.
		if (sensor.isSelected() && (sensor.isAvailable() || sensor.isManualChoiced())) {
			try {
				getPlot().setDataset(index, sensor.getXyDataset(from, to));
				getPlot().setRenderer(index, sensor.getRenderer());
				getPlot().getRenderer(index).setBaseItemLabelsVisible(false);

				// The sensor's class decides which range axis scales its dataset.
				if (sensor instanceof TempSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, TEMP_AXIS);
				} else if (sensor instanceof HumSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, HUM_AXIS);
				} else if (sensor instanceof AirSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, AIR_AXIS);
				} else if (sensor instanceof WindForceSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, WIND_FORCE_AXIS);
				} else if (sensor instanceof RainSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, RAIN_AXIS);
				} else if (sensor instanceof WindDirectionSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, WIND_DIRECTION_AXIS);
				} else if (sensor instanceof SunSensor) {
					this.getPlot().mapDatasetToRangeAxis(index, SUN_AXIS);
				}
				this.getPlot().mapDatasetToDomainAxis(index, 0);
			} catch (Exception ex) {
				// Any failure while getting the dataset or renderer is logged, and axis visibility
				// below is still updated.
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			}
		} else {
			getPlot().setDataset(index, null);
		}

		updateAxesVisibility();
	}

	private void updateAxesVisibility() {
		updateAxisVisibility(IWS300Fields.TEMP_SENSORS, TEMP_AXIS);
		updateAxisVisibility(IWS300Fields.HUM_SENSORS, HUM_AXIS);
		updateAxisVisibility(IWS300Fields.AIRPRESSURE_SENSORS, AIR_AXIS);
		updateAxisVisibility(IWS300Fields.WIND_FORCE_SENSORS, WIND_FORCE_AXIS);
		updateAxisVisibility(IWS300Fields.RAIN_SENSORS, RAIN_AXIS);
		updateAxisVisibility(IWS300Fields.SUN_SENSORS, SUN_AXIS);
		updateAxisVisibility(IWS300Fields.WIND_DIRECTION_SENSORS, WIND_DIRECTION_AXIS);
	}

	/**
	 * Shows the axis if any sensor in the group is drawn; it is hidden only when the loop reaches
	 * the last entry without finding one. For a group of three with only the second drawn, the
	 * axis is made visible at i=1. With none drawn, it is hidden at i=2. An empty group leaves the
	 * axis unchanged.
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
