/*
 * Fetches a property's rules and restrictions from a booking web service and shows them as a
 * two-row-per-entry table. onCreate reads the service host from the "URL" preferences, fills an
 * XML request template from the assets with the property code, device id and local IP, and starts
 * DownloadFileFromURLS. That task posts the request on a background thread and hands the reply to
 * XMLHandlerTerms. On the UI thread it then either shows a network toast and closes the screen, or
 * calls displayfunction. displayfunction builds the table from the static list and property
 * fields.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class TermsAndConditions extends Activity {

	String dns, propcode, ip, deviceId, RequestString;
	/**
	 * These fields are public static, so every instance shares one copy and other classes can set
	 * them; displayfunction reads them only after the request has finished.
	 */
	public static String address, phone, tollfree, propImg, propName;
	/**
	 * Each map is read through its "name" and "des" keys. onCreate clears the list before each
	 * request, so entries from an earlier visit are not drawn again.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	TableLayout tab2;
	ImageLoader imageloader;
	TextView PropertyName, PropertyAddress;
	ProgressDialog pDialog;
	SharedPreferences pref_url;
	RelativeLayout propertyRelative;
	InputStream inStream;
	int textsize;
	String url;
	ImageView PropImage;
	/**
	 * doInBackground sets this to 1 when posting or parsing throws; onPostExecute uses it to
	 * choose between closing the screen and drawing the terms.
	 */
	int EXCEPTION_Handled = 0;
	CommonFunctions commonObj = new CommonFunctions();
	/**
	 * This stays 0 until the results are drawn. onDismiss finishes the activity only while it is
	 * 0, so closing the cancelable dialog before the reply arrives leaves the screen.
	 */
	int BackPressed = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_condition);
		imageloader = new ImageLoader(this);
		PropertyName = (TextView) findViewById(R.id.terms_propName);
		PropImage = (ImageView) findViewById(R.id.terms_propImg);
		PropertyAddress = (TextView) findViewById(R.id.terms_propAddress);
		propertyRelative = (RelativeLayout) findViewById(R.id.terms_Relative_propperty);
		propertyRelative.setVisibility(RelativeLayout.INVISIBLE);
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		// The host stored under "dns" is used as a prefix, so it must end with a path separator;
		// with no stored value the URL is only the relative path.
		url = dns + "Booking_API/Rules_Restrictions.aspx";
		list.clear();

		Intent intent = getIntent();
		propcode = intent.getStringExtra("propCode");

		// This resource string carries a size bucket. "small" and any unrecognised value give 12,
		// "large" gives 18 and "xlarge" gives 26; headers later add 3 to this.
		String check_size = getResources().getString(R.string.selected_configuration);
    	if(check_size.equals("small"))
    	{
    		textsize=12;
    	}
    	else if(check_size.equals("xlarge"))
    	{
    		textsize=26;
    	}
    	else if(check_size.equals("large"))
    	{
    		textsize=18;
    	}	
    	else
    	{
    		textsize=12;
    	}
		// A "ticketonly" code is sent as an empty property code, and that empty code also makes
		// displayfunction hide the property block.
		if (propcode.equals("ticketonly")) {
			propcode = "";
		}

		try {
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			
			ip = commonObj.getLocalIpAddress();
			// The whole template is read line by line and each line is re-joined with "\n", so its
			// format specifiers survive for String.format.
			InputStream is = getAssets().open(
					"requester/terms_conditions_rqst.xml");
			String line;
			StringBuilder builder = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is), 8192);

			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			is.close();

			String xmll = builder.toString();

			// The template's specifiers are filled in order with the property code, the device id
			// and the IP. If any earlier step throws, RequestString keeps its previous value and
			// the exception is only logged.
			RequestString = String.format(xmll, propcode, deviceId,ip);
		} catch (Exception e) {
			e.printStackTrace();
		}

		pDialog = new ProgressDialog(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Only the first argument, the URL, is read by doInBackground; the second is ignored.
		new DownloadFileFromURLS().execute(url, "0");
		// onPostExecute runs on the UI thread after onCreate returns, so this assignment always
		// happens before displayfunction uses tab2.
		tab2 = (TableLayout) findViewById(R.id.tab2);
	}

	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements
	DialogInterface.OnDismissListener{
		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The task listens for the dialog's dismissal so that a user cancel can close the
			// activity and stop the task.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled=0;
			pDialog.show();
			BackPressed = 0;
		}

		/**
		 * Posts the request and parses the response in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			try {
				HttpPost httpPost = new HttpPost(f_url[0]);

				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse httpresponse = client.execute(httpPost);
				// BufferedHttpEntity reads the whole body into memory, which lets the connection
				// manager be shut down before the XML is parsed.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				client.getConnectionManager().shutdown();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerTerms XMLHandler = new XMLHandlerTerms();

				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));

				inStream.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				EXCEPTION_Handled=1;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if(EXCEPTION_Handled==1)
			{
				// Cancelling the dialog fires onDismiss while BackPressed is still 0, so the
				// activity is finished there as well as by the finish call below.
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast
								.makeText(
										TermsAndConditions.this,
										"Sorry! Network issue.Try again.",Toast.LENGTH_SHORT);
						toast.show();
					}
				});
				finish();
			}
			else
			{
				displayfunction();
				// This is set before the cancel so that the onDismiss triggered by it keeps the
				// activity open.
				BackPressed = 1;
				pDialog.cancel();
			}
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(BackPressed!=1)
				finish();
			// Once the task has completed this cancel has no effect. If the dialog is dismissed
			// while the request is running, it interrupts the background work.
			DownloadFileFromURLS.this.cancel(true);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void displayfunction() {
		// An empty code, for example from "ticketonly", hides the name, image and address block
		// entirely.
		if (propcode.equals("")) {
			propertyRelative.setVisibility(View.GONE);
		} else {
			propertyRelative.setVisibility(View.VISIBLE);
			PropertyName.setText(commonObj.RemoveCharacters(propName.trim()));
			imageloader.DisplayImage(propImg, PropImage);
			PropertyAddress.setText(address.trim() + "\n" + "Phone :"
					+ phone.trim() + "\n" + "Tollfree :" + tollfree
					);
		}

		int k = 0;

		for (HashMap<String, String> map : list) {

			Pattern p = Pattern.compile("[a-zA-Z0-9]"); // the pattern to search
														// for
			Matcher m = p.matcher(map.get("des"));

			// An entry whose description has no ASCII letter or digit is skipped unless it is at
			// index 0. For a list of A (des ""), B (des " - ") and C (des "x"), A and C are drawn
			// and B is left out.
			if (!m.find() && list.indexOf(map) != 0) {
				continue;
			}

			TableRow tr = new TableRow(this);

			tr.setPadding(0, 5, 0, 5);
			tr.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));

			TextView tv = new TextView(this);
			tv.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv.setPadding(4, 0, 0, 0);

			// The first drawn entry, always index 0, becomes the page header at textsize + 3 bold.
			// With "large" that is 18 + 3 = 21.
			if (k == 0) {

				tv.setText(map.get("name").trim());
				tv.setTextSize(textsize + 3);
				tv.setTextColor(Color.rgb(50, 88, 111));
				tv.setTypeface(null, Typeface.BOLD);
			} else if (k == 1) {

				// Later entries keep the same colour and weight, but a "Booking Policies" title,
				// matched ignoring case, is enlarged by 3 like the header.
				if (map.get("name").equalsIgnoreCase("Booking Policies")) {
					tv.setText(map.get("name"));
					tv.setTextSize(textsize + 3);
					tv.setTextColor(Color.rgb(50, 88, 111));
					tv.setTypeface(null, Typeface.BOLD);
				} else {
					tv.setText(map.get("name"));
					tv.setTextSize(textsize);
					tv.setTextColor(Color.rgb(50, 88, 111));
					tv.setTypeface(null, Typeface.BOLD);
				}
			}
			tr.addView(tv);
			tab2.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			TableRow tr2 = new TableRow(this);
			tr2.setPadding(0, 5, 0, 5);
			tr2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			TextView tv2 = new TextView(this);
			tv2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv2.setPadding(4, 0, 0, 0);
			
			String description = commonObj.RemoveCharacters(map.get("des"));
			tv2.setText(description);
			tv2.setTextSize(textsize);
			
			// From here on every entry is styled as a section title instead of the header.
			k = 1;

			tr2.addView(tv2);
			tab2.addView(tr2, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void onBackPressed() {

		// finish is called first, then the default handling runs, which also finishes the
		// activity.
		finish();
		super.onBackPressed();

	}
}
