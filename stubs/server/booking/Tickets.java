/*
 * Part of the booking server stand-in (see BookingServer): the attraction tickets (Ticket_Listing, Ticket_Details, Ticket_Calendar, Ticket_Add_Cart).
 */
package booking;

import static booking.BookingServer.SERVER;
import static booking.BookingServer.all;
import static booking.BookingServer.children;
import static booking.BookingServer.date;
import static booking.BookingServer.error;
import static booking.BookingServer.esc;
import static booking.BookingServer.find;
import static booking.BookingServer.format;
import static booking.BookingServer.money;
import static booking.BookingServer.num;
import static booking.BookingServer.past;
import static booking.BookingServer.today;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;

class Tickets {

	/** The person types of a ticket's Prices, as the app's requests and rates name them. */
	static final String[] TYPES = { "Adults", "Children", "Senior", "Group" };
	static final String[] TEXTS = { "AdultText", "ChildText", "SeniorText", "GroupText" };
	static final String[] PRICES = { "AdultPrice", "ChildPrice", "SeniorPrice", "GroupPrice" };

	static void register(Map<String, Endpoint> endpoints) {
		// The tickets by category (the listing's tabs); with dates, only those open on one of them.
		endpoints.put("Ticket_Listing", r -> {
			List<Date> days = null;
			if (!r.get("Arrival").isEmpty() || !r.get("Departure").isEmpty()) {
				days = days(r.get("Arrival"), r.get("Departure"));
				if (days == null)
					return error("Sorry", "Please choose valid dates.");
			}
			Set<String> categories = new LinkedHashSet<String>();
			for (Element t : all("Ticket"))
				categories.add(t.getAttribute("Category"));
			StringBuilder x = new StringBuilder("<MeridianML><Tickets>");
			for (String category : categories) {
				x.append("<Category ID=\"" + esc(category) + "\">");
				for (Element t : all("Ticket"))
					if (t.getAttribute("Category").equals(category) && (days == null || days.stream().anyMatch(d -> available(t, d))))
						x.append(ticket(r, t, ""));
				x.append("</Category>");
			}
			return x.append("</Tickets></MeridianML>").toString();
		});

		// One ticket with its rates for each open day from Arrival to Departure (one day in the ticket-only flow).
		endpoints.put("Ticket_Details", r -> {
			Element t = find("Ticket", r.get("TicketCode"));
			if (t == null)
				return error("Sorry", "This ticket is not offered.");
			List<Date> days = days(r.get("Arrival"), r.get("Departure"));
			if (days == null)
				return error("Sorry", "Please choose valid dates.");
			StringBuilder rates = new StringBuilder();
			if (inventory(t)) {
				rates.append("<DailyRates>");
				for (Element seat : children(t, "Seat")) {
					rates.append("<Seat Code=\"" + esc(seat.getAttribute("Code")) + "\" Name=\"" + esc(seat.getAttribute("Name")) + "\""
							+ texts(t) + ">");
					for (Date d : days)
						if (open(t, d) && left(t, seat, d) > 0)
							rates.append(rate(t, d));
					rates.append("</Seat>");
				}
			} else {
				rates.append("<DailyRates" + texts(t) + ">");
				for (Date d : days)
					if (open(t, d))
						rates.append(rate(t, d));
			}
			rates.append("</DailyRates>");
			return "<MeridianML><TicketListing>" + ticket(r, t, rates.toString()) + "</TicketListing></MeridianML>";
		});

		// One month of days, each Available or not: the month of Date, or the first month with availability.
		endpoints.put("Ticket_Calendar", r -> {
			Element t = find("Ticket", r.get("TicketCode"));
			if (t == null)
				return error("Sorry", "This ticket is not offered.");
			Calendar month = Calendar.getInstance();
			if (r.get("Date").isEmpty()) {
				month.setTime(today());
				for (int i = 0; i < 24 && !monthAvailable(t, month); i++)
					month.add(Calendar.MONTH, 1);
				if (!monthAvailable(t, month))
					month.setTime(today());
			} else {
				try {
					month.setTime(date(r.get("Date")));
				} catch (ParseException e) {
					return error("Sorry", "Please choose a valid date.");
				}
			}
			StringBuilder rates = new StringBuilder("<DailyRates>");
			for (Date d : month(month))
				rates.append("<DailyRate Date=\"" + format(d, "MM/dd/yyyy") + "\" Day=\"" + format(d, "d") + "\" Available=\""
						+ (available(t, d) ? "Yes" : "No") + "\"/>");
			rates.append("</DailyRates>");
			return "<MeridianML><TicketListing>" + ticket(r, t, rates.toString()) + "</TicketListing></MeridianML>";
		});

		// A ticket for a day, a seat (Inventory tickets) and counts per person type into the device's cart.
		endpoints.put("Ticket_Add_Cart", r -> {
			Element t = find("Ticket", r.get("TicketCode"));
			if (t == null)
				return error("Sorry", "This ticket is not offered.");
			Date d;
			try {
				d = date(r.get("Date"));
			} catch (ParseException e) {
				return error("Sorry", "Please choose a date.");
			}
			String name = BookingServer.text(t, "Name");
			if (past(d))
				return error("Sorry", "Please choose a date from today on.");
			if (!open(t, d))
				return error("Closed", name + " is closed on " + format(d, "EEEE, MMM dd, yyyy") + ".");
			int persons = 0;
			for (String type : TYPES) {
				persons += r.getInt(type, 0);
				if (r.getInt(type, 0) > 0 && price(t, type) == null)
					return error("Sorry", name + " has no " + type + " tickets.");
			}
			if (persons < 1)
				return error("Select ticket", "Please choose at least one person.");
			Element seat = null;
			if (inventory(t)) {
				seat = find(t, "Seat", r.get("SeatCode"));
				if (seat == null)
					return error("Sorry", "Please choose a seat or time for " + name + ".");
				if (left(t, seat, d) < persons)
					return error("Sold out", "Only " + Math.max(0, left(t, seat, d)) + " places are left for " + seat.getAttribute("Name")
							+ " on " + format(d, "EEEE, MMM dd, yyyy") + ".");
			}
			List<Map<String, String>> cart = r.cart();
			int id = 1;
			while (cartHas(cart, String.valueOf(id)))
				id++;
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("kind", "ticket");
			item.put("ID", String.valueOf(id));
			item.put("Code", t.getAttribute("Code"));
			item.put("Type", t.getAttribute("Type"));
			item.put("Date", format(d, "MM/dd/yyyy"));
			item.put("Seat", seat == null ? "" : seat.getAttribute("Code"));
			item.put("SeatName", seat == null ? "" : seat.getAttribute("Name"));
			item.put("Time", seat == null ? "" : seat.getAttribute("Time"));
			double total = 0;
			for (String type : TYPES) {
				int count = r.getInt(type, 0);
				item.put(type, String.valueOf(count));
				Element price = price(t, type);
				if (price != null)
					total += count * num(price, "Price");
			}
			item.put("Total", money(total));
			cart.add(item);
			return "<MeridianML><ShoppingCart/></MeridianML>";
		});
	}

