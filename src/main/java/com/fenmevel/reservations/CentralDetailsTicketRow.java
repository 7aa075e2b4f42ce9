/*
 * Shows one package ticket as a list row and lets the user add it to the cart. getView inflates or
 * reuses the layout and binds the image and names, and show() then derives every visibility and
 * label from the row's own fields (date, seat, time, counts, added) and the ticket map. Each
 * picker dialog writes one field and calls show() again. Add fills an XML template from the
 * assets, and DownloadFileFromURLS posts it, then reads the reply's error from the static
 * CentralPackageDetails.ticket_addcart_error. RequestString, pDialog and EXCEPTION_Handled are
 * fields shared by the click handler and the task, so both RequestString and pDialog must be set
 * before execute is called.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Row of one package ticket: id "3" inclusive, id "4" optional. The user picks a date, then a seat
 * (Inventory) or a time (a ticket with times), then the counts, and adds the ticket to the cart. An
 * inclusive ticket added marks its entry of LazyAdapterCentralPackageDetails.InclusiveTicketsState.
 */
public class CentralDetailsTicketRow implements Row {

	Activity activity;
	HashMap<String, String> map;
	/** This ticket's entry of InclusiveTicketsState, or -1 for an optional ticket. */
	int inclusiveIndex;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	CommonFunctions commonObj;
	/**
	 * The index of a dialog item equals its count, so counts[person] = item works directly:
	 * tapping "3", at index 3, stores 3.
	 */
	String[] countList = { "0", "1", "2", "3", "4", "5" };
	/**
	 * For an Inventory ticket, seatKeys[i] + seat forms the label key of a count (seat 2 gives
	 * "seat_Child_2"), and a null or empty label hides that count.
	 */
	String[] seatKeys = { "seat_Adult_", "seat_Child_", "seat_Senior_", "seat_Group_" };
	String[] personText = { "Adult", "Child", "Senior", "Group" };
	/** The choices live on the row, so a recycled view shows them again. */
	String date = "", time = "";
	/**
	 * Seats are numbered from 1 in choices(), so 0 means no seat is chosen; added becomes 1 only
	 * after the server accepts the ticket.
	 */
	int seat = 0, added = 0;
	/**
	 * Indexed Adult, Child, Senior, Group, matching seatKeys and personText.
	 */
	int[] counts = new int[4];
	String RequestString, url;
	/**
	 * Reset in onPreExecute and set to 1 by doInBackground on any exception.
	 */
	int EXCEPTION_Handled = 0;
	InputStream inStream;
	private ProgressDialog pDialog;

