/*
 * Modal 600x400 dialog holding a PanelInitDB, built with true as its first argument, this dialog,
 * and the start frame that owns it. DialogStartCreateDB creates one instance at construction and
 * shows it after creating the database fails. It keeps a reference to that owning frame. Below the
 * panel sits an empty grid-bag panel.
 */
package de.veldafen.database;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DialogEditStartDBConnection extends JDialog {

    JPanel panel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();

    PanelInitDB panelInitDB1;

    /**
     * The owning start frame, which is also handed to PanelInitDB.
     */
    private DialogStartCreateDB startCreateDialog;

    /**
     * Layout errors are logged, not thrown, so the dialog is always returned even if only partly
     * built.
     */
    public DialogEditStartDBConnection(DialogStartCreateDB owner) {
        super(owner, GlobalHandler.getLanguageHandler().getValue("database.title"), true);
        startCreateDialog = owner;
        panelInitDB1 = new PanelInitDB(true, this, owner);
        try {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            initComponents();
            setMinimumSize(new Dimension(600, 400));
            setPreferredSize(new Dimension(600, 400));
            pack();
            GlobalMethods.centerFrame(this);
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     * panel1 has no children and only fills the south slot.
     */
    private void initComponents() throws Exception {
        panel1.setLayout(gridBagLayout1);
        this.getContentPane().setLayout(borderLayout1);
        getContentPane().add(panelInitDB1, BorderLayout.CENTER);
        getContentPane().add(panel1, BorderLayout.SOUTH);
    }
}
