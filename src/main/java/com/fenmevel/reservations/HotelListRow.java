/*
 * Binds one hotel search result, held as a string map, into a reusable list row and wires its taps
 * to other screens. The constructor stores the result map, the search-wide extra map and the
 * activity, and loads a typeface and an image loader. getView inflates or reuses a row, caches its
 * child views in a ViewHolder kept as the view tag, and fills in the name, address, price, rating
 * icons, sold-out state and offer badges from the map. The navigation key decides which offer
 * badge may show, which extras the map tap sends, and which background shade the row uses.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class HotelListRow implements Row {
	/**
	 * Per-hotel values keyed by name, such as "Name", "price", "Diamond1" to "Diamond6",
	 * "navigation" and "NoRoomAvailable_state"; each key read with equals must be present, since a
	 * null value throws NullPointerException.
	 */
	private final HashMap<String, String> map;
	String path = "fonts/IMPACT.TTF";
	Typeface tf;
	public ImageLoader imageLoader;
	private final LayoutInflater inflater;
	/**
	 * Search-wide values such as dates, guest counts and child ages, copied unchanged into the
	 * intents the row starts.
	 */
	HashMap<String, String> extra;
	Activity activity;
	NumberFormat currencyFormatter;

	public HotelListRow(LayoutInflater inflater, HashMap<String, String> map,
			Activity activity, HashMap<String, String> extra) {
		this.map = map;
		this.activity = activity;
		// Loads the Impact font from the app assets once per row object, so every getView call
		// reuses the same typeface.
		tf = Typeface.createFromAsset(activity.getAssets(), path);
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.extra = extra;
	}

	/**
	 * Two-entry palettes in opposite order, so the two navigation modes stripe rows with the same
	 * pair of colours but start on different shades.
	 */
	int[] bgColors = { R.color.list_bg_2, R.color.list_bg_1 }, bgColors_cntrl = {
			R.color.list_bg_1, R.color.list_bg_2 };

	@Override
	public View getView(View convertView, int position) {
		ViewHolder holder;
		View rowView;

		// With no view to recycle, inflates the layout and looks up every child once. The
		// ViewHolder arguments map layout ids to fields in this order: rating_label becomes dia6,
		// map_row becomes Inmap, textView1 becomes map_txt, soldout_text becomes sold and
		// imageView9 becomes arrow.
		if (convertView == null) {
			rowView = (ViewGroup) inflater.inflate(R.layout.hotel_list_row, null);
			holder = new ViewHolder((TextView) rowView.findViewById(R.id.l_Name),
					(TextView) rowView.findViewById(R.id.address_list),
					(TextView) rowView.findViewById(R.id.lw_price),
					(ImageView) rowView.findViewById(R.id.hotel_img),
					(ImageView) rowView.findViewById(R.id.diamond1),
					(ImageView) rowView.findViewById(R.id.diamond2),
					(ImageView) rowView.findViewById(R.id.diamond3),
					(ImageView) rowView.findViewById(R.id.diamond4),
					(ImageView) rowView.findViewById(R.id.diamond5),
					(ImageView) rowView.findViewById(R.id.rating_label),
					(ImageView) rowView.findViewById(R.id.map_row),
					(TextView) rowView.findViewById(R.id.offer),
					(ImageView) rowView.findViewById(R.id.realoffer),
					(TextView) rowView.findViewById(R.id.textView1),
					(TextView) rowView.findViewById(R.id.soldout_text),
					(ImageView) rowView.findViewById(R.id.imageView9));
			// Storing the holder as the tag lets a recycled view skip the findViewById calls in
			// the else branch.
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);

		// A value of "1" means no room is left. The arrow turns invisible, keeping its space, and
		// the sold-out text shows; otherwise the text is removed from the layout.
		if (map.get("NoRoomAvailable_state").equals("1")) {
			holder.arrow.setVisibility(View.INVISIBLE);
			holder.sold.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.sold.setVisibility(View.GONE);
		}

		// Resets both badges and the map controls on every call, because a recycled view still
		// carries the visibility left by the hotel it showed before.
		holder.offer.setVisibility(View.GONE);
		holder.REALoffer.setVisibility(View.GONE);
		holder.Inmap.setVisibility(View.VISIBLE);
		holder.map_txt.setVisibility(View.VISIBLE);

		// An empty latitude or longitude removes both the map icon and its label, so no map tap is
		// offered for that hotel.
		if (map.get("lattitude").equals("")
				|| map.get("longitude").equalsIgnoreCase("")) {
			holder.Inmap.setVisibility(View.GONE);
			holder.map_txt.setVisibility(View.GONE);
		}

		// In navigation mode "1", the REALoffer image shows only when "offer" is "yes", and
		// tapping it opens the package listing with the search extras plus this hotel's Propcode.
		if (map.get("navigation").equals("1")) {
			if (map.get("offer").equalsIgnoreCase("yes"))
				holder.REALoffer.setVisibility(View.VISIBLE);

			holder.REALoffer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intoPkg = new Intent(activity,
							HotelPackageListing.class);
					intoPkg.putExtra("tot_count", extra.get("tot_count"));
					intoPkg.putExtra("a_date", extra.get("a_date"));
					intoPkg.putExtra("d_date", extra.get("d_date"));
					intoPkg.putExtra("Propcode", map.get("Propcode"));
					intoPkg.putExtra("adult_count", extra.get("adult_count"));
					intoPkg.putExtra("child_count", extra.get("child_count"));
					intoPkg.putExtra("s_age1", extra.get("s_age1"));
					intoPkg.putExtra("s_age2", extra.get("s_age2"));
					intoPkg.putExtra("s_age3", extra.get("s_age3"));
					intoPkg.putExtra("s_age4", extra.get("s_age4"));
					intoPkg.putExtra("s_age5", extra.get("s_age5"));
					intoPkg.putExtra("s_room", extra.get("s_room"));
					intoPkg.putExtra("s_locatn", extra.get("s_locatn"));
					activity.startActivity(intoPkg);
				}
			});
		} else {
			// In any other mode, only the offer text can show, when "bonus" is exactly "yes";
			// REALoffer stays hidden from the reset above.
			if (map.get("bonus").equals("yes"))
				holder.offer.setVisibility(View.VISIBLE);
		}

		holder.txName.setText(map.get("Name").trim());
		holder.txName.setTypeface(tf);
		holder.txaddress.setText(map.get("PropLocation"));
		imageLoader.DisplayImage(map.get("img_url"), holder.imghotel);

		// Removes thousands separators, parses the value as a float, turns it back into a string
		// and parses it as a double before formatting it for Canada. For example, "1,234.50"
		// becomes 1234.5 and is shown as "$1,234.50". Text that is not a number throws
		// NumberFormatException.
		holder.txPrice.setText(currencyFormatter.format(Double
				.parseDouble(""
						+ Float.parseFloat(map.get("price").replaceAll(",", "")))));

		// The listener is replaced on every bind so that it captures this row's map rather than
		// the map of a previously shown hotel.
		holder.Inmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(activity, GoogleMapIndividual.class);
				i1.putExtra("lt", map.get("lattitude"));
				i1.putExtra("ln", map.get("longitude"));
				i1.putExtra("na", map.get("Name"));
				i1.putExtra("lk", map.get("img_url"));
				i1.putExtra("location", map.get("PropLocation"));
				i1.putExtra("lwst", map.get("price"));
				i1.putExtra("d1", map.get("Diamond1"));
				i1.putExtra("d2", map.get("Diamond2"));
				i1.putExtra("d3", map.get("Diamond3"));
				i1.putExtra("d4", map.get("Diamond4"));
				i1.putExtra("d5", map.get("Diamond5"));
				i1.putExtra("d6", map.get("Diamond6"));
				i1.putExtra("Address", map.get("Address"));
				i1.putExtra("tot_count", extra.get("tot_count"));
				i1.putExtra("a_date", extra.get("a_date"));
				i1.putExtra("d_date", extra.get("d_date"));
				i1.putExtra("Propcode", map.get("Propcode"));
				i1.putExtra("adult_count", extra.get("adult_count"));
				i1.putExtra("child_count", extra.get("child_count"));
				i1.putExtra("s_age1", extra.get("s_age1"));
				i1.putExtra("s_age2", extra.get("s_age2"));
				i1.putExtra("s_age3", extra.get("s_age3"));
				i1.putExtra("s_age4", extra.get("s_age4"));
				i1.putExtra("s_age5", extra.get("s_age5"));
				i1.putExtra("s_room", extra.get("s_room"));
				i1.putExtra("s_locatn", extra.get("s_locatn"));
				i1.putExtra("no_hotels", extra.get("no_hotels"));

				// The map screen gets "1" in navigation mode "1"; every other mode is sent as "2"
				// together with the PkgCode taken from the extra map.
				if (map.get("navigation").equals("1"))
					i1.putExtra("navigation", "1");
				else {
					i1.putExtra("navigation", "2");
					i1.putExtra("PkgCode", extra.get("PkgCode"));
				}

				i1.putExtra("NoRoomAvailable_state",
						map.get("NoRoomAvailable_state"));
				activity.startActivity(i1);
			}
		});

		String dd1 = map.get("Diamond1");
		String dd2 = map.get("Diamond2");
		String dd3 = map.get("Diamond3");
		String dd4 = map.get("Diamond4");
		String dd5 = map.get("Diamond5");
		String dd6 = map.get("Diamond6");

		// Diamond values are drawable resource ids; 0 hides the icon
		int d1 = Integer.parseInt(dd1);
		int d2 = Integer.parseInt(dd2);
		int d3 = Integer.parseInt(dd3);
		int d4 = Integer.parseInt(dd4);
		int d5 = Integer.parseInt(dd5);
		int d6 = Integer.parseInt(dd6);

		// The six icons are handled the same way. INVISIBLE keeps an empty icon's space, so the
		// other icons stay in their places. A value that is not an integer throws
		// NumberFormatException.
		if (d1 != 0) {
			holder.dia1.setVisibility(View.VISIBLE);
			holder.dia1.setImageResource(d1);
		} else {
			holder.dia1.setVisibility(View.INVISIBLE);
		}

		if (d2 != 0) {
			holder.dia2.setVisibility(View.VISIBLE);
			holder.dia2.setImageResource(d2);
		} else {
			holder.dia2.setVisibility(View.INVISIBLE);
		}

		if (d3 != 0) {
			holder.dia3.setVisibility(View.VISIBLE);
			holder.dia3.setImageResource(d3);
		} else {
			holder.dia3.setVisibility(View.INVISIBLE);
		}

		if (d4 != 0) {
			holder.dia4.setVisibility(View.VISIBLE);
			holder.dia4.setImageResource(d4);
		} else {
			holder.dia4.setVisibility(View.INVISIBLE);
		}

		if (d5 != 0) {
			holder.dia5.setVisibility(View.VISIBLE);
			holder.dia5.setImageResource(d5);
		} else {
			holder.dia5.setVisibility(View.INVISIBLE);
		}
		if (d6 != 0) {
			holder.dia6.setVisibility(View.VISIBLE);
			holder.dia6.setImageResource(d6);
		} else {

			holder.dia6.setVisibility(View.INVISIBLE);
		}

		// Alternates shades by position. For example, position 3 gives 3 % 2 = 1, which is
		// list_bg_1 in navigation mode "1" and list_bg_2 in any other mode.
		int colorPosition = position % bgColors.length;

		if (map.get("navigation").equals("1"))
			rowView.setBackgroundResource(bgColors[colorPosition]);
		else
			rowView.setBackgroundResource(bgColors_cntrl[colorPosition]);

		return rowView;
	}

	@Override
	public int getViewType() {
		// Reports the ordinal of GALLERY_ROW in RowType as this row's view type.
		return RowType.GALLERY_ROW.ordinal();
	}

	/**
	 * Holds direct references to a row's child views so that reused rows are rebound without
	 * searching the view tree again.
	 */
	private static class ViewHolder {
		final TextView txName;
		final TextView offer;
		final TextView txPrice;
		final TextView txaddress;
		final TextView map_txt;
		final TextView sold;
		final ImageView imghotel;
		final ImageView dia1;
		final ImageView dia2;
		final ImageView dia3;
		final ImageView dia4;
		final ImageView dia5;
		final ImageView dia6;
		final ImageView Inmap;
		final ImageView REALoffer;
		final ImageView arrow;

		private ViewHolder(TextView txName, TextView txaddress,
				TextView txPrice, ImageView imghotel, ImageView dia1,
				ImageView dia2, ImageView dia3, ImageView dia4,
				ImageView dia5, ImageView dia6, ImageView Inmap,
				TextView offer, ImageView REALoffer, TextView map_txt,
				TextView sold, ImageView arrow) {
			this.txName = txName;
			this.txaddress = txaddress;
			this.imghotel = imghotel;
			this.dia1 = dia1;
			this.dia2 = dia2;
			this.dia3 = dia3;
			this.dia4 = dia4;
			this.dia5 = dia5;
			this.dia6 = dia6;
			this.offer = offer;
			this.txPrice = txPrice;
			this.Inmap = Inmap;
			this.REALoffer = REALoffer;
			this.map_txt = map_txt;
			this.sold = sold;
			this.arrow = arrow;
		}
	}
}
