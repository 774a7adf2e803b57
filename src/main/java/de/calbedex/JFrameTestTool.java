/*
 * Builds the test tool's window: a read-only text area where the USB handler and data developer
 * append their output, and a button row to read, clear and exit. A read re-scans for the device,
 * optionally clears the text, then opens the USB connection, sends one refresh request and closes
 * it, all on the Swing event thread. The clear-before-read checkbox is stored in preferences so
 * its state survives restarts.
 */
package de.calbedex;

import de.veldafen.handler.PreferencesHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JFrameTestTool extends JFrame
{
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JTextArea messagePane = new JTextArea();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton readButton = new JButton();
	JButton clearButton = new JButton();
	JButton exitButton = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane(messagePane);
	/**
	 * Field initializers run in declaration order, so this handler receives the frame before
	 * checkClear and jLabel1 exist and before initComponents has run.
	 */
	WS300USBHandler usbHandler = new WS300USBHandler(this);
	JCheckBox checkClear = new JCheckBox();
	JLabel jLabel1 = new JLabel();

	public JFrameTestTool()
	{
		super("WS-Testtool - Version 2.8");
		try
		{
			initComponents();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception
	{
		this.getContentPane().setLayout(borderLayout1);
		messagePane
				.setToolTipText("");
		messagePane.setEditable(false);
		// This list is plain text; a model added to DeviceHandler must be added here by hand.
		messagePane
						.setText("Supported Devices:\nELV WS 300 PC, ELV WS 500, WS 550, Conrad WS 444 PC, Conrad WS 777,\nWS 888, La Crosse WS 550 US, eQ3 WS 550, eQ3 WS 300 PC US,\nTechnoline WS 550, La Crosse WS 2 550, eQ3 WS 300 PC II, eQ3 WDC 7000\n");
		mainPanel.setLayout(borderLayout2);
		readButton.setText("Read");
		readButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				readButton_actionPerformed(e);
			}
		});
		clearButton.setText("Clear");
		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearButton_actionPerformed(e);
			}
		});
		exitButton.setText("Exit");
		exitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exitButton_actionPerformed(e);
			}
		});
		checkClear.setText("Before read delete");
		checkClear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				checkClear_actionPerformed(e);
			}
		});
		// Restores the last saved choice, false on first start; checkClear_actionPerformed saves
		// each change.
		checkClear.setSelected(PreferencesHandler.getInstance(getClass()).getBooleanPreference("checkclear", false));
		jLabel1.setToolTipText("");
		jLabel1.setText("  - Version 2.8 -");
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(checkClear);
		buttonPanel.add(readButton);
		buttonPanel.add(clearButton);
		buttonPanel.add(exitButton);
		buttonPanel.add(jLabel1);
		mainPanel.add(jScrollPane1, BorderLayout.CENTER);
	}

	/**
	 * Action Event closes the Application
	 * 
	 * @param e
	 */
	public void exitButton_actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}

	/**
	 * Action Event to clear the Textplane
	 * 
	 * @param e
	 */
	public void clearButton_actionPerformed(ActionEvent e)
	{
		messagePane.setText("");
	}

	/**
	 * @return Returns the messagePane.
	 */
	public JTextArea getMessagePane()
	{
		return messagePane;
	}

	/**
	 * Action Event to read the Recordset from the Device
	 * 
	 * @param e
	 */
	public void readButton_actionPerformed(ActionEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Refreshes the singleton's device name and serial before the handler prints them; openUSB
		// scans again itself.
		DeviceHandler.getInstance().checkForConnectedDevice();

		if (checkClear.isSelected())
		{
			getMessagePane().setText("");
		}

		// Order matters: refreshCurrentValues sends only on an open connection and otherwise
		// restarts it, and closeUSB waits briefly for a send still in progress.
		usbHandler.openUSB();
		usbHandler.refreshCurrentValues();
		usbHandler.closeUSB();

		// wait for USB-processing
		try
		{
			// Blocks the event thread, so the window does not repaint during this wait or the USB
			// calls above.
			Thread.sleep(100);
		}
		catch (InterruptedException ex)
		{
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Action Event for "delete after read" choose
	 * 
	 * @param e
	 */
	public void checkClear_actionPerformed(ActionEvent e)
	{
		PreferencesHandler.getInstance(getClass()).setBooleanPreference("checkclear", checkClear.isSelected());
	}
}
