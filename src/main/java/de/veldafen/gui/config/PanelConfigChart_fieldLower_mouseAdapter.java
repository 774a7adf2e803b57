/*
 * Forwards each mouse click to fieldLower_mouseClicked of the PanelConfigChart passed to the
 * constructor; all other mouse events do nothing.
 */
package de.veldafen.gui.config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelConfigChart_fieldLower_mouseAdapter extends MouseAdapter {
	private PanelConfigChart adaptee;

	PanelConfigChart_fieldLower_mouseAdapter(PanelConfigChart adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.fieldLower_mouseClicked(e);
	}
}
