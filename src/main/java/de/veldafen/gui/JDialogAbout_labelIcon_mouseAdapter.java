/*
 * Forwards mouse clicks on the About dialog's image panel to labelIcon_mouseClicked, which checks
 * click count and modifier keys.
 */
package de.veldafen.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JDialogAbout_labelIcon_mouseAdapter extends MouseAdapter {

    private JDialogAbout dialog;

    JDialogAbout_labelIcon_mouseAdapter(JDialogAbout adaptee) {
        this.dialog = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        dialog.labelIcon_mouseClicked(e);
    }
}
