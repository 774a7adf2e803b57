/*
 * Backs a three-column Swing table with one sensor's time series: the row count follows the
 * series' item count, the first two columns are typed Long with localized from/to headers, and any
 * further column takes its header and class from the sensor. The series, a list of periods and an
 * integer type can be swapped in through setters, while cell values are left to subclasses.
 */
package de.veldafen.chart;

import de.veldafen.gui.minmax.Period;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

@SuppressWarnings("serial")
public abstract class AbstractCounterTableModel extends AbstractTableModel
		implements InterfaceCounterTableModel {

	/**
	 * Starts as an empty series, so the table reports zero rows until setDataseries is called.
	 */
	private TimeSeries dataseries = new TimeSeries("");
	private ArrayList<Period> zeitraeume = new ArrayList<Period>();
	/**
	 * This is the sensor, wheres data is displayed. There is exactly one sensor
	 * for one table.
	 */
	private ASensor sensor;
	/**
	 * the type of this tablemodel
	 */
	private int type = 0;

	public AbstractCounterTableModel(ASensor sensor) {
		this.sensor = sensor;
	}

	public int getRowCount() {
		return dataseries.getItemCount();
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return GlobalHandler.getLanguageHandler().getValue("time.from");
		} else if (columnIndex == 1) {
			return GlobalHandler.getLanguageHandler().getValue("time.to");
		} else if (columnIndex > 1) {
			// The header is HTML, so the sensor name and unit show on two centered lines.
			return "<html><center> " + sensor.getSensorName() + " <p> "
					+ sensor.getChartUnitString() + "</center></html>";
		}
		// Only reached for a negative column index.
		return "";
	}

	public Class getColumnClass(int columnIndex) {
		Class columnClass = null;
		if (columnIndex == 0) {
			columnClass = Long.class;
		} else if (columnIndex == 1) {
			columnClass = Long.class;
		} else if (columnIndex > 1) {
			columnClass = sensor.getValueClass();
		}
		return columnClass;
	}

	/**
	 * This setter fires no table event, so listeners are not told that the row count changed.
	 */
	public void setDataseries(TimeSeries dataseries) {
		this.dataseries = dataseries;
	}

	public void setZeitraeume(ArrayList<Period> zeitraeume) {
		this.zeitraeume = zeitraeume;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Period> getZeitraeume() {
		return zeitraeume;
	}

	public int getType() {
		return type;
	}

	public ASensor getSensor() {
		return sensor;
	}

	public TimeSeries getDataseries() {
		return dataseries;
	}
}
