/*
 * Table model for rain counter periods. Columns 0 and 1 give a period's start and end in epoch
 * milliseconds, moved back by an offset that depends on the type. Columns 2 and up give the series
 * value for the row, or null when that value is NaN.
 */
package de.veldafen.chart;

import de.veldafen.gui.minmax.IDoCalculateTask;
import de.veldafen.gui.minmax.Period;
import de.veldafen.sensors.ASensor;

public class RainTableModel extends AbstractCounterTableModel {

    /**
     * Holds the row's period only while a single call runs, and each call overwrites it.
     */
    private Period period;

    public RainTableModel(ASensor sensor) {
        super(sensor);

    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            period = getZeitraeume().get(rowIndex);
            if (getType() == IDoCalculateTask.DAY) {
                // For DAY, 1800000 ms is 30 minutes, so a period starting at 10:30 is shown as
                // starting at 10:00.
                return period.getFrom().getTime() - 1800000;
            } else if (getType() == IDoCalculateTask.MONTH) {
                return period.getFrom().getTime() - 59400000;
            } else {
                return period.getFrom().getTime();
            }
        } else if (columnIndex == 1) {
            period = getZeitraeume().get(rowIndex);
            if (getType() == IDoCalculateTask.DAY) {
                // Uses the same shift as the start, plus one more minute (60000 ms), so a DAY row
                // ending at 11:30 shows 10:59.
                return period.getTo().getTime() - 1800000 - 60000;
            } else if (getType() == IDoCalculateTask.MONTH) {
                return period.getTo().getTime() - 59400000 - 60000;
            } else {
                return period.getTo().getTime() - 60000;
            }
        } else if (columnIndex > 1) {
            // The row index is used as the data item index, so the series needs at least as many
            // items as there are periods.
            if (Double.isNaN(getDataseries().getDataItem(rowIndex).getValue().doubleValue())) {
                return null;
            } else {
                return getDataseries().getDataItem(rowIndex).getValue();
            }
        }
        return null;
    }
}
