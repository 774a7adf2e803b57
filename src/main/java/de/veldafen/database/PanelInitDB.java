/*
 * Shows the current database connection settings, lets the user edit and test them, and then moves
 * on to the next startup step. The user, password and address come from the shared connection
 * handler. They are shown read-only until the matching change button enables them. On test, the
 * edited values are written back into that handler, and a PostgreSQL JDBC connection is opened
 * with them and closed again. The withStartDB flag, fixed at construction, decides which database
 * row is shown, which URL is tested, and what a successful test leads to: creating the database
 * and tables, or starting the application on a background thread.
 */
package de.veldafen.database;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class creates a panel for choose the database connection values
 *
 */
public class PanelInitDB extends JPanel {

    /**
     * identifier for localhost
     */
    public static final int LOCALHOST = 0;
    /**
     * identifier for is ip address
     */
    public static final int IPADDRESS = 1;
    /**
     * identifier for is comuter name (DNS)
     */
    public static final int COMPUTERNAME = 2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel labelUser = new JLabel();
    JTextField fieldUser = new JTextField();
    JLabel labalPassword = new JLabel();
    JPasswordField fieldPassword = new JPasswordField();
    JLabel labelDB = new JLabel();
    JTextField fieldDB = new JTextField();
    JButton buttonUser = new JButton();
    JButton buttonPassword = new JButton();
    JButton buttonDB = new JButton();
    JButton buttonTest = new JButton();
    JTextField fieldIP = new JTextField();
    JLabel labelIP = new JLabel();
    JButton buttonIP = new JButton();
    JLabel text = new JLabel();
    JLabel databaseLabel = new JLabel();
    JLabel databaseName = new JLabel();
    /**
     * True selects start-database mode: the editable start database row is shown, the start
     * database URL is tested, and success leads to database creation. False shows the read-only
     * database name, tests the normal URL, and success starts the application.
     */
    private boolean withStartDB;
    /**
     * Created once with the panel and reused on every press of the address button.
     */
    DialogDBIP dbip = new DialogDBIP();
    JPanel jPanel1 = new JPanel();
    JButton buttonCancel = new JButton();
    private JDialog ownerDialog;
    private DialogStartCreateDB startDialog;
    
