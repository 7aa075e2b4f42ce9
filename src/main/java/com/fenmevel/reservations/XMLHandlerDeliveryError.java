package com.fenmevel.reservations;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Looks for an Error in the Delivery_Methods reply: one means the cart needs no delivery method.
 * From 1 sets ShowCart.ERROR_r.
 */
public class XMLHandlerDeliveryError extends DefaultHandler {

	int from;

	public XMLHandlerDeliveryError(int fr) {
		from = fr;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("Error")) {
			if (from == 1)
				ShowCart.ERROR_r = true;
		}
	}
}
