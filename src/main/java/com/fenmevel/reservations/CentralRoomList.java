/*
 * Shows the rooms offered for a package booking. onCreate copies the search parameters from the
 * launching Intent into static fields, turns the arrival and departure dates into a short display
 * form, and fills an XML request template from the assets with those values plus the device id and
 * local IP. It then starts DownloadFileFromURLS, which posts the request and parses the reply with
 * XMLHandlerCentrlRoom. Afterwards the static list and error fields decide whether displayfunction
 * builds the list, the server's error is shown, or the screen closes with a toast. A "backFLAG"
 * extra in the result marks a return the caller can tell apart from a finished booking.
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

public class CentralRoomList extends Activity {


	/**
	 * Set in onCreate from the Intent extras, then read by the Modify button, the request template
	 * and displayfunction.
	 */
	public static String tot_count,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5;
	public static String CntrlRoom_errorCode;
	public static String CntrlRoom_errorHeader;
	public static String PkgCode;
	public static String s_room;
	public static String s_locatn;
	public static String Propcode;
	public static String a_date;
	public static String d_date;
	static int BOOK_REQST_CODE = 11;
	/**
	 * Passed to setResult in onActivityResult whenever a child screen returns.
	 */
	static int BOOK_RESULT_CODE = 12;
	
	/**
	 * Static, so it outlives this activity; displayfunction rewrites the same keys each time
	 * before handing the map to the adapter.
	 */
	public	static HashMap<String, String> extra= new HashMap<String, String>();
	/**
	 * Static rooms list shared with the adapter; it is cleared in onCreate and again once the
	 * reply arrives, so rows from an earlier search are not shown.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public String RequestString;
	public String RequestString1;
	LazyAdapterCentrlRoom adapter;
	LinearLayout actn_layout;
	TextView modify,viewCart;
	/**
	 * After onCreate these hold only the month abbreviation and day, joined by a space, with the
	 * year dropped.
	 */
	public  static String Str_Adate="",Str_Ddate="";

	ListView lv;
	CommonFunctions commonObj;
	public String deviceId, ip;
	InputStream inStream, inStream1;
	/**
	 * Flags shared by the task and its dismiss listener: EXCEPTION_Handled marks a failed
	 * download, and BackPressed is set to 1 only when the download finished normally.
	 */
	int BackPressed = 0, EXCEPTION_Handled = 0;

	/**
	 * The incoming a_date and d_date are expected as MM/dd/yyyy; any other form makes the parse
	 * below throw, and the exception is only printed.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1, formater2;
	SharedPreferences pref_url;
	String url, url_clearcart, dns;

private ProgressDialog pDialog,pDialog1;
String path = "fonts/IMPACT.TTF";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allrooms);

        // Both endpoints are built by appending fixed paths to the "dns" value stored in the "URL"
        // preferences.
        pref_url = this.getSharedPreferences("URL", Context.MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		
		url = dns+"Booking_API/Package_Rooms_Listing.aspx";
		url_clearcart = dns+"Booking_API/Shopping_Cart_Clear.aspx";
		
        actn_layout = (LinearLayout) findViewById(R.id.allroom_actn);
		// The action bar stays hidden until displayfunction has rooms to show.
		actn_layout.setVisibility(View.INVISIBLE);
		
		commonObj=new CommonFunctions();
		// The list is static, so it may still hold rows from a previous visit.
		list.clear();
     //------------------------ Getting Intent values ------------------------
        
   		Intent in = getIntent();
   		tot_count = in.getStringExtra("tot_count");
   		adult_count = in.getStringExtra("adult_count");
   		child_count = in.getStringExtra("child_count");
   		s_age1 = in.getStringExtra("s_age1");
      	s_age2 = in.getStringExtra("s_age2");
      	s_age3 = in.getStringExtra("s_age3");
      	s_age4 = in.getStringExtra("s_age4");
   	    s_age5 = in.getStringExtra("s_age5");
   		PkgCode = in.getStringExtra("PkgCode");
   	    s_room = in.getStringExtra("s_room");
   	    s_locatn = in.getStringExtra("s_locatn");
   
   	    d_date = in.getStringExtra("d_date");
   	    a_date = in.getStringExtra("a_date");
   	    Propcode = in.getStringExtra("Propcode");
   	    
   	    
		   	    
		 // Views
	 	modify = (TextView) findViewById(R.id.Room_modify);
	 	viewCart = (TextView) findViewById(R.id.actn_viewcart);
	 	viewCart.setVisibility(View.GONE);
	 
	 	Typeface tf = Typeface.createFromAsset(getAssets(), path);
		modify.setTypeface(tf);
	 	viewCart.setTypeface(tf);
	 	
 	
		//----- Converting String(dates) to SimpleDateFormat of MMM/dd/yyyy --------------
	 	try {
	 		// A fixed English locale keeps the month abbreviations English whatever the device
	 		// language.
	 		Locale mylocale = new Locale("en");
	 		formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
	 		formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);

	 		Date date1 = formater.parse(a_date);
	 		Date datee2 = formater.parse(d_date);

	 		Str_Adate = formater1.format(date1);
	 		Str_Ddate = formater2.format(datee2);
	     
	 	}
	 	catch (Exception e1) {e1.printStackTrace();
	 	}

	 	// Splitting the "MMM/dd/yyyy" text at slashes gives three tokens: month, day and year.
	 	StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
	 	String[] d_arr = new String[stok.countTokens()];
	 	int dIndex = 0;
	 	while (stok.hasMoreTokens()) {
	 		d_arr[dIndex] = stok.nextToken();
	 		dIndex++;
	 	}

	 	StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
	 	String[] a_arr1 = new String[stok1.countTokens()];
	 	int aIndex = 0;
	 	while (stok1.hasMoreTokens()) {
	 		a_arr1[aIndex] = stok1.nextToken();
	 		aIndex++;
	 	}
	 
	 	// Only the first two tokens are kept, so the display string is the month and day separated
	 	// by a space.
	 	Str_Ddate = d_arr[0] + " " + d_arr[1];
	 	Str_Adate = a_arr1[0] + " " + a_arr1[1];
	 
	 	

     		try {

     			// The device's ANDROID_ID and local IP fill the last two placeholders of the
     			// request.
     			deviceId = Settings.Secure.getString(
     	 			getContentResolver(), Settings.Secure.ANDROID_ID);
     			ip=commonObj.getLocalIpAddress();
     			AssetManager assetManager = getAssets();
     			InputStream is = assetManager
     					.open("requester/central_pkg_room_rqst.xml");
     			BufferedReader reader = new BufferedReader(new InputStreamReader(
     					is));
     			StringBuilder sb = new StringBuilder();
     			String line = null;
     			// The template is read line by line, with each newline put back so the XML keeps
     			// its layout.
     			while ((line = reader.readLine()) != null) {
     				sb.append(line+"\n");
     			}
     			is.close();
     			String xmll = sb.toString();
     			// Placeholders are filled by position in this order: arrival, departure, property
     			// code, adults, children, five ages, room, package code, device id, IP. The
     			// template must list them in the same order.
     			RequestString = String.format(xmll, a_date,d_date,Propcode,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,PkgCode,deviceId,ip);
     	
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
     		pDialog = new ProgressDialog(CentralRoomList.this);

	 	
	 		pDialog = new ProgressDialog(CentralRoomList.this);
	 		pDialog.setMessage("Please wait...");
	 		pDialog.setIndeterminate(false);
	 		pDialog.setMax(100);
	 		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 		pDialog.setCancelable(true);
	 		// The back key can cancel the spinner, but a touch outside cannot; cancelling it runs
	 		// onDismiss, which closes the screen while BackPressed is still 0.
	 		pDialog.setCanceledOnTouchOutside(false);
	     	
	 		// Reset before each request so onPostExecute does not act on an error left in these
	 		// static fields by an earlier run.
	 		CntrlRoom_errorCode = "";
	 		CntrlRoom_errorHeader = "";
	 		
	 		// onPostExecute runs on the main thread only after onCreate returns, so lv and the
	 		// listeners set below are ready by then.
	 		new DownloadFileFromURLS().execute(url);
	 	
	 		
	 		
	 		
	 		
	 		//------------- Clear cart request ---------------
		 	pDialog1 = new ProgressDialog(CentralRoomList.this);
	 		pDialog1 = new ProgressDialog(CentralRoomList.this);
			pDialog1.setMessage("Please wait...");
			pDialog1.setIndeterminate(false);
			pDialog1.setMax(100);
			pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog1.setCancelable(false);
			pDialog1.setCanceledOnTouchOutside(false);
			
	         try {
	     			AssetManager assetManager = getAssets();
	     			InputStream is = assetManager
	     					.open("requester/clear_cart_rqst.xml");
	     			BufferedReader reader = new BufferedReader(new InputStreamReader(
	     					is));
	     			StringBuilder sb = new StringBuilder();
	     			String line = null;
	     			while ((line = reader.readLine()) != null) {
	     				sb.append(line+"\n");
	     			}
	     			is.close();
	     			String xmll = sb.toString();
	     			
	     			// The clear-cart request takes only the device id and IP.
	     			RequestString1 = String.format(
	     					xmll,deviceId,ip);
	     			
	     		} catch (Exception e) {
	     			e.printStackTrace();
	     		}
  			      		
     			 lv = (ListView) findViewById(R.id.Room_list);
        
     			// Modify goes back to NftHome with the current search values, sends the dates
     			// under the keys "arvl" and "dpt", clears the activities above it and closes this
     			// screen.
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
							i.putExtra("dpt", d_date);
							i.putExtra("arvl", a_date);
							i.putExtra("s_locatn", s_locatn);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    startActivity(i);
						    finish();
							
						}
     				}); 
     			
    
  
    }
    

    /**
     * Called after a successful download without a server error: it shows the actions, puts the
     * search values into extra and binds the parsed list to the ListView.
     */
    public void displayfunction() {
    	
    	actn_layout.setVisibility(View.VISIBLE);
    	
    	extra.put("tot_count", tot_count);
    	extra.put("a_date", a_date);
    	extra.put("d_date", d_date);
    	extra.put("s_locatn", s_locatn);
    	extra.put("s_room", s_room);
      	extra.put("adlt_count", adult_count);
      	extra.put("child_count", child_count);
    	
      	
      	extra.put("age1", s_age1);
      	extra.put("age2", s_age2);
      	extra.put("age3", s_age3);
      	extra.put("age4", s_age4);
      	extra.put("age5", s_age5);
    	

		adapter = new LazyAdapterCentrlRoom(this, list,extra);
		lv.setAdapter(adapter);
	
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
      
    }
    
    /**
     * Any returning child sets BOOK_RESULT_CODE as this screen's result. The screen stays open
     * only if the child's data carries "backFLAG"; otherwise it closes and passes that result on.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
    	Intent returnIntent = new Intent();
		setResult(BOOK_RESULT_CODE,returnIntent);
    	
		if (data == null || !(data.hasExtra("backFLAG")))
		{finish();}
    	
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
    /**
     * Marks the result with "backFLAG" so the previous screen can tell a plain back press from a
     * completed booking.
     */
    @Override
    public void onBackPressed ()
    {
    	Intent returnIntent = new Intent();
		returnIntent.putExtra("backFLAG","1");
		setResult(RESULT_OK,returnIntent);
		super.onBackPressed();
    }
    
    
    
    
    
    /**
     * Posts RequestString to the rooms endpoint off the main thread. It also acts as the progress
     * dialog's dismiss listener, so a cancelled dialog ends both the task and the screen.
     */
    class DownloadFileFromURLS extends AsyncTask<String, String, String>implements
	DialogInterface.OnDismissListener {

    @Override
    protected void onPreExecute() {
	//------------------ reset the status flags used when the dialog is dismissed -----------------------------

    super.onPreExecute();
    EXCEPTION_Handled = 0;
    BackPressed = 0;
    
    // Registered before show() so that every way the dialog can close passes through onDismiss.
    pDialog.setOnDismissListener(this);
    	pDialog.show();

    }

    @Override
    protected String doInBackground(String... f_url) {
		try {

		    // Post Requester in String Format
		    HttpPost httpPost = new HttpPost(f_url[0]);

		    StringEntity entity = new StringEntity(RequestString, "UTF-8");

		    httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
		    httpPost.setEntity(entity);

		    HttpClient client = new DefaultHttpClient();
		    HttpResponse httpresponse = client.execute(httpPost);
		    // BufferedHttpEntity reads the whole body into memory, so the stream can still be
		    // parsed after the connection manager is shut down on the next line.
		    inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
		    client.getConnectionManager().shutdown();
		    // Cleared only after a reply arrives; if the request fails, the list is left as it
		    // was.
		    list.clear();

		    // /////////////  get from XML Format /////////

		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xr = sp.getXMLReader();
		    // Do not resolve external entities from the response
		    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    XMLHandlerCentrlRoom XMLHandler = new XMLHandlerCentrlRoom();
		    xr.setContentHandler(XMLHandler);
		    xr.parse(new InputSource(inStream));
		} catch (Exception e) {

			e.printStackTrace();
			// Any failure, whether network or parsing, is reported only through this flag; the
			// returned value is not used.
			EXCEPTION_Handled = 1;
		}
	return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {

    }

    @Override
    protected void onPostExecute(String file_url) {

		// There are three outcomes: failure closes the screen with a toast, an empty error code
		// shows the rooms, and anything else shows the server's header and message.
		if (EXCEPTION_Handled == 1) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("backFLAG", "1");
			setResult(RESULT_OK, returnIntent);
	
			// BackPressed is still 0 here, so the dismiss this triggers also sets the same back
			// result and finishes.
			pDialog.cancel();
			runOnUiThread(new Runnable() {
	
			    @Override
			    public void run() {
				
			    	Toast.makeText(CentralRoomList.this,
					    "Sorry! Try again.", Toast.LENGTH_SHORT).show();
			    }
	
			});
			cancel(true);
			finish();
	
		} else {
		    	// An empty code after parsing counts as success.
		    	if (CntrlRoom_errorCode.equals("")) {
		    		displayfunction();
		
		    	} else {
					final AlertDialog errorCode = new AlertDialog.Builder(
							CentralRoomList.this).create();
					errorCode.setTitle(CntrlRoom_errorHeader);
					errorCode.setMessage(CntrlRoom_errorCode);
					errorCode.setButton("OK",
							new DialogInterface.OnClickListener() {
			
							    @Override
							    public void onClick(DialogInterface arg0,
									    int arg1) {
								
									// Closing the error dialog also leaves the screen, returning
									// "backFLAG" so the caller stays open.
									errorCode.cancel();
									Intent returnIntent = new Intent();
									returnIntent.putExtra("backFLAG", "1");
									setResult(RESULT_OK, returnIntent);
							
									finish();
			
							    }
			
							});
			
					errorCode.show();
		    	}
		    	// Must be set before the cancel below; otherwise onDismiss would treat the normal
		    	// dismissal as a user cancel and close the screen.
		    	BackPressed = 1;
		    	// ------------------- dismiss the progress dialog
				// -----------------------------
				pDialog.cancel();
		}
    }

    /**
     * Runs both when the task closes the dialog and when the user cancels it with back during the
     * download; in the second case BackPressed is 0, so the screen closes and cancel(true) stops
     * the request.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    //------------- leave the screen unless the download finished normally -----------------------------
		if (BackPressed != 1) {
	
			final Intent returnIntent = new Intent();
			returnIntent.putExtra("backFLAG", "1");
			setResult(RESULT_OK, returnIntent);
	
			finish();
		}
	
		cancel(true);
    }
    
    }

    
    
    
}
