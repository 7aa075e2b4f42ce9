/*
 * Supplies the last row of a package-details list, whose next-step button first checks that every
 * inclusive ticket has been selected. It then builds an XML request from an asset template and
 * values in LazyAdapterCentralPackageDetails.extra, and posts it on a background task. The click
 * handler must fill RequestString and bookingIntent before DownloadFileFromURLS reads them. The
 * task parses the reply with XMLHandlerAlerts, then reads the error text from static fields on
 * CentralPackageDetails. An empty Err_next_code after parsing opens CentralHotelList for a result.
 * EXCEPTION_Handled_nxt carries a network or parse failure from the background thread to
 * onPostExecute.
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
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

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

public class CentralDetailsNextstep implements Row  {
	
	Activity activity;
	String RequestString;
	String deviceId, ip;
	int ViewType = 0;
	int[] bgColors = { R.color.list_bg_1, R.color.list_bg_2 };
	/**
	 * Holds 0 or 1: onPreExecute resets it to 0, doInBackground sets it to 1 on any exception, and
	 * onPostExecute reads it to choose between the network toast and the normal outcome.
	 */
	int EXCEPTION_Handled_nxt = 0;
	SharedPreferences pref_url;
	InputStream inStream;
	CommonFunctions commonObj;
	Intent bookingIntent;
	String dns, url;
	HashMap<String, String> map;

	private final LayoutInflater inflater;

	public CentralDetailsNextstep(LayoutInflater inflater,
			HashMap<String, String> map, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
		// The service address is the stored "dns" prefix plus a fixed page path, read once here,
		// so a later change to the stored prefix is not seen by an existing row.
		pref_url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		commonObj = new CommonFunctions();
		url = dns + "Booking_API/Package_Hotel_Listing.aspx";

	}

	/**
	 * Caches the next-step image so a recycled row view does not repeat findViewById.
	 */
	private static class ViewHolder {
		final ImageView next;

		private ViewHolder(ImageView next) {
			this.next = next;
		}
	}

	@Override
	public View getView(View convertView, int position) {
		View result;
		final ViewHolder holder;
		int colorPos = position % bgColors.length;

		// A new view is inflated and tagged with its holder; a recycled view brings its holder
		// back through getTag.
		if (convertView == null) {
			result = (ViewGroup) inflater
					.inflate(R.layout.centrl_pkgdetails_lastrow, null);
			holder = new ViewHolder((ImageView) result
					.findViewById(R.id.next_step));

			result.setTag(holder);

		} else {
			result = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// A listener is set on every getView call, replacing any listener left on a recycled view.
		holder.next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int flag = 0;
				// The count is parsed from a string in extra, and any state of 0 sets the flag;
				// for example a count of 3 with states {1, 0, 1} gives flag 1 and the error
				// dialog. A missing or non-numeric count makes parseInt throw here.
				for (int i = 0; i < Integer.parseInt(LazyAdapterCentralPackageDetails
						.extra.get("inclusiveTicketsCount")); i++) {
					if (LazyAdapterCentralPackageDetails.InclusiveTicketsState[i] == 0) {
						flag = 1;
					}
				}
				if (flag == 1) {
					final AlertDialog errorCode = new AlertDialog.Builder(
							activity).create();
					errorCode.setTitle(" Sorry!! ");
					errorCode
							.setMessage("Please Select All Inclusive Inventory Tickets.");
					errorCode.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									errorCode.cancel();
								}
							});
					errorCode.show();
				} else {
					try {

						// Any exception in this block is only printed, and the request below still
						// goes out with whatever RequestString held before.
						deviceId = Settings.Secure.getString(
								activity.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						ip = commonObj.getLocalIpAddress();

						AssetManager xml_tmplt = activity.getAssets();
						InputStream is = xml_tmplt
								.open("requester/central_pkg_hotel_rqst.xml");
						BufferedReader in = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder buf = new StringBuilder();
						String line = null;
						// readLine drops line ends, so each line is re-appended with "\n" to keep
						// the template's layout.
						while ((line = in.readLine()) != null)
							buf.append(line + "\n");
						is.close();
						String xmll = buf.toString();

						// The template's format specifiers are filled in order by these 14
						// arguments: dates, adult and child counts, five ages, room, package code,
						// the fixed "HotelNames", device id and IP. The template must have the
						// same number and order of specifiers.
						RequestString = String.format(xmll,
								LazyAdapterCentralPackageDetails.extra.get(
										"a_date"),
								LazyAdapterCentralPackageDetails.extra.get(
										"d_date"),
								LazyAdapterCentralPackageDetails.extra.get(
										"adlt_count"),
								LazyAdapterCentralPackageDetails.extra.get(
										"child_count"),
								LazyAdapterCentralPackageDetails.extra
										.get("age1"),
								LazyAdapterCentralPackageDetails.extra
										.get("age2"),
								LazyAdapterCentralPackageDetails.extra
										.get("age3"),
								LazyAdapterCentralPackageDetails.extra
										.get("age4"),
								LazyAdapterCentralPackageDetails.extra
										.get("age5"),
								LazyAdapterCentralPackageDetails.extra.get(
										"s_room"),
								LazyAdapterCentralPackageDetails.extra.get(
										"pkgCode"), "HotelNames", deviceId, ip);

					} catch (Exception e) {
						e.printStackTrace();
					}

					pDialog = new ProgressDialog(activity);
					pDialog = new ProgressDialog(activity);
					// Set progress dialog style spinner
					pDialog.setMessage("Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// Being cancelable lets the back key dismiss the dialog, and onDismiss then
					// cancels the task.
					pDialog.setCancelable(true);
					pDialog.setCanceledOnTouchOutside(false);

					// Cleared before each request so an error from an earlier request is not shown
					// with this one.
					CentralPackageDetails.Err_next_header = "";
					CentralPackageDetails.Err_next_code = "";

					// execute returns at once; onPostExecute runs later on the UI thread, after
					// this handler returns, so bookingIntent below is already built when it is
					// used.
					new DownloadFileFromURLS().execute(url);

					// Intents passed value to the Booking Pages
					bookingIntent = new Intent(activity, CentralHotelList.class);
					bookingIntent.putExtra("a_date",
							LazyAdapterCentralPackageDetails.extra.get(
									"a_date"));
					bookingIntent.putExtra("d_date",
							LazyAdapterCentralPackageDetails.extra.get(
									"d_date"));
					bookingIntent.putExtra("tot_count",
							LazyAdapterCentralPackageDetails.extra.get(
									"tot_count"));
					bookingIntent.putExtra("adult_count",
							LazyAdapterCentralPackageDetails.extra.get(
									"adlt_count"));
					bookingIntent.putExtra("child_count",
							LazyAdapterCentralPackageDetails.extra.get(
									"child_count"));
					bookingIntent.putExtra("s_age1",
							LazyAdapterCentralPackageDetails.extra
									.get("age1"));
					bookingIntent.putExtra("s_age2",
							LazyAdapterCentralPackageDetails.extra
									.get("age2"));
					bookingIntent.putExtra("s_age3",
							LazyAdapterCentralPackageDetails.extra
									.get("age3"));
					bookingIntent.putExtra("s_age4",
							LazyAdapterCentralPackageDetails.extra
									.get("age4"));
					bookingIntent.putExtra("s_age5",
							LazyAdapterCentralPackageDetails.extra
									.get("age5"));
					bookingIntent.putExtra("s_room",
							LazyAdapterCentralPackageDetails.extra.get(
									"s_room"));
					bookingIntent.putExtra("s_locatn",
							LazyAdapterCentralPackageDetails.extra.get(
									"s_locatn"));
					bookingIntent.putExtra("pkgCode",
							LazyAdapterCentralPackageDetails.extra.get(
									"pkgCode"));

				}

			}
		});

		// The background is always the second list colour, whatever the position.
		result.setBackgroundResource(bgColors[1]);
		return result;
	}

	@Override
	public int getViewType() {
		// The adapter uses this ordinal to recycle only views of the same row kind.
		return RowType.SEVENTH_ROW.ordinal();
	}

	private ProgressDialog pDialog;

	/**
	 * Background Async Task that posts the request xml and parses the response
	 * */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements
			android.content.DialogInterface.OnDismissListener {

		String conditn;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled_nxt = 0;
			// Ties the dialog's dismissal to cancelling this task.
			pDialog.setOnDismissListener(this);
			pDialog.show();
		}

		/**
		 * Posting the request and parsing the response in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				// The request body is the formatted XML, sent as UTF-8 text/xml.
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// BufferedHttpEntity reads the whole body into memory, so the stream stays
				// readable after the connection manager is shut down on the next line.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				client.getConnectionManager().shutdown();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerAlerts XMLHandler = new XMLHandlerAlerts(1);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));

			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled_nxt = 1;
			}

			// The result is always null; success or failure is carried by EXCEPTION_Handled_nxt
			// and the static error fields instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 */

		@Override
		protected void onPostExecute(String file_url) {
			if (EXCEPTION_Handled_nxt == 1) {
				pDialog.cancel();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity,
								"Sorry! Network issue.Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				pDialog.cancel();
				// An error code still empty after parsing means success, so the booking screen is
				// started with BOOK_REQST_CODE and its result goes back to the activity.
				if (CentralPackageDetails.Err_next_code.equals("")) {
					activity.startActivityForResult(bookingIntent,
							CentralPackageDetails.BOOK_REQST_CODE);

				} else {
					// Shows the header and code read from CentralPackageDetails as the dialog
					// title and message.
					final AlertDialog errorCode = new AlertDialog.Builder(
							activity).create();
					errorCode.setTitle(CentralPackageDetails.Err_next_header);
					errorCode.setMessage(CentralPackageDetails.Err_next_code);
					errorCode.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									errorCode.cancel();
									// Cleared on OK as well; each request also clears it before it
									// starts.
									CentralPackageDetails.Err_next_code = "";
								}
							});
					errorCode.show();

				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			cancel(true);
		}
	}
}
