/*
 * Part of the booking server stand-in (see BookingServer): the cart, its delivery and the terms (Shopping_Cart, Ticket_Delete_Cart, Delivery_Methods, Delivery_Add, Rules_Restrictions).
 */
package booking;

import static booking.BookingServer.all;
import static booking.BookingServer.children;
import static booking.BookingServer.date;
import static booking.BookingServer.error;
import static booking.BookingServer.esc;
import static booking.BookingServer.find;
import static booking.BookingServer.format;
import static booking.BookingServer.money;
import static booking.BookingServer.num;
import static booking.BookingServer.taxes;
import static booking.BookingServer.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import booking.BookingServer.Endpoint;
import booking.BookingServer.Request;

class Carts {

	static void register(Map<String, Endpoint> endpoints) {
		endpoints.put("Shopping_Cart", r -> {
			Cart c = new Cart(r);
			return c.empty() ? error("Shopping Cart", "Your cart is empty.") : "<MeridianML>" + c.xml + "</MeridianML>";
		});
		endpoints.put("Ticket_Delete_Cart", r -> {
			List<Map<String, String>> cart = r.cart();
			for (Map<String, String> item : cart)
				if (item.get("kind").equals("ticket") && item.get("ID").equals(r.get("TicketId"))
						&& item.get("Code").equals(r.get("TicketCode"))) {
					cart.remove(item);
					if (!needsDelivery(cart))
						cart.removeIf(i -> i.get("kind").equals("delivery"));
					return "<MeridianML><ShoppingCart/></MeridianML>";
				}
			return error("Remove ticket", "This ticket is no longer in your cart.");
		});
		endpoints.put("Delivery_Methods", r -> {
			if (!needsDelivery(r.cart()))
				return error("Delivery", "No ticket in your cart needs to be delivered.");
			StringBuilder x = new StringBuilder("<MeridianML><DeliveryMethods>");
			for (Element m : all("DeliveryMethod"))
				x.append("<DeliveryMethod Id=\"" + m.getAttribute("Id") + "\" Price=\"" + m.getAttribute("Price") + "\" Country=\""
						+ esc(m.getAttribute("Country")) + "\"><Name>" + esc(m.getAttribute("Name")) + "</Name><Description>"
						+ esc(text(m, "Description")) + "</Description></DeliveryMethod>");
			return x.append("</DeliveryMethods></MeridianML>").toString();
		});
		endpoints.put("Delivery_Add", r -> {
			Element m = null;
			for (Element e : all("DeliveryMethod"))
				if (e.getAttribute("Id").equals(r.get("DeliveryId")))
					m = e;
			if (m == null)
				return error("Delivery", "Please choose a delivery method.");
			List<Map<String, String>> cart = r.cart();
			if (!needsDelivery(cart))
				return error("Delivery", "No ticket in your cart needs to be delivered.");
			cart.removeIf(i -> i.get("kind").equals("delivery"));
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("kind", "delivery");
			item.put("Id", m.getAttribute("Id"));
			item.put("Name", m.getAttribute("Name"));
			item.put("Price", money(num(m, "Price")));
			cart.add(item);
			return "<MeridianML><ShoppingCart/></MeridianML>";
		});
		endpoints.put("Rules_Restrictions", r -> {
			String code = r.get("PropertyCode");
			Element hotel = code.isEmpty() ? null : find("Hotel", code);
			if (!code.isEmpty() && hotel == null)
				return error("Terms and Conditions", "No such property: " + code);
			StringBuilder x = new StringBuilder("<MeridianML>");
			if (hotel != null)
				x.append("<Property Phone=\"" + hotel.getAttribute("Phone") + "\" Tollfree=\"" + hotel.getAttribute("TollFree") + "\"><Name>"
						+ esc(text(hotel, "Name")) + "</Name><Address>" + esc(text(hotel, "Address")) + "</Address><Thumbnail Src=\""
						+ r.photo(hotel.getAttribute("Photo")) + "\"/></Property>");
			x.append("<Policies>");
			for (Element p : all("Policies"))
				if (p.getAttribute("For").equals(hotel != null ? "Hotel" : "Tickets"))
					for (Element policy : children(p, "Policiy"))
						x.append("<Policiy Name=\"" + esc(policy.getAttribute("Name")) + "\"><Description>" + esc(text(policy, "Description"))
								+ "</Description></Policiy>");
			return x.append("</Policies></MeridianML>").toString();
		});
	}

	/** Whether a ticket in the cart must be delivered (its data says Delivery="Yes"). */
	static boolean needsDelivery(List<Map<String, String>> cart) {
		for (Map<String, String> item : cart)
			if (item.get("kind").equals("ticket") && find("Ticket", item.get("Code")).getAttribute("Delivery").equals("Yes"))
				return true;
		return false;
	}

	/**
	 * A device's cart as the app reads it, with its totals. A cart holding a room is a hotel or package cart: the
	 * ShoppingCart tree ShowCart reads with DOM (and, for a "Package Booking", XMLHandlerCart: the Package sits inside
	 * the Property after its Name, Address and Thumbnail). A cart of tickets only is the tree XMLHandlerTicketonlyCart
	 * reads. The bookings take the same tree and totals.
	 */
	static class Cart {
		Map<String, String> room, delivery;
		List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
		double roomTotal, taxTotal, ticketTotal, deliveryPrice, bookingTotal;
		String xml;

