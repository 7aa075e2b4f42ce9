/*
 * Robolectric tests of checkout: starting from carts built by CartTest's helpers, they open the
 * booking form, its terms screen and the confirmation, and check the texts shown and the bookings
 * recorded by the test server. checkout, book and receipt chain together: checkout clicks the
 * cart's checkout button, book fills every form field by resource name and taps Book, and receipt
 * waits until the confirmation shows its full layout. year makes the card expiry relative to the
 * current year, so one test can use an expired card and the others a valid one.
 */
package com.fenmevel.reservations;

import static com.fenmevel.reservations.CartTest.dialog;
import static com.fenmevel.reservations.CartTest.dialogText;
import static com.fenmevel.reservations.CartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 18, 19 and 20: the checkout form, the terms, and the booking confirmed (or refused) with its receipt. */
public class BookingTest extends ServerTest {

	/** Checkout from the cart, when it goes straight to the form. */
	static Booking checkout(ShowCart cart) {
		cart.findViewById(R.id.button_checkout).performClick();
		return next(cart, Booking.class);
	}

	/** Fills every required field (the mailing address is left empty), with the card expiring in that year, and taps Book. */
	static Confirmation book(Booking booking, int expiryYear) {
		String[][] values = { { "bill_fname", "Ann" }, { "bill_lname", "Lee" }, { "bill_email", "ann@example.com" },
				{ "bill_confrmail", "ann@example.com" }, { "bill_phone", "905-555-0199" }, { "bill_country", "Canada" },
				{ "bill_addr", "1 Main St" }, { "bill_postal", "L2G 1A1" }, { "bill_city", "Niagara Falls" }, { "bill_state", "Ontario" },
				{ "card_no", "4111111111111111" }, { "securitycode", "123" }, { "exp_month", "12" }, { "exp_year", "" + expiryYear },
				{ "card_fname", "Ann" }, { "card_lname", "Lee" } };
		// Each id is looked up from its resource name with getIdentifier, so the first column must
		// match the layout's id names exactly.
		for (String[] v : values)
			((EditText) booking.findViewById(booking.getResources().getIdentifier(v[0], "id", booking.getPackageName()))).setText(v[1]);
		booking.findViewById(R.id.booking_book).performClick();
		return next(booking, Confirmation.class);
	}

	static Confirmation receipt(Confirmation confirmation) {
		// Waits for confirm_full to become visible before any receipt text is read.
		waitFor(() -> confirmation.findViewById(R.id.confirm_full).getVisibility() == View.VISIBLE);
		return confirmation;
	}

	/**
	 * Example: in year Y, year(1) gives Y+1 and year(-1) gives Y-1, which makes an already expired
	 * card.
	 */
	static int year(int fromNow) {
		return Calendar.getInstance().get(Calendar.YEAR) + fromNow;
	}

	@Test
	public void termsShowThePropertyAndItsPolicies() {
		Booking booking = checkout(CartTest.hotelCart());
		booking.findViewById(R.id.booking_terms).performClick();
		TermsAndConditions terms = next(booking, TermsAndConditions.class);
		// The terms screen receives the hotel's property code as the propCode extra.
		assertEquals("FV01", terms.getIntent().getStringExtra("propCode"));
		waitFor(() -> terms.findViewById(R.id.terms_Relative_propperty).getVisibility() == View.VISIBLE);
		assertEquals("Fallsview Tower Hotel", HomeTest.text(terms, R.id.terms_propName));
		assertEquals("6733 Fallsview Blvd, Niagara Falls, ON L2G 3W7\nPhone :905-555-0101\nTollfree :1-800-555-0101",
				HomeTest.text(terms, R.id.terms_propAddress));
		String policies = texts(terms, R.id.tab2);
		assertTrue(policies, policies.startsWith("Hotel Policies\nCheck-in is at 4pm") && policies.contains("Cancellation\nCancel up to 72 hours"));
	}

