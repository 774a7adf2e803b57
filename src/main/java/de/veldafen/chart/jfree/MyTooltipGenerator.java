package de.veldafen.chart.jfree;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.jfree.chart.labels.AbstractXYItemLabelGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * Tooltip generator for the jFreechart XYDataset.
 * The generator reads the data additionally from the sensor data set
 * and formats the dates and values.
 */
@SuppressWarnings("serial")
public class MyTooltipGenerator extends AbstractXYItemLabelGenerator implements XYToolTipGenerator, PropertyChangeListener {

	private ASensor sensor;
	private String maximumText = "";
	private String minimumText = "";
	private String header = "";
	private WSJDBCXYDataset sensorDataset = null;
	private String unitText = "";
	private DateFormat xDateFormat = null;
	private NumberFormat yFormat = null;
	private StringBuffer buffer = new StringBuffer(200);
	private double minValue = 0;
	private double maxValue = 0;

	/**
	 * Constructs a generator 
	 * 
	 * @param sensor Sensor information needed for the tooltip
	 * @param formatString ignored
	 * @param xFormat date format for the x-axis
	 * @param yFormat number format for values on the y-axis
	 */
	public MyTooltipGenerator(ASensor sensor, String formatString, DateFormat xFormat, NumberFormat yFormat) {
		super("",xFormat,yFormat);
		this.sensor = sensor;
		// refreshSensorData must run first: updateMinMax reads sensorDataset, which is null until
		// it is set there.
		this.refreshSensorData();
		this.updateMinMax();

	}

	/**
	 * Generates the tooltip with the data from the sensor data set.
	 * All information are extracted from the sensor data set.
	 */
	@Override
	public final String generateToolTip(XYDataset dataset, int series, int item) {

		// Min/max are re-read only while hovering the first ten items; later items show the texts
		// cached at the last refresh.
		if(item < 10) this.updateMinMax();

		// The buffer is shared between calls, so it is cleared before each tooltip; the returned
		// String is a separate copy.
		buffer.setLength(0);
		buffer.append(header);
		// Values come from series 1 of the sensor data set; the dataset and series arguments are
		// not used here.
		buffer.append(xDateFormat.format(sensorDataset.getXValue(1, item)));
		buffer.append("<br>");
		buffer.append(yFormat.format(sensorDataset.getYValue(1, item)));
		buffer.append(unitText);
		buffer.append(minimumText);
		buffer.append(maximumText);
		return new String(buffer);
	}

	/**
	 * Label string, same as the tooltip.
	 */
	@Override
	public String generateLabelString(XYDataset dataset, int series, int item) {
		return this.generateToolTip(dataset, series, item);
	}

	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName().equals("changePeriod")) {

			this.updateMinMax();
			this.refreshSensorData();
		}
	}


	private void refreshSensorData() {
		// The opening html tag is closed only by maximumText, which is appended last.
		this.header = "<html>" + sensor.getSensorName() + "<br>";
		this.sensorDataset = sensor.getXyDataset(null, null);
		this.unitText = " " + sensor.getChartUnitString() + "<br>";
		this.xDateFormat = this.getXDateFormat();
		this.yFormat = this.getYFormat();

	}

	/**
	 * Texts are rebuilt only when a bound moves by more than 0.001. Both bounds start at 0, so a
	 * data set whose min and max both lie within 0.001 of 0 leaves the texts empty.
	 */
	private void updateMinMax() {

		//update maximum and minimum values
		if(Math.abs(minValue - sensorDataset.getMinValue()) > 0.001 ||
				Math.abs(maxValue - sensorDataset.getMaxValue()) > 0.001) {

			minValue = sensorDataset.getMinValue();
			minimumText = GlobalHandler.getLanguageHandler().getValue("single.minimum") + " " + 
					this.getYFormat().format(minValue) + " " + sensor.getChartUnitString() + "<br>";
			maxValue = sensorDataset.getMaxValue();
			maximumText = GlobalHandler.getLanguageHandler().getValue("single.maximum") + " " + 
					this.getYFormat().format(maxValue) + " " + sensor.getChartUnitString() + "</html>";
		}
	}
}
