package de.veldafen.gui;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * SplashScreen window with an image, a title, a status text and a progress
 * bar.
 */
public class SplashScreen extends JWindow {

	/**
	 * Constructor.
	 */
	public SplashScreen() {
		// This constructor has no icon or title, and it neither packs nor centers the window.
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param icon
	 *            the image for the splashscreen.
	 * @param title
	 *            the title text.
	 */
	public SplashScreen(ImageIcon icon, String title) {
		super();
		splashIcon = icon;
		splashTitle = title;
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Packing comes before centering, so the window is centered at its final size.
		pack();
		GlobalMethods.centerFrame(this);
	}

	/**
	 * Initializes the components.
	 * 
	 * @throws Exception
	 *             Thrown if the components can't initialized.
	 */
	private void initComponents() throws Exception {
		contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(bd3);
		// The height is 380 without the button; addButton raises it to 420 and removeButton
		// restores 380.
		contentPane.setPreferredSize(new Dimension(300, 380));
		jLabel1.setText(splashTitle);
		jPanel1.setLayout(gridBagLayout1);
		jPicture = new JLabel(splashIcon, JLabel.CENTER);
		contentPane.add(jPicture, BorderLayout.CENTER);
		contentPane.add(jPanel1, BorderLayout.SOUTH);
		jProgressBar1.setIndeterminate(true);
		jbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel ends the whole JVM, not only the splash screen.
				System.exit(0);
			}
		});
		getContentPane().add(contentPane);
		// The progress bar and jLabel2 share cell (0,1): the bar is anchored east and the label
		// west with weightx 1. The negative padding shrinks the bar below its preferred size.
		jPanel1
				.add(jProgressBar1, new GridBagConstraints(0, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 20, 0, 5), -76, -2));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 20), 0, 0));
	}

	/**
	 * Sets the status Text from outside this class.
	 * 
	 * @param status
	 *            -The new StatusText.
	 */
	public void setStatus(String status) {
		jLabel2.setText(status);
	}

	/**
	 * Sets the Image from outside this class.
	 * 
	 * @param icon
	 *            -The new Image.
	 */
	public void setNewImage(ImageIcon icon) {
		contentPane.remove(jPicture);
		jPicture = new JLabel(icon, JLabel.CENTER);
		contentPane.add(jPicture, BorderLayout.CENTER);
		// The content panel is laid out again so the new picture label is placed.
		contentPane.revalidate();
		contentPane.repaint();
	}

	/**
	 * Adds the Button.
	 */
	public void addButton() {
		jPanel1.add(jbutton, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(3, 3, 3, 3), 0, 0));
		setPreferredSize(new Dimension(300, 420));
		pack();
		// The normal cursor shows while the cancel button is offered; removeButton switches back
		// to the wait cursor.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Removes the Button.
	 */
	public void removeButton() {
		jPanel1.remove(jbutton);
		setPreferredSize(new Dimension(300, 380));
		pack();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	// Variables
	JLabel jPicture = new JLabel();

	JPanel contentPane = new JPanel();

	JPanel jPanel1 = new JPanel();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	/**
	 * Field initializers run before the constructor body, so the language handler must be ready
	 * whenever a splash screen is created.
	 */
	JButton jbutton = new JButton(GlobalHandler.getLanguageHandler().getValue(
			"uimanager.cancel"));

	Border bd1 = BorderFactory.createBevelBorder(BevelBorder.RAISED);

	Border bd2 = BorderFactory.createEtchedBorder();

	Border bd3 = BorderFactory.createCompoundBorder(bd1, bd2);

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	private ImageIcon splashIcon;

	private String splashTitle;

	JProgressBar jProgressBar1 = new JProgressBar();
}
