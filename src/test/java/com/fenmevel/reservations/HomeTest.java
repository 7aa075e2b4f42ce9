/*
 * Checks the home search form under Robolectric: its defaults, the room, adult and child counters
 * with their age fields, date validation, and the extras the hotel search sends. The static
 * helpers here are imported by the other screen tests, so a change to them changes those tests as
 * well. Expected dates are built from today's calendar in the form's own text format, so the
 * expected text moves with the day the tests run.
 */
package com.fenmevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the home screen opens with a default search, and refuses searches it can't send. */
public class HomeTest extends ServerTest {

	static NftHome home() {
		// A plain intent gives the form its defaults, with no search carried in.
		return start(NftHome.class, new Intent());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The date as the home screen writes it: month, day of two digits, year and a space. */
	static String date(int daysFromToday) {
		// Uses the default time zone and locale. Day 8 prints as "08", month 3 as "3", and the
		// trailing space matches the screen's text.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		return new SimpleDateFormat("M/dd/yyyy ").format(c.getTime());
	}

	/** Picks an item of the list dialog the last click opened. */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String latestDialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog exists or the latest has closed, which lets a test tell that
		// no refusal is showing.
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** Opens the date dialog of the field and sets the date, as the user does. */
	static void pickDate(NftHome home, int field, int daysFromToday) {
		click(home, field);
		// The click must have opened a DatePickerDialog as the latest dialog, or the cast fails.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		// Calendar months are zero-based, as updateDate expects, so the month passes unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main thread's queued work, so the chosen date reaches the form before the test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithTodayTomorrowOneRoomTwoAdults() {
		NftHome home = home();
		assertEquals(date(0), text(home, R.id.static_arrvl_date));
		assertEquals(date(1), text(home, R.id.static_dept_date));
		assertEquals("1", text(home, R.id.count1));
		assertEquals("2", text(home, R.id.count2));
		assertEquals("0", text(home, R.id.count3));
		assertEquals("All", text(home, R.id.spinner_txtview));
		assertFalse(shown(home, R.id.age1));
		assertFalse(shown(home, R.id.age_txt1));
	}

	@Test
	public void countsStayInBoundsAndAgesFollowTheChildren() {
		NftHome home = home();
		// Six taps each, one more than the cap, so every count stops at 5.
		for (int i = 0; i < 6; i++) {
			click(home, R.id.plus1);
			click(home, R.id.plus2);
			click(home, R.id.plus3);
		}
		assertEquals("5", text(home, R.id.count1));
		assertEquals("5", text(home, R.id.count2));
		assertEquals("5", text(home, R.id.count3));
		// Five children show five age fields, up to age5.
		assertEquals(true, shown(home, R.id.age5));
		// Six taps from 5 floor rooms and adults at 1. The three child taps below leave 2, so age2
		// shows and age3 hides.
		for (int i = 0; i < 6; i++) {
			click(home, R.id.minus1);
			click(home, R.id.minus2);
		}
		for (int i = 0; i < 3; i++)
			click(home, R.id.minus3);
		assertEquals("1", text(home, R.id.count1));
		assertEquals("1", text(home, R.id.count2));
		assertEquals("2", text(home, R.id.count3));
		assertEquals(true, shown(home, R.id.age2));
		assertFalse(shown(home, R.id.age3));
		// Three more taps from 2 floor children at 0, hiding the first age field and its label.
		click(home, R.id.minus3);
		click(home, R.id.minus3);
		click(home, R.id.minus3);
		assertEquals("0", text(home, R.id.count3));
		assertFalse(shown(home, R.id.age1));
		assertFalse(shown(home, R.id.age_txt1));
	}

	@Test
	public void aMissingChildAgeIsRefused() {
		NftHome home = home();
		click(home, R.id.plus3);
		click(home, R.id.plus3);
		click(home, R.id.age1);
		// Only the first of the two children gets an age, item 7, and the second is left empty.
		choose(7);
		click(home, R.id.btn_hotel);
		// The expected title keeps the screen's trailing space.
		assertEquals("Please Enter Child age ", latestDialogTitle());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aPastArrivalOrADepartureNotAfterTheArrivalIsRefused() {
		NftHome home = home();
		// Yesterday as arrival is refused, and arrival stays today.
		pickDate(home, R.id.linear_arrival, -1);
		assertEquals("Invallid Date", latestDialogTitle());
		assertEquals(date(0), text(home, R.id.static_arrvl_date));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Moving arrival to 3 days ahead pushes departure to the day after, 4.
		pickDate(home, R.id.linear_arrival, 3);
		assertEquals(date(3), text(home, R.id.static_arrvl_date));
		assertEquals(date(4), text(home, R.id.static_dept_date));
		// Departure equal to arrival is refused, and departure stays at 4.
		pickDate(home, R.id.linear_deptr, 3);
		assertEquals("Invallid Date", latestDialogTitle());
		assertEquals(date(4), text(home, R.id.static_dept_date));
	}

	@Test
	public void hotelsOpensTheResultsWithTheSearch() {
		NftHome home = home();
		click(home, R.id.spinner_txtview_linear);
		// Location item 2 is sent as s_locatn "Niagara".
		choose(2);
		click(home, R.id.plus1);
		click(home, R.id.plus3);
		click(home, R.id.age1);
		choose(9);
		click(home, R.id.btn_hotel);
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultHotel.class.getName(), sent.getComponent().getClassName());
		assertEquals(date(0), sent.getStringExtra("Arr_date"));
		assertEquals(date(1), sent.getStringExtra("Dep_date"));
		// Here count equals 2 adults plus 1 child, and s_room is 2 after one plus1 tap.
		assertEquals("3", sent.getStringExtra("count"));
		assertEquals("2", sent.getStringExtra("adult_count"));
		assertEquals("1", sent.getStringExtra("child_count"));
		assertEquals("9", sent.getStringExtra("s_age1"));
		assertEquals("2", sent.getStringExtra("s_room"));
		assertEquals("Niagara", sent.getStringExtra("s_locatn"));
	}
}