		Cart(Request r) throws Exception {
			for (Map<String, String> item : r.cart())
				if (item.get("kind").equals("room"))
					room = item;
				else if (item.get("kind").equals("ticket"))
					tickets.add(item);
				else
					delivery = item;
			StringBuilder x = new StringBuilder("<ShoppingCart>");
			String ticketRows = "";
			for (Map<String, String> t : tickets) {
				ticketRows += ticket(t);
				ticketTotal += amount(t.get("Total"));
			}
			// The tickets of a central package come with it: ShowCart and the receipt show no ticket prices for it.
			if (room != null && room.get("Type").equals("Package Booking"))
				ticketTotal = 0;
			if (delivery != null) {
				deliveryPrice = amount(delivery.get("Price"));
				ticketRows += "<DeliveryType Price=\"" + delivery.get("Price") + "\"><Name>" + esc(delivery.get("Name")) + "</Name></DeliveryType>";
			}
			if (room != null)
				x.append(booking(r));
			x.append("<TicketBooking>" + ticketRows + "<TotalTickets Amount=\"" + amountText(ticketTotal) + "\"/></TicketBooking>");
			bookingTotal = roomTotal + taxTotal + ticketTotal + deliveryPrice;
			xml = x.append("<BookingTotal Amount=\"" + money(bookingTotal) + "\"/></ShoppingCart>").toString();
		}

		boolean empty() {
			return room == null && tickets.isEmpty();
		}

		/** The room's Booking: stay, party, property with its room, totals and taxes, package and bonus. */
		private String booking(Request r) throws Exception {
			Element hotel = find("Hotel", room.get("Hotel"));
			Element hotelRoom = find(hotel, "Room", room.get("Room"));
			String type = room.get("Type");
			roomTotal = amount(room.get("Total"));
			StringBuilder x = new StringBuilder("<Booking Type=\"" + type + "\">");
			x.append("<Dates StartDate=\"" + format(date(room.get("Arrival")), "EEEE, MMMM dd, yyyy") + "\" EndDate=\""
					+ format(date(room.get("Departure")), "EEEE, MMMM dd, yyyy") + "\"/>");
			x.append("<Adults Count=\"" + room.get("Adults") + "\"/><Children Count=\"" + room.get("Children") + "\" Ages=\""
					+ esc(room.get("Ages")) + "\"/><Night Count=\"" + room.get("Nights") + "\"/>");
			x.append("<Property Code=\"" + hotel.getAttribute("Code") + "\" Phone=\"" + hotel.getAttribute("Phone") + "\" TollFree=\""
					+ hotel.getAttribute("TollFree") + "\"><Name>" + esc(text(hotel, "Name")) + "</Name><Address>" + esc(text(hotel, "Address"))
					+ "</Address><Thumbnail Src=\"" + r.photo(hotel.getAttribute("Photo")) + "\"/>");
			x.append("<Rooms Count=\"" + room.get("Rooms") + "\" Name=\"" + esc(text(hotelRoom, "Name")) + "\"/><RoomTotal Amount=\""
					+ money(roomTotal) + "\"/><Taxes>");
			for (Map.Entry<String, Double> tax : taxes(roomTotal).entrySet()) {
				x.append("<Tax Name=\"" + esc(tax.getKey()) + "\" Amount=\"" + money(tax.getValue()) + "\"/>");
				taxTotal += tax.getValue();
			}
			x.append("</Taxes><GrandTotal Amount=\"" + money(roomTotal + taxTotal) + "\"/>");
			if (!type.equals("Hotel Booking")) {
				Element p = type.equals("Package Booking") ? find("CentralPackage", room.get("Package")) : find(hotel, "Package", room.get("Package"));
				x.append("<Package Code=\"" + p.getAttribute("Code") + "\" Nights=\"" + p.getAttribute("Nights") + "\"><Name>"
						+ esc(text(p, "Name")) + "</Name></Package>");
			}
			for (Element bonus : children(hotelRoom, "Bonus"))
				x.append("<Bonus Name=\"" + esc(bonus.getAttribute("Name")) + "\"/>");
			return x.append("</Property></Booking>").toString();
		}

		/** A ticket: its name, day, show time, the persons of each type with the type's price and text, and its total. */
		private static String ticket(Map<String, String> t) {
			Element data = find("Ticket", t.get("Code"));
			StringBuilder x = new StringBuilder("<Ticket ID=\"" + t.get("ID") + "\" Code=\"" + t.get("Code") + "\" Seat=\"" + esc(t.get("Seat"))
					+ "\" Type=\"" + t.get("Type") + "\" SeatName=\"" + esc(t.get("SeatName")) + "\"><Name>" + esc(text(data, "Name"))
					+ "</Name><Dates StartDate=\"" + t.get("Date") + "\"/><ShowTime Time=\"" + esc(t.get("Time")) + "\"/>");
			for (String person : new String[] { "Adults", "Children", "Senior", "Group" })
				if (!t.get(person).equals("0")) {
					Element price = children(data, person).get(0);
					x.append("<" + person + " Count=\"" + t.get(person) + "\" Price=\"" + money(num(price, "Price")) + "\" Text=\""
							+ esc(price.getAttribute("Text")) + "\"/>");
				}
			return x.append("<TicketTotal Total=\"" + t.get("Total") + "\"/></Ticket>").toString();
		}

		static double amount(String money) {
			return Double.parseDouble(money.replace(",", ""));
		}

		/** An amount, or exactly "0" where there is none (the app reads "0" as none). */
		static String amountText(double amount) {
			return amount == 0 ? "0" : money(amount);
		}
	}
}
