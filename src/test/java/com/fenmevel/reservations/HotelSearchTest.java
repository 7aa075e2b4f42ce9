/*
 * Tests the hotel search results screen and the screens it opens, under Robolectric and against
 * the test server. Covered are the results list and its sold-out rows, the four sorts, the
 * all-hotels and single-hotel maps with their popup cards, and Modify Search back to home. Also
 * covered are a sort reply that can't be read and a search the server answers with an error. Each
 * step waits on a visible sign, such as a view shown, an adapter replaced or a toast, and then
 * runs the main looper so layout and posted work finish before assertions.
 */
package com.fenmevel.reservations;

import static com.fenmevel.reservations.HomeTest.choose;
import static com.fenmevel.reservations.HomeTest.click;
import static com.fenmevel.reservations.HomeTest.date;
import static com.fenmevel.reservations.HomeTest.home;
import static com.fenmevel.reservations.HomeTest.latestDialogTitle;
import static com.fenmevel.reservations.HomeTest.shown;
import static com.fenmevel.reservations.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import booking.BookingServer;

/** Jobs 2, 3 and 4: hotel search results, sorting, the maps, modify search, and the server's error. */
public class HotelSearchTest extends ServerTest {

	/** Searches hotels from the home screen as set, and waits for the list. */
	static SearchResultHotel search(NftHome home) {
		// The results screen counts as loaded once relatv_actn shows. Settling then lays out the
		// list so its rows can be read.
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		waitFor(() -> shown(results, R.id.relatv_actn));
		settle();
		return results;
	}

