/*
 * Reads one currency's name and whole-number amount from a connect-reply element when constructed.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.XMLParser;

import org.w3c.dom.Element;

/**
 * One currency element of a connect reply: name="coins" value="500"
 */
public class CurrenciesModel {

	private String currency;

	private long value;

	public CurrenciesModel(Element element) {
		currency = XMLParser.getStrValue(element, "name");
		// An absent value attribute reads as "", and parseLong then throws NumberFormatException.
		value = Long.parseLong(XMLParser.getStrValue(element, "value").trim());
	}

	public String getCurrency() {
		return currency;
	}

	public long getvalue() {
		return value;
	}
}
