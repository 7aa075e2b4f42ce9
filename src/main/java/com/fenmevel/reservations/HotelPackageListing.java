/*
 * Shows the packages of one hotel for a search passed in by intent. onCreate reads the search
 * values, fills a request XML template from assets with String.format, and starts
 * DownloadFileFromURLS, which POSTs that request to a URL built from the stored "dns" preference.
 * Its onPostExecute either closes the screen after a network failure or calls parseResponse, which
 * turns the response into the rows shown by the adapter. The task and parseResponse share
 * inStream, list, EXCEPTION_Handled and BackPressed, so parsing depends on the download having
 * finished. The modify and view-cart labels open other screens with the same search values.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HotelPackageListing extends Activity {
	/**
	 * Set to 1 only once parseResponse has run; onDismiss closes the activity while this is still
	 * 0, so dismissing the spinner before a result arrives ends the screen.
	 */
	public int BackPressed = 0;
	/**
	 * Set to 1 by doInBackground when the POST or the body read throws; onPostExecute reads it to
	 * choose between closing the screen and parsing.
	 */
	int EXCEPTION_Handled = 0;
	ListView lv;
	/*progress dialog*/
	private ProgressDialog pDialog;
	//Search values passed on to the adapter
	HashMap<String, String> extra;
	/**
	 * Search values from the intent, kept as strings; they fill the request template, the header
	 * row and the adapter extras, and go on to the modify and cart screens.
	 */
	String tot_count;
	String a_date;
	String d_date;//departure date
	String Prop_code;
	String adlt_count,child_count,age1,age2,age3,age4,age5;
	String room_count;
	String s_location;
	/**
	 * Body buffered by doInBackground, then consumed and closed by parseResponse.
	 */
	InputStream inStream;
	LinearLayout full;

	String url;
	SharedPreferences pref_url;
	String dns;

	String response;
	//To store the request XML String
	String RequestString;
	//Helper functions
	CommonFunctions commonObj;
	//Array list which holds the static data and the package data
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	TextView modify,viewcart;
	/**
	 * Short arrival and departure labels for the header row: a month abbreviation and a day joined
	 * by a space, with the year dropped.
	 */
	String Str_Adate,Str_Ddate;
	/**
	 * Parses the intent dates, which must be in MM/dd/yyyy form; the two MMM formatters have the
	 * same pattern and use the default locale for month names.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1=new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2=new SimpleDateFormat("MMM/dd/yyyy");
	String path="fonts/IMPACT.TTF";
	/*Adapter for lazy listing*/
	LazyAdapterHotelPackage adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_package_listing_layout);
		/**Base url from the stored preferences**/
		pref_url=getSharedPreferences("URL", MODE_PRIVATE);
		commonObj = new CommonFunctions();
		dns=pref_url.getString("dns", "");
		// dns is prefixed as it stands, so the stored value must carry its own trailing separator.
		url=dns+"Booking_API/Hotel_Package_Listing.aspx"; 
		//For retrieving the search values passed in the intent
		Intent in=getIntent();
		full=(LinearLayout) findViewById(R.id.hotelPkg_full);
		full.setVisibility(View.INVISIBLE);
		/*For storing the values*/
		tot_count=in.getStringExtra("tot_count");
		a_date=in.getStringExtra("a_date");
		d_date=in.getStringExtra("d_date");
		Prop_code=in.getStringExtra("Propcode");
		adlt_count=in.getStringExtra("adult_count");
		child_count=in.getStringExtra("child_count");
		age1=in.getStringExtra("s_age1");
		age2=in.getStringExtra("s_age2");
		age3=in.getStringExtra("s_age3");
		age4=in.getStringExtra("s_age4");
		age5=in.getStringExtra("s_age5");
		room_count=in.getStringExtra("s_room");
		s_location=in.getStringExtra("s_locatn");
		// Both dates are parsed before either is formatted, so a missing or unparseable date
		// leaves both labels null, and the header row then reads "null to null".
		try {
			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			Str_Adate=formater1.format(date1);
			Str_Ddate=formater2.format(datee2);
			// The MMM/dd/yyyy text splits on "/" into month abbreviation, day and year; only the
			// first two tokens are kept below.
			StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
			String d_arr[]=new String[stok.countTokens()];
			int dIdx=0;
			while(stok.hasMoreTokens()){
				d_arr[dIdx]=stok.nextToken();
				dIdx++;
			}
			StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
			String a_arr1[]=new String[stok1.countTokens()];
			int aIdx=0;
			while(stok1.hasMoreTokens()){
				a_arr1[aIdx]=stok1.nextToken();
				aIdx++;
			}
			Str_Ddate=d_arr[0]+" "+d_arr[1];
			Str_Adate=a_arr1[0]+" "+a_arr1[1];
			} catch (Exception e1) {
			e1.printStackTrace();
		}

		//Reading the XML file from asset folder and 
		//filling in the values. Creating the request string.
		try
		{
			//Android id sent with the request
			String deviceId = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			//Reading XMl file contents to string
			InputStream is = getAssets().open("requester/hotel_pkg_listing_rqst.xml");
			// Each line gets a "\n" appended, so the template keeps its line breaks;
			// InputStreamReader decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close(); 
			//Storing xml to string
			String xmll=sb.toString();
			// The template needs thirteen placeholders taking, in order, arrival, departure,
			// property code, adults, children, five ages, rooms, device id and IP; null values
			// print as "null". If reading or formatting fails, RequestString stays null and the
			// download still starts.
			String ip=commonObj.getLocalIpAddress();	  

			//Storing all the combined data of xml with values to string
			RequestString = String.format(xmll, //xmlContent
					a_date,d_date,//arrival & departure date
					Prop_code,//Property code
					adlt_count,child_count,//Adult & Child count
					age1,age2,age3,age4,age5,//Array of childage
					room_count,//Room count
					deviceId,ip//Device id & IP Address
			);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//Progress dialog shown while downloading
		pDialog = new ProgressDialog(this);
		// This second instance is the one configured below and shown by the task's onPreExecute.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(" Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so the back key dismisses it and triggers the task's onDismiss; touches
		// outside are ignored.
		pDialog.setCancelable(true); 
		pDialog.setCanceledOnTouchOutside(false);
		//Calling DownLoader
		new DownloadFileFromURLS().execute(url); 

		// These views are found after the task starts, but onPostExecute runs on the UI thread
		// only after onCreate returns, so lv is set before parseResponse uses it.
		lv=(ListView)findViewById(R.id.list_hotelPKG);
		modify=(TextView)findViewById(R.id.hotelPkg_modify);    
		viewcart=(TextView)findViewById(R.id.hotelPkg_viewcart);
		Typeface tf=Typeface.createFromAsset(getAssets(), path);
		modify.setTypeface(tf);viewcart.setTypeface(tf);
		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//To go modify search tab
				Intent i=new Intent(getApplicationContext(), NftHome.class);
				// Dates go back under "dpt" and "arvl" in their original MM/dd/yyyy form;
				// CLEAR_TOP plus finish drops this screen from the back stack.
				i.putExtra("i", "1");
				i.putExtra("adult_count",adlt_count);
				i.putExtra("child_count", child_count);
				i.putExtra("s_age1",age1);
				i.putExtra("s_age2", age2);
				i.putExtra("s_age3", age3);
				i.putExtra("s_age4",age4);
				i.putExtra("s_age5", age5);
				i.putExtra("s_room",room_count);
				i.putExtra("dpt",d_date);
				i.putExtra("arvl", a_date);
				i.putExtra("s_locatn", s_location);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});
		viewcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences pref=getSharedPreferences("CartIdStore", MODE_PRIVATE);
				String  cart=pref.getString("CartId", "");
				// Only the literal "0" counts as empty; a missing CartId reads as "" and still
				// opens the cart screen.
				if(cart.equals("0")){
					Toast.makeText(getApplicationContext(), "Your Cart is Empty", Toast.LENGTH_SHORT).show();
				}
				else{
					Intent intt=new Intent(getApplicationContext(),ShowCart.class);
					intt.putExtra("adult_count",adlt_count);
					intt.putExtra("child_count", child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);
					startActivity(intt);
				}

			}
		});

	}
	/**
	 * Only delegates to the superclass; no views or data are rebuilt here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	//Parsing the response xml into the list
	public void parseResponse()
	{
		// Called on the UI thread from onPostExecute, so the dialogs, toasts and adapter below are
		// created on that thread.
		try
		{
			//Get the response stream and going to parse
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();

			// Any Error element anywhere in the response selects the error dialog instead of the
			// listing.
			NodeList nodeList = doc.getElementsByTagName("Error");
			if(nodeList.getLength() <= 0)
			{
				full.setVisibility(View.VISIBLE);
				NodeList nodeList1 = doc.getElementsByTagName("Property");
				nodeList1.getLength();
				// Only the first Property is read. A missing element, or one with no text child,
				// throws a NullPointerException that the outer catch reports as a network issue.
				Node node = nodeList1.item(0);
				Element fstElmnt = (Element) node;
				String phn = fstElmnt.getAttribute("Phone");
				String toll = fstElmnt.getAttribute("TollFree");
				HashMap<String, String> StaticData = new HashMap<String, String>();
				/*HashMap to list view Id 2 for HotelPackage for static Data*/
				//Setting all the static values
				StaticData.put("id", "2");
				StaticData.put("hotelPkg", "1");
				NodeList NameList=fstElmnt.getElementsByTagName("Name");Element NameElement = (Element) NameList.item(0);NameList = NameElement.getChildNodes();
				StaticData.put("Hname", commonObj.RemoveCharacters(NameList.item(0).getNodeValue())); 
				NodeList AddressList=fstElmnt.getElementsByTagName("Address");Element AddressElement = (Element) AddressList.item(0);AddressList = AddressElement.getChildNodes();
				// Combines the Address text with the Phone and TollFree attributes; an absent
				// attribute reads as an empty string, so the line still appears with nothing after
				// the label.
				StaticData.put("Haddr", AddressList.item(0).getNodeValue()+"\n"+"Phone: "+phn+"\n"+"Tollfree: "+toll);
				NodeList DescriptionList=fstElmnt.getElementsByTagName("Description");Element DescriptionElement = (Element) DescriptionList.item(0);DescriptionList = DescriptionElement.getChildNodes();
				StaticData.put("Hdes", commonObj.RemoveCharacters(DescriptionList.item(0).getNodeValue()));
				NodeList MapList=fstElmnt.getElementsByTagName("Map");Element MapElement = (Element) MapList.item(0);
				StaticData.put("lattitude", MapElement.getAttribute("Latitude"));
				StaticData.put("longitude", MapElement.getAttribute("Longitude"));
				NodeList ThumbnailList=fstElmnt.getElementsByTagName("Thumbnail");Element ThumbnailElement = (Element) ThumbnailList.item(0);
				StaticData.put("Hthump", ThumbnailElement.getAttribute("Src"));
				NodeList DiamondRatingList=fstElmnt.getElementsByTagName("DiamondRating");Element DiamondRatingElement = (Element) DiamondRatingList.item(0);
				StaticData.put("Hrating", DiamondRatingElement.getAttribute("Rating"));
				HashMap<String, String> headr = new HashMap<String, String>();
				headr.put("id", "1");
				// For example, arrival label "A" and departure label "B" produce "A to B".
				headr.put("dates",Str_Adate+" to "+Str_Ddate );
				headr.put("count", tot_count);
				headr.put("adult", adlt_count);
				headr.put("child", child_count);
				// Rows go in a fixed order: header, hotel details, heading, then one row per
				// package.
				list.add(headr);
				list.add(StaticData);
				HashMap<String, String> heading = new HashMap<String, String>();
				heading.put("id","3");
				list.add(heading);

				/*Extracting Packages data*/

				NodeList PackagesList=fstElmnt.getElementsByTagName("Packages");Element PackagesElement = (Element) PackagesList.item(0);PackagesList = PackagesElement.getElementsByTagName("Package");
				// Walks every Package element under the first Packages element; with no packages
				// the list holds only the three leading rows.
				for(int p = 0 ;p<PackagesList.getLength();p++)
				{
					HashMap<String, String> pkgs = new HashMap<String, String>();
					pkgs.put("id", "4");
					Element PackageElement = (Element) PackagesList.item(p);
					pkgs.put("nights", PackageElement.getAttribute("Nights"));
					pkgs.put("code",PackageElement.getAttribute("Code"));
					NodeList nameList=PackageElement.getElementsByTagName("Name");
					Element nameElement = (Element) nameList.item(0);
					nameList = nameElement.getChildNodes();
					pkgs.put("name", commonObj.RemoveCharacters(nameList.item(0).getNodeValue().trim()));
					NodeList ThumpnailList=PackageElement.getElementsByTagName("Thumbnail");Element ThumpnailElement = (Element) ThumpnailList.item(0);
					pkgs.put("thump", ThumpnailElement.getAttribute("Src"));
					NodeList desList=PackageElement.getElementsByTagName("Description");Element desElement = (Element) desList.item(0);desList = desElement.getChildNodes();
					String des = commonObj.RemoveCharacters(desList.item(0).getNodeValue().trim());
					// An empty description becomes "Not Available."; the notes follow after a
					// blank line, so notes "X" give "Not Available.\n\nX".
					if(des.equals(""))
					{
						des = "Not Available.";
					}
					NodeList notesList=PackageElement.getElementsByTagName("Notes");
					Element notesElement = (Element) notesList.item(0);
					notesList = notesElement.getChildNodes();
					String temp =  commonObj.RemoveCharacters(notesList.item(0).getNodeValue().trim());
					String note = des+"\n\n"+temp;
					pkgs.put("des", note);
					list.add(pkgs);

				}
				// Built only in the success branch, so it carries the full search to the adapter
				// only when packages were read.
				extra	=new HashMap<String, String>();
				extra.put("tot_count", tot_count);
				extra.put("a_date", a_date);
				extra.put("d_date", d_date);
				extra.put("Prop_code", Prop_code);
				extra.put("adlt_count", adlt_count);
				extra.put("child_count", child_count);
				extra.put("age1", age1);
				extra.put("age2", age2);
				extra.put("age3", age3);
				extra.put("age4", age4);
				extra.put("age5", age5);
				extra.put("room_count", room_count);
				extra.put("s_location", s_location);

			}
			else
			{
				// Error branch: the Header attribute becomes the title and the first child node's
				// text the message; pressing OK closes this screen.
				Element fstElmnt = (Element) nodeList.item(0);
				String error_header = fstElmnt.getAttribute("Header");
				nodeList = fstElmnt.getChildNodes();
				String error_code_search = nodeList.item(0).getNodeValue();
				//Alert Dialog
				final AlertDialog errorCode=new AlertDialog.Builder(this).create();    
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						errorCode.cancel();
						HotelPackageListing.this.finish();
					}

				});
				//show dialog    
				errorCode.show(); 
			}
			// Closed in both branches, but skipped when parsing throws.
			inStream.close();
		}
		catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
			finish();
		}
		// Runs even when parsing throws (the screen then closes) or the server returns an Error, so
		// the adapter may get a partial or empty list, and extra stays null unless the package branch ran.
		adapter = new LazyAdapterHotelPackage(this, list,extra);
		lv.setAdapter(adapter);

	}
	/**
	 * Runs the POST off the UI thread and also listens for the progress dialog being dismissed, so
	 * cancelling the spinner ends the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{
		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The listener is registered before show, so every dismissal, whether by back key or
			// by cancel below, goes through onDismiss.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;	
			pDialog.show();
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {

			try
			{
				//Instantiate a POST HTTP method
				HttpPost httpPost = new HttpPost(f_url[0]);

				StringEntity entity = new StringEntity(RequestString,"UTF-8");
				//Set header
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
				//Set the request xml to POST method
				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);

				// Cleared on the worker thread before the new body is stored, and only when
				// execute succeeded; a failed request leaves list as it was.
				list.clear();
				// The whole body is read here; parseResponse later parses it from memory.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				// The body is already held in memory, so shutting the connection manager down does
				// not affect inStream.
				client.getConnectionManager().shutdown();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				EXCEPTION_Handled = 1;
			}
			// The result is unused; success or failure reaches onPostExecute through
			// EXCEPTION_Handled.
			return null;
		}
		protected void onProgressUpdate(String... progress) {

		}
		@Override
		protected void onPostExecute(String file_url) {
			// Failure path: cancelling the dialog fires onDismiss, which sees BackPressed 0 and
			// finishes the activity, and the activity is finished again here.
			if (EXCEPTION_Handled == 1) {
				pDialog.cancel();
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
				// at once.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(HotelPackageListing.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				HotelPackageListing.this.finish();
				
			}else{
				parseResponse();
				// Set before the dialog is cancelled so that onDismiss keeps the screen open now
				// that results are shown.
				BackPressed = 1;
				pDialog.cancel();
			}
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			// BackPressed is still 0 if the user dismissed the spinner during the download or the
			// request failed; in both cases the screen closes.
			if(BackPressed != 1)
			{
				HotelPackageListing.this.finish();
			}
			cancel(true);
		}   	
	}
}
