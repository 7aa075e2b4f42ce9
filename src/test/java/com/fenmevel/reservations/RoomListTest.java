/*
 * Drives the hotel room list, the hotel's microsite with its tabs, and the photo gallery through
 * Robolectric against the in-process booking server. Each test reaches a hotel's rooms through
 * rooms(), which searches from home, clicks the named hotel and waits for the list's adapter.
 * Later steps follow each screen's started intent with next() and check the views and the server's
 * cart. One test replaces the microsite reply to check empty values. Another changes a room's
 * availability in the server's data and puts it back in a finally block.
 */
package com.fenmevel.reservations;

import static com.fenmevel.reservations.HomeTest.click;
import static com.fenmevel.reservations.HomeTest.home;
import static com.fenmevel.reservations.HomeTest.latestDialogTitle;
import static com.fenmevel.reservations.HotelSearchTest.listView;
import static com.fenmevel.reservations.HotelSearchTest.names;
import static com.fenmevel.reservations.HotelSearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import booking.BookingServer;

/** Jobs 5, 6 and 7: a hotel's rooms, a room into the cart, the microsite and its tabs, the photo gallery. */
public class RoomListTest extends ServerTest {

	/** Home, Hotels, and the hotel of that name in the results: its rooms, loaded. */
	static RoomList rooms(NftHome home, String hotel) {
		// The search results screen comes from HotelSearchTest's helper, already loaded.
		SearchResultHotel results = search(home);
		// names() gives the hotel names and the list position is their index plus one. A name
		// missing from the results gives indexOf -1, so position 0 is clicked.
		shadowOf(listView(results)).performItemClick(names(results).indexOf(hotel) + 1);
		// next() waits for the results screen to start an activity, checks that it is RoomList,
		// and starts it with the intent that was sent.
		RoomList rooms = next(results, RoomList.class);
		ListView list = roomList(rooms);
		// The rooms arrive from a background request posted to the main looper, so the adapter is
		// only set once waitFor has idled the looper.
		waitFor(() -> list.getAdapter() != null);
		// Lays out the adapter's rows as children of the list, as a shown list would have them.
		shadowOf(list).populateItems();
		return rooms;
	}

	static ListView roomList(Activity a) {
		return (ListView) a.findViewById(R.id.Room_list);
	}

	/**
	 * Builds a fresh view for the position from the adapter, with no view to reuse. Clicks on it
	 * go through whatever listeners the adapter's getView attaches.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Only VISIBLE counts: INVISIBLE and GONE both give false, and the visibility of parents is
	 * not looked at.
	 */
	static boolean visible(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void roomListShowsTheHotelAndRoomsAndAChosenRoomGoesToTheCart() throws Exception {
		RoomList rooms = rooms(home(), "Fallsview Tower Hotel");
		ListView list = roomList(rooms);
		// Four positions: position 0 is not enabled, the hotel's row is at 1 and the rooms start
		// at 2.
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		View hotel = row(list, 1);
		assertEquals("Fallsview Tower Hotel", text(hotel, R.id.hotelrow_name));
		View king = row(list, 2);
		assertEquals("Fallsview King", text(king, R.id.room_name));
		assertEquals("$189.00", text(king, R.id.room_price));
		assertTrue(visible(king, R.id.roomrow_bonus));

		// The click is on the row view built by row(), not a child of the list, so it relies on
		// the adapter having wired the button.
		king.findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		// The cart screen fills in after its own request, so its room name is polled rather than
		// read at once.
		waitFor(() -> text(cart.getWindow().getDecorView(), R.id.tik_RoomName).equals("Fallsview King"));
		// cart() reads the server-side cart for this device's ANDROID_ID. The Total there has no
		// dollar sign, unlike the screen price "$189.00".
		List<Map<String, String>> items = cart();
		assertEquals(1, items.size());
		assertEquals("Hotel Booking", items.get(0).get("Type"));
		assertEquals("189.00", items.get(0).get("Total"));
	}

	/** Starts the tab's activity from the intent of its tab, as the tab host does. */
	static <T extends Activity> T tab(HotelMicrosite site, String tag, Class<T> cls) {
		// Shadow.extract gives the Robolectric shadow that can look a tab up by its tag.
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(site.getTabHost())).getSpecByTag(tag);
		// The tab's indicator text must equal the tag, so the tag also serves as the tab's label.
		assertEquals(tag, text(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView(), R.id.tabsText));
		Intent intent = ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The tab's activity is started on its own from the tab's intent, not inside the
		// microsite's tab host.
		return start(cls, intent);
	}

