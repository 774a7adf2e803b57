package de.veldafen.chart;

import de.veldafen.sensors.ASensor;

/**
 * the table model for the sun table
 */
public class SunTableModel extends AbstractCounterTableModel {

    /**
     * Create the table model for the sun sensor.
     *
     * @param sensor the sensor to check
     */
    public SunTableModel(ASensor sensor) {
        super(sensor);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            // Row i of zeitraeume must match data item i of the series.
            return getZeitraeume().get(rowIndex).getFrom().getTime();
        } else if (columnIndex == 1) {
            return getZeitraeume().get(rowIndex).getTo().getTime();

        } else if (columnIndex > 1) {
            // NaN is returned as null, so the cell shows empty. Every column after 1 shows the
            // same value.
            if (Double.isNaN(getDataseries().getDataItem(rowIndex).getValue().doubleValue())) {
                return null;
            } else {
                return getDataseries().getDataItem(rowIndex).getValue();
            }
        }

        // Reached only for a negative column index.
        return null;
    }
}
