/*
 * Part of the booking server stand-in (see BookingServer): bookings and their e-mails
 * (Booking, Ticket_Booking, Booking_Confirmation_Email).
 */
package booking;

import static booking.BookingServer.children;
import static booking.BookingServer.error;
import static booking.BookingServer.esc;
import static booking.BookingServer.money;
import static booking.BookingServer.text;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;

/**
 * Books the device's cart once the request's Billing and Card details pass every check, and
 * records each booked item in BOOKINGS. Booking and Ticket_Booking share book(), differing only in
 * whether the cart must hold a hotel stay. Booking_Confirmation_Email then looks up these records
 * by confirmation number and device id. Later reset() calls on the server clear BOOKINGS, so
 * numbering starts again.
 */
class Bookings {

	/** The bookings made, oldest first: each booked cart item with the booking's Number, DeviceId, Guest, Email and BookingTotal. */
	static final List<Map<String, String>> BOOKINGS = new ArrayList<Map<String, String>>();

	static void register(Map<String, Endpoint> endpoints) {
		endpoints.put("Booking", r -> book(r, true));
		endpoints.put("Ticket_Booking", r -> book(r, false));
		// Every record of the booking is marked, since a booking has one record per item. The
		// e-mail comes from the last match. Another device's number is answered as if it did not
		// exist.
		endpoints.put("Booking_Confirmation_Email", r -> {
			String email = null;
			for (Map<String, String> b : BOOKINGS)
				if (b.get("Number").equals(r.get("ConfirmationNumber")) && b.get("DeviceId").equals(r.get("DeviceId"))) {
					b.put("EmailRequested", "yes");
					email = b.get("Email");
				}
			if (email != null)
				return "<MeridianML><ConfirmationEmail Number=\"" + esc(r.get("ConfirmationNumber")) + "\" Email=\"" + esc(email) + "\"/></MeridianML>";
			return error("Confirmation e-mail", "There is no booking with this confirmation number.");
		});
	}

	/** Turns the device's cart into a booking (a hotel or package cart, or else a cart of tickets only) and empties it. */
	static String book(Request r, boolean hotel) throws Exception {
		// A request without a Billing or Card element throws here, and the server's handler turns
		// that into a 500 error reply.
		Element billing = children(r.root, "Billing").get(0), card = children(r.root, "Card").get(0);
		String[][] required = { { "FirstName", "first name" }, { "LastName", "last name" }, { "Email", "e-mail" },
				{ "ConfirmEmail", "confirmed e-mail" }, { "Phone", "phone" }, { "Country", "country" }, { "Address", "address" },
				{ "PostalCode", "postal code" }, { "City", "city" }, { "Province", "province" } };
		for (String[] field : required)
			if (text(billing, field[0]).isEmpty())
				return error("Missing details", "Please enter the billing " + field[1] + ".");
		String[][] cardFields = { { "Type", "type" }, { "Number", "number" }, { "SecurityCode", "security code" },
				{ "ExpiryMonth", "expiry month" }, { "ExpiryYear", "expiry year" }, { "FirstName", "first name" }, { "LastName", "last name" } };
		for (String[] field : cardFields)
			if (text(card, field[0]).isEmpty())
				return error("Missing details", "Please enter the card's " + field[1] + ".");
		// Addresses that differ only in case count as matching.
		if (!text(billing, "Email").equalsIgnoreCase(text(billing, "ConfirmEmail")))
			return error("E-mail", "The e-mail addresses do not match.");
		int month, year;
		try {
			month = Integer.parseInt(text(card, "ExpiryMonth"));
			year = Integer.parseInt(text(card, "ExpiryYear"));
		} catch (NumberFormatException e) {
			return error("Credit card", "Please enter the expiry date as a month and a year.");
		}
		Calendar now = Calendar.getInstance();
		if (month < 1 || month > 12)
			return error("Credit card", "Please enter the expiry date as a month and a year.");
		// Both sides count months from year zero, with Calendar.MONTH moved from 0-based to
		// 1-based. A card expiring this month therefore passes. A two-digit year such as 26 gives
		// about 312 and always reads as expired.
		if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
			return error("Credit card", "The card has expired.");
		Carts.Cart cart = new Carts.Cart(r);
		if (cart.empty())
			return error("Booking", "Your cart is empty.");
		// Booking needs a hotel stay in the cart, and Ticket_Booking needs none.
		if (hotel != (cart.room != null))
			return error("Booking", hotel ? "Your cart holds no hotel stay." : "Your cart holds a hotel stay.");
		// One record for each booked item, so the booked tickets keep their places (Tickets.left reads them).
		String number = String.valueOf(700001 + BOOKINGS.stream().map(b -> b.get("Number")).distinct().count());
		// Numbers count distinct booking numbers, not records. The first booking is 700001 and the
		// second 700002, however many items the first held.
		for (Map<String, String> item : r.cart()) {
			Map<String, String> b = new LinkedHashMap<String, String>(item);
			b.put("Number", number);
			b.put("DeviceId", r.get("DeviceId"));
			b.put("Guest", text(billing, "FirstName") + " " + text(billing, "LastName"));
			b.put("Email", text(billing, "Email"));
			// This is the whole cart's total, repeated on each item's record.
			b.put("BookingTotal", money(cart.bookingTotal));
			BOOKINGS.add(b);
		}
		// The cart is emptied only after cart.xml was built, so the reply still lists what was
		// booked.
		r.cart().clear();
		return "<MeridianML><Confirmation Number=\"" + number + "\"/>" + cart.xml + "</MeridianML>";
	}
}
