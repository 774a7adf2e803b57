/*
 * Turns toolbar action commands into calls on the main frame or on the global DataPeriod. Commands
 * that change the period or move the time window only update DataPeriod. Exit, screenshot,
 * navigation toggle and zoom go to the frame and the chart it currently shows. A command that
 * matches none of the branches does nothing.
 */
package de.veldafen.gui.navigation;

import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.gui.PanelChartAndTable;
import de.veldafen.gui.PanelSingleChartAndTable;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public class ToolbarControl implements ActionListener{
	private JFrameVeldaFen mainFrame;

	public ToolbarControl(JFrameVeldaFen mainFrame){
		this.mainFrame = mainFrame;
	}

	@Override
	public void actionPerformed(ActionEvent event){
		String command = event.getActionCommand();
		if (command.equals("exit")){
			mainFrame.endProgramm(false);
		}else if(command.equals("refresh")){
			GlobalHandler.getDataPeriod().refreshData();
		}else if (command.equals("save")){
			mainFrame.saveScreenshot();
		}else if (command.equals("print")){
			mainFrame.printScreenshot();
		}else if (command.equals("showNavi")){
			// The source must be a toggle-style AbstractButton. Selected restores the divider's
			// last location, and deselected collapses the navigation pane to width 0.
			if(((AbstractButton)event.getSource()).isSelected()){
				mainFrame.getSplitVert().setDividerLocation(mainFrame.getSplitVert().getLastDividerLocation());
			}else{
				mainFrame.getSplitVert().setDividerLocation(0);
			}
		}else if(command.equals("today")){
			GlobalHandler.getDataPeriod().setToday();
		}else if(command.equals("hour")){
			this.setPeriod(DataPeriod.HOUR);
		}else if(command.equals("hour6")){
			this.setPeriod(DataPeriod.SIX_HOUR);
		}else if(command.equals("hour12")){
			this.setPeriod(DataPeriod.TWELVE_HOUR);
		}else if(command.equals("day")){
			this.setPeriod(DataPeriod.DAY);
		}else if(command.equals("week")){
			this.setPeriod(DataPeriod.WEEK);
		}else if(command.equals("month")){
			this.setPeriod(DataPeriod.MONTH);
		}else if(command.equals("forward")){
			long tempPeriod=GlobalHandler.getDataPeriod().getSelectedPeriod();
			// Scrolling only works when the selected period is one of the six fixed lengths. The
			// period value is added to the start and end times in milliseconds, so [S, E] becomes
			// [S+P, E+P].
			if(tempPeriod==DataPeriod.HOUR || tempPeriod==DataPeriod.SIX_HOUR ||tempPeriod==DataPeriod.TWELVE_HOUR ||tempPeriod==DataPeriod.DAY ||tempPeriod==DataPeriod.WEEK || tempPeriod==DataPeriod.MONTH){
				long newStartTime=GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis()+tempPeriod;
				long newEndTime=GlobalHandler.getDataPeriod().getEndTime().getTimeInMillis()+tempPeriod;

//								 do not allow scrolling past the last saved data
				if(newStartTime<GlobalHandler.getDataPeriod().getDataSavedTo().getTime()){
					GlobalHandler.getDataPeriod().setStartEndTime(newStartTime, newEndTime);
				}
			}
		}else if(command.equals("back")){
			long tempPeriod=GlobalHandler.getDataPeriod().getSelectedPeriod();
			if(tempPeriod==DataPeriod.HOUR || tempPeriod==DataPeriod.SIX_HOUR ||tempPeriod==DataPeriod.TWELVE_HOUR ||tempPeriod==DataPeriod.DAY ||tempPeriod==DataPeriod.WEEK || tempPeriod==DataPeriod.MONTH){
				long newStartTime=GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis()-tempPeriod;
				long newEndTime=GlobalHandler.getDataPeriod().getEndTime().getTimeInMillis()-tempPeriod;
//								 do not allow scrolling back further than the measurements reach
				if(newEndTime>GlobalHandler.getDataPeriod().getDataSavedFrom().getTime()){
					GlobalHandler.getDataPeriod().setStartEndTime(newStartTime, newEndTime);
				}
			}
		}else if (command.equals("zoomIn")){
			// Zoom goes to the chart panel of whichever panel type is currently showing; the
			// single-chart type is checked first.
			if(mainFrame.getChartComponent() instanceof PanelSingleChartAndTable){
				mainFrame.getSinglePanelChartAndTable().getChart().getChartPanel().zoomIn();
			}else if(mainFrame.getChartComponent() instanceof PanelChartAndTable){
				mainFrame.getPanelChartAndTable().getChart().getChartPanel().zoomIn();
			}
		}else if (command.equals("zoomOut")){
			if(mainFrame.getChartComponent() instanceof PanelSingleChartAndTable){
				mainFrame.getSinglePanelChartAndTable().getChart().getChartPanel().zoomOut();
			}else if(mainFrame.getChartComponent() instanceof PanelChartAndTable){
				mainFrame.getPanelChartAndTable().getChart().getChartPanel().zoomOut();
			}
		}else if (command.equals("relocate")){
			// Single-chart view re-reads the data, while the multi-chart view only calls relocate
			// on its chart.
			if(mainFrame.getChartComponent() instanceof PanelSingleChartAndTable){
				GlobalHandler.getDataPeriod().refreshData();
			}else if(mainFrame.getChartComponent() instanceof PanelChartAndTable){
				mainFrame.getPanelChartAndTable().getChart().relocate();
			}
		}
	}
	private void setPeriod(long period){
//					periods always end with "now"
		GlobalHandler.getDataPeriod().setDataPeriod(period);
	}

}
