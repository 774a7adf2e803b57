/*
 * Builds the bottom status strip of the main window and keeps its widgets up to date. The widgets,
 * left to right, are a progress bar, a message label, a moon-phase icon, a climate-comfort label
 * and a USB connection icon. The USB icon and tooltip follow property changes from the USB
 * handler. The moon icon and its sunrise/sunset tooltip are computed once, while the bar is being
 * built. Five or more clicks in one sequence on the message label start a background thread. That
 * thread writes the JVM memory use into the label every three seconds.
 */
package de.veldafen.gui.navigation;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class Statusbar extends Box implements PropertyChangeListener, Runnable{
	private Border border;
	private boolean firstComponent;
	private StatusBarLabel connectedLabel=new StatusBarLabel();
	private StatusBarLabel messageLabel=new StatusBarLabel();
	private KlimaComfortLabel klimaComfortLabel=new KlimaComfortLabel();
	private StatusBarLabel moonLabel=new StatusBarLabel();
	private JProgressBar readOutProgress = new JProgressBar();
	private Thread memoryThread;


	/**
	 * Registers for USB events before init runs. A failure in init is only logged, so the bar can
	 * come up with only part of its widgets.
	 */
	public Statusbar() {
		super(BoxLayout.X_AXIS);
		GlobalHandler.getUSBHandler().addPropertyChangeListener(this);
		try {
			init();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(), ex);
		}
	}

	/**
	 * The glue components added here go through the inherited add(Component), not the
	 * add(JComponent) override, so they get no border or spacing. firstComponent is reset after
	 * the leading glue, so readOutProgress is the first bordered widget and gets no leading strut.
	 */
	private void init() throws Exception {
		border = BorderFactory.createLoweredBevelBorder();
		messageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				labelTextmeldungen_mouseClicked(e);
			}
		});
	    add(Box.createGlue());
	    border = BorderFactory.createLoweredBevelBorder();
		firstComponent = true;

		    // Sets the connection icon from the state at build time; later changes arrive through
		    // propertyChange.
		    if(GlobalHandler.getUSBHandler().isDeviceConnectedwithPC()){
			    connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("connected"));
				connectedLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.isconnected"));
		    }else{
			    connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("notconnected"));
			    connectedLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.notconnected"));
		    }

			// The icon labels are pinned at 20x20 pixels. The message label may shrink from 550 to
			// 250 pixels wide and the progress bar from 200 to 50 pixels.
			readOutProgress.setMinimumSize(new Dimension(50, 20));
			readOutProgress.setPreferredSize(new Dimension(200, 20));
			readOutProgress.setMaximumSize(new Dimension(200, 20));

			connectedLabel.setMinimumSize(new Dimension(20, 20));
			connectedLabel.setPreferredSize(new Dimension(20, 20));
			connectedLabel.setMaximumSize(new Dimension(20, 20));

			messageLabel.setMinimumSize(new Dimension(250, 20));
			messageLabel.setPreferredSize(new Dimension(550, 20));
			messageLabel.setMaximumSize(new Dimension(550, 20));

			klimaComfortLabel.setMinimumSize(new Dimension(20, 20));
			klimaComfortLabel.setPreferredSize(new Dimension(20, 20));
			klimaComfortLabel.setMaximumSize(new Dimension(20, 20));
			klimaComfortLabel.setHorizontalAlignment(SwingConstants.CENTER);
			klimaComfortLabel.setVerticalAlignment(SwingConstants.CENTER);
			klimaComfortLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.klimacomfort"));

			moonLabel.setMinimumSize(new Dimension(20, 20));
			moonLabel.setPreferredSize(new Dimension(20, 20));
			moonLabel.setMaximumSize(new Dimension(20, 20));
			moonLabel.setHorizontalAlignment(SwingConstants.CENTER);
			moonLabel.setVerticalAlignment(SwingConstants.CENTER);
			// updateMoonLabel also sets the moon tooltip as a side effect; its return value is the
			// icon key.
			moonLabel.setIcon(GlobalHandler.getImageHandler().getIcon(updateMoonLabel()));

			messageLabel.setText("");
			readOutProgress.setString("");
			add(readOutProgress);
			add(Box.createGlue());
		    add(Box.createGlue());
			add(messageLabel);
			add(moonLabel);
			add(klimaComfortLabel);
			add(connectedLabel);
			// Trailing 10 pixel gap after the last widget, added directly so no border is applied.
			super.add(Box.createHorizontalStrut(10));

		}
		public void addGlue(){
			JPanel panel = new JPanel();
			Component box = Box.createGlue();
			panel.add(box,BorderLayout.CENTER);
		}

	    /**
	     * Every JComponent after the first is preceded by a 10 pixel strut. Every JComponent is
	     * given the shared lowered bevel border before it is added.
	     */
	    public Component add (JComponent component) {
	    	if (firstComponent)
	        	firstComponent = false;
	    	else
	      		super.add(Box.createHorizontalStrut(10));  // add intercomponent spacing
	    	component.setBorder(border);
	    	addGlue();
	    	return super.add(component);
	    }
		/**
		 * "connectedWithUSB" sets both icon and tooltip from the new Boolean value.
		 * "initInterface" always shows the initializing tooltip and picks the icon from the value.
		 * The new value is unboxed, so it must be a non-null Boolean. Any other property name is
		 * ignored.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if(evt.getPropertyName().equals("connectedWithUSB")){
				if((Boolean)evt.getNewValue()){
			    	connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("connected"));
			    	connectedLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.isconnected"));
			    }else{
			    	connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("notconnected"));
			    	connectedLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.notconnected"));
			    }
			}else if (evt.getPropertyName().equals("initInterface")) {
				connectedLabel.setToolTipText(GlobalHandler.getLanguageHandler().getValue("messages.isinitializing"));
				
				if((Boolean)evt.getNewValue()){
				    	connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("connected"));
				}else{
				    	connectedLabel.setIcon(GlobalHandler.getImageHandler().getIcon("notconnected"));
				}
			}
		}
		public JProgressBar getReadOutProgress(){
			return readOutProgress;
		}
		public JLabel getConnected(){
			return connectedLabel;
		}
		public KlimaComfortLabel getLabelKlimacomfort(){
			return klimaComfortLabel;
		}
		/**
		 * Loops for as long as the thread lives. Used memory is totalMemory minus freeMemory, and
		 * both are divided by 1,000,000. For example, total 256,000,000 and free 56,000,000 show
		 * "200 von 256 MB".
		 */
		public void run(){
			while(true){// update the memory usage display continuously
				final String s=
					"Speicherverbrauch: "
						+
					(int) (
						(Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory())/ 1000000)
						+
					" von "
						+
					(int) (Runtime.getRuntime().totalMemory() / 1000000)
						+
					" MB";

				// The label is changed through invokeLater so that the Swing update runs on the
				// event dispatch thread; s is final so the anonymous Runnable can capture it.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						messageLabel.setText(s);
					}
				});

				try {
					Thread.sleep(3000);

				} catch (InterruptedException ex) {
					GlobalHandler.getLogger().log(Level.WARNING,ex.toString(), ex);
				}
			}
		}
		public void labelTextmeldungen_mouseClicked(MouseEvent e){
			// Fires on the fifth and each further click of one click sequence. A thread is
			// started only if none is running yet.
			if(e.getClickCount()>4 && (memoryThread==null || !memoryThread.isAlive())){// start a thread for displaying memory allocations
				// Because run never returns, the stored thread stays alive once started, and later
				// clicks start no further threads.
				memoryThread=new Thread(this,"showMemory");
				memoryThread.start();
			}
		}
	/**
	 * Returns the icon key "phase1" to "phase8" and sets the moon tooltip to the phase name plus
	 * sunrise and sunset in short time format. k is scaled by 100 and truncated, and its last two
	 * digits, 0 to 99, select the phase.
	 */
	private String updateMoonLabel(){
		DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);

		String mondphase="phase5";
		String sun=GlobalHandler.getLanguageHandler().getValue("minmax.sunrise")+" "+formatter.format(SunRiseSunSet.getInstance().getSunrise())+
						"<br>"+GlobalHandler.getLanguageHandler().getValue("minmax.sunset")+" "+formatter.format(SunRiseSunSet.getInstance().getSunset())+"</html>";

		String moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.full");
		final double kalenderOffset = 2000D;
		final double monateproKalender = 12.3685D;
		GregorianCalendar current= new GregorianCalendar();
		int day=current.get(Calendar.DAY_OF_YEAR);
		final double annualtransformation = 365D;
		double annualPercentage = day / annualtransformation;
		double k = (current.get(Calendar.YEAR) + annualPercentage - kalenderOffset) * monateproKalender
				- 0.19D;
		int temp = (int) (100.0D * k);
		// Worked example: k = 300.25 gives temp 30025 and result 25, which falls in the 18 to 31
		// band, so phase3, waxing.
		int result=temp%100;
		// Values from 97 to 99 and from 0 to 3 wrap around to the new-moon phase; the else
		// branches cover 4 to 96.
		if (result>96 || result<4) {
			mondphase="phase1";
			moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.new");

		} else {
			if (result>=82) {
				mondphase="phase8";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waning");

			}else if(result>=68){
				mondphase="phase7";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waning");
			}
			else if(result>=54){
				mondphase="phase6";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waning");
			}
			else if(result>=47){
				mondphase="phase5";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.full");
			}
			else if(result>=32){
				mondphase="phase4";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waxing");
			}
			else if(result>=18){
				mondphase="phase3";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waxing");
			}
			else if(result>=4){
				mondphase="phase2";
				moon="<html>"+GlobalHandler.getLanguageHandler().getValue("common.mondphasen.waxing");
			}
		}
		moonLabel.setToolTipText(moon+"<br>"+sun);
		return mondphase;
	}
}
