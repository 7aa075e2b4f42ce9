/*
 * Runs a hotel search for the criteria in the launching intent and lists the results. onCreate
 * fills an XML request template from assets with those criteria and posts it to the Hotel_Listing
 * endpoint on a DownloadFileFromURLS task, which parses the reply with MyXMLHandler; onPostExecute
 * then shows either the server's error or, through ProcessAll, the list. The Sort By dialog
 * repeats the request with a sort template and key, and the header actions reopen the search form
 * or show all results on a map. Search criteria, the result list and the error strings are static,
 * so every instance of this screen shares them.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SearchResultHotel extends Activity implements AdapterView.OnItemClickListener {
	LazyAdapter adapter;
	String RequestString;
	// List view
	ListView listView;
	CommonFunctions commonObj;
	TextView mapall, sortBy;
	TextView modify;
	Date date1;
	SharedPreferences pref_url;
	String url, dns, deviceId;
	InputStream inStream, inStream2;
	/**
	 * Rows currently shown; onItemClick indexes it by position, so it must be the list the adapter
	 * was built from.
	 */
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public static String d_date, a_date;
	HashMap<String, String> temp2;
	/**
	 * Cleared before each request; a non-empty value afterwards makes onPostExecute show an alert
	 * instead of the list.
	 */
	public static String error_code_search = "";
	public static String error_header = "";
	// Progress Dialog
	private ProgressDialog pDialog, pDialog1;
	AlertDialog.Builder builder;
	int gflag = 0;
	/**
	 * Criteria from the launching intent, reused as template arguments and as extras for every
	 * screen opened from here; SearchId is read by the sort request.
	 */
	static String s_age1, s_age2, s_age3, s_age4, s_age5, s_room, tot_count, arvl, dpt, adult_count, SearchId, child_count, s_locatn;
	LinearLayout actnrltv;

	int EXCEPTION_Handled = 0;
	/**
	 * Becomes 1 on the first sort and is never reset: the first search is read from inStream, each
	 * sort reply is stored in and parsed from inStream2.
	 */
	int streamStatus = 0;
	/**
	 * While 0, a dismissed progress dialog closes the screen; 1 marks the dismissal as expected.
	 */
	public int BackPressed = 0;
	DecimalFormat dFormat = new DecimalFormat("00");
	/**
	 * 1 selects the cancelable first-search dialog pDialog, 0 the non-cancelable pDialog1 used
	 * once the sort dialog has been opened.
	 */
	public int progress_bar_type;

	final String[] items = new String[] { "HotelNames", "CAARating", "Low-High", "High-Low", };
	int state = 0;
	String type;
	public Intent in;
	static int length;

	/**
	 * Incoming dates must be in MM/dd/yyyy form; onCreate replaces formater1 and formater2 with
	 * English-locale copies so month abbreviations ignore the device language.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");

	String path = "fonts/IMPACT.TTF";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.hotel_list);
		commonObj = new CommonFunctions();
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Hotel_Listing.aspx";
		actnrltv = (LinearLayout) findViewById(R.id.relatv_actn);
		actnrltv.setVisibility(View.INVISIBLE);
		Intent in = getIntent();
		tot_count = in.getStringExtra("count");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");
		s_room = in.getStringExtra("s_room");
		s_locatn = in.getStringExtra("s_locatn");
		dpt = in.getStringExtra("Dep_date");
		arvl = in.getStringExtra("Arr_date");
		try {

			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			InputStream is = getAssets().open("requester/search_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();

			String ip = commonObj.getLocalIpAddress();
			// The template's format specifiers take these thirteen arguments in this order; if
			// reading or formatting fails, RequestString stays null and the error is only logged.
			RequestString = String.format(xmll, arvl, dpt, adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, s_room, s_locatn, deviceId, ip);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Converts both dates to English month-abbreviation form so the split below yields month
		// and day: an input in MM/dd/yyyy becomes Mon/dd/yyyy, and a_date holds the abbreviation
		// and day joined by a space.
		String Arr_date = "";
		String Depp_date = "";
		try {
			Locale mylocale = new Locale("en");
			formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			Date date1 = formater.parse(arvl);
			Date datee2 = formater.parse(dpt);
			Arr_date = formater1.format(date1);
			Depp_date = formater2.format(datee2);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringTokenizer stok = new StringTokenizer(Depp_date, "/");
		String[] d_arr = new String[stok.countTokens()];
		int dIndex = 0;
		while (stok.hasMoreTokens()) {
			d_arr[dIndex] = stok.nextToken();
			dIndex++;
		}
		StringTokenizer stok1 = new StringTokenizer(Arr_date, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		int aIndex = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[aIndex] = stok1.nextToken();
			aIndex++;
		}
		// Reads the first two tokens, so arvl and dpt must both have parsed above.
		d_date = d_arr[0] + " " + d_arr[1];
		a_date = a_arr1[0] + " " + a_arr1[1];

		// pDialog, for the first search, can be cancelled with back but not by an outside touch;
		// pDialog1, for sort requests, cannot be cancelled.
		pDialog = new ProgressDialog(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Searching for best price. Please wait...");
		pDialog.setIndeterminate(false);

		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		progress_bar_type = 1;

		SearchResultHotel.error_header = "";
		SearchResultHotel.error_code_search = "";
		// Arguments are the endpoint and the request kind: 0 for the first search, 1 for a sort.
		new DownloadFileFromURLS().execute(url, "0");
		modify = (TextView) findViewById(R.id.actn_modify_list);
		mapall = (TextView) findViewById(R.id.allmap);
		sortBy = (TextView) findViewById(R.id.sortby);
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		modify.setTypeface(tf);
		mapall.setTypeface(tf);
		sortBy.setTypeface(tf);

		listView = (ListView) findViewById(R.id.list_hotelList);
		listView.setOnItemClickListener(this);

		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), NftHome.class);
				i.putExtra("i", "1");
				i.putExtra("adult_count", adult_count);
				i.putExtra("child_count", child_count);
				i.putExtra("s_age1", s_age1);
				i.putExtra("s_age2", s_age2);
				i.putExtra("s_age3", s_age3);
				i.putExtra("s_age4", s_age4);
				i.putExtra("s_age5", s_age5);
				i.putExtra("s_room", s_room);
				i.putExtra("dpt", dpt);
				i.putExtra("arvl", arvl);
				i.putExtra("s_locatn", s_locatn);
				// Clear-top returns to an existing NftHome instead of stacking another, and finish
				// removes this list from the back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} 
		});

		ArrayAdapter<String> adapterDlg = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Sort By");
		builder.setAdapter(adapterDlg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					InputStream is = getAssets().open("requester/search_sort.xml");
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					String xmll = sb.toString();

					String ip = commonObj.getLocalIpAddress();
					// The sort template takes SearchId first and the chosen sort key before device
					// id and IP, fifteen arguments in all.
					RequestString = String.format(xmll, SearchId, arvl, dpt, adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, s_room, s_locatn, items[item], deviceId, ip);
					is.close();

					SearchResultHotel.error_header = "";
					SearchResultHotel.error_code_search = "";

					// progress_bar_type was set to 0 when the sort dialog opened, so this request
					// shows the non-cancelable pDialog1.
					new DownloadFileFromURLS().execute(url, "1");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		sortBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackPressed = 0;
				AlertDialog dialog = builder.create();
				dialog.show();
				progress_bar_type = 0;
			}
		});

		mapall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imap = new Intent(getApplicationContext(), GoogleMapAll.class);
				imap.putExtra("tot_count", tot_count);
				imap.putExtra("a_date", arvl);
				imap.putExtra("d_date", dpt);
				imap.putExtra("adult_count", adult_count);
				imap.putExtra("child_count", child_count);
				imap.putExtra("s_age1", s_age1);
				imap.putExtra("s_age2", s_age2);
				imap.putExtra("s_age3", s_age3);
				imap.putExtra("s_age4", s_age4);
				imap.putExtra("s_age5", s_age5);
				imap.putExtra("s_room", s_room);
				// Dates go out under a_date and d_date in their original MM/dd/yyyy form, not the
				// shortened static fields.
				imap.putExtra("map_from", "1");
				imap.putExtra("s_locatn", s_locatn);
				startActivity(imap);

			}
		});

	}

	/**
	 * Binds the current list to a new LazyAdapter along with the criteria and the hotel count as
	 * text, then reveals the action bar hidden in onCreate; any exception is only logged.
	 */
	public void ProcessAll() {
		date1 = new Date(System.currentTimeMillis());
		try {
			date1 = new Date(System.currentTimeMillis());
			temp2 = new HashMap<String, String>();
			temp2.put("tot_count", tot_count);
			temp2.put("a_date", arvl);
			temp2.put("d_date", dpt);
			temp2.put("adult_count", adult_count);
			temp2.put("child_count", child_count);
			temp2.put("s_age1", s_age1);
			temp2.put("s_age2", s_age2);
			temp2.put("s_age3", s_age3);
			temp2.put("s_age4", s_age4);
			temp2.put("s_age5", s_age5);
			temp2.put("s_room", s_room);
			temp2.put("s_locatn", s_locatn);
			temp2.put("no_hotels", length + "");

			adapter = new LazyAdapter(this, list, temp2);

			adapter.notifyDataSetChanged();

			listView.setAdapter(adapter);
			actnrltv.setVisibility(View.VISIBLE);

			date1 = new Date(System.currentTimeMillis());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Each row map must carry Propcode and NoRoomAvailable_state; a row whose state is 1
		// ignores the tap.
		HashMap fullObject = list.get(position);
		String code = fullObject.get("Propcode").toString();
		if (!fullObject.get("NoRoomAvailable_state").toString().equals("1")) {
			// Click event for single list row
			in = new Intent(getApplicationContext(), RoomList.class);
			in.putExtra("tot_count", tot_count);
			in.putExtra("a_date", arvl);
			in.putExtra("d_date", dpt);
			in.putExtra("code", code);
			in.putExtra("adult_count", adult_count);
			in.putExtra("child_count", child_count);
			in.putExtra("s_age1", s_age1);
			in.putExtra("s_age2", s_age2);
			in.putExtra("s_age3", s_age3);
			in.putExtra("s_age4", s_age4);
			in.putExtra("s_age5", s_age5);
			in.putExtra("s_room", s_room);
			in.putExtra("s_locatn", s_locatn);
			startActivity(in);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * One search or sort request: onPreExecute shows a dialog and listens for its dismissal,
	 * doInBackground posts RequestString and parses the reply, onPostExecute closes the dialog and
	 * shows the list or the error.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// gflag 1 marks a failed request so onPostExecute does nothing; BackPressed 0 lets a
			// dismissal during loading close the screen.
			gflag = 0;
			BackPressed = 0;
			if (progress_bar_type == 1) {
				pDialog.setOnDismissListener(this);
				pDialog.show();

			} else {
				pDialog1.setOnDismissListener(this);
				pDialog1.show();
			}
		}

		@Override
		protected String doInBackground(String... f_url) {
			date1 = new Date(System.currentTimeMillis());
			conditn = f_url[1];
			// The rows shown keep their list: the reply is read into a new one, which ProcessAll
			// shows; a failed request keeps the shown one.
			ArrayList<HashMap<String, String>> shown = list;

			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);

				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpresponse = httpclient.execute(httpPost);
				date1 = new Date(System.currentTimeMillis());
				// The body is buffered in memory before the connection manager shuts down, so it
				// stays readable afterwards.
				if (conditn.equals("0"))
					inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				else
					inStream2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				httpclient.getConnectionManager().shutdown();

				if (conditn.equals("1")) {
					streamStatus = 1;
				}

				list = new ArrayList<HashMap<String, String>>();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				MyXMLHandler myXMLHandler = new MyXMLHandler(SearchResultHotel.this);
				xr.setContentHandler(myXMLHandler);
				if (streamStatus == 1) {
					xr.parse(new InputSource(inStream2));
					inStream2.close();
				} else {
					xr.parse(new InputSource(inStream));
					inStream.close();
				}

			} catch (Exception e) {
				// Any network or parse failure restores the shown list and sets gflag. For the
				// first search the dialog is cancelled with BackPressed still 0, so the screen
				// closes; for a sort BackPressed becomes 1 first, so the list stays and only a
				// toast appears, posted to the UI thread.
				e.printStackTrace();
				list = shown;
				gflag = 1;
				if (progress_bar_type == 1) {
					pDialog.cancel();
					SearchResultHotel.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SearchResultHotel.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
						}
					});
					finish();
				} else {
					BackPressed = 1;
					pDialog1.cancel();
					SearchResultHotel.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SearchResultHotel.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			if (gflag == 0) {
				date1 = new Date(System.currentTimeMillis());
				// Set before the cancel below so the dismiss callback keeps the screen open.
				BackPressed = 1;
				if (progress_bar_type == 1)
					pDialog.cancel();
				else
					pDialog1.cancel();

				if (SearchResultHotel.error_code_search.equals("")) {
					ProcessAll();
				} else {
					final AlertDialog errorCode = new AlertDialog.Builder(SearchResultHotel.this).create();
					errorCode.setTitle(SearchResultHotel.error_header);
					errorCode.setMessage(SearchResultHotel.error_code_search);
					// OK clears both static strings so a later instance starts without a stale
					// error, then closes this screen.
					errorCode.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SearchResultHotel.error_header = "";
							SearchResultHotel.error_code_search = "";
							errorCode.cancel();
							finish();
						}
					});
					errorCode.show();
				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Also runs when a dialog is cancelled; cancelling the task after onPostExecute has no
			// effect.
			if (BackPressed != 1)
				finish();
			cancel(true);
		}
	}
}
