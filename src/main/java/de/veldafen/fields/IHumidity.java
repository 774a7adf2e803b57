package de.veldafen.fields;

/**
 * Interface fuer Feuchte Sensoren
 */
public interface IHumidity
{
	
}
