/*
 * Table cell renderer that only centers its content horizontally.
 */
package de.veldafen.table;

import javax.swing.table.DefaultTableCellRenderer;

public class HeaderRenderer extends DefaultTableCellRenderer {

    public HeaderRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }
}
