/*
 * Base for preference stores that adds file dialogs for import and export. Each dialog opens a
 * JFileChooser preset to the given file name and returns a stream on the chosen file, or null on
 * cancel; the stored values and writeAll come from subclasses.
 */
package de.veldafen.tools;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;

public abstract class APreferences implements IPreferences {

	@Override
	public InputStream importDialog(Component parent, String defaultFileName) {
		JFileChooser fileChooser = getFileChooser(defaultFileName);
		int result = fileChooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = new File(fileChooser.getSelectedFile().getPath());
			FileInputStream input = null;
			try {
				// A file that cannot be opened also yields null, so callers cannot tell it from a
				// cancel.
				input = new FileInputStream(file);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			return input;
		} else
			return null;
	}

	@Override
	public OutputStream exportDialog(Component parent, String defaultFileName) {
		// Runs before the dialog, so it happens even if the user cancels.
		writeAll();

		JFileChooser fileChooser = getFileChooser(defaultFileName);
		int result = fileChooser.showSaveDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = new File(fileChooser.getSelectedFile().getPath());
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			return output;
		} else
			return null;
	}

	public JFileChooser getFileChooser(String defaultFileName) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(defaultFileName));
		return chooser;
	}

}
