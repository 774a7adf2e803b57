/*
 * Builds a modal, fixed-size About dialog that shows the product, version, device firmware, Java
 * version and operating system beside an image panel. Its texts are read into fields during
 * construction, before initialize lays them out. The OK button and the window's close box both end
 * in cancel(), which disposes the dialog. Two adapter classes send clicks on the small bottom
 * toggle and on the image panel back here, where they can switch the WSLogger level or show a
 * message box.
 */
package de.veldafen.gui;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.gui.weatherdisplay.WilliImagePanel;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.WSLogger;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public final class JDialogAbout extends JDialog implements ActionListener {

    private JPanel mainPanel = new JPanel();
    private JButton okButton = new JButton();
    private JLabel productLabel = new JLabel();
    private JLabel versionLabel = new JLabel();
    private JLabel jreLabel = new JLabel();
    private JLabel firmwareLabel = new JLabel();
    private String product = GlobalHandler.getProduct();
    private String version = GlobalHandler.getVersion();
    /**
     * Asked from the device handler once per dialog instance, so the firmware shown does not
     * change while the dialog is open.
     */
    private String firmware = "Firmware-Version " + GlobalHandler.getDeviceHandler().getFirmware();
    /**
     * The HTML wrapper makes the label honour the <br>: the Java version goes on line one, then OS
     * name, architecture and OS version separated by two spaces.
     */
    private String jreInfo = "<html>JRE:"
            + System.getProperty("java.version") + "<br>"
            + System.getProperty("os.name") + "  "
            + System.getProperty("os.arch") + "  "
            + System.getProperty("os.version") + " " + "</html>";
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JToggleButton loggingToggleButton = new JToggleButton();
    private WilliImagePanel iconPanel = new WilliImagePanel();

    public JDialogAbout(Frame parent) {
        super(parent);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setModal(true);
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    JDialogAbout() {
        this(null);
    }

    private void initialize() throws Exception {

        this.setTitle(GlobalHandler.getLanguageHandler().getValue("menu.help.about"));
        mainPanel.setLayout(gridBagLayout);
        productLabel.setText(product);
        versionLabel.setText(version);
        firmwareLabel.setText(firmware);
        jreLabel.setText(jreInfo);
        okButton.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.ok"));
        okButton.addActionListener(this);
        // The button is drawn without border or fill so it reads as a small
        // right-aligned caption.
        loggingToggleButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        loggingToggleButton.setBorderPainted(false);
        loggingToggleButton.setContentAreaFilled(false);
        loggingToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
        loggingToggleButton.setText("Logging Off");
        loggingToggleButton.addMouseListener(
                new JDialogAbout_jToggleButton1_mouseAdapter(this));

        iconPanel.addMouseListener(new JDialogAbout_labelIcon_mouseAdapter(this));
        
        this.getContentPane().add(mainPanel, null);
        this.getContentPane().add(loggingToggleButton, BorderLayout.SOUTH);
        mainPanel.add(versionLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        mainPanel.add(firmwareLabel, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        mainPanel.add(jreLabel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        mainPanel.add(okButton, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        // Sits in column 0 across all five rows. Weights of 1.0 with BOTH fill give it all spare
        // space, and the internal padding of 100 adds 100 pixels to its preferred width and
        // height.
        mainPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 100, 100));
        // The 80-pixel top inset pushes the product name, and with it the rows below, down from
        // the top of column 1.
        mainPanel.add(productLabel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(80, 10, 5, 10), 0, 0));

        this.setSize(350, 300);
        this.setResizable(false);
        GlobalMethods.centerFrame(this);

    }

    /**
     * The close box disposes the dialog first. The super call then still runs JDialog's own
     * handling and any registered window listeners.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    void cancel() {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            cancel();
        }
    }

    public void jToggleButton1_mouseClicked(MouseEvent e) {
        // Only the fourth or later click of a rapid series counts. Text and logger level then
        // follow the button's selected state at that moment, so both change together. Fewer clicks
        // still flip the selected state but leave text and level alone.
        if (e.getClickCount() > 3) {
            if (loggingToggleButton.isSelected()) {
                loggingToggleButton.setText("Logging on");
                WSLogger.getInstance().setLoggingLevel(Level.ALL);
            } else {
                loggingToggleButton.setText("Logging Off");
                WSLogger.getInstance().setLoggingLevel(Level.OFF);
            }
        }
    }

    public void labelIcon_mouseClicked(MouseEvent e) {
        // Shift and Control must both be held on the fifth or later click of a series; any other
        // click on the image does nothing.
        if (e.getClickCount() >= 5 && e.isShiftDown() && e.isControlDown()) {
            JOptionPane.showMessageDialog(this, "Sei gegrüßt X.Y....Dein Nachfolger Z.W.",
                    "Sinnfehler...", JOptionPane.QUESTION_MESSAGE);
        }
    }

}
