/*
 * Drives the package screens under Robolectric, against the test server the base class provides:
 * home, then the package list, a package's details, its hotels, a hotel's rooms and the cart. The
 * static helpers build on one another. Opening the list leads to picking a package, and picking a
 * package leads to adding its inclusive tour and tapping Next, so each test starts from the
 * deepest screen it needs. Rows are found by a key's value in the screens' static list fields, not
 * by fixed index. Each helper waits for a list's adapter before it returns, because the adapter is
 * not yet set when the screen opens.
 */
package com.fenmevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The package flow (jobs 9 to 12): from home's Packages button to a room of a package in the cart. */
public class CentralPackageTest extends ServerTest {

	/** Home, as it opens (today to tomorrow, 2 adults), with that many rooms, then Packages. */
	static CentralPackageList packages(int rooms) {
		// Home opens with one room, so only rooms - 1 taps of plus1 are needed. For example,
		// packages(3) taps twice, and packages(1) taps nothing.
		NftHome home = start(NftHome.class, new Intent());
		for (int i = 1; i < rooms; i++)
			home.findViewById(R.id.plus1).performClick();
		home.findViewById(R.id.btn_package).performClick();
		CentralPackageList list = next(home, CentralPackageList.class);
		// The list is read through its adapter, so returning before the adapter is set would leave
		// callers with an empty list.
		waitFor(() -> list.lv.getAdapter() != null);
		return list;
	}

	/** The details of the package with that code, picked from the package list. */
	static CentralPackageDetails details(String code, int rooms) {
		CentralPackageList list = packages(rooms);
		// The index found in the static list is passed straight on as the adapter position. That
		// works only while the list holds one entry per row, header included.
		click(list.lv, position(CentralPackageList.list, "pkgCode", code));
		CentralPackageDetails details = next(list, CentralPackageDetails.class);
		waitFor(() -> details.lv.getAdapter() != null);
		return details;
	}

	/** The hotels of the wine package, after its inclusive tour was added and Next tapped. */
	static CentralHotelList hotels(int rooms) {
		CentralPackageDetails details = details("CP-WINE", rooms);
		// Seat 0 with 2 adults is a choice the server accepts, while seat 1 with 3 adults is
		// refused. Next is refused until this tour is in the cart, so adding it must come first.
		addTicket(details, "T-TOUR", 0, 2);
		// Next sits on the row whose id entry is "10", and that row is found the same way as the
		// tickets.
		row(details.lv, position(CentralPackageDetails.list, "id", "10")).findViewById(R.id.next_step).performClick();
		CentralHotelList hotels = next(details, CentralHotelList.class);
		waitFor(() -> hotels.lv.getAdapter() != null);
		return hotels;
	}

	/** Picks the ticket's first date, a seat, a number of adults, then adds it. */
	static View addTicket(CentralPackageDetails details, String code, int seat, int adults) {
		// The row is a freshly inflated view with no convertView, and the picks below act on that
		// view.
		View row = row(details.lv, position(CentralPackageDetails.list, "tikCode", code));
		pick(row.findViewById(R.id.tikrow_date), 0);
		pick(row.findViewById(R.id.tikrow_seat), seat);
		// Item index 2 puts "2" in the cart's Adults entry, so the adults list starts at zero.
		pick(row.findViewById(R.id.tikrow_count1), adults);
		add(row);
		return row;
	}

	/** Taps the ticket row's Add and waits for the reply. */
	static void add(View row) {
		row.findViewById(R.id.tikrow_add).performClick();
		// Stops waiting once the latest dialog is no longer a progress dialog, or that progress
		// dialog has closed. Either way the reply has been handled and any alert it raised is now
		// the latest.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Returns the index of the first map whose key holds the value. Calling value.equals keeps
	 * maps without the key, which give null, from matching. With no match the test fails with the
	 * key and value named, rather than going on with a wrong row.
	 */
	static int position(List<HashMap<String, String>> list, String key, String value) {
		for (int i = 0; i < list.size(); i++)
			if (value.equals(list.get(i).get(key)))
				return i;
		throw new AssertionError("no " + key + " " + value);
	}

	static View row(ListView lv, int position) {
		// With a null convertView the adapter builds a new view each call, and that view is not
		// attached to the list.
		return lv.getAdapter().getView(position, null, lv);
	}

	static void click(ListView lv, int position) {
		// The position is passed as the row id as well.
		lv.performItemClick(row(lv, position), position, position);
	}

	/** Taps the view and picks that item of the list dialog it opens. */
	static void pick(View v, int item) {
		v.performClick();
		// Takes the latest alert dialog, so the tap on v must be what opened it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String message() {
		// Reads the message of whichever alert dialog was shown last.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(View row, int id) {
		// The view under id must be a TextView, or the cast fails.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void packageListShowsThePackagesAndPickingOneEmptiesTheCart() throws Exception {
		CentralPackageList list = packages(1);
		// Three rows: a disabled header at 0, then two packages at 1 and 2.
		assertEquals(3, list.lv.getAdapter().getCount());
		assertFalse(list.lv.getAdapter().isEnabled(0));
		View row = row(list.lv, 1);
		assertEquals("Niagara Falls Adventure", text(row, R.id.PkgRow_name));
		// Tapping the description toggle shows the text and switches the label to its hide form.
		row.findViewById(R.id.PkgRow_viewDes).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.PkgRow_des).getVisibility());
		assertEquals("Hide Description <<", text(row, R.id.PkgRow_viewDes));

