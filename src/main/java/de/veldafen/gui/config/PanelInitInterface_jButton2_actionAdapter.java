/*
 * Forwards each action event from the button it is registered on to the jButton2_actionPerformed
 * method of the PanelInitInterface given at construction.
 */
package de.veldafen.gui.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelInitInterface_jButton2_actionAdapter implements ActionListener
{
    private PanelInitInterface adaptee;
    
    PanelInitInterface_jButton2_actionAdapter( PanelInitInterface adaptee ) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jButton2_actionPerformed(e);
    }
}
