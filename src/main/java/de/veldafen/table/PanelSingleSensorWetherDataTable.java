/*
 * Panel holding a scrolling JTable for one sensor's data; the model is not fixed at construction
 * but is set later through setTableModel. Renderers are registered by column class, so any model
 * that is set gets its formatting through getColumnClass.
 */
package de.veldafen.table;

import de.veldafen.chart.SingleChart;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class PanelSingleSensorWetherDataTable extends JPanel {

    private BorderLayout layout = new BorderLayout();
    private JScrollPane scrollPane = new JScrollPane();
    private JTable table;

    public PanelSingleSensorWetherDataTable(SingleChart chart) {
        super();
        table = new JTable();
        try {
            init();
        } catch (Exception ex) {
            // Setup failures are only logged and do not stop construction.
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
        table.setCellSelectionEnabled(true);
        // The tall header leaves room for the two-line HTML column names the models return.
        table.getTableHeader().setPreferredSize(new Dimension(20, 60));
        table.setAutoCreateColumnsFromModel(true);
        table.setDefaultRenderer(Long.class, new LongToDateRenderer());
        table.setDefaultRenderer(Double.class, new DoubleCellRenderer());
        table.setDefaultRenderer(Integer.class, new IntCellRenderer());
        scrollPane.getViewport().add(table, null);
    }

    public void setTableModel(AbstractTableModel model){
        table.setModel(model);
        // The header-row event makes the table rebuild its columns and their names from the new
        // model.
        model.fireTableChanged(new TableModelEvent(model,TableModelEvent.HEADER_ROW));
    }

    public JTable getJTable1() {
        return table;
    }
}
