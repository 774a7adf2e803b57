package de.veldafen.gui.panels;

/**
 * Lets checkbox texts be refreshed in the current language.
 */
public interface IPanelSensors
{
    
    /**
     * Set the names of the respective checkboxes with the localized Names.
     */
    void setLabelsText();

}
