package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.connectmodel.CurrenciesModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.PromotionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.ServerResponseCommonModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.StoreVersionModel;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is model which contains attributes for all mandatory information
 * included in server response from gameConnect request
 * 
 */
public class ConnectResponse extends ServerResponseCommonModel {
	/**
	 * Time stamp when connect was sent
	 */
	public static Date connectSentTime = null;

	/**
	 * Time stamp when connect was received
	 */
	public static Date connectReceiveTime = null;

	/**
	 * Variable to define if Debugging mode logging should be enabled or not
	 */
	public static boolean isDebuggingOn = false;

	/**
	 * Field to store signature
	 * 
	 */
	private String signature = null;

	/**
	 * Field to store list of Store versions
	 * 
	 */
	private HashMap<String, StoreVersionModel> storeVersionItems = null;

	/**
	 * Field to store list of Store versions
	 * 
	 */
	public ArrayList<StoreVersionModel> storeVersionItemsList = null;

	/**
	 * Field currency details
	 * 
	 */
	private HashMap<String, CurrenciesModel> currencies = null;

	/**
	 * Field store list of customAttributes
	 * 
	 */
	private HashMap<String, String> customAttributesMap = null;

	/**
	 * Field store list of custom map
	 * 
	 */
	private HashMap<String, String> customMap = null;

	/**
	 * Field to promotionFlag
	 * 
	 */
	private boolean isPromotionAvailable = false;

	/**
	 * Field to store userMessageModel
	 * 
	 */
	private UserMessageModel userMessageModel = null;

	/**
	 * Field to store firstGameState
	 * 
	 */
	private String firstGameState = null;

	/**
	 * Field to store count_threshold
	 * 
	 */
	private int count_threshold = 0;

	/**
	 * Field that holds dazzle server url
	 */
	private String dazzle_server = null;

	/**
	 * Field that holds the log transaction flag
	 */
	private boolean log_transaction;

	/**
	 * Field that holds the log event flag
	 */
	private boolean log_event;

	/**
	 * Field that holds the log offer flag
	 */
	private boolean log_offer;

	/**
	 * Field that holds the notion of online or offline dazzle logging
	 */
	public int logging_type = 0;

	/**
	 * Field to store time_threshold
	 */
	private int time_threshold = 0;

	/**
	 * Field to store friendAdded list
	 */
	private String isFriendListUpdated = "False";

	/** Field to store socialserver url */

	private String socialServer = null;

	/**
	 * Field to store promotionModel
	 */
	private PromotionModel promotionModel = null;

	/**
	 * Field to store list of promotions
	 */
	private ArrayList<PromotionModel> promotionList = null;

	/**
	 * Field store force update flag
	 * 
	 */
	private boolean forceUpdate = false;

	/**
	 * Field store forceUpdateMessage
	 * 
	 */
	private String forceUpdateMessage = null;

	/**
	 * Field store minVersionAllowed
	 * 
	 */
	private float minVersionAllowed = 0.0f;

	/**
	 * Field store forceUpdateMarketURL
	 * 
	 */
	private String forceUpdateMarketURL = null;

	/**
	 * Field store serverRequestRecievedTime
	 * 
	 */
	private String serverRequestRecievedTime = "";
	/**
	 * Field store serverResponseSentTime
	 * 
	 */
	private String serverResponseSentTime = "";

	/**
	 * Field for VStat value of the currencies element
	 * 
	 */
	private int vStat = 100;

	/**
	 * Field for promotionlink cursor
	 * 
	 */
	private int promotion_cursor;

	/**
	 * Field for promotion priority flag
	 * 
	 */
	private boolean promotion_priorityset;

	/**
	 * Field for promotion priority index
	 * 
	 */
	private int promotion_priorityindex;
	/**
	 * Field for show ads
	 * 
	 */
	private String showAds;

	public int getvStat() {
		return vStat;
	}

	public String getShowAds() {
		return showAds;
	}

	public void setvStat(int vStat) {
		this.vStat = vStat;
	}

	public String getServerRequestRecievedTime() {
		return serverRequestRecievedTime;
	}

	public void setServerRequestRecievedTime(String serverRequestRecievedTime) {
		this.serverRequestRecievedTime = serverRequestRecievedTime;
	}

