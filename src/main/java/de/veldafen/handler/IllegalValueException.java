/*
 * Checked exception whose only constructor sets a fixed message.
 */
package de.veldafen.handler;

public class IllegalValueException
        extends Exception
{
    public IllegalValueException()
    {
        super("Value not possible!");
    }
}
