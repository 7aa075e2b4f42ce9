/*
 * Builds one list row for a hotel package from a string map, either inflating the row layout or
 * reusing a recycled view whose ViewHolder sits in its tag. A map holding the key "empty" yields a
 * placeholder message. Otherwise the image, title and description are bound, and the select button
 * opens the package room listing. That listing receives search criteria read from static fields of
 * HotelMicrosite plus this row's package code.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.HashMap;

public class MicrositeSpecialRow implements Row {

	/**
	 * Row data, read only by key: pkgImg, pkgName, pkgNight, pkgDes and pkgCode, or the marker key
	 * empty for the placeholder row.
	 */
	private final HashMap<String, String> map;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	Activity activity;
	int textsize;
	Intent intt;

	int[] bgColors = { R.color.list_bg_1, R.color.list_bg_2 };

	public MicrositeSpecialRow(final LayoutInflater inflater,
			final HashMap<String, String> map, Activity activity) {
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(View convertView, final int position) {
		// Position 5 gives 5 % 2 = 1, so odd rows take list_bg_2 and even rows take list_bg_1.
		int bgPos = position % bgColors.length;
		View v;
		ViewHolder holder;

		if (null == convertView) {
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(
					R.layout.microsite_room_row, null);
			holder = new ViewHolder(
					(TextView) viewGroup.findViewById(R.id.mc_romName),
					(TextView) viewGroup.findViewById(R.id.mc_roomDes),
					(ImageView) viewGroup.findViewById(R.id.mc_roomImg),
					(TableLayout) viewGroup.findViewById(R.id.mc_table_roomamenity),
					(ImageView) viewGroup.findViewById(R.id.mc_book));

			// Storing the holder in the tag lets a recycled view skip the findViewById lookups;
			// the cast on reuse relies on convertView having come from this same layout.
			viewGroup.setTag(holder);
			v = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		if (activity.getResources().getString(R.string.selected_configuration)
				.equals("small")) {
			textsize = 12;
		} else if (activity.getResources()
				.getString(R.string.selected_configuration).equals("large")) {
			textsize = 14;
		} else if (activity.getResources()
				.getString(R.string.selected_configuration).equals("xlarge")) {
			textsize = 21;
		} else {
			textsize = 11;
		}

		if (map.containsKey("empty")) {
			holder.txRoomName.setText("Sorry, No details available.");
			holder.txRoomDes.setVisibility(View.GONE);
			holder.RoomSelect.setVisibility(View.GONE);
			holder.tableAmenity.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the image's space in the layout, while the other
			// parts collapse.
			holder.RoomImg.setVisibility(View.INVISIBLE);

		} else {
			// A recycled placeholder view has these hidden.
			holder.txRoomDes.setVisibility(View.VISIBLE);
			holder.RoomSelect.setVisibility(View.VISIBLE);
			holder.RoomImg.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(map.get("pkgImg"), holder.RoomImg);
			// For pkgName Spa and pkgNight 2 the title reads Spa: 2Night(s), with no space before
			// Night.
			holder.txRoomName.setText(map.get("pkgName")+": "+map.get("pkgNight")+"Night(s)");
			holder.txRoomDes.setText(map.get("pkgDes"));
			holder.RoomSelect.setImageResource(R.drawable.select);
			// The listener is set on every bind so a recycled button always carries this row's map
			// and its pkgCode.
			holder.RoomSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intt = new Intent(activity, HotelPackageRoomListing.class);
					intt.putExtra("adult", HotelMicrosite.adult_count);
					intt.putExtra("child", HotelMicrosite.child_count);
					intt.putExtra("age1", HotelMicrosite.s_age1);
					intt.putExtra("age2", HotelMicrosite.s_age2);
					intt.putExtra("age3", HotelMicrosite.s_age3);
					intt.putExtra("age4", HotelMicrosite.s_age4);
					intt.putExtra("age5", HotelMicrosite.s_age5);
					intt.putExtra("room", HotelMicrosite.s_room);
					intt.putExtra("a_date", HotelMicrosite.a_date);
					intt.putExtra("d_date", HotelMicrosite.d_date);
					intt.putExtra("s_location", HotelMicrosite.s_loctn);
					intt.putExtra("propcode", HotelMicrosite.propcode);
					intt.putExtra("tot_count", HotelMicrosite.tot_count);
					intt.putExtra("pkgcode", map.get("pkgCode"));
					// Appending an empty string turns from_path into its String form, so a null
					// becomes the text null.
					intt.putExtra("microsite_path",
							HotelMicrosite.from_path + "");
					activity.startActivity(intt);
				}
			});

			// The amenity table stays hidden for packages as well as for the placeholder.
			holder.tableAmenity.setVisibility(View.GONE);

		}

		v.setBackgroundResource(bgColors[bgPos]);
		return v;
	}

	private static class ViewHolder {
		final TextView txRoomName;
		final TextView txRoomDes;
		final ImageView RoomImg;
		final TableLayout tableAmenity;
		final ImageView RoomSelect;

		private ViewHolder(TextView txRoomName, TextView txRoomDes,
				ImageView RoomImg, TableLayout tableAmenity, ImageView RoomSelect) {
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.tableAmenity = tableAmenity;
			this.RoomSelect = RoomSelect;
		}
	}

	@Override
	public int getViewType() {
		return RowType.ROOMROW_ROW.ordinal();
	}
}