	@Test
	public void hotelBookingIsConfirmedWithItsReceipt() throws Exception {
		ShowCart cart = CartTest.hotelCart();
		// Back from the form keeps the cart open
		Booking left = checkout(cart);
		left.onBackPressed();
		// The form's result is handed back to the cart through receiveResult, so the cart reacts
		// to the back press; it must then stay open.
		shadowOf(cart).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
		assertFalse(cart.isFinishing());

		// an empty required field is refused
		Booking booking = checkout(cart);
		// With every field empty, the first name is the field refused, and no next screen is
		// started.
		booking.findViewById(R.id.booking_book).performClick();
		assertEquals("Sorry!: Please enter the First name", dialogText());
		assertNull(shadowOf(booking).getNextStartedActivity());

		Confirmation confirmation = receipt(book(booking, year(1)));
		// The number is shown after a colon and three spaces.
		assertEquals(":   700001", HomeTest.text(confirmation, R.id.confm_CnfrmNo));
		assertEquals("Fallsview Tower Hotel", HomeTest.text(confirmation, R.id.confm_HotelName));
		assertEquals("Fallsview King", HomeTest.text(confirmation, R.id.confm_room));
		assertEquals("Adults : 2", HomeTest.text(confirmation, R.id.confm_adult));
		assertTrue(HomeTest.text(confirmation, R.id.Bonus_des).endsWith("Free breakfast for two"));
		assertTrue(texts(confirmation, R.id.confm_table_bill).startsWith("First Name\nAnn\nLast Name\nLee\n"));
		String payment = texts(confirmation, R.id.confm_table_paymnt);
		// The 16-digit card number shows as 16 asterisks and none of its digits may appear; the
		// expiry reads month/year as entered.
		assertTrue(payment, payment.contains("****************\nCard Expiry\n12/" + year(1)) && !payment.contains("4111"));
		// 13% HST on $189.00 is $24.57, so the grand total is $189.00 + $24.57 = $213.57.
		assertEquals("Room Total\n$189.00\nHST\n$24.57\nGrand total with Taxes & Levies\n$213.57\nTotal\n$213.57\n",
				texts(confirmation, R.id.confm_table_cart));
		// booked, the confirmation e-mail asked for, the cart emptied
		assertEquals("700001", server.bookings().get(0).get("Number"));
		assertEquals("yes", server.bookings().get(0).get("EmailRequested"));
		assertTrue(cart().isEmpty());

		// recreated from its saved state, the screen shows the same receipt and books nothing again
		Bundle state = new Bundle();
		// Saving the state and building a new Confirmation from that Bundle imitates recreation;
		// the booking count staying at one shows that the new screen did not book again.
		new Instrumentation().callActivityOnSaveInstanceState(confirmation, state);
		Confirmation recreated = receipt(Robolectric.buildActivity(Confirmation.class, confirmation.getIntent()).setup(state).get());
		assertEquals(texts(confirmation, R.id.confirm_full), texts(recreated, R.id.confirm_full));
		assertEquals(1, server.bookings().size());

		confirmation.findViewById(R.id.OK).performClick();
		next(confirmation, NftHome.class);
	}

	@Test
	public void ticketOnlyBookingIsConfirmedWithTheTicketTerms() throws Exception {
		Booking booking = checkout(CartTest.ticketOnlyCart());
		booking.findViewById(R.id.booking_terms).performClick();
		TermsAndConditions terms = next(booking, TermsAndConditions.class);
		// For a ticket-only cart the property block is hidden, so the wait is for GONE rather than
		// VISIBLE.
		waitFor(() -> terms.findViewById(R.id.terms_Relative_propperty).getVisibility() == View.GONE);
		assertTrue(texts(terms, R.id.tab2).startsWith("Ticket Policies\nTickets are valid"));

		Confirmation confirmation = receipt(book(booking, year(0)));
		assertEquals(View.GONE, confirmation.findViewById(R.id.confm_hotel_addr).getVisibility());
		String tickets = texts(confirmation, R.id.confm_tik_table);
		assertTrue(tickets, tickets.startsWith("Falls Art Gallery\n") && tickets.contains("SkyWheel\n") && tickets.contains("2 x \n$ 15.00\n"));
		// The gallery's $12.00 + $6.00 plus the second ticket's 2 x $15.00 comes to $48.00, with
		// no tax line.
		assertEquals("Total of Tickets\n$48.00\nTotal\n$48.00\n", texts(confirmation, R.id.confm_table_cart));
		assertEquals(2, server.bookings().size());
		assertEquals("48.00", server.bookings().get(0).get("BookingTotal"));
	}

	@Test
	public void bookingRefusedByTheStandInShowsItsErrorAndBooksNothing() throws Exception {
		// A card that expired last year is refused: its error shows in a dialog, nothing is
		// booked, the cart keeps its one item, and confirming the dialog finishes the confirmation
		// screen.
		Confirmation confirmation = book(checkout(CartTest.hotelCart()), year(-1));
		assertEquals("Credit card: The card has expired.", dialogText());
		assertTrue(server.bookings().isEmpty());
		assertEquals(1, cart().size());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(confirmation::isFinishing);
	}
}
