/*
 * Turns the package-details XML into a flat list of string maps appended to
 * CentralPackageDetails.list, each tagged by an "id" value for its kind: 1 search header, 2
 * package, 3 inclusive ticket, 4 other ticket, 11 and 12 text rows, 10 end marker. SAX calls
 * startElement, characters and endElement in document order, and the integer flags set in
 * startElement decide which open map receives shared element names such as Thumbnail, Name and
 * Photo. A ticket map is filled across its Seat, DailyRate and Times children and is appended only
 * when the Ticket closes. The error header and text, package code, nights and inclusive ticket
 * count go into static fields of CentralPackageDetails instead.
 */
package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlPKGdetails extends DefaultHandler{

	public HashMap<String, String> map1, map2, map3 ,map4 ,mapTxt1,mapTxt2;
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * pkg_flag is 1 from a Package start until its Photos list closes; seat_flag is 0 before a
	 * ticket's first seat, 1 after a Seat start, and 2 once that seat gets a non-attraction
	 * DailyRate.
	 */
	int pkg_flag = 0, inclusive_flag =0,tik_flag =0, attractn_flag = 0,
		daily = 0,timesCount = 0,photoIndex = 0, seatIndex =0, rateCount= 0, inclusiveTicketsCount;
	CommonFunctions commonObj = new CommonFunctions();
	/**
	 * Indexed by addonState, which stays 0 until an Optional element starts and is 1 from then on,
	 * so every later ticket is labelled "Optional".
	 */
	String[] addon = {"Inclusive","Optional"};
	int addonState = 0,seat_flag = 0;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
		currentElement = true;
		
		if (localName.equals("Error")) {
			
			CentralPackageDetails.pkgDet_errorHeader = attributes.getValue("Header");
			
		} else if (localName.equals("Packages")) {
			
			map1 = new HashMap<String, String>();
			map1.put("id", "1");
			map1.put("adult", CentralPackageDetails.adult_count);
			map1.put("child", CentralPackageDetails.child_count);
			map1.put("dates",CentralPackageDetails.Str_Adate+" to "+CentralPackageDetails.Str_Ddate);
			map1.put("count", CentralPackageDetails.tot_count);
			CentralPackageDetails.list.add(map1);
			
		} else if (localName.equals("Package")){
			
			map2 = new HashMap<String, String>();
			map2.put("id", "2");
			map2.put("nyts", attributes.getValue("Nights"));
			CentralPackageDetails.extra.put("nyts", attributes.getValue("Nights"));
			map2.put("category", attributes.getValue("Category"));
			CentralPackageDetails.extra.put("pkgCode", attributes.getValue("Code"));
			pkg_flag = 1;
			
		} else if (localName.equals("Thumbnail")) {
			
			// The package takes precedence: a thumbnail that appears before the package's Photos
			// list closes goes to map2, otherwise it goes to the current ticket.
			if(pkg_flag == 1){
				
				map2.put("pkgImg", attributes.getValue("Src"));
				
			} else if(tik_flag == 1){
			
				map3.put("tikImg",attributes.getValue("Src"));
				
			}
	
		} else if (localName.equals("Ticket")){
			
			tik_flag = 1;
			
			// Inclusive tickets get row id 3 and are counted for the "inclusiveTicketsCount"
			// extra; all others get id 4. The Type attribute must be present, because
			// equalsIgnoreCase is called on it.
			if(inclusive_flag ==1){
			
			inclusiveTicketsCount = inclusiveTicketsCount+1;
				
			map3 = new HashMap<String, String>();
			map3.put("id", "3");
			map3.put("tikCode", attributes.getValue("Code"));
			String type = attributes.getValue("Type");
			map3.put("tikType", type);
			if(type.equalsIgnoreCase("Attraction")){
				attractn_flag =1;daily =0;}
			map3.put("tikId", attributes.getValue("ID"));
			
			map3.put("addonType",addon[addonState]);
			
			} else if(inclusive_flag ==0){
				map3 = new HashMap<String, String>();
				map3.put("id", "4");
				map3.put("tikCode", attributes.getValue("Code"));
				String type = attributes.getValue("Type");
				map3.put("tikType", type);
				if(type.equalsIgnoreCase("Attraction")){
					attractn_flag =1;daily =0;}
				map3.put("tikType", type);
				map3.put("tikId", attributes.getValue("ID"));
				
				map3.put("addonType",addon[addonState]);
			}
			
		} else if (localName.equals("Seat")){
			
			// seat_flag still at 1 means the previous seat received no priced DailyRate, so its
			// keys are dropped and the index is stepped back, letting the new seat take that slot.
			// For seats A (rated), B (unrated) and C: A is slot 1 and B is written as slot 2, then
			// C's start removes B and writes C as slot 2.
			if(seat_flag == 1){
				
				map3.remove("seat_no_"+seatIndex);
				map3.remove("seat_Code_"+seatIndex);
				map3.remove("seat_Group_"+seatIndex);
				map3.remove("seat_Senior_"+seatIndex);
				map3.remove("seat_Child_"+seatIndex);
				map3.remove("seat_Adult_"+seatIndex);
				map3.remove("seat_Name_"+seatIndex);
				map3.remove("d"+seatIndex);
				seatIndex =(seatIndex-1);
				
			}
			
			seat_flag = 1;
			seatIndex = (seatIndex+1);
			
			map3.put("seat_no_"+seatIndex, ""+seatIndex);
			map3.put("seat_Code_"+seatIndex,attributes.getValue("Code"));
			map3.put("seat_Group_"+seatIndex,attributes.getValue("GroupText"));
			map3.put("seat_Senior_"+seatIndex, attributes.getValue("SeniorText"));
			map3.put("seat_Child_"+seatIndex, attributes.getValue("ChildText"));
			map3.put("seat_Adult_"+seatIndex, attributes.getValue("AdultText"));
			map3.put("seat_Name_"+seatIndex, attributes.getValue("Name"));
			
			rateCount =0;
			
		}else if (localName.equals("DailyRate")){
			
			if(attractn_flag ==1){
				
				// Attraction tickets keep only dates, numbered from 1 and not tied to a seat.
				daily =(daily+1);
				
				map3.put("rate_Date_"+daily,attributes.getValue("Date"));
			
			} else {
				
				rateCount = rateCount+1;
				
				// Keys join the seat index and the rate number as text, so the third rate of seat
				// 2 is stored under "rate_Date_23".
				map3.put("rate_no_"+seatIndex+rateCount, ""+seatIndex+rateCount);
				map3.put("rate_Date_"+seatIndex+rateCount,attributes.getValue("Date"));
				map3.put("rate_Group_"+seatIndex+rateCount,attributes.getValue("GroupPrice"));
				map3.put("rate_Senior_"+seatIndex+rateCount, attributes.getValue("SeniorPrice"));
				map3.put("rate_Child_"+seatIndex+rateCount, attributes.getValue("ChildPrice"));
				map3.put("rate_Adult_"+seatIndex+rateCount, attributes.getValue("AdultPrice"));
				
				seat_flag =2;

				
			}

		} else if (localName.equals("Times")){
			
			// Times are numbered from 0; when an attraction ticket closes, the count is stored as
			// "Time_t".
			map3.put("Time"+timesCount,attributes.getValue("Time"));
			timesCount = (timesCount+1);
			
		} else if (localName.equals("Photo")){
			
			if(pkg_flag ==1){
				
				map2.put("photo"+photoIndex,attributes.getValue("Src"));
				photoIndex = photoIndex+1;
			
			}

		} else if (localName.equals("PackageAddons")) {
			
		} else if(localName.equals("Inclusive")){
			
			// Marks the start of the inclusive tickets and adds the id 11 text row ahead of them
			// in the list.
			inclusiveTicketsCount = 0;
			inclusive_flag =1;
			mapTxt1 = new HashMap<String, String>();
			mapTxt1.put("id", "11");
			mapTxt1.put("text", "This Package includes :");
			CentralPackageDetails.list.add(mapTxt1);
			
		} else if(localName.equals("Optional")){
			
			addonState =1;
			
		}
	}
		@Override
		public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		
		if (localName.equals("Error")) {
			
			CentralPackageDetails.pkgDet_errorCode = currentValue;
			
		} else if (localName.equalsIgnoreCase("Name")) {
			
			if(pkg_flag == 1){
				
				map2.put("pkgName", commonObj.RemoveCharacters(currentValue));
			
			} else if(tik_flag == 1){
				
				map3.put("tikName", commonObj.RemoveCharacters(currentValue));
				
			} 
	
		
		}else if (localName.equalsIgnoreCase("Description")) {
			
			if(pkg_flag == 1){
				
				map2.put("pkgDes", commonObj.RemoveCharacters(currentValue));
			
			}
	
		} else if (localName.equalsIgnoreCase("Packages")) {
			
			map4 = new HashMap<String, String>();
			map4.put("id", "10");
			CentralPackageDetails.list.add(map4);
			
		} else if (localName.equalsIgnoreCase("DailyRates")){
			
		} else if (localName.equals("Seat")){
		
			// "d"+seatIndex records how many rates this seat got, and it is written only for seats
			// that have at least one.
			if(rateCount!=0){
				map3.put("d"+seatIndex,""+rateCount);}
		
		} else if (localName.equalsIgnoreCase("Photos")) {
			
			// The package row is appended when its Photos list closes, and clearing pkg_flag sends
			// later Name, Thumbnail and Photo elements to the ticket.
			pkg_flag = 0;
			CentralPackageDetails.list.add(map2);
			photoIndex = 0;
			
		} else if (localName.equalsIgnoreCase("Inclusive")){
			
			inclusive_flag =0;
			CentralPackageDetails.extra.put("inclusiveTicketsCount", inclusiveTicketsCount+"");
			mapTxt2 = new HashMap<String, String>();
			mapTxt2.put("id", "12");
			mapTxt2.put("text", "Select Tickets for one of the following to qualify for the special package rates:");
			CentralPackageDetails.list.add(mapTxt2);
			
		} else if (localName.equals("Ticket")) {
			// "sold" is "1" only when the ticket's single seat had no priced rate; for example,
			// one unrated seat leaves seatIndex 1 with seat_flag 1.
			if(seat_flag ==1 && seatIndex==1){
				map3.put("sold","1");
			}else{
				map3.put("sold","0");
			}
			// A trailing unrated seat is dropped here, so "s" counts only the seats that kept
			// their rates.
			if(seat_flag ==1){
				map3.remove("seat_no_"+seatIndex);
				map3.remove("seat_Code_"+seatIndex);
				map3.remove("seat_Group_"+seatIndex);
				map3.remove("seat_Senior_"+seatIndex);
				map3.remove("seat_Child_"+seatIndex);
				map3.remove("seat_Adult_"+seatIndex);
				map3.remove("seat_Name_"+seatIndex);
				map3.remove("d"+seatIndex);
				seatIndex =(seatIndex-1);
				
			}
			map3.put("s", ""+seatIndex);
			
			if(attractn_flag ==1){
				attractn_flag =0;
				map3.put("Time_t", ""+timesCount);
				map3.put("daily", daily+"");
			}
			
			// These counters are reset so the next ticket numbers its seats, rates and times from
			// the start.
			timesCount = 0;
			
			CentralPackageDetails.list.add(map3);
			seatIndex = 0;
			rateCount = 0;
			seat_flag = 0;
			
		}  else if (localName.equals("Packages")) {

		}
	}
				

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag restarts the text at empty and later chunks are
		// appended, so text split across several calls is joined before endElement reads it.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}
}
