/*
 * Supplies the progress bar that a long calculation advances and shows.
 */
package de.veldafen.gui.minmax;

import javax.swing.JProgressBar;

public interface IGetDoTaskProgress
{
  public JProgressBar getDoTaskProgress();
}
