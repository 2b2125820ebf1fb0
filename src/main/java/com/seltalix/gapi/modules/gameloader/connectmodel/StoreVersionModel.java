package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.XMLParser;

import org.w3c.dom.Element;

/**
 * One store element of a connect reply: the catalog's name, version and place in the store list
 */
public class StoreVersionModel {

	private String name;

	private float storeVersion;

	private int position;

	public StoreVersionModel(Element element) {
		name = XMLParser.getStrValue(element, "name");
		storeVersion = XMLParser.getFloatValue(element, "version");
		position = XMLParser.getIntValue(element, "position");
	}

	public String getName() {
		return name;
	}

	public float getStoreVersion() {
		return storeVersion;
	}

	public int getPosition() {
		return position;
	}
}
