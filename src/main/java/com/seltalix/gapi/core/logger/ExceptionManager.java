/*
 * Turns an uncaught exception into one report: a game line when the engine is initialized, a
 * device and memory snapshot, then the stack trace, written to the Android error log.
 * GapiExceptionHandler calls reportException, which is package-private.
 */
package com.seltalix.gapi.core.logger;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.IGapiConfiguration;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Builds the crash report of an uncaught exception and logs it. Games add their own lines by
 * overriding createEmailBody.
 */
public class ExceptionManager {

	protected StringBuilder createEmailBody(PhoneStatus phoneStatus) {
		StringBuilder body = new StringBuilder();
		GapiCoreEngine engine = GapiCoreEngine.getInstance();
		// Before GapiCoreEngine.initialize the engine is null, so an early crash still gets a
		// report, just without the game line.
		if (engine != null && engine.getConfiguration() != null) {
			IGapiConfiguration config = engine.getConfiguration();
			body.append("GAME : " + config.getGameName() + " " + config.getGameVersion()
					+ " build " + config.getBuildNumber() + "\n");
		}
		body.append(phoneStatus.toString()).append("\n");
		return body;
	}

	void reportException(Throwable error) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		StringBuilder body = createEmailBody(PhoneStatus.fetchStatus());
		// The body already ends with a newline, so this extra one leaves a blank line before the
		// trace.
		body.append("\n").append(trace);
		android.util.Log.e(getClass().getName(), body.toString());
	}
}
