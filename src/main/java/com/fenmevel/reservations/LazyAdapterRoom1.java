package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of RoomList, built once from its list: the header (id "1"), the hotel (id "2") and one row
 * per room (id "4").
 */
public class LazyAdapterRoom1 extends RowAdapter {

	public LazyAdapterRoom1(Activity activity, ArrayList<HashMap<String, String>> list) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 2, map, activity));
			else if (map.get("id").equals("2"))
				rows.add(new RoomListHotelRow(inflater, map, activity));
			else
				rows.add(new RoomListRoomRow(inflater, map, activity, null));
		}
	}
}
