/*
 * Modal 600x400 dialog that places a PanelInitDB in its centre and an empty grid-bag panel at the
 * bottom. The panel is built with false as its first argument and gets both this dialog and the
 * start frame passed to the constructor. DialogStartCreateDB creates one instance while it is
 * being constructed and shows it from its edit-connection button.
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

public class DialogEditDBConnection extends JDialog {

    JPanel panel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();

    PanelInitDB panelInitDB1;

    /**
     * The PanelInitDB is created before the try block, so it exists even if the layout code below
     * throws; layout errors are only logged.
     */
    public DialogEditDBConnection(DialogStartCreateDB owner) {
        super(owner, GlobalHandler.getLanguageHandler().getValue("database.title"), true);
        panelInitDB1 = new PanelInitDB(false, this, owner);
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
     * panel1 has no children, so the south slot stays empty.
     */
    private void initComponents() throws Exception {
        panel1.setLayout(gridBagLayout1);
        this.getContentPane().setLayout(borderLayout1);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().add(panelInitDB1, BorderLayout.CENTER);
        getContentPane().add(panel1, BorderLayout.SOUTH);
        
    }
}
