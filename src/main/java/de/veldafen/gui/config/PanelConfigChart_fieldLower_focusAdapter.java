/*
 * Forwards each focus-gained event to fieldLower_focusGained of the PanelConfigChart passed to the
 * constructor; focus-lost events are ignored.
 */
package de.veldafen.gui.config;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PanelConfigChart_fieldLower_focusAdapter extends FocusAdapter {
	private PanelConfigChart adaptee;

	PanelConfigChart_fieldLower_focusAdapter(PanelConfigChart adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.fieldLower_focusGained(e);
	}
}
