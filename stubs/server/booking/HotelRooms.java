/*
 * Part of the booking server stand-in (see BookingServer): a hotel's rooms, microsite and packages, and rooms into the cart (Hotel_Rooms_Listing, Hotel_Microsite, Hotel_Package_Listing, Hotel_Package_Rooms_Listing, Package_Room_Add_Cart).
 */
package booking;

import static booking.BookingServer.children;
import static booking.BookingServer.centralPackageTotal;
import static booking.BookingServer.error;
import static booking.BookingServer.esc;
import static booking.BookingServer.find;
import static booking.BookingServer.format;
import static booking.BookingServer.hotelPackageTotal;
import static booking.BookingServer.money;
import static booking.BookingServer.num;
import static booking.BookingServer.roomFree;
import static booking.BookingServer.roomTotal;
import static booking.BookingServer.stay;
import static booking.BookingServer.text;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;
import booking.BookingServer.Stay;

class HotelRooms {

	static void register(Map<String, Endpoint> endpoints) {
		endpoints.put("Hotel_Rooms_Listing", HotelRooms::rooms);
		endpoints.put("Hotel_Microsite", HotelRooms::microsite);
		endpoints.put("Hotel_Package_Listing", HotelRooms::packages);
		endpoints.put("Hotel_Package_Rooms_Listing", HotelRooms::packageRooms);
		endpoints.put("Package_Room_Add_Cart", HotelRooms::addRoom);
	}

	static final String BAD_STAY = error("Invalid search", "The dates or the party are not valid.");

	static String noHotel(Request r) {
		return error("Hotel not found", "There is no hotel with the code " + r.get("PropertyCode") + ".");
	}

	/** RoomList's reply: the hotel (its own elements before Rooms), then every room with its rates for the stay. */
	static String rooms(Request r) {
		Stay s = stay(r);
		if (s == null)
			return BAD_STAY;
		Element hotel = find("Hotel", r.get("PropertyCode"));
		if (hotel == null)
			return noHotel(r);
		StringBuilder x = new StringBuilder("<MeridianML><Property Code=\"" + hotel.getAttribute("Code") + "\" Phone=\""
				+ esc(hotel.getAttribute("Phone")) + "\" Tollfree=\"" + esc(hotel.getAttribute("TollFree")) + "\">");
		x.append(hotelInfo(r, hotel, "DaimondRating")).append("<Photos>");
		for (Element photo : children(child(hotel, "Photos"), "Photo"))
			x.append("<Photo Src=\"" + r.photo(photo.getTextContent().trim()) + "\"/>");
		x.append("</Photos><Rooms>");
		for (Element room : children(hotel, "Room")) {
			x.append("<Room Code=\"" + room.getAttribute("Code") + "\" Status=\"" + (roomFree(room, s) ? "Available" : "SoldOut")
					+ "\" AveragePrice=\"" + money(roomTotal(room, s.nights, 1) / s.nights) + "\">");
			x.append("<Name>" + esc(text(room, "Name")) + "</Name><DailyRates>");
			for (int n = 0; n < s.nights; n++)
				x.append("<DailyRate Rate=\"" + money(roomTotal(room, 1, 1)) + "\" Day=\""
						+ format(new Date(s.arrival.getTime() + n * 86400000L + 43200000L), "EEE") + "\"/>");
			x.append("</DailyRates>");
			Element bonus = child(room, "Bonus");
			if (bonus != null)
				x.append("<Bonus Code=\"" + bonus.getAttribute("Code") + "\" Name=\"" + esc(bonus.getAttribute("Name"))
						+ "\"><Description>" + esc(text(bonus, "Description")) + "</Description></Bonus>");
			x.append("<Thumbnail Src=\"" + r.photo(room.getAttribute("Photo")) + "\"/><Photos><Photo Src=\""
					+ r.photo(room.getAttribute("Photo")) + "\"/></Photos>");
			x.append("<Description>" + esc(text(room, "Description")) + "</Description><Amenities>");
			for (Element amenity : children(room, "Amenity"))
				x.append("<Amenity>" + esc(amenity.getTextContent().trim()) + "</Amenity>");
			x.append("</Amenities></Room>");
		}
		return x.append("</Rooms></Property></MeridianML>").toString();
	}

