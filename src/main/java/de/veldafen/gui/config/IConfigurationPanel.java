package de.veldafen.gui.config;

/**
 * This Interface contains the necessary methods that must be implemented by a
 * configuration panel.
 */
public interface IConfigurationPanel {

	String getTitle();

	/**
	 * DialogConfiguration.save calls this for every tab, whether or not it changed.
	 */
	void saveChanges();

	boolean isDataChanged();

	void setDataChanged(boolean changed);
}