	@Test
	public void micrositeShowsTheHotelInFiveTabsWhoseRoomsAndSpecialsOpenTheirRooms() {
		RoomList rooms = rooms(home(), "Queen Street Inn");
		row(roomList(rooms), 1).findViewById(R.id.hotelrow_details).performClick();
		HotelMicrosite site = next(rooms, HotelMicrosite.class);
		// The microsite shows its full layout and name after a background load. Both are awaited,
		// so neither an empty name nor a hidden layout passes.
		waitFor(() -> HomeTest.shown(site, R.id.microsite_hotel_full) && HomeTest.text(site, R.id.micro_hotelName).length() > 0);
		assertEquals("Queen Street Inn", HomeTest.text(site, R.id.micro_hotelName));

		MicroAmenities amenities = tab(site, "Amenities", MicroAmenities.class);
		assertEquals("The amenities of Queen Street Inn.", HomeTest.text(amenities, R.id.mc_Am_des2));
		assertEquals("28", HomeTest.text(amenities, R.id.mc_Am_units));
		// The amenities table gets exactly one added child for this hotel's data.
		assertEquals(1, ((LinearLayout) amenities.findViewById(R.id.mc_Am_addTables)).getChildCount());
		MicroDirections directions = tab(site, "Directions", MicroDirections.class);
		assertTrue(HomeTest.shown(directions, R.id.mapview_micro));
		assertEquals(5, ((TableLayout) directions.findViewById(R.id.mc_dir_table)).getChildCount());
		MicroDining dining = tab(site, "Dining", MicroDining.class);
		assertEquals(2, ((TableLayout) dining.findViewById(R.id.mc_dn_table)).getChildCount());
		MicroSpecials specials = tab(site, "Specials", MicroSpecials.class);
		View wine = row((ListView) specials.findViewById(R.id.listmicroRooms), 0);
		assertEquals("Wine Country Weekend: 2Night(s)", text(wine, R.id.mc_romName));
		wine.findViewById(R.id.mc_book).performClick();
		HotelPackageRoomListing wineRooms = next(specials, HotelPackageRoomListing.class);
		// The package's room listing keeps its list in the field lv, and the adapter is set once
		// the rooms load.
		waitFor(() -> wineRooms.lv.getAdapter() != null);
		// Position 2 holds the first room, matching the room list's layout where the hotel row
		// sits at 1.
		assertEquals("Heritage Room", text(row(wineRooms.lv, 2), R.id.room_name));

		MicroRooms roomsTab = tab(site, "Rooms", MicroRooms.class);
		ListView list = (ListView) roomsTab.findViewById(R.id.listmicroRooms);
		assertEquals(2, list.getAdapter().getCount());
		View heritage = row(list, 0);
		assertEquals("Heritage Room", text(heritage, R.id.mc_romName));
		heritage.findViewById(R.id.mc_book).performClick();
		// Booking from the Rooms tab opens the same RoomList screen that rooms() reaches from a
		// search.
		RoomList again = next(roomsTab, RoomList.class);
		waitFor(() -> roomList(again).getAdapter() != null);
		assertEquals("Queen Street Inn", text(row(roomList(again), 1), R.id.hotelrow_name));
	}

