/*
 * Runs backup, restore and maintenance of the database from a dialog and echoes progress text into
 * a read-only text area. Backup and restore start the pg_dump and pg_restore programs from a
 * database/bin folder relative to the working directory, with connection settings read when the
 * dialog is created, and read the tools' stderr on a background thread. Maintenance runs VACUUM
 * and REINDEX over JDBC on the calling thread. The OK button starts disabled and the close button
 * does nothing until an operation ends or fails; then both are released and the cursor is reset.
 */
package de.veldafen.database;

import de.veldafen.fields.Data;
import de.veldafen.fields.GlobalMethods;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>This class is the GUI for the database maintenance.</p>
 * <p>Methods for backup, restore and maintenance.</p>
 */
@SuppressWarnings("serial")
public class DatabaseService extends JDialog {

	private JButton okButton = new JButton();
	private JTextArea textArea = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane(textArea);
	private JPanel buttonPanel = new JPanel();
	/**
	 * Result of the last maintenance run; backup and restore never set it.
	 */
	private boolean success = false;
	private JProgressBar progressBar= new JProgressBar();
	private GridBagLayout layout = new GridBagLayout();
	

	/**
	 * Read once when the dialog is created; later changes in the handlers do not reach this
	 * instance.
	 */
	private String databaseName = GlobalHandler.getDeviceHandler().getDatabaseName();
	private String user = GlobalHandler.getConnectionHandler().getUser();
	private String port = GlobalHandler.getConnectionHandler().getPort();
	private String ip = GlobalHandler.getConnectionHandler().getIp();
	private String password = GlobalHandler.getConnectionHandler().getPassword();


	/**
	 * Exceptions from building the GUI are printed, and the dialog is still constructed.
	 */
	public DatabaseService(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			this.initGui();
			this.setSize(600,400);
			GlobalMethods.centerFrame(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGui() throws Exception {
		this.okButton.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.ok"));
		this.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				buttonOK_actionPerformed(e);
			}
		});
		
		// Indeterminate because the tools report no percentage; the bar stays hidden until an
		// operation starts.
		this.progressBar.setIndeterminate(true);
		this.progressBar.setStringPainted(true);
		this.progressBar.setVisible(false);
		this.okButton.setEnabled(false);
		
