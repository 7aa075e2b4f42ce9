/*
 * Binds one room's map to a recycled room_row view and sends that room to the cart when its select
 * image is tapped. getView fills the texts, the daily rates and the amenities, and stores the
 * cleaned description and amenity array in fields that showDetails reads each time the details
 * toggle is tapped. The select tap formats an asset template into RequestString and builds the
 * progress dialog, then starts DownloadFileFromURLS, whose onPreExecute shows that dialog and
 * whose doInBackground posts RequestString. onPostExecute then reads CentralRoomList's error
 * statics, cleared just before the task starts, to open ShowCart or show the error.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings.Secure;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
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

/**
 * One room of RoomList (id "4", extra null: the search values are RoomList's statics) or of
 * HotelPackageRoomListing (id "3", extra: that screen's search values and package code). Choosing
 * the room puts it in the cart with the same request CentralRoomRow sends, the package code empty
 * for a plain hotel room, and then opens the cart.
 */
public class RoomListRoomRow implements Row {

	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	/**
	 * Null for a RoomList room; otherwise the package screen's search values, read by key in the
	 * request and in the cart intent. Its null test decides every key choice in getView.
	 */
	private final HashMap<String, String> extra;
	Activity activity;
	public ImageLoader imageLoader;
	CommonFunctions commonObj;
	/**
	 * url is fixed in the constructor; RequestString is written by the select tap and read by the
	 * task; Rdesfinl is the cleaned description that showDetails displays.
	 */
	String url, RequestString, Rdesfinl;
	/**
	 * This room's amenity lines, rebuilt on each getView and laid out two a row by showDetails.
	 */
	String[] amenityArray;
	/**
	 * Set to 1 by doInBackground on any exception and reset in onPreExecute; onPostExecute reads
	 * it back on the UI thread.
	 */
	int EXCEPTION_Handle = 0;
	/**
	 * Text size of the amenity cells, chosen from the selected_configuration string on each bind.
	 */
	int textsize;
	/** 1 while the details are shown; kept by the row, which outlives the views it is drawn in. */
	int show = 0;
	/**
	 * Built on each tap before the task starts, because onPreExecute attaches its dismiss listener
	 * to it and shows it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Row backgrounds alternate by position: even positions take the first color, odd positions
	 * the second.
	 */
	int[] bgColors = new int[] { R.color.list_bg_1, R.color.list_bg_2 };

