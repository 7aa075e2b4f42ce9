/*
 * Booking search screen where the user picks arrival and departure dates, room, adult and child
 * counts, child ages and a region, then opens a package, hotel or ticket listing with those
 * choices passed as Intent extras. onCreate either restores the choices sent back from a search
 * page, when the "i" extra is present, or starts fresh with today and tomorrow and resets the
 * stored cart id to "0". Every registered widget lands in the single onClick, which keeps the
 * counters in range and shows one age field per child. Before any navigation onClick runs
 * validation(), which also copies the on-screen values into the string fields the navigation
 * branches read. Date changes flow through updateDisplay and updateDisplay1, which keep arrival on
 * or after today and departure strictly after arrival. The tickets path first posts a cart-clear
 * request in DownloadFileNewSearch and starts the prepared nextIntent only when that request
 * succeeds.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own OnClickListener, so every view registered in onCreate is handled by one
 * onClick that branches on the view id.
 */
public class NftHome extends Activity implements View.OnClickListener{
	String response_string,url_clearcart;
	/**
	 * fromSearch becomes 1 only when the activity was opened with the "i" extra. EXCEPTION_Handled
	 * carries the cart-clear outcome from doInBackground to onPostExecute: 0 means success, 1 a
	 * connect timeout, and 2 any other exception or a status other than 200.
	 */
	int fromSearch, EXCEPTION_Handled = 0;
	public ImageView minus1, minus2, minus3, plus1, plus2, plus3;
	public ImageView btn_Hotel, btn_Package;
	RelativeLayout btn_ticketsonly;
	TextView textView1;
	Intent nextIntent;
	public TextView Room_count, age, Adult_count, Child_count, age1, age2, age3, age4, age5, spinner_locatn;
	public String deviceId, ip, RequestString, RequestString1;
	// view arrival date
	public TextView date_arrvl;
	// view departure date
	public TextView date_deptr;
	/**
	 * The fields without a suffix hold the arrival date and those ending in 1 hold the departure
	 * date, with 0-based months as Calendar and DatePickerDialog use them. The _tmp fields hold
	 * today's date with a 1-based month, filled inside updateDisplay.
	 */
	public int mYear, mYear1, mMonth, mMonth1, mDay, mDay1, Year_tmp, Month_tmp, Day_tmp;
	public String s_locatn, arr_date, dep_date, s_room, s_age1, s_age2, s_age3, s_age4, s_age5;
	/**
	 * These are the starting counts, and onClick keeps them in range: room 1 to 5, adult 1 to 5,
	 * child 0 to 5.
	 */
	public int room = 1, adult = 2, child = 0;
	LinearLayout linr_arrvl, linr_deptr; // for clicking listener
	RelativeLayout linr_spinner;
	public TextView age_txt1;
	String[] s_arr1, s_arr2;

	// date picker dialog
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	Dialog departure_datepic_dialog;
	AlertDialog dialog;
	AlertDialog.Builder builder;
	
	/**
	 * Choices for the child-age dialog; the chosen index equals the age, so index 7 writes "7".
	 */
	final String items[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18" };
	
	/**
	 * Parallel to location_value: entry i here is the display name for code i there, so both
	 * arrays must keep the same order and length.
	 */
	final String location_names[] = { "All", "Fallsview Region", "Niagara Falls Region",
			"Niagara-on-the-Lake Region" };
	
	final String location_value[] = { "", 
			"Falls", "Niagara", "NOTL" };
	
	/**
	 * dFormat pads a day to two digits, e.g. 7 becomes "07". When parsing, formater also accepts
	 * one-digit months and days such as "3/7/", because SimpleDateFormat ignores the letter count
	 * for numeric fields unless it is needed to separate adjacent fields.
	 */
	DecimalFormat dFormat = new DecimalFormat("00");
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * adult_count and child_count are filled by validation() from the labels, so they hold display
	 * text that is parsed again at navigation.
	 */
	String a_date, d_date, adult_count, child_count;
	Date result;
	private ProgressDialog pDialog1;
	SharedPreferences pref,pref_url;
	String path="fonts/IMPACT.TTF";
	AlertDialog alert_sp;
	CommonFunctions commonObj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nft_home);
		