	@Test
	public void aMicrositeReplyWithEmptyValuesShowsJustWhatItHas() {
		RoomList rooms = rooms(home(), "Queen Street Inn");
		// The details button is kept so the same row can open the microsite a second time after
		// the reply is replaced.
		View details = row(roomList(rooms), 1).findViewById(R.id.hotelrow_details);
		details.performClick();
		ImageView photo = (ImageView) next(rooms, HotelMicrosite.class).findViewById(R.id.micro_HotelImg);
		// Waiting for the photo makes sure the first load has used the usual reply before it is
		// swapped out.
		waitFor(() -> photo.getDrawable() != null);

		// No photos, a package with an empty description, a distance and a longitude left empty.
		server.replace("Hotel_Microsite", "<MeridianML><Property Code=\"NL01\" Name=\"Queen Street Inn\" Address=\"\" Phone=\"\" TollFree=\"\">"
				+ "<Info><Rating Title=\"CAADiamond\" Value=\"5\"/><Photos/><Description>The inn.</Description></Info>"
				+ "<Segment Title=\"Packages\"><Package Name=\"Spa\" Nights=\"2\" Code=\"SPA\"><Description></Description></Package></Segment>"
				+ "<Segment Title=\"Distances\"><Attraction Name=\"Falls\" KM=\"\" MI=\"\"/><Attraction Name=\"Fort\" KM=\"2.0\" MI=\"1.2\"/></Segment>"
				+ "<Segment Title=\"Directions\"><Map Latitude=\"43.2553\" Longitude=\"\"/></Segment></Property></MeridianML>");
		// A second click sends a second intent, and next() picks up that newer one.
		details.performClick();
		HotelMicrosite site = next(rooms, HotelMicrosite.class);
		waitFor(() -> HomeTest.shown(site, R.id.microsite_hotel_full));
		// An empty Photos element leaves the hotel image without a drawable.
		assertNull(((ImageView) site.findViewById(R.id.micro_HotelImg)).getDrawable());
		MicroDirections directions = tab(site, "Directions", MicroDirections.class);
		// An empty Longitude hides the map view even though Latitude is set.
		assertFalse(HomeTest.shown(directions, R.id.mapview_micro));
		// Row 1 of the table is read here. It holds Falls, whose KM and MI are empty, and its
		// second cell shows "-" in their place.
		TableRow falls = (TableRow) ((TableLayout) directions.findViewById(R.id.mc_dir_table)).getChildAt(1);
		assertEquals("-", ((TextView) falls.getChildAt(1)).getText().toString());

		// The package's row, bound to a view that showed the no-details placeholder before.
		MicroSpecials specials = tab(site, "Specials", MicroSpecials.class);
		HashMap<String, String> empty = new HashMap<String, String>();
		empty.put("empty", "1");
		// The "empty" key makes MicrositeSpecialRow build its no-details placeholder view, which
		// is then offered to the adapter as a view to reuse.
		View placeholder = new MicrositeSpecialRow(LayoutInflater.from(specials), empty, specials).getView(null, 0);
		ListView list = (ListView) specials.findViewById(R.id.listmicroRooms);
		// The adapter must rebind the reused placeholder for the Spa package, not keep its
		// placeholder state.
		View spa = list.getAdapter().getView(0, placeholder, list);
		assertEquals("Spa: 2Night(s)", text(spa, R.id.mc_romName));
		assertEquals("", text(spa, R.id.mc_roomDes));
		// An empty description still leaves the description, book button and image shown, so the
		// reused view's hidden parts must be shown again.
		assertTrue(visible(spa, R.id.mc_roomDes) && visible(spa, R.id.mc_book) && visible(spa, R.id.mc_roomImg));
	}

	@Test
	public void theHotelPhotoOpensTheGalleryWithTheHotelsPhotos() {
		RoomList rooms = rooms(home(), "Fallsview Tower Hotel");
		// The image on the hotel's row, at position 1, opens the gallery.
		row(roomList(rooms), 1).findViewById(R.id.hotelrow_img).performClick();
		GalleryHotel gallery = next(rooms, GalleryHotel.class);
		Gallery photos = (Gallery) gallery.findViewById(R.id.gallery_hotel);
		assertEquals(2, photos.getAdapter().getCount());
		// Only the path's ending is checked, since each item is a full address on the test
		// server's port.
		assertTrue(((String) photos.getAdapter().getItem(1)).endsWith("/photos/hotel1b.png"));
		ImageView first = (ImageView) photos.getAdapter().getView(0, null, photos);
		// Images load in the background, so the first view's drawable is polled.
		waitFor(() -> first.getDrawable() != null);
	}

	@Test
	public void aRoomTooSmallIsNotOfferedAndARoomTakenMeanwhileIsRefused() throws Exception {
		NftHome home = home();
		// plus2 on home before the search makes the Heritage room unsuitable: its row reads "Not
		// Available" and hides its select button.
		click(home, R.id.plus2);
		RoomList rooms = rooms(home, "Queen Street Inn");
		// Row 2 is the Heritage room and row 3 is the suite. Both views are built before the
		// server data is changed.
		View heritage = row(roomList(rooms), 2), suite = row(roomList(rooms), 3);
		assertEquals("Not Available", text(heritage, R.id.roomrow_txt_availability));
		assertFalse(visible(heritage, R.id.room_select));

		// The room's DOM element in the server's data is changed after the list was loaded, so the
		// list still offers the suite.
		Element garden = BookingServer.find("Room", "NL01-S");
		garden.setAttribute("Available", "0");
		try {
			suite.findViewById(R.id.room_select).performClick();
			waitFor(() -> "Room not available".equals(latestDialogTitle()));
		} finally {
			// The server is static and started once for all ServerTest classes, so the attribute
			// is restored even if the wait fails.
			garden.setAttribute("Available", "1");
		}
		// A refused room starts no screen and puts nothing in the cart.
		assertNull(shadowOf(rooms).getNextStartedActivity());
		assertTrue(cart().isEmpty());
	}
}
