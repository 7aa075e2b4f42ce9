/*
 * Parses a hotel search response with SAX, writing directly into static fields and the shared list
 * of SearchResultHotel. A Properties element adds a summary map, and each Property starts a new
 * map that joins the list when its Thumbnail arrives. Later elements keep filling that same map
 * object. characters gathers element text, and endElement stores it into the current property or
 * the error fields.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyXMLHandler extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * Set to 1 by a Room element so that the next closing name tag is skipped instead of
	 * overwriting the property's Name.
	 */
	int Namestate = 0;
	int roomsCount;
	HashMap<String, String> prop;
	CommonFunctions commonObj = new CommonFunctions();
	int diamnd = R.drawable.diamond;
	int diamnd_rt = R.drawable.rating_label;
	Activity activity;
	public MyXMLHandler(Activity activity) {
		this.activity=activity;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("SearchResult")) {

			SearchResultHotel.SearchId = attributes.getValue("ID");

		} else if (localName.equals("Error")) {
			SearchResultHotel.error_header = attributes.getValue("Header");

		} else if (localName.equals("Properties")) {

			// Integer.parseInt throws NumberFormatException if Count is absent or not numeric,
			// which aborts the parse.
			SearchResultHotel.length = Integer.parseInt(attributes
					.getValue("Count"));
			HashMap<String, String> tp_first=new HashMap<String, String>();
			tp_first.put("hotels",attributes.getValue("Count"));
			tp_first.put("dates",SearchResultHotel.a_date+ " to "+SearchResultHotel.d_date);
			tp_first.put("count",SearchResultHotel.tot_count);
			tp_first.put("adult",SearchResultHotel.adult_count);
			tp_first.put("child",SearchResultHotel.child_count);
			// id 1 marks the summary row; property maps carry id 2.
			tp_first.put("id","1");
			SearchResultHotel.list.add(tp_first);

		} else if (localName.equals("Property")) {
			prop = new HashMap<String, String>();
			prop.put("id", "2");
			prop.put("navigation", "1");
			prop.put("Propcode", attributes.getValue("Code"));
			prop.put("PropLocation", attributes.getValue("Location"));

		} else if (localName.equals("DiamondRating")) {

			// Rating 3 stores the diamond drawable id under Diamond1 to Diamond3; the loop leaves
			// k at 4, so Diamond4 gets the rating label id and Diamond5 and Diamond6 get 0.
			int rating_int = Integer.parseInt(attributes.getValue("Rating"));
			String dia = diamnd + "";
			String dia_rt = diamnd_rt + "";
			int k = 0;
			if (rating_int != 0) {
				for (k = 1; k <= rating_int; k++) {
					prop.put("Diamond" + k, "" + dia);
				}
				prop.put("Diamond" + k, "" + dia_rt);
				for (int t = k + 1; t <= 6; t++) {
					prop.put("Diamond" + t, "0");
				}

			} else {
				// A zero rating leaves all six slots at 0.
				prop.put("Diamond1", "0");
				prop.put("Diamond2", "0");
				prop.put("Diamond3", "0");
				prop.put("Diamond4", "0");
				prop.put("Diamond5", "0");
				prop.put("Diamond6", "0");
			}

		} else if (localName.equals("Map")) {
			prop.put("lattitude", attributes.getValue("Latitude"));
			prop.put("longitude", attributes.getValue("Longitude"));

		} else if (localName.equals("Thumbnail")) {
			prop.put("img_url", attributes.getValue("Src"));

			// A SpecialOffer closing before the Thumbnail keeps yes here; one closing after it
			// overwrites no in the same map already in the list.
			if (!prop.containsKey("offer")) {
				prop.put("offer", "no");
			}

			SearchResultHotel.list.add(prop);

		} else if (localName.equals("Rooms")) {
			
			roomsCount = 0;

		} else if (localName.equals("Room")) {
			Namestate = 1;
			
			if(attributes.getValue("Status").equals("Available")){
			roomsCount++;
			}

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equals("Error")) {
			SearchResultHotel.error_code_search = currentValue;
		} else if (localName.equalsIgnoreCase("name")) {
			if (Namestate == 1) {
				Namestate = 0;
			} else {
				prop.put("Name", commonObj.RemoveCharacters(currentValue));
			}

		} else if (localName.equalsIgnoreCase("LowestRate")) {
			prop.put("price", currentValue);

		} else if (localName.equalsIgnoreCase("SpecialOffer")) {
			prop.put("offer", "yes");
		} else if (localName.equalsIgnoreCase("Address")) {
			prop.put("Address", currentValue);
		} else if (localName.equals("Rooms")) {
			
			// No available room in the Rooms element sets NoRoomAvailable_state to 1, otherwise 0.
			if(roomsCount==0){
				prop.put("NoRoomAvailable_state", "1");
			}else{
			  prop.put("NoRoomAvailable_state", "0");
			 }

		} 

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after an element opens replaces the text, and further chunks for the
		// same element are appended, because the parser may split one text node across several
		// calls.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);

	}

}
