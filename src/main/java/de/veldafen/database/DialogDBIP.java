package de.veldafen.database;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class DialogDBIP extends JDialog {

    /**
     * Mode values stored under the "dbinput" preference; initComponents and ok_actionPerformed
     * treat any value other than INPUT_MODE_LOCAL as the address mode.
     */
    private final static int INPUT_MODE_LOCAL = 0;

    private final static int INPUT_MODE_IP = 1;

    private final static int INPUT_MODE_NAME = 2;

    /**
     * Written as the IP when OK is pressed in local mode, replacing whatever the IP field holds.
     */
    private final static String LOCALHOST_IP = "127.0.0.1";

    JPanel panel1 = new JPanel();

    JLabel labelPort = new JLabel();

    JRadioButton radioIP = new JRadioButton();

    JRadioButton radioLocal = new JRadioButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();

    JTextField fieldPort = new JTextField();

    JTextField fieldIP = new JTextField();

    JLabel labelChooseAdress = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    JButton ok = new JButton();
    JButton cancel = new JButton();

    /**
     * Loaded once at construction, defaulting to local mode; changed by the radio listeners and
     * saved only by OK.
     */
    private int dbInputSelection = GlobalHandler.getPreferencesHandler().getIntPreference("dbinput", INPUT_MODE_LOCAL);

    /**
     * Shown in the IP field even in local mode, so switching to the address option shows the last
     * stored address.
     */
    private String ip = GlobalHandler.getConnectionHandler().getIp();

    private int port;

    /**
     * When the stored port does not parse as an int, for example an empty or non-numeric string,
     * the port falls back to 5432 and that value is written back to the handler.
     */
    public DialogDBIP(JDialog owner){
        super(owner,  GlobalHandler.getLanguageHandler().getValue("database.dbadress"), true);
        try{
            port = Integer.parseInt(GlobalHandler.getConnectionHandler().getPort());
        }catch (Exception ex){
            port = 5432;
            GlobalHandler.getConnectionHandler().setPort(String.valueOf(port));
        }
        // Layout errors are logged rather than thrown, so the constructor always returns, though
        // the dialog may be only partly built.
        try {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            initComponents();
            pack();
            GlobalMethods.centerFrame(this);
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    /**
     * Uses a new, never-shown JDialog as owner.
     */
    public DialogDBIP() {
        this(new JDialog());
    }

    private void initComponents() throws Exception {
        panel1.setLayout(gridBagLayout1);
        panel1.setBorder(MyElements.createMyTitleBorder(""));
        labelChooseAdress.setText(GlobalHandler.getLanguageHandler().getValue("database.chooseadress"));

        radioLocal.setText(GlobalHandler.getLanguageHandler().getValue("database.radiolocal"));
        radioLocal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioLocal_actionPerformed(e);
            }
        });

        radioIP.setText(GlobalHandler.getLanguageHandler().getValue("database.radioip"));
        radioIP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioIP_actionPerformed(e);
            }
        });

        labelPort.setText(GlobalHandler.getLanguageHandler().getValue("database.port"));
        fieldIP.setText(ip);
        fieldPort.setText(String.valueOf(port));
        // setSelected does not fire the radios' action listeners, so dbInputSelection keeps the
        // loaded value until the user clicks a radio.
        if (getDbInputSelection() != INPUT_MODE_LOCAL){
            radioIP.setSelected(true);
            fieldIP.setEnabled(true);
        }else{
            radioLocal.setSelected(true);
            fieldIP.setEnabled(false);

        }

        ok.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok_actionPerformed(e);
            }
        });
        cancel.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel_actionPerformed(e);
            }
        });
        // Grouping the radios makes them mutually exclusive.
        buttonGroup1.add(radioLocal);
        buttonGroup1.add(radioIP);
        getContentPane().add(panel1, BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(ok);
        jPanel1.add(cancel);
        // Rows 0 to 5 stack vertically; the IP and port fields fill the width inside 30-pixel side
        // insets, which indents them under the radios.
        panel1.add(labelChooseAdress, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(radioLocal, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(radioIP, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(fieldIP, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 30), 0, 0));
        panel1.add(labelPort, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 2, 0));
        panel1.add(fieldPort, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 30), 0, 0));
    }

    public void cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * The port text is stored without checking; if it is not numeric, the next constructor falls
     * back to 5432. In address mode the typed IP is saved and a warning is shown before the dialog
     * closes.
     */
    public void ok_actionPerformed(ActionEvent e) {
        if (getDbInputSelection() != INPUT_MODE_LOCAL){
            GlobalHandler.getConnectionHandler().setIp(fieldIP.getText());
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("database.notlocalhostmessage"), GlobalHandler.getLanguageHandler().getValue("database.dbadress"), JOptionPane.WARNING_MESSAGE);
        }else{
            GlobalHandler.getConnectionHandler().setIp(LOCALHOST_IP);
        }
        GlobalHandler.getConnectionHandler().setPort(fieldPort.getText());
        GlobalHandler.getPreferencesHandler().setIntPreference("dbinput", getDbInputSelection());
        this.dispose();
    }

    /**
     * Only updates the in-memory mode and disables the IP field; nothing is saved until OK.
     */
    public void radioLocal_actionPerformed(ActionEvent e) {
        setDbInputSelection(INPUT_MODE_LOCAL);
        fieldIP.setEnabled(false);
    }

    /**
     * Enables typing an address; the mode is saved only when OK is pressed.
     */
    public void radioIP_actionPerformed(ActionEvent e) {
        setDbInputSelection(INPUT_MODE_IP);
        fieldIP.setEnabled(true);
    }

    public void setDbInputSelection(int dbInputSelection) {
       this.dbInputSelection = dbInputSelection;
    }

    public int getDbInputSelection() {
        return dbInputSelection;
    }
}
