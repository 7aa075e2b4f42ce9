/*
 * Keeps the text of the first Error element in an add-to-cart response in
 * CentralPackageDetails.ticket_addcart_error.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerPKGticketAddCart extends DefaultHandler {
	Activity activity;
	int from = 0, count=0;

	Boolean currentElement = false;
	String currentValue = null;

	public XMLHandlerPKGticketAddCart(Activity activity, int from) {
		super();
		this.activity = activity;
		this.from = from;
	}

	@Override
	public void startElement(String uri, final String localName,
			String qName, Attributes attributes) throws SAXException {

		currentElement = true;

		if (localName.equals("Error")) {
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		// count makes only the first Error count; any later Error elements in the same parse are
		// ignored.
		if (localName.equals("Error") && count==0) {
			CentralPackageDetails.ticket_addcart_error = currentValue;
			count = 1;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag starts a new value, and any further chunks are
		// appended.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
