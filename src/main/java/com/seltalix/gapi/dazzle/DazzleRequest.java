/*
 * One analytics record: a log type plus enum-keyed parameters. send copies them into a
 * string-keyed map for the analytics agent. GapiCoreEngine creates these for transactions, offers
 * and events.
 */
package com.seltalix.gapi.dazzle;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics record (a transaction, offer or event) handed to the analytics agent.
 */
public class DazzleRequest {

	/**
	 * The constant names are sent as the keys exactly as written, so renaming one changes the
	 * recorded key.
	 */
	public enum LogParameters {
		user_id, user_level, item_id, item_name, category_id, category_name, store_id, store_name,
		currency, price, quantity, price_bucket, ts, fire_type, currency_name, offer_id, i_tx_id,
		i_price_tier, amount, event_type, p_curr_bal, s_curr_bal, p_1, p_2, p_3
	}

	private final String logType;
	private final HashMap<LogParameters, String> parameters;

	public DazzleRequest(String logType, HashMap<LogParameters, String> parameters) {
		this.logType = logType;
		// Keeps the caller's map itself, so changes made to it before send are sent.
		this.parameters = parameters;
	}

	public void send() {
		HashMap<String, String> event = new HashMap<String, String>();
		for (Map.Entry<LogParameters, String> parameter : parameters.entrySet()) {
			// name() gives, for example, "user_id" for LogParameters.user_id.
			event.put(parameter.getKey().name(), parameter.getValue());
		}
		FlurryAgent.onEvent(logType, event);
	}
}