	/** The hotel's own elements that RoomList and HotelPackageListing read before its rooms or packages. */
	static String hotelInfo(Request r, Element hotel, String rating) {
		return "<Name>" + esc(text(hotel, "Name")) + "</Name><Address>" + esc(text(hotel, "Address")) + "</Address><Description>"
				+ esc(text(hotel, "Description")) + "</Description><" + rating + " Rating=\"" + hotel.getAttribute("Rating")
				+ "\"/><Map Latitude=\"" + hotel.getAttribute("Latitude") + "\" Longitude=\"" + hotel.getAttribute("Longitude")
				+ "\"/><Thumbnail Src=\"" + r.photo(hotel.getAttribute("Photo")) + "\"/>";
	}

	/** HotelMicrosite's reply, in the order its SAX handler and the tabs read it (notes B 9.4). */
	static String microsite(Request r) {
		Element hotel = find("Hotel", r.get("PropertyCode"));
		if (hotel == null)
			return noHotel(r);
		String logo = r.photo("logo.png");
		StringBuilder x = new StringBuilder("<MeridianML><Property Code=\"" + hotel.getAttribute("Code") + "\" Name=\""
				+ esc(text(hotel, "Name")) + "\" Address=\"" + esc(text(hotel, "Address")) + "\" Phone=\""
				+ esc(hotel.getAttribute("Phone")) + "\" TollFree=\"" + esc(hotel.getAttribute("TollFree")) + "\">");
		x.append("<Info><Rating Title=\"CAADiamond\" Value=\"" + hotel.getAttribute("Rating") + "\"/><Photos>");
		for (Element photo : children(child(hotel, "Photos"), "Photo"))
			x.append("<Image Src=\"" + r.photo(photo.getTextContent().trim()) + "\"/>");
		x.append("</Photos><Description>" + esc(text(hotel, "Description")) + "</Description></Info>");
		x.append("<Segment Title=\"Welcome\" Floors=\"" + hotel.getAttribute("Floors") + "\" Suites=\"" + hotel.getAttribute("Suites")
				+ "\" Units=\"" + hotel.getAttribute("Units") + "\"><Pets Logo=\"" + logo + "\" Title=\"" + esc(hotel.getAttribute("Pets"))
				+ "\"/><Parking Logo=\"" + logo + "\" Title=\"" + esc(hotel.getAttribute("Parking")) + "\"/>");
		x.append(icons("Languages", hotel.getAttribute("Languages"), logo)).append(icons("Payment", hotel.getAttribute("Payment"), logo))
				.append(icons("Affliation", hotel.getAttribute("Affiliation"), logo)).append("</Segment><Segment Title=\"Rooms\">");
		for (Element room : children(hotel, "Room")) {
			x.append("<Room Name=\"" + esc(text(room, "Name")) + "\"><Photos><Image Src=\"" + r.photo(room.getAttribute("Photo"))
					+ "\"/></Photos><Description>" + esc(text(room, "Description")) + "</Description>");
			x.append(icons("Amenities", amenities(room), null)).append("</Room>");
		}
		x.append("</Segment><Segment Title=\"Packages\">");
		for (Element pkg : children(hotel, "Package"))
			x.append("<Package Name=\"" + esc(text(pkg, "Name")) + "\" Nights=\"" + pkg.getAttribute("Nights") + "\" Code=\""
					+ pkg.getAttribute("Code") + "\"><Image Src=\"" + r.photo(pkg.getAttribute("Photo")) + "\"/><Description>"
					+ esc(text(pkg, "Description")) + "</Description></Package>");
		x.append("</Segment><Segment Title=\"Amenities\"><Description>The amenities of " + esc(text(hotel, "Name")) + ".</Description>");
		x.append(icons("Amenities Title=\"Hotel amenities\"", amenities(hotel), null)).append("</Segment><Segment Title=\"Distances\">");
		for (Element place : BookingServer.all("Attraction")) {
			double km = distance(num(hotel, "Latitude"), num(hotel, "Longitude"), num(place, "Latitude"), num(place, "Longitude"));
			x.append("<Attraction Name=\"" + esc(place.getAttribute("Name")) + "\" KM=\"" + String.format(Locale.US, "%.1f", km)
					+ "\" MI=\"" + String.format(Locale.US, "%.1f", km / 1.609344) + "\"/>");
		}
		x.append("</Segment><Segment Title=\"Directions\"><Map Latitude=\"" + hotel.getAttribute("Latitude") + "\" Longitude=\""
				+ hotel.getAttribute("Longitude") + "\"/><Direction Name=\"To " + esc(text(hotel, "Name")) + "\"><Description>"
				+ esc(text(hotel, "Directions")) + "</Description></Direction></Segment>");
		List<Element> restaurants = children(hotel, "Restaurant");
		if (!restaurants.isEmpty()) {
			x.append("<Segment Title=\"Dining\"><Image Src=\"" + r.photo(restaurants.get(0).getAttribute("Photo")) + "\"/><Description>"
					+ restaurants.size() + (restaurants.size() == 1 ? " restaurant" : " restaurants") + " at " + esc(text(hotel, "Name"))
					+ ".</Description>");
			for (Element place : restaurants)
				x.append("<Resturant Name=\"" + esc(place.getAttribute("Name")) + "\" Hours=\"" + esc(place.getAttribute("Hours"))
						+ "\" Theme=\"" + esc(place.getAttribute("Theme")) + "\"><Photos><Image Src=\"" + r.photo(place.getAttribute("Photo"))
						+ "\"/></Photos><Description>" + esc(text(place, "Description")) + "</Description></Resturant>");
			x.append("</Segment>");
		}
		return x.append("</Property></MeridianML>").toString();
	}

