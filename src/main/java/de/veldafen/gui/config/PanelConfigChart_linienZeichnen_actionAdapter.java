/*
 * Forwards every action event unchanged to linienZeichnen_actionPerformed of the PanelConfigChart
 * passed to the constructor, adding no logic of its own.
 */
package de.veldafen.gui.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelConfigChart_linienZeichnen_actionAdapter implements
		ActionListener {
	private PanelConfigChart adaptee;

	PanelConfigChart_linienZeichnen_actionAdapter(PanelConfigChart adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.linienZeichnen_actionPerformed(e);
	}
}
