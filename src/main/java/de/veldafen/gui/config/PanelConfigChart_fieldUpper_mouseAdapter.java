/*
 * Forwards each mouse click to fieldUpper_mouseClicked of the PanelConfigChart passed to the
 * constructor; all other mouse events do nothing.
 */
package de.veldafen.gui.config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelConfigChart_fieldUpper_mouseAdapter extends MouseAdapter {
	private PanelConfigChart adaptee;

	PanelConfigChart_fieldUpper_mouseAdapter(PanelConfigChart adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.fieldUpper_mouseClicked(e);
	}
}
