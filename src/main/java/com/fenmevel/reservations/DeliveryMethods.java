/*
 * Lets the user pick a delivery method for a booking cart and then hands off to the booking
 * screen. On creation it fills XML request templates from assets with the device id and local IP,
 * and posts the delivery-method request on a background task. It then lists each entry of the
 * shared static list as a radio button whose id is its list index. Checking a button stores that
 * entry's Id in delivery_id; the proceed image posts it to the delivery-add endpoint, and
 * checkAddition either shows the server's Error element or starts Booking with extras that depend
 * on the from mode. The new-search link clears the cart on the server and returns to NftHome, and
 * a result from any activity this one started closes it.
 */
package com.fenmevel.reservations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DeliveryMethods extends Activity {
	TextView newSearch;
	/**
	 * Request code used when starting Booking from any mode other than "1" and "3";
	 * onActivityResult handles every request code the same way.
	 */
	int BOOK_REQST_CODE = 11;
	/**
	 * Result code this activity reports to its caller from onActivityResult, whatever screen has
	 * just returned.
	 */
	int BOOK_RESULT_CODE = 12;
	int RESULT_BOOK_CART = 21;
	LinearLayout full;
	RadioGroup delivery_rg;

	String RequestString, RequestString1, RequestString2;

	CommonFunctions commonObj;

	ImageView proceed;
	/**
	 * Delivery methods drawn by display(); each map is read for Country, Name, Price, des and Id.
	 * It is static, so it is shared across instances and with other classes; onCreate clears it
	 * before each load, and this class only reads it afterwards.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> ticketsONLYlist;
	/**
	 * Public static so code outside this class can set or read them; the load and add tasks reset
	 * both to "" in onPreExecute, and a non-empty Error_code after the load selects the error
	 * dialog instead of the list.
	 */
	public static String Error_code = "", Error_Header = "", checkin,
			checkout, pkg_Code, propcode;
	SimpleDateFormat dateformater1, formater = new SimpleDateFormat(
			"MM/dd/yyyy");
	int i;
	InputStream inStream, inStream1, inStream2;
	Intent inn;
	private ProgressDialog pDialog, pDialog1;
	int textsize;
	String from, adult_count, child_count, deviceId, ip, url_delivery,
			url_delivery_add, url_shoppingcart, url_clearcart;
	HashMap<String, String> cart;
	NumberFormat currencyFormatter;
	String path = "fonts/IMPACT.TTF", tot_count;
	SharedPreferences pref_url;
	String dns;
	/**
	 * Stays 0 while a network task runs normally; a failing doInBackground sets it to 1 so
	 * onPostExecute skips its UI work. All three task classes share it.
	 */
	int exe_flag = 0;
	/**
	 * Id of the checked delivery method, "" until a radio button is checked; proceed refuses to
	 * post while it is empty.
	 */
	String delivery_id = "";
	public static String tik_only_deliveryname,
	tik_only_deliveryAmount = "0";
	TextView viewCart;
	int[] radioState;
	View[] viewArray;
	/**
	 * Set to 1 by the load task just before it closes pDialog itself, so onDismiss can tell that
	 * normal close from the user cancelling the spinner, which finishes the activity.
	 */
	int BackPressed = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_layout);
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		// Each endpoint is the stored "dns" prefix plus a fixed path, so that prefix has to end
		// with a slash; with nothing stored the URLs are bare relative paths.
		url_delivery = dns + "Booking_API/Delivery_Methods.aspx";
		url_delivery_add = dns + "Booking_API/Delivery_Add.aspx";
		url_shoppingcart = dns + "Booking_API/Shopping_Cart.aspx";
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";

		commonObj = new CommonFunctions();
		viewCart = (TextView) findViewById(R.id.delivery_viewcart);
		currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en",
				"CA"));
		// Text size follows the screen-size resource: "small" gives 15, "medium" 12, "large" 18
		// and any other value 26; list headings use this size plus 2.
		if (getResources().getString(R.string.selected_configuration).equals(
				"small")) {
			textsize = 15;
		} else if (getResources().getString(R.string.selected_configuration)
				.equals("medium")) {
			textsize = 12;
		} else if (getResources().getString(R.string.selected_configuration)
				.equals("large")) {
			textsize = 18;
		} else {
			textsize = 26;
		}
		// Cleared before the load so entries from an earlier visit are not drawn again.
		list.clear();
		newSearch = (TextView) findViewById(R.id.delivery_newSearch);
		Error_code = "";
		Error_Header = "";
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		newSearch.setTypeface(tf);
		viewCart.setTypeface(tf);
		Intent in = getIntent();
		from = in.getStringExtra("from");
		full = (LinearLayout) findViewById(R.id.delivery_full);
		// Kept hidden until display() or displayForTicketonly() has filled the radio group.
		full.setVisibility(View.INVISIBLE);
		// from picks where the trip data come from: "1" reads a serialized cart map, while "2" and
		// "3" read separate extras, and "2" also needs pkg_Code and propcode. The extra must be
		// present, since equals is called on it directly; these values are later forwarded to
		// ShowCart and Booking.
		if (from.equals("1")) {
			cart = (HashMap<String, String>) in.getSerializableExtra("cart");
			adult_count = cart.get("adult_count");
			child_count = cart.get("child_count");
			checkin = cart.get("checkin");
			checkout = cart.get("checkout");
			propcode = cart.get("propCode");
		}
		if (from.equals("3")) {
			checkin = in.getStringExtra("a_date");
			checkout = in.getStringExtra("d_date");
			adult_count = in.getStringExtra("adult_count");
			child_count = in.getStringExtra("child_count");
		}
		if (from.equals("2")) {
			adult_count = in.getStringExtra("adult_count");
			child_count = in.getStringExtra("child_count");
			pkg_Code = in.getStringExtra("pkg_Code");
			checkout = in.getStringExtra("d_date").trim();
			checkin = in.getStringExtra("a_date").trim();
			propcode = in.getStringExtra("propcode").trim();

		}
		// Opens the cart with request code 3; when it returns, onActivityResult closes this screen
		// as well.
		viewCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intt = new Intent(getApplicationContext(),
						ShowCart.class);
				intt.putExtra("adult_count", adult_count);
				intt.putExtra("child_count", child_count);
				intt.putExtra("from_id", "1");
				intt.putExtra("d_date", checkout);
				intt.putExtra("a_date", checkin);
				if(from.equals("2")){
					intt.putExtra("CartFromCentralPkg", "1");
				}
				
				startActivityForResult(intt, 3);

			}
		});
		try {
			// deviceId and ip are assigned before the asset is opened, so they are set even if the
			// template fails to load; every later request formats them in.
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();

			InputStream is = getAssets().open(
					"requester/shoppingcart_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll1 = sb.toString();
			RequestString1 = String.format(xmll1, deviceId,
					ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelable spinner for the method load; its dismiss listener, attached in onPreExecute,
		// finishes the activity if the user closes it before the load completes.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// doInBackground posts only to the first URL given.
		new DownloadFileFromURLS().execute(url_delivery, url_shoppingcart);
		
		delivery_rg = (RadioGroup) findViewById(R.id.radioGroup1);
		// Empties the group so it holds only the rows display() adds.
		delivery_rg.removeAllViews();
		proceed = (ImageView) findViewById(R.id.proceed_delivery);
		// Non-cancelable spinner shared by the add-to-cart and clear-cart tasks.
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);
		proceed.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				// Nothing is posted until a method has been checked.
				if (delivery_id.equals("")) {
					final AlertDialog ad_validatn = new AlertDialog.Builder(
							DeliveryMethods.this).create(); // create a alert
															// dialog
					ad_validatn.setTitle("Sorry!");
					ad_validatn.setMessage("Please select any method");
					ad_validatn.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface arg0,
										final int arg1) {
									ad_validatn.cancel();
								}
							});
					ad_validatn.show(); // this will show the dialog
				} else {
					try {
						InputStream is = getAssets().open(
								"requester/delivery_addcart_rqst.xml");
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						String xmll = sb.toString();
						// The template's format specifiers are filled in order with the method id,
						// device id and IP. RequestString is also written by the load task, so
						// this value is the one posted by the add task started next.
						RequestString = String.format(xmll, delivery_id,
								deviceId, ip);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new DownloadFileFromURLStoBook()
							.execute(url_delivery_add);
				}
			}
		});
		try {
			// The clear-cart request is built once here with device id and IP and reused on every
			// new-search click.
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestString2 = String.format(xmll, deviceId, ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		newSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field because newserchFunction starts it only after the server
				// confirms the clear; CLEAR_TOP removes screens stacked above an existing NftHome.
				inn = new Intent(getApplicationContext(), NftHome.class);
				inn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);
			}
		});

	}
	 /**
	  * Rebuilds the radio group from list: a 2-pixel blue line first, then for each entry a
	  * Country heading, a radio button with name, price and description, and another line. Each
	  * button's id is its index, so the check listener can look the entry up in list directly.
	  */
	 @SuppressLint("NewApi")
	public void display() {
		 
		full.setVisibility(View.VISIBLE);
		delivery_rg.removeAllViews();
		final LinearLayout llay = new LinearLayout(this);
		llay.setBackgroundColor(Color.rgb(38, 176, 222));

		delivery_rg.addView(llay, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));

		i = 0;
		RadioButton[] rb = new RadioButton[list.size()];
		delivery_rg.setOrientation(RadioGroup.VERTICAL);
		for (HashMap<String, String> map : list) {
			TextView txview = new TextView(this);
			txview.setTextSize(textsize + 2);

			txview.setText(Html.fromHtml("<font color='#32586F'><b>"
					+ map.get("Country") + "</b></font>"));
			delivery_rg.addView(txview, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			rb[i] = new RadioButton(this);

			rb[i].setTextSize(textsize);
			
				// Price goes through comma removal, float, string and double before en-CA currency
				// formatting; for example "1,250.5" becomes 1250.5 and is shown as $1,250.50.
				rb[i].setText(Html
						.fromHtml("<b><font size='12'>"
								+ map.get("Name")
								+ "&nbsp;&nbsp;"
								+ currencyFormatter.format(Double.parseDouble(Float
										.parseFloat(map.get("Price").replaceAll(
												",", ""))
										+ "")) + "</font></b><br>"
								+ map.get("des")));

			// the button id is the method's index in list
			rb[i].setId(i);
			delivery_rg.addView(rb[i]);

			final LinearLayout llay1 = new LinearLayout(this);
			llay1.setBackgroundColor(Color.rgb(38, 176, 222));

			delivery_rg.addView(llay1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2));
			i++;
		}
	 
		
		delivery_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {
						// checkedId is the list index set above; the stored value is that entry's
						// Id, which proceed puts into the add request.
						delivery_id = list.get(checkedId).get("Id");

					}
				});
	}

	/**
	 * Used when from is "3"; builds the same rows, ids and check listener as display().
	 */
	@SuppressLint({ "NewApi", "ShowToast" })
	public void displayForTicketonly() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		full.setVisibility(View.VISIBLE);
		delivery_rg.removeAllViews();
		final LinearLayout llay = new LinearLayout(this);
		llay.setBackgroundColor(Color.rgb(38, 176, 222));

		delivery_rg.addView(llay, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));

		i = 0;
		RadioButton[] rb = new RadioButton[list.size()];
		delivery_rg.setOrientation(RadioGroup.VERTICAL);
		for (HashMap<String, String> map : list) {
			TextView tvradio = new TextView(this);
			tvradio.setTextSize(textsize + 2);
			tvradio.setText(Html.fromHtml("<font color='#32586F'><b>"
					+ map.get("Country") + "</b></font>"));
			delivery_rg.addView(tvradio, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			rb[i] = new RadioButton(this);

			rb[i].setTextSize(textsize);
			
				rb[i].setText(Html
						.fromHtml("<b><font size='12'>"
								+ map.get("Name")
								+ "&nbsp;&nbsp;"
								+ currencyFormatter.format(Double.parseDouble(Float
										.parseFloat(map.get("Price").replaceAll(
												",", ""))
										+ "")) + "</font></b><br>"
								+ map.get("des")));
				
			// the button id is the method's index in list
			rb[i].setId(i);
			delivery_rg.addView(rb[i]);

			final LinearLayout llay1 = new LinearLayout(this);
			llay1.setBackgroundColor(Color.rgb(38, 176, 222));

			delivery_rg.addView(llay1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2));
			i++;
		}

		delivery_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {
						// Same index-to-Id lookup as in display().
						delivery_id = list.get(checkedId).get("Id");
					}
				});
	}

	/**
	 * Parses the buffered reply of the add request. An Error element supplies the dialog title
	 * from its Header attribute and the message from its first child's text, leaving the user here
	 * to choose again; an Error with no text child fails inside the try and ends in the network
	 * toast. Otherwise Booking starts with from_delivery "1" and a from_cart value that follows
	 * the mode, and its return closes this screen through onActivityResult.
	 */
	public void checkAddition() {

		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream2);
			doc.getDocumentElement().normalize();
			NodeList ErnodeList = doc.getElementsByTagName("Error");
			if (ErnodeList.getLength() > 0) {
				Element ErrorElement = (Element) ErnodeList.item(0);
				Error_Header = ErrorElement.getAttribute("Header");
				Error_code = ErrorElement.getChildNodes().item(0)
						.getNodeValue();

				final AlertDialog ad_validatn = new AlertDialog.Builder(this)
						.create(); // create a alert dialog
				ad_validatn.setTitle(Error_Header);
				ad_validatn.setMessage(Error_code);
				ad_validatn.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface arg0,
									final int arg1) {
								ad_validatn.cancel();
							}
						});
				ad_validatn.show(); // this will show the dialog

			} else {
				// Mode "1" sends the trip data back as one cart map, using the same keys it was
				// read with.
				if (from.equals("1")) {
					final Intent in = new Intent(getApplicationContext(),
							Booking.class);
					in.putExtra("from_cart", "1");
					in.putExtra("from_delivery", "1");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("checkin", checkin);
					map.put("checkout", checkout);
					map.put("adult_count", adult_count);
					map.put("child_count", child_count);
					map.put("propCode", propcode);
					in.putExtra("cart", map);

					startActivityForResult(in, 2);
				} else if (from.equals("3")) {
					final Intent in = new Intent(getApplicationContext(),
							Booking.class);
					in.putExtra("from_cart", "3");
					in.putExtra("from_delivery", "1");
					in.putExtra("a_date", checkin);
					in.putExtra("d_date", checkout);
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count", child_count);
					startActivityForResult(in, 2);
				} else {
					final Intent in = new Intent(getApplicationContext(),
							Booking.class);
					in.putExtra("from_cart", "2");
					in.putExtra("from_delivery", "1");
					in.putExtra("a_date", checkin);
					in.putExtra("d_date", checkout);
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count", child_count);
					in.putExtra("propcode", propcode);

					startActivityForResult(in, BOOK_REQST_CODE);
				}

			}

			inStream2.close();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Sorry! Network issue try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the clear-cart reply and goes to NftHome and finishes only when it contains a
	 * MeridianML element; a reply without one leaves this screen open with no message.
	 */
	public void newserchFunction() {

		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("MeridianML");
			if (nodeList.getLength() > 0) {
				inStream1.close();
				startActivity(inn);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Sorry! Network issue, try again.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Whatever the request or result code, reports BOOK_RESULT_CODE with an empty intent and
	 * finishes, so returning from Booking or ShowCart also leaves this screen.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		final Intent returnIntent = new Intent();
		setResult(BOOK_RESULT_CODE, returnIntent);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Leaves the caller RESULT_OK with a details extra before the default back handling
		// finishes the activity.
		if (from.equals("2")) {
			final Intent returnIntent = new Intent();
			returnIntent.putExtra("backFLAG", "1");
			setResult(RESULT_OK, returnIntent);
		}
		final Intent returnIntent = new Intent();
		returnIntent.putExtra("details", "1");
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed(); // call super for proper functioning
	}

	/**
	 * Loads the delivery methods while the cancelable pDialog is shown, and listens for that
	 * dialog's dismissal itself.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Error_Header = "";
			Error_code = "";
			pDialog.setOnDismissListener(this);
			pDialog.show();
			exe_flag = 0;
			// Reset to 0 so that any close of the spinner during this run counts as a user cancel.
			BackPressed = 0;
		}

		/**
		 * Posts the delivery method request and parses the reply
		 * */
		@Override
		protected String doInBackground(final String... f_url) {
			// Builds the request from delivery_method_rqst.xml, using an empty package code for
			// modes "1" and "3" and pkg_Code otherwise, posts it as UTF-8 XML and streams the
			// reply into the SAX handler. On any failure it sets exe_flag, closes the dialog,
			// shows a toast, sets the same result as back and finishes.
			try {
				final InputStream is1 = getAssets().open(
						"requester/delivery_method_rqst.xml");
				final BufferedReader reader1 = new BufferedReader(
						new InputStreamReader(is1));
				final StringBuilder sb1 = new StringBuilder();
				String line1 = null;
				while ((line1 = reader1.readLine()) != null) {
					sb1.append(line1 + "\n");
				}
				is1.close();
				final String xmll = sb1.toString();

				if (from.equals("1") || from.equals("3")) {
					RequestString = String.format(xmll, "", deviceId, ip);
				} else {
					RequestString = String.format(xmll, pkg_Code, deviceId, ip);
				}

				final HttpPost httpPost = new HttpPost(f_url[0]);
				final StringEntity entity = new StringEntity(RequestString,
						HTTP.UTF_8);
				httpPost.setHeader("Content-Type",
						"text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				final HttpClient httpService = new DefaultHttpClient();
				final HttpResponse httpresponse = httpService
						.execute(httpPost);
				inStream = httpresponse.getEntity().getContent();
				final SAXParserFactory spf = SAXParserFactory.newInstance();
				final SAXParser sp = spf.newSAXParser();
				final XMLReader xr = sp.getXMLReader();
				final XMLHandlerDeliverymethods XMLHandler = new XMLHandlerDeliverymethods();

				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));

			} catch (final Exception e) {
				exe_flag = 1;
				e.printStackTrace();
				// Cancelling pDialog here also runs onDismiss with BackPressed still 0, which sets
				// the result and finishes too.
				pDialog.cancel();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this,
								"Sorry! Network issue try again.",
								Toast.LENGTH_SHORT).show();
					}
				});

				if (from.equals("2")) {
					final Intent returnIntent = new Intent();
					returnIntent.putExtra("backFLAG", "1");
					setResult(RESULT_OK, returnIntent);
				}

				final Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "1");
				setResult(RESULT_OK, returnIntent);

				finish();
				// A cancelled task does not call onPostExecute afterwards.
				cancel(true);
			}

			return null;
		}

		protected void onProgressUpdate(final String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(final String file_url) {

			try {

				// Errors while closing, including a stream that was never assigned, are only
				// logged.
				inStream.close();

			} catch (final Exception e) {
				e.printStackTrace();
			}
			if (exe_flag == 0) {
				// Must come before pDialog.cancel(), because that cancel runs onDismiss, which
				// would otherwise finish the activity.
				BackPressed = 1;
				pDialog.cancel();
				// An empty Error_code means the load succeeded; mode "3" draws with
				// displayForTicketonly() and the other modes with display().
				if (Error_code.equals("")) {
					if (from.equals("3")) {

						displayForTicketonly();

					} else {

						display();

					}
				} else {
					// A server error ends the screen once the user acknowledges it, with the same
					// result as back.
					final AlertDialog errorCode = new AlertDialog.Builder(
							DeliveryMethods.this).create();
					errorCode.setTitle(Error_Header);
					errorCode.setMessage(Error_code);
					errorCode.setButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface arg0,
										final int arg1) {
									errorCode.cancel();
									if (from.equals("2")) {
										final Intent returnIntent = new Intent();
										returnIntent.putExtra("backFLAG", "1");
										setResult(RESULT_OK, returnIntent);
									}

									final Intent returnIntent = new Intent();
									returnIntent.putExtra("details", "1");
									setResult(RESULT_OK, returnIntent);

									finish();

								}
							});
					errorCode.show();

				}
			}
		}

		/**
		 * Runs whenever pDialog closes, whether the user, the catch in doInBackground or
		 * onPostExecute closed it. Only a close while BackPressed is not 1 sets the result and
		 * finishes. cancel(true) is called every time; after a user close mid-load it keeps
		 * onPostExecute from running.
		 */
		@Override
		public void onDismiss(final DialogInterface arg0) {
			if (BackPressed != 1) {
				if (from.equals("2")) {
					final Intent returnIntent = new Intent();
					returnIntent.putExtra("backFLAG", "1");
					setResult(RESULT_OK, returnIntent);
				}

				final Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "1");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				finish();
			}
			cancel(true);
		}

	}

	/**
	 * Posts the add-to-cart request; pDialog1 cannot be cancelled, so the user waits for the
	 * reply.
	 */
	class DownloadFileFromURLStoBook extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Error_Header = "";
			Error_code = "";
			pDialog1.show();
			exe_flag = 0;
		}

		/**
		 * Posts the delivery add request in background thread
		 * */
		@Override
		protected String doInBackground(final String... f_url) {
			// BufferedHttpEntity reads the whole body on this background thread, so checkAddition
			// can parse inStream2 on the UI thread without network access. A failure only shows a
			// toast and leaves the list on screen.
			try {
				final HttpPost httpPost = new HttpPost(f_url[0]);
				final StringEntity entity = new StringEntity(RequestString,
						HTTP.UTF_8);
				httpPost.setHeader("Content-Type",
						"text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpResponse httpresponse = httpclient.execute(httpPost);
				inStream2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
			} catch (final Exception e) {
				exe_flag = 1;
				e.printStackTrace();
				pDialog1.cancel();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this,
								"Sorry1 network issue try again.",
								Toast.LENGTH_SHORT).show();
					}
				});

			}

			return null;
		}

		protected void onProgressUpdate(final String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(final String file_url) {
			// A failed request skips the parse, and the user can press proceed again.
			if (exe_flag == 0) {
				pDialog1.cancel();

				checkAddition();

			}
		}

	}

	/**
	 * Clears the server-side cart before a new search and, on success, hands over to
	 * newserchFunction.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog1.show();
			exe_flag = 0;
		}

		/**
		 * Posts the clear cart request in background thread
		 * */
		@Override
		protected String doInBackground(final String... f_url) {
			try {
				final HttpPost httpPost = new HttpPost(f_url[0]);
				final StringEntity entity = new StringEntity(RequestString2,
						HTTP.UTF_8);
				httpPost.setHeader("Content-Type",
						"text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpResponse httpresponse = httpclient.execute(httpPost);
				// Buffered for the same reason as in the add task, so newserchFunction parses
				// inStream1 without network access.
				inStream1 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

			} catch (final Exception e) {
				exe_flag = 1;
				e.printStackTrace();
				pDialog1.cancel();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this,
								"Sorry! Network issue, " + "try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				// A failed clear closes this screen instead of going to NftHome.
				finish();
			}

			return null;
		}

		protected void onProgressUpdate(final String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(final String file_url) {
			if (exe_flag == 0) {
				pDialog1.cancel();

				newserchFunction();

			}
		}

	}

}
