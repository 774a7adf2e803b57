/*
 * Forwards mouse clicks on the About dialog's logging toggle to jToggleButton1_mouseClicked, which
 * decides by click count.
 */
package de.veldafen.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JDialogAbout_jToggleButton1_mouseAdapter extends MouseAdapter {

    private JDialogAbout dialog;

    JDialogAbout_jToggleButton1_mouseAdapter(JDialogAbout adaptee) {
        this.dialog = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        dialog.jToggleButton1_mouseClicked(e);
    }
}