	/** The ticket in the shape the listing and details read: ShowDates has its text as second child node. */
	static String ticket(Request r, Element t, String rates) {
		return "<Ticket ID=\"" + esc(t.getAttribute("ID")) + "\" Code=\"" + esc(t.getAttribute("Code")) + "\" Type=\""
				+ esc(t.getAttribute("Type")) + "\"><Name>" + esc(BookingServer.text(t, "Name")) + "</Name><Thumbnail Src=\""
				+ esc(r.photo(t.getAttribute("Photo"))) + "\"/><Description>" + esc(BookingServer.text(t, "Description"))
				+ "</Description><Notes>" + esc(BookingServer.text(t, "Notes")) + "</Notes><ShowDates>\n<![CDATA["
				+ BookingServer.text(t, "ShowDates") + "]]>\n</ShowDates>" + rates + "</Ticket>";
	}

	/** The texts of the person types the ticket has a price for ("" for the others). */
	static String texts(Element t) {
		StringBuilder x = new StringBuilder();
		for (int i = 0; i < TYPES.length; i++) {
			Element price = price(t, TYPES[i]);
			x.append(" " + TEXTS[i] + "=\"" + (price == null ? "" : esc(price.getAttribute("Text"))) + "\"");
		}
		return x.toString();
	}

