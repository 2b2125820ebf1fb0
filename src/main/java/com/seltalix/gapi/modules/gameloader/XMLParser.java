package com.seltalix.gapi.modules.gameloader;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM helpers for the connect reply. Values are read from attributes; texts from elements.
 */
public class XMLParser {

	/**
	 * Parses the bytes and drops whitespace-only text nodes, so that the children of an element
	 * such as promotions are elements only
	 */
	public static Document getDocument(byte[] data) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data));
		dropBlankText(doc.getDocumentElement());
		return doc;
	}

	private static void dropBlankText(Node node) {
		Node next;
		for (Node child = node.getFirstChild(); child != null; child = next) {
			next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
				node.removeChild(child);
			} else {
				dropBlankText(child);
			}
		}
	}

	/**
	 * @return the attribute's value, "" when the attribute is absent
	 */
	public static String getStrValue(Element element, String name) {
		return element.getAttribute(name);
	}

	/**
	 * Throws when the element is null or the attribute is not a number
	 */
	public static int getIntValue(Element element, String name) {
		return Integer.parseInt(getStrValue(element, name).trim());
	}

	/**
	 * @return the attribute as int, 0 when it is absent or not a number
	 */
	public static int getIntValueForUserMessage(Element element, String name) {
		try {
			return getIntValue(element, name);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float getFloatValue(Element element, String name) {
		return Float.parseFloat(getStrValue(element, name).trim());
	}

	/**
	 * @return true for "true" in any case
	 */
	public static boolean getBooleanValue(Element element, String name) {
		return Boolean.parseBoolean(getStrValue(element, name).trim());
	}

	/**
	 * @return the text of the element itself when it is named tag, else of its first descendant
	 *         named tag; null for a null element or no such descendant
	 */
	public static String getTextValue(Element element, String tag) {
		if (element == null) {
			return null;
		}
		if (element.getTagName().equals(tag)) {
			return element.getTextContent().trim();
		}
		return getNodeTrimValue(element.getElementsByTagName(tag));
	}

	/**
	 * @return the trimmed text of the first node, null for an empty list
	 */
	public static String getNodeTrimValue(NodeList nodes) {
		if (nodes.getLength() == 0) {
			return null;
		}
		return nodes.item(0).getTextContent().trim();
	}
}
