package de.veldafen.gui.panels;

/**
 * Implemented by panels whose min/max values must be refreshed on request.
 */
public interface IRefreshMinMaxValues
{
    
    /**
     * Fordert die geöffneten Panels zum Aktualisieren der Min/Max-Werte auf.
     */
    void refreshMinMaxValues();

}
