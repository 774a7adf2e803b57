package de.calbedex;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A java test-tool for following WS - weather station
 * <ul>
 * <li><i>ELV WS 300 PC / eQ3 WS 300 PC US / eQ3 WS 300 PC II</i></li>
 * <li><i>ELV WS 500</i></li>
 * <li><i>WS 550</i></li>
 * <li><i>Technoline WS 550</i></li>
 * <li><i>La Crosse WS 550 US</i></li>
 * <li><i>La Crosse WS 2 550</i></li>
 * <li><i>eQ3 WS 550 US</i></li>
 * <li><i>eQ3 WDC7000</i></li>
 * <li><i>Conrad WS 444 PC</i></li>
 * <li><i>Conrad WS 777</i></li>
 * <li><i>WS 888</i></li>
 * </ul>
 * over usb-connection
 */
public class TestTool
{
	/**
	 * Starts the TestTool and builds the Main-frame
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		JFrameTestTool frame = null;
		try
		{
			// The native library must load first. If it is missing, the UnsatisfiedLinkError is
			// caught below and no frame is shown.
			System.loadLibrary("JD2XX"); //$NON-NLS-1$
			// The frame is built before device detection. DeviceHandler.getInstance ends the
			// process if no device can be identified.
			frame = new JFrameTestTool();
			//device handler
			DeviceHandler.getInstance();
			//Frame mittig positionieren
			frame.setSize(500, 700);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the window. On a 1920x1080 screen a 500x700 frame goes to (710, 190).
			frame.setLocation((screenSize.width - frame.getWidth()) / 2, (screenSize.height - frame.getHeight()) / 2);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			//Frame anzeigen
			frame.setVisible(true);
		}
		catch (UnsatisfiedLinkError ex)
		{
			// frame is null when loadLibrary failed, so the dialog may have no parent.
			JOptionPane.showMessageDialog(frame, ex.getLocalizedMessage() + "\n" //$NON-NLS-1$
					+ "Please connect the Device and install the driver!\n\n" + "Programm will exit!", "Error", //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