	public String getServerResponseSentTime() {
		return serverResponseSentTime;
	}

	public void setServerResponseSentTime(String serverResponseSentTime) {
		this.serverResponseSentTime = serverResponseSentTime;
	}

	public ArrayList<PromotionModel> getPromotionList() {
		return promotionList;
	}

	public boolean isPromotion_priorityset() {
		return promotion_priorityset;
	}

	public void setPromotion_priorityset(boolean promotion_priorityset) {
		this.promotion_priorityset = promotion_priorityset;
	}

	public int getPromotion_priorityindex() {
		return promotion_priorityindex;
	}

	public void setPromotion_priorityindex(int promotion_priorityindex) {
		this.promotion_priorityindex = promotion_priorityindex;
	}

	public int getPromotion_cursor() {
		return promotion_cursor;
	}

	public void setPromotion_cursor(int promotion_cursor) {
		this.promotion_cursor = promotion_cursor;
	}

	/**
	 * Constructor for ConnectResponse model. populates the object from DOM
	 * object
	 * 
	 * @param aDoc
	 *            object of Document
	 */
	public ConnectResponse(Document aDoc) {
		super(aDoc);
		NodeList socialserverNode = aDoc.getElementsByTagName("ServerResponse");
		Element socialElement = null;
		if (socialserverNode != null) {
			socialElement = (Element) socialserverNode.item(0);
			socialServer = XMLParser.getStrValue(socialElement, "socialserver");
			showAds = XMLParser.getStrValue(socialElement, "showads");
		}
		promotionList = null;
		NodeList XmlZones = aDoc.getElementsByTagName("promotions");
		Element rootElement = (Element) XmlZones.item(0);
		if (rootElement != null) {
			promotion_cursor = XMLParser.getIntValue(rootElement, "cursor");
		}
		if (XmlZones != null && XmlZones.getLength() > 0) {
			if (XmlZones.item(0) != null) {
				promotionList = new ArrayList<PromotionModel>(XmlZones.item(0)
						.getChildNodes().getLength());
				for (int i = 0; i < XmlZones.item(0).getChildNodes()
						.getLength(); i++) {
					rootElement = XmlZones.item(0).getChildNodes().item(i) instanceof Element ? (Element) XmlZones
							.item(0).getChildNodes().item(i) : null;
					if (rootElement != null) {
						isPromotionAvailable = true;
						promotionModel = new PromotionModel();
						promotionModel.setPriority(XMLParser.getStrValue(
								rootElement, "priority"));
						if (promotionModel.getPriority() != null
								&& promotionModel.getPriority()
										.equalsIgnoreCase("pre")) {
							promotion_priorityset = true;
							promotion_priorityindex = promotionList.size();
						}
						promotionModel.setPromotionFrequency(XMLParser
								.getIntValue(rootElement, "frequency"));
						promotionModel.setType(XMLParser.getStrValue(
								rootElement, "type"));
						if (!promotionModel.getType().equalsIgnoreCase("tjc")) {
							promotionModel.setPromotionID(XMLParser
									.getStrValue(rootElement, "promotionId"));
							promotionModel.setPromotionText(XMLParser
									.getTextValue(rootElement, "promotionText"));
							promotionModel.setPromotionURL(XMLParser
									.getTextValue(rootElement, "promotionURL"));
							promotionModel
									.setPromotionThumbnailURL(XMLParser
											.getTextValue(rootElement,
													"promotionThumbnailURL"));
						}
						promotionList.add(promotionModel);
					}
				}
			}
			if (promotionList == null) {
				this.isPromotionAvailable = false;
				promotionModel = null;
			}
		}
		if (isPromotionAvailable
				&& promotion_cursor > promotionList.size() - 1) {
			promotion_cursor = promotionList.size();
		}
		XmlZones = aDoc.getElementsByTagName("UserMessage");
		if (XmlZones != null) {
			rootElement = (Element) XmlZones.item(0);
			if (rootElement != null) {
				userMessageModel = new UserMessageModel();
				userMessageModel.setCatId(XMLParser.getIntValueForUserMessage(
						rootElement, "category"));
				userMessageModel.setItemId(XMLParser.getIntValueForUserMessage(
						rootElement, "itemId"));
				userMessageModel.setStoreId(XMLParser.getStrValue(rootElement,
						"store"));
				userMessageModel.setMessage(XMLParser.getTextValue(rootElement,
						"UserMessage"));
			}
		}

		XmlZones = aDoc.getElementsByTagName("Signature");
		if (XmlZones != null) {
			rootElement = (Element) XmlZones.item(0);
			if (rootElement != null) {
				signature = XMLParser.getTextValue(rootElement, "Signature");
			}
		}

		XmlZones = aDoc.getElementsByTagName("store");

		// for storeversion
		if (XmlZones != null && XmlZones.getLength() > 0) {
			storeVersionItems = new HashMap<String, StoreVersionModel>();
			storeVersionItemsList = new ArrayList<StoreVersionModel>();
			for (int i = 0; i < XmlZones.getLength(); i++) {
				rootElement = (Element) XmlZones.item(i);
				if (rootElement != null) {
					StoreVersionModel storeVersionObject = new StoreVersionModel(
							rootElement);

					storeVersionItems.put(storeVersionObject.getName(),
							storeVersionObject);
					storeVersionItemsList.add(storeVersionObject);

				}
			}
			Collections.sort(storeVersionItemsList, new StoreComparator());
		}

		// VStat of the currencies element, 100 when missing or invalid

		XmlZones = aDoc.getElementsByTagName("currencies");
		rootElement = (Element) XmlZones.item(0);
		try {
			vStat = XMLParser.getIntValue(rootElement, "VStat");
		} catch (Exception objEx) {
			vStat = 100;
		}
		// for currency

		XmlZones = aDoc.getElementsByTagName("currency");
		if (XmlZones != null && XmlZones.getLength() > 0) {
			currencies = new HashMap<String, CurrenciesModel>();
			for (int i = 0; i < XmlZones.getLength(); i++) {
				rootElement = (Element) XmlZones.item(i);
				if (rootElement != null) {
					CurrenciesModel currencyObject = new CurrenciesModel(
							rootElement);

					currencies.put(currencyObject.getCurrency(), currencyObject);

				}
			}
		}
		XmlZones = aDoc.getElementsByTagName("SocialAction");
		if (XmlZones != null) {
			rootElement = (Element) XmlZones.item(0);
			isFriendListUpdated = XMLParser.getTextValue(rootElement,
					"friendAdded");
		}

		XmlZones = aDoc.getElementsByTagName("gameUpdate");
		if (XmlZones != null) {
			rootElement = (Element) XmlZones.item(0);

			if (rootElement != null) {
				String isForceUpdate = XMLParser.getStrValue(rootElement,
						"force");
				if (isForceUpdate.equalsIgnoreCase("True")) {
					forceUpdate = true;
				} else {
					forceUpdate = false;
				}

				forceUpdateMessage = XMLParser.getStrValue(rootElement,
						"message");

				minVersionAllowed = XMLParser.getFloatValue(rootElement,
						"min_version");

				forceUpdateMarketURL = XMLParser
						.getStrValue(rootElement, "url");

			}
		}

		XmlZones = aDoc.getElementsByTagName("dazzle");
		if (XmlZones != null) {
			rootElement = (Element) XmlZones.item(0);
			if (rootElement != null) {
				count_threshold = XMLParser.getIntValue(rootElement,
						"count_threshold");
				dazzle_server = XMLParser.getStrValue(rootElement,
						"dazzle_server");
				log_transaction = XMLParser.getBooleanValue(rootElement,
						"log_transaction");
				log_event = XMLParser.getBooleanValue(rootElement, "log_event");
				log_offer = XMLParser.getBooleanValue(rootElement, "log_offer");
				logging_type = XMLParser.getIntValue(rootElement,
						"logging_type");
				time_threshold = XMLParser
						.getIntValue(rootElement, "time_threshold");

			}
		}

		XmlZones = aDoc.getElementsByTagName("custom_attributes");
		if (XmlZones != null) {

			String resString = XMLParser.getNodeTrimValue(XmlZones);
			if (resString != null)
				buildCustomAttributeMap(resString);
		}

		XmlZones = aDoc.getElementsByTagName("custom");
		if (XmlZones != null) {

			String resString = XMLParser.getNodeTrimValue(XmlZones);
			if (resString != null)
				buildCustomMap(resString);
		}

	}

