/*
 * Shows bookable tickets grouped into five category tabs. It posts an XML request built from an
 * asset template and the intent's dates, and parses the XML reply into one shared list of row
 * maps, starting with the Attractions category. Other categories are parsed from the same stored
 * reply the first time their tab is tapped. The new-search action first posts a clear-cart request
 * and only opens the home screen when that reply parses. Network or parse failures set a result
 * code with extras "ANOTHERcart"=2 and "details"=1 and close the screen.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each network round trip runs in an inner AsyncTask. Results pass back through activity fields:
 * ticketResponse, inStream1 and EXCEPTION_Handled.
 */
public class TicketListing extends Activity {

	public LinearLayout all;
	TableLayout tikTable;
	int ticketsFINISH = 10;
	int RESULT_backPRESSED=1;
	/**
	 * Status written by the running task's doInBackground and read in its onPostExecute. 0 means
	 * success, 1 a connect timeout in the listing task or any failure in the clear-cart task, and
	 * 2 any other listing failure.
	 */
	int EXCEPTION_Handled=0;
	/**
	 * Raw XML body of the listing reply. It is kept so PopulateEachCategary can re-parse it for
	 * tabs that were not loaded at first.
	 */
	public String ticketResponse="";
	String description;
	Intent i;
	String BackState = "0";
	Typeface tf;
	/**
	 * Copied from the launching intent and forwarded unchanged to TicketDetails and ShowCart.
	 */
	String a_date, d_date, adult_count, child_count;
	String url;
	/**
	 * Tab index to the Category ID attribute matched case-insensitively in the reply. Index 3 is
	 * driven by the Entertainment tab but matches the ID "Sports".
	 */
	String[] category_id_array = { "Museums", "Attractions", "Tours", "Sports", "Shop" };
	/**
	 * Set to 1 just before a successful listing closes its progress dialog, so the dismiss
	 * listener can tell that close apart from a user cancel or an error.
	 */
	public int BackPressed = 0;
	String RequestString,RequestString1;
	/**
	 * One flag per tab index: 0 means that category's rows are not yet in list, 1 means they are.
	 * A fresh all-zero array is allocated on each successful addToList.
	 */
	int[] categary_loaded;
	String deviceId;
	TextView new_search,view_cart,attractions,Museums,Tours,Entertainment,Shop;
	/**
	 * Buffered body of the clear-cart reply, handed from the background thread to
	 * newserchFunction.
	 */
	InputStream inStream1;
	String ip,url_remove,url_clearcart,dns;
	private ProgressDialog pDialog,pDialog1;
	int textsize;
	CommonFunctions commonObj;
	public ImageLoader imageLoader;
	/**
	 * Rows for every category in one list, each map tagged with CATEGARY_ID.
	 * displayTableAfterParse filters it per tab, and row click handlers index into it by position.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	SharedPreferences pref_url;
	String path = "fonts/IMPACT.TTF";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketlisting_layout);
		commonObj = new CommonFunctions();
		imageLoader = new ImageLoader(TicketListing.this);
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		// The text size comes from a resource string chosen per screen configuration: small gives
		// 14, large 18, xlarge 28, and any other value falls back to 14.
		if(getResources().getString(R.string.selected_configuration).equals("small")){
			textsize =14;
		}
		else if((getResources().getString(R.string.selected_configuration)).equals("large")){
			textsize =18;
		}
		else if((getResources().getString(R.string.selected_configuration)).equals("xlarge")){
			textsize =28;
		}
		else{
			textsize =14;
		}
		// Endpoints are built by appending fixed paths to the base stored under "dns". If nothing
		// is stored, the paths stay relative with an empty prefix.
		dns=	pref_url.getString("dns", "");
		url_clearcart = dns+"Booking_API/Shopping_Cart_Clear.aspx";
		url_remove= dns+"Booking_API/Ticket_Delete_Cart.aspx"; 
		url=  dns+"Booking_API/Ticket_Listing.aspx";

		tf = Typeface.createFromAsset(this.getAssets(), path);
		
		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		adult_count = in.getStringExtra("adult_count"); 
		child_count = in.getStringExtra("child_count");
		new_search = (TextView) findViewById(R.id.actn_newSearch);
		view_cart =  (TextView) findViewById(R.id.actn_viewCart);
		all = (LinearLayout) findViewById(R.id.ticketlist_all);
		new_search.setTypeface(tf);
		view_cart.setTypeface(tf);
		all.setVisibility(View.INVISIBLE);
		

		// The request template is read from assets line by line, then filled by String.format in
		// order: arrival date, departure date, device ID and local IP. Any failure is only
		// printed, which leaves RequestString null.
		try {

			deviceId= android.provider.Settings.Secure.getString (getContentResolver (), android.provider.Settings.Secure.ANDROID_ID);
			ip=commonObj.getLocalIpAddress();
			AssetManager am = getAssets();
			InputStream is = am.open("requester/ticket_list_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			// In the ticket-only flow both date slots are filled with empty strings instead of the
			// intent's dates.
			if(((MyApplication) getApplication()).ticketONLY_flag == 1){ //ticket only flow
				
				RequestString=String.format(xmll, "", "",deviceId,ip);
			}
			else {
			RequestString=String.format(xmll, a_date, d_date,deviceId,ip);
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		// Cancelling this dialog by back key fires DownloadFileFromURL's dismiss listener while
		// BackPressed is still 0, which finishes the activity. The listing task is started right
		// after this setup, so the dialog is configured before onPreExecute shows it.
		pDialog = new ProgressDialog(TicketListing.this);
		pDialog.setMessage("Searching for available tickets. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// starting bgroutnd asyntask
		new DownloadFileFromURL().execute(url);
		tikTable = (TableLayout) findViewById(R.id.table_ticketlist);

		Museums = (TextView) findViewById(R.id.Museums);
		Museums.setTypeface(tf);
		attractions = (TextView) findViewById(R.id.attractions);
		attractions.setTypeface(tf);
		Tours = (TextView) findViewById(R.id.Tours);
		Tours.setTypeface(tf);
		Entertainment = (TextView) findViewById(R.id.Entertainment);
		Entertainment.setTypeface(tf);
		Shop = (TextView) findViewById(R.id.Shop);
		Shop.setTypeface(tf);

		// Each tab loads its category only on the first tap and later just redraws from list, then
		// highlights itself (white, red text) and greys the other four.
		Museums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (categary_loaded[0] == 0) {
					PopulateEachCategary(0);
					categary_loaded[0] = 1;
				} else
					displayTableAfterParse(list, "0");

				Museums.setBackgroundColor(Color.rgb(255, 255, 255));
				Museums.setTextColor(Color.RED);
				attractions.setBackgroundColor(Color.rgb(238, 238, 238));
				attractions.setTextColor(Color.rgb(153, 153, 153));
				Tours.setBackgroundColor(Color.rgb(238, 238, 238));
				Tours.setTextColor(Color.rgb(153, 153, 153));
				Entertainment.setBackgroundColor(Color.rgb(238, 238, 238));
				Entertainment.setTextColor(Color.rgb(153, 153, 153));
				Shop.setBackgroundColor(Color.rgb(238, 238, 238));
				Shop.setTextColor(Color.rgb(153, 153, 153));
			}
		});

		attractions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the other tabs, no flag is set here. Index 1 is already marked loaded by
				// addToList after a successful first parse.
				if (categary_loaded[1] == 0) {
					PopulateEachCategary(1);

				} else
					displayTableAfterParse(list, "1");

				Museums.setBackgroundColor(Color.rgb(238, 238, 238));
				Museums.setTextColor(Color.rgb(153, 153, 153));
				attractions.setBackgroundColor(Color.rgb(255, 255, 255));
				attractions.setTextColor(Color.RED);
				Tours.setBackgroundColor(Color.rgb(238, 238, 238));
				Tours.setTextColor(Color.rgb(153, 153, 153));
				Entertainment.setBackgroundColor(Color.rgb(238, 238, 238));
				Entertainment.setTextColor(Color.rgb(153, 153, 153));
				Shop.setBackgroundColor(Color.rgb(238, 238, 238));
				Shop.setTextColor(Color.rgb(153, 153, 153));
			}
		});

		Tours.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (categary_loaded[2] == 0) {
					PopulateEachCategary(2);
					categary_loaded[2] = 1;
				} else
					displayTableAfterParse(list, "2");

				Museums.setBackgroundColor(Color.rgb(238, 238, 238));
				Museums.setTextColor(Color.rgb(153, 153, 153));
				attractions.setBackgroundColor(Color.rgb(238, 238, 238));
				attractions.setTextColor(Color.rgb(153, 153, 153));
				Tours.setBackgroundColor(Color.rgb(255, 255, 255));
				Tours.setTextColor(Color.RED);
				Entertainment.setBackgroundColor(Color.rgb(238, 238, 238));
				Entertainment.setTextColor(Color.rgb(153, 153, 153));
				Shop.setBackgroundColor(Color.rgb(238, 238, 238));
				Shop.setTextColor(Color.rgb(153, 153, 153));
			}
		});

		Entertainment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (categary_loaded[3] == 0) {
					PopulateEachCategary(3);
					categary_loaded[3] = 1;
				} else
					displayTableAfterParse(list, "3");

				Museums.setBackgroundColor(Color.rgb(238, 238, 238));
				Museums.setTextColor(Color.rgb(153, 153, 153));
				attractions.setBackgroundColor(Color.rgb(238, 238, 238));
				attractions.setTextColor(Color.rgb(153, 153, 153));
				Tours.setBackgroundColor(Color.rgb(238, 238, 238));
				Tours.setTextColor(Color.rgb(153, 153, 153));
				Entertainment.setBackgroundColor(Color.rgb(255, 255, 255));
				Entertainment.setTextColor(Color.RED);
				Shop.setBackgroundColor(Color.rgb(238, 238, 238));
				Shop.setTextColor(Color.rgb(153, 153, 153));
			}
		});

		Shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (categary_loaded[4] == 0) {
					PopulateEachCategary(4);
					categary_loaded[4] = 1;
				} else
					displayTableAfterParse(list, "4");

				Museums.setBackgroundColor(Color.rgb(238, 238, 238));
				Museums.setTextColor(Color.rgb(153, 153, 153));
				attractions.setBackgroundColor(Color.rgb(238, 238, 238));
				attractions.setTextColor(Color.rgb(153, 153, 153));
				Tours.setBackgroundColor(Color.rgb(238, 238, 238));
				Tours.setTextColor(Color.rgb(153, 153, 153));
				Entertainment.setBackgroundColor(Color.rgb(238, 238, 238));
				Entertainment.setTextColor(Color.rgb(153, 153, 153));
				Shop.setBackgroundColor(Color.rgb(255, 255, 255));
				Shop.setTextColor(Color.RED);
			}
		});
		
		pDialog1 = new ProgressDialog(
				TicketListing.this);
		pDialog1.setMessage("Please wait...");
		pDialog1
				.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);
		// The clear-cart template is filled with two values, device ID and local IP. The result is
		// reused for each new-search tap.
		try {

			AssetManager am = getAssets();
			InputStream is = am.open("requester/clear_cart_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			
			RequestString1 = String.format(xmll,deviceId,ip);
			
			

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The home-screen intent is prepared before the request starts because newserchFunction
		// launches the stored field i once the reply arrives. CLEAR_TOP returns to an existing
		// home instance instead of stacking a new one.
		new_search.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				i = new Intent(getApplicationContext(), NftHome.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);

			}

		});

		view_cart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A ticket-only flow with no cart flag shows a toast and opens nothing.
				if (((MyApplication) getApplication()).ticketONLY_flag == 1
						&& ((MyApplication) getApplication()).ticketONLY_haveCart_flag == 0) {
							Toast.makeText(getApplicationContext(), "Your Cart is Empty", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// open ShowCart hotel and Tickets
					Intent intt = new Intent(getApplicationContext(), ShowCart.class);
					intt.putExtra("adult_count", adult_count);
					intt.putExtra("child_count", child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);
					// This result stays pending and is returned if the activity finishes, unless a
					// later setResult replaces it.
					setResult(RESULT_backPRESSED, intt);
					
					startActivityForResult(intt, 2);
				}
			}});
		
	}

	/**
	 * Parses the listing reply on the UI thread. If it has an Error element, it shows that error's
	 * Header attribute as the title and its first text node as the message; OK returns the failure
	 * result and closes. Otherwise it adds rows for the Attractions category only and draws that
	 * tab. Any exception, such as a missing Tickets, Name, Thumbnail, Description, Notes or
	 * ShowDates element, takes the catch path and closes the screen.
	 */
	public void addToList(String s) {


		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(s));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			
			// Only the first Error element is read. Its first child node supplies the dialog text.
			NodeList nodeList = doc.getElementsByTagName("Error");
			if ((nodeList.getLength()) > 0) {
				
				Element fstElmnt = (Element) nodeList.item(0);
				String error_header= fstElmnt.getAttribute("Header");
				nodeList = fstElmnt.getChildNodes();
				String error_code_search = nodeList.item(0).getNodeValue();
	

				final AlertDialog errorCode= new AlertDialog.Builder(
						TicketListing.this).create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
						Intent returnIntent = new Intent();
						returnIntent.putExtra("ANOTHERcart", "2");
						returnIntent.putExtra("details", "1");
						setResult(RESULT_backPRESSED, returnIntent);
						finish();

					}
				});
				errorCode.show();
			} 
			else
			{
				// The content stays invisible from onCreate until a reply without errors arrives.
				all.setVisibility(View.VISIBLE);
			
				NodeList nodeList1 = doc.getElementsByTagName("Tickets");

				Node node = nodeList1.item(0);
				Element fstElmnt1 = (Element) node;
				
				NodeList CategoryList = fstElmnt1.getElementsByTagName("Category");

				categary_loaded = new int[5];
				for (int k = 0; k < categary_loaded.length; k++)
					categary_loaded[k] = 0;

				// Linear search for the Category whose ID equals "Attractions", ignoring case. For
				// categories [Museums, Attractions], art_index stops at 1 with catg true. With no
				// match it ends equal to the list length with catg false, which selects the
				// placeholder branch below.
				int art_index = 0;
				Boolean catg = false;
				while (art_index < CategoryList.getLength() && catg == false) {
					Element CategoryElement = (Element) CategoryList.item((art_index));

					if ((CategoryElement.getAttribute("ID")).equalsIgnoreCase(category_id_array[1])) {
						catg = true;
						break;
					}

					art_index++;

				}

				// A missing category and a category with zero Ticket elements both produce a
				// single placeholder row flagged noTicket=1, which displayTableAfterParse draws as
				// plain text without an add button.
				if (art_index == CategoryList.getLength() && catg == false) {

					HashMap<String, String> tikMap = new HashMap<String, String>();
					tikMap.put("CATEGARY_ID", 1 + "");
					tikMap.put("noTicket", "1");
					tikMap.put("Name","There are no tickets available for the dates selected.");
					list.add(tikMap);

				} else {

					Element CategoryElement = (Element) CategoryList.item((art_index));
					NodeList TicketList = CategoryElement.getElementsByTagName("Ticket");
					if (TicketList.getLength() == 0) {
						HashMap<String, String> tikMap = new HashMap<String, String>();
						tikMap.put("CATEGARY_ID", 1 + "");
						tikMap.put("noTicket", "1");
						tikMap.put("Name",
								"There are no tickets available for the dates selected.");
						list.add(tikMap);
					}

					// One map per Ticket: Code, Type and ID attributes become tik_Code, tik_Type
					// and tik_Id, which are later passed to TicketDetails. Text values are taken
					// from the first child node of each named element.
					for (int w = 0; w < TicketList.getLength(); w++) {
						HashMap<String, String> tikMap = new HashMap<String, String>();
						tikMap.put("CATEGARY_ID", 1 + "");
						tikMap.put("noTicket", "0");
						Element TicketElement = (Element) TicketList.item(w);

						
						tikMap.put("tik_Code",TicketElement.getAttribute("Code"));
						tikMap.put("tik_Type", TicketElement.getAttribute("Type"));
						tikMap.put("tik_Id", TicketElement.getAttribute("ID"));
						
						
						
					
						NodeList NameList = TicketElement.getElementsByTagName("Name");
						Element NameElement = (Element) NameList.item(0);
						NameList = NameElement.getChildNodes();
						tikMap.put("Name", commonObj.RemoveCharacters(NameList.item( 0).getNodeValue()));
						
						
						// Only the Src attribute of the first Thumbnail is kept. It is loaded
						// asynchronously when the row is drawn.
						NodeList ThumbList = TicketElement.getElementsByTagName("Thumbnail");
						Element ThumbElement = (Element) ThumbList.item( 0);
						
						tikMap.put("Src", ThumbElement.getAttribute("Src"));

						
						
						
						NodeList DescriptionList = TicketElement.getElementsByTagName("Description");
						Element DescriptionElement = (Element) DescriptionList.item(0);
						DescriptionList = DescriptionElement.getChildNodes();

						tikMap.put("Description",commonObj.RemoveCharacters(DescriptionList.item(0).getNodeValue()));

						
						
						NodeList NotesList = TicketElement.getElementsByTagName("Notes");
						Element NotesElement = (Element) NotesList.item(0);
						NotesList = NotesElement.getChildNodes();

						tikMap.put("Notes", NotesList.item( 0).getNodeValue());
						

						
					
						NodeList ShowDatesList = TicketElement.getElementsByTagName("ShowDates");
						Element ShowDatesElement = (Element) ShowDatesList.item(0);
						ShowDatesList = ShowDatesElement.getChildNodes();
						
						// For ShowDates the value comes from the second child node, index 1, not
						// the first.
						tikMap.put("ShowDates", ShowDatesList.item( 1).getNodeValue());

						
						list.add(tikMap);
					}

				}
				// Attractions is the default tab, so it is highlighted and marked loaded here. A
				// first tap on it then redraws from list instead of parsing again.
				attractions.setBackgroundColor(Color.rgb(255, 255, 255));
				attractions.setTextColor(Color.RED);
				categary_loaded[1] = 1;
				displayTableAfterParse(list, "1");
				
			}

		} catch (Exception e1) {
			
			// Any parse failure returns the same failure extras as a network error, then shows a
			// toast and closes.
			e1.printStackTrace();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("ANOTHERcart", "2");
			returnIntent.putExtra("details", "1");
			setResult(RESULT_backPRESSED, returnIntent);
			Toast.makeText(TicketListing.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Posts RequestString to the listing URL and hands the body to addToList. It also listens for
	 * the progress dialog's dismissal so that a user cancel ends the activity.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The status and the BackPressed marker are reset before each run, so values from an
			// earlier run cannot leak into this one.
			EXCEPTION_Handled=0;
			pDialog.setOnDismissListener(this);
			pDialog.show();
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				
				// The URL comes from the first execute argument. The body is the filled template,
				// sent as UTF-8 XML, and the whole reply body is read into ticketResponse.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);

		
				ticketResponse = EntityUtils.toString(httpresponse.getEntity());

			}
			catch (ConnectTimeoutException e) {
				
				EXCEPTION_Handled =1;
				Log.e("error 1:",e.getMessage());
					e.printStackTrace();
			} catch (Exception e) {
				EXCEPTION_Handled =2;
					e.printStackTrace();
				
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			// On either failure status, cancelling the dialog runs onDismiss with BackPressed
			// still 0, which sets the same failure result and calls finish before this branch
			// calls it again.
			if(EXCEPTION_Handled==1)
			{
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				returnIntent.putExtra("details", "1");
				setResult(RESULT_backPRESSED, returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketListing.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}
			else if(EXCEPTION_Handled==2)
			{
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				returnIntent.putExtra("details", "1");
				setResult(RESULT_backPRESSED, returnIntent);
				pDialog.cancel();
				
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketListing.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}
			else{
				// BackPressed must be set before pDialog.cancel(), because cancel triggers
				// onDismiss. With the order reversed, a successful load would close the screen.
				addToList(ticketResponse);
				BackPressed = 1;
				pDialog.cancel();
			}
		}

		/**
		 * Reached on every close of the listing dialog: user cancel, error or success. Only closes
		 * without the success marker finish the activity. In every case the task is asked to
		 * cancel.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			if (BackPressed != 1) {

				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				returnIntent.putExtra("details", "1");
				setResult(RESULT_backPRESSED, returnIntent);

				finish();
			}
			pDialog.cancel();
			cancel(true);
		}

	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	}
	

	/**
	 * Parses the buffered clear-cart reply. Only when it contains at least one MeridianML element
	 * does it close the stream, open the home intent prepared by the New Search click and finish.
	 * Otherwise, including on parse errors, the user stays on this screen with no message.
	 */
	public void newserchFunction() {
		try {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(inStream1);
	
		doc.getDocumentElement().normalize();
		NodeList nodeList = doc.getElementsByTagName("MeridianML");
		if ((nodeList.getLength()) > 0) {
			inStream1.close();
			
			startActivity(i);
			finish();

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * Posts RequestString1 to the clear-cart URL. BufferedHttpEntity copies the body into memory,
	 * so inStream1 stays readable on the UI thread after doInBackground returns.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			pDialog1.show();
		}

		
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString1,  "UTF-8");
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream1=new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				
				
			}
			
			catch (Exception e) {
				EXCEPTION_Handled=1;
					e.printStackTrace();
				
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Failure only shows a toast. The listing stays open and New Search can be tapped
			// again.
			if(EXCEPTION_Handled==1)
			{
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketListing.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			}
			else{
				pDialog1.cancel();
			
				newserchFunction();
			}
			
		}

	}

	/**
	 * Rebuilds the table from scratch with the rows of list whose CATEGARY_ID equals id, the tab
	 * index as a string. Each row is inflated from ticket_row_layout and wrapped in a TableRow
	 * with 10 px bottom padding.
	 */
	public void displayTableAfterParse(ArrayList<HashMap<String, String>> list, String id) {
		tikTable.removeAllViews();
		int in = 0;
		// clr toggles every row and only the value 1 paints grey. Starting at 2, rows 1, 3, 5 keep
		// the layout background while rows 2, 4, 6 become light grey.
		int clr = 2;
		for (final HashMap<String, String> map : list) {

			if ((map.get("CATEGARY_ID")).equals(id)) {
				in++;
		
				TableRow TR = new TableRow(TicketListing.this);
			
				LayoutInflater vi;
				vi = (LayoutInflater) TicketListing.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
				View view = vi.inflate(R.layout.ticket_row_layout, null);
				RelativeLayout nestedtable = (RelativeLayout) view;
				if (clr == 1) {
					nestedtable.setBackgroundColor(Color.rgb(238, 238, 238));
					clr = 2;
				} else
					clr = 1;
				TextView name = (TextView) nestedtable.findViewById(R.id.ticketName);
				
				final TextView date = (TextView) nestedtable.findViewById(R.id.ticketShowdate);
				final TextView des = (TextView) nestedtable.findViewById(R.id.ticketDescription);
				final TextView note = (TextView) nestedtable.findViewById(R.id.ticketNotes);
				// The tag holds the details toggle state ("0" hidden, "1" shown). The view ID is
				// set to the map's position in the full list so the click handler can fetch its
				// Description.
				note.setTag("0");
				note.setId(list.indexOf(map));
				ImageView thumb = (ImageView) nestedtable.findViewById(R.id.ticketThumb);
				ImageView add = (ImageView) nestedtable.findViewById(R.id.addTicket);

				date.setVisibility(View.VISIBLE);
				des.setVisibility(View.GONE);
				
				note.setVisibility(View.VISIBLE);
				thumb.setVisibility(View.VISIBLE);

				// "1" marks a placeholder row, which shows only its message text and hides the
				// date, notes, description, thumbnail and add button.
				final int noTicketFlag = Integer.parseInt(map.get("noTicket"));

				if (noTicketFlag == 1) {
					name.setText(map.get("Name"));
					name.setTextSize(textsize);
					
					name.setTypeface(null, Typeface.NORMAL);
					add.setVisibility(View.GONE);

					date.setVisibility(View.GONE);
					des.setVisibility(View.GONE);
					note.setVisibility(View.GONE);
					thumb.setVisibility(View.GONE);

				} else {

					name.setText(map.get("Name").trim());
					name.setTypeface(null, Typeface.BOLD);
					name.setTextSize(textsize);

					imageLoader.DisplayImage(map.get("Src"), thumb);
					date.setText(map.get("ShowDates"));

					// The add button opens TicketDetails with this row's ticket ID, type and code
					// plus the search dates and guest counts, using request code 80.
					add.setTag("a" + in);
					add.setOnClickListener(new OnClickListener() { // each add Ticket buttons
								public void onClick(View v) {
									
									Intent intent = new Intent(
											TicketListing.this,
											TicketDetails.class);
									intent.putExtra("a_date", a_date);
									intent.putExtra("d_date", d_date);
									
									intent.putExtra("adult_count", adult_count);
									intent.putExtra("child_count", child_count);
									
									intent.putExtra("tik_Id",map.get("tik_Id"));
									intent.putExtra("tik_Type",map.get("tik_Type"));
									intent.putExtra("tik_Code",map.get("tik_Code"));
									
									startActivityForResult(intent, 80);
								}
							});
					
					note.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							int inx = note.getId();
							description = "";
							description = list.get(inx).get("Description");
							description = description.trim();

							// The first tap shows the trimmed description and relabels the notes
							// view. A second tap hides it again and restores the label.
							if (note.getTag().equals("0")) {
								note.setText("Hide Details <<");
								des.setVisibility(View.VISIBLE);
								des.setText(description);
								note.setTag("1");

							} else {

								description = list.get(inx).get(
										"Description");
								description = description.trim();
								note.setText("Show Details >>");

								des.setVisibility(View.GONE);
								note.setTag("0");
							}
						}
					});
				}

				String name1 = "r" + in;
				String add1 = "a" + in;
				
				name.setTypeface(tf);
				TR.addView(nestedtable);

				TR.setPadding(0, 0, 0, 10);
				tikTable.addView(TR, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));

			}
		}
	}

	/**
	 * Parses the stored ticketResponse again for the category at tab index id, using the same
	 * row-building rules as addToList. It then draws that tab whether or not parsing succeeded. On
	 * failure a toast appears and any rows already added for this category remain in list.
	 */
	public void PopulateEachCategary(int id) {
		try {

			DocumentBuilderFactory dbf = 	DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(ticketResponse));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			
			NodeList nodeList = doc.getElementsByTagName("Tickets");

			Node node = nodeList.item(0);
			Element fstElmnt1 = (Element) node;
			NodeList CategoryList = fstElmnt1.getElementsByTagName("Category");

	
			int art_index = 0;
			Boolean catg = false;
			// The loop ends through its catg condition instead of a break; art_index only advances
			// on a mismatch, so on a match it points at the matching Category.
			while (art_index < CategoryList.getLength() && catg == false) {
				Element CategoryElement = (Element) CategoryList.item((art_index));

				

				if ((CategoryElement.getAttribute("ID")).equalsIgnoreCase(category_id_array[id])) {
					catg = true;
				

				}
				else art_index++;

			}

			// No matching Category adds one placeholder row tagged with this tab's index.
			if (art_index == CategoryList.getLength() && catg == false) {

				HashMap<String, String> tikMap = new HashMap<String, String>();
				tikMap.put("CATEGARY_ID", id + "");
				tikMap.put("noTicket", "1");
				tikMap.put("Name","There are no tickets available for the dates selected.");
				list.add(tikMap);

			} 
			else {

				Element CategoryElement = (Element) CategoryList
						.item((art_index));
				NodeList TicketList = CategoryElement
						.getElementsByTagName("Ticket");
				if (TicketList.getLength() == 0) {
					HashMap<String, String> tikMap = new HashMap<String, String>();
					tikMap.put("CATEGARY_ID", id + "");
					tikMap.put("noTicket", "1");
					tikMap.put("Name",
							"There are no tickets available for the dates selected.");
					list.add(tikMap);
				}

				for (int w = 0; w < TicketList.getLength(); w++) {
					HashMap<String, String> tikMap = new HashMap<String, String>();
					tikMap.put("CATEGARY_ID", id + "");
					tikMap.put("noTicket", "0");

					Element TicketElement = (Element) TicketList.item(w);
					
					tikMap.put("tik_Code",TicketElement.getAttribute("Code"));
					tikMap.put("tik_Type", TicketElement.getAttribute("Type"));
					tikMap.put("tik_Id", TicketElement.getAttribute("ID"));
					
					
					NodeList NameList = TicketElement
							.getElementsByTagName("Name");
					Element NameElement = (Element) NameList
							.item(0);
					NameList = NameElement.getChildNodes();
					tikMap.put("Name", commonObj.RemoveCharacters(NameList.item( 0).getNodeValue()));
					
					
					
					NodeList ThumbList = TicketElement.getElementsByTagName("Thumbnail");
					Element ThumbElement = (Element) ThumbList.item( 0);
					
					tikMap.put("Src", ThumbElement.getAttribute("Src"));

						
					
					
					NodeList DescriptionList = TicketElement.getElementsByTagName("Description");
					Element DescriptionElement = (Element) DescriptionList.item(0);
					DescriptionList = DescriptionElement.getChildNodes();

					tikMap.put("Description",
							commonObj.RemoveCharacters(DescriptionList.item(0).getNodeValue()));

					
					
					NodeList NotesList = TicketElement.getElementsByTagName("Notes");
					Element NotesElement = (Element) NotesList.item(0);
					NotesList = NotesElement.getChildNodes();

					tikMap.put("Notes", NotesList.item( 0).getNodeValue());
					

					NodeList ShowDatesList = TicketElement.getElementsByTagName("ShowDates");
					Element ShowDatesElement = (Element) ShowDatesList.item(0);
					ShowDatesList = ShowDatesElement.getChildNodes();
					
					// As in addToList, the show dates come from the second child node of
					// ShowDates.
					tikMap.put("ShowDates", ShowDatesList.item( 1).getNodeValue());

						
					

					list.add(tikMap);
				}

			}

		} catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(TicketListing.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
		}
		// Runs after both the success and the failure path, so the tab is redrawn from whatever is
		// in list.
		String str_id = id + "";
		displayTableAfterParse(list, str_id);

	}
	
	
	

	/**
	 * Results from both ShowCart (code 2) and TicketDetails (code 80) arrive here without a
	 * request-code check. RESULT_OK with an empty intent is set first, then the screen finishes
	 * unless the returned data has a "details" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		
	    Intent returnIntent = new Intent();
	    setResult(RESULT_OK,returnIntent);    
	    // stay on this listing only when the returning activity sent "details"
	    if(!data.hasExtra("details")) 
	    	finish();
	    
	    super.onActivityResult(requestCode, resultCode, data);
	    
	}
	
	
	
	/**
	 * Back returns RESULT_OK with "details" and "fromlist" set to "1". The result goes to the
	 * parent activity when this one is embedded in a parent, otherwise to the caller.
	 */
	@Override
	public void onBackPressed() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("details","1");
		returnIntent.putExtra("fromlist","1");
			if (getParent() == null) {
			    setResult(Activity.RESULT_OK, returnIntent);
			} else {
			    getParent().setResult(Activity.RESULT_OK, returnIntent);
			}
		finish();

		super.onBackPressed();
	}
}
