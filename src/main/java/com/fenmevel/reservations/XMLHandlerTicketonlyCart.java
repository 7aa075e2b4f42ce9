/*
 * SAX handler that reads a cart or booking reply holding only tickets into the static fields of
 * one of two screens, chosen by the constructor's from: 1 writes ShowCart and 3 writes
 * Confirmation. Each Ticket element starts a map filled from its own attributes and from those of
 * its Dates and person-type children, and the map is appended to the list when the Ticket closes.
 * tik_flag marks being inside a Ticket, so a Name there is the ticket's name and a Name outside it
 * is the delivery type's. Totals, delivery price and error header come from attributes, and error
 * text and names come from text that characters gathers.
 */
package com.fenmevel.reservations;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a ticket-only cart: from 1 fills ShowCart (Shopping_Cart reply), from 3 fills Confirmation
 * (Ticket_Booking reply, which also carries the confirmation number).
 */
public class XMLHandlerTicketonlyCart extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	int from, tik_flag = 0;
	HashMap<String, String> tikmap;
	ArrayList<HashMap<String, String>> list;

	public XMLHandlerTicketonlyCart(int fr) {
		currentValue = null;
		from = fr;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		// For 1 the existing ShowCart list is emptied and reused, while 3 gets a new list;
		// ShoppingCart has to come before every Ticket, because the end of each Ticket adds to
		// this list.
		if (localName.equals("ShoppingCart")) {
			if (from == 1) {
				ShowCart.ticketsONLYlist.clear();
				list = ShowCart.ticketsONLYlist;
			} else if (from == 3)
				list = Confirmation.ticketsONLYlist = new ArrayList<HashMap<String, String>>();
		} else if (localName.equals("Error")) {
			if (from == 1)
				ShowCart.Error_cartheader = attributes.getValue("Header");
			else if (from == 3) {
				Confirmation.ERROR_State = true;
				Confirmation.Error_Header = attributes.getValue("Header");
			}
		} else if (localName.equals("Confirmation")) {
			// Stored whatever from is.
			Confirmation.cn_confirmatnNo = attributes.getValue("Number");
		} else if (localName.equals("Ticket")) {
			// The flag stays set until the Ticket's end tag; an attribute the element lacks is
			// stored as null, since getValue returns null for it.
			tik_flag = 1;
			tikmap = new HashMap<String, String>();
			tikmap.put("tik_id", attributes.getValue("ID"));
			tikmap.put("tik_code", attributes.getValue("Code"));
			tikmap.put("tik_type", attributes.getValue("Type"));
			tikmap.put("tik_SeatName", attributes.getValue("SeatName"));
		} else if (localName.equals("Dates")) {
			// Dates and the person types write into the current ticket's map, so they have to
			// appear inside a Ticket.
			tikmap.put("tik_date", attributes.getValue("StartDate"));
		} else if (localName.equals("Adults")) {
			person("adt", attributes);
		} else if (localName.equals("Children")) {
			person("chld", attributes);
		} else if (localName.equals("Senior")) {
			person("snr", attributes);
		} else if (localName.equals("Group")) {
			person("grp", attributes);
		} else if (localName.equals("DeliveryType")) {
			if (from == 1)
				ShowCart.tik_only_deliveryAmount = attributes.getValue("Price");
			else if (from == 3)
				Confirmation.tik_only_deliveryAmount = attributes.getValue("Price");
		} else if (localName.equals("TotalTickets")) {
			if (from == 1)
				ShowCart.tik_only_tikTotal = attributes.getValue("Amount");
			else if (from == 3)
				Confirmation.tik_only_tikTotal = attributes.getValue("Amount");
		} else if (localName.equals("BookingTotal")) {
			if (from == 1)
				ShowCart.tik_only_BookingTotal = attributes.getValue("Amount");
			else if (from == 3)
				Confirmation.tik_only_BookingTotal = attributes.getValue("Amount");
		}
	}

	/** The count, text and price of one person type of the ticket, e.g. tik_adtCount, tik_adtText, tik_adtPrice. */
	void person(String key, Attributes attributes) {
		tikmap.put("tik_" + key + "Count", attributes.getValue("Count"));
		tikmap.put("tik_" + key + "Text", attributes.getValue("Text"));
		tikmap.put("tik_" + key + "Price", attributes.getValue("Price"));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error")) {
			if (from == 1)
				ShowCart.Error_cartmsg = currentValue;
			else if (from == 3)
				Confirmation.Error_Code = currentValue;
		} else if (localName.equals("Name")) {
			// Inside a Ticket the Name is the ticket's own; outside one it goes to the delivery
			// name of the screen chosen by from, and with any other from it is dropped.
			if (tik_flag == 1)
				tikmap.put("tikName", currentValue);
			else if (from == 1)
				ShowCart.tik_only_deliveryname = currentValue;
			else if (from == 3)
				Confirmation.tik_only_deliveryname = currentValue;
		} else if (localName.equals("Ticket")) {
			// Clearing the flag here sends a later Name outside any Ticket to the delivery name.
			tik_flag = 0;
			list.add(tikmap);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag starts the text afresh and later chunks append, so
		// text split across callbacks is whole at endElement.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
