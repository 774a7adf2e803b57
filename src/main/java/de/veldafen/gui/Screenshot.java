package de.veldafen.gui;

import de.veldafen.handler.GlobalHandler;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.ui.ExtensionFileFilter;

/**
 * Offers the return of a component image.
 */
public class Screenshot {
	/**
	 * Saves an image of the component as PNG or JPG file chosen by the user.
	 * 
	 * @param component
	 *            -The component.
	 */
	public static void saveScreenShoot(Component component) {
		String path = GlobalHandler.getPreferencesHandler().getStringPreference(
				"imagesavepath",
				System.getProperty("user.home") + "/weatherimage.png");
		JFileChooser fileChooser = new JFileChooser();
		ExtensionFileFilter filter_jpg = new ExtensionFileFilter(
				GlobalHandler.getLanguageHandler().getValue(
						"common.diverse.jpgimagefile"),
				".jpg");
		ExtensionFileFilter filter_png = new ExtensionFileFilter(
				GlobalHandler.getLanguageHandler().getValue(
						"common.diverse.pngimagefile"),
				".png");
		// Adding a filter leaves "All Files" selected, so the filter added last, the one that
		// matches the extension of the last saved file, is selected before the file is set.
		if (path.endsWith(".jpg")) {
			fileChooser.addChoosableFileFilter(filter_png);
			fileChooser.addChoosableFileFilter(filter_jpg);
		} else {
			fileChooser.addChoosableFileFilter(filter_jpg);
			fileChooser.addChoosableFileFilter(filter_png);
		}
		fileChooser.setFileFilter(path.endsWith(".jpg") ? filter_jpg : filter_png);
		fileChooser.setSelectedFile(new File(path));
		if (fileChooser.showSaveDialog(component.getParent()) == JFileChooser.APPROVE_OPTION) {
			String filename = fileChooser.getSelectedFile().getPath();
			try {
				// Filters are compared by identity, and the chosen one decides the format and the
				// missing extension, so "chart" saved with the PNG filter becomes "chart.png".
				if (fileChooser.getFileFilter() == filter_png) {
					if (!filename.endsWith(".png")) {
						filename += ".png";
					}
					ImageIO.write(getScreenshot(component), "png", new File(
							filename));
				} else if (fileChooser.getFileFilter() == filter_jpg) {
					if (!filename.endsWith(".jpg")) {
						filename += ".jpg";
					}
					ImageIO.write(getScreenshot(component), "jpg", new File(
							filename));
				} else {
					// Any other filter, such as "All Files", writes PNG to the selected file with
					// its name left unchanged.
					ImageIO.write(getScreenshot(component), "png", fileChooser
							.getSelectedFile());
				}
				// The stored path is preselected next time, and its extension decides the default
				// filter.
				GlobalHandler.getPreferencesHandler().setStringPreference(
						"imagesavepath", filename);
			} catch (Exception ec) {
				JOptionPane.showMessageDialog(component.getParent(),
						"Datei konnte nicht geschrieben werden.\n"
								+ ec.getLocalizedMessage(), "Dateifehler",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Creates a BufferedImage from the given component.
	 * 
	 * @param component
	 *            The Component that's rendering should be printed.
	 * @return A BufferedImage of the rendered component.
	 */
	public static BufferedImage getScreenshot(Component component) {
		// The image takes the component's current size with no alpha channel; a zero width or
		// height makes BufferedImage throw IllegalArgumentException.
		BufferedImage bi = new BufferedImage(component.getWidth(), component
				.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = bi.createGraphics();
		component.paint(g2D);
		g2D.dispose();
		return bi;
	}

	/**
	 * Prints the given printable, shows a pagedialog and print dialog.
	 * 
	 * @param print
	 *            The printable.
	 * @param component
	 *            The owner of the dialogs.
	 */
	public static void printComponent(Printable print, Component component) {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();
		PageFormat pf2 = job.pageDialog(pf);
		// The page dialog returns the same object if it was cancelled
		if (pf2 == pf) {
			return;
		}
		job.setPrintable(print, pf2);
		// printDialog returns false when cancelled, and then nothing is printed.
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(component.getParent(), e);
			}
		}
	}
}