	public RoomListRoomRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity, HashMap<String, String> extra) {
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
		this.extra = extra;
		commonObj = new CommonFunctions();
		SharedPreferences pref_url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE);
		// The host stored under "dns" in the "URL" preferences prefixes the cart endpoint.
		url = pref_url.getString("dns", "") + "Booking_API/Package_Room_Add_Cart.aspx";
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getViewType() {
		// Every room row shares this type, so the list can hand a view from one room row to
		// another for reuse.
		return RowType.ROOMROW_ROW.ordinal();
	}

	@Override
	public View getView(View convertView, int position) {
		View view;
		final ViewHolder holder;
		// Only a freshly inflated view gets a new holder as its tag; a recycled view of this type
		// already carries one.
		if (convertView == null) {
			view = inflater.inflate(R.layout.room_row, null);
			holder = new ViewHolder((TextView) view.findViewById(R.id.room_name),
					(TextView) view.findViewById(R.id.room_descptn),
					(ImageView) view.findViewById(R.id.room_img),
					(TextView) view.findViewById(R.id.room_price),
					(TextView) view.findViewById(R.id.room_amenity),
					(TableLayout) view.findViewById(R.id.table_amenity),
					(ImageView) view.findViewById(R.id.room_select),
					new TextView[] { (TextView) view.findViewById(R.id.day1), (TextView) view.findViewById(R.id.day2),
							(TextView) view.findViewById(R.id.day3), (TextView) view.findViewById(R.id.day4),
							(TextView) view.findViewById(R.id.day5) },
					new TextView[] { (TextView) view.findViewById(R.id.day1_rate), (TextView) view.findViewById(R.id.day2_rate),
							(TextView) view.findViewById(R.id.day3_rate), (TextView) view.findViewById(R.id.day4_rate),
							(TextView) view.findViewById(R.id.day5_rate) },
					(TextView) view.findViewById(R.id.avg_rate_txt),
					(TextView) view.findViewById(R.id.roomrow_txt_availability),
					(TextView) view.findViewById(R.id.roomrow_bonus),
					(TextView) view.findViewById(R.id.bonus_des));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Checked on every bind; the string resource differs by screen configuration, and any
		// value not listed here falls back to 11.
		if (activity.getResources().getString(R.string.selected_configuration).equals("small")) {
			textsize = 12;
		} else if (activity.getResources().getString(R.string.selected_configuration).equals("large")) {
			textsize = 14;
		} else if (activity.getResources().getString(R.string.selected_configuration).equals("xlarge")) {
			textsize = 21;
		} else {
			textsize = 11;
		}

		// The two lists name their keys differently; a package room is always available and has
		// neither bonus nor daily rates.
		final boolean pkg = extra != null;
		holder.txRoomName.setText(commonObj.RemoveCharacters(map.get(pkg ? "name" : "RoomName")));
		Rdesfinl = commonObj.RemoveCharacters(map.get(pkg ? "description" : "RoomDes"));
		// A description that comes out as exactly two spaces is replaced by the fallback text;
		// other blank text is shown as it is.
		if (Rdesfinl.equalsIgnoreCase("  "))
			Rdesfinl = "No description is available.";
		imageLoader.DisplayImage(map.get(pkg ? "thumbnail" : "RoomImg"), holder.RoomImg);
		// Package prices get a dollar sign here; a hotel room's RoomRate is shown as sent.
		holder.txRoomPrice.setText(pkg ? "$" + map.get("Price") : map.get("RoomRate"));
		holder.avg_txt.setText(pkg ? "Package Total" : "Average Rate");

		// RoomRateDaily and DailyDay are parallel lists, e.g. "100|120|" and "Mon|Tue|"; the first
		// five nights are shown.
		StringTokenizer rates = new StringTokenizer(pkg ? "" : map.get("RoomRateDaily"), "|");
		StringTokenizer days = new StringTokenizer(pkg ? "" : map.get("DailyDay"), "|");
		// A slot is shown only while both lists still have tokens, so two nights fill slots 0 and
		// 1 and hide slots 2 to 4. A package row tokenizes empty input and hides all five. The
		// explicit GONE clears what a recycled view showed before.
		for (int d = 0; d < holder.day.length; d++) {
			if (rates.hasMoreTokens() && days.hasMoreTokens()) {
				holder.day[d].setVisibility(View.VISIBLE);
				holder.day_rate[d].setVisibility(View.VISIBLE);
				holder.day[d].setText(days.nextToken());
				holder.day_rate[d].setText("$" + rates.nextToken());
			} else {
				holder.day[d].setVisibility(View.GONE);
				holder.day_rate[d].setVisibility(View.GONE);
			}
		}

		// For a hotel room, only the status Available, in any letter case, shows the select image;
		// any other status shows a bold Not Available label instead.
		final boolean available = pkg || map.get("Status").equalsIgnoreCase("Available");
		if (available) {
			holder.RoomSelect.setVisibility(View.VISIBLE);
			holder.txt_availability.setVisibility(View.GONE);
		} else {
			holder.RoomSelect.setVisibility(View.GONE);
			holder.txt_availability.setVisibility(View.VISIBLE);
			holder.txt_availability.setTypeface(null, Typeface.BOLD);
			holder.txt_availability.setText("Not Available");
		}
		// Bonusflag must be exactly "1"; the same flag later decides whether the details show the
		// bonus description.
		final boolean bonus = !pkg && map.get("Bonusflag").equals("1");
		holder.bonus.setVisibility(bonus ? View.VISIBLE : View.GONE);

		// Amenities are split on newlines, and counting the tokens first sizes the array exactly,
		// so an empty string gives an empty array and no table rows.
		StringTokenizer sto1 = new StringTokenizer(map.get(pkg ? "amenities" : "RoomAmenity"), "\n");
		amenityArray = new String[sto1.countTokens()];
		for (int d = 0; sto1.hasMoreTokens(); d++)
			amenityArray[d] = sto1.nextToken();
		// Drawn with the row's current show state, so a recycled view repaints the details the way
		// this row last left them.
		showDetails(holder, bonus);
		holder.txRoomAmenity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 0 and 1 and redraws at once; the state stays on the row, not on
				// the view.
				show = 1 - show;
				showDetails(holder, bonus);
			}
		});

		holder.RoomImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photos are stored as photo0.. (package rooms) or RoomGal_img0.. (rooms), with
				// their count.
				String count = map.get(pkg ? "photoCount" : "Room_imgCount");
				// A count of zero shows a toast instead of opening an empty gallery. The extras
				// are renamed imglink0 onward for GalleryHotel, and count is passed on as text.
				if (Integer.parseInt(count) > 0) {
					Intent i1 = new Intent(activity, GalleryHotel.class);
					for (int t = 0; t < Integer.parseInt(count); t++)
						i1.putExtra("imglink" + t, map.get((pkg ? "photo" : "RoomGal_img") + t));
					i1.putExtra("count", count);
					activity.startActivity(i1);
				} else {
					Toast.makeText(activity, "Sorry! no more images are available to show", Toast.LENGTH_SHORT).show();
				}
			}
		});

		holder.RoomSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The device id and the local IP fill the last two slots of the template.
					String deviceId = Secure.getString(activity.getContentResolver(), Secure.ANDROID_ID);
					String ip = commonObj.getLocalIpAddress();
					// The template is read line by line and each line gets back its newline, so
					// the formatted request keeps the asset's layout.
					InputStream is = activity.getAssets().open("requester/central_pkg_room_addcart_rqst.xml");
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					String xmll = sb.toString();
					// The 17 values of CentralRoomRow's request, in its order: dates, property,
					// party, rooms, room, bonus, rate plan, package, device id and IP.
					if (pkg)
						RequestString = String.format(xmll, extra.get("a_date"), extra.get("d_date"), extra.get("Prop_code"),
								extra.get("adlt_count"), extra.get("child_count"), extra.get("age1"), extra.get("age2"),
								extra.get("age3"), extra.get("age4"), extra.get("age5"), extra.get("room_count"), map.get("Code"),
								"", "", extra.get("pkgcode"), deviceId, ip);
					else
						RequestString = String.format(xmll, RoomList.a_date, RoomList.d_date, map.get("code"),
								RoomList.adult_count, RoomList.child_count, RoomList.s_age1, RoomList.s_age2, RoomList.s_age3,
								RoomList.s_age4, RoomList.s_age5, RoomList.s_room, map.get("RoomCode"), map.get("BonusCode"),
								map.get("RoomRatePlan"), "", deviceId, ip);
				} catch (Exception e) {
					// An error while reading the template is only logged, and the tap still goes
					// on to start the request.
					e.printStackTrace();
				}

				pDialog = new ProgressDialog(activity);
				pDialog.setMessage("Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Back cancels the dialog but a touch outside does not; cancelling dismisses it,
				// and the task's onDismiss then cancels the task.
				pDialog.setCancelable(true);
				pDialog.setCanceledOnTouchOutside(false);

				// The reply's error lands in these statics; a code left from an earlier request
				// would otherwise show again.
				CentralRoomList.CntrlRoom_errorCode = "";
				CentralRoomList.CntrlRoom_errorHeader = "";

				// The task posts to the URL built in the constructor and reads RequestString from
				// this row.
				new DownloadFileFromURLS().execute(url);
			}
		});

		// For example, position 3 gives 3 % 2 = 1 and takes the second color.
		view.setBackgroundResource(bgColors[position % bgColors.length]);
		return view;
	}

	/** Shows or hides the description, the bonus and the amenities (two a row) as show says. */
	void showDetails(ViewHolder holder, boolean bonus) {
		// Cleared first on both paths, so toggling never stacks a second copy of the amenity rows.
		holder.tableAmenity.removeAllViews();
		if (show == 0) {
			holder.txRoomAmenity.setText("Show Details >>");
			holder.txRoomDes.setVisibility(View.GONE);
			holder.bonusDes.setVisibility(View.GONE);
			holder.tableAmenity.setVisibility(View.GONE);
			return;
		}
		holder.txRoomAmenity.setText("Hide Details <<");
		holder.txRoomDes.setVisibility(View.VISIBLE);
		holder.txRoomDes.setText(Rdesfinl);
		holder.bonusDes.setVisibility(bonus ? View.VISIBLE : View.GONE);
		if (bonus)
			holder.bonusDes.setText(Html.fromHtml("<font color='#26b0de'><b>BONUS!</b><br/></font>" + "<font color='#000000'>"
					+ map.get("BonusName") + "<br/>" + map.get("bonusDes") + "</font>"));
		holder.tableAmenity.setVisibility(View.VISIBLE);
		// t steps by two and the inner loop takes t and t+1, so five amenities make table rows of
		// 2, 2 and 1 cells.
		for (int t = 0; t < amenityArray.length; t++, t++) {
			TableRow tr = new TableRow(activity);
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			for (int a = t; a < t + 2 && a < amenityArray.length; a++) {
				TextView tv = new TextView(activity);
				// Each cell gets a fixed width of 45 in its row params and shows the amenity after
				// an asterisk.
				tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
				tv.setText(" * " + amenityArray[a]);
				tv.setTextSize(textsize);
				tr.addView(tv);
			}
			holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Posts the add-to-cart request; on success opens the cart, otherwise shows the reply's error. */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset here because the flag lives on the row, and an earlier failed tap would have
			// left it at 1.
			EXCEPTION_Handle = 0;
			// Dismissing the dialog, whether by back or by the cancel calls below, cancels this
			// task.
			pDialog.setOnDismissListener(this);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				// The body is RequestString sent as UTF-8 text/xml; the reply is buffered whole
				// before parsing.
				HttpPost httpPost1 = new HttpPost(f_url[0]);
				StringEntity entity1 = new StringEntity(RequestString, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				InputStream inStream = new BufferedHttpEntity(httpresponse1.getEntity()).getContent();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(new XMLHandlerAlerts(2));
				// The parse runs only for its side effects and nothing is returned, so
				// onPostExecute relies on the flag and the statics.
				xr.parse(new InputSource(inStream));
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network or parse, ends in the generic try-again toast.
				EXCEPTION_Handle = 1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Three outcomes: an exception, an error code still empty (which means success), or
			// the server's header and code shown in an alert.
			if (EXCEPTION_Handle == 1) {
				pDialog.cancel();
				Toast.makeText(activity, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
			} else if (CentralRoomList.CntrlRoom_errorCode.equals("")) {
				Intent intt = new Intent(activity, ShowCart.class);
				// Party and dates come from the same source the request used, so the cart opens
				// with the values that were sent.
				intt.putExtra("adult_count", extra != null ? extra.get("adlt_count") : RoomList.adult_count);
				intt.putExtra("child_count", extra != null ? extra.get("child_count") : RoomList.child_count);
				intt.putExtra("from_id", "1");
				intt.putExtra("d_date", extra != null ? extra.get("d_date") : RoomList.d_date);
				intt.putExtra("a_date", extra != null ? extra.get("a_date") : RoomList.a_date);
				activity.startActivity(intt);
				// Cancelling the dialog after starting ShowCart fires onDismiss, which calls
				// cancel on a task that has already finished and so has no effect.
				pDialog.cancel();
			} else {
				pDialog.cancel();
				final AlertDialog errorCode = new AlertDialog.Builder(activity).create();
				errorCode.setTitle(CentralRoomList.CntrlRoom_errorHeader);
				errorCode.setMessage(CentralRoomList.CntrlRoom_errorCode);
				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
					}
				});
				errorCode.show();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Cancelling with interrupt lets a back press stop a pending post; a cancelled task
			// runs onCancelled instead of onPostExecute.
			cancel(true);
		}
	}

	/**
	 * Keeps the room_row children so a recycled view is rebound without lookups; day and day_rate
	 * are parallel arrays of five.
	 */
	private static class ViewHolder {
		final TextView txRoomName, txRoomDes, txRoomPrice, txRoomAmenity, avg_txt, txt_availability, bonus, bonusDes;
		final ImageView RoomImg, RoomSelect;
		final TableLayout tableAmenity;
		final TextView[] day, day_rate;

		private ViewHolder(TextView txRoomName, TextView txRoomDes, ImageView RoomImg, TextView txRoomPrice, TextView txRoomAmenity,
				TableLayout tableAmenity, ImageView RoomSelect, TextView[] day, TextView[] day_rate,
				TextView avg_txt, TextView txt_availability, TextView bonus, TextView bonusDes) {
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.txRoomPrice = txRoomPrice;
			this.txRoomAmenity = txRoomAmenity;
			this.tableAmenity = tableAmenity;
			this.RoomSelect = RoomSelect;
			this.day = day;
			this.day_rate = day_rate;
			this.avg_txt = avg_txt;
			this.txt_availability = txt_availability;
			this.bonus = bonus;
			this.bonusDes = bonusDes;
		}
	}
}
