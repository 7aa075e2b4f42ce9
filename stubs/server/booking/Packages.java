/*
 * Part of the booking server stand-in (see BookingServer): the central packages (Packages_Listing, Package_Details, Package_Hotel_Listing, Package_Rooms_Listing).
 */
package booking;

import static booking.BookingServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;
import booking.BookingServer.Stay;

class Packages {

	/** The person types of a ticket: the names of its price elements and of its cart counts. */
	static final String[] PERSONS = Tickets.TYPES;

	static void register(Map<String, Endpoint> endpoints) {
		endpoints.put("Packages_Listing", Packages::listing);
		endpoints.put("Package_Details", Packages::details);
		endpoints.put("Package_Hotel_Listing", Packages::hotels);
		endpoints.put("Package_Rooms_Listing", Packages::rooms);
	}

	/** The packages that one of their hotels can take the party in. */
	static String listing(Request r) {
		Stay s = stay(r);
		if (s == null)
			return error("Invalid Search", "Please choose an arrival from today on, a departure after it and at least one adult.");
		StringBuilder x = new StringBuilder();
		for (Element p : all("CentralPackage"))
			for (Element h : hotels(p))
				if (free(h, s, !r.get("Rooms").isEmpty())) {
					x.append(open(p)).append(head(r, p)).append("</Package>");
					break;
				}
		if (x.length() == 0)
			return error("No Packages", "No packages are available for your dates and party.");
		return "<MeridianML><SearchResult><Packages>" + x + "</Packages></SearchResult></MeridianML>";
	}

	/** The package with its inclusive and optional tickets, each with the days of the stay it can be had on. */
	static String details(Request r) {
		Stay s = stay(r);
		Element p = find("CentralPackage", r.get("PackageCode"));
		if (s == null || p == null)
			return error("No Package", "This package is not available for your dates.");
		StringBuilder x = new StringBuilder("<MeridianML><SearchResult><Packages>" + open(p) + head(r, p) + "<PackageAddons>");
		for (String addon : new String[] { "Inclusive", "Optional" }) {
			x.append("<" + addon + ">");
			for (Element ref : children(children(p, addon).get(0), "TicketRef"))
				x.append(ticket(r, find("Ticket", ref.getAttribute("Code"))));
			x.append("</" + addon + ">");
		}
		return x + "</PackageAddons></Package></Packages></SearchResult></MeridianML>";
	}

	/** The package's hotels as Hotel_Listing shows them (a Bonus for a hotel with a room bonus), sorted as asked. */
	static String hotels(Request r) {
		Stay s = stay(r);
		Element p = find("CentralPackage", r.get("PackageCode"));
		if (s == null || p == null)
			return error("No Hotels", "No hotels offer this package for your dates.");
		List<Element> hotels = hotels(p);
		String sort = r.get("Sort");
		if (sort.equals("CAARating"))
			hotels.sort(Comparator.comparingDouble((Element h) -> -num(h, "Rating")));
		else if (sort.equals("Low-High"))
			hotels.sort(Comparator.comparingDouble((Element h) -> HotelSearch.lowest(h, s)));
		else if (sort.equals("High-Low"))
			hotels.sort(Comparator.comparingDouble((Element h) -> -HotelSearch.lowest(h, s)));
		else
			hotels.sort(Comparator.comparing((Element h) -> text(h, "Name")));
		StringBuilder x = new StringBuilder("<MeridianML><SearchResult><Properties Count=\"" + hotels.size() + "\">");
		for (Element h : hotels) {
			String property = property(r, h, s, false);
			x.append(children(h, "Bonus").isEmpty() ? property : property.replace("</Property>", "<Bonus/></Property>"));
		}
		return x + "</Properties></SearchResult></MeridianML>";
	}

