/*
 * Shows the rooms of one hotel package for a search passed in by the launching intent. onCreate
 * reads the search values, works out the number of nights and short display dates, fills an XML
 * request template from the assets, and starts DownloadFileFromURLS. The task posts that XML in
 * the background and hands the buffered reply back through the shared inStream field, setting
 * EXCEPTION_Handled on failure. On the main thread, parseResponse turns the reply into row maps in
 * list and binds them to LazyAdapterHotelPkgRoom. BackPressed and the progress dialog's dismiss
 * listener decide whether closing the dialog also closes the screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Intent extras are read once in onCreate and kept as strings; the same values feed the request,
 * the modify intent and the adapter's extras map.
 */
public class HotelPackageRoomListing extends Activity {

	/**
	 * Search values exactly as the intent passed them; only the two dates are parsed, and
	 * Str_Adate and Str_Ddate end as month-and-day display text such as "Mar 10" in the default
	 * locale.
	 */
	String a_date, d_date, Prop_code, adlt_count, child_count, age1, age2,
			age3, age4, age5, room_count, Str_Adate, Str_Ddate, pkgcode;
	ListView lv;
	LazyAdapterHotelPkgRoom adapter;
	TextView modify;
	/**
	 * pkg_nyts comes from the package's Nights attribute; number_of_nyts from the stay dates. They
	 * are compared to pick the departure date shown in the header.
	 */
	int pkg_nyts, number_of_nyts;
	String s_location;
	Date date1;
	String temp1, temp2;

