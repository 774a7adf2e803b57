/*
 * JTable subclass whose constructors each pass their arguments straight to the matching JTable
 * constructor, adding no behavior of its own; PanelWeatherDataTable uses the model-only
 * constructor.
 */
package de.veldafen.table;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable settings such as renderers or the selection mode are applied by the panel that creates
 * the table.
 */
public class WSJTable extends JTable {

    public WSJTable() {
        super();
    }

    public WSJTable(TableModel dm) {
        super(dm);
    }

    public WSJTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    public WSJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public WSJTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public WSJTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public WSJTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
}
