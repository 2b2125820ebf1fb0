package com.seltalix.gapi.core.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the history of the exceptions the library met (the game moves it into its database) and,
 * once installed, reports uncaught exceptions through the activity's ExceptionManager before the
 * previous handler runs.
 */
public class GapiExceptionHandler implements Thread.UncaughtExceptionHandler {

	public static class ExceptionHistory {
		public String time;
		public String stackTrace;
	}

	private static GapiExceptionHandler instance = null;

	private final ArrayList<ExceptionHistory> exceptionLogs = new ArrayList<ExceptionHistory>();
	private ExceptionManager exceptionManager = null;
	private Thread.UncaughtExceptionHandler previousHandler = null;

	public static synchronized GapiExceptionHandler getInstance() {
		if (instance == null) {
			instance = new GapiExceptionHandler();
		}
		return instance;
	}

	/**
	 * Makes this the default handler (once) and reports through manager from now on.
	 */
	public synchronized void install(ExceptionManager manager) {
		exceptionManager = manager;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public synchronized void RegisterException(Throwable error) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		ExceptionHistory history = new ExceptionHistory();
		history.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		history.stackTrace = trace.toString();
		exceptionLogs.add(history);
		Log.e(GapiExceptionHandler.class.getName(), error);
	}

	/**
	 * The live list; the caller clears it once it has stored the entries.
	 */
	public ArrayList<ExceptionHistory> getExceptionLogs() {
		return exceptionLogs;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		try {
			RegisterException(error);
			if (exceptionManager != null) {
				exceptionManager.reportException(error);
			}
		} finally {
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, error);
			}
		}
	}
}