	/** An element holding one Icon per comma-separated name, with the logo (if any) as its picture. */
	static String icons(String element, String names, String logo) {
		StringBuilder x = new StringBuilder("<" + element + ">");
		for (String name : names.split(","))
			if (!name.trim().isEmpty())
				x.append("<Icon Alt=\"" + esc(name.trim()) + "\"" + (logo == null ? "" : " Src=\"" + logo + "\"") + "/>");
		return x.append("</" + element.split(" ")[0] + ">").toString();
	}

	/** The names of the element's own Amenities, comma-separated. */
	static String amenities(Element parent) {
		StringBuilder names = new StringBuilder();
		for (Element amenity : children(child(parent, "Amenities"), "Amenity"))
			names.append(amenity.getTextContent().trim().replace(",", " ")).append(",");
		return names.toString();
	}

	/** Kilometres between two points on the earth (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** HotelPackageListing's reply: the hotel, then its packages whose nights fit in the stay. */
	static String packages(Request r) {
		Stay s = stay(r);
		if (s == null)
			return BAD_STAY;
		Element hotel = find("Hotel", r.get("PropertyCode"));
		if (hotel == null)
			return noHotel(r);
		StringBuilder x = new StringBuilder("<MeridianML><Property Code=\"" + hotel.getAttribute("Code") + "\" Phone=\""
				+ esc(hotel.getAttribute("Phone")) + "\" TollFree=\"" + esc(hotel.getAttribute("TollFree")) + "\">");
		x.append(hotelInfo(r, hotel, "DiamondRating")).append("<Packages>");
		for (Element pkg : children(hotel, "Package"))
			if (num(pkg, "Nights") <= s.nights)
				x.append("<Package Nights=\"" + pkg.getAttribute("Nights") + "\" Code=\"" + pkg.getAttribute("Code") + "\"><Name>"
						+ esc(text(pkg, "Name")) + "</Name><Thumbnail Src=\"" + r.photo(pkg.getAttribute("Photo")) + "\"/><Description>"
						+ esc(text(pkg, "Description")) + "</Description><Notes>" + esc(text(pkg, "Notes")) + "</Notes></Package>");
		return x.append("</Packages></Property></MeridianML>").toString();
	}