				// The cart-clear endpoint is the "dns" value stored under the "URL" preferences
				// with a fixed path appended.
				pref_url = getSharedPreferences("URL", MODE_PRIVATE);
				String dns= pref_url.getString("dns", "");
				url_clearcart= dns+"Booking_API/Shopping_Cart_Clear.aspx";
				
		textView1 = (TextView)findViewById(R.id.textView1);
		linr_spinner = (RelativeLayout) findViewById(R.id.spinner_txtview_linear);
		age_txt1 = (TextView) findViewById(R.id.age_txt1);
		Typeface tf=Typeface.createFromAsset(getAssets(), path);
		textView1.setTypeface(tf);
		commonObj = new CommonFunctions();
		// date picker
		linr_arrvl = (LinearLayout) findViewById(R.id.linear_arrival);
		linr_deptr = (LinearLayout) findViewById(R.id.linear_deptr);

		date_arrvl = (TextView) findViewById(R.id.static_arrvl_date);
		date_deptr = (TextView) findViewById(R.id.static_dept_date);

		// people count
		Room_count = (TextView) findViewById(R.id.count1);
		Adult_count = (TextView) findViewById(R.id.count2);
		Child_count = (TextView) findViewById(R.id.count3);


		age1 = (TextView) findViewById(R.id.age1);
		age2 = (TextView) findViewById(R.id.age2);
		age3 = (TextView) findViewById(R.id.age3);
		age4 = (TextView) findViewById(R.id.age4);
		age5 = (TextView) findViewById(R.id.age5);


		// spinner
		spinner_locatn = (TextView) findViewById(R.id.spinner_txtview);
		// incre - decre image view ID's
		minus1 = (ImageView) findViewById(R.id.minus1);
		minus2 = (ImageView) findViewById(R.id.minus2);
		minus3 = (ImageView) findViewById(R.id.minus3);
		plus1 = (ImageView) findViewById(R.id.plus1);
		plus2 = (ImageView) findViewById(R.id.plus2);
		plus3 = (ImageView) findViewById(R.id.plus3);

		//Page-1 Buttons ID
		btn_Hotel=(ImageView) findViewById(R.id.btn_hotel);
		btn_Package=(ImageView) findViewById(R.id.btn_package);
		btn_ticketsonly = (RelativeLayout)findViewById(R.id.btn_ticketonly);

		//main layout arrival
		linr_arrvl.setOnClickListener(this);

		//main layout departure
		linr_deptr.setOnClickListener(this);

		// room textView listener
		Room_count.setOnClickListener(this);

		// Adult textView listener
		Adult_count.setOnClickListener(this);

		// child textView listener
		Child_count.setOnClickListener(this);

		// age listener
		age1.setOnClickListener(this);

		age2.setOnClickListener(this);

		age3.setOnClickListener(this);

		age4.setOnClickListener(this);

		age5.setOnClickListener(this);

		// spinner main layout
		linr_spinner.setOnClickListener(this);

		// increment / decrement click listeners
		minus1.setOnClickListener(this);

		minus2.setOnClickListener(this);

		minus3.setOnClickListener(this);

		plus1.setOnClickListener(this);

		plus2.setOnClickListener(this);

		plus3.setOnClickListener(this);

		//Page-1 Buttons
		btn_Hotel.setOnClickListener(this);
		btn_Package.setOnClickListener(this);
		btn_ticketsonly.setOnClickListener(this);


