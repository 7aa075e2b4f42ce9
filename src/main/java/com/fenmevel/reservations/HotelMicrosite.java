/*
 * Shows one hotel's details screen. onCreate copies the search parameters from the launching
 * intent into static fields, fills an XML request template from assets with the property code,
 * device ID and local IP, and starts a background task that posts it. XMLHandlerMicrositeHotel,
 * which is handed this activity, SAX-parses the reply. onPostExecute then either finishes with a
 * toast, shows the server's error message, or calls disply. disply fills the header, rating
 * diamonds, name, address and description, then adds five tabs whose activities run inside this
 * TabActivity.
 */
package com.fenmevel.reservations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HotelMicrosite extends TabActivity {
 	 /**
 	  * Holds image links under keys img0, img1 and so on, with the image count under "i". disply
 	  * shows img0 and the image click handler passes on the rest.
 	  */
 	 public static  HashMap<String, String> hotelImg_map = new  HashMap<String, String>();
 	 /**
 	  * These are static, so they outlive this instance. onCreate overwrites all of them except
 	  * PkgCode, which it sets only when the "path" extra is 1.
 	  */
 	 public static  String propcode, Propcode, tot_count, adult_count, child_count,
			s_age1, s_age2, s_age3, s_age4, s_age5, s_room, s_loctn, d_date,
			a_date, PkgCode;
 	 /**
 	  * disply reads these, but this class never assigns them, so they must hold values once
 	  * parsing ends. A null propDescription or RatingValue throws inside disply.
 	  */
 	 public static String propName, propDescription, propAddress, TollFree,
		Phone, RatingValue, Ratingtitle;
	public static Typeface tf;
	TextView HotelName, HotelAddr, HotelDes, Hotel_view;
	ImageView dia1, dia2, dia3, dia4, dia5, dia6;
	LinearLayout full;
	ImageView hotelIMG;
	ImageLoader imageLoader;
	String path = "fonts/IMPACT.TTF";
	public static   ArrayList<HashMap<String, String>> list_room = new ArrayList<HashMap<String, String>>();
	public static   ArrayList<HashMap<String, String>> list_amenities = new ArrayList<HashMap<String, String>>();
	public static   ArrayList<HashMap<String, String>> list_direction = new ArrayList<HashMap<String, String>>();
	public static   ArrayList<HashMap<String, String>> list_dining = new ArrayList<HashMap<String, String>>();
	public static   ArrayList<HashMap<String, String>> list_specials = new ArrayList<HashMap<String, String>>();
	public static int from_path = 0;
	/**
	 * onPostExecute reads this after parsing; when it is 1, the activity shows Error_code in a
	 * dialog instead of the details. onCreate resets it because, being static, it would otherwise
	 * keep the last screen's value.
	 */
	public static  int Response_Error_flag = 0;
	public static  String Error_code;
	// Header
	TextView Header_date, Header_childCount, Header_adultCount;
	ImageView Header_imgChild, Header_imgAdult;
	String header_dates;
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	String url, ip;
	TabHost tabHost;
	TabHost.TabSpec ts1, ts2, ts3, ts4, ts5;

	private ProgressDialog pDialog;
	/**
	 * Outcome of the download: onPreExecute sets 0, a connection timeout sets 1 and any other
	 * exception sets 2. onPostExecute checks it before the response error flag.
	 */
	int EXCEPTION_Handled = 1;
	public int BackPressed = 0;

	// To set local IP address and dns
	SharedPreferences pref_url;
	String deviceId, dns, RequestString;
	CommonFunctions commonObj;

	InputStream inStream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microsite_hotel);

		full = (LinearLayout) findViewById(R.id.microsite_hotel_full);
		full.setVisibility(View.INVISIBLE);
		Response_Error_flag = 0;
		Error_code = "";
		imageLoader = new ImageLoader(this);
		commonObj = new CommonFunctions();

		// Retrieve intent
		Intent in = getIntent();
		propcode = in.getStringExtra("PropCode");
		from_path = Integer.parseInt(in.getStringExtra("path"));
		tot_count = in.getStringExtra("tot_count");
		adult_count = in.getStringExtra("adult_count");
		header_dates = in.getStringExtra("dates");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");
		s_room = in.getStringExtra("s_room");
		s_loctn = in.getStringExtra("s_locatn");
		d_date = in.getStringExtra("d_date");
		a_date = in.getStringExtra("a_date");
		if (from_path == 1) {
			PkgCode = in.getStringExtra("PkgCode");
		}

		// Diamond images
		dia1 = (ImageView) findViewById(R.id.Room_dia1);
		dia2 = (ImageView) findViewById(R.id.Room_dia2);
		dia3 = (ImageView) findViewById(R.id.Room_dia3);
		dia4 = (ImageView) findViewById(R.id.Room_dia4);
		dia5 = (ImageView) findViewById(R.id.Room_dia5);
		dia6 = (ImageView) findViewById(R.id.Room_dia6);

		HotelName = (TextView) findViewById(R.id.micro_hotelName);
		HotelAddr = (TextView) findViewById(R.id.micro_HotelAddrs);
		Hotel_view = (TextView) findViewById(R.id.micro_hoteldetails);
		HotelDes = (TextView) findViewById(R.id.micro_hotelDes);
		hotelIMG = (ImageView) findViewById(R.id.micro_HotelImg);

		// Header
		Header_imgChild = (ImageView) findViewById(R.id.ImageView2);
		Header_imgAdult = (ImageView) findViewById(R.id.header_person);
		Header_date = (TextView) findViewById(R.id.header_date);
		Header_childCount = (TextView) findViewById(R.id.childCount);
		Header_adultCount = (TextView) findViewById(R.id.header_totCount);
		// Clear all the arrays
		list_amenities.clear();
		list_dining.clear();
		list_direction.clear();
		list_room.clear();
		list_specials.clear();
		hotelImg_map.clear();
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Hotel_Microsite.aspx";
		// tf is static and createTabView reads it, so it must be loaded before disply builds the
		// tabs.
		tf = Typeface.createFromAsset(getAssets(), path);
		tabHost = getTabHost();

		try {
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();
			// Reads the template line by line, re-adding the line breaks that readLine strips.
			// String.format then fills its placeholders in order with the property code, device ID
			// and IP. If any step throws, the trace is printed and RequestString stays unset.
			StringBuilder sb1 = new StringBuilder();
			AssetManager am1 = getAssets();
			InputStream is1 = am1.open("requester/microsite_rqst.xml");
			BufferedReader reader1 = new BufferedReader(new InputStreamReader(
					is1));
			String line1 = null;
			while ((line1 = reader1.readLine()) != null) {
				sb1.append(line1).append("\n");
			}
			is1.close();
			String xmll1 = sb1.toString();
			RequestString = String.format(xmll1, propcode, deviceId, ip);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The back key can cancel the dialog but a touch outside cannot. Cancelling also dismisses
		// it, which runs the task's onDismiss.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		Error_code = "";
		// Start Downloading XML
		new DownloadFileFromURLS().execute(url);
	}

	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The listener is registered before show, so every later cancel of the dialog passes
			// through onDismiss, including the one on the success path.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {

				HttpPost httpPost1 = new HttpPost(f_url[0]);
				StringEntity entity1 = new StringEntity(RequestString, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				inStream = new BufferedHttpEntity(httpresponse1.getEntity()).getContent();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities from the response
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				XMLHandlerMicrositeHotel XMLHandler = new XMLHandlerMicrositeHotel(
						HotelMicrosite.this);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));
				inStream.close();
			} catch (ConnectTimeoutException e) {
				Log.e("Error1: ", e.getMessage());
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled = 2;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Checks run in a fixed order: code 1, code 2, the server error flag, then success.
			// For example, a timeout shows the network toast and finishes the activity even if the
			// error flag is also set.
			if (EXCEPTION_Handled == 1) {
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(HotelMicrosite.this,
								"Sorry! Network issue.Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else if (EXCEPTION_Handled == 2) {
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(HotelMicrosite.this, "Sorry! Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else if (Response_Error_flag == 1) {
				// pDialog stays up behind this dialog until OK is pressed. Cancelling it then runs
				// onDismiss, which also finishes the activity because BackPressed is still 0.
				final AlertDialog errorCode;
				errorCode = new AlertDialog.Builder(HotelMicrosite.this)
						.create();
				errorCode.setTitle("Sorry");
				errorCode.setMessage(Error_code);
				errorCode.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Error_code = "";
								errorCode.cancel();
								pDialog.cancel();
								finish();
							}
						});
				errorCode.show();

			} else {
				disply();
				// BackPressed must become 1 before pDialog.cancel(). The cancel triggers
				// onDismiss, which would otherwise finish the activity that was just filled.
				BackPressed = 1;
				pDialog.cancel();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (BackPressed != 1) {
				finish();
			}
			cancel(true);
		}
	}

	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//Setup Tab Host
	private void setupTab(final View view, final String tag,final String classname) {
		View tabview = createTabView(tabHost.getContext(), tag);
		
		getTabHost();
		Intent intent = new Intent().setClass(this, MicroRooms.class);
		
		
		
		if(classname.equals("MicroRooms.class") ){
			
			intent = new Intent().setClass(this, MicroRooms.class);
		}
		if(classname.equals("MicroAmenities.class") ){
			
			intent = new Intent().setClass(this, MicroAmenities.class);
		}
		if(classname.equals("MicroDirections.class") ){
			
			intent = new Intent().setClass(this, MicroDirections.class);
		}
		if(classname.equals("MicroDining.class") ){
			
			intent = new Intent().setClass(this, MicroDining.class);
		} 
		
		if(classname.equals("MicroSpecials.class") ){
			
			intent = new Intent().setClass(this, MicroSpecials.class);
		} 
		
		TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview)
		.setContent(intent);
		tabHost.addTab(setContent);

	}

	/**
	 * Inflates tabs_bg and sets the label in the static typeface tf, which stays null until
	 * onCreate loads it.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setTypeface(tf);
		tv.setText(text);
		return view;
	}

	// Show the hotel details and set up the tabs
	public void disply() {
		full.setVisibility(View.VISIBLE);

		if (propDescription.equals("")) {
			propDescription = "Sorry! No description available.";
		}

		Header_date.setText(header_dates);
		Header_adultCount.setText(adult_count);
		// When there are no children, the child count and icon are removed from the layout.
		// Otherwise the icon is shown and the count is set.
		if (Integer.parseInt(child_count) > 0) {
			Header_imgChild.setVisibility(View.VISIBLE);
			Header_childCount.setText(child_count);
		} else {
			Header_childCount.setVisibility(View.GONE);
			Header_imgChild.setVisibility(View.GONE);
		}
		imageLoader.DisplayImage(hotelImg_map.get("img0"), hotelIMG);

		

		Integer.parseInt(RatingValue);
		int diamnd_rt = R.drawable.rating_label;
		int diamnd = R.drawable.diamond;

		// Ratings 1 to 5 are drawn as n diamonds, with the rating label in slot n+1 and the
		// remaining slots hidden. For example, 3 fills dia1 to dia3, puts the label in dia4 and
		// hides dia5 and dia6, while 5 puts the label in dia6. Any other value hides all six.
		final int rating_int = Integer.parseInt(RatingValue);
		// All six are made visible first, so each branch only has to hide the trailing slots.
		dia1.setVisibility(View.VISIBLE);
		dia2.setVisibility(View.VISIBLE);
		dia3.setVisibility(View.VISIBLE);
		dia4.setVisibility(View.VISIBLE);
		dia5.setVisibility(View.VISIBLE);
		dia6.setVisibility(View.VISIBLE);
		if (rating_int == 1) {
			dia1.setImageResource(diamnd);
			dia2.setImageResource(diamnd_rt);

			dia3.setVisibility(View.INVISIBLE);
			dia4.setVisibility(View.INVISIBLE);
			dia5.setVisibility(View.INVISIBLE);
			dia6.setVisibility(View.INVISIBLE);
		} else if (rating_int == 2) {
			dia1.setImageResource(diamnd);
			dia2.setImageResource(diamnd);
			dia3.setImageResource(diamnd_rt);

			dia4.setVisibility(View.INVISIBLE);
			dia5.setVisibility(View.INVISIBLE);
			dia6.setVisibility(View.INVISIBLE);
		} else if (rating_int == 3) {
			dia1.setImageResource(diamnd);
			dia2.setImageResource(diamnd);
			dia3.setImageResource(diamnd);
			dia4.setImageResource(diamnd_rt);

			dia5.setVisibility(View.INVISIBLE);
			dia6.setVisibility(View.INVISIBLE);
		} else if (rating_int == 4) {
			dia1.setImageResource(diamnd);
			dia2.setImageResource(diamnd);
			dia3.setImageResource(diamnd);
			dia4.setImageResource(diamnd);
			dia5.setImageResource(diamnd_rt);

			dia6.setVisibility(View.INVISIBLE);
		} else if (rating_int == 5) {
			dia1.setImageResource(diamnd);
			dia2.setImageResource(diamnd);
			dia3.setImageResource(diamnd);
			dia4.setImageResource(diamnd);
			dia5.setImageResource(diamnd);
			dia6.setImageResource(diamnd_rt);

		} else {
			dia1.setVisibility(View.INVISIBLE);
			dia2.setVisibility(View.INVISIBLE);
			dia3.setVisibility(View.INVISIBLE);
			dia4.setVisibility(View.INVISIBLE);
			dia5.setVisibility(View.INVISIBLE);
			dia6.setVisibility(View.INVISIBLE);
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), path);

		HotelName.setTypeface(tf);
		HotelName.setText(propName);
		HotelAddr.setText(propAddress + "\nPhone :" + Phone
				+ "\nTollfree :" + TollFree);
		HotelDes.setText(Html.fromHtml(propDescription));
		hotelIMG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Key "i" holds the image count. For a count of 3, the gallery gets imglink0 to
				// imglink2 plus the count as a string. A count of 0 shows a toast instead.
				int count = Integer.parseInt(hotelImg_map.get("i"));
				if (count > 0) {
					Intent i1 = new Intent(HotelMicrosite.this,
							GalleryHotel.class);
					for (int t = 0; t < count; t++) {
						i1.putExtra("imglink" + t, hotelImg_map.get("img" + t));

					}
					i1.putExtra("count", hotelImg_map.get("i"));
					startActivity(i1);
				} else {
					Toast.makeText(HotelMicrosite.this,
							"Sorry! no more images are available to show",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Hotel_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the description between VISIBLE and GONE, so the layout closes the gap
				// while it is hidden, and updates the link text to match.
				if (HotelDes.getVisibility() == View.VISIBLE) {
					HotelDes.setVisibility(View.GONE);
					Hotel_view.setText("Show deatils >>");
				} else {
					HotelDes.setVisibility(View.VISIBLE);
					Hotel_view.setText("Hide deatils <<");
				}
			}

		});
		
		// Tabs are added in this order, so Rooms, the first one, is current when the tab host
		// appears.
		setupTab(new TextView(this), "Rooms","MicroRooms.class");
		setupTab(new TextView(this), "Amenities","MicroAmenities.class");
		setupTab(new TextView(this), "Directions","MicroDirections.class");
		setupTab(new TextView(this), "Dining","MicroDining.class");  
		setupTab(new TextView(this), "Specials","MicroSpecials.class");

	}

	// Back button
	@Override
	public void onBackPressed() {
		
		finish();
		
		super.onBackPressed();
	}

}
