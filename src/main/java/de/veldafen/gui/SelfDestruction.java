package de.veldafen.gui;

import java.awt.EventQueue;
import java.util.TimerTask;

/**
 * This thread will destruct the program after completing. It can be used if a
 * fatal error in the program would leave the program in inconsistent state.
 */
public class SelfDestruction extends TimerTask {

	private JFrameVeldaFen frame;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            - The parent frame.
	 */
	public SelfDestruction(JFrameVeldaFen parent) {
		frame = parent;
	}

	/**
	 * Invoke in EventQueue: endProgramm(true).
	 */
	@Override
	public void run() {
		// The timer thread hands the shutdown to the event dispatch thread instead of running it
		// itself.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				frame.endProgramm(true);
			}
		});
	}

}
