/*
 * Parses the room-list XML for a package into CentralRoomList.list rows tagged by "id": a search
 * header (1) and a package row (2) created at the Package start, a property row (3), and one row
 * per Room (4), or a sold-out marker row (4) if no Room appears. pkg_flag, prop_flag and room_flag
 * route shared elements such as Thumbnail, Photo, Name, Description and Photos to whichever map is
 * open. pkg_flag clears when PackageAddons starts and prop_flag when Rooms starts, so the document
 * order of package, add-on tickets, property, then rooms keeps each value in the right map.
 * Package and property codes and the error header and text go to static fields of CentralRoomList.
 */
package com.fenmevel.reservations;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlRoom extends DefaultHandler{
	
	HashMap<String, String> prop, room, pkg;
	Boolean currentElement = false;
	String currentValue = null;
	String ph, tol, Amenities;
	/**
	 * photos counts the Photo elements in the current Photos list; tik numbers the add-on tickets
	 * from 1.
	 */
	int pkg_flag =0,tik_flag =0,prop_flag =0,room_flag = 0,photos,tik;
	CommonFunctions commonObj = new CommonFunctions();
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		
		currentElement = true;
		
		if (localName.equals("Error")) {
			
			CentralRoomList.CntrlRoom_errorHeader = attributes.getValue("Header");
			
		} else if (localName.equals("Package")){
			
			HashMap<String, String> tp_first = new HashMap<String, String>();	
			tp_first.put("id", "1");
			tp_first.put("adult", CentralRoomList.adult_count);
			tp_first.put("child", CentralRoomList.child_count);
			tp_first.put("dates",CentralRoomList.Str_Adate+" to "+CentralRoomList.Str_Ddate);
			tp_first.put("count", CentralRoomList.tot_count);
			CentralRoomList.list.add(tp_first);
			pkg =  new HashMap<String,String>();
			pkg.put("id","2");
			pkg.put("navigation","2");
			pkg_flag =1;
			CentralRoomList.extra.put("PkgCode", attributes.getValue("Code"));
			pkg.put("nyt",attributes.getValue("Nights"));
			
		} else if (localName.equals("Thumbnail")){

			if(pkg_flag ==1){
				
				pkg.put("pkgImg",attributes.getValue("Src"));
				
			} else if(prop_flag ==1){
				
				prop.put("Hthump", attributes.getValue("Src"));
				
			}else if(room_flag ==1){
				room.put("RoomImg", attributes.getValue("Src"));
			}

		} else if (localName.equals("Photos")) {
			
			photos = 0;
			
		} else if (localName.equals("Photo")) {
			
			if(pkg_flag == 1){
				
				// Photo keys are numbered from 0 within each Photos list, and the final count is
				// stored when the Photos list closes.
				pkg.put("imgLink"+photos,attributes.getValue("Src"));
				
			} else if (prop_flag ==1){
				
				prop.put("imgLink"+photos,attributes.getValue("Src"));
				
			} else if(room_flag == 1){
				
				room.put("RoomGal_img"+photos,attributes.getValue("Src"));
				// A room with photos gets a placeholder description if none has been read yet; a
				// later Description end overwrites it.
				if(!room.containsKey("RoomDes")){
					room.put("RoomDes", "No Description is available");}
				
			}
			
			photos = (photos+1);
			
		} else if (localName.equals("PackageAddons")){
			
			// The package row stops receiving shared elements here; its ticket data is keyed by
			// ticket number instead, so the second ticket's seat goes to "tik_seat2".
			pkg_flag = 0;
			tik = 0;
			
		} else if (localName.equals("Ticket")){
			
			tik = (tik+1);
			tik_flag =1;
			
			pkg.put("tik_seat"+tik,attributes.getValue("SeatName"));
			pkg.put("tik_Type"+tik,attributes.getValue("Type"));
			
			
		} else if (localName.equals("Dates")){
			
			pkg.put("tik_date"+tik, attributes.getValue("StartDate"));
			
		} else if (localName.equals("ShowTime")){
			
			// An empty show time is stored as "0"; the Time attribute must be present, because
			// equals is called on it.
			if(attributes.getValue("Time").equals("")){
				
				pkg.put("tik_time"+tik,"0");
			} else {
			pkg.put("tik_time"+tik,attributes.getValue("Time"));}
			
		} else if (localName.equals("Adults")){
			
			pkg.put("tik_adultCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_adultText"+tik, attributes.getValue("Text"));
			
		} else if (localName.equals("Children")){
			
			pkg.put("tik_chldCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_chldText"+tik, attributes.getValue("Text"));
			
		} else if (localName.equals("Senior")){
			
			pkg.put("tik_snrCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_snrText"+tik, attributes.getValue("Text"));
			
		} else if (localName.equals("Group")){
			
			pkg.put("tik_grpCount"+tik, attributes.getValue("Count"));
			pkg.put("tik_grpText"+tik, attributes.getValue("Text"));
			
		} else if (localName.equals("Property")){

			// The property row copies the search parameters from CentralRoomList statics; the
			// phone and toll-free numbers are also kept in ph and tol for the Address text.
			prop =  new HashMap<String,String>();
			prop.put("id","3");
			prop_flag =1;
			prop.put("fromcentral", "1");
			prop.put("dates", CentralRoomList.Str_Adate+" to "+CentralRoomList.Str_Ddate);
			prop.put("tot_count", CentralRoomList.tot_count);
			prop.put("a_date", CentralRoomList.a_date);
			prop.put("d_date", CentralRoomList.d_date);
			prop.put("adult_count", CentralRoomList.adult_count);
			prop.put("child_count", CentralRoomList.child_count);
			prop.put("s_age1", CentralRoomList.s_age1);
			prop.put("s_age2", CentralRoomList.s_age2);
			prop.put("s_age3", CentralRoomList.s_age3);
			prop.put("s_age4", CentralRoomList.s_age4);
			prop.put("s_age5", CentralRoomList.s_age5);
			prop.put("s_room", CentralRoomList.s_room);
			prop.put("s_locatn", CentralRoomList.s_locatn);
			prop.put("PkgCode", CentralRoomList.PkgCode);
			CentralRoomList.extra.put("propcode", attributes.getValue("Code"));
			prop.put("Phone", attributes.getValue("Phone"));
			ph = attributes.getValue("Phone");
			prop.put("Tollfree", attributes.getValue("Tollfree"));
			tol = attributes.getValue("Tollfree");
			
		} else if (localName.equals("DaimondRating")){
			
			prop.put("Hrating", attributes.getValue("Rating"));
			
		} else if (localName.equals("Rooms")){
			
			// The property row is complete once Rooms opens, so it is appended here, and prop_flag
			// is cleared so that room elements take over the shared tags.
			CentralRoomList.list.add(prop);
			prop_flag =0;
			
		} else if (localName.equals("Room")){
			
			room_flag = 1;	
			room =  new HashMap<String,String>();
			room.put("id","4");
			room.put("navigation","2");
			room.put("RoomCode",attributes.getValue("Code"));
			room.put("Status",attributes.getValue("Status"));
			room.put("RatePlan",attributes.getValue("RatePlan"));
			
		} else if (localName.equals("PackageTotal")){
			room.put("RoomRate", "$"+attributes.getValue("Amount"));
		}else if (localName.equals("Amenities")){
			// Amenity titles are joined with a newline after each one and stored as "RoomAmenity"
			// when Amenities closes.
			Amenities = "";
			
		}else if (localName.equals("Amenity")){
			Amenities = Amenities + attributes.getValue("Title")+"\n";
			
		}else if (localName.equals("Bonus")){
			room.put("bonus", "yes");
			room.put("bonusCode", attributes.getValue("Code"));
			room.put("bonusName", commonObj.RemoveCharacters(attributes.getValue("Name")));
			
		}else if (localName.equals("DeliveryType")){
		
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		currentElement = false;
		
		if (localName.equals("Error")) {
			
			CentralRoomList.CntrlRoom_errorCode = currentValue;
			
		} else if (localName.equalsIgnoreCase("Name")) {
			
			if(pkg_flag == 1){
				
				pkg.put("pkgName",commonObj.RemoveCharacters(currentValue));
				
			} else if(tik_flag ==1){
				
				pkg.put("tik_Name"+tik, commonObj.RemoveCharacters(currentValue));
				
			} else if(prop_flag ==1){
				
				prop.put("Hname",commonObj.RemoveCharacters( currentValue));
				
			}else if(room_flag == 1){
				
				room.put("RoomName", commonObj.RemoveCharacters(currentValue));
			}

		} else if (localName.equalsIgnoreCase("Description")) {
			
			if(pkg_flag == 1){
				
				pkg.put("des", commonObj.RemoveCharacters(currentValue));
			} else if(room_flag ==1){room.put("RoomDes", (currentValue));}

		} else if (localName.equalsIgnoreCase("PackageAddons")) {
			
			// The package row is appended only after its tickets, with "tickets" holding how many
			// there were.
			pkg.put("tickets", tik+"");
			CentralRoomList.list.add(pkg);
			tik =0;
			tik_flag = 0;

		} else if (localName.equalsIgnoreCase("Address")) {
			
			// The address text is stored together with the phone and toll-free numbers taken from
			// the Property attributes.
			prop.put("Haddr", currentValue+"\nPhone :"+ph+"\nTollfree :"+tol);
		
		} else if (localName.equalsIgnoreCase("Amenities")) {
			
			room.put("RoomAmenity", Amenities);
		
			} else if (localName.equalsIgnoreCase("Photos")) {
			if(pkg_flag == 1){
				pkg.put("count", ""+photos);
			} else if(prop_flag ==1){
				prop.put("count", ""+photos);
			} else if(room_flag == 1){
				room.put("Room_imgCount", photos+"");
			}
						
		} else if (localName.equals("Room")) {
			// Rooms without a Bonus element get "bonus" set to "no", so every row added at a Room
			// end has the key.
			if(!room.containsKey("bonus")){
				room.put("bonus", "no");
			}
			CentralRoomList.list.add(room);
		}else if (localName.equals("Rooms")) {
			// room_flag is set only by a Room start, so 0 here means the list held no rooms, and a
			// sold-out row with id 4 is added instead.
			if(room_flag ==0){
			room =  new HashMap<String,String>();
			room.put("id","4");
			room.put("SoldOutRooms","1");
			CentralRoomList.list.add(room);}
		}
	}
	

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The text restarts on the first chunk after a start tag and later chunks are appended, so
		// endElement sees the element's full text.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
			currentValue = "";
		}
		currentValue = currentValue + new String(ch, start, length);
	}

}
