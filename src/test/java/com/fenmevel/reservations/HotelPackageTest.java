/*
 * Covers a hotel's packages, reached from a two-night hotel search through the special-offer badge
 * of a named hotel. It also covers the rooms of a package and a package room landing in the cart.
 * It reuses the form and search helpers of the other screen tests, and each helper waits for its
 * screen's list adapter before it returns. It also checks that recycled row views show each row's
 * own expanded or collapsed state.
 */
package com.fenmevel.reservations;

import static com.fenmevel.reservations.HomeTest.click;
import static com.fenmevel.reservations.HomeTest.home;
import static com.fenmevel.reservations.HomeTest.pickDate;
import static com.fenmevel.reservations.HotelSearchTest.search;
import static com.fenmevel.reservations.RoomListTest.text;
import static com.fenmevel.reservations.RoomListTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 8: a hotel's packages from the search's special-offer badge, their rooms, a package room into the cart. */
public class HotelPackageTest extends ServerTest {

	/** A two-night search from home, then the special-offer badge of the hotel: its packages, loaded. */
	static HotelPackageListing packages(NftHome home, String hotel) {
		// Arrival stays today and departure moves 2 days on, a two-night stay that the package's
		// night count reflects.
		pickDate(home, R.id.linear_deptr, 2);
		SearchResultHotel results = search(home);
		ListView list = HotelSearchTest.listView(results);
		// The name list leaves out the header row, so a hotel's index there plus one is its
		// adapter position. A missing name gives -1 and so the header at 0.
		RoomListTest.row(list, HotelSearchTest.names(results).indexOf(hotel) + 1).findViewById(R.id.realoffer).performClick();
		HotelPackageListing packages = next(results, HotelPackageListing.class);
		waitFor(() -> packages.lv.getAdapter() != null);
		return packages;
	}

	/** The package's select button, then its rooms, loaded. */
	static HotelPackageRoomListing rooms(HotelPackageListing packages, int position) {
		// Position 3 is the first package, after the header, the hotel row and the Packages
		// heading.
		RoomListTest.row(packages.lv, position).findViewById(R.id.hotelPkgSelect).performClick();
		HotelPackageRoomListing rooms = next(packages, HotelPackageRoomListing.class);
		waitFor(() -> rooms.lv.getAdapter() != null);
		return rooms;
	}

	@Test
	public void theBadgeListsTheHotelsPackagesForTheStay() {
		HotelPackageListing packages = packages(home(), "Fallsview Tower Hotel");
		ListView list = packages.lv;
		// Five rows: header, hotel, Packages heading and two packages.
		assertEquals(5, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		View hotel = RoomListTest.row(list, 1);
		assertEquals("Fallsview Tower Hotel", text(hotel, R.id.hotelrow_name));
		assertTrue(text(hotel, R.id.hotelrow_des).startsWith("A tower hotel above the falls"));
		assertEquals("Packages", text(RoomListTest.row(list, 2), R.id.textView1));

		View romance = RoomListTest.row(list, 3);
		assertEquals("Romance by the Falls", text(romance, R.id.hotelPkgName));
		assertEquals("2", text(romance, R.id.hotelPkgNytCount));
		assertFalse(visible(romance, R.id.hotelPkgDes));
		romance.findViewById(R.id.show_note).performClick();
		assertTrue(visible(romance, R.id.hotelPkgDes));
		assertTrue(text(romance, R.id.hotelPkgDes).endsWith("\n\nDinner is served at Falls Terrace on the first night."));
		// Scrolled: the expanded row's view recycled for a collapsed row, then bound to it again, shows each row's own state.
		View family = list.getAdapter().getView(4, romance, list);
		assertFalse(visible(family, R.id.hotelPkgDes));
		assertEquals("Show Details >>", text(family, R.id.show_note));
		romance = list.getAdapter().getView(3, family, list);
		assertTrue(visible(romance, R.id.hotelPkgDes));
		assertEquals("Hide Details >>", text(romance, R.id.show_note));
		assertEquals("Family Getaway", text(RoomListTest.row(list, 4), R.id.hotelPkgName));
	}

	@Test
	public void aChosenPackageRoomGoesToTheCart() throws Exception {
		HotelPackageRoomListing rooms = rooms(packages(home(), "Fallsview Tower Hotel"), 3);
		ListView list = rooms.lv;
		// Four rows, with the package name at 1 and the King room at 2.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Romance by the Falls", text(RoomListTest.row(list, 1), R.id.HtlPkg_PkgName));
		View king = RoomListTest.row(list, 2);
		assertEquals("Fallsview King", text(king, R.id.room_name));
		assertEquals("$459.00", text(king, R.id.room_price));

		king.findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		View screen = cart.getWindow().getDecorView();
		// The cart fills its views after it opens, so the room name is awaited before the other
		// fields are read.
		waitFor(() -> text(screen, R.id.tik_RoomName).equals("Fallsview King"));
		assertEquals("Romance by the Falls", text(screen, R.id.cart_packagename));
		assertEquals(": 2 Night(s)", text(screen, R.id.cart_packageNyt));
		List<Map<String, String>> items = cart();
		assertEquals(1, items.size());
		assertEquals("Hotel Package Booking", items.get(0).get("Type"));
		assertEquals("FV01-ROM", items.get(0).get("Package"));
		// The row's $459.00 is stored in the cart as the plain total 459.00.
		assertEquals("459.00", items.get(0).get("Total"));
	}

	@Test
	public void aPackageWithNoRoomForThePartyShowsTheSoldOutRow() {
		NftHome home = home();
		// One plus1 tap and three plus2 taps give 2 rooms and 5 adults, for which this hotel's
		// package has no room.
		click(home, R.id.plus1);
		for (int i = 0; i < 3; i++)
			click(home, R.id.plus2);
		HotelPackageRoomListing rooms = rooms(packages(home, "Queen Street Inn"), 3);
		ListView list = rooms.lv;
		assertEquals(3, list.getAdapter().getCount());
		// Three rows, with the sold-out message at 2 in place of rooms.
		assertEquals("SOLD OUT, Sorry..No Rooms Available for the Date Selected", text(RoomListTest.row(list, 2), R.id.soldout_name));
	}
}