	private void buildCustomAttributeMap(String resString) {

		customAttributesMap = new HashMap<String, String>();
		JSONObject customAttributeObj;
		try {
			customAttributeObj = new JSONObject(resString);

			@SuppressWarnings("rawtypes")
			Iterator it = customAttributeObj.keys();

			while (it.hasNext()) {
				String key = (String) it.next();
				String value = customAttributeObj.getString(key);
				customAttributesMap.put(key, value);

			}
		} catch (JSONException e) {
			Log.e(ConnectResponse.class.getName(), e);
		}

	}

	private void buildCustomMap(String resString) {

		customMap = new HashMap<String, String>();
		JSONObject customAttributeObj;
		try {
			customAttributeObj = new JSONObject(resString);

			@SuppressWarnings("rawtypes")
			Iterator it = customAttributeObj.keys();

			while (it.hasNext()) {
				String key = (String) it.next();
				String value = customAttributeObj.getString(key);
				customMap.put(key, value);

			}
		} catch (JSONException e) {
			Log.e(ConnectResponse.class.getName(), e);
		}

	}

	/**
	 * Getter for count_threshold
	 * 
	 * @return count_threshold
	 */
	public int getCountThreshold() {
		return this.count_threshold;
	}

	/**
	 * Getter for allCurrencyKeys
	 * 
	 * @return allCurrencyKeys
	 */
	public String[] getCurrencyKeys() {
		String[] allCurrencyKeys = null;
		if (currencies != null && currencies.keySet() != null) {
			allCurrencyKeys = currencies.keySet().toArray(new String[0]);
		}
		return allCurrencyKeys;

	}

