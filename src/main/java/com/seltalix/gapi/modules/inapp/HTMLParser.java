package com.seltalix.gapi.modules.inapp;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HTMLParser {
	private PurchasedOrder purchasedOrder;
	private String currencyType,currencyAmount,packagePrice = null;
	private boolean statusPage = false;
	public PurchasedOrder parserHTML(java.io.InputStream is){
		purchasedOrder = null;
		try {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* Page content is not trusted, so external entities are not resolved. */
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser; parse anyway
			}
			SAXParser sp = spf.newSAXParser();

			/* Create the handler and parse the document with it. */
			SAXParserHandler myExampleHandler = new SAXParserHandler();
			
			sp.parse(is, myExampleHandler);
		} catch (Exception e) {
		}
		
		return purchasedOrder;
	}
	
	
	/**
	 * Looks for the hidden "paypalStatusPage" input and reads the
	 * hidden order fields (currencyType, amount, packagePrice) of the
	 * inputs that follow it.
	 */
	class SAXParserHandler extends DefaultHandler {		
		@Override
		public void startElement(String namespaceURI, 
				String localName,              // Name of the local element (tag)
				String qName, 
				Attributes atts) throws SAXException {
			if (qName.equalsIgnoreCase("input")) {
				if (statusPage){
					boolean orderValue = false;
					for(int i=0;i<atts.getLength();i++){
						if (qName.equalsIgnoreCase("input")) {
							if (orderValue){
								if (atts.getQName(i).equalsIgnoreCase("name")){
									if (atts.getValue(i).equalsIgnoreCase("currencyType")){							
										currencyType = atts.getValue(++i);								
									}
									else if (atts.getValue(i).equalsIgnoreCase("amount")){
										currencyAmount = atts.getValue(++i);
									}
									else if (atts.getValue(i).equalsIgnoreCase("packagePrice")){
										packagePrice = atts.getValue(++i);
									}
									if (currencyType!=null && currencyAmount != null && packagePrice != null){
										purchasedOrder = new PurchasedOrder(currencyType, Integer.parseInt(currencyAmount), Float.parseFloat(packagePrice));
										statusPage = false;
									}
								}
							}
							else{
								if (atts.getQName(i).equalsIgnoreCase("type")){
									if (atts.getValue(i).equalsIgnoreCase("hidden")){
										orderValue = true;
									}
								}
							}	
						}
					}					
				}
				if (atts.getQName(0).equalsIgnoreCase("type")) {
					if (atts
							.getValue(0).equalsIgnoreCase("hidden")) {
						if (atts.getQName(1).equalsIgnoreCase("name")) {
							if (atts.getValue(1).equalsIgnoreCase("paypalStatusPage")) {
								if (atts.getQName(2).equalsIgnoreCase("value")) {
									if (atts.getValue(2).equalsIgnoreCase("true")) {
										statusPage = true;
									}
								}
							}
						}
					}	
				}
			}			
		}		
	}		
}
