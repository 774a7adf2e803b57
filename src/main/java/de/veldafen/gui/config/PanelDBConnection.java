/*
 * Shows the database name, user, password and server address taken from the shared connection and
 * device handlers, with the user, password and address fields disabled. The change buttons enable
 * the user or password field, and the address is changed only through a DialogDBIP, after which
 * the address text is rebuilt. The test button reads the current field contents and opens and
 * closes a PostgreSQL JDBC connection. On success it stores user and password back in the
 * connection handler, fires the "connection_ok" property change and disables the fields again.
 * Under LACROSSE branding the change buttons are hidden and the info text is replaced.
 */
package de.veldafen.gui.config;

import de.veldafen.database.DialogDBIP;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.DeviceHandler;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PanelDBConnection
    extends JPanel
{
    private GridBagLayout gridLayout = new GridBagLayout();
    private JLabel userLabel = new JLabel();
    private JTextField userField = new JTextField();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    private JButton changeUserButton = new JButton();
    private JButton changePasswordButton = new JButton();
    private JButton testButton = new JButton();
    private JTextField addressField = new JTextField();
    private JLabel addressLabel = new JLabel();
    private JButton changeIpButton = new JButton();
    private JLabel infoLabel = new JLabel();
    private JLabel dbNameLabel = new JLabel();
    private JLabel dbNameValueLabel = new JLabel();

    /**
     * Created once with the panel and reused for every address change.
     */
    private DialogDBIP ipDialog = new DialogDBIP();

    /**
     * Any exception while building the components is only logged, so the panel may be left only
     * partly filled.
     */
    public PanelDBConnection()
    {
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
	// Panel PanelDBConnection
	this.setLayout(gridLayout);
	// The title border is given an empty title, so only the border line shows.
	this.setBorder(MyElements.createMyTitleBorder(""));

	// Label infoLabel
	infoLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.textchange"));

	// Label userLabel
	userLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.userdb"));

	// Field userField
	userField.setText(GlobalHandler.getConnectionHandler().getUser());
	// Starts disabled; only changeUserButton enables it, and a successful test disables it again.
	userField.setEnabled(false);

	// Label passwordLabel;
	passwordLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.passworddb"));

	// Field passwordField
	passwordField.setText(GlobalHandler.getConnectionHandler().getPassword());
	// Same rule as the user field: changePasswordButton enables it and a successful test disables
	// it.
	passwordField.setEnabled(false);

	// Label dbNameLabel
	dbNameLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.dbname"));

	// Label dbNameValueLabel
	dbNameValueLabel.setText(GlobalHandler.getDeviceHandler().getDatabaseName());

	// Label addressLabel
	addressLabel.setText(GlobalHandler.getLanguageHandler().getValue("database.adressdb"));
	// Field addressField
	updateAddressField();
	// Never enabled anywhere in this class; its text changes only through updateAddressField.
	addressField.setEnabled(false);

	// Button changeIpButton
	changeIpButton.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
	changeIpButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonIP_actionPerformed(e);
	    }
	});
	// Button changeUserButton
	changeUserButton.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
	changeUserButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonUser_actionPerformed(e);
	    }
	});
	// Button changePasswordButton
	changePasswordButton.setText(GlobalHandler.getLanguageHandler().getValue("database.change"));
	changePasswordButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonPassword_actionPerformed(e);
	    }
	});
	// Button Test Button
	testButton.setText(GlobalHandler.getLanguageHandler().getValue("database.testcon"));
	testButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		buttonTest_actionPerformed(e);
	    }
	});

	// Layout grid: row 0 info text, 1 database name, 2 user, 3 password, 5 address, 6 test button,
	// with row 4 left empty. Column 0 holds labels, columns 1 and 2 the fields, and column 3 the
	// change buttons.
	this.add(dbNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(dbNameValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	this.add(addressLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(passwordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(userLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	// Spans all four columns with weights 1.0, so it takes the extra space, and its larger bottom
	// inset separates it from the rows below.
	this.add(infoLabel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));

	this.add(changeIpButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(changeUserButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(changePasswordButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
	    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	// The fields span columns 1 and 2 and fill horizontally, so they stretch between the labels
	// and the change buttons.
	this.add(userField, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	this.add(passwordField, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	this.add(addressField, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
	    GridBagConstraints.CENTER,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

	this.add(testButton, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0,
	    GridBagConstraints.CENTER,
	    GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

	// The buttons keep their grid cells but become invisible, so the fields can no longer be
	// enabled and only the test remains.
	if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.LACROSSE)
	{
	    changeIpButton.setVisible(false);
	    changePasswordButton.setVisible(false);
	    changeUserButton.setVisible(false);
	    infoLabel.setText("Check database connection");
	}
    }

    /**
     * The old value false and the new value true always differ, so every successful test notifies
     * "connection_ok" listeners.
     */
    public void buttonTest_actionPerformed(ActionEvent e)
    {
	if (testConnection())
	{
	    this.firePropertyChange("connection_ok", false, true);

	    userField.setEnabled(false);
	    passwordField.setEnabled(false);
	    addressField.setEnabled(false);
	}

    }

    /**
     * The address text is rebuilt only after setVisible returns, from whatever ip and port the
     * connection handler then holds.
     */
    public void buttonIP_actionPerformed(ActionEvent e)
    {
	ipDialog.setVisible(true);
	updateAddressField();

    }

    public void buttonUser_actionPerformed(ActionEvent e)
    {
	userField.setEnabled(true);
    }

    public void buttonPassword_actionPerformed(ActionEvent e)
    {
	passwordField.setEnabled(true);
    }

    /**
     * Builds "ip:port" from the connection handler, for example ip "dbhost" and port 5432 give
     * "dbhost:5432".
     */
    private void updateAddressField()
    {
	addressField.setText(GlobalHandler.getConnectionHandler().getIp() + ":"
	    + GlobalHandler.getConnectionHandler().getPort());
    }

    /**
     * Returns true only if a connection could be opened and was found open. It shows an
     * information or error dialog either way, and it writes user and password to the connection
     * handler only on success.
     */
    private boolean testConnection()
    {
	String password = "";

	boolean connectionOK = false;

	// The URL comes from the connection handler, not from addressField, so the test uses the
	// stored address.
	String url = GlobalHandler.getConnectionHandler().getUrl();
	String user = userField.getText();

	// The characters are appended to a String and each array slot is set to '\0' right after. The
	// String is needed for both getConnection and setPassword.
	char[] pass = passwordField.getPassword();
	for (int i = 0; i < pass.length; i++)
	{
	    password = password + pass[i];
	    pass[i] = '\0';
	}

	try
	{
	    Connection con;

	    GlobalHandler.getConnectionHandler();
	    // Loading the driver class by name; if it cannot be found, the ClassNotFoundException
	    // branch logs it and the result stays false.
	    Class.forName("org.postgresql.Driver");

	    // Only URL and user are logged, at FINE level; the password is not part of the message.
	    GlobalHandler.getLogger().log(Level.FINE, url + "   " + user);

	    // A failed login or unreachable server throws SQLException, which is logged below and
	    // leaves connectionOK false.
	    con = DriverManager.getConnection(url, user, password);
	    // The connection is only a probe: it is closed at once and only its having been open
	    // counts as success.
	    if (!con.isClosed())
	    {
		con.close();
		connectionOK = true;
	    }
	}
	catch (ClassNotFoundException cnfe)
	{
	    GlobalHandler.getLogger().log(Level.WARNING, cnfe.toString(), cnfe);
	}
	catch (SQLException ex)
	{
	    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	}

	// The dialogs run on the calling thread and block until dismissed, so the caller gets its
	// result only after the user closes them.
	if (connectionOK)
	{
	    String text = GlobalHandler.getLanguageHandler().getValue("database.conokeditdb");
	    JOptionPane.showMessageDialog(this, text,
		GlobalHandler.getLanguageHandler().getValue("database.contest"),
		JOptionPane.INFORMATION_MESSAGE);

	    GlobalHandler.getConnectionHandler().setUser(userField.getText());
	    GlobalHandler.getConnectionHandler().setPassword(password);
	}
	else
	{
	    JOptionPane.showMessageDialog(this,
		GlobalHandler.getLanguageHandler().getValue("database.connotok"),
		GlobalHandler.getLanguageHandler().getValue("database.contest"),
		JOptionPane.ERROR_MESSAGE);
	}

	return connectionOK;
    }

}