	/**
	 * Getter for the value of a currency
	 * 
	 * @param currencyforKey
	 *            -> key
	 * @return currency value, or -1 if no currency exists for the key
	 */
	public long getCurrencyValueForKey(String currencyforKey) {
		CurrenciesModel currencyValueModel = currencies == null ? null
				: currencies.get(currencyforKey);
		GVString tmp = new GVString();
		tmp.append("No currencyValueModel exist for Key =", currencyforKey);
		if (currencyValueModel == null) {
			Log.i(ConnectResponse.class.getName(), tmp.toString());
			return -1;
		}
		return currencyValueModel.getvalue();
	}

	/**
	 * Getter for customAttributesMap
	 * 
	 * @return customAttributesMap
	 */
	public HashMap<String, String> getCustomAttributesMap() {
		return customAttributesMap;

	}

	/**
	 * Getter for customMap
	 * 
	 * @return customMap
	 */
	public HashMap<String, String> getCustomMap() {
		return customMap;

	}

	/**
	 * Getter for dazzle server URL
	 * 
	 * @return dazzle server URL
	 */
	public String getDazzleServer() {
		return dazzle_server;
	}

	/**
	 * Getter for first game state
	 * 
	 * @return first game state
	 */
	public String getFirstGameState() {
		return firstGameState;
	}

	/**
	 * Getter for the store versions sorted by position
	 * 
	 * @return sorted list of StoreVersionModel
	 */
	public ArrayList<StoreVersionModel> getListOfSortedStoreVersionModel() {
		return storeVersionItemsList;
	}

	/**
	 * Getter for log event boolean
	 * 
	 * @return log event boolean
	 */
	public boolean getLogEvent() {
		return log_event;
	}

	/**
	 * Getter for id that corresponds to the logging type
	 * 
	 * @return logging_type
	 */
	public int getLoggingType() {
		return logging_type;
	}

	/**
	 * Getter for log offer boolean
	 * 
	 * @return log offer boolean
	 */
	public boolean getLogOffer() {
		return log_offer;

	}

	/**
	 * Getter for log transaction boolean
	 * 
	 * @return log transaction boolean
	 */
	public boolean getLogTransaction() {
		return log_transaction;

	}