	/** The package with the tickets in this device's cart, the hotel, and its rooms with the package's total. */
	static String rooms(Request r) {
		Stay s = stay(r);
		Element p = find("CentralPackage", r.get("PackageCode"));
		Element h = find("Hotel", r.get("PropertyCode"));
		if (s == null || p == null || h == null || find(p, "HotelRef", h.getAttribute("Code")) == null)
			return error("No Rooms", "This hotel does not offer the package for your dates.");
		StringBuilder x = new StringBuilder("<MeridianML><SearchResult>" + open(p) + head(r, p) + "<PackageAddons>");
		for (Map<String, String> item : r.cart())
			if ("ticket".equals(item.get("kind"))) {
				Element t = find("Ticket", item.get("Code"));
				x.append("<Ticket SeatName=\"" + esc(item.get("SeatName")) + "\" Type=\"" + esc(item.get("Type")) + "\"><Name>"
						+ esc(BookingServer.text(t, "Name")) + "</Name><Dates StartDate=\"" + esc(item.get("Date")) + "\"/><ShowTime Time=\""
						+ esc(item.get("Time")) + "\"/>");
				for (String person : PERSONS)
					x.append("<" + person + " Count=\"" + esc(item.get(person)) + "\" Text=\"" + esc(personText(t, person)) + "\"/>");
				x.append("</Ticket>");
			}
		x.append("</PackageAddons></Package>");
		x.append("<Property Code=\"" + h.getAttribute("Code") + "\" Phone=\"" + esc(h.getAttribute("Phone")) + "\" Tollfree=\""
				+ esc(h.getAttribute("TollFree")) + "\"><Name>" + esc(text(h, "Name")) + "</Name><Address>" + esc(text(h, "Address"))
				+ "</Address><DaimondRating Rating=\"" + h.getAttribute("Rating") + "\"/><Thumbnail Src=\"" + r.photo(h.getAttribute("Photo"))
				+ "\"/><Photos>");
		for (Element photo : children(h, "Photo"))
			x.append("<Photo Src=\"" + r.photo(photo.getTextContent().trim()) + "\"/>");
		x.append("</Photos><Rooms>");
		for (Element room : children(h, "Room")) {
			String photo = r.photo(room.getAttribute("Photo"));
			x.append("<Room Code=\"" + room.getAttribute("Code") + "\" Status=\"" + (roomFree(room, s) ? "Available" : "SoldOut")
					+ "\" RatePlan=\"" + p.getAttribute("Code") + "\"><Name>" + esc(text(room, "Name")) + "</Name><Description>"
					+ esc(text(room, "Description")) + "</Description><Thumbnail Src=\"" + photo + "\"/><Photos><Photo Src=\"" + photo
					+ "\"/></Photos><PackageTotal Amount=\"" + money(centralPackageTotal(p, room, s)) + "\"/><Amenities>");
			for (Element a : children(room, "Amenity"))
				x.append("<Amenity Title=\"" + esc(a.getTextContent().trim()) + "\"/>");
			x.append("</Amenities>");
			for (Element bonus : children(room, "Bonus"))
				x.append("<Bonus Code=\"" + bonus.getAttribute("Code") + "\" Name=\"" + esc(bonus.getAttribute("Name")) + "\"/>");
			x.append("</Room>");
		}
		return x + "</Rooms></Property></SearchResult></MeridianML>";
	}

	static String open(Element p) {
		return "<Package Code=\"" + p.getAttribute("Code") + "\" Nights=\"" + p.getAttribute("Nights") + "\">";
	}

	/** Name, Description, Thumbnail and Photos of a package, in the order the package handlers need them. */
	static String head(Request r, Element p) {
		String photo = r.photo(p.getAttribute("Photo"));
		return "<Name>" + esc(text(p, "Name")) + "</Name><Description>" + esc(text(p, "Description")) + "</Description><Thumbnail Src=\""
				+ photo + "\"/><Photos><Photo Src=\"" + photo + "\"/></Photos>";
	}

	static List<Element> hotels(Element p) {
		List<Element> hotels = new ArrayList<Element>();
		for (Element ref : children(p, "HotelRef"))
			hotels.add(find("Hotel", ref.getAttribute("Code")));
		return hotels;
	}

	/** Whether rooms of one type are free that hold the party: as many as the request names, or any number where it names none. */
	static boolean free(Element hotel, Stay s, boolean roomsNamed) {
		for (Element room : children(hotel, "Room"))
			if (roomsNamed ? roomFree(room, s) : num(room, "Available") * num(room, "MaxGuests") >= s.persons())
				return true;
		return false;
	}

	/** The text of the ticket's person type, "" when the ticket has no price for it. */
	static String personText(Element t, String person) {
		Element price = Tickets.price(t, person);
		return price == null ? "" : price.getAttribute("Text");
	}

	/**
	 * A package ticket: Inventory tickets with their seats, each with a rate on every day of the stay it
	 * is open and has places left; other tickets with the days of the stay they are open.
	 */
	static String ticket(Request r, Element t) {
		String x = "<Ticket Code=\"" + t.getAttribute("Code") + "\" Type=\"" + t.getAttribute("Type") + "\" ID=\"" + t.getAttribute("ID")
				+ "\"><Name>" + esc(BookingServer.text(t, "Name")) + "</Name><Thumbnail Src=\"" + r.photo(t.getAttribute("Photo")) + "\"/>";
		List<Date> days = Tickets.days(r.get("Arrival"), r.get("Departure"));
		List<Element> seats = Tickets.inventory(t) ? children(t, "Seat") : Arrays.asList((Element) null);
		for (Element seat : seats) {
			if (seat != null)
				x += "<Seat Code=\"" + seat.getAttribute("Code") + "\" Name=\"" + esc(seat.getAttribute("Name")) + "\"" + Tickets.texts(t) + ">";
			x += "<DailyRates>";
			for (Date d : days)
				if (Tickets.open(t, d) && (seat == null || Tickets.left(t, seat, d) > 0))
					x += Tickets.rate(t, d);
			x += "</DailyRates>" + (seat != null ? "</Seat>" : "");
		}
		return x + "</Ticket>";
	}
}
