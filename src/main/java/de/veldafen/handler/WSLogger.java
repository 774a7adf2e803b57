/*
 * Sets up one named java.util.logging logger that writes XML to a timestamped file under the
 * user's home folder and also to the console. The logger starts at level OFF, so nothing is
 * emitted until setLoggingLevel raises it.
 */
package de.veldafen.handler;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

public class WSLogger {
	private final Logger logger = Logger.getLogger("VeldaFen-Logger");
	private FileHandler fileHandler;
	private ConsoleHandler consoleHandler;
	private static WSLogger instance = new WSLogger();

	public Logger getLogger() {
		return this.logger;
	}

	private WSLogger() {
		this.consoleHandler = new ConsoleHandler();
		String home = System.getProperty("user.home");
		String separator = System.getProperty("file.separator");
		String path = home + separator + ".VeldaFen" + separator + "logging"
				+ separator;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		f = null;
		// If the file cannot be created, for example because mkdirs failed, the exception goes to
		// the anonymous logger and only the console handler is attached.
		try {
			GregorianCalendar cal = new GregorianCalendar();
			String loggingFile = path + "log " + cal.getTimeInMillis() + ".xml";
			this.fileHandler = new FileHandler(loggingFile);
			this.fileHandler.setFormatter(new XMLFormatter());
		} catch (SecurityException ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.toString(), ex);
		} catch (IOException ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.toString(), ex);
		}
		if (this.fileHandler != null) {
			this.fileHandler.setLevel(Level.ALL);
		}
		// Both handlers accept every level, so the logger's own level is the only filter.
		this.consoleHandler.setLevel(Level.ALL);
		if (this.fileHandler != null) {
			this.logger.addHandler(this.fileHandler);
		}
		this.logger.addHandler(this.consoleHandler);
		this.logger.setLevel(Level.OFF);
		// Stops records from also reaching the root logger's console handler, which would print
		// them twice.
		this.logger.setUseParentHandlers(false);
		this.logger.info("WS-Logging start: " + new Date(System.currentTimeMillis()));
	}

	public static WSLogger getInstance() {
		if (instance == null) {
			instance = new WSLogger();
		}
		return instance;
	}

	public void closeLogger() {
		if (this.fileHandler != null) {
			this.fileHandler.flush();
			this.fileHandler.close();
		}
		this.consoleHandler.flush();
		this.consoleHandler.close();
	}

	public void setLoggingLevel(Level level) {
		this.logger.setLevel(level);
	}
}