	static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.list_hotelList);
	}

	/** The hotel names of the list, in its order. */
	static List<String> names(SearchResultHotel results) {
		ListView list = listView(results);
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header row.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.l_Name)).getText().toString());
		return names;
	}

	static View row(SearchResultHotel results, String name) {
		// Returns the list's row view that holds that text.
		return shadowOf(listView(results)).findItemContainingText(name);
	}

	/** Runs the screen's frames, so its views are laid out and posted work is done. */
	static void settle() {
		// Moves the main looper's clock 100 ms on, running what falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void tap(MapView map, int x, int y) {
		// A down and an up at the same point, 50 ms apart from the current uptime, reach the map
		// as a tap.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	static Intent sent(Activity from, Class<?> expected) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
		// the one after it.
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), sent.getComponent().getClassName());
		return sent;
	}

	@Test
	public void resultsListTheHotelsAndOpenOnlyFreeOnes() {
		SearchResultHotel results = search(home());
		ListView list = listView(results);
		// Seven rows: a header and six hotels.
		assertEquals(7, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("6 Hotels", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header_hotels)).getText());
		assertEquals(Arrays.asList("Fallsview Tower Hotel", "Skyline Fallsview Inn", "Clifton Hill Suites", "Rainbow Bridge Lodge",
				"Queen Street Inn", "Vineyard Manor"), names(results));

		View soldOut = row(results, "Skyline Fallsview Inn");
		assertTrue(soldOut.findViewById(R.id.soldout_text).isShown());
		assertEquals("$119.00", ((TextView) soldOut.findViewById(R.id.lw_price)).getText());
		// Position 2 is the sold-out hotel, and tapping it starts nothing.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(results).getNextStartedActivity());

		View free = row(results, "Fallsview Tower Hotel");
		assertFalse(free.findViewById(R.id.soldout_text).isShown());
		assertTrue(free.findViewById(R.id.realoffer).isShown());
		assertEquals("$149.00", ((TextView) free.findViewById(R.id.lw_price)).getText());
		shadowOf(list).performItemClick(1);
		Intent rooms = sent(results, RoomList.class);
		assertEquals("FV01", rooms.getStringExtra("code"));
		assertEquals(date(0), rooms.getStringExtra("a_date"));
		assertEquals(date(1), rooms.getStringExtra("d_date"));
	}

	@Test
	public void sortReordersTheHotels() {
		SearchResultHotel results = search(home());
		// Each row holds the sort's dialog label, then the names in the order that sort should
		// give.
		String[][] orders = {
				{ "HotelNames", "Clifton Hill Suites", "Fallsview Tower Hotel", "Queen Street Inn", "Rainbow Bridge Lodge",
						"Skyline Fallsview Inn", "Vineyard Manor" },
				{ "CAARating", "Queen Street Inn", "Fallsview Tower Hotel", "Vineyard Manor", "Skyline Fallsview Inn",
						"Clifton Hill Suites", "Rainbow Bridge Lodge" },
				{ "Low-High", "Rainbow Bridge Lodge", "Skyline Fallsview Inn", "Clifton Hill Suites", "Fallsview Tower Hotel",
						"Vineyard Manor", "Queen Street Inn" },
				{ "High-Low", "Queen Street Inn", "Vineyard Manor", "Fallsview Tower Hotel", "Clifton Hill Suites",
						"Skyline Fallsview Inn", "Rainbow Bridge Lodge" } };
		for (int i = 0; i < orders.length; i++) {
			Object before = listView(results).getAdapter();
			click(results, R.id.sortby);
			// The dialog's item i must carry row i's label, so the table's order follows the
			// dialog's.
			assertEquals(orders[i][0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[i]);
			choose(i);
			waitFor(() -> listView(results).getAdapter() != before);
			// subList(1, 7) drops the label and keeps the six names.
			assertEquals(Arrays.asList(orders[i]).subList(1, 7), names(results));
		}
	}

	/** Opens the map of the results' hotels, waits for their six pins and taps the last one, Vineyard Manor: its marker stands on its point. */
	static GoogleMapAll tapLastPin(SearchResultHotel results) {
		click(results, R.id.allmap);
		GoogleMapAll mapScreen = next(results, GoogleMapAll.class);
		MapView map = (MapView) mapScreen.findViewById(R.id.mapview);
		waitFor(() -> map.getOverlays().size() == 6);
		settle();
		// Overlay 5 is the last of the six pins. Its first item's geographic point is turned into
		// screen pixels, and the tap lands 5 pixels above it.
		Point p = map.getProjection().toPixels(((ItemizedOverlay<?>) map.getOverlays().get(5)).getItem(0).getPoint(), null);
		tap(map, p.x, p.y - 5);
		return mapScreen;
	}

	@Test
	public void theMapPinsEveryHotelAndItsCardOpensTheRooms() {
		GoogleMapAll mapScreen = tapLastPin(search(home()));
		assertEquals("6 Hotels Found", text(mapScreen, R.id.header_hotels));
		assertTrue(popup().isShowing());
		assertEquals("Vineyard Manor", popupText(R.id.hotel_name));
		assertEquals("$199.00", popupText(R.id.hotl_lwPrice));
		popup().getContentView().findViewById(R.id.Map_Select1).performClick();
		assertEquals("NL02", sent(mapScreen, RoomList.class).getStringExtra("code"));
	}

	@Test
	public void aPinOfAHotelRatedAboveFiveOpensItsCardWithoutDiamonds() {
		// The hotel's Element is changed in place, and the finally puts the old rating back even
		// when an assertion fails.
		Element vineyard = BookingServer.find("Hotel", "NL02");
		String rating = vineyard.getAttribute("Rating");
		vineyard.setAttribute("Rating", "6");
		try {
			tapLastPin(search(home()));
			assertEquals("Vineyard Manor", popupText(R.id.hotel_name));
			// The diamonds are INVISIBLE, not GONE.
			assertEquals(View.INVISIBLE, popup().getContentView().findViewById(R.id.pop_dia1).getVisibility());
		} finally {
			vineyard.setAttribute("Rating", rating);
		}
	}

	@Test
	public void aSortWhoseReplyCantBeReadKeepsTheListAndItsHotels() {
		SearchResultHotel results = search(home());
		Object before = listView(results).getAdapter();
		// The sort's reply is cut off after its opening tags, so it can't be parsed.
		server.replace("Hotel_Listing", "<MeridianML><SearchResult ID=\"S1\"><Properties Count=\"6\">");
		click(results, R.id.sortby);
		choose(0);
		waitFor(() -> "Sorry! Network issue.Try again.".equals(ShadowToast.getTextOfLatestToast()));
		// The very same adapter is kept, and the tap below still opens FV01.
		assertSame(before, listView(results).getAdapter());
		shadowOf(listView(results)).performItemClick(1);
		assertEquals("FV01", sent(results, RoomList.class).getStringExtra("code"));
	}

	@Test
	public void aRowsMapShowsThatHotelWithItsCard() {
		SearchResultHotel results = search(home());
		row(results, "Fallsview Tower Hotel").findViewById(R.id.map_row).performClick();
		GoogleMapIndividual mapScreen = next(results, GoogleMapIndividual.class);
		settle();
		assertTrue(popup().isShowing());
		assertEquals("Fallsview Tower Hotel", popupText(R.id.hotel_name));
		assertEquals("6 Hotels Found", text(mapScreen, R.id.header_hotels));

		popup().dismiss();
		MapView map = (MapView) mapScreen.findViewById(R.id.mapview_ind);
		// Taps 5 pixels above the map's centre, where the single hotel's marker is expected.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 5);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.Map_Select1).performClick();
		assertEquals("FV01", sent(mapScreen, RoomList.class).getStringExtra("code"));
	}

	@Test
	public void modifySearchReturnsHomeFilledInFromEveryScreen() {
		NftHome home = home();
		click(home, R.id.spinner_txtview_linear);
		choose(1);
		click(home, R.id.plus1);
		click(home, R.id.plus3);
		click(home, R.id.age1);
		choose(7);
		HomeTest.pickDate(home, R.id.linear_arrival, 2);
		SearchResultHotel results = search(home);

		click(results, R.id.allmap);
		GoogleMapAll all = next(results, GoogleMapAll.class);
		row(results, "Fallsview Tower Hotel").findViewById(R.id.map_row).performClick();
		GoogleMapIndividual one = next(results, GoogleMapIndividual.class);
		// Pairs each screen with its own Modify Search button.
		Object[][] screens = { { results, R.id.actn_modify_list }, { all, R.id.modify_map }, { one, R.id.modify_map_ind } };
		for (Object[] screen : screens) {
			Activity from = (Activity) screen[0];
			click(from, (Integer) screen[1]);
			NftHome again = next(from, NftHome.class);
			assertTrue(from.isFinishing());
			assertEquals("Fallsview Region", text(again, R.id.spinner_txtview));
			assertEquals(date(2), text(again, R.id.static_arrvl_date));
			assertEquals(date(3), text(again, R.id.static_dept_date));
			// These are the values set on home before the search: 2 rooms after one plus1, 2
			// adults, and one child aged 7 after one plus3. Arrival is 2 days ahead, with
			// departure the day after.
			assertEquals("2", text(again, R.id.count1));
			assertEquals("2", text(again, R.id.count2));
			assertEquals("1", text(again, R.id.count3));
			assertEquals("7", text(again, R.id.age1));
			assertTrue(shown(again, R.id.age1));
			assertFalse(shown(again, R.id.age2));
		}
	}

	@Test
	public void anErrorReplyIsShownAndClosesTheResults() {
		NftHome home = home();
		click(home, R.id.spinner_txtview_linear);
		// Location item 3 with five rooms is the search the server answers with an error.
		choose(3);
		for (int i = 0; i < 4; i++)
			click(home, R.id.plus1);
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		waitFor(() -> "No Hotels Available".equals(latestDialogTitle()));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(error).getMessage()).startsWith("No hotel here has rooms free"));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's queued work before the screen's finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isFinishing());
	}
}
