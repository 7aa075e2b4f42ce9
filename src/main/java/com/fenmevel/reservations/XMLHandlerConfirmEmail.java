/*
 * Turns the booking reply into Confirmation's static fields and lists as the SAX parser walks
 * through it. startElement reads attributes and raises prop_flag, pkg_flag, tik_flag and
 * delivery_flag, and endElement lowers them when those elements close. While a flag is up, it
 * decides where a shared element such as Name, Dates, Adults or Children is stored. Each Ticket
 * builds one tikmap, which its end tag appends to tik_list, and each Tax adds a "Name|Amount"
 * string to list.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the hotel or package booking reply (Booking.aspx): the confirmation number and the booked
 * cart, into Confirmation's receipt fields, or its Error into ERROR_State, Error_Header and
 * Error_Code.
 */
public class XMLHandlerConfirmEmail extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	Activity activity;
	/**
	 * Each flag is 1 between its element's start and end tags. Name checks them in the order
	 * ticket, package, delivery, property, so an open ticket takes the Name even if a package is
	 * open too.
	 */
	int prop_flag = 0, pkg_flag = 0, tik_flag = 0, delivery_flag = 0;
	/**
	 * A fresh map for each Ticket element, so entries already added to tik_list are not
	 * overwritten.
	 */
	HashMap<String, String> tikmap;

	public XMLHandlerConfirmEmail(Activity act) {
		currentValue = null;
		activity = act;
		// Not reset by Confirmation.onCreate; an earlier booking's values must not show on this one.
		Confirmation.cn_tickets_Total = null;
		Confirmation.cn_childAge = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;

		if (localName.equals("Error")) {
			Confirmation.ERROR_State = true;
			// Only the header comes from an attribute; the error text is the element's body and is
			// stored at its end tag.
			Confirmation.Error_Header = attributes.getValue("Header");
		} else if (localName.equals("Confirmation")) {
			Confirmation.cn_confirmatnNo = attributes.getValue("Number");
		} else if (localName.equals("Booking")) {
			Confirmation.cn_bookingType = attributes.getValue("Type");
		} else if (localName.equals("Dates")) {
			// Inside a Ticket only the start date is kept, as the show date; outside one, both
			// dates belong to the stay.
			if (tik_flag == 1)
				tikmap.put("tik_date", attributes.getValue("StartDate"));
			else {
				Confirmation.cn_Adate = attributes.getValue("StartDate");
				Confirmation.cn_Ddate = attributes.getValue("EndDate");
			}
		} else if (localName.equals("Adults")) {
			if (tik_flag == 1)
				person("adt", attributes);
			else
				Confirmation.cn_adlt = attributes.getValue("Count");
		} else if (localName.equals("Children")) {
			if (tik_flag == 1)
				person("chld", attributes);
			else {
				Confirmation.cn_child = attributes.getValue("Count");
				Confirmation.cn_childAge = attributes.getValue("Ages");
			}
		} else if (localName.equals("Senior")) {
			// Senior and Group go to tikmap without a tik_flag check, so they rely on a Ticket
			// having created the map.
			person("snr", attributes);
		} else if (localName.equals("Group")) {
			person("grp", attributes);
		} else if (localName.equals("Property")) {
			prop_flag = 1;
			Confirmation.cn_phone = attributes.getValue("Phone");
			Confirmation.cn_toll = attributes.getValue("TollFree");
		} else if (localName.equals("Rooms")) {
			Confirmation.cn_room = attributes.getValue("Name");
		} else if (localName.equals("RoomTotal")) {
			Confirmation.cn_roomtotal = attributes.getValue("Amount");
		} else if (localName.equals("Charges")) {
			Confirmation.cn_chargesName = attributes.getValue("Name");
			Confirmation.cn_chargeAmount = attributes.getValue("Amount");
		} else if (localName.equals("Tax")) {
			// Taxes accumulate in order: a Tax with Name GST and Amount 12.50 adds "GST|12.50".
			Confirmation.list.add(attributes.getValue("Name") + "|" + attributes.getValue("Amount"));
		} else if (localName.equals("GrandTotal")) {
			Confirmation.cn_grandtotal = attributes.getValue("Amount");
		} else if (localName.equals("Package")) {
			pkg_flag = 1;
			Confirmation.cn_PkgNights = attributes.getValue("Nights");
		} else if (localName.equals("Bonus")) {
			Confirmation.BonusName = attributes.getValue("Name");
		} else if (localName.equals("Ticket")) {
			tik_flag = 1;
			tikmap = new HashMap<String, String>();
			tikmap.put("tik_type", attributes.getValue("Type"));
			tikmap.put("tik_SeatName", attributes.getValue("SeatName"));
		} else if (localName.equals("ShowTime")) {
			// A blank show time is stored as "0".
			tikmap.put("tik_time", attributes.getValue("Time").equals("") ? "0" : attributes.getValue("Time"));
		} else if (localName.equals("DeliveryType")) {
			delivery_flag = 1;
			Confirmation.DeliveryAmount = attributes.getValue("Price");
		} else if (localName.equals("TotalTickets")) {
			Confirmation.cn_tickets_Total = attributes.getValue("Amount");
		} else if (localName.equals("BookingTotal")) {
			Confirmation.cn_shoppingcartTotal = attributes.getValue("Amount");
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
			Confirmation.Error_Code = currentValue;
		} else if (localName.equals("Name")) {
			if (tik_flag == 1)
				tikmap.put("tikName", currentValue);
			else if (pkg_flag == 1)
				Confirmation.cn_PkgName = currentValue;
			else if (delivery_flag == 1)
				Confirmation.DeliveryName = currentValue;
			else if (prop_flag == 1)
				Confirmation.cn_hotel = currentValue;
		} else if (localName.equals("Address")) {
			// Address has no flag check, so the last Address in the reply is the one kept.
			Confirmation.cn_addr = currentValue;
		} else if (localName.equals("Package")) {
			pkg_flag = 0;
		} else if (localName.equals("Property")) {
			prop_flag = 0;
		} else if (localName.equals("Ticket")) {
			tik_flag = 0;
			// Appended only at the end tag, after ShowTime, Name and the person types have filled
			// the map.
			Confirmation.tik_list.add(tikmap);
		} else if (localName.equals("DeliveryType")) {
			delivery_flag = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag starts the value afresh and later chunks append, so
		// text split across several callbacks stays whole.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
