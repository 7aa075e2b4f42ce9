package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The room list of CentralRoomList: header (step 4), the package with its tickets ("2"), the hotel
 * ("3") and the rooms ("4"). extra holds the search and the codes the room rows send; AMstate each
 * position's details state (0 collapsed, 1 expanded).
 */
public class LazyAdapterCentrlRoom extends RowAdapter {

	public static HashMap<String, String> extra;
	public static int[] AMstate;

	public LazyAdapterCentrlRoom(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LazyAdapterCentrlRoom.extra = extra;
		AMstate = new int[list.size()];
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			String id = map.get("id");
			if (id.equals("1"))
				rows.add(new HeaderRow(inflater, 4, map, activity));
			else if (id.equals("2"))
				rows.add(new CentralHotelPkgRow(inflater, map, activity));
			else if (id.equals("3"))
				rows.add(new RoomListHotelRow(inflater, map, activity));
			else
				rows.add(new CentralRoomRow(inflater, map, activity));
		}
	}
}
