/*
 * Table model for a wind direction sensor that adds a fluctuation column. Column 3 gets its header
 * and values here, columns 0 to 2 go to the superclass, and higher indices get an empty header and
 * null.
 */
package de.veldafen.table;

import de.veldafen.chart.AChart;
import de.veldafen.chart.axis.WindDirectionJDBCXYDataset;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.WindDirectionSensor;

/**
 * Das TableModel fuer den Windrichtungssensor.
 * 
 */
@SuppressWarnings("serial")
public class WindDirectionTableModel extends SingleSensorsTableModell {

   /**
    * Kept as its concrete type so column 3 reaches the sensor's unit and its fluctuation dataset.
    */
   private WindDirectionSensor windDirectionSensor;

   /**
    * Erzeugt das WindrichtungstableModel.
    * 
    * @param chart
    *           das Windrichtungsdiagramm.
    * @param sensor
    *           der Windrichtungssensor.
    */
   public WindDirectionTableModel(AChart chart, WindDirectionSensor sensor) {
      super(chart, sensor);
      windDirectionSensor = sensor;
   }

   @Override
   public int getColumnCount() {
      return 4;
   }

   @Override
   public String getColumnName(int columnIndex) {
      if (columnIndex >= 4) {
         return "";
      } else if (columnIndex >= 3) {
         // The HTML puts the translated title and the unit on two centered header lines.
         return "<html><center> "
               + GlobalHandler.getLanguageHandler().getValue("table.fluctuation") + " <p> "
               + getUnitString(windDirectionSensor) + "</center></html>";
      } else {
         return super.getColumnName(columnIndex);
      }
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (columnIndex >= 4) {
         return null;
      } else if (columnIndex == 3) {
         // Series 0 is read at the table's row index; a dataset of another type makes the cast
         // throw ClassCastException.
         return ((WindDirectionJDBCXYDataset) windDirectionSensor.getXyDataset(null, null))
               .getFluctuation(0, rowIndex);
      } else {
         return super.getValueAt(rowIndex, columnIndex);
      }
   }

}
