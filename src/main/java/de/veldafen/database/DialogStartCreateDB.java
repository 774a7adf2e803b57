/*
 * Start window that explains the database must be created and offers cancel, edit connection, and
 * create. Create connects to the start URL and issues CREATE DATABASE using the device handler's
 * database name. It then reconnects to the database URL and creates all measurement tables with
 * their indexes in one batch. On success the frame closes and a new thread runs
 * DatabaseUpdates.updateDatabase and then VeldaFen.initDataAndGrafic. On failure it shows an error
 * and opens the start connection editor. Both connection dialogs are built during field
 * initialisation and reused each time they are shown.
 */
package de.veldafen.database;

import de.veldafen.VeldaFen;
import de.veldafen.fields.GlobalMethods;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class DialogStartCreateDB extends JFrame {

	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextPane jTextPane1 = new JTextPane();

	JButton createnow = new JButton();

	JButton cancel = new JButton();

	JButton editcon = new JButton();

	/**
	 * Built once during field initialisation with this frame as owner; each later show reuses the
	 * same modal instance.
	 */
	DialogEditStartDBConnection dialogEditStartCon = new DialogEditStartDBConnection(this);

	DialogEditDBConnection dialogEditCon = new DialogEditDBConnection(this);
	JPanel buttonPanel = new JPanel();

	private VeldaFen veldaFen;

	/**
	 * Layout errors are logged rather than thrown, so the frame is always constructed.
	 */
	public DialogStartCreateDB(VeldaFen weahterProfessional) {
		super(GlobalHandler.getLanguageHandler().getValue("database.title"));
		this.veldaFen = weahterProfessional;
		try {
			initComponents();
			setMinimumSize(new Dimension(600, 400));
			setPreferredSize(new Dimension(600, 400));
			pack();
			GlobalMethods.centerFrame(this);
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void initComponents() throws Exception {
		panel1.setLayout(gridBagLayout1);
		jTextPane1.setBackground(UIManager.getColor("Label.background"));
		jTextPane1.setText(GlobalHandler.getLanguageHandler().getValue("database.startinit"));
		createnow.setText(GlobalHandler.getLanguageHandler().getValue("database.createnow"));
		createnow.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				createnow_actionPerformed(e);
			}
		});
		cancel.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.cancel"));
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel_actionPerformed(e);
			}
		});
		editcon.setText(GlobalHandler.getLanguageHandler().getValue("database.editconnection"));
		editcon.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				editcon_actionPerformed(e);
			}
		});
		// Closing the window ends the JVM, the same as the cancel button.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setResizable(false);
		// These sizes are replaced by the 600x400 that the constructor sets after initComponents
		// returns.
		this.setMinimumSize(new Dimension(500, 400));
		this.setPreferredSize(new Dimension(500, 300));

		// Added without a constraint, so the content pane's BorderLayout places panel1 in the
		// centre, with the buttons at the south.
		this.getContentPane().add(panel1);
		buttonPanel.add(cancel);
		buttonPanel.add(editcon);
		buttonPanel.add(createnow);
		panel1.add(jTextPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public void cancel_actionPerformed(ActionEvent e) {
		this.dispose();
		System.exit(0);
	}

	public void editcon_actionPerformed(ActionEvent e) {
		dialogEditCon.setVisible(true);
	}

	public void createnow_actionPerformed(ActionEvent e) {
		createDatabaseAndTables();
	}

	/**
	 * Runs on the event thread, so the wait cursor stays up and the window is blocked until both
	 * connections and the result dialog finish.
	 */
	public void createDatabaseAndTables() throws HeadlessException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (createDatabase()) {
			JOptionPane.showMessageDialog(getParent(), GlobalHandler.getLanguageHandler().getValue("database.createok"), GlobalHandler.getLanguageHandler().getValue("database.create"), JOptionPane.INFORMATION_MESSAGE);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.setVisible(false);
			this.dispose();
			
			// Runs off the event thread, so startup does not block the UI, and applies the schema
			// updates before the application loads its data.
			Runnable runner = new Runnable() {
	            
	            public void run() {
	    			DatabaseUpdates.updateDatabase();
	    			getVeldaFen().initDataAndGrafic();
	            }
	        };
	        Thread t = new Thread(runner, "start veldafen");
	        t.start();
		} else {
			JOptionPane.showMessageDialog(getParent(), GlobalHandler.getLanguageHandler().getValue("database.createnotok"), GlobalHandler.getLanguageHandler().getValue("database.create"), JOptionPane.ERROR_MESSAGE);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// The editor is modal, so this call blocks until the user closes it; creating again is
			// left to the user.
			dialogEditStartCon.setVisible(true);
		}
	}

    /**
     * Returns true exactly when the second connection, to the new database, opens. An error in the
     * first phase, such as the database already existing, is shown but does not stop the second
     * phase.
     */
    public boolean createDatabase() {
        Connection con = null;
        Statement stmt = null;
        String url;
        String user;
        String password;
        boolean createDB = false;
        url = GlobalHandler.getConnectionHandler().getStartDbURL();
        user = GlobalHandler.getConnectionHandler().getUser();
        password = GlobalHandler.getConnectionHandler().getPassword();
        try {
            // Loads the PostgreSQL JDBC driver; if it is missing, false is returned without any
            // connection attempt.
            Class.forName("org.postgresql.Driver");
        } catch(ClassNotFoundException cnfe) {
            GlobalHandler.getLogger().log(Level.WARNING, cnfe.toString(), cnfe);
            return createDB;
        }
        try {
            con = DriverManager.getConnection(url, user, password);
            stmt = con.createStatement();
            // execute returns false for a statement that yields no result set, so createDB is
            // false here even when the CREATE succeeds; the value returned is set by the second
            // block.
            createDB =  stmt.execute("create database " + GlobalHandler.getDeviceHandler().getDatabaseName());
        } catch(SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            JOptionPane.showMessageDialog(getParent(), ex.getLocalizedMessage(), GlobalHandler.getLanguageHandler().getValue("database.create"), JOptionPane.ERROR_MESSAGE);
            createDB = false;
        } finally {
            if(con != null) {
                try {
                    stmt = null;
                    con.close();
                    con = null;
                } catch(SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
            }
        }

        try{
            url = GlobalHandler.getConnectionHandler().getUrl();
            con = DriverManager.getConnection(url, user, password);
            // The result of createTables is replaced on the next line, so table creation errors
            // are only logged inside createTables.
            createDB = createTables(con);
            createDB = true;
        }catch(SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            JOptionPane.showMessageDialog(getParent(), ex.getLocalizedMessage(), GlobalHandler.getLanguageHandler().getValue("database.create"), JOptionPane.ERROR_MESSAGE);
            createDB = false;
        } finally {
            if(con != null) {
                try {
                    con.close();
                    con = null;
                } catch(SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
            }
        }
        return createDB;
    }

	/**
	 * Queues 26 tables, each with a savetime primary key and a separate savetime index, and runs
	 * them as one batch. Nine are named sensor tables, sixteen come from the loop, and the last is
	 * weatherwilli. winddirection.fluctuation is created as int, which the version 13 and 14
	 * updates convert to float4.
	 */
	private boolean createTables(Connection con) {
		try {
			Statement stmt = con.createStatement();
			stmt.addBatch("create table outside_temp (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_outside_temp ON outside_temp (savetime);");
			stmt.addBatch("create table outside_hum (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_outside_hum ON outside_hum (savetime);");
			stmt.addBatch("create table windforce (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_windforce ON windforce (savetime);");
			stmt.addBatch("create table rainfall (savetime timestamp (0) with time zone, raincounter int, counteramount int, israining bool, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_rainfall ON rainfall (savetime);");
			stmt.addBatch("create table winddirection(savetime timestamp (0) with time zone, degree int, fluctuation int, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_winddirection ON winddirection (savetime);");
			stmt.addBatch("create table sunshine(savetime timestamp (0) with time zone, suncounter int, counteramount int, isshining bool, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_sunshine ON sunshine (savetime);");
			stmt.addBatch("create table inside_temp (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_inside_temp ON inside_temp (savetime);");
			stmt.addBatch("create table inside_hum (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_inside_hum ON inside_hum (savetime);");
			stmt.addBatch("create table airpressure (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
			stmt.addBatch("CREATE INDEX index_savetime_airpressure ON airpressure (savetime);");
			// With i from 1 to 8 this creates temp1 to temp8 and hum1 to hum8; for i = 3 the index
			// statement reads "CREATE INDEX index_savetime_temp3 ON temp3 (savetime);".
			for (int i = 1; i <= 8; i++) {
				stmt.addBatch("create table temp" + String.valueOf(i) + " (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
				stmt.addBatch("CREATE INDEX index_savetime_temp" + String.valueOf(i) + " ON temp" + String.valueOf(i) + " (savetime);");
				stmt.addBatch("create table hum" + String.valueOf(i) + " (savetime timestamp (0) with time zone, weatherdata float4, newflag bool, PRIMARY KEY(savetime))");
				stmt.addBatch("CREATE INDEX index_savetime_hum" + String.valueOf(i) + " ON hum" + String.valueOf(i) + " (savetime);");
			}
            stmt.addBatch("create table weatherwilli (savetime timestamp (0) with time zone, willistatus int, PRIMARY KEY(savetime))");
            stmt.addBatch("CREATE INDEX index_savetime_weatherwilli ON weatherwilli (savetime);");
			// A failing statement makes executeBatch throw a BatchUpdateException, which the
			// SQLException catch turns into false.
			stmt.executeBatch();
			return true;
		} catch (SQLException ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			return false;
		}
	}

	/**
	 * Called from the startup Runnable after this frame has been disposed, to start data loading
	 * on the main application object.
	 */
	public VeldaFen getVeldaFen() {
		return veldaFen;
	}
}