		// Puts a ticket in the cart first, so the test can see that picking a package empties it.
		cart().add(new HashMap<String, String>(Map.of("kind", "ticket", "Code", "T-GOLF")));
		// Row 2 is the wine package, whose code the details screen receives.
		click(list.lv, 2);
		CentralPackageDetails details = next(list, CentralPackageDetails.class);
		assertEquals("CP-WINE", details.getIntent().getStringExtra("code"));
		assertTrue(cart().isEmpty());
	}

	@Test
	public void nextIsRefusedUntilTheInclusiveTicketIsAdded() throws Exception {
		CentralPackageDetails details = details("CP-WINE", 1);
		HashMap<String, String> tour = CentralPackageDetails.list.get(position(CentralPackageDetails.list, "tikCode", "T-TOUR"));
		assertEquals("3", tour.get("id"));
		// Only the end of the image path is checked, so any host in front of it passes.
		assertTrue(tour.get("tikImg").endsWith("/photos/ticket.png"));
		assertEquals("4", CentralPackageDetails.list.get(position(CentralPackageDetails.list, "tikCode", "T-SHOP")).get("id"));
		// This Next view is kept and tapped twice: once before the tour is added, once after.
		View next = row(details.lv, position(CentralPackageDetails.list, "id", "10")).findViewById(R.id.next_step);
		next.performClick();
		assertEquals("Please Select All Inclusive Inventory Tickets.", message());

		View row = addTicket(details, "T-TOUR", 0, 2);
		// InclusiveTicketsState is a static array on the adapter. Slot 0 turns from 0 to 1 once
		// the tour is in the cart.
		assertEquals(1, LazyAdapterCentralPackageDetails.InclusiveTicketsState[0]);
		assertEquals("Added to cart", text(row, R.id.tikrow_status));
		assertEquals(1, cart().size());
		assertEquals("2", cart().get(0).get("Adults"));
		next.performClick();
		CentralHotelList hotels = next(details, CentralHotelList.class);
		assertEquals("CP-WINE", hotels.getIntent().getStringExtra("pkgCode"));
	}

	@Test
	public void packageTicketRefusedByTheServerStaysUnchosen() throws Exception {
		CentralPackageDetails details = details("CP-WINE", 1);
		// The afternoon tour takes two persons a day.
		addTicket(details, "T-TOUR", 1, 3);
		// The server's refusal shows the screen's static error text.
		assertEquals(CentralPackageDetails.ticket_addcart_error, message());
		// Keeps the equality above from passing on an empty message.
		assertFalse(CentralPackageDetails.ticket_addcart_error.isEmpty());
		assertEquals(0, LazyAdapterCentralPackageDetails.InclusiveTicketsState[0]);
		assertTrue(cart().isEmpty());
		// The shopping pass has no price for a child.
		View shop = row(details.lv, position(CentralPackageDetails.list, "tikCode", "T-SHOP"));
		// Only a date and child item 1 are picked, with no adults, and that child price is what
		// gets refused.
		pick(shop.findViewById(R.id.tikrow_date), 0);
		pick(shop.findViewById(R.id.tikrow_count2), 1);
		add(shop);
		assertEquals("Outlet Shopping Pass has no Children tickets.", message());
		assertTrue(cart().isEmpty());
	}

	@Test
	public void hotelListSortsAndOpensTheMap() {
		CentralHotelList hotels = hotels(1);
		// The first entry carries the hotel count, 2.
		assertEquals("2", CentralHotelList.list.get(0).get("hotels"));
		assertEquals(List.of("NL01", "NL02"), codes());
		// A sort sets a new adapter, so waiting until the adapter differs from this object tells
		// the new order is in.
		Object before = hotels.lv.getAdapter();
		hotels.sortBy.performClick();
		// Sort item 2 turns NL01, NL02 into NL02, NL01.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> hotels.lv.getAdapter() != before);
		assertEquals(List.of("NL02", "NL01"), codes());

		hotels.mapall.performClick();
		Intent map = shadowOf(hotels).getNextStartedActivity();
		assertEquals(GoogleMapAll.class.getName(), map.getComponent().getClassName());
		assertEquals("2", map.getStringExtra("map_from"));
	}

	@Test
	public void hotelTappedWhileASortIsUnderwayIsTheOneOpened() {
		CentralHotelList hotels = hotels(1);
		// The sort's reply is in before the screen has shown it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		hotels.sortBy.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(hotels.lv, 1);
		assertEquals("NL01", shadowOf(hotels).getNextStartedActivity().getStringExtra("Propcode"));
	}

	static List<String> codes() {
		// Keeps, in list order, the Propcode of every entry whose id is "2", the hotel rows. Every
		// entry needs an id, or get("id").equals throws.
		List<String> codes = new ArrayList<String>();
		for (HashMap<String, String> map : CentralHotelList.list)
			if (map.get("id").equals("2"))
				codes.add(map.get("Propcode"));
		return codes;
	}

	@Test
	public void roomGoesIntoThePackageCart() {
		CentralHotelList hotels = hotels(1);
		click(hotels.lv, position(CentralHotelList.list, "Propcode", "NL01"));
		CentralRoomList rooms = next(hotels, CentralRoomList.class);
		waitFor(() -> rooms.lv.getAdapter() != null);
		// The package row counts one ticket, the tour added in hotels().
		assertEquals("1", CentralRoomList.list.get(position(CentralRoomList.list, "id", "2")).get("tickets"));
		View room = row(rooms.lv, position(CentralRoomList.list, "RoomCode", "NL01-H"));
		// One night of the room and the package's price for each of the two adults.
		assertEquals("$369.00", text(room, R.id.room_price));
		room.findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		assertEquals("1", cart.getIntent().getStringExtra("CartFromCentralPkg"));
		// PkgName is a static field that fills once the cart has loaded. Waiting for it to be
		// non-empty comes before reading it and the fields after.
		waitFor(() -> ShowCart.PkgName != null && !ShowCart.PkgName.isEmpty());
		assertEquals("Wine Route Escape", ShowCart.PkgName.trim());
		assertEquals("Queen Street Inn", ShowCart.Name.trim());
		// The single ticket-only entry is the package's tour.
		assertEquals(1, ShowCart.ticketsONLYlist.size());
	}

	@Test
	public void roomListRowsShowTheirOwnState() {
		CentralHotelList hotels = hotels(1);
		int nl01 = position(CentralHotelList.list, "Propcode", "NL01");
		// The hotel has no room left for the package.
		server.replace("Package_Rooms_Listing", "<MeridianML><SearchResult><Package Code=\"CP-WINE\" Nights=\"1\"><Name>Wine Route Escape</Name>"
				+ "<PackageAddons/></Package><Property Code=\"NL01\"><Name>Queen Street Inn</Name><Address>12 Queen Street</Address>"
				+ "<DaimondRating Rating=\"3\"/><Photos/><Rooms/></Property></SearchResult></MeridianML>");
		click(hotels.lv, nl01);
		CentralRoomList soldOut = next(hotels, CentralRoomList.class);
		waitFor(() -> soldOut.lv.getAdapter() != null);
		// The sold-out row's view is kept, to be handed back later as a recycled convertView.
		View recycled = row(soldOut.lv, position(CentralRoomList.list, "SoldOutRooms", "1"));

		// Its rooms back, and the package's ticket out of the cart.
		server.reset();
		click(hotels.lv, nl01);
		CentralRoomList rooms = next(hotels, CentralRoomList.class);
		waitFor(() -> rooms.lv.getAdapter() != null);
		View pkg = row(rooms.lv, position(CentralRoomList.list, "id", "2"));
		pkg.findViewById(R.id.cntrl_hotel_viewDes).performClick();
		assertEquals(View.VISIBLE, pkg.findViewById(R.id.cntrl_hotel_Des).getVisibility());

		// Binds the room row into the sold-out row's view. Each room part must show again and the
		// name's gravity must be top-start, so nothing the sold-out binding set may carry over.
		View room = rooms.lv.getAdapter().getView(position(CentralRoomList.list, "RoomCode", "NL01-H"), recycled, rooms.lv);
		for (int id : new int[] { R.id.room_img, R.id.room_price, R.id.room_amenity, R.id.ll_amenity, R.id.avg_rate_txt, R.id.room_select })
			assertEquals(View.VISIBLE, room.findViewById(id).getVisibility());
		assertEquals(Gravity.TOP | Gravity.START, ((TextView) room.findViewById(R.id.room_name)).getGravity());
	}
}
