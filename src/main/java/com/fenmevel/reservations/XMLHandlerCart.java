/*
 * Parses a shopping-cart reply into ShowCart's static fields. Because SAX delivers elements one at
 * a time, the flags track which parent element is open. Shared child elements such as Name, Dates
 * and the guest counts are routed by those flags to the property, package, ticket or delivery
 * fields. Each Ticket is gathered into its own map and added to ShowCart.ticketsONLYlist when it
 * closes. The reply must open with ShoppingCart before any Bonus, Rooms, Ticket or Name value is
 * cleaned, because commonObj is created there.
 */
package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCart extends DefaultHandler {

	String currentValue;
	Boolean currentElement = false;
	CommonFunctions commonObj ;
	/**
	 * Each flag is 1 while its element is open. prop_flag clears at the Property end or a Package
	 * start, pkg_flag and delivery_flag clear after their first Name, and tik_flag clears at the
	 * Ticket end.
	 */
	int prop_flag = 0,pkg_flag=0,tik_flag = 0,room_flag = 0,delivery_flag = 0,tax;
	HashMap<String, String> tikmap;

	public XMLHandlerCart() {
			currentValue = null;
			prop_flag = 0;
			pkg_flag=0;
			tik_flag=0;
			room_flag = 0;
			delivery_flag = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		
		if (localName.equals("Error")) {
			ShowCart.Error_cartheader = attributes.getValue("Header");
		} else if (localName.equals("ShoppingCart")) {
			// ShoppingCart starts a new reply, so earlier tickets are dropped and the cleaner used
			// by later elements is created here.
			ShowCart.ticketsONLYlist.clear();
			commonObj = new CommonFunctions();
		} else if (localName.equals("Dates")) {

			// Inside a ticket the StartDate belongs to that ticket. Otherwise the start and end
			// dates are the cart's check-in and check-out.
			if(tik_flag ==1)
				tikmap.put("tik_date", attributes.getValue("StartDate")); 
			else
			{
				ShowCart.checkin = attributes.getValue("StartDate");
				ShowCart.checkout = attributes.getValue("EndDate");
			}
		} 
		else if (localName.equals("Adults")) {

			if(tik_flag ==1)
			{
				tikmap.put("tik_adtCount", attributes.getValue("Count")); 
				tikmap.put("tik_adtText", attributes.getValue("Text")); 
			}
		}
		
		else if (localName.equals("Children")) {

			if(tik_flag ==1){
				tikmap.put("tik_chldCount", attributes.getValue("Count"));
				tikmap.put("tik_chldText", attributes.getValue("Text")); 
			}
		}
		
		else if (localName.equals("Senior")) {

			if(tik_flag ==1){
				tikmap.put("tik_snrCount", attributes.getValue("Count"));
				tikmap.put("tik_snrText", attributes.getValue("Text")); 
			}
		}
		
		else if (localName.equals("Group")) {

			if(tik_flag ==1){
				tikmap.put("tik_grpCount", attributes.getValue("Count"));
				tikmap.put("tik_grpText", attributes.getValue("Text")); 
			}
		}
		
		else if (localName.equals("Property")) {

			// Opening a property routes the following Thumbnail, Name and Address to the property
			// fields.
			prop_flag = 1;
			ShowCart.Code = attributes.getValue("Code");
			ShowCart.Phone = attributes.getValue("Phone");
			ShowCart.TollFree = attributes. getValue("TollFree");
		} else if (localName.equals("Thumbnail")) {

			if (prop_flag == 1) {
				ShowCart.Src = attributes.getValue("Src");
			}
		}
		
		else if (localName.equals("Package")) {
			// A package ends property routing, so the next Name becomes the package name.
			prop_flag = 0;
			pkg_flag = 1;
			ShowCart.PackageCode = attributes.getValue("Code");
			ShowCart.PackageNights = attributes. getValue("Nights");
		} 
		else if (localName.equals("Ticket")) {

			// Each ticket gets a fresh map. Later guest counts, dates, show time and Name fill it
			// until the Ticket end adds it to the list.
			tik_flag = 1;
			tikmap = new HashMap<String, String>();
			tikmap.put("tik_SeatName", commonObj.RemoveCharacters(attributes.getValue("SeatName")));
			tikmap.put("tik_seat", attributes.getValue("Seat"));
			tikmap.put("tik_type", attributes.getValue("Type"));
		}
		
		else if (localName.equals("ShowTime")) {
			// An empty Time attribute is stored as "0".
			if(attributes.getValue("Time").equals(""))
			{
				tikmap.put("tik_time", "0");
			}
			else
			{
				tikmap.put("tik_time", attributes.getValue("Time"));
			}
		}
		
		else if (localName.equals("DeliveryType")) {
			delivery_flag = 1;
			ShowCart.DeliverAmount = attributes.getValue("Price");
		} 
		else if (localName.equals("Bonus")) {
			ShowCart.bonus_flag = 1;
			ShowCart.BonusName = commonObj.RemoveCharacters(attributes.getValue("Name"));
		} 
		else if (localName.equals("Rooms")) {
			room_flag = 1;
			ShowCart.RoomName = commonObj.RemoveCharacters(attributes.getValue("Name"));
			ShowCart.RoomCount = attributes.getValue("Count");
		} 
		else if (localName.equals("Taxes")) {

			// The tax strings are reset here, and each Tax appends one line to them. Taxes of 5.00
			// "A" and 2.50 "B" give tax_amt "5.00\n2.50\n" and tax_name "A\nB\n".
			ShowCart.tax_amt = "";
			ShowCart.tax_name = "";
		} 
		else if (localName.equals("Tax")) {

			ShowCart.tax_amt = ShowCart.tax_amt + attributes.getValue("Amount") + "\n";
			ShowCart.tax_name = ShowCart.tax_name + attributes.getValue("Name") + "\n";
		} 
		
		else if (localName.equals("TotalTickets")) {
			ShowCart.tik_only_tikTotal = attributes.getValue("Amount");
		} 
		else if (localName.equals("GrandTotal")) {

			ShowCart.GrandTotal = attributes.getValue("Amount");
		} 
		else if (localName.equals("BookingTotal")) {
			ShowCart.All_total_shoppingcart = attributes.getValue("Amount");
		}
	
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		currentElement = false;

		if (localName.equals("Error")) {
			ShowCart.Error_cartmsg = currentValue;
		} else if (localName.equalsIgnoreCase("Name")) {
			if (prop_flag == 1) {
				ShowCart.Name = commonObj.RemoveCharacters(currentValue);
			} 
			else if(pkg_flag==1)
			{
				ShowCart.PkgName =  commonObj.RemoveCharacters(currentValue);
				pkg_flag=0;
			}
			else if (tik_flag == 1)
			{
				tikmap.put("tik_name", commonObj.RemoveCharacters(currentValue));
			}
			else if (delivery_flag == 1) {
				ShowCart.tik_only_deliveryname=commonObj.RemoveCharacters(currentValue);
				delivery_flag=0;
			}
		} 
		else if (localName.equalsIgnoreCase("Address")) {
			if (prop_flag == 1) {
				ShowCart.Address = currentValue;
			} 
		} 
		else if (localName.equalsIgnoreCase("Property")) {
			prop_flag = 0;
		}

		else if (localName.equalsIgnoreCase("Ticket")) {

			// The ticket is added only when it closes, so all of its child values are already in
			// the map.
			tik_flag = 0;
			ShowCart.ticketsONLYlist.add(tikmap);
			
			}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The first chunk after a start tag resets the buffer; later chunks append, so split text
		// is joined before endElement reads it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
