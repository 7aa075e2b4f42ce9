/*
 * Shows the details of one package for a chosen stay. It reads the search values from the
 * launching intent, fills an XML request template from the app assets, and posts it on a
 * background task to the Package_Details endpoint under the stored "dns" base.
 * XMLHandlerCentrlPKGdetails SAX-parses the response, and the outcome travels through the public
 * static list, extra and pkgDet_error fields rather than the task's return value. onPostExecute
 * then binds the list to LazyAdapterCentralPackageDetails, shows the server error, or closes the
 * screen on a network failure. The progress dialog's dismiss listener and the BackPressed flag
 * decide whether closing that dialog also closes the activity.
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CentralPackageDetails extends Activity {

	ListView lv;
	LinearLayout full;
	
	/**
	 * Public statics, so code outside this activity can read and set them. Str_Adate and Str_Ddate
	 * end up holding only the month abbreviation and day. pkgDet_errorCode and pkgDet_errorHeader
	 * are reset to empty before each details request.
	 */
	public static String Err_next_header, Err_next_code="",Str_Adate="",Str_Ddate="",tot_count,pkgDet_errorCode,pkgDet_errorHeader;
	public static String adult_count, child_count;
	
	String path = "fonts/IMPACT.TTF";
	
	/**
	 * BOOK_RESULT_CODE is the result onActivityResult sets whenever a launched screen returns.
	 */
	static int BOOK_REQST_CODE =11, BOOK_RESULT_CODE =12;
	
	/* Progress Dialog *****/
    private ProgressDialog pDialog, pDialog1;
    
	TextView modify;
	SharedPreferences pref_url;
	String s_room, s_age1, s_age2, s_age3, s_age4, s_age5, pkgCode, d_date, a_date, s_locatn, deviceId, ip, dns,  url_clearcart, url_pkgDetail;
	/**
	 * formater parses the incoming MM/dd/yyyy strings in the default locale. formater1 and
	 * formater2 use an English locale, so the month abbreviation they produce is English whatever
	 * the device language.
	 */
	SimpleDateFormat formater1, formater2, formater = new SimpleDateFormat("MM/dd/yyyy");
	String RequestString1, RequestString;
	/**
	 * Replaced with fresh instances in each onCreate. The adapter receives these same objects, so
	 * their content when displayfunction runs is what the list shows.
	 */
	public static ArrayList<HashMap<String, String>> list;
	public static HashMap<String, String> extra;
	LazyAdapterCentralPackageDetails adapter;
	InputStream inStream, inStream1;
	public static String ticket_addcart_error = "";
	CommonFunctions commonObj;
	
	/**
	 * EXCEPTION_Handled is 0 when the request succeeded, 1 on a connect timeout and 2 on any other
	 * exception. BackPressed becomes 1 only after onPostExecute has handled a normal response.
	 */
	int EXCEPTION_Handled = 0, BackPressed = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.central_pkg_details);
		
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
	     dns = pref_url.getString("dns", "");
	     
		// Both endpoints are built by appending a fixed path to the stored dns value, which
		// defaults to empty.
		url_pkgDetail = dns+"Booking_API/Package_Details.aspx";
		url_clearcart = dns+"Booking_API/Shopping_Cart_Clear.aspx";
		
		// instantiate our common functions class
		commonObj = new CommonFunctions();
		
		list = new ArrayList<HashMap<String, String>>();
		list.clear();
		extra = new HashMap<String, String>();
		extra.clear();

		full = (LinearLayout)findViewById(R.id.full_centrDet);
		full.setVisibility(View.INVISIBLE);
		
		Intent in = getIntent();
		tot_count = in.getStringExtra("tot_count");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");
		d_date = in.getStringExtra("d_date").trim();
		a_date = in.getStringExtra("a_date").trim();
		pkgCode = in.getStringExtra("code");
		s_locatn = in.getStringExtra("s_locatn").trim();
		s_room = in.getStringExtra("s_room");
		
		// get the Android Device ID of this device
		deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// deviceId and ip are inserted into both request templates.
		ip = commonObj.getLocalIpAddress();
		
		try {
			// If either date fails to parse, the exception is only printed and Str_Adate/Str_Ddate
			// keep their previous values.
			Locale mylocale = new Locale("en");
			formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);

			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);

			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		// The English date has the form month-abbreviation/day/year, so tokenizing on "/" gives
		// three tokens. Only the first two are kept below, joined by a space, which drops the
		// year.
		StringTokenizer stok = new StringTokenizer(Str_Ddate,"/");
		String[] d_arr =new String[stok.countTokens()];
		int dIndex=0;
		while (stok.hasMoreTokens())
		{
			d_arr[dIndex]=stok.nextToken();
			dIndex++;
		}
		
		
		StringTokenizer stok1 = new StringTokenizer(Str_Adate,"/");
		String[] a_arr1 =new String[stok1.countTokens()];
		int aIndex=0;
		while (stok1.hasMoreTokens())
		{
			a_arr1[aIndex]=stok1.nextToken();
			aIndex++;
		}
		
		Str_Ddate=d_arr[0]+ " "+ d_arr[1];
		Str_Adate=a_arr1[0]+" "+a_arr1[1];
		
		try {
			// Reads the whole template text. String.format fills its format specifiers in argument
			// order, so the twelve values passed must match the order of the specifiers in
			// central_pkg_details_rqst.xml.
			InputStream is = getAssets().open("requester/central_pkg_details_rqst.xml");
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	        is.close();
	        String xmll = sb.toString();
	        // Insert the values into the respective tags in xml
		    RequestString = String.format(xmll, a_date, d_date, adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, pkgCode, deviceId, ip);

		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// The details dialog can be cancelled with the back key but not by touching outside.
		// Cancelling dismisses it, and onDismiss then finishes the activity unless the response
		// was already handled.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
		//call the web service
		pkgDet_errorCode = "";
		pkgDet_errorHeader = "";
		// With both error fields reset, onPostExecute's test of pkgDet_errorCode reflects only
		// this request. The task performs the POST and the parsing off the UI thread.
		DownloadFileFromURLS pkgDetails = new DownloadFileFromURLS();
		pkgDetails.execute(url_pkgDetail);
		
		
		// Unlike pDialog, this dialog cannot be cancelled by the user at all.
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);
		
		
		try {
			// The cart-clear template takes only deviceId and ip, in that order, and its filled
			// text is kept in RequestString1.
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line + "\n");
		    }
		    is.close();
		    String xmll = sb.toString();	      
		       
		    // Insert the values into the respective tags in xml
		    RequestString1 = String.format(xmll, deviceId, ip);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lv = (ListView)findViewById(R.id.listCentralPkgDetails);
		modify=(TextView)findViewById(R.id.cntrlDetails_modify);
		
		// set the custom font to the textview
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		modify.setTypeface(tf);
		
		// Modify returns to NftHome with the current search values so they can be edited; the
		// dates travel under the keys "dpt" and "arvl". FLAG_ACTIVITY_CLEAR_TOP clears activities
		// above an existing NftHome, and this screen then finishes.
		modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),NftHome.class);
					i.putExtra("i", "1");
					i.putExtra("adult_count", adult_count);
					i.putExtra("child_count", child_count);
					i.putExtra("s_age1", s_age1);
					i.putExtra("s_age2", s_age2);
					i.putExtra("s_age3", s_age3);
					i.putExtra("s_age4",s_age4);
					i.putExtra("s_age5",s_age5);
					i.putExtra("s_room",s_room);
					i.putExtra("dpt", d_date);
					i.putExtra("arvl", a_date);
					i.putExtra("s_locatn",s_locatn);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
