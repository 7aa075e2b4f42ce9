package com.fenmevel.reservations;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills CentralHotelList's static fields and parsed list from a package hotel listing. The list
 * gets a summary map with id "1", then one map with id "2" per property, as HotelListRow reads it
 * for the package flow (navigation "2", bonus "yes" when the property has a Bonus).
 */
public class XMLHandlerCntrlHotel extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	int Namestate = 0;
	int roomsCount;
	HashMap<String, String> prop;
	CommonFunctions commonObj = new CommonFunctions();
	int diamnd = R.drawable.diamond;
	int diamnd_rt = R.drawable.rating_label;
	Activity activity;

	public XMLHandlerCntrlHotel(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		if (localName.equals("SearchResult")) {

			CentralHotelList.SearchId = attributes.getValue("ID");

		} else if (localName.equals("Error")) {

			CentralHotelList.CntrHotl_errorHeader = attributes.getValue("Header");

		} else if (localName.equals("Properties")) {

			CentralHotelList.length = attributes.getValue("Count");
			HashMap<String, String> tp_first = new HashMap<String, String>();
			tp_first.put("hotels", attributes.getValue("Count"));
			tp_first.put("dates", CentralHotelList.Arr_date + " to " + CentralHotelList.Depp_date);
			tp_first.put("count", CentralHotelList.tot_count);
			tp_first.put("adult", CentralHotelList.adult_count);
			tp_first.put("child", CentralHotelList.child_count);
			tp_first.put("id", "1");
			CentralHotelList.parsed.add(tp_first);

		} else if (localName.equals("Property")) {

			prop = new HashMap<String, String>();
			prop.put("id", "2");
			prop.put("navigation", "2");
			prop.put("bonus", "no");
			prop.put("Propcode", attributes.getValue("Code"));
			prop.put("PropLocation", attributes.getValue("Location"));
			CentralHotelList.parsed.add(prop);

		} else if (localName.equals("DiamondRating")) {

			// As in MyXMLHandler: rating n gives n diamonds, then the label, then "0".
			int rating_int = Integer.parseInt(attributes.getValue("Rating"));
			int k;
			for (k = 1; k <= rating_int; k++)
				prop.put("Diamond" + k, "" + diamnd);
			prop.put("Diamond" + k, rating_int != 0 ? "" + diamnd_rt : "0");
			for (int t = k + 1; t <= 6; t++)
				prop.put("Diamond" + t, "0");

		} else if (localName.equals("Map")) {

			prop.put("lattitude", attributes.getValue("Latitude"));
			prop.put("longitude", attributes.getValue("Longitude"));

		} else if (localName.equals("Thumbnail")) {

			prop.put("img_url", attributes.getValue("Src"));

		} else if (localName.equals("Rooms")) {

			roomsCount = 0;

		} else if (localName.equals("Room")) {

			// The next Name end is the room's, not the property's.
			Namestate = 1;
			if (attributes.getValue("Status").equals("Available"))
				roomsCount++;

		} else if (localName.equals("Bonus")) {

			prop.put("bonus", "yes");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		currentElement = false;
		if (localName.equals("Error")) {
			CentralHotelList.CntrHotl_errorCode = currentValue;
		} else if (localName.equalsIgnoreCase("Name")) {
			if (Namestate == 1)
				Namestate = 0;
			else
				prop.put("Name", commonObj.RemoveCharacters(currentValue));
		} else if (localName.equalsIgnoreCase("LowestRate")) {
			prop.put("price", currentValue);
		} else if (localName.equalsIgnoreCase("Address")) {
			prop.put("Address", currentValue);
		} else if (localName.equals("Rooms")) {
			prop.put("NoRoomAvailable_state", roomsCount == 0 ? "1" : "0");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// The first chunk after a start tag replaces the buffer, and later chunks append to it.
		if (currentElement) {
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
