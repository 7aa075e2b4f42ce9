/*
 * Part of the booking server stand-in (see BookingServer): the hotel search, Hotel_Listing.aspx.
 * requester/search_rqst.xml asks for the hotels of a region (Location "" = all) for a stay;
 * requester/search_sort.xml asks again with the SearchId of the earlier reply and a Sort key.
 * The reply is one Property per hotel (BookingServer.property) in a SearchResult with its ID; a hotel
 * without a free room for the party is listed sold out, and when no hotel has one the reply is an Error.
 */
package booking;

import static booking.BookingServer.all;
import static booking.BookingServer.children;
import static booking.BookingServer.error;
import static booking.BookingServer.num;
import static booking.BookingServer.roomFree;
import static booking.BookingServer.roomTotal;
import static booking.BookingServer.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;
import booking.BookingServer.Stay;

class HotelSearch {

	static void register(Map<String, Endpoint> endpoints) {
		endpoints.put("Hotel_Listing", HotelSearch::listing);
	}

	static String listing(Request r) {
		Stay s = BookingServer.stay(r);
		if (s == null)
			return error("Invalid Search", "Please choose an arrival from today on, a departure after it, and at least one adult and one room.");
		for (String age : s.ages)
			if (!age.matches("\\d{1,2}") || Integer.parseInt(age) > 18)
				return error("Child Ages", "Please give the age (0 to 18) of every child.");
		String id = searchId(r);
		boolean sorting = r.root.getElementsByTagName("SearchId").getLength() > 0;
		if (sorting && !r.get("SearchId").equals(id))
			return error("Search Expired", "This search has changed. Please search again.");

		String location = r.get("Location");
		List<Element> hotels = new ArrayList<Element>();
		for (Element hotel : all("Hotel"))
			if (location.isEmpty() || hotel.getAttribute("Region").equalsIgnoreCase(location))
				hotels.add(hotel);
		if (hotels.isEmpty())
			return error("No Hotels Found", "No hotels were found for this location.");
		boolean anyFree = false;
		for (Element hotel : hotels)
			for (Element room : children(hotel, "Room"))
				anyFree |= roomFree(room, s);
		if (!anyFree)
			return error("No Hotels Available", "No hotel here has rooms free for your party on these dates. Please change your search.");

		String sort = r.get("Sort");
		if (sort.equals("HotelNames"))
			hotels.sort(Comparator.comparing((Element h) -> text(h, "Name")));
		else if (sort.equals("CAARating"))
			hotels.sort(Comparator.comparingDouble((Element h) -> -num(h, "Rating")));
		else if (sort.equals("Low-High"))
			hotels.sort(Comparator.comparingDouble((Element h) -> lowest(h, s)));
		else if (sort.equals("High-Low"))
			hotels.sort(Comparator.comparingDouble((Element h) -> -lowest(h, s)));
		else if (sorting)
			return error("Invalid Sort", "Hotels can be sorted by HotelNames, CAARating, Low-High or High-Low.");

		StringBuilder x = new StringBuilder("<MeridianML><SearchResult ID=\"" + id + "\">");
		x.append("<Properties Count=\"" + hotels.size() + "\">");
		for (Element hotel : hotels)
			x.append(BookingServer.property(r, hotel, s, specialOffer(hotel, s)));
		return x.append("</Properties></SearchResult></MeridianML>").toString();
	}

	/** The same search (dates, party, rooms, location) always gets the same ID. */
	static String searchId(Request r) {
		StringBuilder key = new StringBuilder();
		for (String tag : new String[] { "Arrival", "Departure", "Adults", "Children", "Age1", "Age2", "Age3", "Age4", "Age5", "Rooms", "Location" })
			key.append(r.get(tag)).append('|');
		return "HS" + Integer.toHexString(key.toString().hashCode());
	}

	/** The lowest total of a free room for the stay, or of any room when none is free (as property() shows it). */
	static double lowest(Element hotel, Stay s) {
		double free = Double.MAX_VALUE, any = Double.MAX_VALUE;
		for (Element room : children(hotel, "Room")) {
			double total = roomTotal(room, s.nights, s.rooms);
			any = Math.min(any, total);
			if (roomFree(room, s))
				free = Math.min(free, total);
		}
		return free < Double.MAX_VALUE ? free : any;
	}

	/** A hotel package that fits in the stay: its nights are no more than the stay's. */
	static boolean specialOffer(Element hotel, Stay s) {
		for (Element hotelPackage : children(hotel, "Package"))
			if (num(hotelPackage, "Nights") <= s.nights)
				return true;
		return false;
	}
}