		this.textArea.setEditable(false);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.buttonPanel.setLayout(layout);
		this.getContentPane().add(this.scrollPane,BorderLayout.CENTER);
		this.getContentPane().add(this.buttonPanel,BorderLayout.SOUTH);
		// The OK button spans columns 0 and 1 and the progress bar sits in column 1 anchored east,
		// so both share one row.
		this.buttonPanel.add(this.okButton,new GridBagConstraints(0,0,2,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
		this.buttonPanel.add(progressBar,new GridBagConstraints(1,0,1,1,0,0,
				GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
	}

	/**
	 * Posts the append to the event queue, so the worker threads below can call it; lines appear
	 * in call order.
	 */
	public void appendText(final String line) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				textArea.append(line + "\n");
				textArea.repaint();

			}
		});
	}
	
	public void setButtonEnabled(boolean enabled) {
		this.okButton.setEnabled(enabled);
	}

	public void buttonOK_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * The title is set only when showing; hiding keeps the old string.
	 */
	public void setProgressVisible(String title, boolean visible) {
		
		if(visible) progressBar.setString(title);
		this.progressBar.setVisible(visible);
	}

	/**
	 * Asks for a target file, starts pg_dump and returns at once; the outcome is reported later
	 * from a worker thread. Cancelling the chooser reports failure and disposes the dialog.
	 */
	public void backupDatabase() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File("wsdata.backup"));
		int result = fileChooser.showSaveDialog(this);
		if(result == JFileChooser.APPROVE_OPTION) {

			//get the path from the file chooser dialog
			final String path = fileChooser.getSelectedFile().getPath();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.appendText(this.getTitle() + "...");
			try {
				
				// -Fc writes pg_dump's custom format, -a dumps data only, -f writes to the chosen
				// file and -v sends progress to stderr, which is echoed below.
				final java.lang.ProcessBuilder pb = new ProcessBuilder("database" + File.separator + "bin" + File.separator + "pg_dump",
						"-U" + user, "-h" + ip, "-p" + port, "-v", "-f" + path, "-Fc", "-a", databaseName);
				Map<String, String> env = pb.environment();
				// PGPASSWORD lets the tool connect without a password prompt; when the password is
				// null the child keeps the inherited environment.
				if (password != null) {
					env.put("PGPASSWORD", password);
				}
				final java.lang.Process process = pb.start();
				Runnable cmdOutput = new Runnable() {
					public void run() {
						// Only stderr is read, until it ends; the dump itself goes to the file.
						InputStream is = process.getErrorStream();
						InputStreamReader isr = new InputStreamReader(is);
						BufferedReader br = new BufferedReader(isr);
						String line;
						setProgressVisible(getTitle() + "...", true);
						boolean firstLine = true;
						try {

							while((line = br.readLine()) != null) {
								appendText(line);
								if(firstLine) {
									appendText("working...");
									firstLine = false;
								}
							}
							setProgressVisible(null, false);
							// Waits for the exit code, as stderr may close before the process ends.
							// Exit code 0 is treated as success; any other value is reported as
							// failure.
							if(process.waitFor() == 0) {
								JOptionPane.showMessageDialog(getParent(),
										GlobalHandler.getLanguageHandler().getValue("database.backupsuccessful"),
										GlobalHandler.getLanguageHandler().getValue("database.backup"), 
										JOptionPane.INFORMATION_MESSAGE);
							}
							else {
								JOptionPane.showMessageDialog(getParent(),
										GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
										GlobalHandler.getLanguageHandler().getValue("database.backup"), 
										JOptionPane.ERROR_MESSAGE);
							}

							// Re-enabling happens on the event thread once the tool has finished.
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									setButtonEnabled(true);
									setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
									setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
							});
						} catch (IOException | InterruptedException ex) {
							ex.printStackTrace();
						}
					}};
					Thread output = new Thread(cmdOutput,"database service output");
					output.start();
			}
			catch (java.io.IOException ex) {
				// Reached when the process cannot be started, for example when the tool is not
				// found; the dialog is released at once.
				GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
				JOptionPane.showMessageDialog(this,ex.getLocalizedMessage(),
						GlobalHandler.getLanguageHandler().getValue("database.backup"), 
						JOptionPane.ERROR_MESSAGE);
				this.setButtonEnabled(true);
				this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else {
			JOptionPane.showMessageDialog(getParent(),
					GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
					GlobalHandler.getLanguageHandler().getValue("database.backup"), 
					JOptionPane.ERROR_MESSAGE);
			this.setButtonEnabled(true);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dispose();
		}

	}

	/**
	 * Works like backupDatabase, but first empties every sensor table over JDBC and then runs
	 * pg_restore on the chosen file.
	 */
	public void restoreDatabase() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File("wsdata.backup"));
		int result = fileChooser.showOpenDialog(this);
		if(result == JFileChooser.APPROVE_OPTION) {
			final String path = fileChooser.getSelectedFile().getPath();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.appendText(this.getTitle() + "...");

			try {
				
				/*
				 * First, delete all data of the current database.
				 */
				Connection con = GlobalHandler.getConnectionHandler().getConnection();
				// Deleting all rows first means the data-only restore fills empty tables. A
				// SQLException is logged and the restore still goes ahead; the connection is
				// closed in both cases.
				try{
					Statement stmt = con.createStatement();
					String query;
					for(int i=0;i<Data.getAllSensors().length;i++) {
						//delete
						query = "delete from " + Data.getAllSensors()[i].getTableName() + ";";
						stmt.execute(query);
						appendText(query + " - " + stmt.getUpdateCount() + " records");
					}
				}
				catch (SQLException ex) {
					GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
				}
				GlobalHandler.getConnectionHandler().closeConnection(con);

				/*
				 * Running restore on database
				 */
				java.lang.ProcessBuilder pb = new ProcessBuilder("database" + File.separator + "bin" + File.separator + "pg_restore",
						"-U" + user, "-h" + ip, "-p" + port, "-d" + databaseName, "-v","-a", path);
				// pg_restore gets -d for the target database and -a so only data is loaded; the
				// password is passed as in backupDatabase.
				Map<String, String> env = pb.environment();
				if (password != null) {
					env.put("PGPASSWORD", password);
				}
				final java.lang.Process process = pb.start();
				Runnable getOutput = new Runnable() {
					public void run() {

						InputStream is = process.getErrorStream();
						InputStreamReader isr = new InputStreamReader(is);
						BufferedReader br = new BufferedReader(isr);
						String line;
						try {

							setProgressVisible(getTitle() + "...", true);
							while((line = br.readLine()) != null) {
								appendText(line);
								// Each output line containing pass, in any letter case, is
								// followed by a working... note.
								if(line.toLowerCase().contains("pass"))
									appendText("working...");
							}
							setProgressVisible(null, false);
							if(process.waitFor() == 0) {
								JOptionPane.showMessageDialog(getParent(),
										GlobalHandler.getLanguageHandler().getValue("database.restoresuccessful"),
										GlobalHandler.getLanguageHandler().getValue("database.restore"), 
										JOptionPane.INFORMATION_MESSAGE);
							}
							else {
								JOptionPane.showMessageDialog(getParent(),
										GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
										GlobalHandler.getLanguageHandler().getValue("database.restore"), 
										JOptionPane.ERROR_MESSAGE);
							}
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									setButtonEnabled(true);
									setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
									setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
							});
						} catch (IOException | InterruptedException ex) {
							ex.printStackTrace();
						}
						/*
						 * refresh data
						 */
						
						GlobalHandler.getDataPeriod().refreshData();
						// Runs once the tool has ended, even when reading its output failed, and
						// re-applies the saved start and the selected period; this happens on the
						// worker thread.
						GlobalHandler.getDataPeriod().setDataPeriod(GlobalHandler.getDataPeriod().getDataSavedFrom(),
								GlobalHandler.getDataPeriod().getSelectedPeriod());
					}};
					Thread output = new Thread(getOutput, "database service output");
					output.start();
			}
			catch (java.io.IOException ex) {
				GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
				JOptionPane.showMessageDialog(this,ex.getLocalizedMessage(),
						GlobalHandler.getLanguageHandler().getValue("database.restore"), 
						JOptionPane.ERROR_MESSAGE);
				this.setButtonEnabled(true);
				this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else {
			JOptionPane.showMessageDialog(getParent(),
					GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
					GlobalHandler.getLanguageHandler().getValue("database.restore"), 
					JOptionPane.ERROR_MESSAGE);
			this.setButtonEnabled(true);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dispose();
		}

	}

	/**
	 * Runs both statements on the calling thread, so this call blocks until VACUUM and REINDEX
	 * have finished.
	 */
	public void maintenanceDatabase() {

		String sqlVacuum = "VACUUM FULL VERBOSE ANALYZE;";
		String sqlReindex = "REINDEX DATABASE " + this.databaseName + ";";
		Connection con = null;
		SQLWarning sqlWarning;
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.appendText(this.getTitle() + "...");
			con = GlobalHandler.getConnectionHandler().getConnection();
			Statement stmt = con.createStatement();
			this.setProgressVisible(this.getTitle() + "...", true);
			stmt.execute(sqlVacuum);
			// JDBC clears a statement's warnings when it runs again, so the warnings, which carry
			// the VERBOSE output, are read after each statement.
			sqlWarning = stmt.getWarnings();
			this.appendWarnings(sqlWarning);
			stmt.execute(sqlReindex);
			sqlWarning = stmt.getWarnings();
			this.appendWarnings(sqlWarning);
			this.setProgressVisible(null, false);
			this.success = true;

		} catch (SQLException ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
			JOptionPane.showMessageDialog(this,ex.getLocalizedMessage(),
					GlobalHandler.getLanguageHandler().getValue("database.maintain"), 
					JOptionPane.ERROR_MESSAGE);
			this.appendText(ex.toString());
			this.setButtonEnabled(true);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.success = false;
		}
		finally {
			GlobalHandler.getConnectionHandler().closeConnection(con);
		}
		// Both paths end here: OK and closing are released before the result message is shown.
		this.setButtonEnabled(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		if(this.success) {
			JOptionPane.showMessageDialog(getParent(),
					GlobalHandler.getLanguageHandler().getValue("database.maintenancesuccessful"),
					GlobalHandler.getLanguageHandler().getValue("database.maintain"), 
					JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			JOptionPane.showMessageDialog(getParent(),
					GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
					GlobalHandler.getLanguageHandler().getValue("database.maintain"), 
					JOptionPane.ERROR_MESSAGE);
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Appends the warning chain from first to last, stopping at the end of the chain or at the
	 * first warning without a message. Example: with messages A, B, none, D, only A and B are
	 * appended.
	 */
	private void appendWarnings(SQLWarning sqlWarning) {

		// no warnings reported
		if(sqlWarning == null) {
			return;
		}
		boolean more = false;
		String s = sqlWarning.getLocalizedMessage();
		if(s != null) {
			more = true;
			this.appendText(s);
		}
		while(more) {
			sqlWarning = sqlWarning.getNextWarning();
			if(sqlWarning == null) {
				more = false;
				break;
			}
			s = sqlWarning.getMessage();
			if(s == null) {
				more = false;
				break;
			}
			this.appendText(s);
		}
	}
	
}
