/*
 * Sets up an empty panel with a border layout; any exception thrown during setup is logged as a
 * warning, so the constructor itself never fails.
 */
package de.veldafen.database;

import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * This class is the panel for the editdbconnection dialog
 *
 */
public class PanelEditDBConnection extends JPanel {
    
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Constructor
     *
     */
    public PanelEditDBConnection() {
        try {
            initComponents();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING,ex.toString(), ex);
        }
    }

    
    private void initComponents() throws Exception {
        this.setLayout(borderLayout1);
    }
    
}
