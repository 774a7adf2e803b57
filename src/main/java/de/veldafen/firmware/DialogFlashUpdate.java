/*
 * Runs a modal five-step firmware update wizard. The constructor stops the main window's USB task
 * and closes its connection, then shows the dialog; the Next and Back buttons move a step index
 * that doStep turns into labels, texts and progress. Leaving step 2 opens a file chooser, and
 * checkFile turns the chosen uppercase hex text file into length-prefixed byte frames. Confirming
 * at step 4 starts a worker thread whose run sends the frames one by one through
 * FirmwareUSBAdapter and waits for an ACK after each. Success ends the program; failure or cancel
 * goes through exitDialog, which hands USB back to the main window.
 */
package de.veldafen.firmware;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Die Firmware-Update Dialogklasse
 */
public class DialogFlashUpdate extends JDialog implements Runnable {

  /**
   * Status line texts: indexes 0 to 4 follow the wizard step, and index 5 is shown while frames
   * are transferred.
   */
  private String[] shortTexts = new String[6];
  /**
   * Long help text for each wizard step 0 to 4, filled by initTexts before initComponents reads
   * entry 0.
   */
  private String[] stepTexts = new String[5];
  private String caption = "";
  private MessageFormat messageFormat;
  /**
   * Argument list for every device-specific MessageFormat; the device is read once, when the
   * dialog is created.
   */
  private Object[] formatArgs = new Object[] {GlobalHandler.getDeviceHandler().getDevice()};
  private JPanel contentPanel = new JPanel();
  private JLabel captionLabel = new JLabel();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel statusLabel = new JLabel();
  private JProgressBar progressBar = new JProgressBar();
  /**
   * Worker that runs this dialog's run(); a Thread can be started only once, which doStep does at
   * step 4 after disabling every button.
   */
  private Thread updateThread = new Thread(this, "firmwareupdate");
  /**
   * Current wizard step, 0 to 4, moved by Next and Back and lowered again inside doStep when the
   * file choice fails.
   */
  private int step = 0;
  /**
   * Index of the next frame to send, advanced only by the worker after an ACK and compared with
   * frames.size() at the end.
   */
  private int frameIndex = 0;
  private int frameCount = 0;
  private JLabel stepLabel = new JLabel();
  private JButton nextButton = new JButton();
  private Border border;
  private JButton cancelButton = new JButton();
  private JTextArea infoArea = new JTextArea();
  private JFileChooser fileChooser = new JFileChooser();
  /**
   * Frames built by checkFile, each a full byte array including its two length bytes, sent in
   * order by run.
   */
  private ArrayList<byte[]> frames = new ArrayList<byte[]>();
  private JPanel buttonPanel = new JPanel();
  private JButton jButtonBack = new JButton();
  private JFrameVeldaFen parentFrame;
  /**
   * Own port handle for the transfer, opened in run and closed in exitDialog.
   */
  private FirmwareUSBAdapter usbAdapter = new FirmwareUSBAdapter();
	
