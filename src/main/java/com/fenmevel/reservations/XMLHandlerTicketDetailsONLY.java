/*
 * Reads a ticket detail response into static fields of TicketDetails: ticket identity and
 * thumbnail from attributes, then name, description, show dates and notes from element text,
 * cleaned with RemoveCharacters. It also records any error header and code, and collects the days
 * of the daily rates that are available.
 */
package com.fenmevel.reservations;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerTicketDetailsONLY extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = null;
	int flag=0;
	CommonFunctions commonObj= new CommonFunctions();
	@Override
	public void startElement(String uri, final String localName,
			String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		// an element with no text ends with "", not with the text of the one before it
		currentValue = "";

		if (localName.equals("Error")) {

			// getIndex returns -1 when the attribute is absent, so a missing Header falls back to
			// "Sorry".
			int error_header_index = attributes.getIndex("Header");
			if (error_header_index >= 0) {
				TicketDetails.error_header = attributes.getValue("Header");
			} else {
				TicketDetails.error_header = "Sorry"; 
			}			

		} else if (localName.equalsIgnoreCase("Ticket")) {
			TicketDetails.TIK_id=attributes.getValue("ID");
			TicketDetails.TIK_code=attributes.getValue("Code");
			TicketDetails.TIK_type=attributes.getValue("Type");
		} else if (localName.equalsIgnoreCase("Thumbnail")) {
			TicketDetails.TIK_src=attributes.getValue("Src");
		} else if (localName.equalsIgnoreCase("DailyRates")) {
			// Clearing at DailyRates means each rate block replaces the days collected earlier.
			TicketDetails.cal_day_list.clear();
			TicketDetails.cal_year_list.clear();	
		} else if (localName.equalsIgnoreCase("DailyRate")) {
			String Available = attributes.getValue("Available");
			
			// Only days marked Yes, in any case, are listed; flag keeps cal_date at the first
			// available date, for example Yes, No, Yes keeps the first date.
			if (Available.equalsIgnoreCase("Yes")) {
			    TicketDetails.cal_day_list.add(attributes.getValue("Day"));
			    if(flag==0){
			    	TicketDetails.cal_date=attributes.getValue("Date");
				    flag=1;
			    }
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		if (localName.equals("Error")) {
			TicketDetails.error_code_search = currentValue;
		} else if (localName.equalsIgnoreCase("Name")) {
			// The name is stored after RemoveCharacters; show dates are stored exactly as read.
			TicketDetails.TIK_name=commonObj.RemoveCharacters(currentValue);
		} else if (localName.equalsIgnoreCase("Description")) {
			String description = commonObj.RemoveCharacters(currentValue);
			// A description that is empty, or exactly two spaces after RemoveCharacters, is
			// replaced by the placeholder text.
			if (description.equalsIgnoreCase("  ") || description.equals("")) {
				description = "No description is available.";
			}
			TicketDetails.TIK_Description = description;
		} else if (localName.equalsIgnoreCase("ShowDates")) {
			TicketDetails.TIK_ShowDates=currentValue;
		} else if (localName.equalsIgnoreCase("Notes")) {
			TicketDetails.TIK_Notes=commonObj.RemoveCharacters(currentValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag replaces currentValue; later chunks of the same
		// element append.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

}
