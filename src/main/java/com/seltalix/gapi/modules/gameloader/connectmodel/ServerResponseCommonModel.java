package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servers, device state and player identity, read from the attributes of the ServerResponse
 * element of a connect reply
 */
public class ServerResponseCommonModel {

	/** Store server url, ends with "/" */
	private String storeServer;

	/** Checkout server url; empty disables the checkout pages */
	private String checkOutServer;

	/** Offer server url, ends with "/" */
	private String offerServer;

	/** "exist" for a known device, "new" otherwise */
	private String devStat;

	private boolean superuser;

	private boolean qaUser;

	/** The player's user key and user id */
	private String userKey;

	private String userId;

	public ServerResponseCommonModel(Document aDoc) {
		Element root = (Element) aDoc.getElementsByTagName("ServerResponse").item(0);
		storeServer = XMLParser.getStrValue(root, "storeserver");
		checkOutServer = XMLParser.getStrValue(root, "checkoutserver");
		offerServer = XMLParser.getStrValue(root, "offerserver");
		devStat = XMLParser.getStrValue(root, "devstat");
		superuser = XMLParser.getBooleanValue(root, "superuser");
		qaUser = XMLParser.getBooleanValue(root, "qauser");
		userKey = XMLParser.getStrValue(root, "userkey");
		userId = XMLParser.getStrValue(root, "userid");
	}

	public String getStoreServer() {
		return storeServer;
	}

	public String getCheckOutServer() {
		return checkOutServer;
	}

	public String getOfferServer() {
		return offerServer;
	}

	public String getDevStat() {
		return devStat;
	}

	public boolean isSuperuser() {
		return superuser;
	}

	public boolean isQAuser() {
		return qaUser;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserId() {
		return userId;
	}
}