	/** An available day's rate: the ticket's price for each person type (0 for those it has none for). */
	static String rate(Element t, Date d) {
		StringBuilder x = new StringBuilder("<DailyRate Date=\"" + format(d, "MM/dd/yyyy") + "\" Day=\"" + format(d, "d") + "\" Available=\"Yes\"");
		for (int i = 0; i < TYPES.length; i++) {
			Element price = price(t, TYPES[i]);
			x.append(" " + PRICES[i] + "=\"" + money(price == null ? 0 : num(price, "Price")) + "\"");
		}
		return x.append("/>").toString();
	}

	static Element price(Element t, String type) {
		List<Element> prices = children(t, "Prices");
		if (prices.isEmpty())
			return null;
		List<Element> l = children(prices.get(0), type);
		return l.isEmpty() ? null : l.get(0);
	}

	static boolean inventory(Element t) {
		return t.getAttribute("Type").equalsIgnoreCase("Inventory");
	}

	/** Open on that day: not past, not a weekday it is closed on, within its season (months "from-to"), if it has one. */
	static boolean open(Element t, Date d) {
		if (past(d) || Arrays.asList(t.getAttribute("Closed").split("[, ]+")).contains(format(d, "EEEE")))
			return false;
		String season = t.getAttribute("Season");
		if (season.isEmpty())
			return true;
		int month = Integer.parseInt(format(d, "M"));
		String[] months = season.split("-");
		return month >= Integer.parseInt(months[0]) && month <= Integer.parseInt(months[1]);
	}

	/** Open, and for a ticket with seats, one seat with a place left. */
	static boolean available(Element t, Date d) {
		if (!open(t, d))
			return false;
		if (!inventory(t))
			return true;
		for (Element seat : children(t, "Seat"))
			if (left(t, seat, d) > 0)
				return true;
		return false;
	}

	/** The seat's places for the day: its Capacity less the persons that carts and bookings hold. */
	static int left(Element t, Element seat, Date d) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>(Bookings.BOOKINGS);
		for (List<Map<String, String>> cart : SERVER.carts.values())
			items.addAll(cart);
		int held = 0;
		for (Map<String, String> item : items)
			if ("ticket".equals(item.get("kind")) && t.getAttribute("Code").equals(item.get("Code"))
					&& seat.getAttribute("Code").equals(item.get("Seat")) && format(d, "MM/dd/yyyy").equals(item.get("Date")))
				for (String type : TYPES)
					held += item.get(type) == null ? 0 : Integer.parseInt(item.get(type));
		return (int) num(seat, "Capacity") - held;
	}

	static boolean cartHas(List<Map<String, String>> cart, String id) {
		for (Map<String, String> item : cart)
			if ("ticket".equals(item.get("kind")) && id.equals(item.get("ID")))
				return true;
		return false;
	}

	/** The days from one date to another, both included; null when they are not dates in that order. */
	static List<Date> days(String from, String to) {
		List<Date> days = new ArrayList<Date>();
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date(from));
			Date end = date(to);
			while (!c.getTime().after(end)) {
				days.add(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			return null;
		}
		return days.isEmpty() ? null : days;
	}

	/** The days of the month the calendar is in. */
	static List<Date> month(Calendar month) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		List<Date> days = new ArrayList<Date>();
		for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1))
			days.add(c.getTime());
		return days;
	}

	static boolean monthAvailable(Element t, Calendar month) {
		for (Date d : month(month))
			if (available(t, d))
				return true;
		return false;
	}
}
