/*
 * Constants pick the period granularity; executeCalculateTask computes for a year, month,
 * granularity and period list with a progress source.
 */
package de.veldafen.gui.minmax;

import java.util.ArrayList;

public interface IDoCalculateTask
{
  static public final int DAY = 0;
  static public final int MONTH = 1; 
  static public final int ONE_YEAR = 2;
  static public final int ALL_YEARS = 3;
  
  public void executeCalculateTask(int year, int month, int modelType, ArrayList<Period> zeitraeume, IGetDoTaskProgress progress);
}
