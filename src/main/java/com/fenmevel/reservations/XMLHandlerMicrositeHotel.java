/*
 * Parses a hotel microsite XML response with SAX, writing property details into static fields of
 * HotelMicrosite and building records for its room, amenity, direction, dining and specials lists.
 * The integer flags record which Segment or wrapper element is open, and startElement and
 * endElement route each Image, Icon and Description by checking them in a fixed order. Four maps
 * are reused as scratch records. startElement fills a record and endElement or a later element
 * adds it to a list. The counter i numbers images and icons within a record and is stored under
 * key "i" when the record closes.
 */
package com.fenmevel.reservations;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerMicrositeHotel extends DefaultHandler{

	/**
	 * Set by startElement so that characters() starts a fresh value on the first text chunk of an
	 * element.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	Activity activity;
	/**
	 * Each flag is 1 while its element or Segment is open and 0 otherwise; in the routing chains
	 * the first matching flag wins, so branch order decides precedence.
	 */
	int info_flag=0;
	int welcomeSegmnt_flag=0;
	int language_flag=0;
	int roomsSegmnt_flag=0;
	int paymnt_flag=0;
	int pkgSegmnt_flag=0;
	int AmenitySegment_flag=0;
	int DistanceSegmnt_flag=0;
	int DirectionSegmnt_flag=0;
	int DiningSegmnt_flag=0;
	int Resturant_flag=0;
	int Affiliation_flag=0;
	/**
	 * Scratch records whose meaning depends on the open segment; for example, pets_map holds the
	 * Welcome record, then each Room, then the distance summary.
	 */
	HashMap<String, String> pets_map , lang_map , affliatn_map , paymnt_map;
	/**
	 * Suffix for keys such as "img0" and "Alt1"; reset when Info, Languages, Affliation, Payment,
	 * Room or Resturant starts.
	 */
	int i;
	/**
	 * Newline-joined Icon Alt texts or attraction names; emptied at the end of each Amenities
	 * element.
	 */
	String amenity="";
	String KM="";
	String MI="";
	CommonFunctions commonObj = new CommonFunctions();
			
	/**
	 * Clears the five lists this handler appends to, so one parse does not mix with the results of
	 * an earlier one.
	 */
	public XMLHandlerMicrositeHotel(Activity activity) {
		super();
		this.activity = activity;
		HotelMicrosite.list_room.clear();
		HotelMicrosite.list_amenities.clear();
		HotelMicrosite.list_direction.clear();
		HotelMicrosite.list_dining.clear();
		HotelMicrosite.list_specials.clear();
	}

	@Override
	public void startElement(String uri, final String localName,
			String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		// Only marks the error here; endElement copies the element's text into Error_code.
		if(localName.equals("Error")){
			HotelMicrosite.Response_Error_flag = 1;
		}else if (localName.equals("Property")) {
			HotelMicrosite.propAddress = attributes.getValue("Address");
			HotelMicrosite.propcode = attributes.getValue("Code");
			HotelMicrosite.propName = commonObj.RemoveCharacters(attributes.getValue("Name"));
			HotelMicrosite.Phone = attributes.getValue("Phone");
			HotelMicrosite.TollFree = attributes.getValue("TollFree");
		} else if (localName.equals("Info")) {
			info_flag=1;
			i=0;
		} else if (localName.equals("Rating")) {
			// Only the CAADiamond rating, matched ignoring case, is kept, and an empty Value is
			// stored as "0".
			if(attributes.getValue("Title").equalsIgnoreCase("CAADiamond")){
				HotelMicrosite.Ratingtitle = attributes.getValue("Title"); 		
				if(attributes.getValue("Value").equals("")){
					HotelMicrosite.RatingValue = "0"; 
				}else{
					HotelMicrosite.RatingValue = attributes.getValue("Value"); 	
				}
			} 
		}else if (localName.equals("Photos")) {
			
		}else if (localName.equals("Image")) {
			// An Image goes to the first open context among Info, Rooms, Packages, Dining outside
			// a Resturant, and Resturant; two Info images become img0 and img1, leaving i at 2.
			if(info_flag==1){
				HotelMicrosite.hotelImg_map.put("img" + i, attributes.getValue("Src"));
				i++; 
			}else if(roomsSegmnt_flag==1){
				pets_map.put("roomImg" + i, attributes.getValue("Src") );
				i++;
			}else if(pkgSegmnt_flag==1){
				lang_map.put("pkgImg", attributes.getValue("Src") );
			}else if(DiningSegmnt_flag==1 && Resturant_flag==0){
				// Each dining image starts a new record, which the following Description completes
				// and adds to list_dining.
				lang_map = new HashMap<String, String>();
				lang_map.put("diningImg", attributes.getValue("Src") );
			}else if(Resturant_flag==1){
				paymnt_map.put("ResturantImg" + i, attributes.getValue("Src") );
				i++;
			}
		}else if (localName.equals("Segment")) {
			// The Welcome record collects floors, suites and units here, then pet and parking data
			// from the Pets and Parking elements.
			if (attributes.getValue("Title").equals("Welcome")) {
				welcomeSegmnt_flag=1;
				pets_map = new HashMap<String, String>();
				pets_map.put("floor", attributes.getValue("Floors"));
				pets_map.put("suit", attributes.getValue("Suites"));
				pets_map.put("unit", attributes.getValue("Units"));
			}else if(attributes.getValue("Title").equals("Rooms")){
				roomsSegmnt_flag=1;
			}else if(attributes.getValue("Title").equals("Packages")){
				pkgSegmnt_flag=1;
			}else if(attributes.getValue("Title").equals("Amenities")){
				AmenitySegment_flag=1;
				paymnt_map = new HashMap<String, String>();
			}else if(attributes.getValue("Title").equals("Distances")){
				DistanceSegmnt_flag=1;
			}else if(attributes.getValue("Title").equals("Directions")){
				DirectionSegmnt_flag=1;
			}else if(attributes.getValue("Title").equals("Dining")){
				DiningSegmnt_flag=1;
			}
		}else if(localName.equals("Pets")){ 
			pets_map.put("pet_Logo" , attributes.getValue("Logo"));
			pets_map.put("pet_Title" , attributes.getValue("Title"));
			
		}else if(localName.equals("Parking")){ 
			pets_map.put("parking_Logo" , attributes.getValue("Logo"));
			pets_map.put("parking_Title" , attributes.getValue("Title"));
			// The record is added to list_amenities by reference, so keys put into the same map
			// later still appear in the list.
			HotelMicrosite.list_amenities.add(pets_map);
			
		}else if(localName.equals("Languages")){
			language_flag=1;
			lang_map = new HashMap<String, String>();
			i=0;
			
		}else if (localName.equals("Affliation")) {
			Affiliation_flag=1;
			affliatn_map = new HashMap<String, String>();
			i=0;
			
		}else if (localName.equals("Icon")) {
			// In Payment, Languages or Affliation, an Icon becomes a numbered Alt/Src pair; in the
			// Rooms or Amenities segment only its Alt text is appended to amenity.
			if(paymnt_flag==1){
				paymnt_map.put("Alt" + i, attributes.getValue("Alt"));
				paymnt_map.put("Src" + i, attributes.getValue("Src"));
				i++;
			}else if(language_flag==1){
				lang_map.put("Alt" + i, attributes.getValue("Alt"));
				lang_map.put("Src" + i, attributes.getValue("Src"));
				i++;
			}else if(Affiliation_flag==1){
				affliatn_map.put("Alt" + i, attributes.getValue("Alt"));
				affliatn_map.put("Src" + i, attributes.getValue("Src"));
				i++;
			}else if(roomsSegmnt_flag==1){
				amenity = amenity + attributes.getValue("Alt") + "\n";
			}else if(AmenitySegment_flag==1){
				amenity = amenity + attributes.getValue("Alt") + "\n";
			}
		}else if(localName.equals("Payment")){
			paymnt_flag=1;
			i=0;
			paymnt_map = new HashMap<String, String>();
			
		}else if(localName.equals("Room")){
			// Resetting i numbers this room's images from roomImg0; endElement stores the count
			// and adds the room to list_room.
			pets_map = new HashMap<String, String>();
			pets_map.put("roomName" , commonObj.RemoveCharacters(attributes.getValue("Name")));
			i=0;
			
		}else if(localName.equals("Amenities")){
			if(roomsSegmnt_flag==1){
			}else if(AmenitySegment_flag==1){
				// Each Amenities group in the Amenities segment gets its own record, which
				// endElement completes with the joined Alt texts.
				affliatn_map = new HashMap<String, String>();
				affliatn_map.put("amtTitle" , attributes.getValue("Title"));
			}
		}else if(localName.equals("Package")){
			lang_map = new HashMap<String, String>();
			lang_map.put("pkgName", commonObj.RemoveCharacters(attributes.getValue("Name")));
			lang_map.put("pkgNight", attributes.getValue("Nights"));
			lang_map.put("pkgCode", attributes.getValue("Code"));
			
		}else if(localName.equals("Attraction")){
			// Name, KM and MI grow in step, one line per attraction. A missing or empty distance
			// becomes "-" so line n of each string is the same attraction. For two attractions where
			// the second has no MI, MI = "1.2\n-\n".
			amenity = amenity + attributes.getValue("Name") + "\n";
			if(attributes.getValue("KM")==null || attributes.getValue("KM").equals("")){
				KM = KM + "-" + "\n";
			}else{
				KM = KM + attributes.getValue("KM") + "\n";
			}
			if(attributes.getValue("MI")==null || attributes.getValue("MI").equals("")){
				MI = MI + "-" + "\n";
			}else{
				MI = MI + attributes.getValue("MI") + "\n";
			}
		}else if (localName.equals("Map")) {
			// A Map is read only in the Directions segment, and its coordinates are added as a
			// record of their own right away.
			if(DirectionSegmnt_flag==1){
				paymnt_map = new HashMap<String, String>();
				paymnt_map.put("latitude",attributes.getValue("Latitude")); 
				paymnt_map.put("longitude",attributes.getValue("Longitude")); 
				HotelMicrosite.list_direction.add(paymnt_map);
			}
		}else if (localName.equals("Direction")) {			
			// The Direction record gets its description from the following Description and is
			// added to list_direction when the element closes.
			affliatn_map = new HashMap<String, String>();
			affliatn_map.put("directionName", attributes.getValue("Name"));			
		}else if (localName.equals("Resturant")) {
			// While this flag is 1, images and descriptions belong to the restaurant record
			// instead of the dining segment.
			Resturant_flag=1;
			paymnt_map = new HashMap<String, String>();
			paymnt_map.put("ResturantName", attributes.getValue("Name"));
			paymnt_map.put("ResturantHours", attributes.getValue("Hours"));
			paymnt_map.put("ResturantTheme", attributes.getValue("Theme"));
			i=0;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("Error")) {
			HotelMicrosite.Error_code=currentValue;
		}	
		if (localName.equalsIgnoreCase("Description")) {
			// Descriptions are routed by the same flag precedence as images; only the Amenities
			// and Dining branches add their record to a list here.
			String temp = commonObj.RemoveCharacters(currentValue);
			if(info_flag==1){
				HotelMicrosite.propDescription=temp;
			}else if(roomsSegmnt_flag==1){
				pets_map.put("roomDes", temp);
			}else if(pkgSegmnt_flag==1){
				lang_map.put("pkgDes", temp);
			}else if(AmenitySegment_flag==1){
				paymnt_map.put("amtDes", temp);
				HotelMicrosite.list_amenities.add(paymnt_map);
			}else if(DirectionSegmnt_flag==1){
				affliatn_map.put("directionDes", temp);
			}else if(DiningSegmnt_flag==1 && Resturant_flag==0){
				lang_map.put("diningDes", temp);
				HotelMicrosite.list_dining.add(lang_map);
			}else if(Resturant_flag==1){
				paymnt_map.put("ResturantDes", temp);	
			}
			
		} else if (localName.equalsIgnoreCase("Photos")) {
			if(info_flag==1){
				// Stores the image count so the reader knows how many imgN keys exist; Info's end
				// writes it again.
				HotelMicrosite.hotelImg_map.put("i", "" + i);
			}else if(roomsSegmnt_flag==1){
				pets_map.put("i", "" + i);
			}
			
		} else if (localName.equalsIgnoreCase("Info")) {
			HotelMicrosite.hotelImg_map.put("i", "" + i);
			info_flag =0;
			
		}else if (localName.equalsIgnoreCase("Languages")) {
			// The language icons, with their count, become one entry of list_amenities, and i is
			// reset for the next group.
			language_flag = 0;
			lang_map.put("i", "" + i);
			HotelMicrosite.list_amenities.add(lang_map);
			i=0;
			
		}else if(localName.equalsIgnoreCase("Payment")){
			paymnt_flag = 0;
			paymnt_map.put("i", "" + i);
			HotelMicrosite.list_amenities.add(paymnt_map);
			i=0;
			
		}else if (localName.equals("Affliation")) {
			Affiliation_flag = 0;
			affliatn_map.put("i", "" + i);
			HotelMicrosite.list_amenities.add(affliatn_map);
			i=0;
			
		}else if(localName.equalsIgnoreCase("Segment")){
			// Clears the flag of whichever segment is closing; a Distances segment first turns its
			// three accumulated strings into one record.
			if(welcomeSegmnt_flag==1){
				welcomeSegmnt_flag=0;
			}
			if(roomsSegmnt_flag==1){
				roomsSegmnt_flag=0;
			}
			if(pkgSegmnt_flag==1){
				pkgSegmnt_flag=0;
			}
			if(AmenitySegment_flag==1){
				AmenitySegment_flag=0;
			}
			if(DistanceSegmnt_flag==1){
				// Two attractions give attrName "A\nB\n", with attrKM and attrMI holding the
				// matching lines.
				pets_map = new HashMap<String, String>();
				pets_map.put("attrName" , amenity);
				pets_map.put("attrKM" , KM);
				pets_map.put("attrMI" , MI);
				HotelMicrosite.list_direction.add(pets_map);
				DistanceSegmnt_flag=0;
			}
			if(DirectionSegmnt_flag==1){
                 DirectionSegmnt_flag=0;
			}
			if(DiningSegmnt_flag==1){
                 DiningSegmnt_flag=0;
			}
			
		}else if(localName.equalsIgnoreCase("Amenities")){
			// Room amenities stay on the room record, while an amenity-segment group is added to
			// list_amenities; amenity is emptied either way.
			if(roomsSegmnt_flag==1){
				pets_map.put("roomAmenity", amenity);
				amenity="";
			}else if(AmenitySegment_flag==1){
				affliatn_map.put("amtAlt", amenity);
				amenity = "";
				HotelMicrosite.list_amenities.add(affliatn_map);
			}
		}else if(localName.equalsIgnoreCase("Room")){
			pets_map.put("i", "" + i);
			HotelMicrosite.list_room.add(pets_map);
		}else if(localName.equalsIgnoreCase("Package")){
			HotelMicrosite.list_specials.add(lang_map);
		}else if (localName.equals("Direction")) {			
			HotelMicrosite.list_direction.add(affliatn_map);
		}else if (localName.equals("Resturant")) {
			Resturant_flag=0;
			paymnt_map.put("i", "" + i);
			HotelMicrosite.list_dining.add(paymnt_map);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag replaces the earlier value; later chunks of the same
		// element append, since SAX may split text.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

}