    /**
     * Constructor
     *
     * @param withStartDB true is dialog start database is available
     * false if start database isn't available
     * @param owner the edit dbconnection dialog
     * @param dialogStart the start/create database dialog
     */
    public PanelInitDB(boolean withStartDB, JDialog owner, DialogStartCreateDB dialogStart) {
        // These assignments must come before initComponents, which reads withStartDB to choose the
        // visible rows.
        this.withStartDB = withStartDB;
        this.ownerDialog = owner;
        this.startDialog = dialogStart;
        try {
            // A failure here is only logged, so the panel can end up partly built.
            initComponents();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING,ex.toString(), ex);
        }
    }
    
    private void initComponents() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(MyElements.createMyTitleBorder(""));
        text.setText(GlobalHandler.getLanguageHandler().getValue("database.textchange"));
        labelUser.setText(GlobalHandler.getLanguageHandler().getValue("database.userdb"));
        fieldUser.setText(GlobalHandler.getConnectionHandler().getUser());
        // Disabled fields show the stored values read-only; a change button must enable them
        // before the user can edit.
        fieldUser.setEnabled(false);
        
        labalPassword.setText(GlobalHandler.getLanguageHandler().getValue("database.passworddb"));
        fieldPassword.setText(GlobalHandler.getConnectionHandler().getPassword());
        fieldPassword.setEnabled(false);
        
        // Only one of the two database rows is made visible: the editable start database row in
        // start mode, or the database name labels otherwise.
        if (withStartDB) {
            labelDB.setText(GlobalHandler.getLanguageHandler().getValue("database.startdb"));
            fieldDB.setText(GlobalHandler.getConnectionHandler().getStartDb());
            fieldDB.setEnabled(false);
            buttonDB.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
            buttonDB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    buttonDB_actionPerformed(e);
                }
            });
            databaseLabel.setVisible(false);
            databaseName.setVisible(false);
        } else {
            databaseLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.dbname"));
            databaseName.setText(GlobalHandler.getDeviceHandler().getDatabaseName());
            labelDB.setVisible(false);
            fieldDB.setVisible(false);
            buttonDB.setVisible(false);
        }
        
        labelIP.setText(GlobalHandler.getLanguageHandler().getValue("database.adressdb"));
        
        // Fills the address field from the connection handler, as the same call does again after
        // the address dialog closes.
        updateIPField();
        
        fieldIP.setEnabled(false);
        
        buttonIP.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
        buttonIP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonIP_actionPerformed(e);
            }
        });
        buttonUser.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
        buttonUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonUser_actionPerformed(e);
            }
        });
        buttonPassword.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
        buttonPassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonPassword_actionPerformed(e);
            }
        });
        buttonTest.setText(GlobalHandler.getLanguageHandler().getValue("database.testcon"));
        buttonTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonTest_actionPerformed(e);
            }
        });
        buttonCancel.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.cancel"));
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonCancel_actionPerformed(e);
            }
        });
        jPanel1.add(buttonTest);
        jPanel1.add(buttonCancel);
        // Grid layout: column 0 holds labels, column 1 holds fields (weightx 1.0, so they take
        // extra width), and column 2 holds change buttons. Rows run 0 intro text, 1 database name,
        // 2 user, 3 password, 4 address, 5 start database, 6 button row.
        this.add(buttonIP, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(labelIP, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(buttonPassword, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(labalPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(buttonUser, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(labelUser, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(fieldUser, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(fieldPassword,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(fieldIP, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Together with jPanel1 below, this field has weighty 1.0, so extra height is shared
        // between them; the north anchor keeps the field at the top of its cell.
        this.add(fieldDB, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0 , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(buttonDB, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(labelDB, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(text, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 30, 5), 0, 0));
        // The 60 pixel top inset keeps the test and cancel buttons apart from the input rows.
        this.add(jPanel1, new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0 ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(60, 0, 0, 0), 0, 0));
        this.add(databaseName, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(databaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    private void updateIPField() {
        String port = GlobalHandler.getConnectionHandler().getPort();
        String ip = GlobalHandler.getConnectionHandler().getIp();
        fieldIP.setText(ip + ":" + port);
    }
    
    /**
     * Action for button user
     * @param e the action event
     */
    public void buttonUser_actionPerformed(ActionEvent e) { 
        // Only enables editing; the typed value is stored in the connection handler when the test
        // button is pressed.
        fieldUser.setEnabled(true);
    }
    
    /**
     * Action for test connection button
     * @param e the action event
     */
    public void buttonTest_actionPerformed(ActionEvent e) {
        // The start database is written back only in start mode, because the field is hidden
        // otherwise; testConnection later reads every value from the handler, not from these
        // fields.
        if (withStartDB) {
            GlobalHandler.getConnectionHandler().setStartDb(fieldDB.getText());
        }
        GlobalHandler.getConnectionHandler().setUser(fieldUser.getText());
        String password = "";
        // Each character is appended to the string and then overwritten with 0 in the array
        // returned by getPassword.
        char[] pass = fieldPassword.getPassword();
        for (int i = 0; i < pass.length; i++) {
            password += pass[i];
            pass[i] = 0;
        }
        GlobalHandler.getConnectionHandler().setPassword(password);
        password = null;
        testConnection(); 
    }
    
    /**
     * Test the connection for user, password and database
     *
     */
    public void testConnection() {
        Connection con = null;
        boolean connectionOK = false;
        String url;
        // Start mode tests the start database URL; otherwise the configured database URL is used.
        // Both come from the connection handler.
        if (withStartDB) {
            url = GlobalHandler.getConnectionHandler().getStartDbURL();
        } else {
            url = GlobalHandler.getConnectionHandler().getUrl();
        }
        
        try {
            GlobalHandler.getConnectionHandler();
            // Loads the PostgreSQL driver by name. If it is missing, the ClassNotFoundException is
            // logged and the test counts as failed.
            Class.forName("org.postgresql.Driver");
            con = DriverManager.getConnection(url, GlobalHandler.getConnectionHandler().getUser(), 
                    GlobalHandler.getConnectionHandler().getPassword());
            // This is reached only if getConnection returned without throwing, so the flag marks a
            // successful login with the stored URL, user and password.
            connectionOK = true;
        } catch (ClassNotFoundException cnfe) {
            GlobalHandler.getLogger().log(Level.WARNING,cnfe.toString(), cnfe);
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING,ex.toString(), ex);
        } finally {
            // The connection exists only to prove the settings work, so it is closed again in
            // every outcome; a failing close is logged and does not change connectionOK.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                con = null;
            }
        }
        if (connectionOK) {
            String text;
            if (withStartDB) {
                text = GlobalHandler.getLanguageHandler().getValue("database.conokstart");
            } else {
                text = GlobalHandler.getLanguageHandler().getValue("database.conok");
            }
            JOptionPane.showMessageDialog(this, text, 
                    GlobalHandler.getLanguageHandler().getValue("database.contest"), JOptionPane.INFORMATION_MESSAGE);
            // The owner dialog is hidden in both modes before the follow-up step starts.
            ownerDialog.setVisible(false);
            // Normal mode: both dialogs are disposed, then the database update and application
            // init run on a new thread named "start veldafen" instead of the calling thread, which
            // is the event thread when reached from the test button.
            if (!withStartDB) {
                setVisible(false);
                ownerDialog.dispose();
                startDialog.dispose();
                Runnable runner = new Runnable() {
                    public void run() {
                        // The database update must finish before initDataAndGrafic loads data and
                        // builds the interface.
                        DatabaseUpdates.updateDatabase();
                        startDialog.getVeldaFen().initDataAndGrafic();
                    }
                };
                Thread t = new Thread(runner,"start veldafen");
                t.start();
            } else {
                // Start mode: the start dialog creates the database and tables on the current
                // thread.
                startDialog.createDatabaseAndTables();
            }
        } else {
            // On failure, only an error message is shown and every dialog stays open, so the user
            // can correct values and test again.
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("database.connotok")
                    , GlobalHandler.getLanguageHandler().getValue("database.contest"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Action for edit ip button
     * @param e the action event
     */
    public void buttonIP_actionPerformed(ActionEvent e) {
        // After setVisible returns, the address field is reloaded from the connection handler, not
        // from the dialog.
        dbip.setVisible(true);
        updateIPField();
    }
    
    /**
     * Action for edit database button
     * @param e the action event
     */
    public void buttonDB_actionPerformed(ActionEvent e) {
        fieldDB.setEnabled(true);
    }
    
    /**
     * Action for edit password button
     * @param e the action event
     */
    public void buttonPassword_actionPerformed(ActionEvent e) {
        fieldPassword.setEnabled(true);
    }
    
    /**
     * Action for cancel button
     * @param e the action event
     */
    public void buttonCancel_actionPerformed(ActionEvent e) {
        // Cancel only hides the owner dialog. Values written to the connection handler by earlier
        // test presses stay there, and the enabled state of the fields is not reset.
        ownerDialog.setVisible(false);
    }
}
