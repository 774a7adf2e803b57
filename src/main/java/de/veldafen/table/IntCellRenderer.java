/*
 * Renders numeric cells centered as whole numbers, and null as ---.
 */
package de.veldafen.table;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class IntCellRenderer extends DefaultTableCellRenderer {
    private NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    public IntCellRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    public void setValue(Object value) {
        // intValue drops the fraction, so 3.9 shows as 3.
        setText((value == null) ? "---" : numberFormat.
                format(((Number) value).intValue()));
    }

}