	/**
	 * Getter for the last parsed promotion
	 * 
	 * @return PromotionModel object
	 */
	public PromotionModel getPromotionModel() {
		return promotionModel;
	}

	/**
	 * Getter for signature
	 * 
	 * @return signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * Getter for socialserver
	 * 
	 * @return socialserver server url
	 */
	public String getSocialserver() {
		return socialServer;
	}

	/**
	 * Getter for StoreItems
	 * 
	 * @param key
	 *            -> key
	 * @return storeVersion
	 */
	public float getStoreVersionForKey(String key) {
		StoreVersionModel storeVersion = storeVersionItems == null ? null
				: storeVersionItems.get(key);
		return storeVersion == null ? 0 : storeVersion.getStoreVersion();
	}

	/**
	 * Getter for allStoreVersionKeys
	 * 
	 * @return allStoreVersionKeys
	 */
	public String[] getStoreVersionKeys() {
		String[] allStoreVersionKeys = storeVersionItems == null ? null
				: storeVersionItems.keySet().toArray(new String[0]);
		return allStoreVersionKeys;
	}

	/**
	 * Getter for StoreItems
	 * 
	 * @param key
	 *            -> key
	 * @return storeVersion
	 */
	public StoreVersionModel getStoreVersionModelForKey(String key) {
		StoreVersionModel storeVersion = storeVersionItems == null ? null
				: storeVersionItems.get(key);
		return storeVersion;
	}

	/**
	 * Getter for time_threshold
	 * 
	 * @return time_threshold
	 */
	public int getTimeThreshold() {
		return this.time_threshold;
	}

	/**
	 * Getter for userMessageModel
	 * 
	 * @return userMessageModel
	 */
	public UserMessageModel getUserMessageModel() {
		return userMessageModel;
	}

	/**
	 * Getter for isFriendListUpdated property
	 * 
	 * @return isFriendListUpdated String
	 */
	public String isFriendListUpdated() {
		return isFriendListUpdated;
	}

	/**
	 * Getter for isPromotion property
	 * 
	 * @return isPromotion boolean
	 */
	public boolean isPromotionAvailable() {
		return isPromotionAvailable;
	}

	/**
	 * No signature verification is performed
	 * 
	 * @return always true
	 */
	public boolean isSignatureOK() {
		return true;
	}

	/**
	 * Setter for firstgamestate
	 * 
	 * @param firstGameStateData
	 *            first game state returned from server
	 */
	public void setFirstGameState(String firstGameStateData) {
		this.firstGameState = firstGameStateData;
	}

	/**
	 * Setter for isFriendListUpdated property
	 * 
	 * @param isFriendAdded
	 *            isFriendListUpdated String
	 */
	public void setFriendListUpdated(String isFriendAdded) {
		this.isFriendListUpdated = isFriendAdded;
	}

	/**
	 * Setter for isPromotion property
	 * 
	 * @param isPromo
	 *            isPromotion boolean
	 */
	public void setPromotionAvailable(boolean isPromo) {
		this.isPromotionAvailable = isPromo;
	}

	/**
	 * Setter for signature
	 * 
	 * @param signatureVal
	 *            signature
	 */
	public void setSignature(String signatureVal) {
		this.signature = signatureVal;
	}

	/**
	 * Setter for socialserver
	 * 
	 * @param socialserver
	 *            socialserver
	 */
	public void setSocialserver(String socialserver) {
		this.socialServer = socialserver;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getForceUpdateMessage() {
		return forceUpdateMessage;
	}

	/**
	 * @return the minVersionAllowed
	 */
	public float getMinVersionAllowed() {
		return minVersionAllowed;
	}

	public String getForceUpdateMarketURL() {
		return forceUpdateMarketURL;
	}

	public void editCustomAttribute(String key, String value) {
		if (customMap != null) {

			if (customMap.containsKey(key)) {
				customMap.put(key, value);
			}
		}
	}

	private class StoreComparator implements Comparator<StoreVersionModel> {
		@Override
		public int compare(StoreVersionModel i1, StoreVersionModel i2) {
			return (i1.getPosition() > i2.getPosition() ? 1 : (i1.getPosition() < i2
					.getPosition() ? -1 : 0));
		}
	}

}
