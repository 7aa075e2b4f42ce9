/*
 * Builds one list row for a hotel package from a string map, showing name, nights, a thumbnail and
 * a description that a Show/Hide link expands or collapses. getView inflates hotel_package_row
 * once and keeps its child views in a ViewHolder set as the view's tag, so rebinding a recycled
 * view skips the lookups. The toggle reads and writes a static flag on LazyAdapterHotelPkgRoom, so
 * rows bound later take the same state.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class RoomListPackageRow implements Row {
	private static class ViewHolder {
		final TextView PRName;
		final TextView PRnyt;
		final TextView PRdes;
		final ImageView PRimg;
		final TextView showHide;

		private ViewHolder(TextView nameView, TextView nightsView, TextView descriptionView, ImageView imageView, TextView showHideView)

		{
			PRName = nameView;
			PRnyt = nightsView;
			PRdes = descriptionView;
			PRimg = imageView;
			showHide = showHideView;
		}
	}

	/**
	 * getView reads the keys Name, Description, Nights and Thumbnail, and calls methods on the
	 * Name and Description values, so those two must be present.
	 */
	private final HashMap<String, String> map;

	private final LayoutInflater inflater;
	Activity activity;
	String description;
	public ImageLoader imageLoader;

	public RoomListPackageRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity) {
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public View getView(View convertView, int position) {
		View vi = convertView;

		final ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.hotel_package_row, null);
			holder = new ViewHolder((TextView) vi.findViewById(R.id.HtlPkg_PkgName), (TextView) vi.findViewById(R.id.HtlPkg_nyts), (TextView) vi.findViewById(R.id.HtlPkg_des),
					(ImageView) vi.findViewById(R.id.HtlPkg_Pkgimg), (TextView) vi.findViewById(R.id.showHide));
			vi.setTag(holder);
		} else {
			vi = convertView;
			// The cast assumes any convertView handed back was inflated by this method and carries
			// this class's ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.PRName.setText(map.get("Name").trim());
		description = map.get("Description");
		// Only a description of exactly two spaces gets the placeholder; an empty or otherwise
		// blank string is shown as it is.
		if (description.equalsIgnoreCase("  ")) {
			description = "No description is available.";
		}
		holder.PRdes.setText(description);

		// The expanded/collapsed state is shared by all package rows of the adapter
		if (LazyAdapterHotelPkgRoom.hotelRow_AMstate == 0) {
			holder.PRdes.setVisibility(View.GONE);
			holder.showHide.setText("Show Details >>");
		} else {
			holder.PRdes.setVisibility(View.VISIBLE);
			holder.showHide.setText("Hide Details <<");
		}
		// The listener captures this row's holder, so a click changes only this row's views at
		// once; other rows follow the new flag when next bound.
		holder.showHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LazyAdapterHotelPkgRoom.hotelRow_AMstate == 0) {
					holder.PRdes.setVisibility(View.VISIBLE);
					holder.showHide.setText("Hide Details <<");
					LazyAdapterHotelPkgRoom.hotelRow_AMstate = 1;
				} else {
					holder.PRdes.setVisibility(View.GONE);
					holder.showHide.setText("Show Details >>");
					LazyAdapterHotelPkgRoom.hotelRow_AMstate = 0;
				}

			}
		});

		holder.PRnyt.setText(map.get("Nights"));
		imageLoader.DisplayImage(map.get("Thumbnail"), holder.PRimg);
		return vi;
	}

	@Override
	public int getViewType() {
		return RowType.HOTEL_ROW.ordinal();
	}
}
