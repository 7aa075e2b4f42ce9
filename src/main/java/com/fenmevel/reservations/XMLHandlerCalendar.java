/*
 * Reads a calendar reply into TicketDetails' static fields. It records error header and code,
 * rebuilds the list of available days, and keeps the date of the first available day. One instance
 * should be used per parse, because flag is only reset in the constructor.
 */
package com.fenmevel.reservations;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCalendar extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	int flag = 0;

	public XMLHandlerCalendar() {
		currentValue = null;
		flag = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("Error")) {
			// When the Error element has no Header attribute, "Sorry" is used as the header
			// instead.
			if (attributes.getIndex("Header") >= 0) {
				TicketDetails.error_header = attributes.getValue("Header");
			} else {
				TicketDetails.error_header = "Sorry";
			}
		} else if (localName.equalsIgnoreCase("DailyRates")) {
			// The list is emptied at each DailyRates start, so a reply replaces the earlier days
			// rather than adding to them.
			TicketDetails.cal_day_list.clear();
		} else if (localName.equalsIgnoreCase("DailyRate")) {

			// Only rates with Available equal to "yes" in any case are kept. Each such rate adds
			// its Day, and flag makes cal_date hold the Date of the first one only.
			if (attributes.getValue("Available").equalsIgnoreCase("Yes")) {

				TicketDetails.cal_day_list.add(attributes.getValue("Day"));
				if (flag == 0) {
					TicketDetails.cal_date = attributes.getValue("Date");
					flag = 1;
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		// The error code is the text gathered since the last start tag, as built by characters.
		if (localName.equals("Error"))
			TicketDetails.error_code_search = currentValue;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag resets the buffer; later chunks append, so text split
		// across calls is joined.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
