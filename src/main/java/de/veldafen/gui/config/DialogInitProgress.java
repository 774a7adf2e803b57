package de.veldafen.gui.config;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This dialog shows a timed progress bar while synchronizing.
 */

@SuppressWarnings("serial")
public class DialogInitProgress extends JDialog implements Runnable {

	JPanel panel1 = new JPanel();

	JProgressBar progress = new JProgressBar();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel jLabel1 = new JLabel();

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            -The owner of this dialog.
	 * @param title
	 *            -The title.
	 * @param modal
	 *            -Indicates whether this is a modal dialog.
	 */
	public DialogInitProgress(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			initComponents();
			pack();
			GlobalMethods.centerFrame(this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Initializes components.
	 * 
	 * @throws Exception
	 *             Thrown if the components can't initialized.
	 */
	private void initComponents() throws Exception {
		// There are 600 steps of about 1.015 s each, so the bar takes roughly 609 s, just over ten
		// minutes, to fill.
		progress.setMaximum(DeviceHandler.SYNC_TIME_SECONDS);
		panel1.setLayout(gridBagLayout1);
		// This replaces the DISPOSE_ON_CLOSE set in the constructor; the user cannot close the
		// dialog, and only run() disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);
		jLabel1.setText(GlobalHandler.getLanguageHandler().getValue(
				"configuration.syncprogress"));
		getContentPane().add(panel1);
		panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		panel1.add(progress, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 100, 0));
	}

	/**
	 * Advances the progress bar about once a second and disposes the dialog
	 * when it is full.
	 */
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setStringPainted(true);
			}
		});
		boolean running = true;
		int i = 0;
		while (running) {
			final int value = i;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progress.setValue(value);
				}
			});
			i++;

			try {
				// An interrupt is logged and the loop goes on, so the dialog never closes early.
				Thread.sleep(1015);
			} catch (InterruptedException ex) {
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
			}

			// The last value shown is 599, and the dialog is disposed right after.
			if (i >= DeviceHandler.SYNC_TIME_SECONDS) {
				running = false;
			}

		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DialogInitProgress.this.dispose();
			}
		});
	}

	/**
	 * Set visible -> start the runnable.
	 */
	@Override
	public void setVisible(boolean visible) {
		// The thread starts before super.setVisible, since showing a modal dialog blocks until
		// run() disposes it. Every call starts a new thread, including setVisible(false).
		Thread t = new Thread(this, "initprogress");
		t.start();
		super.setVisible(visible);
	}

}
