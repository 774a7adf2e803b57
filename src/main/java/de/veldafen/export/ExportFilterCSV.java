package de.veldafen.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the CSV export format.
 */
class ExportFilterCSV extends FileFilter {
    @Override
    public boolean accept(File f) {
        // Directories are accepted so the user can navigate into them.
        return f.getName().toLowerCase().endsWith(".csv") || f.isDirectory();
    }

    @Override
    public String getDescription() {
        return "CSV";
    }
}