	private ProgressDialog pDialog;
	SharedPreferences pref_url;
	String dns, url;
	/**
	 * Static, so it holds the value from the most recently created instance: the numeric
	 * microsite_path extra, or 0 without it.
	 */
	public static int microsite_from_path;
	String RequestString;
	CommonFunctions commonObj;
	/**
	 * Set to 1 by doInBackground when the request fails and reset to 0 in onPreExecute;
	 * onPostExecute branches on it.
	 */
	int EXCEPTION_Handled = 0;
	String tot_count;
	/**
	 * Becomes 1 once the reply is parsed, so the later dialog dismissal does not close the screen.
	 */
	public int BackPressed = 0;
	/**
	 * Written by doInBackground and read by parseResponse; it is closed only on the successful
	 * parse path.
	 */
	InputStream inStream;
	/**
	 * Rows for the adapter; each map's "id" picks the row kind: "1" header, "2" package, "3" room,
	 * "4" sold-out notice.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	LinearLayout full;

	/**
	 * Parses the intent's dates; formater1 and formater2 share one pattern and produce the arrival
	 * and departure display text.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");

	String path = "fonts/IMPACT.TTF";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotelpakg_roomlist_layout);

		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		commonObj = new CommonFunctions();
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Hotel_Package_Rooms_Listing.aspx";

		full = (LinearLayout) findViewById(R.id.hotelPkgRoom_full);
		full.setVisibility(View.INVISIBLE);

		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		Prop_code = in.getStringExtra("propcode");
		tot_count = in.getStringExtra("tot_count");
		adlt_count = in.getStringExtra("adult");
		child_count = in.getStringExtra("child");
		// The extra must be a numeric string, since Integer.parseInt throws on anything else and
		// onCreate does not catch it.
		if (in.hasExtra("microsite_path"))
			microsite_from_path = Integer.parseInt(in
					.getStringExtra("microsite_path"));
		else
			microsite_from_path = 0;

		age1 = in.getStringExtra("age1");
		age2 = in.getStringExtra("age2");
		age3 = in.getStringExtra("age3");
		age4 = in.getStringExtra("age4");
		age5 = in.getStringExtra("age5");
		room_count = in.getStringExtra("room");
		s_location = in.getStringExtra("s_location");
		pkgcode = in.getStringExtra("pkgcode");
		// A parse failure skips the rest of this block, leaving number_of_nyts at 0 and the
		// display dates null.
		try {
			date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);

			long diff = datee2.getTime() - date1.getTime();
			// Whole days, rounded, so a day an hour short or long across a daylight-saving change
			// still counts. For example 03/10 to 03/13 gives 259200000 ms / 86400000 = 3 nights.
			number_of_nyts = (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
			// Keep only month and day ("MMM dd") for display
			StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
			// For example "Mar/13/2024" splits into {"Mar", "13", "2024"}, and only the first two
			// tokens are used.
			String d_arr[] = new String[stok.countTokens()];

			for (int a = 0; stok.hasMoreTokens(); a++)
				d_arr[a] = stok.nextToken();

			StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
			String a_arr1[] = new String[stok1.countTokens()];
			for (int d = 0; stok1.hasMoreTokens(); d++)
				a_arr1[d] = stok1.nextToken();

			Str_Ddate = d_arr[0] + " " + d_arr[1];
			Str_Adate = a_arr1[0] + " " + a_arr1[1];

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The template's format placeholders must take these 14 arguments in this order; the dates
		// go out in the intent's MM/dd/yyyy form. If anything here throws, RequestString stays
		// null.
		try {
			String deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			InputStream is = getAssets().open(
					"requester/hotel_pkg_rooms_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");
			is.close();
			String xmll = sb.toString();

			String ip = commonObj.getLocalIpAddress();
			RequestString = String.format(xmll, a_date, d_date, Prop_code,
					pkgcode, adlt_count, child_count, age1, age2,
					age3, age4, age5, room_count,deviceId,ip);
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		pDialog = new ProgressDialog(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(" Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Only the back key can cancel (not outside touches); a cancel dismisses the dialog, which
		// runs the task's onDismiss.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// lv and modify are assigned below, which still happens in time: onPostExecute runs on the
		// main thread and cannot start before onCreate returns.
		new DownloadFileFromURLS().execute(url);

		lv = (ListView) findViewById(R.id.list_htl_pkg_room);
		modify = (TextView) findViewById(R.id.hotelPkgroom_modify);

		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		modify.setTypeface(tf);

		// Returns to NftHome with the current search under NftHome's key names;
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing NftHome instance, and this
		// screen then finishes.
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						NftHome.class);
				i.putExtra("i","1");
				i.putExtra("adult_count",adlt_count);
				i.putExtra("child_count",child_count);
				i.putExtra("s_age1",age1);
				i.putExtra("s_age2",age2);
				i.putExtra("s_age3",age3);
				i.putExtra("s_age4",age4);
				i.putExtra("s_age5",age5);
				i.putExtra("s_room",room_count);
				i.putExtra("dpt",d_date);
				i.putExtra("arvl",a_date);
				i.putExtra("s_locatn",s_location);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Also listens for the progress dialog's dismissal, so cancelling the dialog stops the task
	 * and may end the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {
		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Registered on each run, since pDialog is shared with the activity.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
			BackPressed = 0;

		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse httpresponse;
				httpresponse = client.execute(httpPost);
				// Emptied before each new reply so rows from an earlier run are not kept.
				list.clear();
				// The whole body is read here; parseResponse later parses it from memory on the UI
				// thread.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {


			// Failure path: the toast is shown, and cancelling the dialog with BackPressed still 0
			// makes onDismiss finish the screen as well.
			if (EXCEPTION_Handled == 1) {
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(HotelPackageRoomListing.this,
								"Sorry! Network issue.Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else {

				parseResponse();
				// Set before pDialog.cancel(), because that cancel fires onDismiss, which would
				// otherwise finish the screen.
				BackPressed = 1;
				pDialog.cancel();
			}


		}

		/**
		 * Runs both for a back-key cancel while loading and for the cancel calls in onPostExecute.
		 */
		public void onDismiss(DialogInterface dialog) {
			// Dismissed before the response was shown: leave the screen
			if (BackPressed != 1) {
				finish();
			}
			cancel(true);
		}
	}

	/**
	 * Runs on the main thread from onPostExecute and reads the reply buffered in inStream. Any
	 * missing element or text node throws, which the catch below handles.
	 */
	public void parseResponse() {
		try {
			HashMap<String, String> headr = new HashMap<String, String>();

			// Header row (id "1") with counts from the intent; the dates are added once the
			// package length is known.
			headr.put("id", "1");
			headr.put("count", tot_count);
			headr.put("adult", adlt_count);
			headr.put("child", child_count);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();

			// A server Error element: its Header attribute becomes the dialog title and its first
			// child's text the message, and OK closes the screen. No rows are added on this path.
			NodeList nodeList = doc.getElementsByTagName("Error");
			if (nodeList.getLength() > 0) {
				Element fstElmnt = (Element) nodeList.item(0);

				String error_header = fstElmnt.getAttribute("Header");
				nodeList = fstElmnt.getChildNodes();
				final String error_code_search = nodeList.item(0)
						.getNodeValue();

				final AlertDialog errorCode = new AlertDialog.Builder(this)
						.create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);

				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
						finish();
					}
				});

				errorCode.show();

			} else {
				// The content layout is made visible only when the reply has no Error.
				full.setVisibility(View.VISIBLE);
				NodeList nodeList1 = doc.getElementsByTagName("Property");
				Element element = (Element) nodeList1.item(0);

				NodeList PackagesList = doc.getElementsByTagName("Packages");
				Element PackagesElement = (Element) PackagesList.item(0);

				HashMap<String, String> pkg = new HashMap<String, String>();

				NodeList PackageList = PackagesElement
						.getElementsByTagName("Package");
				// Only the first Package element is read.
				Element PackageElement = (Element) PackageList.item(0);
				pkg.put("Nights",
						PackageElement.getAttribute("Nights"));
				// A missing or non-numeric Nights attribute throws before any row is added, and
				// the catch below reports it as a network issue.
				pkg_nyts = Integer.parseInt(PackageElement.getAttribute("Nights"));

				// Package length differs from the stay: show the package's departure date
				if (pkg_nyts != number_of_nyts)
				{
					// Departure shown as arrival plus the package's nights; for example arrival
					// 03/10 with Nights="2" gives 03/12, displayed as "Mar 12".
					Calendar cal = Calendar.getInstance();
					cal.setTime(date1);
					cal.add(Calendar.DAY_OF_MONTH, pkg_nyts);
					Date dd = new Date(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH));
					String depDate_pkg = formater2.format(dd);

					StringTokenizer stok = new StringTokenizer(depDate_pkg, "/");
					String d_arr[] = new String[stok.countTokens()];

					for (int a = 0; stok.hasMoreTokens(); a++)
						d_arr[a] = stok.nextToken();

					depDate_pkg = d_arr[0] + " " + d_arr[1];

					headr.put("dates", Str_Adate + " to " + depDate_pkg);
				}
				else {
					headr.put("dates", Str_Adate + " to " + Str_Ddate);
				}
				NodeList NameList = PackageElement.getElementsByTagName("Name");
				NameList = ((Element) NameList.item(0)).getChildNodes();
				pkg.put("Name", commonObj.RemoveCharacters(NameList.item(0).getNodeValue()));

				NodeList ThumbnailList = PackageElement.getElementsByTagName("Thumbnail");
				Element ThumbnailElement = (Element) ThumbnailList.item(0);
				pkg.put("Thumbnail", ThumbnailElement.getAttribute("Src"));

				NodeList DescriptionList = PackageElement
						.getElementsByTagName("Description");
				DescriptionList = ((Element) DescriptionList.item(0))
						.getChildNodes();
				pkg.put("Description",commonObj.RemoveCharacters(DescriptionList.item(0).getNodeValue()));

				// Adding the header first, then the package, keeps the list order header, package,
				// rooms.
				list.add(headr);

				pkg.put("id", "2");
				list.add(pkg);

				NodeList PackageRoomList = PackageElement
						.getElementsByTagName("PackageRoom");
				Element element1 = (Element) PackageRoomList.item(0);
				// Every Room element under the package, at any depth, becomes one room row (id
				// "3").
				NodeList RoomList = PackageElement
						.getElementsByTagName("Room");
				for (int r = 0; r < RoomList.getLength(); r++) {
					HashMap<String, String> room = new HashMap<String, String>();

					Element RoomElement = (Element) RoomList.item(r);
					room.put("Code",
							RoomElement.getAttribute("Code"));
					room.put("Price",
							RoomElement.getAttribute("Price"));

					NodeList nameList = RoomElement
							.getElementsByTagName("Name");
					nameList = ((Element) nameList.item(0)).getChildNodes();
					room.put("name", commonObj.RemoveCharacters(nameList.item(0).getNodeValue()));

					NodeList descriptionList = RoomElement
							.getElementsByTagName("Description");
					descriptionList = ((Element) descriptionList.item(0))
							.getChildNodes();
					// Takes the second child node of Description, unlike Name, which uses the
					// first.
					room.put("description", commonObj.RemoveCharacters(descriptionList.item(1).getNodeValue()));


					NodeList thumbnailList = RoomElement
							.getElementsByTagName("Thumbnail");
					// The thumbnail is optional; without it the room map has no "thumbnail" key.
					if (thumbnailList.getLength() > 0) {
						Element thumbnailElement = (Element) thumbnailList.item(0);
						room.put("thumbnail",
								thumbnailElement.getAttribute("Src"));
					}
					NodeList PhotosList = RoomElement
							.getElementsByTagName("Photos");
					Element element2 = (Element) PhotosList.item(0);
					NodeList PhotoList = RoomElement
							.getElementsByTagName("Photo");
					// The photo count is paired with keys photo0 to photoN-1; for example three
					// Photo elements give photoCount "3" and keys photo0, photo1 and photo2.
					room.put("photoCount",
							PhotoList.getLength() + "");

					for (int p = 0; p < PhotoList.getLength(); p++) {

						Element PhotoElement = (Element) PhotoList.item(p);
						room.put("photo" + p,
								PhotoElement.getAttribute("Src"));
					}

					NodeList AmenitiesList = RoomElement
							.getElementsByTagName("Amenities");
					Element AmenitiesElement = (Element) AmenitiesList
							.item(0);
					NodeList AmenityList = AmenitiesElement
							.getElementsByTagName("Amenity");
					// Each amenity's text is followed by a newline, so two amenities give
					// "A\nB\n". An Amenities element must be present, or the lookup below throws.
					String Room_amenityStr = "";
					for (int a = 0; a < AmenityList.getLength(); a++) {

						NodeList eachAmenityList = ((Element) AmenityList
								.item(a)).getChildNodes();
							temp1 = commonObj.RemoveCharacters(eachAmenityList.item(0).getNodeValue());
							Room_amenityStr = Room_amenityStr + temp1 + "\n";

					}
					room.put("amenities", Room_amenityStr);

					room.put("id", "3");
					list.add(room);
				}
				// Only header and package entries: no rooms were returned
				if (list.size()==2) {
					HashMap<String, String> room1 = new HashMap<String, String>();
					room1.put("id", "4");
					room1.put("name",   "SOLD OUT, Sorry..No Rooms Available for the Date Selected");
					list.add(room1);
				}


			}
			inStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Sorry! Network issue.Try again.",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		// This runs even after a parse failure (the screen then closes), so the adapter is always
		// built, possibly over an empty or partial list.
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("tot_count", tot_count);
		extra.put("a_date", a_date);
		extra.put("d_date", d_date);
		extra.put("Prop_code", Prop_code);
		extra.put("pkgcode", pkgcode);
		extra.put("adlt_count", adlt_count);
		extra.put("child_count", child_count);
		extra.put("age1", age1);
		extra.put("age2", age2);
		extra.put("age3", age3);
		extra.put("age4", age4);
		extra.put("age5", age5);
		extra.put("room_count", room_count);
		extra.put("s_location", s_location);

		adapter = new LazyAdapterHotelPkgRoom(this, list, extra);
		lv.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
