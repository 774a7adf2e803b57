/*
 * Renders numeric cells centered with one decimal place, and null as ---.
 */
package de.veldafen.table;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class DoubleCellRenderer extends DefaultTableCellRenderer {
    private DecimalFormat numberFormat = new DecimalFormat("0.0");

    public DoubleCellRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    public void setValue(Object value) {
        // Any Number is accepted; for example, 12.34 shows as 12.3.
        setText((value == null) ? "---" : numberFormat.
                format(((Number) value).doubleValue()));
    }

}
