/*
 * Robolectric tests of the cart screen in its hotel, package and ticket-only modes, and of
 * checkout from each mode, against the test server. Helpers at the top build carts the way the app
 * does. post sends one of the app's own XML request templates from its assets, addTicket uses it
 * to put a ticket in the cart, and hotelCart and ticketOnlyCart drive the app's screens up to
 * ShowCart. texts flattens the visible text of a view tree into lines so a whole table can be
 * compared as one string, and dialog and dialogText read the latest alert once the progress dialog
 * has given way to it.
 */
package com.fenmevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 17: the cart in its three modes, removing a ticket, and checkout through the delivery methods or straight to Booking. */
public class CartTest extends ServerTest {

	// ---- helpers, shared with BookingTest ----

	/** Posts the app's own request template, filled with the values and this device's id and address. */
	static String post(String service, String template, Object... values) throws Exception {
		// The format arguments are the caller's values followed by the device id and the local IP
		// address, in that order, so a template's placeholders must take those two last;
		// String.valueOf turns a null id into the text null.
		List<Object> args = new ArrayList<Object>(List.of(values));
		args.add(String.valueOf(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID)));
		args.add(new CommonFunctions().getLocalIpAddress());
		String xml;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("requester/" + template)) {
			// The template is read as UTF-8 and filled by String.format, which ignores surplus
			// arguments but throws when a placeholder has none.
			xml = String.format(new String(in.readAllBytes(), StandardCharsets.UTF_8), args.toArray());
		}
		// Posts to the test server on the loopback address at /Booking_API/<service>.aspx and
		// returns the body as UTF-8; an error status makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Booking_API/" + service + ".aspx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A ticket into the cart with the app's add-to-cart request, for a day from today. */
	static void addTicket(int day, String id, String code, String seat, String type, int adults, int children, int seniors) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, day);
		// Example: day 1 gives tomorrow's date formatted MM/dd/yyyy.
		String reply = post("Ticket_Add_Cart", "ticket_addcart_rqst.xml", new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(c.getTime()),
				id, code, seat, type, adults, children, seniors, 0);
		// The reply is the assertion message, so a failure shows what the server sent.
		assertTrue(reply, reply.contains("<ShoppingCart"));
	}

	/** A hotel room into the cart, as RoomList does: home, the hotel's rooms, the King room's Select. */
	static ShowCart hotelCart() {
		RoomList rooms = RoomListTest.rooms(HomeTest.home(), "Fallsview Tower Hotel");
		RoomListTest.row(RoomListTest.roomList(rooms), 2).findViewById(R.id.room_select).performClick();
		return shown(next(rooms, ShowCart.class));
	}

	/** Home's ticket button (it empties the cart and starts the ticket-only flow), a museum ticket, then SkyWheel added on its details. */
	static ShowCart ticketOnlyCart() throws Exception {
		TicketListing listing = TicketTest.ticketOnlyListing();
		addTicket(1, "102", "T-ART", "", "Attraction", 1, 1, 0);
		TicketDetails details = TicketTest.open(listing, "attractions", "SkyWheel");
		// Waiting for the first price to appear shows that the details have loaded before a count
		// is picked.
		waitFor(() -> HomeTest.text(details, R.id.TIKd_price1).equals("$15.00"));
		TicketTest.pick(details.findViewById(R.id.TIKd_count1), 2);
		details.findViewById(R.id.TIK_ADD).performClick();
		return shown(next(details, ShowCart.class));
	}

	static ShowCart shown(ShowCart cart) {
		// main_addtik becoming visible is taken as the sign that the cart has finished loading.
		waitFor(() -> cart.findViewById(R.id.main_addtik).getVisibility() == View.VISIBLE);
		return cart;
	}

	/** The texts of the visible views under the view, one a line. */
	static String texts(View view) {
		// A hidden or gone view adds nothing, and neither do its children. A TextView, which
		// buttons extend, adds its text and a newline, and a visible group adds its children
		// depth-first in order. Example: a visible row with labels Adult and $32.00 gives
		// "Adult\n$32.00\n".
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String s = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s += texts(((ViewGroup) view).getChildAt(i));
		return s;
	}

	static String texts(Activity a, int id) {
		return texts(a.findViewById(id));
	}

	/** The dialog shown once the spinner of the request is gone. */
	static AlertDialog dialog() {
		// A ProgressDialog is itself an AlertDialog, so it is excluded; otherwise the request's
		// spinner could be returned instead of the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		// Example: title Sorry! and message Please select any method give "Sorry!: Please select
		// any method".
		return shadowOf(dialog()).getTitle() + ": " + shadowOf(dialog()).getMessage();
	}

	// ---- tests ----

	@Test
	public void hotelCartShowsRoomAndTicketsAndChecksOutThroughTheDeliveryMethods() throws Exception {
		// The seated boat ticket goes in through the request first, then the hotel room through
		// the screens, so the cart holds both.
		addTicket(1, "201", "T-BOAT", "BOAT-10", "Inventory", 2, 1, 0);
		ShowCart cart = hotelCart();
		assertEquals("Fallsview King", HomeTest.text(cart, R.id.tik_RoomName));
		assertEquals("Fallsview Tower Hotel", HomeTest.text(cart, R.id.tik_Hname));
		String tickets = texts(cart, R.id.Cart_table1);
		// The totals check below adds up as $213.57 + $86.00 = $299.57.
		assertTrue(tickets, tickets.startsWith("Falls Boat Cruise\nRemove\nDate: \n") && tickets.contains("Seat: \n10:00 AM cruise\n")
				&& tickets.contains("Adult\n2 x \n$32.00\nChild\n1 x \n$22.00\n"));
		// one night of the room at $189.00 with 13% HST, and the cruise's 2 x $32.00 + $22.00
		assertEquals("Room Total\n$189.00\nHST\n$24.57\nGrand total with Taxes & Levies\n$213.57\nTotal of Tickets\n$86.00\nTotal\n$299.57\n",
				texts(cart, R.id.cart_table_total));

		// the cruise is mailed: checkout asks for a delivery method
		cart.findViewById(R.id.button_checkout).performClick();
		DeliveryMethods delivery = next(cart, DeliveryMethods.class);
		waitFor(() -> delivery.findViewById(R.id.delivery_full).getVisibility() == View.VISIBLE);
		String methods = texts(delivery, R.id.radioGroup1);
		assertTrue(methods, methods.contains("Canada\nCanada Post\u00a0\u00a0$12.50\nMailed within 5 business days.\n"));
		delivery.findViewById(R.id.proceed_delivery).performClick();
		assertEquals("Sorry!: Please select any method", dialogText());
		((RadioGroup) delivery.findViewById(R.id.radioGroup1)).check(1);
		// check(1) selects the radio button whose view id is 1, so this click now starts Booking.
		delivery.findViewById(R.id.proceed_delivery).performClick();
		Booking booking = next(delivery, Booking.class);
		// Each cart mode sends its own from_cart: 1 here, 2 for the package cart and 3 for the
		// ticket-only cart.
		assertEquals("1", booking.getIntent().getStringExtra("from_cart"));
		assertEquals("FV01", ((HashMap<?, ?>) booking.getIntent().getSerializableExtra("cart")).get("propCode"));

		// the stand-in added it to the cart: "View cart" shows its charge in the total
		delivery.findViewById(R.id.delivery_viewcart).performClick();
		ShowCart again = shown(next(delivery, ShowCart.class));
		String totals = texts(again, R.id.cart_table_total);
		// The earlier $299.57 plus the $12.50 delivery charge gives $312.07.
		assertTrue(totals, totals.endsWith("Delivery Charge(Canada Post)\n$12.50\nTotal of Tickets\n$86.00\nTotal\n$312.07\n"));
	}

	@Test
	public void packageCartShowsThePackageAndGoesStraightToBookingWithItsDelivery() throws Exception {
		CentralHotelList hotels = CentralPackageTest.hotels(2);
		// the tour is mailed; picking it up at the office costs nothing
		post("Delivery_Add", "delivery_addcart_rqst.xml", "1");
		// Rows are located by Propcode and RoomCode rather than by a fixed position.
		CentralPackageTest.click(hotels.lv, CentralPackageTest.position(CentralHotelList.list, "Propcode", "NL01"));
		CentralRoomList rooms = next(hotels, CentralRoomList.class);
		waitFor(() -> rooms.lv.getAdapter() != null);
		CentralPackageTest.row(rooms.lv, CentralPackageTest.position(CentralRoomList.list, "RoomCode", "NL01-H")).findViewById(R.id.room_select)
				.performClick();
		ShowCart cart = shown(next(rooms, ShowCart.class));
		assertEquals("Wine Route Escape", HomeTest.text(cart, R.id.cart_packagename));
		assertEquals(": 1 Night(s)", HomeTest.text(cart, R.id.cart_packageNyt));
		assertEquals("2", HomeTest.text(cart, R.id.cart_room_count));
		assertEquals(View.GONE, cart.findViewById(R.id.button_Attraction).getVisibility());
		// the package's tickets show their counts, no prices
		String tickets = texts(cart, R.id.Cart_table1);
		// Package ticket rows end with a count and an empty price line, hence "2\n\n".
		assertTrue(tickets, tickets.startsWith("Winery Bus Tour\nDate: \n") && tickets.contains("Seat: \nMorning tour\nAdult\n2\n\n"));
		// a night at $249.00 in each of two rooms and $60.00 for each of two adults, with 13% HST
		assertEquals("HST\n$80.34\nPackage Total with Taxes & Levies\n$698.34\nDelivery Charge(Pick up at the ticket office)\n$0.00\n"
				+ "Total\n$698.34\n", texts(cart, R.id.cart_table_total));

		// The package totals checked above: 2 x $249.00 + 2 x $60.00 = $618.00, 13% HST adds
		// $80.34 for $698.34, and the delivery adds $0.00.
		cart.findViewById(R.id.button_checkout).performClick();
		Booking booking = next(cart, Booking.class);
		assertEquals("2", booking.getIntent().getStringExtra("from_cart"));
		assertEquals("NL01", booking.getIntent().getStringExtra("propcode"));
	}

	@Test
	public void ticketOnlyCartRemovesATicketAndGoesStraightToBooking() throws Exception {
		ShowCart cart = ticketOnlyCart();
		assertEquals(View.GONE, cart.findViewById(R.id.relative_hotel).getVisibility());
		String tickets = texts(cart, R.id.Cart_table1);
		assertTrue(tickets, tickets.startsWith("Falls Art Gallery\nRemove\n") && tickets.contains("Adult\n1 x \n$12.00\nChild\n1 x \n$6.00\n")
				&& tickets.contains("SkyWheel\nRemove\n") && tickets.contains("Adult\n2 x \n$15.00\n"));
		assertEquals("Total of Tickets\n$48.00\nTotal\n$48.00\n", texts(cart, R.id.cart_table_total));

		// a ticket the stand-in no longer holds is refused, and the cart stays
		Map<String, String> gallery = cart().remove(0);
		ViewGroup rows = (ViewGroup) cart.findViewById(R.id.Cart_table1);
		rows.getChildAt(0).findViewById(R.id.showCartRemove_linear).performClick();
		assertEquals("Remove ticket: This ticket is no longer in your cart.", dialogText());
		assertFalse(cart.isFinishing());
		cart().add(0, gallery);
		rows.getChildAt(0).findViewById(R.id.showCartRemove_linear).performClick();
		// A successful removal starts a new ShowCart and finishes the old one, leaving only the
		// second ticket at 2 x $15.00 = $30.00.
		ShowCart after = shown(next(cart, ShowCart.class));
		assertTrue(cart.isFinishing());
		assertFalse(texts(after, R.id.Cart_table1).contains("Falls Art Gallery"));
		assertEquals("Total of Tickets\n$30.00\nTotal\n$30.00\n", texts(after, R.id.cart_table_total));

		// a malformed reply to a removal takes the spinner away and says so
		server.replace("Ticket_Delete_Cart", "<MeridianML><Error");
		((ViewGroup) after.findViewById(R.id.Cart_table1)).getChildAt(0).findViewById(R.id.showCartRemove_linear).performClick();
		// After the unparsable reply, the spinner must be dismissed and a toast shown instead of a
		// dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Sorry! Try again.", ShadowToast.getTextOfLatestToast());

		// SkyWheel is not mailed: no delivery method to choose
		after.findViewById(R.id.button_checkout).performClick();
		Booking booking = next(after, Booking.class);
		// With nothing mailed, the ticket-only cart skips DeliveryMethods and sends from_cart 3.
		assertEquals("3", booking.getIntent().getStringExtra("from_cart"));
	}

	@Test
	public void newSearchEmptiesTheCartAndGoesHome() throws Exception {
		ShowCart cart = ticketOnlyCart();
		cart.findViewById(R.id.tik_actn_modify).performClick();
		// A new search returns home with FLAG_ACTIVITY_CLEAR_TOP and leaves the server's cart
		// empty.
		Intent home = next(cart, NftHome.class).getIntent();
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(cart().isEmpty());
	}

	@Test
	public void packageCartWithoutAPackageKeepsTheHotelAndTicketNames() {
		// The canned reply has a package booking without a package element, so the names shown
		// must come from Property and Ticket.
		server.replace("Shopping_Cart", "<MeridianML><ShoppingCart><Booking Type=\"Package Booking\"><Dates StartDate=\"Friday, January 02, 2026\" "
				+ "EndDate=\"Saturday, January 03, 2026\"/><Property Code=\"NL01\" Phone=\"905-555-0103\" TollFree=\"1-800-555-0103\"><Name>Vineyard Inn"
				+ "</Name><Address>1 Queen St</Address><Thumbnail Src=\"http://127.0.0.1:" + server.port() + "/photos/hotel1.png\"/><Rooms Count=\"1\" "
				+ "Name=\"Queen Room\"/><GrandTotal Amount=\"249.00\"/></Property></Booking><TicketBooking><Ticket ID=\"301\" Code=\"T-WINE\" Seat=\"\" "
				+ "Type=\"Attraction\" SeatName=\"\"><Name>Winery Bus Tour</Name><Dates StartDate=\"01/02/2026\"/><ShowTime Time=\"\"/><Adults Count=\"2\" "
				+ "Text=\"Adult\"/></Ticket></TicketBooking><BookingTotal Amount=\"249.00\"/></ShoppingCart></MeridianML>");
		// The screen is started directly with the extras a package list would pass, with the
		// person counts given as strings.
		ShowCart cart = shown(start(ShowCart.class, new Intent().putExtra("CartFromCentralPkg", "1").putExtra("from_id", "1")
				.putExtra("adult_count", "2").putExtra("child_count", "0")));
		assertEquals("Vineyard Inn", HomeTest.text(cart, R.id.tik_Hname));
		assertTrue(texts(cart, R.id.Cart_table1).startsWith("Winery Bus Tour\n"));
	}

	@Test
	public void emptyPackageCartShowsTheStandInsErrorWithItsTitle() {
		// With no canned reply the cart is empty, so the screen shows the server's error under its
		// title, and confirming it finishes the screen.
		ShowCart cart = start(ShowCart.class, new Intent().putExtra("CartFromCentralPkg", "1").putExtra("from_id", "1")
				.putExtra("adult_count", "2").putExtra("child_count", "0"));
		assertEquals("Shopping Cart: Your cart is empty.", dialogText());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(cart::isFinishing);
	}
}