	/**
	 * Konstruktor, er stoppt den USB-Task des Programmfensters und blendet den Firmware-Dialog ein.
	 * @param mainFrame Das Hauptfenster-Objekt
	 */
  public DialogFlashUpdate(JFrameVeldaFen mainFrame) {
		// initTexts must run before initComponents, which copies the caption and the first step
		// and status texts into the components.
		super(mainFrame, GlobalHandler.getLanguageHandler().getValue("firmware"), true);
		initTexts();
		this.parentFrame = mainFrame;
		// The main window's USB task and connection are released so the transfer can open the
		// device itself; exitDialog starts them again.
		mainFrame.stopUSBTask();
    GlobalHandler.getUSBHandler().closeUSB();
		try {
			initComponents();
    pack();
    GlobalMethods.centerFrame(this);
			// The dialog is modal, so this call blocks until it is disposed.
			this.setVisible(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(mainFrame, GlobalHandler.getLanguageHandler().getValue("firmware.notconnected"), GlobalHandler.getLanguageHandler().getValue("firmware"), JOptionPane.ERROR_MESSAGE);
			this.dispose();
		}			
  }

	/**
	 * Nicht-statische Initialisierung der GUI-Komponenten.
	 */
  private void initComponents() throws Exception {
  	border = BorderFactory.createLineBorder(Color.black,2);
    setUndecorated(true);
    contentPanel.setLayout(gridBagLayout);
    captionLabel.setFont(new Font("Dialog", Font.BOLD, 24));
    captionLabel.setForeground(Color.red);
    captionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    captionLabel.setText(caption);
    this.setModal(true);
    statusLabel.setText(GlobalHandler.getLanguageHandler().getValue("firmware.wait"));
    // The range 0 to 5 starts out tracking the wizard step; doStep switches it to the frame range
    // at step 4.
    progressBar.setMinimum(0);
    progressBar.setMaximum(5);
    progressBar.setStringPainted(true);
    progressBar.setValue(0);
    contentPanel.setBackground(new Color(216, 228, 249));
    contentPanel.setBorder(border);
    contentPanel.setMaximumSize(new Dimension(700, 500));
    contentPanel.setMinimumSize(new Dimension(700, 500));
    contentPanel.setPreferredSize(new Dimension(700, 500));
    stepLabel.setFont(new Font("Dialog", Font.BOLD, 18));
    messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.stepof"));
    // The step label shows step + 1, so step 0 reads as step 1 in the localized pattern.
    Object[] arg = {step+1};
    stepLabel.setText(messageFormat.format(arg));
    nextButton.setText(GlobalHandler.getLanguageHandler().getValue("database.further"));
    // Back starts disabled because step 0 has no previous step; doStep enables it from step 1 on.
    jButtonBack.setEnabled(false);
    nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNext_actionPerformed(e);
			}
		});
    cancelButton.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.cancel"));
    cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
    infoArea.setLineWrap(true);
    infoArea.setWrapStyleWord(true);
    infoArea.setRows(8);
    infoArea.setMaximumSize(new Dimension(596, 141));
    infoArea.setMinimumSize(new Dimension(596, 141));
    infoArea.setPreferredSize(new Dimension(596, 141));
    infoArea.setEditable(false);
    buttonPanel.setBackground(new Color(216, 228, 249));
    jButtonBack.setText(GlobalHandler.getLanguageHandler().getValue("database.back"));
    jButtonBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBack_actionPerformed(e);
			}
		});
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // Grid rows from top: caption 0, step label 1, info text 2, buttons 3, progress bar 4, status
    // 5; the caption and info rows take the extra height.
    contentPanel.add(captionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(50, 100, 10, 100), 0, 0));
    contentPanel.add(progressBar, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(25, 50, 10, 50), 0, 0));
    contentPanel.add(statusLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 100, 50, 100), 0, 0));
    contentPanel.add(stepLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(infoArea, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(25, 50, 5, 50), 0, 0));
    contentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 0, 0));
    buttonPanel.add(cancelButton, null);
    buttonPanel.add(jButtonBack, null);
    buttonPanel.add(nextButton, null);
    infoArea.setText(stepTexts[0]);
    statusLabel.setText(shortTexts[0]);
  }
	
	/**
	 * Der Thread fuer das USB-Update. Er wird automatisch beim Sprung zum letzten Schritt im
	 * Assistenten gestartet. Wenn alle Frames uebertragen wurden, wird das Programm nach dem
	 * Beenden direkt beendet. 
	 */
  public void run() {
    boolean result = false;
    int versuche = 0;
    // The frame count is fixed here; frames cannot be rebuilt meanwhile because every button is
    // disabled.
    frameCount = frames.size();
    try {
      parentFrame.stopUSBTask();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // If the port cannot be configured, the loop is skipped and frameIndex stays 0.
    if(usbAdapter.configureUSB()) {
      // Stops when every frame is acknowledged or after five failed attempts in a row on the same
      // frame. Example: frame 3 gets NAK, NAK, ACK, so versuche goes 1, 2, back to 0, and
      // frameIndex becomes 4.
      while (frameIndex < frameCount & versuche < 5) {
        try {
          // Both port buffers are purged before each attempt so a leftover byte is not taken as
          // the reply to this frame.
          usbAdapter.getWs_usb_port().purge(1);
          usbAdapter.getWs_usb_port().purge(2);
        }
        catch (IOException ex1) {
	        ex1.printStackTrace();
        }
    	  result = usbAdapter.send(frames.get(frameIndex));
      	// Only readData's result is kept: true when a reply byte arrived in time, the byte itself
      	// being stored in the adapter.
      	result = usbAdapter.readData();
      	if(usbAdapter.getFirmwareUpdateResult() == FirmwareUSBAdapter.ACK && result) {
      		// A final copy is needed for the event-thread runnable; with maximum frames.size() -
      		// 1, the bar reaches its end when the last frame is acknowledged.
      		final int acknowledged = frameIndex;
      		EventQueue.invokeLater(new Runnable() {
      			public void run() {
      				progressBar.setValue(acknowledged);
      			}
      		});
      		versuche = 0;
      		frameIndex++;          	
      	}
      	else
      		versuche++;
      	// Resetting to NAK after every attempt keeps an earlier ACK from counting for a frame that
      	// got no reply.
      	usbAdapter.setFirmwareUpdateResult(FirmwareUSBAdapter.NAK);
      }
    }
    // Success means the index reached the frame count, so every frame was acknowledged.
    final boolean success = frameIndex == frames.size();
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        if(success) {
          JOptionPane.showMessageDialog(DialogFlashUpdate.this, GlobalHandler.getLanguageHandler().getValue("firmware.success"), GlobalHandler.getLanguageHandler().getValue("firmware"), JOptionPane.INFORMATION_MESSAGE);
          // The program exits here, so exitDialog is reached only on failure.
          System.exit(0);
        }
        else
          JOptionPane.showMessageDialog(DialogFlashUpdate.this, GlobalHandler.getLanguageHandler().getValue("firmware.error"), GlobalHandler.getLanguageHandler().getValue("firmware"), JOptionPane.ERROR_MESSAGE);
        exitDialog();
      }
    });
  }
	
	/**
	 * Der Callback fuer das Abbrechen-Button.
	 * @param e Das Aktions-Objekt
	 */
  void jButtonCancel_actionPerformed(ActionEvent e) {
		exitDialog();
  }
	
	/**
	 * Der Callback fuer das Weiter-Button.
	 * @param e Das Aktions-Objekt
	 */
  void jButtonNext_actionPerformed(ActionEvent e) {
  	// Next and Back only move the step index; doStep does the rest, including the file choice and
  	// the transfer start.
  	step++;
  	doStep();
  }
	
	/**
	 * Der Callback fuer das Zurueck-Button.
	 * @param e Das Aktions-Objekt
	 */
  void jButtonBack_actionPerformed(ActionEvent e) {
		step--;
		doStep();
  }
	
	/**
	 * Aktualisiert den Update-Assistenten fuer den aktuellen Schritt. Je nach Nummer des
	 * aktuellen Schritts wird eine Portion Code ausgefuehrt.
	 */
  void doStep() {
  	jButtonBack.setEnabled(step != 0);
  	progressBar.setValue(step);
  	messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.stepof"));
    Object[] arg = {step+1};
    stepLabel.setText(messageFormat.format(arg));
  	// Status text follows the step; shortTexts has one more entry so step 4 can show index 5
  	// below.
  	statusLabel.setText(shortTexts[step]);
  	// Button text: Next for steps 0 and 1, choose-file at step 2, commit after a valid file at
  	// step 3.
  	if(step < 2)
  		nextButton.setText(GlobalHandler.getLanguageHandler().getValue("database.further"));
  	if(step == 2)
  		nextButton.setText(GlobalHandler.getLanguageHandler().getValue("firmware.choose"));
  	if(step == 3) {
    	// Step 3 is kept only if a file is chosen and passes checkFile. A rejected file shows an
    	// error and the recursive call redraws step 2; a cancelled chooser just lowers step to 2
    	// before the info text is set.
    	if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
    		if(!checkFile()) {
    			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.nofwfile"));
    			JOptionPane.showMessageDialog(this, messageFormat.format(formatArgs), GlobalHandler.getLanguageHandler().getValue("firmware"), JOptionPane.ERROR_MESSAGE);
    			step--;
    			doStep();
    		}
    		else {
    			// With a valid file the labels already point at the commit: the step label shows
    			// step + 2 = 5 and the status shows shortTexts[4].
    			progressBar.setValue(step + 1);
    			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.stepof"));
    	    arg[0] = step+2;
    	    stepLabel.setText(messageFormat.format(arg));
    	    statusLabel.setText(shortTexts[step + 1]);
    	    nextButton.setText(GlobalHandler.getLanguageHandler().getValue("firmware.commit"));
    		}
    	}
    	else
    		step--;
  	}
  	// Set after the step 3 branch so the text matches whatever step that branch left.
  	infoArea.setText(stepTexts[step]);
  	// Reached only by Next after commit. All buttons are disabled so the dialog cannot be closed
  	// nor the thread started twice, the bar switches to frame indexes 0 to frames.size() - 1, and
  	// the worker starts.
  	if(step == 4) {
  		cancelButton.setEnabled(false);
  		jButtonBack.setEnabled(false);
  		nextButton.setEnabled(false);
  		stepLabel.setText(GlobalHandler.getLanguageHandler().getValue("firmware.transfer"));
  		progressBar.setValue(0);
  		progressBar.setMinimum(0);
  		progressBar.setMaximum(frames.size() - 1);
  		statusLabel.setText(shortTexts[step + 1]);
  		updateThread.start();
  	}
  }
	
	/**
	 * Beendet dieses Fenster.
	 */
  void exitDialog() {
  	// Undoes the constructor's USB handover under a wait cursor: closes the transfer port,
  	// restarts the shared USB handler and the main window's task, then disposes the dialog.
  	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    usbAdapter.closeUSB();
   	GlobalHandler.getUSBHandler().restartUSB();
    parentFrame.startUSBTask();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    this.dispose();
  }
	
	/**
	 * Liest die vom Benutzer ausgewaehlte Firmware-Datei ein.
	 * @return true, wenn alles in Ordnung zu sein scheint, false sonst.
	 */
  boolean checkFile() {
    // Only uppercase hex digits are accepted; a character's position in this string is its value.
    String hex = "0123456789ABCDEF";
    File update = fileChooser.getSelectedFile();
    long updateSize = update.length();
    // Files over 0x7D000 bytes or of odd length are rejected, since two characters make one byte.
    if(updateSize > 0x7D000 | updateSize % 2 == 1) {
    	return false;
    }
    // The size limit keeps the cast in int range; the array holds one value per character pair.
    int[] firmware_bin = new int[(int)updateSize / 2];
    char[] bufferUpdate = new char[2];
    BufferedReader updateFile = null;
    try {
      updateFile = new BufferedReader(new FileReader(update));
      int index = 0;
      // Stops at the first read that returns fewer than two characters, i.e. at end of file.
      // A character that is not an uppercase hex digit rejects the file.
      while(updateFile.read(bufferUpdate) == 2) {
        if(hex.indexOf(bufferUpdate[0]) < 0 | hex.indexOf(bufferUpdate[1]) < 0)
          return false;
        // Example: the pair '1','A' gives 1 * 16 + 10 = 26.
        firmware_bin[index++] = (hex.indexOf(bufferUpdate[0]) * 16 + (hex.indexOf(bufferUpdate[1])));
      }
    }
    catch(Exception e) {
      // A read error is shown with the exception's message and rejects the file.
      JOptionPane.showMessageDialog(parentFrame,  e.getLocalizedMessage(), GlobalHandler.getLanguageHandler().getValue("firmware"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    finally {
      if(updateFile != null) {
        try {
          updateFile.close();
        }
        catch(IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    int length = 0;
    ByteArrayOutputStream serialSend = new ByteArrayOutputStream();
    // Frames of a file checked before are dropped, so only this file's frames are sent.
    frames.clear();
    try {
	    // Jeder Frame beginnt mit seiner Laenge (2 Bytes, big endian), die Laengenbytes selbst zaehlen mit
	    for (int index = 0; index < firmware_bin.length; index += length, frames.add(serialSend.toByteArray())) {
	      // Example: leading bytes 0x00 0x05 give length 7, so the frame is those two bytes plus
	      // five more and the next frame starts 7 values later. A length that runs past the data
	      // throws an index exception, caught below as a rejected file.
	      length = firmware_bin[index] * 0x100 + firmware_bin[index + 1] + 2;
		    // One buffer serves every frame; the loop update stores a copy via toByteArray after
		    // index has advanced.
		    serialSend.reset();
		    for (int frame = 0; frame < length; frame++)
		      serialSend.write(firmware_bin[index + frame]);
	    }
    }
    catch(Exception ex) {
    	return false;
    }
  	return true;
  }
	
	/**
	 * Befuellt die Texte mit je nach Geraet spezifischen Inhalten.
	 */
  private void initTexts() {
		// Device ids 1 and 2 get the _2 variants of the first two step texts, all others the _1
		// variants; step text 4 and short texts 1 to 5 are used unformatted.
		if(GlobalHandler.getDeviceHandler().getDevice_id() == 1 | GlobalHandler.getDeviceHandler().getDevice_id() == 2)
			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step0_2"));
		else
			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step0_1"));
    stepTexts[0] = messageFormat.format(formatArgs);
		if(GlobalHandler.getDeviceHandler().getDevice_id() == 1 | GlobalHandler.getDeviceHandler().getDevice_id() == 2)
			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step1_2"));
		else
			messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step1_1"));
		stepTexts[1] = messageFormat.format(formatArgs);
		messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step2"));
		stepTexts[2] = messageFormat.format(formatArgs);
		messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.step3"));
		stepTexts[3] = messageFormat.format(formatArgs);
		stepTexts[4] = GlobalHandler.getLanguageHandler().getValue("firmware.step4");
		messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.short0"));
		shortTexts[0] = messageFormat.format(formatArgs);
		shortTexts[1] = GlobalHandler.getLanguageHandler().getValue("firmware.short1");
		shortTexts[2] = GlobalHandler.getLanguageHandler().getValue("firmware.short2");
		shortTexts[3] = GlobalHandler.getLanguageHandler().getValue("firmware.short3");
		shortTexts[4] = GlobalHandler.getLanguageHandler().getValue("firmware.short4");
		shortTexts[5] = GlobalHandler.getLanguageHandler().getValue("firmware.short5");
		messageFormat = new MessageFormat(GlobalHandler.getLanguageHandler().getValue("firmware.caption"));
		caption = messageFormat.format(formatArgs);
  }
}