		// layout from search page
		Intent in = this.getIntent();
		// The presence of "i" marks a return from the search page; its value is not read.
		String num = in.getStringExtra("i");
		if (num != null) {
			fromSearch = 1;
			// On this path the caller must also send numeric "adult_count", "child_count" and
			// "s_room" extras, and "arvl"/"dpt" dates as month/day/year, since parseInt and the
			// split below depend on them.
			adult = Integer.parseInt(in.getStringExtra("adult_count"));
			child = Integer.parseInt(in.getStringExtra("child_count"));
			s_locatn = in.getStringExtra("s_locatn");
			in.getStringExtra("s_age1");
			in.getStringExtra("s_age2");
			in.getStringExtra("s_age3");
			in.getStringExtra("s_age4");
			in.getStringExtra("s_age5");
			room = Integer.parseInt(in.getStringExtra("s_room"));

			// The search page sends the region code; this loop turns it back into its display name
			// by matching the same index in the two arrays. With no match, the received text is
			// shown as it came.
			for (int e = 0; e < location_names.length; e++) { // assigning selected hoels
				if (s_locatn.equalsIgnoreCase(location_value[e])) {
					s_locatn = location_names[e];
				}
			}
			spinner_locatn.setText(s_locatn);
			Room_count.setText("" + room);
			Adult_count.setText("" + adult);
			Child_count.setText("" + child);

			date_arrvl.setText(in.getStringExtra("arvl"));
			date_deptr.setText(in.getStringExtra("dpt"));

			// Date manupulation
			String del1 = "/"; // The delimiter.
			// Splitting "M/d/yyyy" on "/" gives month, day and year in tokens 0, 1 and 2, which
			// the parsing below reads by position.
			StringTokenizer st1 = new StringTokenizer(
					in.getStringExtra("arvl"), del1);
			s_arr1 = new String[st1.countTokens()];
			int j1 = 0;
			while (st1.hasMoreTokens()) {
				this.s_arr1[j1] = st1.nextToken();
				j1++;
			}

			String del2 = "/"; // The delimiter.
			StringTokenizer st2 = new StringTokenizer(
					in.getStringExtra("dpt"), del2);
			this.s_arr2 = new String[st2.countTokens()];
			int j2 = 0;
			while (st2.hasMoreTokens()) {
				this.s_arr2[j2] = st2.nextToken();
				j2++;
			}

			// Setting date from String Search page
			mYear = Integer.parseInt(s_arr1[2].trim());
			mMonth = Integer.parseInt(s_arr1[0].trim());
			// The string holds a 1-based month, and the pickers need Calendar's 0-based month, so
			// "3" becomes 2.
			mMonth -= 1;
			mDay = Integer.parseInt(s_arr1[1].trim());

			mYear1 = Integer.parseInt(s_arr2[2].trim());
			mMonth1 = Integer.parseInt(s_arr2[0].trim());
			mMonth1 -= 1;
			mDay1 = Integer.parseInt(s_arr2[1].trim());

			// Child age assigning
			if (child > 0) {
				age_txt1.setVisibility(View.VISIBLE);

				if (child == 1) {
					age1.setVisibility(View.VISIBLE);
					age1.setText(in.getStringExtra("s_age1"));

					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 2) {
					age1.setVisibility(View.VISIBLE);
					age1.setText(in.getStringExtra("s_age1"));

					age2.setVisibility(View.VISIBLE);
					age2.setText(in.getStringExtra("s_age2"));

					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 3) {
					age1.setVisibility(View.VISIBLE);
					age1.setText(in.getStringExtra("s_age1"));

					age2.setVisibility(View.VISIBLE);
					age2.setText(in.getStringExtra("s_age2"));

					age3.setVisibility(View.VISIBLE);
					age3.setText(in.getStringExtra("s_age3"));

					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 4) {
					age1.setVisibility(View.VISIBLE);
					age1.setText(in.getStringExtra("s_age1"));

					age2.setVisibility(View.VISIBLE);
					age2.setText(in.getStringExtra("s_age2"));

					age3.setVisibility(View.VISIBLE);
					age3.setText(in.getStringExtra("s_age3"));

					age4.setVisibility(View.VISIBLE);
					age4.setText(in.getStringExtra("s_age4"));

					age5.setVisibility(View.GONE);
				} else if (child == 5) {
					age1.setVisibility(View.VISIBLE);
					age1.setText(in.getStringExtra("s_age1"));

					age2.setVisibility(View.VISIBLE);
					age2.setText(in.getStringExtra("s_age2"));

					age3.setVisibility(View.VISIBLE);
					age3.setText(in.getStringExtra("s_age3"));

					age4.setVisibility(View.VISIBLE);
					age4.setText(in.getStringExtra("s_age4"));

					age5.setVisibility(View.VISIBLE);
					age5.setText(in.getStringExtra("s_age5"));
				}
			} else {
				age_txt1.setVisibility(View.GONE);
				age1.setVisibility(View.GONE);
				age2.setVisibility(View.GONE);
				age3.setVisibility(View.GONE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
		} else {

			// new search from home
			 pref = getSharedPreferences("CartIdStore", MODE_PRIVATE);
				// Use SharedPreferences Editor to save values we're interested in
				SharedPreferences.Editor editor = pref.edit();							
				// A fresh search starts with cart id "0"; commit writes it before the method goes
				// on.
				editor.putString("CartId", "0");
				editor.commit(); 
			age_txt1.setVisibility(View.GONE);
			age1.setVisibility(View.GONE);
			age2.setVisibility(View.GONE);
			age3.setVisibility(View.GONE);
			age4.setVisibility(View.GONE);
			age5.setVisibility(View.GONE);

			// setting room, adult, child counts
			Room_count.setText("" + room);
			Adult_count.setText("" + adult);
			Child_count.setText("" + child);

			// Default stay is today to tomorrow; Calendar.add rolls over month and year ends. The
			// updateDisplay call that follows recomputes the departure from the arrival anyway.
			Calendar today = Calendar.getInstance();
			mYear = today.get(Calendar.YEAR);
			mMonth = today.get(Calendar.MONTH);
			mDay = today.get(Calendar.DATE);

			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DATE, 1);
			mYear1 = tomorrow.get(Calendar.YEAR);
			mMonth1 = tomorrow.get(Calendar.MONTH);
			mDay1 = tomorrow.get(Calendar.DATE);

			// display the current date (this method is below)
			updateDisplay();
		}

		//Spinner view for AGE dialog
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);

