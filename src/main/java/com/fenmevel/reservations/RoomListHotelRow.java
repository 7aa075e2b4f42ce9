package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The hotel row above the rooms of RoomList (id "2"), the packages of HotelPackageListing (id "2",
 * "hotelPkg") and the rooms of CentralRoomList (id "3", "fromcentral"): name, address, photo and
 * diamond rating. The package listing shows the hotel's description; the other two open the photo
 * gallery and the hotel's microsite, with path "0" from RoomList and "1" with the package code
 * from the central package.
 */
public class RoomListHotelRow implements Row {

	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	Activity activity;
	public ImageLoader imageLoader;
	String path = "fonts/IMPACT.TTF";
	Typeface tf;

	public RoomListHotelRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity) {
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		tf = Typeface.createFromAsset(activity.getAssets(), path);
	}

	@Override
	public View getView(View convertView, int position) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.room_hotel_row, null);
			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.hotelrow_name),
					(TextView) viewGroup.findViewById(R.id.hotelrow_addr),
					(ImageView) viewGroup.findViewById(R.id.hotelrow_img),
					new ImageView[] { (ImageView) viewGroup.findViewById(R.id.hotelrow_dia1),
							(ImageView) viewGroup.findViewById(R.id.hotelrow_dia2),
							(ImageView) viewGroup.findViewById(R.id.hotelrow_dia3),
							(ImageView) viewGroup.findViewById(R.id.hotelrow_dia4),
							(ImageView) viewGroup.findViewById(R.id.hotelrow_dia5),
							(ImageView) viewGroup.findViewById(R.id.hotelrow_dia6) },
					(TextView) viewGroup.findViewById(R.id.hotelrow_des),
					(TextView) viewGroup.findViewById(R.id.hotelrow_details));
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(map.get("Hname"));
		holder.name.setTypeface(tf);
		holder.addr.setText(map.get("Haddr"));
		imageLoader.DisplayImage(map.get("Hthump"), holder.img);

		// Rating n from 1 to 5 shows n diamonds and the rating label in slot n+1, as on the
		// microsite; any other value hides all six.
		int rating = Integer.parseInt(map.get("Hrating"));
		for (int d = 0; d < holder.dia.length; d++) {
			if (rating < 1 || rating > 5 || d > rating) {
				holder.dia[d].setVisibility(View.INVISIBLE);
			} else {
				holder.dia[d].setVisibility(View.VISIBLE);
				holder.dia[d].setImageResource(d < rating ? R.drawable.diamond : R.drawable.rating_label);
			}
		}

		if (map.containsKey("hotelPkg")) {
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(map.get("Hdes"));
			holder.details.setVisibility(View.GONE);
		} else {
			holder.des.setVisibility(View.GONE);
			holder.details.setVisibility(View.VISIBLE);
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "count" photos are stored as imgLink0 to imgLink(count-1).
					int count = Integer.parseInt(map.get("count"));
					if (count > 0) {
						Intent i1 = new Intent(activity, GalleryHotel.class);
						for (int t = 0; t < count; t++) {
							i1.putExtra("imglink" + t, map.get("imgLink" + t));
						}
						i1.putExtra("count", map.get("count"));
						activity.startActivity(i1);
					} else {
						Toast.makeText(activity, "Sorry! no more images are available to show", Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The central package's map holds its search values; RoomList keeps them in
					// its statics.
					boolean central = map.containsKey("fromcentral");
					Intent in = new Intent(activity, HotelMicrosite.class);
					if (central) {
						in.putExtra("PropCode", CentralRoomList.extra.get("propcode"));
						in.putExtra("path", "1");
						in.putExtra("PkgCode", map.get("PkgCode"));
					} else {
						in.putExtra("PropCode", map.get("PropCode"));
						in.putExtra("path", "0");
					}
					in.putExtra("tot_count", map.get("tot_count"));
					in.putExtra("dates", map.get("dates"));
					in.putExtra("a_date", central ? map.get("a_date") : RoomList.a_date);
					in.putExtra("d_date", central ? map.get("d_date") : RoomList.d_date);
					in.putExtra("adult_count", central ? map.get("adult_count") : RoomList.adult_count);
					in.putExtra("child_count", central ? map.get("child_count") : RoomList.child_count);
					in.putExtra("s_age1", central ? map.get("s_age1") : RoomList.s_age1);
					in.putExtra("s_age2", central ? map.get("s_age2") : RoomList.s_age2);
					in.putExtra("s_age3", central ? map.get("s_age3") : RoomList.s_age3);
					in.putExtra("s_age4", central ? map.get("s_age4") : RoomList.s_age4);
					in.putExtra("s_age5", central ? map.get("s_age5") : RoomList.s_age5);
					in.putExtra("s_room", central ? map.get("s_room") : RoomList.s_room);
					in.putExtra("s_locatn", central ? map.get("s_locatn") : RoomList.s_locatn);
					activity.startActivity(in);
				}
			});
		}
		return view;
	}

	@Override
	public int getViewType() {
		// A type of its own: the lists it serves use types 0 to 3 for their other rows.
		return RowType.FIVTH_ROW.ordinal();
	}

	private static class ViewHolder {
		final TextView name, addr, des, details;
		final ImageView img;
		final ImageView[] dia;

		private ViewHolder(TextView name, TextView addr, ImageView img, ImageView[] dia, TextView des, TextView details) {
			this.name = name;
			this.addr = addr;
			this.img = img;
			this.dia = dia;
			this.des = des;
			this.details = details;
		}
	}
}
