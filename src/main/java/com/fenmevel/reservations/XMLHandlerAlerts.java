/*
 * Collects the Header attribute and text of an Error element from a SAX parse into static error
 * fields. The value of from chooses where they go: 1 targets CentralPackageDetails, 2 targets
 * CentralRoomList, and any other value stores nothing.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerAlerts extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	Activity activity;
	String error;
	int from;

	public XMLHandlerAlerts(int fr) {
		currentValue = null;
		from = fr;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		// The header is taken at the start tag because attributes are only available there.
		if (localName.equals("Error")) {
			if (from == 1)
				CentralPackageDetails.Err_next_header = attributes.getValue("Header");
			else if (from == 2)
				CentralRoomList.CntrlRoom_errorHeader = attributes.getValue("Header");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		// The text gathered by characters since the last start tag is stored when Error closes.
		if (localName.equals("Error"))
			if (from == 1)
				CentralPackageDetails.Err_next_code = currentValue;
			else if (from == 2)
				CentralRoomList.CntrlRoom_errorCode = currentValue;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after any start tag resets the buffer to "". Later chunks, including
		// text split across several calls, are appended to it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
