/*
 * Exercises the ticket screens through Robolectric against the in-process booking server: the
 * tabbed listing, the details screen with its date, seat and count pickers, and the cart.
 * ticketOnlyListing and open drive from home or a listing to a details screen. pick opens a view's
 * list dialog, chooses an item and waits for the busy dialog to close. texts flattens the visible
 * text under a view for contains checks. Screen totals are compared with the cart items read back
 * from the server, whose dates use the DAY pattern. The last test rewrites the "URL" preference to
 * a closed port so that the details request fails.
 */
package com.fenmevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ticket screens (jobs 13-15): the listing and its tabs, details with search dates, tickets only with the calendar. */
public class TicketTest extends ServerTest {

	/**
	 * The month/day/year pattern used by the cart items' Date and by TicketListing's date extras.
	 * English locale keeps parsing independent of the default locale.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
	/**
	 * Full weekday name, short month, two-digit day and year, as the details screen lists its
	 * dates.
	 */
	static final SimpleDateFormat LONG = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.ENGLISH);

	@Test
	public void listingShowsTicketsByTab() {
		TicketListing listing = ticketOnlyListing();
		// The ticket-only button on home sets the application's flag to 1.
		assertEquals(1, ((MyApplication) listing.getApplication()).ticketONLY_flag);
		// Each entry is a tab's view id name followed by two tickets that tab must show.
		String[][] tabs = { { "attractions", "Falls Boat Cruise", "SkyWheel" }, { "Museums", "Niagara History Museum", "Falls Art Gallery" },
				{ "Tours", "Winery Bus Tour", "Old Town Walking Tour" }, { "Entertainment", "Niagara Illusion Show", "Adventure Golf" },
				{ "Shop", "Outlet Shopping Pass", "Chocolate Factory Visit" } };
		for (String[] tab : tabs) {
			click(listing, tab[0]);
			String shown = texts(listing.findViewById(R.id.table_ticketlist));
			assertTrue(shown, shown.contains(tab[1]) && shown.contains(tab[2]));
			// On the first tab a Tours ticket must be absent. On every other tab the first tab's
			// SkyWheel must be absent.
			assertFalse(shown, shown.contains(tab == tabs[0] ? "Winery" : "SkyWheel"));
		}
		listing.findViewById(R.id.actn_viewCart).performClick();
		// With nothing added, the cart button shows a toast instead of starting the cart screen.
		assertEquals("Your Cart is Empty", ShadowToast.getTextOfLatestToast());
		listing.findViewById(R.id.actn_newSearch).performClick();
		next(listing, NftHome.class);
	}

	@Test
	public void detailsWithSearchDatesIntoCart() throws Exception {
		// a room into the cart, then the cart's "Add attractions" with the stay's dates (today to tomorrow)
		RoomList rooms = RoomListTest.rooms(HomeTest.home(), "Fallsview Tower Hotel");
		// Row 2 is the first room, Fallsview King.
		RoomListTest.row(RoomListTest.roomList(rooms), 2).findViewById(R.id.room_select).performClick();
		ShowCart hotelCart = next(rooms, ShowCart.class);
		waitFor(() -> hotelCart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		hotelCart.findViewById(R.id.button_Attraction).performClick();
		TicketListing listing = next(hotelCart, TicketListing.class);
		// The listing opened from the cart carries the stay's dates and loads before its tabs can
		// be used.
		waitFor(() -> listing.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		TicketDetails details = open(listing, "Museums", "Niagara History Museum");
		waitFor(() -> details.findViewById(R.id.details_AllLayout).getVisibility() == View.VISIBLE);

		// the dates of the stay with rates: the museum is closed on Mondays
		List<String> open = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		// Walks today and tomorrow, adding a day after each pass and leaving out Mondays. If today
		// is a Sunday, only today's date remains.
		for (int i = 0; i < 2; i++, c.add(Calendar.DAY_OF_MONTH, 1))
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
				open.add(LONG.format(c.getTime()));
		// Picking item 0 also returns every date the dialog offered, which must match exactly.
		assertEquals(open, pick(details.findViewById(R.id.TIKd_date_linr), 0));
		assertEquals("$18.00", text(details, R.id.TIKd_price1));
		pick(details.findViewById(R.id.TIKd_count1), 2);
		pick(details.findViewById(R.id.TIKd_count2), 1);
		// 2 × $18.00 = $36.00 from the first count, so the one of the second count adds $9.00 to
		// reach $45.00.
		assertEquals("$45.00", text(details, R.id.TIKd_tikTOTAL));
		details.findViewById(R.id.TIK_ADD).performClick();
		ShowCart cart = next(details, ShowCart.class);

		waitFor(() -> texts(cart.findViewById(R.id.Cart_table1)).contains("Niagara History Museum"));
		assertEquals("Fallsview King", text(cart, R.id.tik_RoomName));
		// Item 0 is the room added first, so the ticket is item 1.
		Map<String, String> item = cart().get(1);
		assertEquals("T-MUSEUM", item.get("Code"));
		// The screen and the cart write dates in different patterns, so both are parsed to Date
		// objects and compared.
		assertEquals(LONG.parse(open.get(0)), DAY.parse(item.get("Date")));
		assertEquals("2", item.get("Adults"));
		assertEquals("1", item.get("Children"));
		assertEquals("45.00", item.get("Total"));
	}

	@Test
	public void ticketOnlyCalendarSeatIntoCart() throws Exception {
		TicketDetails details = open(ticketOnlyListing(), "Tours", "Winery Bus Tour");
		waitFor(() -> details.findViewById(R.id.TIKd_seat_linr).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, details.findViewById(R.id.tik_calendar_linear).getVisibility());

		// the last available day of the month; the tour is closed on Sundays
		List<String> days = pick(details.findViewById(R.id.cal_date_linear), -1);
		Calendar day = Calendar.getInstance();
		// Rebuilds the picked date from the month name, the day and the year shown on screen, e.g.
		// "March 28" plus the year.
		day.setTime(new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH).parse(text(details, R.id.cal_month_txt) + " "
				+ days.get(days.size() - 1) + " " + text(details, R.id.cal_year_txt)));
		assertTrue(day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);

		// the afternoon tour takes two: three are refused and the screen stays
		assertEquals("[Morning tour, Afternoon tour]", pick(details.findViewById(R.id.TIKd_seat_linr), 1).toString());
		// Three for the afternoon tour is more than its two places.
		pick(details.findViewById(R.id.TIKd_count1), 3);
		details.findViewById(R.id.TIK_ADD).performClick();
		// The title is read through String.valueOf, so a dialog without a title compares as "null"
		// instead of throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Sold out".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dismissing the sold-out dialog leaves the details screen open for another choice.
		assertFalse(details.isFinishing());

		// the morning tour: a group of four and one adult (a total above $1,000)
		pick(details.findViewById(R.id.TIKd_seat_linr), 0);
		pick(details.findViewById(R.id.TIKd_count4), 4);
		pick(details.findViewById(R.id.TIKd_count1), 1);
		// The total is shown with a thousands separator, while the cart below stores "1369.00"
		// without one.
		assertEquals("$1,369.00", text(details, R.id.TIKd_tikTOTAL));
		details.findViewById(R.id.TIK_ADD).performClick();
		ShowCart cart = next(details, ShowCart.class);

		// A ticket-only flow starts with an empty cart, so the tour is item 0.
		Map<String, String> item = cart().get(0);
		assertEquals("T-TOUR", item.get("Code"));
		assertEquals("TOUR-AM", item.get("Seat"));
		assertEquals(DAY.format(day.getTime()), item.get("Date"));
		assertEquals("1369.00", item.get("Total"));
		waitFor(() -> texts(cart.findViewById(R.id.Cart_table1)).contains("Winery Bus Tour"));
	}

	@Test
	public void monthWithoutAvailabilitySaysSo() {
		TicketDetails details = open(ticketOnlyListing(), "Tours", "Old Town Walking Tour");
		waitFor(() -> details.findViewById(R.id.layout_TICKET).getVisibility() == View.VISIBLE);
		// the walking tour runs from May to October
		pick(details.findViewById(R.id.cal_month_linear), 11);
		waitFor(() -> details.findViewById(R.id.TIKd_seat_text).getVisibility() == View.VISIBLE);
		assertEquals("Sorry no Ticket Available", text(details, R.id.TIKd_seat_text));
		// With no ticket available, the add button is GONE and the screen stays open.
		assertEquals(View.GONE, details.findViewById(R.id.TIK_ADD).getVisibility());
		assertFalse(details.isFinishing());
	}

	@Test
	public void detailsThatCannotBeReadOrReachedClose() throws Exception {
		String today = DAY.format(Calendar.getInstance().getTime());
		// Starts the listing directly with today as both dates. The counts are passed as strings.
		TicketListing listing = start(TicketListing.class, new Intent().putExtra("a_date", today).putExtra("d_date", today)
				.putExtra("adult_count", "2").putExtra("child_count", "0"));
		waitFor(() -> listing.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		// a reply without the ticket
		server.replace("Ticket_Details", "<MeridianML><TicketListing/></MeridianML>");
		TicketDetails unread = open(listing, "attractions", "SkyWheel");
		waitFor(() -> "Sorry! Try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(unread.isFinishing());
		// Clears the toast so the next wait cannot be satisfied by this one.
		ShadowToast.reset();

		int closed;
		// Binding to port 0 gets a free port, and try-with-resources closes it at once so nothing
		// is listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// Mode 0 is MODE_PRIVATE, the same "URL" preferences the app reads its base address from.
		listing.getSharedPreferences("URL", 0).edit().putString("dns", "http://127.0.0.1:" + closed + "/").commit();
		TicketDetails details = open(listing, "attractions", "SkyWheel");
		waitFor(() -> "Sorry! Try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(details.isFinishing());
	}

	// ---- helpers ----

	/** Home's ticket button, then the listing it opens, loaded. */
	static TicketListing ticketOnlyListing() {
		NftHome home = HomeTest.home();
		// The button sets the ticket-only flag before the listing starts.
		home.findViewById(R.id.btn_ticketonly).performClick();
		TicketListing listing = next(home, TicketListing.class);
		waitFor(() -> listing.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		return listing;
	}

	/** The tab, then the "add" of the ticket's row. */
	static TicketDetails open(TicketListing listing, String tab, String ticket) {
		click(listing, tab);
		TableLayout table = (TableLayout) listing.findViewById(R.id.table_ticketlist);
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			// Every row whose name matches has its add clicked, not only the first. With no match,
			// next() fails after its 20-second wait.
			if (((TextView) row.findViewById(R.id.ticketName)).getText().toString().equals(ticket))
				row.findViewById(R.id.addTicket).performClick();
		}
		return next(listing, TicketDetails.class);
	}

	static void click(Activity activity, String id) {
		// Resolves the view id from its resource name, e.g. "Museums". An unknown name gives 0
		// from getIdentifier.
		activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
	}

	/** Opens the view's list dialog, picks the item (-1: the last) and waits for what the pick loads; returns the items offered. */
	static List<String> pick(View view, int item) {
		view.performClick();
		// The list dialog must be the latest alert dialog, i.e. the one the click just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(String.valueOf(adapter.getItem(i)));
		// -1 maps to the last index. For instance, 31 days offered gives index 30.
		shadowOf(dialog).clickOnItem(item < 0 ? items.size() - 1 : item);
		// The dialog that is latest after the click must stop showing before the pick counts as
		// done.
		Dialog busy = ShadowDialog.getLatestDialog();
		waitFor(() -> !busy.isShowing());
		return items;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible views under the view. */
	static String texts(View view) {
		// Both INVISIBLE and GONE cut off the whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// Any TextView, buttons included, adds its text and a newline, and is not searched
		// further.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s.append(texts(((ViewGroup) view).getChildAt(i)));
		// Views that are neither TextView nor ViewGroup add nothing. For instance, a row with a
		// name and a price gives "name\nprice\n".
		return s.toString();
	}
}
