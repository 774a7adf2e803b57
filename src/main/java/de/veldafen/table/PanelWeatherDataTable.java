/*
 * Panel that builds the all-sensors table model for the given chart, wraps it in a WSJTable and
 * shows it in a scroll pane. The same class-based renderers as in the single-sensor panel format
 * the row numbers, times and values.
 */
package de.veldafen.table;

import de.veldafen.chart.AChart;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelWeatherDataTable extends JPanel{

    private BorderLayout layout = new BorderLayout();

    private JScrollPane scrollPane = new JScrollPane();
    private AllSensorsTableModell tableModel;
    private WSJTable table;

     /**
      * Construct the panel
      */
     public PanelWeatherDataTable(AChart chart) {
         super();
         tableModel = new AllSensorsTableModell(chart);
         table = new WSJTable(tableModel);

         try {
             init();
         }
         catch (Exception ex) {
             GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
         }
     }

     /**
      * Manual inits all elements
      *
      * @exception Exception
      */
     private void init() throws Exception {

         this.setLayout(layout);
         this.add(scrollPane, BorderLayout.CENTER);
         // Cell selection is off here, unlike the single-sensor panel, where it is on.
         table.setCellSelectionEnabled(false);
         table.getTableHeader().setPreferredSize(new Dimension(20, 60));
         // Lets the header-row events the model fires when sensors are selected or become
         // available recreate the columns.
         table.setAutoCreateColumnsFromModel(true);
         table.setDefaultRenderer(Long.class, new LongToDateRenderer());
         table.setDefaultRenderer(Double.class, new DoubleCellRenderer());
         table.setDefaultRenderer(Integer.class, new IntCellRenderer());
         scrollPane.getViewport().add(table, null);
     }

     public WSJTable getJTable1() {
        return table;
    }
}
