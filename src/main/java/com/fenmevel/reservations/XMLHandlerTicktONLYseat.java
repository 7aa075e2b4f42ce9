package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Ticket_Details reply for the one day chosen in the ticket-only calendar into
 * TicketDetails.list (texts, Name and Code of each seat, or of the ticket when it has no seats)
 * and TicketDetails.seatTIK_ONLYlist (the prices at the same index).
 */
public class XMLHandlerTicktONLYseat extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	HashMap<String, String> texts, seat;

	public XMLHandlerTicktONLYseat() {
		currentValue = null;
		TicketDetails.list.clear();
		TicketDetails.seatTIK_ONLYlist.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("Error")) {
			if (attributes.getIndex("Header") >= 0) {
				TicketDetails.error_header = attributes.getValue("Header");
			} else {
				TicketDetails.error_header = "Sorry";
			}
		} else if (localName.equalsIgnoreCase("DailyRates")) {
			texts = texts(attributes);
			texts.put("Name", TicketDetails.TIK_name);
			texts.put("Code", "");
		} else if (localName.equalsIgnoreCase("Seat")) {
			seat = texts(attributes);
			seat.put("Name", value(attributes, "Name"));
			seat.put("Code", value(attributes, "Code"));
		} else if (localName.equalsIgnoreCase("DailyRate")) {
			// a seat or day that is sold out is not offered
			if (!value(attributes, "Available").equalsIgnoreCase("No")) {
				HashMap<String, String> rate = new HashMap<String, String>();
				rate.put("AdultPrice", value(attributes, "AdultPrice"));
				rate.put("ChildPrice", value(attributes, "ChildPrice"));
				rate.put("SeniorPrice", value(attributes, "SeniorPrice"));
				rate.put("GroupPrice", value(attributes, "GroupPrice"));
				rate.put("Date", value(attributes, "Date"));
				TicketDetails.list.add(seat != null ? seat : texts);
				TicketDetails.seatTIK_ONLYlist.add(rate);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error"))
			TicketDetails.error_code_search = currentValue;
		else if (localName.equalsIgnoreCase("Seat"))
			seat = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

	/** The person-type texts of a DailyRates or Seat element, "" for a type it does not offer. */
	HashMap<String, String> texts(Attributes attributes) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AdultText", value(attributes, "AdultText"));
		map.put("ChildText", value(attributes, "ChildText"));
		map.put("SeniorText", value(attributes, "SeniorText"));
		map.put("GroupText", value(attributes, "GroupText"));
		return map;
	}

	String value(Attributes attributes, String name) {
		return attributes.getValue(name) == null ? "" : attributes.getValue(name);
	}
}