		// One builder serves all five age fields. Its listener writes into whatever view the age
		// field points at, so onClick must set age before creating the dialog.
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Select age");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {// click
			// event
			@Override
			public void onClick(DialogInterface dialog, int item) {

				age.setText(items[item]);// assigning selected age
			}
		});

		//Spinner view
		ArrayAdapter<String> adapter_sp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, location_names);

		// The region dialog is built once into alert_sp and reused on every tap.
		AlertDialog.Builder build_sp = new AlertDialog.Builder(this);
		build_sp.setTitle("Location");
		build_sp.setAdapter(adapter_sp, new DialogInterface.OnClickListener() {// click
			// event
			@Override
			public void onClick(DialogInterface dialog, int item) {

				spinner_locatn.setText(location_names[item]);
			}
		});

		alert_sp = build_sp.create();
		
		// Loads the clear-cart XML template from assets and fills its format placeholders with the
		// device id and then the IP, in that order. If any step throws, the trace is printed and
		// RequestString1 keeps its default null.
		try {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			ip =commonObj.getLocalIpAddress(); 
			//Reader for clear cart request
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) !=null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll=sb.toString();

			this.RequestString1 = String.format(xmll, 

					deviceId, ip);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		// Shared by DownloadFileNewSearch; it is not cancelable, so the screen stays blocked until
		// onPostExecute cancels it.
		pDialog1 = new ProgressDialog(NftHome.this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
	}

	/**
	 * Arrival picker callback: it stores the picked date first, because updateDisplay rebuilds the
	 * label only from these fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Validates the arrival held in mYear/mMonth/mDay against today and, if accepted, shows it and
	 * moves the departure to the next day. A date before today only raises the "please enter a
	 * valid date" alert. Any exception is swallowed and nothing on screen changes.
	 */
	private void updateDisplay() {
		mDay = Integer.parseInt(dFormat.format(mDay));
		// For the third month and day 7 this builds "3/7/" plus the year and a trailing space. The
		// space is harmless, since parse(String) stops once the pattern is matched.
		String pic_date = new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/").append(mYear).append(" ").toString();

		try {
			Calendar nowCal = Calendar.getInstance();
			Year_tmp = nowCal.get(Calendar.YEAR);
			Month_tmp = nowCal.get(Calendar.MONTH) + 1;
			Day_tmp = nowCal.get(Calendar.DATE);

			String c_date = "";
			// Today's date is built without a time, so Cdate is midnight, the same as the parsed
			// arrival. That lets an arrival of today compare equal and be accepted.
			c_date = new StringBuilder().append(c_date).append(Month_tmp).append("/").append(Day_tmp).append("/").append(Year_tmp).toString();
			arr_date = pic_date.toString();

			result = formater.parse(arr_date);
			Date Cdate = formater.parse(c_date);

			if (result.after(Cdate) || result.equals(Cdate)) {
				String del = "/"; // The delimiter.
				StringTokenizer stk = new StringTokenizer(arr_date, del);
				String[] Date_arr = new String[stk.countTokens()];

				int l = 0;
				while (stk.hasMoreTokens()) {
					Date_arr[l] = stk.nextToken();
					l++;
				}

				// Only the day is padded: token "7" goes through Double.valueOf to 7.0 and dFormat
				// turns that into "07". The month stays unpadded, so the label reads "3/07/" plus
				// the year.
				Date_arr[1] = dFormat.format(Double.valueOf(Date_arr[1]));
				arr_date = new StringBuilder().append(Date_arr[0]).append("/").append(Date_arr[1]).append("/").append(Date_arr[2]).toString();

				date_arrvl.setText(arr_date);

				// adding date into the after calendar
				Calendar calndr_temp = Calendar.getInstance();
				// Departure becomes arrival plus one day, so the last day of a month rolls to day
				// 1 of the next. This must follow the setText above, because updateDisplay1 reads
				// the arrival back from date_arrvl rather than from the fields.
				calndr_temp.setTime(result);
				calndr_temp.add(Calendar.DATE, 1);
				mYear1 = calndr_temp.get(Calendar.YEAR);
				mMonth1 = calndr_temp.get(Calendar.MONTH);
				mDay1 = calndr_temp.get(Calendar.DATE);
				updateDisplay1();
			} else {
				AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setTitle("Invallid Date");
				ad.setMessage("please enter a valid date");
				ad.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// thiis is meant to be blank
					}
				});
				ad.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Departure picker callback: it stores the picked date, then lets updateDisplay1 accept or
	 * reject it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDisplay1();
		}
	};

	//Display methon for selected departure date
	private void updateDisplay1() {
		// Builds the departure string the same way updateDisplay builds the arrival, trailing
		// space included, and compares it with the arrival currently on the label.
		dep_date = new StringBuilder().append(mMonth1 + 1).append("/").append(mDay1).append("/").append(mYear1).append(" ").toString();

		try {
			Date Dp_date = formater.parse(dep_date);
			arr_date = (String) date_arrvl.getText();
			result = formater.parse(arr_date);
			// Strictly after, so a same-day departure is rejected; the arrival-plus-one value set
			// by updateDisplay always passes.
			if (Dp_date.after(result)) {
				String del = "/"; // The delimiter.
				StringTokenizer stk = new StringTokenizer(dep_date, del);
				String[] Date_arr = new String[stk.countTokens()];

				int l = 0;
				while (stk.hasMoreTokens()) {
					Date_arr[l] = stk.nextToken();
					l++;
				}

				Date_arr[1] = dFormat.format(Double.valueOf(Date_arr[1]));
				dep_date = new StringBuilder().append(Date_arr[0]).append("/").append(Date_arr[1]).append("/").append(Date_arr[2]).toString();

				date_deptr.setText(dep_date);
			} else {
				AlertDialog ad1 = new AlertDialog.Builder(this).create();
				ad1.setTitle("Invallid Date");
				ad1.setMessage("please enter a valid date");
				ad1.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// thiis is meant to be blank
					}
				});
				ad1.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * showDialog calls this only the first time for each id and then reuses the dialog it
	 * returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

		case DATE_DIALOG_ID1:
			departure_datepic_dialog = new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
			return departure_datepic_dialog;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Before each reuse, only the departure picker is moved to the current
		// mYear1/mMonth1/mDay1, so it follows the departure that updateDisplay may have shifted.
		// The arrival picker keeps its own state.
		switch (id) {
		case DATE_DIALOG_ID1:
			((DatePickerDialog) dialog).updateDate(mYear1, mMonth1, mDay1);
			break;
		}
	}

	//GUI interaction
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.plus1) {

			// Upper bound 5 for rooms; adults and children below use the same cap, and the minus
			// branches hold rooms and adults at 1 and children at 0.
			if (room != 5) {
				room++;
				Room_count.setText("" + room);
			}
		} else if (v.getId() == R.id.plus2) {
			if (adult != 5) {
				adult++;
				Adult_count.setText("" + adult);
			}
		} else if (v.getId() == R.id.plus3) {
			if (child != 5) {
				child++;
				Child_count.setText("" + child);

				// The age header appears with the first child; the chain below shows exactly child
				// age fields.
				age_txt1.setVisibility(View.VISIBLE);

				if (child == 1) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 2) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 3) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 4) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.VISIBLE);
					age5.setVisibility(View.GONE);
				} else if (child == 5) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.VISIBLE);
					age5.setVisibility(View.VISIBLE);
				}
			}
		} else if (v.getId() == R.id.minus1) {

			if (room != 1) {
				room--;
				Room_count.setText("" + room);
			}
		} else if (v.getId() == R.id.minus2) {
			if (adult != 1) {
				adult--;
				Adult_count.setText("" + adult);
			}
		} else if (v.getId() == R.id.minus3) {

			// Only this branch hides the age header, once the count reaches 0.
			if (child != 0) {
				child--;
				Child_count.setText("" + child);
				if (child == 1) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);

				} else if (child == 2) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 3) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				} else if (child == 4) {
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.VISIBLE);
					age5.setVisibility(View.GONE);
				} else if (child == 0) {
					age1.setVisibility(View.GONE);
					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
					age_txt1.setVisibility(View.GONE);
				}
			}
		} else if (v.getId() == R.id.linear_arrival) {
			showDialog(DATE_DIALOG_ID);
		} else if (v.getId() == R.id.linear_deptr) {
			showDialog(DATE_DIALOG_ID1);
		} else if (v.getId() == R.id.age1) {
			// age must point at the tapped field before the dialog appears, because the shared
			// builder listener writes the chosen age into it. builder.create() makes a new dialog
			// on every tap.
			age = age1;
			dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.age2) {
			age = age2;
			dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.age3) {
			age = age3;
			dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.age4) {
			age = age4;
			dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.age5) {
			age = age5;
			dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.spinner_txtview_linear) {
			alert_sp.show();
		}
		else if (v.getId() == R.id.btn_package) {

			// validation() must run first: it shows its own alert on failure, and on success it
			// fills adult_count, child_count, s_age1 to s_age5 and s_room, which are used below.
			int success=validation();
			if(success==1)
			{
				a_date = date_arrvl.getText().toString();
				d_date = date_deptr.getText().toString();
				s_locatn = spinner_locatn.getText().toString();
				((MyApplication) this.getApplication()).ticketONLY_flag=0;
				((MyApplication) this.getApplication()).ticketONLY_haveCart_flag=0;
				nextIntent = new Intent(NftHome.this,
						CentralPackageList.class);

				// Variable count value
				int tot_count = Integer.parseInt(adult_count) + Integer.parseInt(child_count);

				nextIntent.putExtra("Arr_date", a_date);
				nextIntent.putExtra("Dep_date", d_date);
				nextIntent.putExtra("count", "" + tot_count);
				nextIntent.putExtra("adult_count", adult_count);
				nextIntent.putExtra("child_count", child_count);
				nextIntent.putExtra("s_age1", s_age1);
				nextIntent.putExtra("s_age2", s_age2);
				nextIntent.putExtra("s_age3", s_age3);
				nextIntent.putExtra("s_age4", s_age4);
				nextIntent.putExtra("s_age5", s_age5);
				nextIntent.putExtra("s_room", s_room);
				nextIntent.putExtra("s_locatn", s_locatn);
				startActivity(nextIntent);

			}}

			//Hotels only 2nd  page for booking
			else if (v.getId() == R.id.btn_hotel) {

				int success=validation();
				if(success==1)
				{
					a_date = date_arrvl.getText().toString();
					d_date = date_deptr.getText().toString();
					s_locatn = spinner_locatn.getText().toString();
					((MyApplication) this.getApplication()).ticketONLY_flag=0;
					((MyApplication) this.getApplication()).ticketONLY_haveCart_flag=0;   

					// Unlike the package branch, the hotel and ticket branches send the region
					// code rather than its display name, found by matching the same index in
					// location_value.
					for (int e = 0; e < location_names.length; e++) { 
						if (s_locatn.equalsIgnoreCase(location_names[e])) {
							s_locatn = location_value[e];
						}}
					nextIntent = new Intent(NftHome.this,
							SearchResultHotel.class);   


					int tot_count = Integer.parseInt(adult_count) + Integer.parseInt(child_count);
					nextIntent.putExtra("Arr_date", a_date);
					nextIntent.putExtra("Dep_date", d_date);
					nextIntent.putExtra("count", "" + tot_count);
					nextIntent.putExtra("adult_count", adult_count);
					nextIntent.putExtra("child_count", child_count);


					nextIntent.putExtra("s_age1", s_age1);
					nextIntent.putExtra("s_age2", s_age2);
					nextIntent.putExtra("s_age3", s_age3);
					nextIntent.putExtra("s_age4", s_age4);
					nextIntent.putExtra("s_age5", s_age5);
					nextIntent.putExtra("s_room", s_room);
					nextIntent.putExtra("s_locatn", s_locatn);
					startActivity(nextIntent);

				}   }

				//ticket only page for booking
				else if (v.getId() == R.id.btn_ticketonly) {
					int success=validation();
					if(success==1)
					{
						((MyApplication) this.getApplication()).ticketONLY_haveCart_flag=0;						
						a_date = date_arrvl.getText().toString();
						d_date = date_deptr.getText().toString();
						s_locatn = spinner_locatn.getText().toString();

						for (int e = 0; e < location_names.length; e++) {
							if (s_locatn.equalsIgnoreCase(location_names[e])) {
								s_locatn = location_value[e];
							}
						}
						// This intent is only prepared here. It uses the keys "a_date"/"d_date"
						// and no age or room extras, and DownloadFileNewSearch starts it only
						// after the cart clear succeeds, so nextIntent must be set before execute.
						nextIntent = new Intent(NftHome.this,
								TicketListing.class);

						// Variable count value
						int totalCount = Integer.parseInt(adult_count)
								+ Integer.parseInt(child_count);
						nextIntent.putExtra("a_date", a_date);
						nextIntent.putExtra("d_date", d_date);
						nextIntent.putExtra("adult_count", adult_count);
						nextIntent.putExtra("child_count", child_count);
						
						// clear the cart first; the next page opens once it is done
						new DownloadFileNewSearch().execute(url_clearcart);
					}
				}  	}
		
	/**
	 * Returns 1 when the input may proceed and 0 after showing exactly one alert. Checks run in
	 * order: room not "0", then adult not "0", then a non-empty age for each of the first
	 * child-count fields. E.g. child "2" with age2 empty shows the age alert and returns 0.
	 */
	public int validation()
	{
		int valid=0;

		// All three alerts are built on every call, though at most one is shown.
		final AlertDialog ad_validatn1 = new AlertDialog.Builder(NftHome.this).create();
		ad_validatn1.setTitle("Please Select Person Count");
		ad_validatn1.setMessage("Please select at least one Adult");

		ad_validatn1.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ad_validatn1.cancel();
			}
		});

		final AlertDialog ad_validatn2 = new AlertDialog.Builder(NftHome.this).create();
		ad_validatn2.setTitle("Please Select Room Count");
		ad_validatn2.setMessage("Please select at least one Room");

		ad_validatn2.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ad_validatn2.cancel();
			}
		});
		final AlertDialog ad_validatn3 = new AlertDialog.Builder(NftHome.this).create();
		ad_validatn3.setTitle("Please Enter Child age ");
		ad_validatn3.setMessage("Please select a valid Age");

		ad_validatn3.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ad_validatn3.cancel();

			}
		});
		adult_count = Adult_count.getText().toString();
		child_count = Child_count.getText().toString();
		s_age1 = age1.getText().toString();
		s_age2 = age2.getText().toString();
		s_age3 = age3.getText().toString();
		s_age4 = age4.getText().toString();
		s_age5 = age5.getText().toString();

		s_room = Room_count.getText().toString();

		// Counts are compared as label text, so they must read "0" exactly for these checks to
		// trigger.
		if (s_room.equalsIgnoreCase("0")) {
			ad_validatn2.show();
		} else if (adult_count.equalsIgnoreCase("0")) {
			ad_validatn1.show();
		} else if (!child_count.equalsIgnoreCase("0")) {

			int Int_child = Integer.parseInt(child_count);
			if (Int_child == 1) {
				if (s_age1.equalsIgnoreCase("")) {
					ad_validatn3.show();
				} else valid=1;
			} else if (Int_child == 2) {
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("")) {
					ad_validatn3.show();
				} else valid=1;
			} else if (Int_child == 3) {
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("")
						|| s_age3.equalsIgnoreCase("")) {
					ad_validatn3.show();
				}else valid=1;
			} else if (Int_child == 4) {
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("")
						|| s_age3.equalsIgnoreCase("")
						|| s_age4.equalsIgnoreCase("")) {
					ad_validatn3.show();
				} else valid=1;
			} else if (Int_child == 5) {
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("")
						|| s_age3.equalsIgnoreCase("")
						|| s_age4.equalsIgnoreCase("")
						|| s_age5.equalsIgnoreCase("")) {
					ad_validatn3.show();
				}else valid=1;
			}
		} else
			valid=1;

		return valid;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {

		// Calls clear on FileCache and clearCache on ImageLoader before the normal back handling
		// finishes the activity.
		FileCache clear_img = new FileCache(getApplicationContext());
		clear_img.clear();
		ImageLoader imgload = new ImageLoader(NftHome.this);
		imgload.clearCache();

		super.onBackPressed();
	}
	
	//Clear cart request using background thread
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on every run so that an earlier failure does not block this attempt.
			EXCEPTION_Handled = 0;
			pDialog1.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);

				// Sends the request built in onCreate as a UTF-8 XML body.
				StringEntity se = new StringEntity(RequestString1,"UTF-8");    
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
				httpPost.setEntity(se);    
				HttpClient client = new DefaultHttpClient();
				// The response body is not read. An HTTP error status counts as "any other failure".
				HttpResponse httpresponse = client.execute(httpPost);
				client.getConnectionManager().shutdown();
				if (httpresponse.getStatusLine().getStatusCode() != 200)
					EXCEPTION_Handled = 2;
				
			}

			catch (ConnectTimeoutException e) {
				EXCEPTION_Handled = 1;
				e.printStackTrace();
				
			}
			catch (Exception e) {
				EXCEPTION_Handled = 2;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

			// Runs on the UI thread. Each outcome cancels the progress dialog first, so the
			// blocked screen is released on every path.
			if (EXCEPTION_Handled == 1) {
				pDialog1.cancel();
				NftHome.this.runOnUiThread(new Runnable() {
					public void run() {
						// Network Error
						Toast.makeText(NftHome.this,
								"Sorry! Network issue.Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			}
			else if (EXCEPTION_Handled == 2) {
				pDialog1.cancel();
				NftHome.this.runOnUiThread(new Runnable() {
					public void run() {
						// Other error
						Toast.makeText(NftHome.this,
								"Sorry! Try again.", Toast.LENGTH_SHORT)
								.show();
					}
				});
				cancel(true);
			}
			else {
				// On success the application state switches to ticket-only with a new empty mylist
				// before the prepared intent is started.
				pDialog1.cancel();
				((MyApplication) NftHome.this.getApplication()).ticketONLY_flag=1;
				((MyApplication) NftHome.this.getApplication()).mylist=new ArrayList<>();
				startActivity(nextIntent);
			}
		}
	}
}
