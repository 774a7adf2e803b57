/*
 * Renders time cells centered as a medium date with short time in the default locale, and null as
 * ---.
 */
package de.veldafen.table;

import java.text.DateFormat;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

public class LongToDateRenderer extends DefaultTableCellRenderer {
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                                   DateFormat.
                                                                   SHORT,
                                                                   Locale.getDefault());

    public LongToDateRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    public void setValue(Object value) {
        // DateFormat.format accepts a Number as milliseconds since the epoch, so the Long from the
        // table models needs no conversion.
        setText((value == null) ? "---" : dateFormat.format(value));
    }
}