	/** HotelPackageRoomListing's reply: the package, then the hotel's rooms free for the party, at the package's price. */
	static String packageRooms(Request r) {
		Stay s = stay(r);
		if (s == null)
			return BAD_STAY;
		Element hotel = find("Hotel", r.get("PropertyCode"));
		if (hotel == null)
			return noHotel(r);
		Element pkg = find(hotel, "Package", r.get("PackageCode"));
		if (pkg == null)
			return error("Package not found", text(hotel, "Name") + " has no package with the code " + r.get("PackageCode") + ".");
		StringBuilder x = new StringBuilder("<MeridianML><Property Code=\"" + hotel.getAttribute("Code") + "\"><Packages><Package Nights=\""
				+ pkg.getAttribute("Nights") + "\" Code=\"" + pkg.getAttribute("Code") + "\"><Name>" + esc(text(pkg, "Name"))
				+ "</Name><Thumbnail Src=\"" + r.photo(pkg.getAttribute("Photo")) + "\"/><Description>" + esc(text(pkg, "Description"))
				+ "</Description><PackageRoom>");
		for (Element room : children(hotel, "Room")) {
			if (!roomFree(room, s))
				continue;
			// The app reads a room's description from the second child node: a line break, then the text.
			x.append("<Room Code=\"" + room.getAttribute("Code") + "\" Price=\"" + money(hotelPackageTotal(pkg, s.rooms)) + "\"><Name>"
					+ esc(text(room, "Name")) + "</Name><Description>\n<![CDATA[" + text(room, "Description") + "]]></Description>");
			x.append("<Thumbnail Src=\"" + r.photo(room.getAttribute("Photo")) + "\"/><Photos><Photo Src=\"" + r.photo(room.getAttribute("Photo"))
					+ "\"/></Photos><Amenities>");
			for (Element amenity : children(room, "Amenity"))
				x.append("<Amenity>" + esc(amenity.getTextContent().trim()) + "</Amenity>");
			x.append("</Amenities></Room>");
		}
		return x.append("</PackageRoom></Package></Packages></Property></MeridianML>").toString();
	}

	/**
	 * A room into this device's cart, replacing an earlier room: a plain hotel room for the stay (no package code),
	 * a room of one of the hotel's packages for the package's nights, or a room for a central package.
	 */
	static String addRoom(Request r) {
		Stay s = stay(r);
		if (s == null)
			return BAD_STAY;
		Element hotel = find("Hotel", r.get("PropertyCode"));
		if (hotel == null)
			return noHotel(r);
		Element room = find(hotel, "Room", r.get("RoomCode"));
		if (room == null)
			return error("Room not found", text(hotel, "Name") + " has no room with the code " + r.get("RoomCode") + ".");
		if (!roomFree(room, s))
			return error("Room not available", "Sorry, the " + text(room, "Name") + " is not available for the dates and guests selected.");
		String code = r.get("PackageCode");
		String type;
		int nights;
		double total;
		if (code.isEmpty()) {
			type = "Hotel Booking";
			nights = s.nights;
			total = roomTotal(room, s.nights, s.rooms);
		} else if (find(hotel, "Package", code) != null) {
			Element pkg = find(hotel, "Package", code);
			type = "Hotel Package Booking";
			nights = (int) num(pkg, "Nights");
			total = hotelPackageTotal(pkg, s.rooms);
		} else {
			Element pkg = find("CentralPackage", code);
			if (pkg == null || find(pkg, "HotelRef", hotel.getAttribute("Code")) == null)
				return error("Package not found", text(hotel, "Name") + " offers no package with the code " + code + ".");
			type = "Package Booking";
			nights = (int) num(pkg, "Nights");
			total = centralPackageTotal(pkg, room, s);
		}
		Map<String, String> item = new HashMap<String, String>();
		item.put("kind", "room");
		item.put("Type", type);
		item.put("Hotel", hotel.getAttribute("Code"));
		item.put("Room", room.getAttribute("Code"));
		item.put("Package", code);
		item.put("Arrival", format(s.arrival, "MM/dd/yyyy"));
		Calendar departure = Calendar.getInstance();
		departure.setTime(s.arrival);
		departure.add(Calendar.DAY_OF_MONTH, nights);
		item.put("Departure", format(departure.getTime(), "MM/dd/yyyy"));
		item.put("Nights", nights + "");
		item.put("Adults", s.adults + "");
		item.put("Children", s.children + "");
		item.put("Ages", String.join(",", s.ages));
		item.put("Rooms", s.rooms + "");
		item.put("Total", money(total));
		List<Map<String, String>> cart = r.cart();
		cart.removeIf(i -> "room".equals(i.get("kind")));
		cart.add(item);
		return "<MeridianML><PackageRoomAddCart Type=\"" + type + "\" Room=\"" + room.getAttribute("Code") + "\" Total=\"" + money(total)
				+ "\"/></MeridianML>";
	}

	/** The first child element of that name, or null. */
	static Element child(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag))
				return (Element) n;
		return null;
	}
}