/**
 * Within this class it is called only from onPostExecute when no server error came back. It makes
 * the content visible, copies the search values into extra under the keys the adapter is given
 * ("adlt_count" for the adult count), then binds list to the ListView.
 */
public void displayfunction()
{
	full.setVisibility(View.VISIBLE);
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
	adapter = new LazyAdapterCentralPackageDetails(this, list, extra);
	lv.setAdapter(adapter);
}

	/**
	 * Any return from a launched screen sets BOOK_RESULT_CODE as this screen's result. The screen
	 * then closes unless the returned intent carries the "backFLAG" extra, which is what
	 * onBackPressed here puts into its own result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Intent returnIntent = new Intent();
		setResult(BOOK_RESULT_CODE, returnIntent);
		if(!data.hasExtra("backFLAG"))
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Marks a back navigation with backFLAG "1" and RESULT_OK, so a caller that checks backFLAG,
	 * as onActivityResult above does, can tell it apart from a completed flow.
	 */
	public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("backFLAG","1");
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
    }
	  

	/**
	 * Runs the package-details request. It also listens for pDialog's dismissal, so that closing
	 * the dialog early stops the task and leaves the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both flags are reset before the dialog shows, because onDismiss and onPostExecute
			// read them to choose what happens next.
			BackPressed = 0;
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
		};

		@Override
		protected String doInBackground(String... f_url) {

			try{

				HttpPost httpPost = new HttpPost(f_url[0]);

					StringEntity entity = new StringEntity(RequestString, "UTF-8");
					httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
					httpPost.setEntity(entity);

				HttpClient client =  new DefaultHttpClient();
                HttpResponse httpresponse = client.execute(httpPost);
	            // BufferedHttpEntity reads the whole response body into memory, which is why the
	            // connection manager can be shut down before the body is parsed.
	            inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
	            client.getConnectionManager().shutdown();
				// Clearing list before parsing keeps entries from an earlier request out of this
				// result.
				list.clear();
            		       		
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            XMLHandlerCentrlPKGdetails XMLHandler = new XMLHandlerCentrlPKGdetails();
	            xr.setContentHandler(XMLHandler);
	            xr.parse(new InputSource(inStream));
	             		    
	        }
	        catch(ConnectTimeoutException e)
			{
				e.printStackTrace();
				// ConnectTimeoutException is caught first, so a connect timeout is recorded as 1.
				// Every other failure, including parse errors, becomes 2.
				EXCEPTION_Handled = 1;
	       }
	       catch (Exception e) 
	       {
	            	e.printStackTrace();
	            	EXCEPTION_Handled = 2;
	       }

		// Always returns null; the outcome is carried by EXCEPTION_Handled and the static fields
		// instead.
		return null;
	}

		protected void onProgressUpdate(String... progress) {}

		@Override
		protected void onPostExecute(String file_url) {
			// Both failure codes get the same handling: cancel the dialog, show a network toast
			// and finish the activity.
			if(EXCEPTION_Handled == 1)
			{
				pDialog.cancel();
				runOnUiThread(new Runnable() {
	    			public void run() {
	    				Toast.makeText(CentralPackageDetails.this, "Sorry! Network issue.Try again." ,Toast.LENGTH_SHORT).show();
	    			}
	    		});	
				cancel(true);
				CentralPackageDetails.this.finish();
			}
			else if(EXCEPTION_Handled == 2)
			{
				pDialog.cancel();
				runOnUiThread(new Runnable() {
	    			public void run() {
	    				Toast.makeText(CentralPackageDetails.this, "Sorry! Network issue.Try again." ,Toast.LENGTH_SHORT).show();
	    			}
	    		});	
				cancel(true);
				CentralPackageDetails.this.finish();
			}
			else {
				if(pkgDet_errorCode.equals(""))
					displayfunction();
				else
				{
					// The server error is shown with pkgDet_errorHeader as the title. Pressing OK
					// closes the dialog and then the activity.
					final AlertDialog errorCode = new AlertDialog.Builder(CentralPackageDetails.this).create();
			    	errorCode.setTitle(pkgDet_errorHeader);
			    	errorCode.setMessage(pkgDet_errorCode);
			    	errorCode.setButton("OK", new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog, int which) {
			    		   errorCode.cancel();
				    			finish();
							}
			    	});  	
					errorCode.show();
				}
				// BackPressed must be 1 before pDialog.cancel(). Cancelling triggers onDismiss,
				// which would otherwise finish the activity that was just populated or is showing
				// the error.
				BackPressed = 1;
				pDialog.cancel();
			}
			
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs whenever pDialog closes. If that happens before a normal result is handled,
			// through a user cancel or a failure branch, the activity finishes. cancel(true) then
			// stops the task if it is still running, so onPostExecute is not called for it.
			if(BackPressed != 1)
				finish();
			cancel(true);
		}
	}
	

	
}
