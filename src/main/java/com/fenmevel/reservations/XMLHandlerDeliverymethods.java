/*
 * SAX handler that turns a delivery-methods reply into static fields of DeliveryMethods. Each
 * DeliveryMethod element's Id, Price and Country attributes start a map, and the text of its Name
 * and Description children is added as those children close. The map is appended to
 * DeliveryMethods.list when the DeliveryMethod element ends. An Error element instead yields its
 * Header attribute and its text as the error code.
 */
package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Delivery_Methods reply into DeliveryMethods.list (Id, Name, Price, des, Country), or
 * its Error into DeliveryMethods.Error_Header and Error_code.
 */
public class XMLHandlerDeliverymethods extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	HashMap<String, String> map;

	public XMLHandlerDeliverymethods() {
		currentValue = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Error")) {
			DeliveryMethods.Error_Header = attributes.getValue("Header");
		} else if (localName.equals("DeliveryMethod")) {
			// A fresh map for each method keeps the list entries separate; Name and Description
			// must sit inside a DeliveryMethod, since they write into this map.
			map = new HashMap<String, String>();
			map.put("Id", attributes.getValue("Id"));
			map.put("Price", attributes.getValue("Price"));
			map.put("Country", attributes.getValue("Country"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error")) {
			DeliveryMethods.Error_code = currentValue;
		} else if (localName.equals("Name")) {
			map.put("Name", currentValue);
		} else if (localName.equals("Description")) {
			map.put("des", currentValue);
		} else if (localName.equals("DeliveryMethod")) {
			DeliveryMethods.list.add(map);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag resets the buffer to empty and later chunks append, so
		// text split over several callbacks is whole when endElement reads it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