	public CentralDetailsTicketRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity, int inclusiveIndex) {
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
		this.inclusiveIndex = inclusiveIndex;
		commonObj = new CommonFunctions();
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// The host prefix comes from the "dns" preference, and without it only the relative path
		// is left.
		url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE).getString("dns", "") + "Booking_API/Ticket_Add_Cart.aspx";
	}

	private static class ViewHolder {
		final ImageView img, add;
		final TextView name, addon, date, seat, status;
		final TextView[] count;
		final LinearLayout counts;

		private ViewHolder(ImageView img, TextView name, TextView addon, TextView date, TextView seat, LinearLayout counts,
				TextView[] count, ImageView add, TextView status) {
			this.img = img;
			this.name = name;
			this.addon = addon;
			this.date = date;
			this.seat = seat;
			this.counts = counts;
			this.count = count;
			this.add = add;
			this.status = status;
		}
	}

	boolean inventory() {
		return map.get("tikType").equalsIgnoreCase("Inventory");
	}

	/** The dates the ticket can be had on: the rate dates of its seats, or its daily dates. */
	ArrayList<String> dates() {
		ArrayList<String> dates = new ArrayList<String>();
		// "s" is the seat count, "d"+n is the number of rate dates of seat n, and each date is
		// under "rate_Date_"+n+r: with s=2, d1=2 and d2=1 it reads rate_Date_11, rate_Date_12 and
		// rate_Date_21, keeping each date once. Daily dates are appended after them without that
		// check.
		for (int n = 1; n <= Integer.parseInt(map.get("s")); n++)
			for (int r = 1; r <= Integer.parseInt(map.get("d" + n)); r++)
				if (!dates.contains(map.get("rate_Date_" + n + r)))
					dates.add(map.get("rate_Date_" + n + r));
		if (map.containsKey("daily"))
			for (int r = 1; r <= Integer.parseInt(map.get("daily")); r++)
				dates.add(map.get("rate_Date_" + r));
		return dates;
	}

	/** The seats with a rate on the chosen date (Inventory), else the ticket's times. */
	ArrayList<String> choices() {
		ArrayList<String> choices = new ArrayList<String>();
		// A seat is listed once for each of its rate dates equal to date: if rate_Date_21 matches,
		// "2" is added. Times are appended whatever the ticket type, so a ticket without seats
		// offers only its times.
		for (int n = 1; n <= Integer.parseInt(map.get("s")); n++)
			for (int r = 1; r <= Integer.parseInt(map.get("d" + n)); r++)
				if (date.equals(map.get("rate_Date_" + n + r)))
					choices.add("" + n);
		if (map.containsKey("Time_t"))
			for (int t = 0; t < Integer.parseInt(map.get("Time_t")); t++)
				choices.add(map.get("Time" + t));
		return choices;
	}

	/** Shows the row's state: what is chosen, and what may be chosen next. */
	void show(ViewHolder holder) {
		// An Inventory ticket always needs a seat; any other ticket needs a time only when it has
		// choices.
		boolean sold = map.get("sold").equals("1") || dates().isEmpty();
		boolean seatNeeded = inventory() || !choices().isEmpty();
		holder.date.setVisibility(sold ? View.GONE : View.VISIBLE);
		holder.date.setText(date.equals("") ? "Select Date >>" : "Date: " + date);
		holder.seat.setVisibility(!sold && seatNeeded && !date.equals("") ? View.VISIBLE : View.GONE);
		if (inventory())
			holder.seat.setText(seat == 0 ? "Select Seat >>" : "Seat: " + map.get("seat_Name_" + seat));
		else
			holder.seat.setText(time.equals("") ? "Select Time >>" : "Time: " + time);
		// A non-Inventory ticket with no choices is ready once a date is picked, so its counts
		// appear right away.
		boolean chosen = !date.equals("") && (inventory() ? seat != 0 : !seatNeeded || !time.equals(""));
		holder.counts.setVisibility(!sold && chosen ? View.VISIBLE : View.GONE);
		for (int i = 0; i < 4; i++) {
			// personText labels are never null, so all four counts show on a non-Inventory ticket.
			String text = inventory() ? map.get(seatKeys[i] + seat) : personText[i];
			holder.count[i].setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
			holder.count[i].setText(text + ": " + counts[i]);
		}
		// Sold out takes precedence over "Added to cart" for both the text and the colour.
		holder.status.setVisibility(sold || added == 1 ? View.VISIBLE : View.GONE);
		holder.status.setTextColor(sold ? Color.RED : Color.rgb(0, 128, 0));
		holder.status.setText(sold ? "Sorry! Sold Out" : "Added to cart");
	}

	@Override
	public View getView(View convertView, int position) {
		View result;
		final ViewHolder holder;
		// The holder is built once per inflated view and kept in its tag, so reuse skips the
		// lookups.
		if (convertView == null) {
			result = (ViewGroup) inflater.inflate(R.layout.centrl_pkgdetails_tikrow, null);
			holder = new ViewHolder((ImageView) result.findViewById(R.id.tikrow_img), (TextView) result.findViewById(R.id.tikrow_name),
					(TextView) result.findViewById(R.id.tikrow_addon), (TextView) result.findViewById(R.id.tikrow_date),
					(TextView) result.findViewById(R.id.tikrow_seat), (LinearLayout) result.findViewById(R.id.tikrow_counts),
					new TextView[] { (TextView) result.findViewById(R.id.tikrow_count1), (TextView) result.findViewById(R.id.tikrow_count2),
							(TextView) result.findViewById(R.id.tikrow_count3), (TextView) result.findViewById(R.id.tikrow_count4) },
					(ImageView) result.findViewById(R.id.tikrow_add), (TextView) result.findViewById(R.id.tikrow_status));
			result.setTag(holder);
		} else {
			result = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets the content again, because a reused view still shows the previous row.
		imageLoader.DisplayImage(map.get("tikImg"), holder.img);
		holder.name.setText(map.get("tikName"));
		holder.addon.setText(map.get("addonType"));
		show(holder);

		// Listeners are set again on each bind so that they act on this row's fields and holder.
		holder.date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ArrayList<String> dates = dates();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Select Date");
				builder.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, dates),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// A seat or time of the earlier date may not be had on this one.
								date = dates.get(item);
								seat = 0;
								time = "";
								show(holder);
							}
						});
				builder.create().show();
			}
		});
		holder.seat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Computed at tap time, so the list follows the date chosen last; seat numbers are
				// shown by their seat_Name_ values.
				final ArrayList<String> choices = choices();
				ArrayList<String> names = new ArrayList<String>();
				for (String choice : choices)
					names.add(inventory() ? map.get("seat_Name_" + choice) : choice);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Seat/Time");
				builder.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, names),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								if (inventory())
									seat = Integer.parseInt(choices.get(item));
								else
									time = choices.get(item);
								show(holder);
							}
						});
				builder.create().show();
			}
		});
		for (int i = 0; i < 4; i++) {
			// A final copy of i, so each count's listener writes its own slot.
			final int person = i;
			holder.count[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("No. of Persons");
					builder.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, countList),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									counts[person] = item;
									show(holder);
								}
							});
					builder.create().show();
				}
			});
		}
		holder.add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An all-zero total stops here, before any request is made.
				if (counts[0] + counts[1] + counts[2] + counts[3] == 0) {
					final AlertDialog ad_validatn = new AlertDialog.Builder(activity).create();
					ad_validatn.setTitle("select ticket");
					ad_validatn.setMessage("Please choose a ticket");
					ad_validatn.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							ad_validatn.cancel();
						}
					});
					ad_validatn.show();
					return;
				}
				// If the template cannot be read, the exception is only printed and the task still
				// starts with whatever RequestString already holds.
				try {
					String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					String ip = commonObj.getLocalIpAddress();
					InputStream is = activity.getAssets().open("requester/ticket_addcart_rqst.xml");
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
						sb.append(line + "\n");
					is.close();
					// The eleven values of TicketDetails' add to cart; the seat slot carries the
					// time for a ticket without seats.
					RequestString = String.format(sb.toString(), date, map.get("tikId"), map.get("tikCode"),
							inventory() ? map.get("seat_Code_" + seat) : time, map.get("tikType"), counts[0], counts[1], counts[2],
							counts[3], deviceId, ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pDialog = new ProgressDialog(activity);
				pDialog.setMessage("Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Dismissing the dialog runs onDismiss, which cancels the task.
				pDialog.setCancelable(true);
				pDialog.setCanceledOnTouchOutside(false);
				// A new task is made on each tap, since an AsyncTask runs only once; it gets the
				// holder so that the result updates this row.
				new DownloadFileFromURLS(holder).execute(url);
			}
		});
		result.setBackgroundResource(R.color.list_bg_1);
		return result;
	}

	@Override
	public int getViewType() {
		// Both kinds of ticket share one view type, so only this layout is ever recycled into
		// these rows.
		return RowType.EIGHTH_ROW.ordinal();
	}

	/**
	 * Posts the ticket to the cart and reads the reply's error, if any, into
	 * CentralPackageDetails.ticket_addcart_error.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
		ViewHolder holder;

		DownloadFileFromURLS(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			// Cleared first so that an error from an earlier add is not read as this one's.
			CentralPackageDetails.ticket_addcart_error = "";
			pDialog.setOnDismissListener(this);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// BufferedHttpEntity reads the whole body into memory, so the stream can still be
				// parsed after the connection manager shuts down.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				client.getConnectionManager().shutdown();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(new XMLHandlerPKGticketAddCart(activity, 1));
				xr.parse(new InputSource(inStream));
			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}
			// The outcome is carried in EXCEPTION_Handled and the static error text, not in the
			// return value.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.cancel();
			if (EXCEPTION_Handled == 1) {
				Toast.makeText(activity, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
			} else if (CentralPackageDetails.ticket_addcart_error.equals("")) {
				added = 1;
				// Optional tickets have -1 and leave InclusiveTicketsState alone.
				if (inclusiveIndex >= 0)
					LazyAdapterCentralPackageDetails.InclusiveTicketsState[inclusiveIndex] = 1;
				show(holder);
			} else {
				final AlertDialog errorCode = new AlertDialog.Builder(activity).create();
				errorCode.setTitle(" Sorry!! ");
				errorCode.setMessage(CentralPackageDetails.ticket_addcart_error);
				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						errorCode.cancel();
					}
				});
				errorCode.show();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// An AsyncTask that is cancelled runs onCancelled instead of onPostExecute, so a row
			// left with Back is not marked.
			cancel(true);
		}
	}
}
