package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of HotelPackageRoomListing, built once from its list: the header (id "1"), the package
 * (id "2"), one row per room (id "3") or the sold-out row (id "4"). The package row keeps its
 * expanded state in hotelRow_AMstate.
 */
public class LazyAdapterHotelPkgRoom extends RowAdapter {

	public static int hotelRow_AMstate;

	public LazyAdapterHotelPkgRoom(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		hotelRow_AMstate = 0;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 2, map, activity));
			else if (map.get("id").equals("2"))
				rows.add(new RoomListPackageRow(inflater, map, activity));
			else if (map.get("id").equals("3"))
				rows.add(new RoomListRoomRow(inflater, map, activity, extra));
			else
				rows.add(new RoomSoldOutRow(inflater, map, activity));
		}
	}
}
