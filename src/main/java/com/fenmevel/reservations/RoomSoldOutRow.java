/*
 * Shows one sold-out line by putting the map's name text into a room_soldout_row view.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The row HotelPackageRoomListing shows (id "4") when no room is free for the package: its "name"
 * text alone.
 */
public class RoomSoldOutRow implements Row {

	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	Activity activity;

	public RoomSoldOutRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity) {
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
	}

	@Override
	public View getView(View convertView, int position) {
		// A recycled view is used as given, and the text is set again on every bind.
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.room_soldout_row, null);
		((TextView) view.findViewById(R.id.soldout_name)).setText(map.get("name"));
		return view;
	}

	@Override
	public int getViewType() {
		// A view type of its own keeps the list from handing this layout to other rows.
		return RowType.SIXTH_ROW.ordinal();
	}
}
