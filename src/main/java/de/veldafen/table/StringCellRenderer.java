/*
 * Table cell renderer whose only change is centered horizontal alignment.
 */
package de.veldafen.table;

import javax.swing.table.DefaultTableCellRenderer;

public class StringCellRenderer extends DefaultTableCellRenderer {

    public StringCellRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }
}
