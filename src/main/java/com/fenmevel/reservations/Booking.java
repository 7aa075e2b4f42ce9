package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The checkout form: billing, mailing and card details, a link to the terms of the cart's property
 * (or of the tickets for a ticket-only cart), and Book, which opens Confirmation with the details
 * under the extra names Confirmation reads. from_cart is "1" for a hotel cart (propCode inside the
 * cart map), "2" for a central package (extra propcode) and "3" for tickets only.
 */
public class Booking extends Activity {
	String from_cart, propcode;
	Spinner card_type;
	TextView terms;
	Button book;
	// The form's fields, in Confirmation's order; their extras have the names of their ids.
	String[] keys = { "bill_fname", "bill_lname", "bill_email", "bill_confrmail", "bill_phone", "bill_country", "bill_addr",
			"bill_suite", "bill_postal", "bill_city", "bill_state", "mail_fname", "mail_lname", "mail_phone", "mail_country",
			"mail_addr", "mail_suite", "mail_postal", "mail_city", "mail_state", "mail_compny", "card_no", "securitycode",
			"exp_month", "exp_year", "card_fname", "card_lname" };
	int[] ids = { R.id.bill_fname, R.id.bill_lname, R.id.bill_email, R.id.bill_confrmail, R.id.bill_phone, R.id.bill_country,
			R.id.bill_addr, R.id.bill_suite, R.id.bill_postal, R.id.bill_city, R.id.bill_state, R.id.mail_fname, R.id.mail_lname,
			R.id.mail_phone, R.id.mail_country, R.id.mail_addr, R.id.mail_suite, R.id.mail_postal, R.id.mail_city, R.id.mail_state,
			R.id.mail_compny, R.id.card_no, R.id.securitycode, R.id.exp_month, R.id.exp_year, R.id.card_fname, R.id.card_lname };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_layout);
		// ShowCart reads the result without a null check, and "details" keeps the cart open when
		// the form is left with Back.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("details", "1");
		setResult(RESULT_OK, returnIntent);
		Intent in = getIntent();
		from_cart = in.getStringExtra("from_cart");
		if (from_cart.equals("1")) {
			propcode = ((HashMap<String, String>) in.getSerializableExtra("cart")).get("propCode");
		} else if (from_cart.equals("2")) {
			propcode = in.getStringExtra("propcode");
		} else {
			propcode = "ticketonly";
		}
		card_type = (Spinner) findViewById(R.id.card_type);
		card_type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "Visa", "MasterCard", "American Express" }));
		terms = (TextView) findViewById(R.id.booking_terms);
		terms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intt = new Intent(Booking.this, TermsAndConditions.class);
				intt.putExtra("propCode", propcode);
				startActivity(intt);
			}
		});
		book = (Button) findViewById(R.id.booking_book);
		book.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intt = new Intent(Booking.this, Confirmation.class);
				intt.putExtra("forTicketOnly", from_cart.equals("3") ? "1" : "0");
				intt.putExtra("card_type", card_type.getSelectedItem().toString());
				for (int f = 0; f < ids.length; f++) {
					EditText field = (EditText) findViewById(ids[f]);
					String value = field.getText().toString().trim();
					// The mailing address and the suite may stay empty; every other field is required.
					if (value.equals("") && !keys[f].startsWith("mail_") && !keys[f].equals("bill_suite")) {
						field.requestFocus();
						final AlertDialog ad_validatn = new AlertDialog.Builder(Booking.this).create();
						ad_validatn.setTitle("Sorry!");
						ad_validatn.setMessage("Please enter the " + field.getHint());
						ad_validatn.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								ad_validatn.cancel();
							}
						});
						ad_validatn.show();
						return;
					}
					intt.putExtra(keys[f], value);
				}
				startActivity(intt);
			}
		});
	}
}
