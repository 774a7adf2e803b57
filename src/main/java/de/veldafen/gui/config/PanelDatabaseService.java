/*
 * Offers backup, restore and maintenance buttons, the first two in a titled backup sub-panel and
 * the third in a maintenance sub-panel. Each button builds a fresh DatabaseService window owned by
 * the DialogConfiguration given to the constructor and shows it. It then runs the matching
 * operation on a new background thread, so the event thread returns immediately. Restore first
 * asks for confirmation over that window and disposes the window if the answer is not yes.
 */
package de.veldafen.gui.config;

import de.veldafen.database.DatabaseService;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelDatabaseService
    extends JPanel
{
    private GridBagLayout gridLayout = new GridBagLayout();
    private JPanel backupPanel = new JPanel();
    private JPanel maintenancePanel = new JPanel();
    private JPanel spacerPanel = new JPanel();
    private JButton backupButton = new JButton();
    private JButton restoreButton = new JButton();
    private GridBagLayout backupLayout = new GridBagLayout();
    private JButton maintenanceButton = new JButton();
    private GridBagLayout maintenanceLayout = new GridBagLayout();
    /**
     * Passed as the parent to every DatabaseService this panel creates.
     */
    private DialogConfiguration owner;

    public PanelDatabaseService(DialogConfiguration owner)
    {
	this.owner = owner;

	try
	{
	    initComponents();
	}
	catch (Exception ex)
	{
	    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	}
    }

    private void initComponents()
	throws Exception
    {
	this.setLayout(gridLayout);
	this.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler()
	    .getValue("database.service")));

	backupPanel.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler()
	    .getValue("database.backup")));
	backupPanel.setLayout(backupLayout);

	maintenancePanel.setBorder(MyElements.createMyTitleBorder(GlobalHandler
	    .getLanguageHandler().getValue("database.maintain")));
	maintenancePanel.setLayout(maintenanceLayout);

	// backupButton
	backupButton.setText(GlobalHandler.getLanguageHandler().getValue("database.buttonbackup"));
	backupButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonBackup_actionPerformed(e);
	    }
	});

	// restoreButton
	restoreButton.setText(GlobalHandler.getLanguageHandler().getValue("database.buttonrestore"));
	restoreButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonRestore_actionPerformed(e);
	    }
	});

	// maintenanceButton
	maintenanceButton.setText(GlobalHandler.getLanguageHandler().getValue(
	    "database.buttonmaintenance"));
	maintenanceButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonMaintenance_actionPerformed(e);
	    }
	});

	// Backup panel in row 0 and maintenance panel in row 1 share the extra space through weights
	// 1.0. The spacer in row 2 has weights 0 and takes no extra space.
	this.add(spacerPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	    GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	this.add(maintenancePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	this.add(backupPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
	    GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

	// The 50-pixel left and right insets keep the horizontally filled buttons narrower than their
	// sub-panel.
	backupPanel.add(backupButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 50, 10, 50), 0, 0));
	backupPanel.add(restoreButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 50, 10, 50), 0, 0));

	maintenancePanel.add(maintenanceButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 50, 10, 50), 0, 0));
    }

    /**
     * Each click builds a new window and thread, so a second click starts a second, independent
     * backup.
     */
    public void buttonBackup_actionPerformed(ActionEvent e)
    {
	final DatabaseService dbbackup = new DatabaseService(owner, GlobalHandler
	    .getLanguageHandler().getValue("database.backup"), false);
	dbbackup.setVisible(true);

	// dbbackup is final so the anonymous Runnable can use it.
	Runnable runner = new Runnable()
	{
	    public void run()
	    {
		dbbackup.backupDatabase();
	    }
	};

	// The backup runs outside the event dispatch thread, so the window stays responsive while it
	// works.
	Thread backup = new Thread(runner);
	backup.start();
    }

    public void buttonRestore_actionPerformed(ActionEvent e)
    {
	final DatabaseService dbrestore = new DatabaseService(owner, GlobalHandler
	    .getLanguageHandler().getValue("database.restore"), false);
	dbrestore.setVisible(true);
	// The confirmation is parented to the already visible restore window so it appears on top of
	// it.
	int result = JOptionPane.showConfirmDialog(dbrestore, GlobalHandler.getLanguageHandler()
	    .getValue("database.restorwarning"), GlobalHandler.getLanguageHandler().getValue(
	    "database.restore"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

	// Any answer other than yes, including closing the dialog, disposes the window without
	// restoring.
	if (result == JOptionPane.YES_OPTION)
	{
	    Runnable runner = new Runnable()
	    {
		public void run()
		{
		    dbrestore.restoreDatabase();
		}
	    };

	    Thread restore = new Thread(runner);
	    restore.start();

	}
	else
	{
	    dbrestore.dispose();
	}
    }

    /**
     * Same pattern as the backup handler: a new window, shown first, then the maintenance work on
     * its own thread.
     */
    public void buttonMaintenance_actionPerformed(ActionEvent e)
    {
	final DatabaseService dbmaintenance = new DatabaseService(owner, GlobalHandler
	    .getLanguageHandler().getValue("database.maintain"), false);
	dbmaintenance.setVisible(true);

	Runnable runner = new Runnable()
	{
	    public void run()
	    {
		dbmaintenance.maintenanceDatabase();
	    }
	};

	Thread maintenance = new Thread(runner);
	maintenance.start();
    }
}
